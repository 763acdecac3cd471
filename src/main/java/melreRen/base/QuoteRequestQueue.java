/*
 * Wraps a BrokerApi so that quote requests can be re-sent later. Each wrapper first returns early
 * with null or false when no service is present, then forwards to the service and, for most
 * requests, records a QuoteRequest in an ordered list. Void requests are recorded every time;
 * getters and the register calls are recorded only when the service returns null or false.
 * replayRequests walks the list in insertion order, dispatches each entry by its name to the
 * matching service call, and then empties the list. Pass-through calls such as getServerInfo,
 * convertSymbol and the query methods are never recorded.
 */
package melreRen.base;

import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.subscription.ReadyTracker;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.SymbolDetailCache;
import com.midero.aBkManager.symbol.TimeRecord;
import com.midero.aBkManager.symbol.TimeStamp;
import com.midero.aBkManager.symbol.TickPriceVolumeData;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.MinuteData;
import com.midero.aBkManager.symbol.SymbolQuoteTable;

import renvaTra.category.CategoryItem;
import renvaTra.trade.BrokerApi;
import app.packet.RecordBatch;

import java.util.ArrayList;
import java.util.Locale;

public class QuoteRequestQueue {
    /**
     * Null when the queue is built for a lost connection; every public method checks it first, so
     * such a queue records nothing and returns null or false.
     */
    private BrokerApi service = null;
    /**
     * Holds pending requests in the order they were made; duplicates are kept, so the same failed
     * getter called twice is replayed twice.
     */
    private ArrayList<QuoteRequest> requests;
    
    /**
     * One record type serves every request kind: requestName picks the replay branch and decides
     * which fields are read, and the rest keep their defaults. For example, a GetHistory entry
     * uses market, symbol and period, while SortSymbolKeywordSearch uses keyword, keywordData and
     * keywordList.
     */
    private static class QuoteRequest {
        String requestName;
        
        /**
         * Also carries a category id for the keyword-category requests, as in
         * sendSymCateByKeyWithMemItems and getSymbolCateByKeyword.
         */
        byte market;
        String symbol;
        /**
         * Reused: it holds the history packet size for GetHistory and the head argument for
         * GetBasicAN.
         */
        int period;
        int startDate;
        int endDate;
        /**
         * Carries the user name for SendBigDataLogin.
         */
        String tag;

        String keyword;
        byte[] keywordData;
        ArrayList<String> keywordList;
        int authFlag;
        
        ArrayList<TimeRecord> headlines;
        TimeStamp story;
        
        /**
         * Keyword for the category lookups; limit and symbolIds accompany it in the three-argument
         * and member-item forms.
         */
        String text;
        int limit;
        ArrayList<Integer> symbolIds;
        String[] symbols;
        /**
         * The name must equal a case label in replayRequests; an entry whose name matches no case
         * is skipped during replay and then dropped by the clear that follows.
         */
        QuoteRequest(String name) {
            requestName = name;
        }
    }

    QuoteRequestQueue(BrokerApi api) {
        requests = new ArrayList<>();
        service = api;
        if(requests == null)
            requests = new ArrayList<>();
    }
    
    /**
     * Recorded before forwarding and regardless of outcome, so every call made while a service
     * exists is replayed. The memberIds list is stored by reference, so later changes by the
     * caller show up in the replay.
     */
    public void sendSymCateByKeyWithMemItems(byte cateId, String keyword, ArrayList<Integer> memberIds) {
        if(service == null)
            return;
        QuoteRequest item = new QuoteRequest("SendSymCateByKeyWithMemItems");
        item.market = cateId;
        item.text = keyword;
        item.symbolIds = memberIds;
        requests.add(item);
        service.sendSymCateByKeyWithMemItems(cateId, keyword, memberIds);
    }

    public void sortSymbolKeywordSearch(String c_Mask, byte[] c_Buf, ArrayList<String> listOfString) {
        if(service == null)
            return;
        QuoteRequest item = new QuoteRequest("SortSymbolKeywordSearch");
        item.keyword = c_Mask;
        item.keywordData = c_Buf;
        item.keywordList = listOfString;
        requests.add(item);
        service.sortSymbolKeywordSearch(c_Mask, c_Buf, listOfString);
    }

    /**
     * Recorded only when the service reports false; the false is still returned to the caller, and
     * replay re-sends the unregistration once.
     */
    public boolean unRegSymbol(byte market, String symbol){
        if(service == null)
            return false;
        boolean reValue = service.unRegSymbol(market, symbol);
        if(!reValue) {
            QuoteRequest item = new QuoteRequest("UnRegSymbol");
            item.market = market;
            item.symbol = symbol;
            requests.add(item);
        }
        return reValue;
    }
    /**
     * Called by the fragment when the connection is cleared and at the end of replayRequests.
     */
    void clear() {
        if(requests!= null)
            requests.clear();
    }

