/*
 * Connects a TradeListener to a bound order service. setup stores the listener and the callback,
 * and a subclass's connect binds using the connection field. onServiceConnected then casts the
 * binder to OrderEventBinder, registers the listener and passes the returned TradeSession to the
 * callback. disconnect reverses this: it notifies the callback, unregisters the listener, drops
 * the session and unbinds while bound is set.
 */
package jaltaNo;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import app.log.RdLog;

abstract public class OrderServiceClient {
    private OrderEventBinder service;
    private TradeListener request;
    private TradeSession session;
    private ServiceCallback listener;

    public interface ServiceCallback {
        public void onConnected(TradeSession session);

        public void onDisconnected();
    }

    public abstract void connect(Context ctx);

    /**
     * setup must run before this and before any bind, since listener and request are used without
     * null checks here and in onServiceConnected.
     */
    public void disconnect(Context ctx) {
        if (null != service) {
            this.listener.onDisconnected();
            this.service.unregisterListener(this.request);
            this.service = null;
            this.session = null;
        }
        // Unbinding happens only while bound is true, so code that binds with connection must also
        // set bound.
        if (bound) { // Detach our existing connection.
            ctx.unbindService(connection);
            bound = false;
        }
    }

    public abstract void reconnect(Context ctx);

    public abstract void release(Context ctx);

    public void setup(TradeListener handler, ServiceCallback callback) {
        this.request = handler;
        this.listener = callback;
    }

    protected boolean bound = false;
    protected ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service_) {
            RdLog.debug("MBkOrderServiceConnection", " onServiceConnected( " + request.toString() + " )");
            // The service runs in-process: register the listener on its binder and hand the session to the callback.
            service = (OrderEventBinder) service_;
            session = service.registerListener(request);
            listener.onConnected(session);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };
}
