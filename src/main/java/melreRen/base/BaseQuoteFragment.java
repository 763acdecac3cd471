/*
 * Gives dialog fragments a quote-service lifecycle. The constructor creates a QuoteViewHost with
 * this fragment as both its push listener and its QuoteCallback; onResume hands the activity to
 * the host to start the service, and onPause pauses it. When the host reports a ready broker,
 * onServiceAttached builds a fresh QuoteRequestQueue around the API, and then onDataUpdated calls
 * refreshData, so subclasses have the queue before they refresh. When the link is lost,
 * onQuoteCleared empties the queue and clears views before the host attaches null services.
 * onReleased replays queued requests and then calls the subclass hook.
 */
package melreRen.base;

import com.midero.aBkManager.subscription.BandMap;
import com.midero.aBkManager.protocol.IndexedSymbolPacket;
import com.midero.aBkManager.protocol.LoginPacket;
import com.midero.aBkManager.protocol.SequencedPacket;
import com.midero.aBkManager.protocol.KeyedPacketList;
import com.midero.aBkManager.protocol.SortedMapPacket;
import com.midero.aBkManager.protocol.StatusPacket;
import com.midero.aBkManager.protocol.SymbolListRequest;
import com.midero.aBkManager.protocol.SymbolObjRequest;
import com.midero.aBkManager.protocol.RawDataPacket;
import com.midero.aBkManager.protocol.TimePacket;
import com.midero.aBkManager.protocol.SymbolPacket;

import httpRequester.FDC.item.BrokerOverBSRankResult;
import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.detail.Group;

import renvaTra.push.ListenerHub;
import renvaTra.trade.BrokerApi;
import renvaTra.trade.TradeActions;


import java.util.ArrayList;

/**
 * Base fragment that binds to the quote service and replays queued requests after reconnecting.
 */
public abstract class BaseQuoteFragment extends androidx.fragment.app.DialogFragment implements QuoteViewHost.QuoteCallback, ListenerHub {

    /**
     * Created once per fragment in the constructor; it owns the controller and reports connection
     * changes back through this fragment's QuoteCallback methods.
     */
    protected QuoteViewHost viewHost = null ;
    /**
     * Null until the host first reports a ready broker. It is replaced on each attach, and on loss
     * by a queue with a null service whose methods then return early.
     */
    protected QuoteRequestQueue requestQueue = null;

    public BaseQuoteFragment() {
        viewHost = new QuoteViewHost(this, this);
    }

    @Override
    public void onQuoteCleared() {
        requestQueue.clear();
        clearViews();
    }

    abstract protected void onServiceReconnected();

    @Override
    public void onServiceAttached(BrokerApi api, TradeActions trade) {
        requestQueue = new QuoteRequestQueue(api);
    }

    @Override
    public void onReleased() {
        // Replay comes first so that requests recorded while data were unavailable are re-sent
        // before the subclass reacts to the reconnect; replay also empties the queue.
        requestQueue.replayRequests();
        onServiceReconnected();
    }

    @Override
    public void onDataUpdated() {
        refreshData();
    }

    protected abstract void clearViews();

    protected abstract void refreshData();

    @Override
    public void onResume() {
        super.onResume();
        viewHost.attachContext(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        viewHost.pause();
    }

    /**
     * The push callbacks from here to the end are empty, so subclasses override only those they
     * handle.
     */
    @Override
    public void onOrderAck(IndexedSymbolPacket packet) {}

    @Override
    public void onQuote(SortedMapPacket packet) {}

    @Override
    public void onTradeFilled(byte market, String symbol) {}

    @Override
    public void onOrderReport(KeyedPacketList packet) {}

    @Override
    public void onAccountUpdate(SymbolPacket packet) {}

    @Override
    public void onBalanceUpdate(LoginPacket packet) {}

    @Override
    public void onPositionUpdate(SequencedPacket item) {}

    @Override
    public void onMarginUpdate(byte market, BandMap margin) {}

    @Override
    public void onDepthUpdate(byte market, String symbol) {}

    @Override
    public void onStatusChange(byte market, String symbol, int bsFlag, byte odFlag) {}

    @Override
    public void onCodesUpdate(byte market, String symbol, ArrayList<Integer> memberIds) {}

    @Override
    public void onVolumeUpdate(byte market, String symbol) {}

    @Override
    public void onPriceChange(byte market, String symbol, int unitNum) {}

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
    public void onNoticeUpdate(RawDataPacket packet) {}

    @Override
    public void onWatchlistUpdate(TimePacket packet) {}

    @Override
    public void onLoginResult(boolean result, String message) {}

    @Override
    public void onConnectionChanged(boolean connected) {}

    @Override
    public void onGroupLoaded(Group group) {}

    @Override
    public void onDetailPage(int refreshIndex, BrokerOverBSRankResult result) {}

    @Override
    public void onReady() {}

    @Override
    public void onDailyPage(int selectedPage, ArrayList<FDCDailyNewsItem> itemList) {}

    @Override
    public void onRankingUpdate(byte market, String symbol, ArrayList<Integer> codegroup) {}


}
