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
 * Data access and query methods.
 */
public interface BrokerApi {

    boolean isLoggedIn();
    boolean isSubscribed(byte market, String symbol);
    boolean hasQuote(byte market, String symbol);
    /**
     * The check methods take a RecordBatch and report their verdict as a boolean. The long
     * arguments are passed straight through.
     */
    boolean checkBalance(RecordBatch batch, long amount, long simNo);
    boolean checkTradePermission(RecordBatch batch, byte permissionType, String market, long id);
    boolean checkTradeWithSize(RecordBatch batch, byte permissionType, String market, long id, long size);
    boolean checkOrderAllowed(RecordBatch batch, byte exchange, String orderData, long simNo);
    boolean checkSellAllowed(RecordBatch batch, byte exchange, String orderData, long simNo);
    boolean checkCancelAllowed(RecordBatch batch, byte exchange, String orderData, long simNo);
    boolean checkMargin(RecordBatch batch, byte exchange, String orderData, byte tradeType, long sessionId);
    boolean checkWithdrawAllowed(RecordBatch batch, byte exchange, String orderData, long simNo);
    boolean checkSpread(RecordBatch batch, byte exchange, String orderData, long simNo, long side);

    String lookupCode(String prefix);
    String getAccountId();
    String getToken();
    /**
     * Returns the symbol's index within the given market.
     */
    int getSymbolIndex(byte market, String symbol);

    /**
     * Returns cached snapshots for a market and symbol. Whether a missing symbol yields null
     * depends on the implementation.
     */
    SymbolQuoteTable getSymbolInfo(byte market, String data);
    SymbolDetailCache getTickDetail(byte market, String data);
    SymbolQuote getDepth(byte market, String symbol);
    BestQuoteCache getMarketData(byte market, String symbol, int depthLevel);
    PeriodSeries getRanking(byte market, String symbol, int sortType);
    TickPriceVolumeData getTickVolume(byte market, String data);
    OrderState getFundInfo(byte market, String symbol);
    SymbolPacket getPosition(byte market, String symbol, int posType);
    SymbolPacket getQuoteSummary(byte market, String symbol);
    SessionTimes getOrderStatus(byte market, String orderData);
    MinuteData getStockInfo(byte market, String symbol);
    ReadyTracker getRiskInfo(byte market, String symbol);

    /**
     * Varargs lets one call subscribe several symbols in the same market.
     */
    void subscribeQuotes(byte market, String... symbols);
    void unsubscribe(String data);
    void removeQuote(String data);
    void clearData();

    void saveData(String key, byte[] data);
    /**
     * size says how many bytes of data count, in contrast to saveData, which takes the whole
     * array.
     */
    void saveBlock(String key, byte[] data, int size);
    void saveList(String key, byte[] data, ArrayList<String> items);

    void setMode(byte mode);
    void setSession(int startTime, int endTime, String sessionKey);
    void setWatchlist(ArrayList<TimeRecord> data);
    void registerListener(TimeStamp listener);
    void queryCodes(byte exchange, String symbol, ArrayList<Integer> codes);
    /**
     * Ids are the numeric keys used by CategoryRegistry.findById.
     */
    CategoryItem findGroup(int id);
}
