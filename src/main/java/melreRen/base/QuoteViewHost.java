/*
 * Connects a list of MBkView objects and a QuoteCallback to a BrokerServiceController that it
 * creates. On a ready broker it attaches services, asks for a data update and then attaches each
 * view. On loss it detaches the views first, clears quote state and finally passes null services.
 * pause, stop and restart use the context stored by attachContext or resume, which is null until
 * one of them runs.
 */
package melreRen.base;

import android.content.Context;

import renvaTra.BrokerServiceController;
import renvaTra.push.ListenerHub;
import renvaTra.trade.BrokerApi;
import renvaTra.trade.TradeActions;

import java.util.ArrayList;

public class QuoteViewHost implements BrokerServiceController.BrokerCallback {
    protected Context context = null;
    protected ArrayList<MBkView> views = new ArrayList<>();
    private BrokerServiceController quoteService;
    private QuoteCallback listener;

    public interface QuoteCallback {
        /**
         * 行情服務連線後更新資料
         */
        void onDataUpdated();

        /**
         *
         * BrokerService 連線後的初始化工作，斷線時參數為 null
         * @param api 行情服務
         * @param trade 交易服務
         */
        void onServiceAttached(BrokerApi api, TradeActions trade);

        /**
         * 在行情服務斷線並清除畫面之後執行
         */
        void onQuoteCleared();
    }
    public QuoteViewHost(ListenerHub client, QuoteCallback caller) {
        listener = caller;
        quoteService = new BrokerServiceController(client, this);
    }
    @Override
    public void onBrokerReady(BrokerApi api, TradeActions trade) {
        // Attaching comes before onDataUpdated so that a callback which builds state from the API
        // has it ready when data are refreshed.
        listener.onServiceAttached(api, trade);
        listener.onDataUpdated();
        for(MBkView p : views) {
            p.attach();
        }
    }

    @Override
    public void onBrokerLost() {
        for(MBkView p : views) {
            p.detach();
        }
        listener.onQuoteCleared();
        // Null services tell the callback the connection is gone, after views and queued data have
        // been cleared.
        listener.onServiceAttached(null, null);
    }
    public void attachContext(Context ctx) {
        context = ctx;
        quoteService.start(ctx);
    }
    /**
     * Pauses, starts the controller again with the stored context, then lets every registered view
     * reattach.
     */
    public void restart() {
        pause();
        attachContext(context);
        for(MBkView p : views) {
            p.reattach();
        }
    }
    public void addView(MBkView view){
        // Views are kept without duplicates by equals, so adding the same view twice has no
        // effect.
        if( true == views.contains(view))
            return;
        views.add(view);
    }

    public void resume(Context ctx) {
        this.context = ctx;
        quoteService.resume(ctx);
    }

    public void stop() {
        app.log.RdLog.info("RDLOG", "====================== Quote Service stop ======================");
        quoteService.stop(this.context);
    }
    public void pause() {
        quoteService.pause(this.context);
    }
}