    /**
     * Only forwards release; queued requests stay in the list.
     */
    public void release() {
        if(service == null)
            return;
        service.release();
    }

    /**
     * Pass-through with no recording; returns null without a service.
     */
    public String getServerInfo() {
        if(service == null)
            return null;
        return service.getServerInfo();
    }
    public String getServerAddress() {
        if(service == null)
            return null;
        return service.getServerAddress();
    }

    /**
     * Replay calls the service directly rather than these wrappers, so no entry is re-queued
     * during the loop, the list size stays fixed, and results of replayed getters are discarded.
     * Example: with entries GetData then RegSymbol, getData runs first, followed by unRegSymbol
     * and regSymbol.
     */
    void replayRequests() {
        if(service == null)
            return;
        if(requests == null)
            return;

        for(int i=0;i<requests.size();i++) {
            QuoteRequest item = requests.get(i);
            // Logs the request name and how many entries follow it; with three queued, the first
            // iteration logs 2.
            app.log.RdLog.debug("RDLog", String.format(Locale.getDefault(), "重送 Quote Service: %s, 佇列剩餘: %d", item.requestName, requests.size()-(i+1)));
    		switch(item.requestName) {
    		case "GetDividend": this.service.getDividend(item.market, item.symbol); break;
    		case "GetBasicAN": this.service.getBasicAN(item.market, item.symbol, item.period); break;
    		case "GetData": this.service.getData(item.market, item.symbol); break;
    		case "GetMarketStatus": this.service.getMarketStatus(item.market, item.symbol); break;
    		case "GetSectionTime": this.service.getSectionTime(item.market, item.symbol); break;
    		case "UnRegSymbol": this.service.unRegSymbol(item.market, item.symbol); break;
    		case "RegSymbol":
                this.service.unRegSymbol(item.market, item.symbol); // first unreg
                this.service.regSymbol(item.market, item.symbol);
                break;
    		case "GetTickPriceVolume": this.service.getTickPriceVolume(item.market, item.symbol); break;
    		case "GetMin" : this.service.getMin(item.market, item.symbol); break;
    		case "GetTick": this.service.getTick(item.market, item.symbol); break;
    		case "GetJPriceData": this.service.getJPriceData(item.market, item.symbol); break;
    		case "GetSymbolCateByKeyword_2_params": this.service.getSymbolCateByKeyword(item.market, item.text); break;
    		case "GetMainContractList": this.service.getMainContractList(item.market); break;
    		case "GetCommodityStrikePriceList": this.service.getCommodityStrikePriceList(item.market, item.symbols); break;
    		case "GetRegCount": this.service.getRegCount(item.market, item.symbol); break;
    		case "SendBigDataLogin": this.service.sendBigDataLogin(item.startDate, item.endDate, item.tag); break;
            case "GetHistory": this.service.getHistory(item.market, item.symbol, item.period); break;
            case "GetStory": this.service.getStory(item.story); break;
            case "GetHeadline": this.service.getHeadline(item.headlines); break;
            case "AuthCateKeywordSearch": this.service.authCateKeywordSearch(item.keyword, item.keywordData, item.authFlag); break;
            case "GetHeadlineTableSearch" : this.service.getHeadlineTableSearch(item.keyword); break;
            case "GetSymbolCateByKeyword_3_params" : this.service.getSymbolCateByKeywordWithLimit(item.market, item.text, item.limit); break;
            case "SendSymCateByKeyWithMemItems" : this.service.sendSymCateByKeyWithMemItems(item.market, item.text, item.symbolIds); break;
            case "SymbolKeywordSearch_1_param" : this.service.symbolKeywordSearch(item.keyword); break;
            case "SymbolKeywordSearch_2_params" : this.service.symbolKeywordSearchByBuffer(item.keyword, item.keywordData); break;
            case "SortSymbolKeywordSearch" : this.service.sortSymbolKeywordSearch(item.keyword, item.keywordData, item.keywordList); break;
			}
        }
        // Emptying happens after the whole pass, so a request that fails again during replay is
        // not kept for a later replay.
        clear();
    }
    

