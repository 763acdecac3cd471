package renvaTra.trade;

import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.subscription.ReadyTracker;
import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.MinuteData;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.SymbolDetailCache;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.SymbolQuoteTable;
import com.midero.aBkManager.symbol.TickPriceVolumeData;
import com.midero.aBkManager.symbol.TimeRecord;
import com.midero.aBkManager.symbol.TimeStamp;

import app.packet.RecordBatch;

import renvaTra.category.CategoryItem;

import java.util.ArrayList;

/**
 * Data access and query methods of the quote service, under the names QuoteRequestQueue calls.
 */
public interface BrokerApi {

    boolean isLoggedIn();
    /**
     * Stops the quote service and clears its state.
     */
    void release();

    /**
     * Register and unregister a symbol's quote; the verdict comes back as a boolean.
     */
    boolean regSymbol(byte market, String symbol);
    boolean unRegSymbol(byte market, String symbol);
    int getRegCount(byte market, String symbol);

    /**
     * The query methods take a RecordBatch and report their verdict as a boolean. The long
     * arguments are passed straight through.
     */
    boolean queryByRange(RecordBatch packet, long startTime, long endTime);
    boolean queryTimeSpan(RecordBatch packet, byte market, String symbol, long startTime, long endTime);
    boolean queryPeriodSpan(RecordBatch packet, byte market, String symbol, long startTime, long endTime);
    boolean queryWithFlag(RecordBatch packet, byte market, String symbol, byte sucFlag, long limitTime);
    boolean queryTickRange(RecordBatch packet, byte market, String symbol, long limitTime);
    boolean queryKLine(RecordBatch packet, byte market, String symbol, long limitTime);
    boolean queryDataByDate(RecordBatch packet, byte market, String symbol, long limitTime);
    boolean queryMinuteBars(RecordBatch packet, byte market, String symbol, long limitTime);
    boolean queryCount(RecordBatch packet, byte market, String symbol, long limitTime);

    String convertSymbol(String symbol);
    String getServerInfo();
    String getServerAddress();

    /**
     * Returns cached snapshots for a market and symbol. Whether a missing symbol yields null
     * depends on the implementation.
     */
    SymbolQuoteTable getTick(byte market, String symbol);
    SymbolDetailCache getDividend(byte market, String symbol);
    SymbolQuote getData(byte market, String symbol);
    BestQuoteCache getSymbolCateByKeywordWithLimit(byte market, String keyword, int limit);
    PeriodSeries getHistory(byte market, String symbol, int periodPacketSize);
    TickPriceVolumeData getTickPriceVolume(byte market, String symbol);
    OrderState getMarketStatus(byte market, String symbol);
    SymbolPacket getBasicAN(byte market, String symbol, int anHead);
    SymbolPacket getSymbolCateByKeyword(byte category, String keyword);
    SessionTimes getSectionTime(byte market, String symbol);
    MinuteData getMin(byte market, String symbol);
    ReadyTracker getJPriceData(byte market, String symbol);

    /**
     * Varargs lets one call ask for several symbols in the same market.
     */
    void getCommodityStrikePriceList(byte market, String... symbols);
    void getHeadlineTableSearch(String keyword);
    void symbolKeywordSearch(String keyword);

    void symbolKeywordSearchByBuffer(String keyword, byte[] data);
    /**
     * authority is passed with the buffer, in contrast to symbolKeywordSearchByBuffer.
     */
    void authCateKeywordSearch(String keyword, byte[] data, int authority);
    void sortSymbolKeywordSearch(String keyword, byte[] data, ArrayList<String> items);

    void getMainContractList(byte market);
    void sendBigDataLogin(int startDate, int endDate, String userName);
    void getHeadline(ArrayList<TimeRecord> data);
    void getStory(TimeStamp listener);
    void sendSymCateByKeyWithMemItems(byte category, String keyword, ArrayList<Integer> memberIds);
    /**
     * Ids are the numeric keys used by CategoryRegistry.findById.
     */
    CategoryItem getNewsItem(int id);
}
