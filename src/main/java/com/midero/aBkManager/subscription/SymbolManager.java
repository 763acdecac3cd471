/*
 * Manages the subscriptions of one market. It keeps a reference-counted table of SymbolInfo
 * objects keyed by symbol id and a table of OrderState records keyed by base code. subscribe
 * creates or reuses a SymbolInfo, requests its type 3 and type 50 records and subscribes through
 * Transport; removeSymbol releases references and unsubscribes at zero, along with any linked
 * secondary symbol. Incoming packets are routed by their text field to the matching SymbolInfo,
 * handleResponse clears the pending request flags, and applyUpdate merges record changes and
 * reports them through a Listener. The methods that walk all symbols run under the instance lock
 * only when reached from applyUpdate.
 */
package com.midero.aBkManager.subscription;

import android.text.TextUtils;

import com.midero.aBkManager.SymbolNameMap;
import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.SequencedPacket;
import com.midero.aBkManager.protocol.RequestManager;
import com.midero.aBkManager.protocol.DataListRequest;
import com.midero.aBkManager.protocol.IntListRequest;
import com.midero.aBkManager.protocol.ItemArrayPacket;
import com.midero.aBkManager.protocol.PointListPacket;
import com.midero.aBkManager.protocol.DataResponse;
import com.midero.aBkManager.protocol.SortedMapPacket;
import com.midero.aBkManager.protocol.IntArrayRequest;
import com.midero.aBkManager.protocol.ObjectPacket;
import com.midero.aBkManager.protocol.IndexListPacket;
import com.midero.aBkManager.protocol.SymbolRecord;
import com.midero.aBkManager.symbol.TickPriceVolumeData;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.MinuteData;
import com.midero.aBkManager.symbol.SymbolInfo;
import com.midero.aBkManager.symbol.SymbolQuoteTable;
import com.midero.aBkManager.symbol.SymbolDetailCache;
import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.TickSubscription;

import app.relay.client.Transport;
import app.log.RdLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 個別商品狀態管理
 */
public class SymbolManager {

    /**
     * onRemoved is raised by notifyChanged, onUpdated by setFlag and onChanged by applyUpdate
     * after a record change has queued a new name lookup.
     */
    public interface Listener {
        void onRemoved( byte marketIndex, String tsIDstring );
        void onChanged( byte marketIndex, String tsIDstring );
        void onUpdated( byte marketIndex, String tsIDstring );
    }

    /**
     * Subscribed symbols by full id; each SymbolInfo carries its own reference count, raised by
     * subscribe and lowered by removeSymbol.
     */
    private Hashtable<String, SymbolInfo> mhcSymbols = new Hashtable<>();
    /**
     * One record per base code, shared by all symbols with that base code; pendingA guards the
     * type 3 request and pendingB the type 50 request.
     */
    private Hashtable<String, com.midero.aBkManager.dataobj.OrderState> mhcRecords = new Hashtable<>();

    private byte    market      = 0;    // market index

    /**
     * Only the value 1 enables name lookups, symbol resolution, name-map clearing and the date and
     * side checks in applyUpdate.
     */
    private byte    marketStatus= 0;

    // 是否要使用TickSubscription
    private boolean usedTick = false;

    // READY TABLE
    private ReadyTracker readyTracker = null;

    /**
     * 依據傳入的市場別來設定此物件
     */
    public SymbolManager(byte flag) {
        // 設定市場別
        market = flag;
        // Read once here and kept for the manager's lifetime.
        marketStatus = com.midero.aBkManager.dataobj.market.RdDataManager.getInstance().reverseAlias(market);
        // 初始化readyTable
        readyTracker = new ReadyTracker(market);
    }

