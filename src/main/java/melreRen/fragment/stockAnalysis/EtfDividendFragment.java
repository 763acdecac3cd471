/*
 * Displays an ETF's dividend history as a list of rows (ex-dividend date, payout, annual yield)
 * under a three-column header. onQuoteUpdated reads the symbol from the host and, while no data is
 * held, requests the detail through quoteListener and starts a 10-second timer.
 * onDetailRequestLoaded accepts a reply whose symbol code starts with the current symbolId,
 * cancels the timer, and then either shows the empty message or builds a DividendAdapter and sizes
 * the list. onQuoteRefresh cancels the request and clears the data, so the next update fetches
 * again. The host is found in onAttach and dropped in onDetach, and list sizing relies on the
 * scaler stored by bindData.
 */
package melreRen.fragment.stockAnalysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import httpRequester.FDC.item.detail.DividendRow;
import httpRequester.FDC.item.detail.Request2;
import app.event.base.ScaleAdapter;
import app.log.RdLog;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.WrapContentListView;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;

/**
 * Shows dividend distribution for ETFs.
 */
public class EtfDividendFragment extends BaseQuoteLayoutFragment
{

    // -------- Host contract --------

    /** Container contract supplying symbol and display mode. */
    public interface DividendHost
    {
        /**
         * Supplies the symbol whose id goes into the detail request; a null return leaves the
         * previous symbolId in place.
         */
        SymbolObj getSymbol();

        /**
         * Given the function index read from the arguments, returns the mode passed to
         * listView.setMode in initViews.
         */
        int getMode(int functionIndex);
    }

    // -------- UI references --------

    private TextView edDateTitle; // ex-dividend date header
    private TextView payoutSumTitle; // cumulative payout header
    private TextView annualYieldTitle; // annual yield header

    private LinearLayout topLayout; // header row container
    /**
     * Reassigned in getView to each newly inflated row's layout, so styleRow sets the height of
     * whichever row was inflated most recently.
     */
    private LinearLayout itemLayout; // row container

    private TextView emptyText; // “recovering / no data” text
    private WrapContentListView listView;
    private View verticalDiv1, verticalDiv2; // header separators
    private View titleTopDiv; // title underline

    // -------- State --------

    /** host contract */
    private DividendHost host; // attached activity/fragment
    /** scaler */
    private ScaleAdapter scaler = null;

    /** symbol id */
    private String symbolId = "";
    /** request data */
    private Request2 dividendData = null;
    /** timeout timer */
    private Timer timeoutTimer = null;

