/*
 * Delivers pushed protocol packets and service events from MBkService to the registered
 * ListenerHub objects through one Android Handler. Producers call postPacket, postWithObject or
 * postWithArgs. Each of these accepts only its own set of codes and queues a Message whose what is
 * the packet type or event code. The Handler later switches on that code, casts msg.obj to the
 * class it expects and calls one listener method on every registered listener. attachListener and
 * detachListener change the shared copy-on-write listener list and notify the service, and
 * clearPendingMessages drops queued deliveries that have not run yet.
 */
package renvaTra;

import android.annotation.SuppressLint;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;

import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.protocol.CodePacket;
import com.midero.aBkManager.protocol.DataListRequest;
import com.midero.aBkManager.protocol.DataResponse;
import com.midero.aBkManager.protocol.FlagPacket;
import com.midero.aBkManager.protocol.IndexListPacket;
import com.midero.aBkManager.protocol.IndexedSymbolPacket;
import com.midero.aBkManager.protocol.IntListPacket2;
import com.midero.aBkManager.protocol.ItemArrayPacket;
import com.midero.aBkManager.protocol.KeyedPacketList;
import com.midero.aBkManager.protocol.LoginPacket;
import com.midero.aBkManager.protocol.ObjectPacket;
import com.midero.aBkManager.protocol.PointListPacket;
import com.midero.aBkManager.protocol.QuoteRemovePacket;
import com.midero.aBkManager.protocol.QuoteUpdatePacket;
import com.midero.aBkManager.protocol.RawDataPacket;
import com.midero.aBkManager.protocol.SequencedPacket;
import com.midero.aBkManager.protocol.SortedMapPacket;
import com.midero.aBkManager.protocol.StatusPacket;
import com.midero.aBkManager.protocol.StringListPacket;
import com.midero.aBkManager.protocol.SymbolListRequest;
import com.midero.aBkManager.protocol.SymbolObjRequest;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.protocol.SymbolRecord;
import com.midero.aBkManager.protocol.TimePacket;

import app.model.CbData;
import app.model.ForeignInvestorInfo;
import app.model.RatioInfo;
import app.model.SupplyChain;
import app.stock.model.FinancialRatios;

import httpRequester.FDC.item.ArticleItem;
import httpRequester.FDC.item.BrokerOverBSRankResult;
import httpRequester.FDC.item.BrokerRankEntry;
import httpRequester.FDC.item.BrokerRankList;
import httpRequester.FDC.item.DailyNewsResult;
import httpRequester.FDC.item.DividendEntry;
import httpRequester.FDC.item.DividendResult;
import httpRequester.FDC.item.detail.Request2;
import httpRequester.FDC.item.detail.EtfInfo;
import httpRequester.FDC.item.detail.Group;
import httpRequester.FDC.item.detail.ItemList;

import renvaTra.push.ListenerHub;
import renvaTra.push.PushListener;
import renvaTra.trade.BrokerFacade;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Extends Binder but overrides none of its methods here; its behaviour is the listener list, the
 * Handler dispatch and the three post methods below.
 */
public class BrokerBinder extends Binder {
    /**
     * Returned as the BrokerFacade from attachListener, which compiles only because MBkService is
     * assignable to BrokerFacade; it is also asked to resume quotes or to noOp when the listener
     * set changes.
     */
    private MBkService service;

    /**
     * The Handler field initializer runs as part of this construction, so the Handler binds to the
     * Looper of the thread that creates the binder and every listener callback runs on that
     * thread; a thread without a Looper makes the no-argument Handler constructor throw
     * RuntimeException.
     */
    public BrokerBinder(MBkService service) {
        this.service = service;
    }