    /**
     * The symbol with this id receives the event first. Then response 46 re-checks band readiness,
     * and 3 or 50 clear the matching pending flag of the record keyed by releaseCode; those two
     * cases assume the record exists.
     */
    public void handleResponse(String releaseCode, int response) {
        synchronized (this) {
            if (mhcSymbols.containsKey(releaseCode)) {
                mhcSymbols.get(releaseCode).onEvent(response);
            }
            if (46 == response ) {
                readyTracker.checkCodes();
            } else if ( 3 == response ) {
                com.midero.aBkManager.dataobj.OrderState rec = mhcRecords.get(releaseCode);
                rec.clearPendingA();
            } else if ( 50 == response ) {
                com.midero.aBkManager.dataobj.OrderState rec = mhcRecords.get(releaseCode);
                rec.clearPendingB();
            }
        }
    }

    /**
     * At most one type 3 request per record is in flight: pendingA goes from 0 to 1 while queued
     * and back to 0 if enqueue fails, so a later subscribe retries.
     */
    private void requestPrimary(com.midero.aBkManager.dataobj.OrderState rec, String dimension, String code) {
        if (rec.pendingA == 0) {
            rec.pendingA = 1;
            com.midero.aBkManager.protocol.BasePacket packet = new com.midero.aBkManager.protocol.SymbolRecord(3);
            packet.flags = market;
            packet.text = dimension;
            if (!RequestManager.getInstance().enqueue(packet)) {
                rec.pendingA = 0;
            }
        }
    }

    /**
     * Finds or creates the OrderState for the symbol's base code. An existing record with a
     * positive quantity pushes that value into the symbol's display mode, so a second symbol with
     * the same base code starts with what the first already learned. Both record requests are then
     * attempted, each guarded by its own pending flag.
     */
    private void initRecord(SymbolInfo rec) {
        String someString = rec.getBaseCode();
        com.midero.aBkManager.dataobj.OrderState tmpRec;
        if (mhcRecords.containsKey(someString)) {
            tmpRec = mhcRecords.get(someString);
            int code = tmpRec.quantity;
            if (code > 0) {
                rec.changeDisplayMode(code);
                if (someString.compareToIgnoreCase("") == 0) {

                }
            }
        } else {
            String dimension = someString;
            tmpRec = new com.midero.aBkManager.dataobj.OrderState();
            mhcRecords.put(dimension, tmpRec);
        }

        String key = someString;
        requestPrimary(tmpRec, key, rec.getCode());
        requestSecondary(tmpRec, key, rec.getCode());
    }

    /**
     * Same pattern as requestPrimary for the type 50 request, guarded by pendingB.
     */
    private void requestSecondary(com.midero.aBkManager.dataobj.OrderState record, String dimension, String code) {
        if (record.pendingB == 0) {
            record.pendingB = 1;
            com.midero.aBkManager.protocol.BasePacket packet = new com.midero.aBkManager.protocol.SymbolRecord(50);
            packet.flags = market;
            packet.text = dimension;
            if (!RequestManager.getInstance().enqueue(packet)) {
                record.pendingB = 0;
            }
        }
    }

    /**
     * 設定訂閱商品
     */
    public void setSymbols(com.midero.aBkManager.dataobj.SymbolObj[] symbolSet) { return; }

    public boolean hasSymbol(String strSymID) {
        synchronized (this) {
            // 檢查symbol是否有效
            if(mhcSymbols.containsKey(strSymID)) {
                SymbolInfo mySym = mhcSymbols.get(strSymID);
                if (mySym != null)
                    return true;
                else
                    return false;
            } else
                return false;
        }
    }

    /**
     * Acts only for marketStatus 1 and a non-empty code. It queues a type 16 IntListRequest whose
     * text joins the prefix and code with an underscore, e.g. code ABC gives 01_C0_ABC. The
     * enqueue result is not checked, so a failed send is not retried here.
     */
    private void sendCode( String releaseCode ) {

        if ( marketStatus != 1 || releaseCode == null || releaseCode.length() <= 0 ){
            return;
        }

        String Code = String.format( "%s_%s", "01_C0", releaseCode );
        IntListRequest response = new IntListRequest(16);
        response.flags = market;
        response.setValues( null );
        response.text = Code;
        RequestManager.getInstance().enqueue(response);
    }

    public byte getMarket() {
        return market;
    }

