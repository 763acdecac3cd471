/*
 * Shows a table of one symbol's dividend history inside a quote screen. When the quote framework
 * calls onQuoteUpdated, the fragment reads the symbol from its host (the parent fragment or
 * activity picked in onAttach), clears the list and asks quoteListener for dividends.
 * onDividendLoaded or onDividendFailed then fills the table or shows a message. A ten-second Timer
 * covers a slow reply. showEmptyState picks message or table from whether dividends holds rows,
 * and the inner DividendAdapter builds rows from that same shared list. The adapter setup relies
 * on the scaler stored by bindData, so bindData must run first.
 */
package melreRen.fragment.stockoverview;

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

import httpRequester.FDC.item.DividendResult;
import httpRequester.FDC.item.FDCDividendItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.WrapContentListView;

import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;
import app.log.RdLog;

public class DividendFragment extends BaseQuoteLayoutFragment
{
    /**
     * Contract that a parent fragment or the activity implements to supply the current symbol and
     * the list display mode for a function index.
     */
    public interface DividendHost
    {
        int getDisplayMode(int functionIndex);
        SymbolObj getSymbol();
    }

    /**
     * Set in onAttach and cleared in onDetach; while it is null, quote updates are ignored and
     * getCount applies no ShowItemCount limit.
     */
    private DividendHost host = null;
    /**
     * Stored by bindData and later used for row heights in onQuoteUpdated and showDividends, so it
     * must be set before either of them runs.
     */
    private ScaleAdapter scaler = null;
    private LinearLayout topLayout = null;
    /**
     * Points at the item layout of the most recently inflated row; getView assigns it just before
     * scaleRow sets its height.
     */
    private LinearLayout itemLayout = null;
    private TextView messageText = null;
    private TextView yearText = null;
    private TextView cashDivText = null;
    private TextView stockDivREText = null;
    private TextView stockDivCRText = null;
    private TextView stockDivText = null;
    private WrapContentListView listView = null;
    private View dividerTop = null;
    private View verticalDiv1 = null;
    private View verticalDiv2 = null;
    private View verticalDiv3 = null;
    private View verticalDiv4 = null;
    private DividendAdapter adapter = null;
    private String symbolId = "";
    /**
     * Shared by the adapter and showEmptyState: null or empty means the message is shown instead
     * of the table.
     */
    private ArrayList<FDCDividendItem> dividends = null;
    /**
     * Pending ten-second timeout; startRequestTimeout cancels any previous one first, so at most
     * one is scheduled.
     */
    private Timer timer = null;

    @Override
    public void onQuoteDataReady()
    {
    }

    @Override
    protected void onQuoteUpdated()
    {
        if(host == null)
            return;
        // The adapter is created only once, and before the symbol check, so the list has an
        // adapter even when no symbol is available yet. Each row height passed to adjustHeight is
        // the scaled 33 units plus an offset of 1.
        if(adapter == null)
        {
            adapter = new DividendAdapter();

            int height = scaler.scaleVertical(33.0);
            int offset = 1;
            listView.adjustHeight(adapter, (height + offset));
            listView.setAdapter(adapter);
        }
        if(host.getSymbol() == null)
            return;
        // Every update re-requests data for the host's symbol, even when it is the same symbol as
        // before.
        symbolId = host.getSymbol().getSymbolId();
        requestDividends();
    }

    @Override
    protected void onQuoteRefresh()
    {
        // Stops the timeout and cancels the outstanding dividend request on quoteListener.
        cancelRequestTimeout();
        quoteListener.cancelRequest();
    }

    @Override
    protected int getLayoutResId()
    {
        return LayoutRes.mbkui_layout_fragment_dividend;
    }

    @Override
    protected void initViews(LayoutInflater layoutInflater, View v)
    {
        yearText = v.findViewById(IdResources.tvYear);
        cashDivText = v.findViewById(IdResources.tvCashDiv);
        stockDivREText = v.findViewById(IdResources.tvStockDivRE);
        stockDivCRText = v.findViewById(IdResources.tvStockDivCR);
        stockDivText = v.findViewById(IdResources.tvStockDiv);
        dividerTop = v.findViewById(IdResources.div_ListTop);
        verticalDiv1 = v.findViewById(IdResources.verticalDiv1);
        verticalDiv2 = v.findViewById(IdResources.verticalDiv2);
        verticalDiv3 = v.findViewById(IdResources.verticalDiv3);
        verticalDiv4 = v.findViewById(IdResources.verticalDiv4);
        topLayout = v.findViewById(IdResources.llTop);
        messageText = v.findViewById(IdResources.tvMsg);

        listView = v.findViewById(IdResources.lvDividends);
        // The display mode comes from the host for the function index in the fragment arguments,
        // which is 0 when no arguments were given.
        if(host != null)
            listView.setMode(host.getDisplayMode(getFunctionIndex()));
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager childFragmentManager, View v)
    {
    }

    @Override
    protected void initListeners(View v)
    {
    }