    public void authCateKeywordSearch(String c_mask, byte[] c_buf, int nauthority) {
        if(service == null)
            return;
        QuoteRequest item = new QuoteRequest("AuthCateKeywordSearch");
        item.keyword = c_mask;
        item.keywordData = c_buf;
        item.authFlag = nauthority;
        requests.add(item);
        service.authCateKeywordSearch(c_mask, c_buf, nauthority);
    }

    /**
     * Getter pattern shared by the methods that follow: forward first, and only a null result
     * becomes a queue entry. For example, getBasicAN(market, symbol, 5) returning null stores
     * period 5, so replay calls getBasicAN with the same three arguments; the caller still
     * receives null here and gets nothing back from the replay itself.
     */
    public SymbolPacket getBasicAN(byte market, String symbol, int anHead) {
        if(service == null)
            return null;
        SymbolPacket rtv = service.getBasicAN(market, symbol, anHead);
        if(rtv == null) {
            QuoteRequest item = new QuoteRequest("GetBasicAN");
            item.market = market;
            item.symbol = symbol;
            item.period = anHead;
            requests.add(item);
        }
        return rtv;
    }

    /**
     * Not recorded: a null from the service is returned without queuing.
     */
    public CategoryItem getNewsItem(int index) {
        if(service == null)
            return null;
        return service.getNewsItem(index);
    }
    public SymbolQuote getData(byte market, String symbol){
        if(service == null)
            return null;
        SymbolQuote rtv = service.getData(market, symbol);
        if(rtv == null) {
            QuoteRequest item = new QuoteRequest("GetData");
            item.market = market;
            item.symbol = symbol;
            requests.add(item);
        }
        return rtv;
    }
    public SymbolDetailCache getDividend(byte market, String symbol){
        if(service == null)
            return null;
        SymbolDetailCache rtv = service.getDividend(market, symbol);
        if(rtv == null) {
            QuoteRequest item = new QuoteRequest("GetDividend");
            item.market = market;
            item.symbol = symbol;
            requests.add(item);
        }
        return rtv;
    }
    /**
     * The packet size is kept in period so that the replayed getHistory asks for the same size.
     */
    public PeriodSeries getHistory(byte market, String symbol, int periodPacketSize){
        if(service == null)
            return null;
        PeriodSeries rtv = service.getHistory(market, symbol, periodPacketSize);
        if(rtv == null) {
            QuoteRequest item = new QuoteRequest("GetHistory");
            item.market = market;
            item.symbol = symbol;
            item.period = periodPacketSize;
            requests.add(item);
        }
        return rtv;
    }
    public String convertSymbol(String symbol){
        if(service == null)
            return null;
        return service.convertSymbol(symbol);
    }
    public ReadyTracker getJPriceData(byte market, String symbol) {
        if(service == null)
            return null;
        ReadyTracker rtv = service.getJPriceData(market, symbol);
        if(rtv == null) {
            QuoteRequest item = new QuoteRequest("GetJPriceData");
            item.market = market;
            item.symbol = symbol;
            requests.add(item);
        }
        return rtv;
    }
    /**
     * Void request, so it is always recorded before forwarding, like the search and login sends.
     */
    public void getMainContractList(byte market){
        if(service == null)
            return;
        QuoteRequest item = new QuoteRequest("GetMainContractList");
        item.market = market;
        requests.add(item);
        service.getMainContractList(market);
    }
    public OrderState getMarketStatus(byte market, String symbol) {
        if(service == null)
            return null;
        OrderState rtv = service.getMarketStatus(market, symbol);
        if(rtv == null) {
            QuoteRequest item = new QuoteRequest("GetMarketStatus");
            item.market = market;
            item.symbol = symbol;
            requests.add(item);
        }
        return rtv;
    }

    public MinuteData getMin(byte market, String symbol) {
        if(service == null)
            return null;
        MinuteData rtv = service.getMin(market,symbol);
        if(rtv == null) {
            QuoteRequest item = new QuoteRequest("GetMin");
            item.market = market;
            item.symbol = symbol;
            requests.add(item);
        }
        return rtv;
    }