    public SymbolQuoteTable getStatus(String strSymID) {
        synchronized (this) {
            // 檢查symbol是否有效
            if (mhcSymbols.containsKey(strSymID)) {
                SymbolInfo mySym = mhcSymbols.get(strSymID);
                return mySym.getReport();
            } else
                return null;
        }
    }

    public SymbolQuote getQuoteData(String strSymID) {
        if (strSymID == null)
            RdLog.error("RDLog", "strSymID NULL");

        synchronized (this) {
            // 檢查symbol是否有效
            if (mhcSymbols.containsKey(strSymID))
                return mhcSymbols.get(strSymID).getSeries();
            else {
                return null;
            }

        }
    }

    public PeriodSeries getSlot(String strSymID, int series) {
        synchronized (this) {
            // 檢查symbol是否有效
            if (mhcSymbols.containsKey(strSymID)) {
                SymbolInfo mySym = mhcSymbols.get(strSymID);
                return mySym.getPeriod(series);
            } else
                return null;
        }
    }

    public TickPriceVolumeData getTickData(String strSymID) {
        synchronized (this) {

            if (mhcSymbols.containsKey(strSymID)) {
                SymbolInfo mySym = mhcSymbols.get(strSymID);
                return mySym.getTickPriceVolume();
            } else
                return null;
        }
    }

    public SymbolDetailCache getDetail(String strSymID) {
        synchronized (this) {

            if (mhcSymbols.containsKey(strSymID)) {
                SymbolInfo mySym = mhcSymbols.get(strSymID);
                return mySym.getSignal();
            } else
                return null;
        }
    }

    public BestQuoteCache getSymbolAt( String ID, int result ) {
        synchronized (this) {
            if (mhcSymbols.containsKey(ID)) {
                SymbolInfo mySym = mhcSymbols.get(ID);
                return mySym.getSession(result);
            } else
                return null;
        }
    }

    /**
     * Records are keyed by base code, so the id is first reduced by SymbolInfo.stripContractSuffix
     * for this market.
     */
    public OrderState getRecordByKey(String tsIDstring) {
        String ID = SymbolInfo.stripContractSuffix(market, tsIDstring);
        synchronized (this) {
            if (mhcRecords.containsKey(ID))
                return mhcRecords.get(ID);
            else
                return null;
        }
    }

    public MinuteData getSymbolInfo(String strSymID) {
        synchronized (this) {

            // check symId is valid or not
            if (mhcSymbols.containsKey(strSymID)) {
                SymbolInfo mySym = mhcSymbols.get(strSymID);
                return mySym.getSummary();
            }
            else
                return null;
        }
    }

    /**
     * A null or unknown id gives 0, the same as a symbol with no references left.
     */
    public int getRecordCount(String strSymID) {
        synchronized (this) {

            // check symId is valid or not
            if( strSymID != null && mhcSymbols.containsKey(strSymID) ) {
                SymbolInfo mySym = mhcSymbols.get(strSymID);
                return mySym.getRefCount();
            }
            else
                return 0;
        }
    }

    /**
     * Result codes: 3 for a null or unknown id, 0 when references remain, and 2 when the last
     * reference was released and the entry removed.
     */
    public int removeSymbol(String tsIDstring) {
        int tmpCode = 3;
        if (null == tsIDstring)
            return 3;

        // check symId is valid or not
        synchronized (this) {
            if (mhcSymbols.containsKey(tsIDstring)) {
                SymbolInfo pkt = mhcSymbols.get(tsIDstring);
                if (pkt.releaseRef() == 0) {
                    String secondaryKey = pkt.getExtraInfo();
                    // A linked secondary symbol is unsubscribed unless it is itself still
                    // referenced; one with a zero count is also dropped from the table. The
                    // primary id is then unsubscribed in every case.
                    if (secondaryKey != null) {
                        if (!mhcSymbols.containsKey(secondaryKey)) {
                            Transport.unsubscribe(market, secondaryKey);
                        } else {
                            if (mhcSymbols.get(secondaryKey).getRefCount() == 0)
                            {
                                Transport.unsubscribe(market, secondaryKey);
                                mhcSymbols.remove(secondaryKey);
                            }
                        }
                        Transport.unsubscribe(market, tsIDstring);
                    } else if (SymbolNameMap.getInstance().findByCode( tsIDstring ) == null) {
                        Transport.unsubscribe(market, tsIDstring);
                    }

                    mhcSymbols.remove(tsIDstring);
                    tmpCode = 2;
                } else {
                    tmpCode = 0;
                }
            }
        }
        return tmpCode;
    }