    @Override
    protected void bindData(View v, ScaleAdapter scaleAdapter)
    {
        scaler = scaleAdapter;

        scaler.scaleTextView(yearText);
        scaler.scaleTextView(cashDivText);
        scaler.scaleTextView(stockDivREText);
        scaler.scaleTextView(stockDivCRText);
        scaler.scaleTextView(stockDivText);

        verticalDiv1.getLayoutParams().height = scaler.scaleVertical(verticalDiv2.getLayoutParams().height);
        verticalDiv2.getLayoutParams().height = scaler.scaleVertical(verticalDiv2.getLayoutParams().height);
        verticalDiv3.getLayoutParams().height = scaler.scaleVertical(verticalDiv3.getLayoutParams().height);
        verticalDiv4.getLayoutParams().height = scaler.scaleVertical(verticalDiv4.getLayoutParams().height);
    }

    @Override
    public void onDividendFailed()
    {
        // requestDividends cleared dividends before the request, so showEmptyState takes its
        // message branch here.
        RdLog.error("RDLOG", "[DF][onRequestDividendError]");
        showEmptyState("查無資料！");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        host = null;
    }

    @Override
    public void onDividendLoaded(DividendResult resultArray)
    {
        // An empty result leaves the stored list untouched; requestDividends already cleared it,
        // so the no-data message is shown.
        if (resultArray.dividends.size() <= 0)
        {
            showEmptyState("查無資料！");
            return;
        }

        showDividends(resultArray);
    }

    class DividendAdapter extends BaseAdapter
    {
        private class DividendRowHolder
        {
            TextView yearView;
            TextView cashDivView;
            TextView stockDivREView;
            TextView stockDivCRView;
            TextView stockDivView;
        }

        /**
         * Turns a numeric string into four decimals, e.g. "1.5" becomes "1.5000". Null, empty or
         * the literal "null" give "-", and text that fails to parse is logged and shown as
         * "0.0000". Formatting uses the default locale, so the decimal separator follows the
         * device.
         */
        @SuppressLint("DefaultLocale")
        private String formatValue(String sValue)
        {
            String sFormatValue = "-";
            if ((sValue != null) && (sValue.isEmpty() == false) && (sValue.equals("null") == false))
            {
                double dValue = 0.0;
                try
                {
                    dValue = Double.parseDouble(sValue);
                }
                catch (NumberFormatException e)
                {
                    RdLog.error("RDLOG", "[DF][GetData]sValue=" + sValue);
                }
                sFormatValue = String.format("%.4f", dValue);
            }
            return sFormatValue;
        }

        /**
         * Reads a Unix time in seconds and returns its year as text in the device's time zone,
         * where Date.getYear counts from 1900. Null or empty input gives "", and unparsable text
         * is logged and treated as 0.
         */
        private String formatYear(String sUnixTime)
        {
            String sYear = "";
            if ((sUnixTime != null) && (sUnixTime.isEmpty() == false))
            {
                long lUnixTime = 0;
                try
                {
                    lUnixTime = Long.parseLong(sUnixTime);
                }
                catch (NumberFormatException e)
                {
                    RdLog.error("RDLOG", "[DF][GetDate]sUnixTime=" + sUnixTime);
                }

                lUnixTime *= 1000; //轉換單位: 秒 → 毫秒
                Date date = new Date(lUnixTime);
                sYear = "" + (date.getYear() + 1900);
            }
            return sYear;
        }

        /**
         * Positions outside the stored list are only logged, so the row keeps whatever text its
         * recycled view already had.
         */
        private void bindRow(int position, DividendRowHolder holder)
        {
            if ((position >= 0) && (position < dividends.size()))
            {
                FDCDividendItem item = dividends.get(position);
                holder.yearView.setText(formatYear(item.v2On));
                holder.cashDivView.setText(formatValue(item.v6));
                holder.stockDivREView.setText(formatValue(item.v8));
                holder.stockDivCRView.setText(formatValue(item.v9));
                holder.stockDivView.setText(formatValue(item.v10));
            }
            else
                RdLog.error("RDLOG", "[DF][initialLayoutComponent_ViewHolder]position=" + position);
        }

        /**
         * Sizes a freshly inflated row: 12-unit text, a 33-unit height via itemLayout, 5 units of
         * right padding on each value column, and widths of 34 units for the year and 58 for each
         * value. It uses the activity's ScaleAdapter instance rather than the stored scaler.
         */
        private void scaleRow(DividendRowHolder holder)
        {
            ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getActivity());
            scaleAdapter.setTextViewSize(12.0, holder.yearView);
            scaleAdapter.setTextViewSize(12.0, holder.cashDivView);
            scaleAdapter.setTextViewSize(12.0, holder.stockDivREView);
            scaleAdapter.setTextViewSize(12.0, holder.stockDivCRView);
            scaleAdapter.setTextViewSize(12.0, holder.stockDivView);

            itemLayout.getLayoutParams().height = scaleAdapter.scaleVertical(33.0);

            holder.yearView.setPadding(scaleAdapter.scaleHorizontal(0.0), 0, 0, 0);
            holder.cashDivView.setPadding(0, 0, scaleAdapter.scaleHorizontal(5.0), 0);
            holder.stockDivREView.setPadding(0, 0, scaleAdapter.scaleHorizontal(5.0), 0);
            holder.stockDivCRView.setPadding(0, 0, scaleAdapter.scaleHorizontal(5.0), 0);
            holder.stockDivView.setPadding(0, 0, scaleAdapter.scaleHorizontal(5.0), 0);

