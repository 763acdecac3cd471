package torbeVex.base.order;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;


/**
 * Base for order screens that hold a trade session. Subclasses supply the client through
 * createPresenter and react to the session through onSessionReady and onSessionLost. Every
 * TradeListener callback is a no-op default, so a subclass overrides only the events it handles
 * and the rest are ignored.
 */
public abstract class BaseOrderFragment2 extends Fragment implements jaltaNo.TradeListener {

    /**
     * Set when the client reports a connection and cleared when it reports a disconnect. It is
     * null before the first onConnected, and again after each onDisconnected, so code outside
     * onSessionReady must check for null before use.
     */
    protected jaltaNo.TradeSession model;

    /**
     * Kept in a field so the same callback instance is passed to setup once and serves every later
     * connect and disconnect.
     */
    private jaltaNo.OrderServiceClient.ServiceCallback sessionListener = new jaltaNo.OrderServiceClient.ServiceCallback() {
        @Override
        public void onConnected(jaltaNo.TradeSession session) {
            // Assigned before onSessionReady so the subclass hook can already read model.
            model = session;
            onSessionReady();
        }

        @Override
        public void onDisconnected() {
            // Runs before model is cleared so onSessionLost can still reach the ending session;
            // swapping these two lines would hand the hook a null model.
            onSessionLost();
            model = null;
        }
    };

    // presenter logic implementations //

    private jaltaNo.OrderServiceClient presenter = null;

    /**
     * Builds the client once per fragment instance; if this method runs again, the null check
     * keeps the existing client and its registration.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (presenter == null) {
            presenter = createPresenter();
            // Registers this fragment as the TradeListener together with the session callback, so
            // both event streams reach the same object.
            presenter.setup(this, sessionListener);
        }
    }

    /**
     * Dereferences presenter with no null check, so it relies on onStart having run first for this
     * instance.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Connect and disconnect are paired with onResume and onPause and both use the same getActivity() value, so
        // the client is handed the same context on both sides of the pair.
        presenter.disconnect(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each call to onResume issues a new connect, so the client may be connected and disconnected
        // many times over the fragment's life while setup happens only once.
        presenter.connect(getActivity());
    }

    /**
     * Called at most once per instance, from onStart, and must not return null since setup is called on
     * the result straight away.
     */
    protected abstract jaltaNo.OrderServiceClient createPresenter();

    /**
     * Called from the client's onConnected callback after model is set.
     */
    protected abstract void onSessionReady();

    /**
     * Called from the client's onDisconnected callback while model still holds the old session;
     * model is null once this returns.
     */
    protected abstract void onSessionLost();

    // --- TradeListener implementations --- //

    public void onEnd() {

    }

    public void onTimeout() {

    }

    public void onStopped() {

    }

    public void onCompleted() {

    }

    public void onDataReady() {

    }

    public void onSwitch() {

    }

    public void onReady() {

    }

    public void onLoginDone() {

    }

}
