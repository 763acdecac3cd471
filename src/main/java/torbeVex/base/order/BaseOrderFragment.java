package torbeVex.base.order;

import java.util.ArrayList;


/**
 * Base for fragments that trade through an order service. It holds the service session only while
 * the service is connected. Subclasses implement the three abstract hooks. Every listener callback
 * is a no-op here, so a subclass overrides only the events it cares about.
 */
public abstract class BaseOrderFragment extends androidx.fragment.app.DialogFragment implements jaltaNo.TradeListener {

    /**
     * Non-null only between onConnected and onDisconnected. Code that runs outside
     * onOrderSessionReady must null-check it before use.
     */
    protected jaltaNo.TradeSession orderSession;
    /**
     * Kept in a field so the same callback instance is the one handed to setup in onStart for the life
     * of the fragment.
     */
    private jaltaNo.OrderServiceClient.ServiceCallback serviceListener = new jaltaNo.OrderServiceClient.ServiceCallback() {

        @Override
        public void onConnected(jaltaNo.TradeSession hSession) {
            // Assigned before the hook runs so onOrderSessionReady can already use orderSession.
            orderSession = hSession;
            onOrderSessionReady();
        }

        @Override
        public void onDisconnected() {
            // The hook runs before the field is cleared, so a subclass can still reach the old
            // session to tidy up. Swapping these two lines would hand the hook a null session.
            onOrderSessionLost();
            orderSession = null;
        }
    };
    /**
     * Null until onStart runs. onPause and onResume dereference it without a check, so onStart must have run on this
     * instance before either of them, or they throw NullPointerException.
     */
    private jaltaNo.OrderServiceClient orderService = null;

    /**
     * Called from onConnected right after orderSession is set, so the session is non-null for the
     * whole call.
     */
    protected abstract void onOrderSessionReady();

    /**
     * Called from onDisconnected while orderSession still holds the session that is going away.
     * The field becomes null as soon as this returns.
     */
    protected abstract void onOrderSessionLost();

    /**
     * Called at most once per fragment instance because of the null guard in onStart. The client it
     * returns is kept and reused for every later connect and disconnect.
     */
    protected abstract jaltaNo.OrderServiceClient createOrderService();

    @Override
    public void onPause() {
        super.onPause();
        // Runs after the superclass step. It relies on orderService having been set in onStart, because
        // there is no null check here.
        orderService.disconnect(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the disconnect in onPause and passes the same kind of argument, getActivity(). It also assumes
        // orderService is non-null.
        orderService.connect(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The service client is created and bound only once per fragment instance.
        if (orderService == null) {
            orderService = createOrderService();
            // Registers this fragment as the trade listener and serviceListener for connection
            // changes. Because of the guard above, this never runs twice on the same instance, so
            // the callbacks are not registered again.
            orderService.setup(this, serviceListener);
        }
    }

    // Default no-op implementations of the listener callbacks.

    public void onSwitch() {

    }

    public void onBillReceived(telbeVik.format.SBillTable.BillTableResult result) {

    }

    public void onEnd() {

    }

    public void onPushInventory(telbeVik.format.SInventory.SInventoryResponse response) {

    }

    public void onNetworkLost() {

    }

    public void onReset() {

    }

    public void onCheckpoint() {

    }

    public void onPushOrder(telbeVik.format.PushSOrder.PushSOrderResBase order) {

    }

    public void onTransactionReport(telbeVik.format.STransaction.STransactionResponse response) {

    }

    /**
     * Separate from onDisconnected in serviceListener. This no-op does not clear orderSession;
     * only onDisconnected does.
     */
    public void onRealizedReport(telbeVik.format.SRealized.RealizedResultBase result) {

    }

    public void onOrderList(telbeVik.format.SOrder.SOrderResponse response) {

    }

}