            holder.yearView.getLayoutParams().width = scaleAdapter.scaleHorizontal(34.0);
            holder.cashDivView.getLayoutParams().width = scaleAdapter.scaleHorizontal(58.0);
            holder.stockDivREView.getLayoutParams().width = scaleAdapter.scaleHorizontal(58.0);
            holder.stockDivCRView.getLayoutParams().width = scaleAdapter.scaleHorizontal(58.0);
            holder.stockDivView.getLayoutParams().width = scaleAdapter.scaleHorizontal(58.0);
        }

        /**
         * Caps the row count at 100, then at the ShowItemCount argument when a host is attached
         * and that argument is positive. For 150 dividends and a limit of 5 it returns 5; with no
         * limit it returns 100; with null data it returns 0.
         */
        @Override
        public int getCount()
        {
            int count = 0;
            if (dividends != null)
                count = Math.min(dividends.size(), 100);

            if(host != null)
            {
                int showItemCount = getShowItemCount();
                if ((showItemCount > 0) && (count > showItemCount))
                    return showItemCount;
            }
            return count;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DividendRowHolder holder;
            // New rows are inflated, have their views looked up and scaled once, and keep the
            // holder as their tag. Recycled rows reuse that tag, so only bindRow runs for them.
            if (convertView == null)
            {
                convertView = inflater.inflate(LayoutRes.mbkui_layout_fragment_dividend_child, null);

                holder = new DividendRowHolder();

                itemLayout = convertView.findViewById(IdResources.linearLayout_item);
                holder.yearView = convertView.findViewById(IdResources.tvYear);
                holder.cashDivView = convertView.findViewById(IdResources.tvCashDiv);
                holder.stockDivREView = convertView.findViewById(IdResources.tvStockDivRE);
                holder.stockDivCRView = convertView.findViewById(IdResources.tvStockDivCR);
                holder.stockDivView = convertView.findViewById(IdResources.tvStockDiv);

                scaleRow(holder);
                convertView.setTag(holder);
            }
            else
                holder = (DividendRowHolder) convertView.getTag();

            bindRow(position, holder);
            return convertView;
        }
    }

    /**
     * Replaces the stored list with the result and recomputes the list height for the new count
     * when a host is attached. The list then scrolls back to the first row.
     */
    private void showDividends(DividendResult resultArray)
    {
        dividends = resultArray.dividends;

        if (host != null)
        {
            int height = scaler.scaleVertical(33.0);
            int offset = 1;
            listView.adjustHeight(adapter, (height + offset));
        }

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setSelection(0);

        // The list is non-empty here, so this call hides the message and shows the table; the text
        // passed is not used.
        showEmptyState("查無資料！");
    }

    /**
     * Clearing dividends before the request empties the table at once and makes showEmptyState
     * show the loading text. After ten seconds the timeout calls showEmptyState again, which shows
     * the no-data text only if dividends is still empty.
     */
    private void requestDividends()
    {
        cancelRequestTimeout();
        dividends = null;
        adapter.notifyDataSetChanged();

        quoteListener.requestDividend(getActivity(), symbolId);

        startRequestTimeout();
        showEmptyState("資料回補中...");
    }

    /**
     * The choice depends only on dividends: when rows exist, the text argument is ignored and the
     * table is shown.
     */
    private void showEmptyState(String text)
    {
        if ((dividends == null) || (dividends.size() == 0))
        {
            messageText.setText(text);
            messageText.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            dividerTop.setVisibility(View.GONE);
        }
        else
        {
            messageText.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            dividerTop.setVisibility(View.VISIBLE);
        }
    }

    private int getFunctionIndex()
    {
        Bundle args = getArguments();
        if (args == null)
            return 0;
        return args.getInt("INPUT_ARG_INT_FunctionIndex", 0);
    }

    /**
     * A missing arguments bundle or key gives 0, which getCount treats as no limit.
     */
    private int getShowItemCount()
    {
        Bundle args = getArguments();
        if (args == null)
            return 0;
        return args.getInt("INPUT_ARG_INT_ShowItemCount", 0);
    }

    // Shows the empty message if no data has arrived after 10 seconds
    private void startRequestTimeout()
    {
        cancelRequestTimeout();
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // TimerTask runs on the timer's background thread, so the view change is posted to
                // the UI thread. A detached fragment has no activity and skips it.
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showEmptyState("查無資料！");
                    }
                });
            }
        }, 10000);
    }

    private void cancelRequestTimeout()
    {
        // Timer.cancel discards the scheduled task, and the field is nulled so a second call does
        // nothing.
        if (timer == null)
            return;
        timer.cancel();
        timer = null;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The context is checked after the parent fragment, so when both implement DividendHost
        // the activity wins.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof DividendHost)
            host = (DividendHost)parentFragment;

        if (context instanceof DividendHost)
            host = (DividendHost)context;
    }
}
