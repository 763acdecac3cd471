/*
 * Waits for one symbol's quote to become ready while a progress bar shows, and gives up after a
 * countdown. bindSource must supply the data source and callback first. onQuoteUpdated copies the
 * symbol ids and category, registers the symbol, caches its quote object and posts countdownTask.
 * Each code or ranking update for that symbol re-checks readiness; if the quote is ready while
 * seconds remain, the countdown is removed and callback.onDataReady gets the category. If the
 * countdown reaches zero first, showTimeout replaces the progress bar with a message and
 * callback.onTimeout gets the category.
 */
package app.quote.overview;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.ui.ids.LayoutIds;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.LoginPacket;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;

public class QuoteTimeoutFragment extends OverviewFragmentBase
{

    /**
     * Category read from the data source in onQuoteUpdated and passed back unchanged to both
     * callback methods.
     */
    private int quoteCategory = 0;
    private byte serviceId = 0;
    /**
     * Empty until onQuoteUpdated copies a real id; onQuoteDataReady skips unregistering while it
     * is still empty.
     */
    private String symbolId = "";
    private SymbolQuote quoteData = null;

    /**
     * Built with no arguments, so it is bound to the looper of the thread that constructs the
     * fragment; countdownTask runs there, one tick per second.
     */
    private Handler handler = new Handler();
    private TimeoutCallback callback = null;

    private QuoteDataSource dataSource = null;
    private TextView timeoutText = null;
    private ProgressBar progressBar = null;
    /**
     * timeoutSeconds is the countdown length; remainingSeconds is reset from it on each
     * onQuoteUpdated and decremented by each tick.
     */
    private int timeoutSeconds = 10;
    private int remainingSeconds = 10;

    @Override
    protected OrderServiceClient createPresenter()
    {
        if (null != this.dataSource)
        {
            return this.dataSource.getOrderService();
        }
        return null;
    }

    /**
     * Removes the countdown first so a pending tick cannot report a timeout after the symbol is
     * released.
     */
    @Override
    protected void onQuoteDataReady()
    {
        this.handler.removeCallbacks(this.countdownTask);

        if (this.symbolId.isEmpty())
        {
            return;
        }

        this.quoteController.unRegSymbol(serviceId, symbolId);
        RdLog.error("RDLOG", "m_mbkQuoteServiceTask.UnRegSymbol:" + symbolId);
    }

    protected int getLayoutId()
    {
        return LayoutIds.mbkapp_layout_fragment_progressbar;
    }


    @Override
    protected void setupViews(LayoutInflater inflater, View layoutView)
    {
        this.progressBar = (ProgressBar) layoutView.findViewById(ViewIds.progressBar_Up);
        this.timeoutText = (TextView) layoutView.findViewById(ViewIds.tv_TimeOut_Up);
    }

    @Override
    protected void setupHeader(View layoutView, ScaleAdapter adapter)
    {
    }

    /**
     * Reports ready only if the cached quote says so and the countdown is still above zero; once a
     * tick has left remainingSeconds at 0, a ready quote is ignored and the timeout still follows.
     * callback needs no check here because onQuoteUpdated returns before registering anything when
     * it is null.
     */
    private void onQuoteReady()
    {
        if (null != this.quoteData && this.quoteData.isReady())
        {
            if (this.remainingSeconds > 0)
            {
                RdLog.error("RDLOG", "[memoryData][IsDataReady]分類代碼:" + quoteData
                        .getValue(50));
                this.handler.removeCallbacks(this.countdownTask);
                callback.onDataReady(quoteCategory);
            }
        }
    }

    private void showTimeout()
    {
        //未於時限內取得報價資料文字-顯示股票代碼
        this.timeoutText.setText("無法取得[" + this.symbolId + "]報價資料");
        this.progressBar.setVisibility(View.GONE);
        this.timeoutText.setVisibility(View.VISIBLE);
    }

    /**
     * Updates for other services or symbols are dropped; a match only re-checks readiness.
     */
    @Override
    public void onCodesUpdate(byte bServID, String strSymbol, ArrayList<Integer> indices)
    {
        if (this.serviceId != bServID || !this.symbolId.equals(strSymbol))
        {
            return;
        }

        this.onQuoteReady();
    }

    @Override
    public void onRankingUpdate(byte bServID, String strSymbol, ArrayList<Integer> indices)
    {
        if (this.serviceId != bServID || !this.symbolId.equals(strSymbol))
        {
            return;
        }

        this.onQuoteReady();
    }

    @Override
    public void onBalanceUpdate(LoginPacket packet)
    {
        this.refreshAll();
    }

    public void bindSource(QuoteDataSource source, TimeoutCallback callback)
    {
        this.dataSource = source;
        this.callback = callback;
    }

    /**
     * Runs once at post time and then every 1000 ms, decrementing after each run. With 10 seconds
     * it sees 10, 9, down to 1 and reposts each time. On the eleventh run, about 10 s after
     * posting, it sees 0, shows the timeout and calls onTimeout without reposting, leaving
     * remainingSeconds at -1.
     */
    private Runnable countdownTask = new Runnable()
    {

        @Override
        public void run()
        {
            if (remainingSeconds <= 0)
            {
                showTimeout();
                callback.onTimeout(quoteCategory);
                handler.removeCallbacks(this);
            }
            else
            {
                handler.postDelayed(this, 1000);
            }
            remainingSeconds--;
        }
    };

    /**
     * Returns without registering unless the callback, data source, quote controller and symbol
     * object are all present; quoteCategory is read before the symbol-object check.
     */
    @Override
    protected void onQuoteUpdated()
    {
        if (null == this.callback || null == this.dataSource)
        {
            return;
        }

        if (null == this.quoteController)
        {
            return;
        }

        this.quoteCategory = dataSource.getQuoteCategory();

        if (null == this.dataSource.getSymbolObj())
        {
            return;
        }
        this.serviceId = this.dataSource.getSymbolObj().getServiceId();
        this.symbolId = this.dataSource.getSymbolObj().getSymbolId();
        this.symbolName = this.dataSource.getSymbolObj().getSymbolName();

        this.quoteController.regSymbol(this.serviceId, this.symbolId);
        // The quote object is fetched once here; every later readiness check asks this same
        // object.
        this.quoteData = quoteController.getData(this.serviceId, this.symbolId);
        RdLog.error("RDLOG", "m_mbkQuoteServiceTask.RegSymbol:" + this.symbolId);

        // The countdown starts only for a positive timeoutSeconds, and remainingSeconds is reset
        // so each call counts from the full length.
        if (this.timeoutSeconds > 0)
        {
            this.remainingSeconds = this.timeoutSeconds;
            this.handler.post(this.countdownTask);
        }
        // A quote already cached reports ready at once and removes the countdown just posted.
        this.onQuoteReady();
    }

    public interface TimeoutCallback
    {
        public void onTimeout(int category);

        public void onDataReady(int category);

    }

    public interface QuoteDataSource
    {
        public SymbolObj getSymbolObj();

        public OrderServiceClient getOrderService();

        int getQuoteCategory();
    }
}
