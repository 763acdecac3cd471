package melreRen.base;

import com.midero.aBkManager.subscription.BandMap;
import com.midero.aBkManager.protocol.IndexedSymbolPacket;
import com.midero.aBkManager.protocol.LoginPacket;
import com.midero.aBkManager.protocol.SequencedPacket;
import com.midero.aBkManager.protocol.KeyedPacketList;
import com.midero.aBkManager.protocol.SortedMapPacket;
import com.midero.aBkManager.protocol.StatusPacket;
import com.midero.aBkManager.protocol.SymbolListRequest;
import com.midero.aBkManager.protocol.StringListRequest;
import com.midero.aBkManager.protocol.SymbolObjRequest;
import com.midero.aBkManager.protocol.RawDataPacket;
import com.midero.aBkManager.protocol.TimePacket;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.protocol.CodePacket;

import httpRequester.FDC.item.BrokerOverBSRankResult;
import httpRequester.FDC.item.CbData;
import httpRequester.FDC.item.DividendResult;
import httpRequester.FDC.item.EtfInfo;
import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.FDCNewsItem;
import httpRequester.FDC.item.ForeignInvestorInfo;
import httpRequester.FDC.item.SupplyChain;
import httpRequester.FDC.item.detail.BrokerRankEntry;
import httpRequester.FDC.item.detail.BrokerRankList;
import httpRequester.FDC.item.detail.Group;
import httpRequester.FDC.item.detail.ItemList;

import renvaTra.push.ListenerHub;
import renvaTra.trade.BrokerApi;
import renvaTra.trade.TradeActions;

import app.stock.model.BrokerNetAmount;
import app.stock.model.CapitalStockAmount;
import stock.chip.data.ChipSummary;
import app.stock.model.InstitutionalNetAmount;
import httpRequester.FDC.item.ArticleItem;
import httpRequester.FDC.item.DividendEntry;
import stock.info.data.FinanceInfo;
import app.model.RatioInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base fragment that binds to the quote service and replays queued requests after reconnecting.
 */
public abstract class BaseQuoteFragment extends androidx.fragment.app.DialogFragment implements QuoteViewHost.QuoteCallback, ListenerHub {

    protected QuoteViewHost viewHost = null ;
    protected QuoteRequestQueue requestQueue = null;

    /**
     * The fragment is both the push listener and the quote callback for its host.
     */
    public BaseQuoteFragment() {
        viewHost = new QuoteViewHost(this, this);
    }

    /**
     * Pending requests are dropped on disconnect, so requests made before a drop are not replayed
     * unless they are made again.
     */
    @Override
    public void onQuoteCleared() {
        requestQueue.clear();
        clearViews();
    }

    abstract protected void onServiceReconnected();

    /**
     * Each attach makes a new, empty queue. On disconnect the api is null, so the queue becomes a
     * no-op until the next attach.
     */
    @Override
    public void onServiceAttached(BrokerApi api, TradeActions trade) {
        requestQueue = new QuoteRequestQueue(api);
    }

    /**
     * Queued requests are resent before subclasses do their own reconnect work, so they act on the
     * restored subscriptions. This needs onServiceAttached to have run first, or requestQueue is
     * null.
     */
    @Override
    public void onReleased() {
        requestQueue.replayRequests();
        onServiceReconnected();
    }

    @Override
    public void onDataUpdated() {
        refreshData();
    }

    protected abstract void clearViews();

    protected abstract void refreshData();

    /**
     * Starts the quote service with the current host context each time this lifecycle step runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        viewHost.attachContext(getActivity());
    }

    /**
     * Pauses the quote service after the superclass step. restart and attachContext start it
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        viewHost.pause();
    }

    /**
     * Empty defaults: subclasses override only the push events they handle.
     */
    @Override
    public void onSync() {}

    @Override
    public void onLoad() {}

    @Override
    public void onUnload() {}

    @Override
    public void onEnable() {}

    @Override
    public void onDisable() {}

    @Override
    public void onOrderAck(IndexedSymbolPacket packet) {}

    @Override
    public void onQuote(SortedMapPacket packet) {}

    @Override
    public void onReconnect() {}

    @Override
    public void onSuspend() {}

    @Override
    public void onDisconnect() {}

    @Override
    public void onIdle() {}

    @Override
    public void onClose() {}

    @Override
    public void onOpen() {}

    @Override
    public void onTimeout() {}

    @Override
    public void onError(String message) {}

    @Override
    public void onTradeFilled(byte market, String symbol) {}

    @Override
    public void onOrderReport(KeyedPacketList packet) {}

    @Override
    public void onAccountUpdate(SymbolPacket packet) {}

    @Override
    public void onMessage(CodePacket packet) {}

    @Override
    public void onBalanceUpdate(LoginPacket packet) {}

    @Override
    public void onPositionUpdate(SequencedPacket item) {}