    /**
     * Like the other apply and update methods, hands the packet to the SymbolInfo whose id equals
     * the packet's text and returns false when that id is not subscribed.
     */
    public boolean updateFromK(com.midero.aBkManager.protocol.SequencedPacket array) {
        synchronized (this) {
            // check symId is valid or not
            if (mhcSymbols.containsKey(array.text)) {
                SymbolInfo mySym = mhcSymbols.get(array.text);
                return mySym.applySessionData(array);
            } else
                return false;
        }
    }

    /**
     * Returns 3 for a null id, 0 when an existing entry gained a reference and 1 when a new entry
     * was created.
     */
    public int subscribe(String tmpSymID) {
        if (tmpSymID == null)
            return 3;

        int Error = 1;

        synchronized (this) {

            if (mhcSymbols.containsKey(tmpSymID)) {
                // 更新計數
                SymbolInfo mySym = mhcSymbols.get(tmpSymID);
                // An existing symbol has its series unloaded before its count rises, and its
                // records are requested again wherever no request is pending.
                mySym.unloadSeries();
                mySym.addRef();

                // 取得基本資訊
                initRecord(mySym);

                // 沒有錯誤
                Error = 0;
            } else {
                // 從 hash table 找不到tick,加入
                SymbolInfo mySym = createSymbol(tmpSymID);
                // The entry is stored before resolving, so the lookups in resolveSymbol and any
                // later remove already see it.
                mhcSymbols.put(tmpSymID, mySym);

                // 取得基本資訊
                initRecord(mySym);

                // 建立二階
                resolveSymbol(mySym);

                // A new id is subscribed on the transport unless SymbolNameMap maps it to a code
                // already in the table.
                String secondaryKey = SymbolNameMap.getInstance().findByCode(tmpSymID);
                if (secondaryKey == null) {
                    Transport.subscribe(market, tmpSymID);
                } else if (!mhcSymbols.containsKey(secondaryKey)) {
                    Transport.subscribe(market, tmpSymID);
                }
            }
        }
        return Error;
    }

    /**
     * Acts only for marketStatus 1 and suffix types 0 or 1. A known name becomes the symbol's
     * extra info if none is set, and is subscribed when not already in the table; an unknown name
     * queues a lookup for the base code through sendCode.
     */
    private void resolveSymbol(SymbolInfo current) {

        if ( marketStatus != 1 || current == null )
            return;

        int res = current.getSuffixType();
        if ( 0 == res || 1 == res ) {

            String symbolName = SymbolNameMap.getInstance().findByName( current.getCode() );

            if ( symbolName == null ) {
                sendCode( current.getBaseCode() );
            } else {
                if ( current.getExtraInfo() == null ) {
                    current.setExtraInfo(symbolName);
                    if ( !mhcSymbols.containsKey( symbolName) ) {
                        Transport.subscribe(market, symbolName );
                    }
                }
            }
        }
    }

    /**
     * Treats both ints as digits ...YYMMDD and compares the parts above the last two digits. For
     * example, 123456 and 123499 both give 12 and 33 and compare equal, while 124056 gives 39. The
     * -1 applied on both sides does not change the result.
     */
    private boolean sameYearMonth(int x, int y) {
        int a1 = x / 10000;
        int a2 = (x / 100) % 100 - 1;
        int b1 = y / 10000;
        int b2 = (y / 100) % 100 - 1;
        if (( a1 == b1 ) && ( a2 == b2 ) )
            return true;
        else
            return false;
    }

