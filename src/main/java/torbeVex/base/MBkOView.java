package torbeVex.base;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeListener;
import jaltaNo.TradeSession;

import melreRen.base.MBkView;


/**
 * Base view for order screens: it owns the service client and forwards service attach and detach
 * to subclasses. Every OrderView callback is given an empty body here and every TradeListener
 * callback is a no-op default, so subclasses override only the events they need.
 */
abstract class MBkOView extends MBkView implements OrderController.OrderView, TradeListener
{
	/**
	 * Stays null until the constructor fills it from createOrderServiceConnection.
	 */
	protected OrderServiceClient orderServiceConnection = null;
	/**
	 * Null until setOnMBkOrderServiceInterface is called, so subclasses must check before use.
	 */
	protected TradeSession orderServiceInterface;

	public MBkOView(Context context, AttributeSet abs)
	{
		super(context, abs);

		if(0==0)
		{
			// The condition is always true, so the client is always created here.
			orderServiceConnection = createOrderServiceConnection();
		}

		// The view is passed as both the order view and the trade listener.
		// createOrderServiceConnection runs during construction, before subclass fields are
		// initialised, so overrides must not depend on them.
		subscriber = new OrderController(this, this, this, orderServiceConnection);
	}

	/**
	 * Called from the constructor; the result is handed to OrderController, so returning null
	 * gives it no client.
	 */
	protected abstract OrderServiceClient createOrderServiceConnection();

	/**
	 * Maps the controller's attach callback onto the subclass hook.
	 */
	@Override
	public void onServiceAttached()
	{
		onOrderServiceBound();
	}

	@Override
	public void onServiceDetached()
	{
		onOrderServiceUnbound();
	}

	/**
	 * Called once the order service is attached; a subclass can start requests here.
	 */
	protected abstract void onOrderServiceBound();

	/**
	 * Called once the service detaches; a subclass should stop using the service here.
	 */
	protected abstract void onOrderServiceUnbound();

	public void onConnectionLost(){}

	public void onCancelled(){}

	@Override
	public void onReady(){}

	public void onLoginDone(){}

	public void onClose(){}

	public void onSessionStarted(){}

	public void onEnd(){}

	public void onTimeout(){}

	public void onRefresh(){}

	/**
	 * This is the only place orderServiceInterface is set; a later call replaces the earlier
	 * session.
	 */
	@Override
	public void setOnMBkOrderServiceInterface(TradeSession orderServiceInterface)
	{
		this.orderServiceInterface = orderServiceInterface;
	}

	public void onEnable(){}

}