    public SessionTimes getSectionTime(byte market, String symbol) {
        if(service == null)
            return null;
        SessionTimes rtv = service.getSectionTime(market,symbol);
        if(rtv == null) {
            QuoteRequest item = new QuoteRequest("GetSectionTime");
            item.market = market;
            item.symbol = symbol;
            requests.add(item);
        }
        return rtv;
    }
    /**
     * Stored under the two-argument name so replay calls getSymbolCateByKeyword rather than the
     * limited variant.
     */
    public SymbolPacket getSymbolCateByKeyword(byte Category, String keyword){
        if(service == null)
            return null;
        SymbolPacket rtv = service.getSymbolCateByKeyword(Category, keyword);
        if(rtv == null) {
            QuoteRequest item = new QuoteRequest("GetSymbolCateByKeyword_2_params");
            item.market = Category;
            item.text = keyword;
            requests.add(item);
        }
        return rtv;
    }
    /**
     * The three-argument name routes replay to getSymbolCateByKeywordWithLimit with the stored
     * limit.
     */
    public BestQuoteCache getSymbolCateByKeywordWithLimit(byte market, String keyword, int limit) {
        if(service == null)
            return null;
        BestQuoteCache rtv = service.getSymbolCateByKeywordWithLimit(market, keyword, limit);
        if(rtv == null) {
            QuoteRequest item = new QuoteRequest("GetSymbolCateByKeyword_3_params");
            item.market = market;
            item.text = keyword;
            item.limit = limit;
            requests.add(item);
        }
        return rtv;
    }
    public SymbolQuoteTable getTick(byte market, String symbol) {
        if(service == null)
            return null;
        SymbolQuoteTable rtv = service.getTick(market,symbol);
        if(rtv == null) {
            QuoteRequest item = new QuoteRequest("GetTick");
            item.market = market;
            item.symbol = symbol;
            requests.add(item);
        }
        return rtv;
    }
    public TickPriceVolumeData getTickPriceVolume(byte market, String symbol) {
        if(service == null)
            return null;
        TickPriceVolumeData rtv = service.getTickPriceVolume(market, symbol);
        if(rtv == null) {
            QuoteRequest item = new QuoteRequest("GetTickPriceVolume");
            item.market = market;
            item.symbol = symbol;
            requests.add(item);
        }
        return rtv;
    }

    /**
     * Same rule as unRegSymbol: a false result is queued, and on replay the symbol is unregistered
     * and then registered again.
     */
    public boolean regSymbol(byte market, String symbol) {
        if(service == null)
            return false;
        boolean isPriority = service.regSymbol(market, symbol);
        if(!isPriority) {
            QuoteRequest item = new QuoteRequest("RegSymbol");
            item.market = market;
            item.symbol = symbol;
            requests.add(item);
        }
        return isPriority;
    }

    // The query methods below are forwarded directly and never queued for replay
    public boolean queryTimeSpan(RecordBatch packet, byte market, String symbol, long startTime, long endTime){
        // Returns false without a service, and nothing is recorded either way.
        if(service == null)
            return false;
        return service.queryTimeSpan(packet, market, symbol, startTime,  endTime);
    }
    public boolean queryTickRange(RecordBatch packet, byte market, String symbol, long limitTime){
        if(service == null)
            return false;
        return service.queryTickRange(packet, market, symbol, limitTime);
    }
    public boolean queryKLine(RecordBatch packet, byte market, String symbol, long limitTime){
        if(service == null)
            return false;
        return service.queryKLine(packet, market, symbol, limitTime);
    }
    public boolean queryDataByDate(RecordBatch packet, byte market, String symbol, long limitTime){
        if(service == null)
            return false;
        return service.queryDataByDate(packet, market, symbol, limitTime);
    }
    public boolean queryMinuteBars(RecordBatch packet, byte market, String symbol, long limitTime){
        if(service == null)
            return false;
        return service.queryMinuteBars(packet, market, symbol, limitTime);
    }
    public boolean queryWithFlag(RecordBatch packet, byte market, String symbol, byte sucFlag, long limitTime){
        if(service == null)
            return false;
        return service.queryWithFlag(packet, market, symbol, sucFlag, limitTime);
    }
    public boolean queryByRange(RecordBatch packet, long startTime, long endTime){
        if(service == null)
            return false;
        return service.queryByRange(packet, startTime,  endTime);
    }
    public boolean queryPeriodSpan(RecordBatch packet, byte market, String symbol, long startTime,  long endTime){
        if(service == null)
            return false;
        return service.queryPeriodSpan(packet, market, symbol, startTime,  endTime);
    }
    public boolean queryCount(RecordBatch packet, byte market, String symbol, long limitTime){
        if(service == null)
            return false;
        return service.queryCount(packet, market, symbol, limitTime);
    }
    /**
     * Dates and user name are stored in startDate, endDate and tag and re-sent unchanged on
     * replay.
     */
    public void sendBigDataLogin(int startDate, int endDate, String userName) {
        if(service == null)
            return;
        QuoteRequest item = new QuoteRequest("SendBigDataLogin");
        item.startDate = startDate;
        item.endDate = endDate;
        item.tag = userName;
        requests.add(item);
        service.sendBigDataLogin(startDate, endDate, userName);
    }
}