    // 將商品連結到另一個商品代碼, replaceOld 時先取消舊的連結
    private void linkSymbol(String tsIDstring, String linkedCode, boolean replaceOld) {
        synchronized (this) {
            SymbolInfo mySym = mhcSymbols.get(tsIDstring);
            if (mySym == null)
                return;

            String oldCode = mySym.getExtraInfo();
            if (oldCode != null) {
                // Linking to the current code only refreshes the name map; nothing is
                // resubscribed.
                if (linkedCode.compareToIgnoreCase(oldCode) == 0) {
                    SymbolNameMap.getInstance().put(mySym.getCode(), linkedCode);
                    return;
                }
                // With replaceOld false, the old code stays mapped and subscribed, and only the
                // symbol's extra info moves to the new code.
                if (true == replaceOld) {
                    SymbolNameMap.getInstance().remove(mySym.getCode(), oldCode);
                    Transport.unsubscribe(market, oldCode);
                }
            }
            SymbolNameMap.getInstance().put(mySym.getCode(), linkedCode);
            mySym.setExtraInfo(linkedCode);
            // The new code is subscribed only if it is not itself a subscribed symbol, which would
            // already have its own transport subscription.
            if (!mhcSymbols.containsKey(linkedCode))
                Transport.subscribe(market, linkedCode);
        }
    }

    public void setSymbolDate(String releaseCode, int displayDate, byte param) {
        Enumeration<SymbolInfo> iter = mhcSymbols.elements();
        // An empty code applies displayDate to every symbol. Otherwise only symbols whose base
        // code matches, ignoring case, are changed, and a name lookup is queued only when at least
        // one of them had a different mode before.
        if (releaseCode != null && releaseCode.length() == 0) {
            while(iter.hasMoreElements())
                iter.nextElement().changeDisplayMode( displayDate );
        } else {

            if ( marketStatus == 1 )
                SymbolNameMap.getInstance().removeBoth( releaseCode );

            boolean symbolFound = false;
            while (iter.hasMoreElements()) {
                SymbolInfo mySym = iter.nextElement();
                if (releaseCode.compareToIgnoreCase(mySym.getBaseCode()) == 0) {
                    if ( mySym.getDisplayMode() != displayDate )
                        symbolFound = true;
                    mySym.changeDisplayMode(displayDate);
                }
            }

            if ( true == symbolFound )
                sendCode( releaseCode );
        }
    }

    public void clearSymbol(String releaseCode) {

        // Drops the name mappings for the base code, then queues one lookup if any subscribed
        // symbol has that base code; the loop stops at the first match because a single request
        // covers them all.
        Enumeration<SymbolInfo> iter = mhcSymbols.elements();
        if ( marketStatus == 1 )
            SymbolNameMap.getInstance().removeBoth( releaseCode );

        boolean symbolFound = false;
        while (iter.hasMoreElements()) {
            SymbolInfo mySym = iter.nextElement();
            if (releaseCode.compareToIgnoreCase(mySym.getBaseCode()) == 0) {
                symbolFound = true;
                break;
            }
        }

        if ( true == symbolFound ) {
            sendCode( releaseCode );
        }
    }

    public void linkSymbols(String firstID, String secondID, ArrayList<SymbolObj> linked) {
        // Needs at least two linked entries: the first replaces firstID's previous link, while the
        // second is added for secondID with its old link kept.
        if (linked != null && linked.size() >= 2) {
            linkSymbol(firstID, linked.get(0).getSymbolId(), true);
            linkSymbol(secondID, linked.get(1).getSymbolId(), false);
        }
    }

    public ArrayList<String> describeAll() {
        ArrayList<String> list = new ArrayList<>();
        list.clear();

        Enumeration<SymbolInfo> history = mhcSymbols.elements();
        if (null != history) {
            while (history.hasMoreElements()) {
                SymbolInfo node = history.nextElement();
                if (null != node) {
                    String timestamp = "";
                    if (node.getSeries() != null)
                        timestamp = node.getSeries().getDisplayText(47);
                    // Each line reads code(text)(RC=count), where text is the series display text
                    // or empty when no series is loaded.
                    list.add(node.getCode() + "("+ timestamp+ ")(RC=" + node.getRefCount() + ") ");
                }
            }
        }
        return list;
    }