    /**
     * Header row, title underline and list always share one visibility, and emptyText always takes
     * the opposite one.
     */
    private void showContent(boolean isContent)
    {
        if (!isContent)
        {
            topLayout.setVisibility(View.GONE);
            titleTopDiv.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        else
        {
            titleTopDiv.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to 0 both when the fragment has no arguments and when the key is absent.
     */
    private int getFunctionIndex()
    {
        Bundle bundle = getArguments();
        if (bundle == null)
            return 0;

        return bundle.getInt("INPUT_ARG_INT_FunctionIndex", 0);
    }

    /**
     * A result of 0 (no arguments or no key) means getCount applies no row cap.
     */
    private int getShowItemCount()
    {
        Bundle bundle = getArguments();
        if (bundle == null)
            return 0;

        return bundle.getInt("INPUT_ARG_INT_ShowItemCount", 0);
    }

    /**
     * Serves both the failed request and a reply with no rows; the text is the no-data message.
     */
    private void showEmpty()
    {
        showContent(false);
        emptyText.setText("查無資料！");
    }

    /**
     * Cancelling first keeps at most one timer pending. If no reply cancels it within 10000 ms,
     * the task runs on the Timer's own thread, so it posts showContent(true) to the UI thread and
     * does nothing once the fragment has no activity.
     */
    private void startTimeout()
    {
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showContent(true);
                    }
                });
            }
        }, 10000);
    }

    /**
     * Safe to call repeatedly; clearing the field lets the next startTimeout create a fresh Timer.
     */
    private void cancelTimeout()
    {
        if (timeoutTimer == null)
            return;
        timeoutTimer.cancel();
        timeoutTimer = null;
    }

    // ===================== Callbacks =====================

    @Override
    public void onDetailRequestFailed()
    {
        showEmpty();
    }

    @Override
    public void onQuoteDataReady()
    {

    }

    @Override
    protected void onQuoteUpdated()
    {
        // Without an attached host (before onAttach or after onDetach) no request is sent.
        if (host == null)
            return;

        SymbolObj so = host.getSymbol();
        if (so != null)
        {
            so.getServiceId();
            symbolId = so.getSymbolId();
        }

        // Requests only while no data is held, so later quote updates do not refetch until
        // onQuoteRefresh clears dividendData.
        if (dividendData == null)
        {
            quoteListener.requestTfDetail(symbolId);
            startTimeout();
        }

    }

    @Override
    protected void onQuoteRefresh()
    {
        // Cancelling before clearing keeps an in-flight reply from arriving; the null makes the
        // next onQuoteUpdated request again.
        quoteListener.cancelTfDetailRequest();
        dividendData = null;
    }

    @Override
    protected int getLayoutResId()
    {
        return LayoutRes.mbkui_layout_fragment_stock_analysis_etf_dr;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View parent)
    {
        edDateTitle = parent.findViewById(IdResources.tvTitle_etfDR_EDDate);
        payoutSumTitle = parent.findViewById(IdResources.tvTitle_etfDR_payoutSum);
        annualYieldTitle = parent.findViewById(IdResources.tvTitle_etfDR_AnnualYield);

        verticalDiv1 = parent.findViewById(IdResources.verticalDiv1);
        verticalDiv2 = parent.findViewById(IdResources.verticalDiv2);
        titleTopDiv = parent.findViewById(IdResources.div_Titletop);

        topLayout = parent.findViewById(IdResources.linearLayout_Top);
        emptyText = parent.findViewById(IdResources.tv_Recovering_etfdr);

        listView = parent.findViewById(IdResources.list_view_DR);
        // The mode is applied only if the host was already found when the views are created.
        if (host != null)
            listView.setMode(host.getMode(getFunctionIndex()));
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fm, View parent)
    {
    }

    @Override
    protected void initListeners(View parent)
    {
        // no listeners
    }

    @Override
    protected void bindData(View parent, ScaleAdapter scaler)
    {
        // Kept for onDetailRequestLoaded, which scales the row height when sizing the list.
        this.scaler = scaler;

        // scale headers and dividers
        scaler.scaleTextView(edDateTitle);
        scaler.scaleTextView(payoutSumTitle);
        scaler.scaleTextView(annualYieldTitle);
        // Divider heights are scaled in place on their existing layout params.
        ViewGroup.LayoutParams lp = verticalDiv1.getLayoutParams();
        lp.height = scaler.scaleVertical(lp.height);
        lp = verticalDiv2.getLayoutParams();
        lp.height = scaler.scaleVertical(lp.height);
    }

    /**
     * Reads the enclosing fragment's dividendData on every call, so a position maps directly to
     * the row at that index in dividendRows.
     */
    class DividendAdapter extends BaseAdapter
    {
        private class ViewHolder
        {
            TextView dateView, payoutView, yieldView; // data text fields
        }

        // Format unixtime -> yyyy/MM/dd
        @SuppressLint("SimpleDateFormat")
        private String formatDate(String sUnixTime)
        {
            // The value is in seconds and is multiplied by 1000 for Date, e.g. "1500" becomes
            // 1500000 ms. Null or empty gives "-". Unparsable text leaves 0 ms and formats the
            // epoch in the device's default time zone.
            if (sUnixTime == null || sUnixTime.isEmpty())
                return "-";

            long nUnixTime = 0;
            try
            {
                nUnixTime = 1000L * Long.parseLong(sUnixTime);
            }
            catch (NumberFormatException e)
            {
                RdLog.error("RDTest", "[BO][GetDate]sUnixTime=" + sUnixTime);
            }

            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");
            return myFormat.format(new Date(nUnixTime));
        }

        /**
         * Fills the three cells of one row; payout and yield show "-" when missing.
         */
        private void bindRow(int position, ViewHolder holder)
        {
            // guard
            if (dividendData == null || dividendData.dividendRows == null)
                return;

            DividendRow it = dividendData.dividendRows.get(position);

            holder.dateView.setText(formatDate(it.exDividendDate));
            holder.payoutView.setText(orDash(it.payout));
            holder.yieldView.setText(orDash(it.annualYield));
        }

        private void styleRow(ViewHolder holder)
        {
            // Takes the shared instance for the activity instead of the scaler field, so rows can
            // be styled before bindData has run.
            ScaleAdapter scaler = ScaleAdapter.getInstance(getActivity());

            // text sizes
            scaler.setTextViewSize(14.0, holder.dateView);
            scaler.setTextViewSize(14.0, holder.payoutView);
            scaler.setTextViewSize(14.0, holder.yieldView);

            // row height
            itemLayout.getLayoutParams().height = scaler.scaleVertical(33.0);

            // padding
            holder.dateView.setPadding(scaler.scaleHorizontal(5.0), 0, 0, 0);
            // Date text is padded from the left edge, while payout and yield are padded from the
            // right.
            holder.payoutView.setPadding(0, 0, scaler.scaleHorizontal(5.0), 0);
            holder.yieldView.setPadding(0, 0, scaler.scaleHorizontal(5.0), 0);

            // widths
            holder.dateView.getLayoutParams().width = scaler.scaleHorizontal(90.0);
            holder.payoutView.getLayoutParams().width = scaler.scaleHorizontal(90.0);
            holder.yieldView.getLayoutParams().width = scaler.scaleHorizontal(90.0);
        }

        private String orDash(String ss)
        {
            return (ss == null || ss.isEmpty()) ? "-" : ss;
        }

        @Override
        public int getCount()
        {
            // Row count capped by the argument limit when a host is attached, e.g. 12 rows with
            // limit 5 gives 5, and with limit 0 all 12 are shown.
            int count = 0;
            if (dividendData != null && dividendData.dividendRows != null)
                count = dividendData.dividendRows.size();

            if (host != null)
            {
                int limit = getShowItemCount();
                if (limit > 0 && count > limit)
                    count = limit;
            }
            return count;
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself, not the DividendRow.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            // Only new views are inflated and styled; recycled ones carry their ViewHolder in the
            // tag, so styleRow runs once per inflated row.
            if (convertView == null)
            {
                View newView = inflater.inflate(LayoutRes.mbkui_layout_fragment_stock_analysis_etf_dr_child, null);

                holder = new ViewHolder();
                itemLayout = newView.findViewById(IdResources.linearLayout_item);

                holder.dateView = newView.findViewById(IdResources.tvValue_etfdr_EDDate);
                holder.payoutView = newView.findViewById(IdResources.tvValue_etfdr_payout);
                holder.yieldView = newView.findViewById(IdResources.tvValue_etfdr_AnnualYield);

                styleRow(holder);

                newView.setTag(holder);
                convertView = newView;
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            bindRow(position, holder);
            return convertView;
        }
    }

    @Override
    public void onDetailRequestLoaded(Request2 info)
    {
        if (info != null)
        {
            // A reply whose code does not start with the current symbolId is logged and dropped,
            // which discards answers for a symbol the user has left.
            if (!info.symbolCode.startsWith(symbolId))
            {
                RdLog.error("RDLog", "收到資料：" + info.symbolCode + " 預期資料：" + symbolId);
                return;
            }

            RdLog.debug("RDLog", "成功回補個股資訊資料： " + info.symbolName + "-->" + symbolId);
            dividendData = info;
            cancelTimeout();

            // Null or empty rows show the no-data message instead of the list.
            if (dividendData.dividendRows == null || dividendData.dividendRows.size() == 0)
            {
                showEmpty();
            }
            else
            {
                showContent(true);

                BaseAdapter adp = new DividendAdapter();
                if (host != null)
                {
                    // Per-row height passed to adjustHeight is the 33.0 row height used in
                    // styleRow, scaled, plus 1, and it reads the scaler stored by bindData.
                    int itemHeight = scaler.scaleVertical(33.0) + 1;
                    listView.adjustHeight(adp, itemHeight);
                }

                listView.setAdapter(adp);
                listView.setSelector(DrawableRes.mbkui_color_Transparent);
                // Scrolls back to the first row, because a new adapter replaces any earlier one.
                listView.setSelection(0);
                adp.notifyDataSetChanged();
            }
        }
        else
        {
            RdLog.error("RDLog", "收到空的資訊");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // With host null, onQuoteUpdated returns early until the fragment is attached again.
        host = null;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Fragment parent = getParentFragment(); // use parent fragment if available
        if (parent instanceof DividendHost)
        {
            host = (DividendHost) parent;
        }
        // The context is checked after the parent fragment, so when both implement DividendHost
        // the activity wins.
        if (context instanceof DividendHost)
        {
            host = (DividendHost) context;
        }
    }
}
