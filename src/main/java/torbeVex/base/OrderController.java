/*
 * Ties an order service client to the quote view host life cycle: attachContext, resume, pause and
 * stop drive connect, reconnect, disconnect and release. The client's connected and disconnected
 * callbacks push the session into the view. Each client call is skipped when no client was given.
 */
package torbeVex.base;

import android.content.Context;

import app.log.RdLog;

import jaltaNo.OrderServiceClient;
import jaltaNo.OrderServiceClient.ServiceCallback;
import jaltaNo.TradeListener;
import jaltaNo.TradeSession;

import melreRen.base.QuoteViewHost;

import renvaTra.push.ListenerHub;

public class OrderController extends QuoteViewHost
        implements ServiceCallback {

    private OrderView view;
    private OrderServiceClient service;
    OrderController(ListenerHub hub, TradeListener listener,
                           OrderView view, OrderServiceClient service) {
        super(hub,view);
        this.view = view;
        this.service = service;
        if (service != null) {
            // Registers the trade listener and this controller as the callback that receives
            // onConnected and onDisconnected.
            service.setup(listener,this);
        }
    }

    @Override
    public void onConnected(TradeSession session) {
        view.setOnMBkOrderServiceInterface(session);
        view.onServiceAttached();
        // Calls the base implementation directly, because the override below would only connect
        // again; it uses the context stored before connecting.
        super.attachContext(context);
    }

    @Override
    public void onDisconnected() {
        super.pause();
        view.onServiceDetached();
        view.setOnMBkOrderServiceInterface(null);
    }

    @Override
    public void attachContext(Context ctx) {
        context = ctx;
        if (service != null) {
            service.connect(ctx);
        }
    }

    @Override
    public void resume(Context ctx) {
        super.resume(ctx);
        this.context = ctx;
        if (service != null) {
            service.reconnect(ctx);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (service != null) {
            RdLog.info("RDLOG", "====================== Order Service stop ======================");
            service.release(context);
        }
    }

    @Override
    public void pause() {
        // Only disconnects; the base pause runs later in onDisconnected, once the client reports
        // the link is down.
        if (service != null) {
            service.disconnect(context);
        }
    }

    public interface OrderView extends QuoteCallback {
        void setOnMBkOrderServiceInterface(TradeSession service);

        void onServiceAttached();

        void onServiceDetached();
    }

}
