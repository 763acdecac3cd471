/*
 * Abstract base activity that builds an order service client through a subclass factory and hands
 * it to an OrderController together with itself. It keeps the session the controller reports and
 * turns attach and detach events into subclass hooks.
 */
package torbeVex.base;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeListener;
import jaltaNo.TradeSession;

import melreRen.base.MBkActivity;


abstract class BaseOrderActivity2 extends MBkActivity
        implements OrderController.OrderView, TradeListener {

    protected OrderServiceClient orderManager = null;
    protected TradeSession orderService;

    public BaseOrderActivity2() {
        super();
        orderManager = createOrderManager();
        // The activity is passed as listener hub, as the trade listener the controller registers
        // with the client, and as the view it notifies.
        dataHelper = new OrderController(this, this, this, orderManager);
    }

    // creates the order service client handed to the controller
    protected abstract OrderServiceClient createOrderManager();

    @Override
    protected void releaseResources() {
        orderManager.release(this);
    }

    @Override
    public void onServiceAttached() {
        onOrderServiceConnected();
    }

    protected abstract void onOrderServiceConnected();

    @Override
    public void onServiceDetached() {
        onOrderServiceDisconnected();
    }

    protected abstract void onOrderServiceDisconnected();

    @Override
    public void setOnMBkOrderServiceInterface(TradeSession oos) {
        // The controller sets this before onServiceAttached and resets it to null after
        // onServiceDetached.
        this.orderService = oos;
    }

    public void onConnectionLost() {}
    public void onConnectionRestored() {}
    public void onSyncFinished() {}
    public void onRequestCancelled() {}
}
