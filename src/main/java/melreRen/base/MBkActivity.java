/*
 * Base activity for screens that receive quote and push callbacks through a QuoteViewHost built on
 * itself. Every instance is kept in one static list so that shared teardown runs only when the
 * last one is destroyed. onCreate registers with the helper and joins the list, onResume
 * re-registers and reapplies screen scaling, onPause pauses the helper, and onDestroy leaves the
 * list. Most callbacks are empty hooks for subclasses. onServiceAttached builds the request queue
 * that onQuoteCleared and onPaused use before they hand off to abstract hooks.
 */
package melreRen.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.event.base.RatioScaleAdapter;
import app.event.base.ScaleAdapter;


import com.midero.aBkManager.dataobj.symbolcache.SymbolDatabaseManager;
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

import httpRequester.FDC.item.FDCDailyNewsItem;

import renvaTra.push.ListenerHub;
import renvaTra.trade.BrokerApi;
import renvaTra.trade.TradeActions;

import java.util.ArrayList;

public abstract class MBkActivity extends AppCompatActivity implements QuoteViewHost.QuoteCallback, ListenerHub
{
    /**
     * Static and shared by every subclass: onCreate adds an instance, onDestroy removes it, and
     * exitApplication finishes whatever is still listed.
     */
    private static ArrayList<MBkActivity> activities = new ArrayList<MBkActivity>();
    /**
     * Null until onServiceAttached runs, and onQuoteCleared and onPaused dereference it, so both
     * rely on the service having attached first.
     */
    protected QuoteRequestQueue tradeController = null;

    /**
     * Built during field initialization with this activity in both roles, so it already exists
     * when onCreate calls registerHandler.
     */
    protected QuoteViewHost dataHelper = new QuoteViewHost(this, this);

    protected TradeActions connection;

    /**
     * Both scale adapters are rebuilt, ScaleAdapter first, only when ScaleAdapter reports that the
     * screen changed for this activity; otherwise nothing is redone.
     */
    private void applyScreenSettings()
    {
        if(true == ScaleAdapter.getInstance(MBkActivity.this).isScreenChanged(this))
        {
            ScaleAdapter.getInstance(MBkActivity.this).initialize(MBkActivity.this);
            RatioScaleAdapter.getRatioInstance(MBkActivity.this).initialize(MBkActivity.this);
        }
    }

    /**
     * Called from both onCreate and onResume, so on a first start resume runs twice on the helper.
     */
    private void registerHandler()
    {
        dataHelper.resume(this);
    }

    @Override
    public void onReleased()
    {

    }

    @Override
    public void onMarginUpdate(byte tableType, BandMap data)
    {

    }

    @Override
    public void onServiceAttached(BrokerApi api, TradeActions handle)
    {
        // The handle stays available to subclasses, and each attach replaces the queue with a
        // fresh one built on the new api.
        this.connection = handle;
        tradeController = new QuoteRequestQueue(api);
    }

    @Override
    public void onQuoteCleared()
    {
        // The queue is emptied before the hook runs, so the subclass reloads starting from an
        // empty queue.
        tradeController.clear();
        onQuoteReloaded();
    }

    @Override
    public void onQuote(SortedMapPacket map)
    {

    }

    @Override
    public void onPositionUpdate(SequencedPacket packet)
    {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        int newOrientation = newConfig.orientation;

        // Runs on every configuration change; whether anything is rebuilt is left to
        // isScreenChanged.
        applyScreenSettings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        registerHandler();
        // Joins the list after registering, which onDestroy balances by removing the entry.
        activities.add(MBkActivity.this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (activities.contains(MBkActivity.this))
        {
            activities.remove(MBkActivity.this);
        }

        // Only the last destroyed activity runs the shared teardown. For example, with two open,
        // destroying the first leaves size 1 and skips this block; destroying the second makes it
        // 0, so that one releases its resources, stops its own helper and closes every symbol
        // database.
        if (activities.size() == 0)
        {
            releaseResources();
            dataHelper.stop();
            SymbolDatabaseManager.getInstance().closeAll();
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Balanced by onResume, which re-registers and attaches the context again.
        dataHelper.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        registerHandler();
        // The helper is resumed and given this context before screen scaling is reapplied.
        dataHelper.attachContext(this);
        applyScreenSettings();
    }

    /**
     * The view is added to this activity's own helper rather than a shared one.
     */
    protected void attachViewHelper(MBkView view)
    {
        dataHelper.addView(view);
    }

    @Override
    public void onCodesUpdate(byte market, String symbol, ArrayList<Integer> details)
    {

    }

    @Override
    public void onTradeFilled(byte market, String symbol)
    {

    }

    @Override
    public void onPriceChange(byte market, String symbol, int time)
    {

    }

    @Override
    public void onVolumeUpdate(byte market, String symbol)
    {

    }

    @Override
    public void onDepthUpdate(byte market, String symbol)
    {

    }

    @Override
    public void onRankingUpdate(byte market, String symbol, ArrayList<Integer> ranks)
    {

    }

    @Override
    public void onStatusChange(byte market, String symbol, int type, byte category)
    {

    }

    @Override
    public void onAlertTriggered(StatusPacket packet)
    {

    }

    @Override
    public void onFundUpdate(SymbolListRequest packet)
    {

    }

    @Override
    public void onRiskUpdate(SymbolObjRequest packet)
    {

    }

    @Override
    public void onAccountUpdate(SymbolPacket packet)
    {

    }

    @Override
    public void onOrderReport(KeyedPacketList packet)
    {

    }

    @Override
    public void onRiskAlert(SymbolObjRequest packet)
    {

    }

    @Override
    public void onOrderAck(IndexedSymbolPacket packet)
    {

    }

    @Override
    public void onBalanceUpdate(LoginPacket packet)
    {

    }

    @Override
    public void onConnectionChanged(boolean connected)
    {

    }

    @Override
    public void onHeartbeat(byte market, String symbol)
    {

    }

    @Override
    public void onNoticeUpdate(RawDataPacket packet)
    {

    }

    @Override
    public void onLoginResult(boolean verified, String errMsg)
    {

    }

    @Override
    public void onWatchlistUpdate(TimePacket packet)
    {

    }

    /**
     * Called right after the request queue has been cleared.
     */
    protected abstract void onQuoteReloaded();

    protected abstract void onNewsUpdated();

    /**
     * Called after the queued requests have been replayed in onPaused.
     */
    protected abstract void onDisconnected3();

    /**
     * Called from onDestroy only when no tracked activity remains.
     */
    protected abstract void releaseResources();

    /**
     * Stops the helper, finishes each tracked activity from newest to oldest, then ends the
     * process with System.exit.
     */
    protected void exitApplication()
    {
        dataHelper.stop();
        for (int i = activities.size() - 1; i >= 0; i--)
        {
            Activity c = activities.get(i);
            if (c != null)
                c.finish();
        }
        System.exit(0);
    }

    @Override
    public void onPaused()
    {
        // Queued requests are replayed before the subclass hook, which again needs
        // onServiceAttached to have run.
        tradeController.replayRequests();
        onDisconnected3();
    }

    @Override
    public void onDailyPage(int pageCount, ArrayList<FDCDailyNewsItem> newsItems)
    {

    }

    @Override
    public void onReady()
    {

    }

    @Override
    public void onDataUpdated()
    {
        // A data update reaches subclasses only as onNewsUpdated.
        onNewsUpdated();
    }

}
