/*
 * LinearLayout counterpart of MBkActivity: each view owns its own QuoteViewHost and builds its own
 * request queue when the service attaches. attach and detach flip a flag so that repeated calls do
 * nothing, and reattach forces a restart. Push callbacks are empty hooks. Cleared quotes, pauses
 * and data updates are forwarded to abstract hooks after queue work where needed.
 */
package melreRen.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;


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

public abstract class MBkView extends LinearLayout implements QuoteViewHost.QuoteCallback, ListenerHub
{
	/**
	 * Null until onServiceAttached; onQuoteCleared and onPaused dereference it.
	 */
	protected QuoteRequestQueue controller = null;
	protected QuoteViewHost subscriber = new QuoteViewHost(this, this);
	/**
	 * Guards attach and detach: a second attach returns early, and detach pauses the host only
	 * when the flag is set.
	 */
	private boolean attached = false;

	public MBkView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MBkView(Context context)
	{
		super(context);
	}

    @Override
    public void onServiceAttached(BrokerApi api, TradeActions handle)
    {
		// Unlike the activity, the TradeActions handle is not kept; only the api is wrapped.
		controller = new QuoteRequestQueue(api);
    }

    @Override
    public void onQuote(SortedMapPacket map)
    {

    }

    @Override
    public void onPositionUpdate(SequencedPacket packet)
    {

    }

    /**
     * Attaches the host to this view's context only on the first call after construction or after
     * a detach.
     */
    public void attach()
    {
        if(true == attached)
        {
            return;
        }

        attached = true;
        subscriber.attachContext(getContext());
    }

    public void detach()
    {
        if(false == attached)
        {
            return;
        }

        attached = false;
        subscriber.pause();
    }

    /**
     * Skips the flag check, so it restarts the host even when already attached, and it calls
     * restart rather than attachContext.
     */
    public void reattach()
    {
        attached = true;
        subscriber.restart();
    }

    @Override
    public void onQuoteCleared()
    {
        // The queue is cleared before the reload hook runs.
        controller.clear();
        onQuoteReloaded();
    }

    protected abstract void onQuoteReloaded();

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

	@Override
	public void onPaused()
	{
		// Queued requests are replayed first, then the subclass is told through onDisconnected2.
		controller.replayRequests();
		onDisconnected2();
	}

	protected abstract void onDisconnected2();

	@Override
	public void onReleased()
	{

	}

	@Override
	public void onDataUpdated()
	{
		onNewsUpdated();
	}

	protected abstract void onNewsUpdated();

	@Override
	public void onDailyPage(int pageCount, ArrayList<FDCDailyNewsItem> newsItems)
	{

	}

	@Override
	public void onReady()
	{

	}

	@Override
	public void onMarginUpdate(byte tableType, BandMap data)
	{

	}

}
