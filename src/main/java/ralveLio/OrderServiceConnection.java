/*
 * Binding stores its result in the inherited bound flag, while reconnect and release start or stop
 * the service directly instead of binding.
 */
package ralveLio;

import android.content.Context;
import android.content.Intent;

import app.log.RdLog;

import jaltaNo.OrderServiceClient;

/**
 * Client that binds to, starts and stops MBkOrderService_EvlaNex specifically, not the base
 * service.
 */
public class OrderServiceConnection extends OrderServiceClient
{
	@Override
	public void connect(Context context)
	{
		if(context==null)
		{
			// A null context is logged and the call returns, leaving bound unchanged.
			RdLog.error("RDLOG","[MBkOrderServiceConnection][bindMBkOrderService] context NULL");
			return;
		}
		// BIND_AUTO_CREATE creates the service if it is not running, and bound is false when the
		// system refuses the binding.
		bound = context.bindService(new Intent(context, MBkOrderService_EvlaNex.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void reconnect(Context context)
	{
		context.startService(new Intent(context, MBkOrderService_EvlaNex.class));
	}

	@Override
	public void release(Context context)
	{
		context.stopService(new Intent(context, MBkOrderService_EvlaNex.class));
	}
}