    @Override
    public void onTickUpdate(byte market, String symbol) {}

    @Override
    public void onMarginUpdate(byte market, BandMap margin) {}

    @Override
    public void onDepthUpdate(byte market, String symbol) {}

    @Override
    public void onStatusChange(byte market, String symbol, int bsFlag, byte odFlag) {}

    @Override
    public void onFeedUpdated(Vector<InstitutionalNetAmount> amounts) {}

    @Override
    public void onReportsLoaded(Vector<BrokerNetAmount> amounts) {}

    @Override
    public void onCodesUpdate(byte market, String symbol, ArrayList<Integer> memberIds) {}

    @Override
    public void onVolumeUpdate(byte market, String symbol) {}

    @Override
    public void onPriceChange(byte market, String symbol, int unitNum) {}

    @Override
    public void onBookUpdate(byte market, String symbol) {}

    @Override
    public void onHeartbeat(byte market, String symbol) {}

    @Override
    public void onAlertTriggered(StatusPacket packet) {}

    @Override
    public void onRiskAlert(SymbolObjRequest request) {}

    @Override
    public void onRiskUpdate(SymbolObjRequest request) {}

    @Override
    public void onFundUpdate(SymbolListRequest request) {}

    @Override
    public void onAudio(RatioInfo info) {}

    @Override
    public void onNoticeUpdate(RawDataPacket packet) {}

    @Override
    public void onWatchlistUpdate(TimePacket packet) {}

    @Override
    public void onSearchResults(List<FDCNewsItem> result) {}

    @Override
    public void onDailyNews(int page, ArrayList<FDCDailyNewsItem> itemList) {}

    @Override
    public void onFinanceLoaded(FinanceInfo info) {}

    @Override
    public void onSearchDone() {}

    @Override
    public void onNewsListLoaded(List<FDCNewsItem> result) {}

    @Override
    public void onNewsTapped(ArticleItem item) {}

    @Override
    public void onBriefDone() {}

    @Override
    public void onLoginResult(boolean result, String message) {}

    @Override
    public void onConnectionChanged(boolean connected) {}

    @Override
    public void onAdsLoaded(Vector<CapitalStockAmount> amounts) {}

    @Override
    public void onImages(Vector<CapitalStockAmount> amounts) {}

    @Override
    public void onReceived(DividendEntry entry) {}

    @Override
    public void onCountChanged(int first, int second) {}

    @Override
    public void onRfiTapped(DividendResult result) {}

    @Override
    public void onChipSummaryLoaded(ChipSummary summary) {}

    @Override
    public void onItemsLoaded(List<Object> itemList) {}

    @Override
    public void onGroupLoaded(Group group) {}

    @Override
    public void onProgressChanged(int first, int second) {}

    @Override
    public void onDetailLoaded(EtfInfo info) {}

    @Override
    public void onListChanged(List<Object> itemList) {}

    @Override
    public void onTopicLoaded(CbData data) {}

    @Override
    public void onCategoryChanged(ItemList list) {}

    @Override
    public void onTags(ForeignInvestorInfo info) {}

    @Override
    public void onPageSelected(int selectedPos) {}

    @Override
    public void onLinksLoaded(SupplyChain chain) {}

    @Override
    public void onFilter() {}

    @Override
    public void onAlert() {}

    @Override
    public void onReset() {}

    @Override
    public void onSelectionChanged(BrokerRankEntry item) {}

    @Override
    public void onRefresh() {}

    @Override
    public void onPageEnd() {}

    @Override
    public void onSystemNotice(StringListRequest request) {}

    @Override
    public void onRetryStart() {}

    @Override
    public void onRefreshStart() {}

    @Override
    public void onRetry() {}

    @Override
    public void onDismissed() {}

    @Override
    public void onProgress(int progressIndex) {}

    @Override
    public void onEmptyResult() {}

    @Override
    public void onDetailPage(int refreshIndex, BrokerOverBSRankResult result) {}

    @Override
    public void onCount(int totalCount) {}

    @Override
    public void onReady() {}

    @Override
    public void onReportsPartial(Vector<BrokerNetAmount> amounts) {}

    @Override
    public void onSummaryLoaded(Vector<BrokerNetAmount> amounts) {}

    @Override
    public void onWait() {}

    @Override
    public void onPopup(DividendResult result) {}

    @Override
    public void onDailyPage(int selectedPage, ArrayList<FDCDailyNewsItem> itemList) {}

    @Override
    public void onFeedsLoaded(Vector<InstitutionalNetAmount> amounts) {}

    @Override
    public void onHeadlines() {}

    @Override
    public void onRankingUpdate(byte market, String symbol, ArrayList<Integer> codegroup) {}

    @Override
    public void onItemTapped(BrokerRankList items) {}

    @Override
    public void onCleared() {}

    @Override
    public void onRawLoaded(Vector<Object> items) {}

    @Override
    public void onFinish() {}


}
