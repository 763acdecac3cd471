/*
 * On creation, runs the base setup, assigns an event binder and kernel config built on this
 * service, then initializes request types.
 */
package ralveLio;

import jaltaNo.MBkOrderService;
import jaltaNo.OrderEventBinder;

import telbeVik.endpoints.KernelConfig;

public class MBkOrderService_EvlaNex extends MBkOrderService
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		listener = new OrderEventBinder(this);

		kernel = new KernelConfig(this);

		initRequestTypes();
	}
}