    private SymbolInfo createSymbol( String strSymID ) {

        // Creates a TickSubscription instead of a plain SymbolInfo when usedTick is set.
        if ( true == usedTick ) {
            return new TickSubscription(market, strSymID);
        }
        return new SymbolInfo(market, strSymID);
    }

    private void notifyChanged( String tmpSymID, Listener listener ) {
        Enumeration<SymbolInfo> iter = mhcSymbols.elements();
        // An empty id reports onRemoved for every symbol, otherwise only for symbols whose base
        // code matches. No state is changed here.
        if (tmpSymID != null && tmpSymID.length() == 0) {
            while (iter.hasMoreElements()) {
                final SymbolInfo mySym = iter.nextElement();
                if (listener != null)
                    listener.onRemoved( market, mySym.getCode() );
            }
        } else {
            while (iter.hasMoreElements()) {
                final SymbolInfo mySym = iter.nextElement();
                if (tmpSymID.compareToIgnoreCase(mySym.getBaseCode()) == 0
                        && listener != null) {
                    listener.onRemoved( market, mySym.getCode() );
                }
            }
        }
    }

    protected void setFlag(String releaseCode, boolean param, Listener listener) {
        Enumeration<SymbolInfo> iter = mhcSymbols.elements();
        // Closes each matching symbol with param and reports it through onUpdated, with an empty
        // code matching all symbols. SymbolNameCache extends this to clear its names when param is
        // true.
        if (releaseCode != null && releaseCode.length() == 0) {
            while (iter.hasMoreElements()) {
                SymbolInfo mySym = iter.nextElement();
                mySym.close(param);
                if (listener != null)
                    listener.onUpdated(market, mySym.getCode());
            }
        } else {
            while (iter.hasMoreElements()) {
                SymbolInfo mySym = iter.nextElement();
                if (releaseCode.compareToIgnoreCase(mySym.getBaseCode()) == 0) {
                    mySym.close(param);
                    if (listener != null)
                        listener.onUpdated(market, mySym.getCode());
                }
            }
        }
    }

    public boolean applyZ(com.midero.aBkManager.protocol.DataResponse myRad) {
        // An empty or null text returns false before the lock is taken.
        if (TextUtils.isEmpty(myRad.text))
            return false;
        synchronized (this) {
            // check symId is valid or not
            if (mhcSymbols.containsKey(myRad.text)) {
                SymbolInfo mySym = mhcSymbols.get(myRad.text);
                return mySym.applyReport(myRad);
            } else
                return false;
        }
    }

    public boolean applyQ(com.midero.aBkManager.protocol.DataListRequest response) {
        // check symId is valid or not
        synchronized (this) {
            if (mhcSymbols.containsKey(response.text)) {
                SymbolInfo mySym = mhcSymbols.get(response.text);
                return mySym.onQuote(response);
            } else
                return false;
        }
    }

    public boolean updateV0(PointListPacket record) {
        if (TextUtils.isEmpty(record.text))
            return false;

        synchronized (this) {
            // check symId is valid or not
            if (mhcSymbols.containsKey(record.text)) {
                SymbolInfo mySym = mhcSymbols.get(record.text);
                return mySym.applyTickVolume(record);
            } else
                return false;
        }
    }

    public void requestFirstKey() {

        // Takes whichever record key the Hashtable iterator yields first, which has no defined
        // order, and sends its type 50 request outside the lock without touching pendingB.
        String someKey = null;
        synchronized ( this ) {
            Iterator<String> iter = mhcRecords.keySet().iterator();
            while ( iter.hasNext() ) {
                someKey = iter.next();
                break;
            }
        }

        if ( someKey != null ) {
            com.midero.aBkManager.protocol.BasePacket response = new com.midero.aBkManager.protocol.SymbolRecord(50);
            response.flags = market;
            response.text = someKey;
            RequestManager.getInstance().enqueue(response);
        }
    }

