/*
 * Wraps an Android bound-service connection so the owner of a ListenerHub can follow MBkService.
 * Two flags are kept apart on purpose: binder records that the service is connected, and bound
 * records that a bind request is held; pause tears each one down on its own.
 */
package renvaTra;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.log.RdLog;

import renvaTra.push.ListenerHub;
import renvaTra.trade.BrokerApi;
import renvaTra.trade.BrokerFacade;
import renvaTra.trade.TradeActions;

/**
 * Binds MBkService for one ListenerHub: start binds, resume starts the service, pause unbinds and
 * stop stops it. Once bound the client is attached to the BrokerBinder and the callback gets the
 * service as BrokerApi and TradeActions; before unbinding the callback hears onBrokerLost.
 */
public class BrokerServiceController {
    private ListenerHub client;
    private BrokerCallback callback;
    /**
     * Non-null only between onServiceConnected and either onServiceDisconnected or pause; pause
     * uses it to decide whether a listener must still be detached.
     */
    private BrokerBinder binder = null;
    /**
     * True while a bindService call has succeeded and unbindService has not yet run; it stays true
     * after onServiceDisconnected, because the binding itself is still held.
     */
    private boolean bound = false;

    public interface BrokerCallback {
        void onBrokerReady(BrokerApi api, TradeActions trade);

        void onBrokerLost();
    }

    public BrokerServiceController(ListenerHub client, BrokerCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            binder = (BrokerBinder) service;
            BrokerFacade facade = binder.attachListener(client);
            callback.onBrokerReady(facade, facade);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            binder = null;
            callback.onBrokerLost();
        }
    };

    public void start(Context ctx) {
        if (ctx == null) {
            RdLog.error("RDLOG", "[BrokerServiceController][start] context NULL");
            return;
        }
        if (bound)
            return;
        // A failed bindService leaves bound false, so a later start tries to bind again.
        bound = ctx.bindService(new Intent(ctx, MBkService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void resume(Context ctx) {
        ctx.startService(new Intent(ctx, MBkService.class));
    }

    public void pause(Context ctx) {
        if (null != binder) {
            // The callback hears the loss before the listener is detached from the binder.
            callback.onBrokerLost();
            binder.detachListener(client);
            binder = null;
        }
        if (bound) {
            ctx.unbindService(connection);
            bound = false;
        }
    }

    public void stop(Context ctx) {
        pause(ctx);
        ctx.stopService(new Intent(ctx, MBkService.class));
    }
}