    /**
     * Copy-on-write, so each for-each loop in handleMessage walks a snapshot: a listener that
     * detaches itself inside a callback does not disturb the loop, and one attached during a
     * dispatch first sees the next message. Listeners are called in registration order.
     */
    private CopyOnWriteArrayList<ListenerHub> listeners = new CopyOnWriteArrayList<ListenerHub>();
    // Delivers pushed packets and service events to every registered listener
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Runs on the Handler's Looper thread, one message at a time, so callbacks for different
        // codes never overlap. Each case casts msg.obj to the class its producer must send; a
        // mismatch throws ClassCastException here before any listener is called. Codes below 100
        // come from postPacket and carry the packet itself, 5450 and 5451 come from postWithArgs
        // with two ints, and the 5001 to 5163 codes come from postWithObject, where obj may be
        // null.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Type 6 uses the same IndexListPacket class, but this code goes to
                    // onCodesUpdate and 6 goes to onRankingUpdate; only the packet type chooses
                    // the callback.
                    IndexListPacket codes = (IndexListPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onCodesUpdate(codes.flags, codes.text, codes.indexes);
                    break;

                case 1:
                    // The cast to QuoteRemovePacket checks the runtime class even though only the
                    // BasePacket fields flags and text are read afterwards.
                    BasePacket flagPacket = (QuoteRemovePacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onFlagUpdate(flagPacket.flags, flagPacket.text);
                    break;

                case 2:
                    // Same pattern as type 1: any packet class other than QuoteUpdatePacket under
                    // type 2 fails at this cast.
                    BasePacket heartbeat = (QuoteUpdatePacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onHeartbeat(heartbeat.flags, heartbeat.text);
                    break;

                case 4:
                case 51:
                    // Types 4 and 51 share one path. The loop variable is typed PushListener,
                    // which compiles only because ListenerHub is a subtype of it. With at least
                    // one listener, a record whose detail is null throws NullPointerException
                    // while the arguments for the first call are built.
                    SymbolRecord record = (SymbolRecord) msg.obj;
                    for (PushListener listener : listeners)
                        listener.onStatusChange(record.flags, record.text, record.detail.quantity, record.detail.side);
                    break;

                case 6:
                    // Same packet class as type 0; see there for how the code alone picks
                    // onRankingUpdate.
                    IndexListPacket refresh = (IndexListPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onRankingUpdate(refresh.flags, refresh.text, refresh.indexes);
                    break;

                case 9:
                    // DataResponse is checked by the cast, but listeners get only flags and text.
                    BasePacket volume = (DataResponse) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onVolumeUpdate(volume.flags, volume.text);
                    break;

                case 55:
                case 59: {
                    // The warrant-underlying (55) and keyword (59) search answers: their code is
                    // the keyword the search sent.
                    SymbolPacket found = (SymbolPacket) msg.obj;
                    // One CodePacket is built per message, keeps the incoming packetType and is
                    // shared by every listener, so a field one listener changes is what later
                    // listeners see. Example: a type 59 packet whose code is X yields keyword X
                    // and query X.
                    CodePacket result = new CodePacket(found.packetType);
                    result.flags = found.flags;
                    result.keyword = found.code;
                    result.query = found.code;
                    result.symbols = found.getSymbols();
                    for (ListenerHub listener : listeners)
                        listener.onMessage(result);
                    break;
                }

                case 11:
                    // The whole packet is passed on, not split into fields.
                    PointListPacket tick = (PointListPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onTickUpdate(tick);
                    break;

                case 13:
                    // Type 13 accepts only ItemArrayPacket; the array contents are not passed on,
                    // just flags and text.
                    BasePacket depth = (ItemArrayPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onDepthUpdate(depth.flags, depth.text);
                    break;

                case 15:
                    // Unlike the flags-and-text cases, count is handed on as a third argument.
                    DataListRequest price = (DataListRequest) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onPriceChange(price.flags, price.text, price.count);
                    break;

                case 17:
                case 19:
                case 21:
                case 49:
                    // Four packet types share one callback and the packet itself is passed, so a
                    // listener must read packetType to tell 17, 19, 21 and 49 apart.
                    SymbolPacket account = (SymbolPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onAccountUpdate(account);
                    break;

                case 25:
                    // The remaining packet cases up to 47 pass the cast object whole to one
                    // callback each; the cast fixes which class the producer may send under each
                    // type.
                    RawDataPacket notice = (RawDataPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onNoticeUpdate(notice);
                    break;

                case 26:
                    LoginPacket balance = (LoginPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onBalanceUpdate(balance);
                    break;

                case 28:
                    StatusPacket alert = (StatusPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onAlertTriggered(alert);
                    break;

                case 31:
                    StringListPacket systemNotice = (StringListPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onSystemNotice(systemNotice);
                    break;

                case 33:
                    SymbolListRequest fund = (SymbolListRequest) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onFundUpdate(fund);
                    break;

                case 35:
                    TimePacket watchlist = (TimePacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onWatchlistUpdate(watchlist);
                    break;

                case 37:
                    SequencedPacket position = (SequencedPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onPositionUpdate(position);
                    break;

                case 41:
                    // Type 41 must carry a SortedMapPacket; postPacket queues it under this code
                    // as is.
                    SortedMapPacket quote = (SortedMapPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onQuote(quote);
                    break;

                case 47:
                    // The second argument is the data field rather than text.
                    ObjectPacket margin = (ObjectPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onMarginUpdate(margin.flags, margin.data);
                    break;

                case 53:
                    // Type 53 reuses PointListPacket, the class type 11 hands over whole, but here
                    // only flags and text reach onCodeUpdate.
                    BasePacket codePacket = (PointListPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onCodeUpdate(codePacket.flags, codePacket.text);
                    break;

                case 57:
                    // Type 57 reads the flag packet's enabled field instead of flags and text.
                    FlagPacket readyPacket = (FlagPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onConnectionChanged(readyPacket.enabled);
                    break;

                case 60:
                    // A plain BasePacket cast, so any packet class is accepted; the second
                    // argument is the message field, not text.
                    BasePacket trade = (BasePacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onTradeFilled(trade.flags, trade.message);
                    break;

                case 63:
                    // The ready field goes first and text second, unlike the flags-first cases
                    // above.
                    BasePacket login = (BasePacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onLoginResult(login.ready, login.text);
                    break;

                case 65:
                    IndexedSymbolPacket ack = (IndexedSymbolPacket) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onOrderAck(ack);
                    break;

                case 67:
                    // Types 67 and 68 carry the same class and differ only in the callback they
                    // reach.
                    SymbolObjRequest risk = (SymbolObjRequest) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onRiskUpdate(risk);
                    break;

                case 68:
                    SymbolObjRequest riskAlert = (SymbolObjRequest) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onRiskAlert(riskAlert);
                    break;

                case 70:
                    // Type 70 is the last packet code with a case; later cases are service events.
                    KeyedPacketList report = (KeyedPacketList) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onOrderReport(report);
                    break;

                // Posted by postWithArgs; msg.obj is not read and both ints are passed on
                // unchanged.
                case 5450:
                    for (ListenerHub listener : listeners)
                        listener.onConnectionEvent(msg.arg1, msg.arg2);
                    break;

                case 5451:
                    for (ListenerHub listener : listeners)
                        listener.onProgress(msg.arg1, msg.arg2);
                    break;

                // Posted through postWithObject, but any obj that came with it is ignored.
                case 5001:
                    for (ListenerHub listener : listeners)
                        listener.onReady();
                    break;

                case 5002:
                    // Updates are paused before any listener hears onReleased, and the pause
                    // happens even when no listener is registered.
                    ApiFacade.pauseUpdates();

                    for (ListenerHub listener : listeners)
                        listener.onReleased();
                    break;

                case 5003:
                    for (ListenerHub listener : listeners)
                        listener.onPaused();
                    break;

                case 5101:
                    // Raw Vector cast; element types are not checked here, so a wrong element
                    // shows up only when a listener reads it. When postWithObject got null,
                    // listeners receive null.
                    Vector feed = (Vector) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onFeedsLoaded(feed);
                    break;

                case 5102:
                    for (ListenerHub listener : listeners)
                        listener.onPageEnd();
                    break;

                case 5103:
                    Vector listData = (Vector) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onFeedUpdated(listData);
                    break;

                case 5104:
                    for (ListenerHub listener : listeners)
                        listener.onRetry();
                    break;

                case 5105:
                    Vector table = (Vector) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onAdsLoaded(table);
                    break;

                case 5106:
                    for (ListenerHub listener : listeners)
                        listener.onMarginPageEnd();
                    break;

                case 5107:
                    Vector rows = (Vector) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onImages(rows);
                    break;

                case 5108:
                    for (ListenerHub listener : listeners)
                        listener.onMarginRetry();
                    break;

                case 5109:
                    Vector entries = (Vector) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onSummaryLoaded(entries);
                    break;

                case 5110:
                    for (ListenerHub listener : listeners)
                        listener.onOpen();
                    break;

                case 5111:
                    Vector records = (Vector) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onReportsPartial(records);
                    break;

                case 5112:
                    for (ListenerHub listener : listeners)
                        listener.onReset();
                    break;

                case 5113:
                    Vector items = (Vector) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onReportsLoaded(items);
                    break;

                case 5114:
                    for (ListenerHub listener : listeners)
                        listener.onTimeout();
                    break;

                case 5115:
                    Vector results = (Vector) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onResultsLoaded(results);
                    break;

                case 5116:
                    for (ListenerHub listener : listeners)
                        listener.onResultsFailed();
                    break;

                case 5117:
                    // The success and failure events of a request come as a pair of adjacent
                    // codes, such as 5117 and 5118; the failure code carries nothing and its
                    // callback takes no arguments.
                    FinancialRatios ratios = (FinancialRatios) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onFinancialRatiosLoaded(ratios);
                    break;

                case 5118:
                    for (ListenerHub listener : listeners)
                        listener.onFinancialRatiosFailed();
                    break;

                case 5119:
                    // Cast to List rather than Vector, so any List implementation is accepted for
                    // 5119 and 5121.
                    List changedData = (List) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onDataChanged(changedData);
                    break;

                case 5120:
                    for (ListenerHub listener : listeners)
                        listener.onDataChangeFailed();
                    break;

                case 5121:
                    List changedList = (List) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onListChanged(changedList);
                    break;

                case 5122:
                    for (ListenerHub listener : listeners)
                        listener.onListChangeFailed();
                    break;

                case 5123:
                    // The String is passed on as is; a null obj reaches listeners as null.
                    String text = (String) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onTextLoaded(text);
                    break;

                case 5124:
                    for (ListenerHub listener : listeners)
                        listener.onTextFailed();
                    break;

                case 5129:
                    SupplyChain supplyChain = (SupplyChain) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onSupplyChainLoaded(supplyChain);
                    break;

                case 5130:
                    for (ListenerHub listener : listeners)
                        listener.onSupplyChainFailed();
                    break;

                case 5131:
                    ForeignInvestorInfo foreignInvestor = (ForeignInvestorInfo) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onForeignInvestorLoaded(foreignInvestor);
                    break;

                case 5132:
                    for (ListenerHub listener : listeners)
                        listener.onLoadFailed();
                    break;

                // The cases appear out of numeric order; order inside a switch has no effect on
                // which case runs.
                case 5127:
                    RatioInfo ratioInfo = (RatioInfo) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onRatioInfoLoaded(ratioInfo);
                    break;

                case 5128:
                    for (ListenerHub listener : listeners)
                        listener.onRatioInfoFailed();
                    break;

                case 5125:
                    CbData cbData = (CbData) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onCbDataLoaded(cbData);
                    break;

                case 5126:
                    for (ListenerHub listener : listeners)
                        listener.onCbDataFailed();
                    break;

                case 5133:
                    DailyNewsResult dailyNews = (DailyNewsResult) msg.obj;
                    // Listeners get count and newsItems taken out of the result, so a null obj
                    // throws NullPointerException here before any listener is called.
                    for (ListenerHub listener : listeners)
                        listener.onDailyPage(dailyNews.count, dailyNews.newsItems);
                    break;

                case 5134:
                    // The cast unboxes, so obj must be a non-null Integer; postWithObject sends an
                    // empty message for null, and that throws NullPointerException at this line.
                    // The same holds for 5136 and 5144.
                    int dailyError = (int) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onDailyPageError(dailyError);
                    break;

                case 5135:
                    DailyNewsResult moreNews = (DailyNewsResult) msg.obj;
                    // Same split as 5133, but the callback appends to what the listener already
                    // has instead of replacing it.
                    for (ListenerHub listener : listeners)
                        listener.onDailyPageAppended(moreNews.count, moreNews.newsItems);
                    break;

                case 5136:
                    int moreError = (int) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onDailyPageAppendError(moreError);
                    break;

                case 5137:
                    DividendResult dividend = (DividendResult) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onDividendLoaded(dividend);
                    break;

                case 5138:
                    for (ListenerHub listener : listeners)
                        listener.onDividendFailed();
                    break;

                case 5139:
                    DividendEntry dividendEntry = (DividendEntry) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onDividendEntryLoaded(dividendEntry);
                    break;

                // 5132 and 5140 both call onLoadFailed, so from the callback alone a listener
                // cannot tell which request failed.
                case 5140:
                    for (ListenerHub listener : listeners)
                        listener.onLoadFailed();
                    break;

                case 5141:
                    BrokerRankList brokerRank = (BrokerRankList) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onBrokerRankLoaded(brokerRank);
                    break;

                case 5142:
                    for (ListenerHub listener : listeners)
                        listener.onBrokerRankFailed();
                    break;

                case 5143:
                    BrokerOverBSRankResult overBSRank = (BrokerOverBSRankResult) msg.obj;
                    // The page number is read from the result and passed together with the whole
                    // result.
                    for (ListenerHub listener : listeners)
                        listener.onDetailPage(overBSRank.page, overBSRank);
                    break;

                case 5144:
                    int detailError = (int) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onDetailPageError(detailError);
                    break;

                case 5145:
                    List searchResults = (List) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onSearchResults(searchResults);
                    break;

                case 5146:
                    for (ListenerHub listener : listeners)
                        listener.onSearchFailed();
                    break;

                case 5147:
                    // 5101 calls a method of the same name with a Vector; here the argument is
                    // cast only to List.
                    List feeds = (List) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onFeedsLoaded(feeds);
                    break;

                case 5148:
                    for (ListenerHub listener : listeners)
                        listener.onFeedsFailed();
                    break;

                case 5150:
                    // Loaded and failed codes from 5150 to 5163 follow the same pair pattern, each
                    // handing the typed object or nothing to its callback.
                    BrokerRankEntry rankEntry = (BrokerRankEntry) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onBrokerRankEntryLoaded(rankEntry);
                    break;

                case 5151:
                    for (ListenerHub listener : listeners)
                        listener.onBrokerRankEntryFailed();
                    break;

                case 5152:
                    Group group = (Group) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onGroupLoaded(group);
                    break;

                case 5153:
                    for (ListenerHub listener : listeners)
                        listener.onGroupFailed();
                    break;

                case 5154:
                    EtfInfo etfInfo = (EtfInfo) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onEtfInfoLoaded(etfInfo);
                    break;

                case 5155:
                    for (ListenerHub listener : listeners)
                        listener.onEtfInfoFailed();
                    break;

                case 5156:
                    ItemList itemList = (ItemList) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onItemListLoaded(itemList);
                    break;

                case 5157:
                    for (ListenerHub listener : listeners)
                        listener.onItemListFailed();
                    break;

                case 5158:
                    Request2 detailRequest = (Request2) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onDetailRequestLoaded(detailRequest);
                    break;

                case 5159:
                    for (ListenerHub listener : listeners)
                        listener.onDetailRequestFailed();
                    break;

                case 5160:
                    ArticleItem article = (ArticleItem) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onArticleLoaded(article);
                    break;

                case 5161:
                    for (ListenerHub listener : listeners)
                        listener.onArticleFailed();
                    break;

                case 5162:
                    // Same ArticleItem class as 5160; only the code separates a first load from an
                    // update.
                    ArticleItem updatedArticle = (ArticleItem) msg.obj;
                    for (ListenerHub listener : listeners)
                        listener.onArticleUpdated(updatedArticle);
                    break;

                case 5163:
                    for (ListenerHub listener : listeners)
                        listener.onArticleUpdateFailed();
                    break;

                default:
                    // Codes without a case, including packet types 52 and 62 that postPacket
                    // forwards, reach the base Handler.handleMessage, which does nothing.
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Registers a listener and returns the service as its BrokerFacade. A listener already present
     * gets the facade back without a second add and without restarting the quote service. A new
     * one triggers resumeQuoteService after it is in the list, so any data pushed by the restart
     * can reach it.
     */
    public BrokerFacade attachListener(ListenerHub listener) {
        // contains uses equals, so a distinct object equal to one already registered counts as
        // present and is not added.
        if (true == listeners.contains(listener))
            return service;

        listeners.add(listener);
        service.resumeQuoteService();
        return service;
    }

    /**
     * Removing a listener that is not registered returns without touching the service; otherwise
     * it is removed before service.noOp is called. Messages already queued are delivered later
     * only to the listeners still in the list.
     */
    public void detachListener(ListenerHub listener) {
        if (false == listeners.contains(listener))
            return;
        listeners.remove(listener);
        service.noOp();
    }

    /**
     * Removes queued messages with the listed codes that have not been handled yet, whatever their
     * obj; a handleMessage call already running finishes normally. Listeners stay registered, so
     * later posts are delivered as usual.
     */
    public void clearPendingMessages() {
        handler.removeMessages(5001);
        handler.removeMessages(5002);
        handler.removeMessages(5003);
        handler.removeMessages(4);
        handler.removeMessages(51);
        handler.removeMessages(0);
        handler.removeMessages(6);
        handler.removeMessages(65);
        handler.removeMessages(2);
        handler.removeMessages(9);
        handler.removeMessages(1);
        handler.removeMessages(52);
        handler.removeMessages(53);
        handler.removeMessages(13);
        handler.removeMessages(15);
        handler.removeMessages(37);
        handler.removeMessages(41);
        handler.removeMessages(11);
        handler.removeMessages(59);
        handler.removeMessages(55);
        handler.removeMessages(17);
        handler.removeMessages(19);
        handler.removeMessages(21);
        handler.removeMessages(49);
        handler.removeMessages(67);
        handler.removeMessages(68);
        handler.removeMessages(70);
        handler.removeMessages(26);
        handler.removeMessages(28);
        handler.removeMessages(25);
        handler.removeMessages(31);
        handler.removeMessages(33);
        handler.removeMessages(35);
        handler.removeMessages(47);
        handler.removeMessages(57);
        handler.removeMessages(60);
        handler.removeMessages(62);
        handler.removeMessages(63);

        // The event codes below are not in numeric order; each removeMessages call is independent,
        // so the order of these calls has no effect.
        handler.removeMessages(5101);
        handler.removeMessages(5102);
        handler.removeMessages(5103);
        handler.removeMessages(5104);
        handler.removeMessages(5105);
        handler.removeMessages(5106);
        handler.removeMessages(5107);
        handler.removeMessages(5108);
        handler.removeMessages(5109);
        handler.removeMessages(5110);
        handler.removeMessages(5111);
        handler.removeMessages(5112);
        handler.removeMessages(5113);
        handler.removeMessages(5114);
        handler.removeMessages(5115);
        handler.removeMessages(5116);
        handler.removeMessages(5117);
        handler.removeMessages(5118);
        handler.removeMessages(5119);
        handler.removeMessages(5120);
        handler.removeMessages(5121);
        handler.removeMessages(5122);
        handler.removeMessages(5123);
        handler.removeMessages(5124);
        handler.removeMessages(5145);
        handler.removeMessages(5146);
        handler.removeMessages(5147);
        handler.removeMessages(5148);
        handler.removeMessages(5125);
        handler.removeMessages(5126);
        handler.removeMessages(5137);
        handler.removeMessages(5138);
        handler.removeMessages(5127);
        handler.removeMessages(5128);
        handler.removeMessages(5139);
        handler.removeMessages(5140);
        handler.removeMessages(5129);
        handler.removeMessages(5130);
        handler.removeMessages(5131);
        handler.removeMessages(5132);
        handler.removeMessages(5133);
        handler.removeMessages(5134);
        handler.removeMessages(5135);
        handler.removeMessages(5136);
        handler.removeMessages(5141);
        handler.removeMessages(5142);
        handler.removeMessages(5143);
        handler.removeMessages(5144);
        handler.removeMessages(5152);
        handler.removeMessages(5153);
        handler.removeMessages(5154);
        handler.removeMessages(5155);
        handler.removeMessages(5156);
        handler.removeMessages(5157);
        handler.removeMessages(5158);
        handler.removeMessages(5159);
        handler.removeMessages(5150);
        handler.removeMessages(5151);
        handler.removeMessages(5160);
        handler.removeMessages(5161);
        handler.removeMessages(5162);
        handler.removeMessages(5163);
        handler.removeMessages(5450);
    }

    /**
     * Queues only 5450 and 5451, copying arg1 and arg2 into the Message; any other code is dropped
     * without error, so an event sent here instead of to postWithObject never reaches listeners.
     */
    public void postWithArgs(int what, int arg1, int arg2) {
        switch(what) {
            case 5450:
            case 5451:
                handler.obtainMessage(what, arg1, arg2).sendToTarget();
                break;

            default:
        }
    }

    /**
     * Accepts 5001 to 5003 and 5101 to 5163 except 5149; every other code, including 5450 and
     * 5451, is dropped without error.
     */
    public void postWithObject(int what, Object obj) {
        switch(what) {
            case 5001:
            case 5002:
            case 5003:
            case 5101:
            case 5102:
            case 5103:
            case 5104:
            case 5105:
            case 5106:
            case 5107:
            case 5108:
            case 5109:
            case 5110:
            case 5111:
            case 5112:
            case 5113:
            case 5114:
            case 5115:
            case 5116:
            case 5117:
            case 5118:
            case 5119:
            case 5120:
            case 5121:
            case 5122:
            case 5123:
            case 5124:
            case 5125:
            case 5126:
            case 5127:
            case 5128:
            case 5129:
            case 5130:
            case 5131:
            case 5132:
            case 5133:
            case 5134:
            case 5135:
            case 5136:
            case 5137:
            case 5138:
            case 5139:
            case 5140:
            case 5141:
            case 5142:
            case 5143:
            case 5144:
            case 5145:
            case 5146:
            case 5147:
            case 5148:
            case 5150:
            case 5151:
            case 5152:
            case 5153:
            case 5154:
            case 5155:
            case 5156:
            case 5157:
            case 5158:
            case 5159:
            case 5160:
            case 5161:
            case 5162:
            case 5163:
                // A null obj becomes an empty message, so msg.obj is null in handleMessage: object
                // casts pass null on to listeners, while the int cases and the cases that read
                // result fields throw NullPointerException.
                if (null == obj)
                    handler.sendEmptyMessage(what);
                else
                    handler.obtainMessage(what, obj).sendToTarget();
                break;

            default:
                break;
        }
    }

    /**
     * Queues a packet under its own packetType, so that type must match the class the handler's
     * case casts to. Example: a SortedMapPacket with packetType 41 is cast back in case 41 and
     * given to onQuote on the Handler thread.
     */
    public void postPacket(BasePacket packet) {
        // A null packet is ignored rather than queued.
        if (null == packet)
            return;

        int packetType = packet.packetType;
        switch(packetType) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 6:
            case 9:
            case 11:
            case 13:
            case 15:
            case 17:
            case 19:
            case 21:
            case 25:
            case 26:
            case 28:
            case 31:
            case 33:
            case 35:
            case 37:
            case 41:
            case 47:
            case 49:
            case 51:
            case 52:
            case 53:
            case 55:
            case 57:
            case 59:
            case 60:
            case 62:
            case 63:
            case 65:
            case 67:
            case 68:
            case 70:
                // The Message holds the packet reference, so changes made to the packet before the
                // Handler runs are what listeners see.
                handler.obtainMessage(packetType, packet).sendToTarget();
                break;

            // Types not listed are dropped here and never reach handleMessage.
            default:
                break;
        }
    }
}