    public boolean applyM(SortedMapPacket response) {
        synchronized (this) {
            if (mhcSymbols.containsKey(response.text)) {
                SymbolInfo mySym = mhcSymbols.get(response.text);
                return mySym.onSignal(response);
            } else
                return false;
        }
    }

    public void reloadAll() {
        Enumeration<SymbolInfo> iter = mhcSymbols.elements();
        while ( iter.hasMoreElements() ) {
            // Resets every symbol in place; reference counts and table entries stay as they are.
            iter.nextElement().reset();
        }
    }


    public void refreshAll() {

        Enumeration<SymbolInfo> iter = mhcSymbols.elements();
        while ( iter.hasMoreElements() ) {
            // Each symbol re-sends its own subscription; the table and reference counts stay
            // unchanged.
            iter.nextElement().sendSubscription();
        }
    }

    public boolean applyN(IntArrayRequest response) {
        // check symId is valid or not
        synchronized (this) {
            if (mhcSymbols.containsKey(response.text)) {
                SymbolInfo mySym = mhcSymbols.get(response.text);
                return mySym.applyNews(response);
            } else
                return false;
        }
    }

    public ReadyTracker getSymbolSource() {
        // Starts a band load if needed and returns the tracker immediately, so callers must check
        // isReady before using getData.
        if ( !readyTracker.isReady() ) {
            readyTracker.requestLoad();
        }
        return readyTracker;
    }

    public boolean sendSubscribe( ObjectPacket response ) {

        // The received band packet's data is stored and the tracker becomes ready.
        return readyTracker.markReady( response );
    }

    /**
     * The three index-list handlers differ only in the SymbolInfo method they call: applyTicks,
     * applyHistoryTicks or fillTicks, each with the caller's price list and data index.
     */
    public boolean requestUpdate(IndexListPacket response, ArrayList<com.midero.aBkManager.dataobj.PriceLevel> table, int nDataIndex ) {
        synchronized (this) {
            // check symId is valid or not
            if (mhcSymbols.containsKey(response.text)) {
                SymbolInfo mySym = mhcSymbols.get(response.text);
                return mySym.applyTicks( response, table, nDataIndex );
            } else
                return false;
        }
    }

    public boolean fetchUpdate(IndexListPacket response, ArrayList<com.midero.aBkManager.dataobj.PriceLevel> priceTracker, int nDataIndex ) {
        synchronized (this) {
            // check symId is valid or not
            if (mhcSymbols.containsKey(response.text)) {
                SymbolInfo mySym = mhcSymbols.get(response.text);
                return mySym.applyHistoryTicks(response, priceTracker, nDataIndex);
            } else
                return false;
        }
    }

    public boolean updateWith(IndexListPacket response, ArrayList<com.midero.aBkManager.dataobj.PriceLevel> priceTracker, int nDataIndex ) {
        synchronized (this) {
            // check symId is valid or not
            if (mhcSymbols.containsKey(response.text)) {
                SymbolInfo mySym = mhcSymbols.get(response.text);
                return mySym.fillTicks(response, priceTracker, nDataIndex);
            } else
                return false;
        }
    }

    public boolean applyS(ItemArrayPacket packet) {
        synchronized (this) {
            if (mhcSymbols.containsKey(packet.text)) {
                SymbolInfo mySym = mhcSymbols.get(packet.text);
                return mySym.applyMinuteData(packet);
            } else
                return false;
        }
    }

    public boolean applyK(SequencedPacket array) {
        synchronized (this) {
            if (mhcSymbols.containsKey(array.text)) {
                SymbolInfo mySym = mhcSymbols.get(array.text);
                return mySym.applySessionSnapshot(array);
            } else
                return false;
        }
    }

