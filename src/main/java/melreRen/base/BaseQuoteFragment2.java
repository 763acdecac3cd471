/*
 * Base fragment for quote and trade callbacks, and most of the callbacks are empty defaults for
 * subclasses to override. onServiceAttached stores the broker session and listener and builds a
 * QuoteRequestQueue over that session. After that, onReleased replays the queued requests before
 * onQuoteDataReady, and onQuoteCleared empties the queue before onQuoteRefresh. refreshAll
 * restarts the QuoteViewHost and then walks the child fragments, so nested fragments of this type
 * are restarted too. The presenter is paused in onPause and given the activity in onResume.
 */
package melreRen.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.protocol.IndexedSymbolPacket;
import com.midero.aBkManager.protocol.KeyedPacketList;
import com.midero.aBkManager.protocol.LoginPacket;
import com.midero.aBkManager.protocol.RawDataPacket;
import com.midero.aBkManager.protocol.SequencedPacket;
import com.midero.aBkManager.protocol.SortedMapPacket;
import com.midero.aBkManager.protocol.StatusPacket;
import com.midero.aBkManager.protocol.SymbolListRequest;
import com.midero.aBkManager.protocol.SymbolObjRequest;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.protocol.TimePacket;

import com.midero.aBkManager.subscription.BandMap;

import renvaTra.push.ListenerHub;
import renvaTra.trade.BrokerApi;
import renvaTra.trade.TradeActions;


import httpRequester.FDC.item.BrokerOverBSRankResult;
import httpRequester.FDC.item.FDCDailyNewsItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuoteFragment2 extends Fragment implements QuoteViewHost.QuoteCallback, ListenerHub {

    protected BrokerApi quoteSession;
    protected TradeActions quoteListener;
    /**
     * Null until onServiceAttached runs; onReleased and onQuoteCleared dereference it without a
     * check, so they throw NullPointerException if called before attachment.
     */
    protected QuoteRequestQueue quoteController = null;
    /**
     * Created during field initialization, with this fragment passed as both constructor
     * arguments.
     */
    protected QuoteViewHost presenter = new QuoteViewHost(this, this);

    public BaseQuoteFragment2() {
        super();
    }

    /**
     * Called from onReleased, after the queued requests have been replayed.
     */
    protected abstract void onQuoteDataReady();

    /**
     * Called from onDataUpdated with no other work around it.
     */
    protected abstract void onQuoteUpdated();

    /**
     * Called from onQuoteCleared, after the request queue has been emptied.
     */
    protected abstract void onQuoteRefresh();

    // Passes the refresh on to every live child fragment of the same base type.
    protected void notifyChildFragments() {
        // isAdded is checked once here before the fragment manager is read, and again inside the loop
        // for each child.
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        // Each null or empty check from here down ends the refresh without touching any child.
        if (fragmentManager == null) {
            return;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return;
        }
        if (fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            // Null entries and children flagged by isDetached or isRemoving are skipped.
            if (fragment == null || fragment.isDetached() || fragment.isRemoving()) {
                continue;
            }
            // isAdded is re-checked for every child because refreshing one child can run code that
            // changes this fragment's state before the next child is reached.
            if (isAdded() && fragment instanceof BaseQuoteFragment2) {
                BaseQuoteFragment2 taChartFragment = (BaseQuoteFragment2) fragment;
                // refreshAll restarts the child's presenter and then calls this method on the
                // child, so the whole nested tree is refreshed depth first, each parent before its
                // descendants.
                taChartFragment.refreshAll();
            }
        }
    }

    /**
     * The presenter is restarted before the children are visited, so this fragment always
     * refreshes ahead of any child it contains.
     */
    public void refreshAll() {
        presenter.restart();
        notifyChildFragments();
    }

    /**
     * Every callback from here through onConnectionChanged has an empty body and does nothing
     * unless a subclass overrides it.
     */
    @Override
    public void onPaused() {
    }

    @Override
    public void onDailyPage(int selected, ArrayList<FDCDailyNewsItem> data) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onDetailPage(int position, BrokerOverBSRankResult entry) {
    }

    @Override
    public void onAlertTriggered(StatusPacket packet) {
    }

    @Override
    public void onLoginResult(boolean result, String error) {
    }

    @Override
    public void onPositionUpdate(SequencedPacket position) {
    }

    @Override
    public void onAccountUpdate(SymbolPacket request) {
    }

    @Override
    public void onTradeFilled(byte type, String key) {
    }

    @Override
    public void onFundUpdate(SymbolListRequest packet) {
    }

    @Override
    public void onRankingUpdate(byte type, String name, ArrayList<Integer> values) {
    }

    @Override
    public void onHeartbeat(byte type, String code) {
    }

    @Override
    public void onStatusChange(byte type, String code, int status, byte marketStatus) {
    }

    @Override
    public void onVolumeUpdate(byte type, String code) {
    }

    @Override
    public void onDepthUpdate(byte type, String code) {
    }

    @Override
    public void onCodesUpdate(byte type, String topic, ArrayList<Integer> codes) {
    }

    @Override
    public void onMarginUpdate(byte type, BandMap map) {
    }

    @Override
    public void onQuote(SortedMapPacket packet) {
    }

    @Override
    public void onNoticeUpdate(RawDataPacket statusPairs) {
    }

    @Override
    public void onRiskAlert(SymbolObjRequest request) {
    }

    @Override
    public void onRiskUpdate(SymbolObjRequest packets) {
    }

    @Override
    public void onWatchlistUpdate(TimePacket packet) {
    }

    @Override
    public void onConnectionChanged(boolean state) {
    }

    /**
     * The order matters: the queued requests are replayed first, so onQuoteDataReady runs after
     * they have been sent again.
     */
    @Override
    public void onReleased() {
        quoteController.replayRequests();
        onQuoteDataReady();
    }

    /**
     * The queue is cleared before onQuoteRefresh, so the subclass refresh starts with no pending
     * requests.
     */
    @Override
    public void onQuoteCleared() {
        quoteController.clear();
        onQuoteRefresh();
    }

    @Override
    public void onDataUpdated() {
        onQuoteUpdated();
    }

    /**
     * The order, report, balance and price callbacks below are also empty defaults.
     */
    @Override
    public void onOrderAck(IndexedSymbolPacket reports) {
    }

    @Override
    public void onOrderReport(KeyedPacketList reports) {
    }

    @Override
    public void onBalanceUpdate(LoginPacket balance) {
    }

    @Override
    public void onPriceChange(byte type, String key, int price) {
    }

    /**
     * Each call replaces the session, the listener and the queue; the new QuoteRequestQueue is
     * built from the given session, and the previous queue is no longer referenced here.
     */
    @Override
    public void onServiceAttached(BrokerApi quotes, TradeActions b) {
        quoteSession = quotes;
        quoteListener = b;
        quoteController = new QuoteRequestQueue(quotes);
    }

    @Override
    public void onPause() {
        // Pauses the presenter after the superclass handling of onPause completes.
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands the presenter the value of getActivity after the superclass handling of onResume completes.
        presenter.attachContext(getActivity());
    }
}