    /**
     * Merges a received record into the OrderState for record.text and returns true when the
     * listener-visible state changed; a null record returns false.
     */
    public boolean applyUpdate(SymbolRecord record, Listener listener ) {

        boolean status = false;
        if ( record == null )
            return status;

        synchronized ( this ) {

            // A first record for a code is stored as is, so the checks below compare it with
            // itself. Only the recordIndex flags and pending flags then take effect, and the
            // result is false.
            if (!mhcRecords.containsKey(record.text)) {
                String someString = record.text;
                mhcRecords.put( someString, record.detail );
            }

            if (mhcRecords.containsKey(record.text)) {
                com.midero.aBkManager.dataobj.OrderState current = mhcRecords.get(record.text);

                // recordIndex 0 is dropped after a fill or cancel, 1 marks the record filled
                // unless it is cancelled, and 3 marks it cancelled. The early returns leave the
                // stored values untouched.
                if (record.recordIndex == 0) {
                    if ((current.filled) || (current.cancelled))
                        return false;
                } else if (record.recordIndex == 1) {
                    if ( current.cancelled )
                        return false;
                    current.filled = true;
                } else if (record.recordIndex == 3)
                    current.cancelled = true;

                // True when the low two bits of side equal 1, e.g. side 0x05 gives 1 but 0x06
                // gives 2; it is passed to setFlag as the close parameter.
                boolean isDomestic = (record.detail.side & 0x3) == 1;
                boolean quantityChanged;

                // When a record that already had a quantity gets a new one, the matching symbols
                // are closed and index is set to 3. On marketStatus 1, a change of the higher
                // digits checked by sameYearMonth also requests re-resolution. The new value is
                // then pushed as display mode to all symbols with this base code.
                if (current.quantity != record.detail.quantity) {
                    if (current.quantity != 0) {
                        if ( ( false == sameYearMonth ( current.quantity, record.detail.quantity ) )
                                &&  ( 1 == marketStatus ) ) {
                            status = true;
                        }

                        setFlag(record.text, isDomestic, listener);
                        current.index = 3;
                    }
                    current.quantity = record.detail.quantity;
                    setSymbolDate( record.text, current.quantity, record.detail.side );
                    quantityChanged = true;
                } else
                    quantityChanged = false;

                // Once a quantity is known, record kinds 0 to 2 set pendingA to 2 and kinds 3 and
                // 4 set both flags. requestPrimary and requestSecondary send only at 0, so nothing
                // is re-requested while a flag stays 2; other kinds leave the flags alone.
                if (current.quantity != 0) {
                    switch ( record.recordIndex ) {

                        case 0:
                        case 1:
                        case 2:
                            current.pendingA = 2;
                            break;
                        case 3:
                        case 4:
                            current.pendingA = 2;
                            current.pendingB = 2;
                            break;
                    }

                }

                // While the stored side is -1, the new side is simply taken. Otherwise a change
                // counts only when bits 0x3c differ, e.g. 0x05 to 0x09 counts but 0x05 to 0x06
                // does not.
                if (current.side != record.detail.side) {
                    if ( current.side != -1 ) {
                        if (  ( 1 == marketStatus )
                                && ( ( byte ) ( current.side & 0x3c ) != ( byte ) ( record.detail.side & 0x3c ) ) ) {
                            status = true;
                        }
                    }
                    current.side = record.detail.side;
                }

                // The listener must be non-null on this path, unlike in setFlag and notifyChanged.
                if ( true == status ) {
                    clearSymbol( record.text );
                    listener.onChanged( market, record.text );
                }

                // For record kinds 3 and 4, a change of active or phase makes the result true and
                // raises onRemoved for the base code's symbols. Otherwise the result becomes
                // whether the quantity changed, replacing a status already set by the date or side
                // checks.
                if (( record.recordIndex == 3 || record.recordIndex == 4)
                        && (( current.active != record.detail.active ) || ( current.phase != record.detail.phase ) )) {
                    status = true;
                    current.active = record.detail.active;
                    current.phase = record.detail.phase;
                    notifyChanged( record.text, listener );
                } else
                    status = quantityChanged;
            } else {
                String someString = record.text;
                mhcRecords.put( someString, record.detail );
            }
        }
        return status;
    }

}
