/*
 * Shows a ranked table of brokers' buy volume, sell volume and balance for the symbol supplied by
 * a host DataProvider, over a day window picked in a spinner whose options are built in bindData.
 * When the quote is updated, the symbol is registered, the spinner is reset, and reloadData
 * empties the table, asks quoteListener for data and starts a no-response timer. The reply reaches
 * onDetailPage, which drops stale windows and passes the rest to showBrokerData to choose buy or
 * sell ranks and refill the list. showMessage then swaps between a text message and the table
 * depending on whether brokerItems holds any rows.
 */
package melreRen.fragment.stockAnalysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.res.ColorRes;
import app.res.IdResources;
import app.res.LayoutRes;
import app.res.ids.StringIds;

import com.midero.aBkManager.dataobj.SymbolObj;

import httpRequester.FDC.item.BrokerOverBSRankResult;
import httpRequester.FDC.item.FDCBrokerOverBSRankItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.TextFitHelper;
import melreRen.ui.component.OptionItem;
import melreRen.ui.component.TitleSpinner;
import melreRen.ui.component.WrapContentListView;

public class BrokerOverBsFragment extends BaseQuoteLayoutFragment {
    /**
     * Kept from bindData so that showBrokerData can later compute the scaled row height.
     */
    ScaleAdapter layoutScaler = null;

    private byte serviceId = 16;
    private String symbolId = "";
    /**
     * Day window of the pending request; onDetailPage compares each reply's requestDays with it.
     */
    private int selectedDay = 1;
    /**
     * The list currently shown, taken directly from the last result; null while a request is
     * pending.
     */
    private ArrayList<FDCBrokerOverBSRankItem> brokerItems = null;
    private BrokerOverAdapter adapter;
    private DataProvider dataProvider;
    /**
     * 0 shows buy ranks with the balance in the up colour; any other value shows sell ranks in the
     * down colour.
     */
    private int displayType = 0;
    /**
     * Null when no timer is pending; a cancelled Timer cannot be rescheduled, so a new one is made
     * for each request.
     */
    private Timer refreshTimer = null;

    private RelativeLayout dateLayout = null;
    private TextView dateTitle = null;
    private TextView dateText = null;
    private TitleSpinner daySpinner = null;

    private TextView messageText = null;
    private LinearLayout topLayout = null;
    private TextView brokerNameTitle = null;
    private TextView buyVolTitle = null;
    private TextView sellVolTitle = null;
    private TextView balanceTitle = null;
    private View listTopDivider = null;
    private View verticalDivider1 = null;
    private View verticalDivider2 = null;
    private View verticalDivider3 = null;
    private WrapContentListView brokerListView = null;
    private LinearLayout itemLayout = null;

    /**
     * Row source for brokerListView; it reads brokerItems from the fragment, so
     * notifyDataSetChanged is enough to show a new or emptied list.
     */
    class BrokerOverAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Caps rows at 100, and further at the ShowItemCount argument when a host is attached
            // and that count is positive: 150 items with a count of 10 give 10 rows, and a count
            // of 0 gives 100.
            int itemCount = (brokerItems != null) ? Math.min(brokerItems.size(), 100) : 0;
            if (dataProvider != null) {
                int showItemCount = getShowItemCount();
                if (showItemCount > 0 && itemCount > showItemCount) {
                    itemCount = showItemCount;
                }
            }
            return itemCount;
        }

        /**
         * Missing or "null" values show as "-". Numbers are truncated to whole units, so "1234.9"
         * shows as "1234", and text that fails to parse is logged and shows as "0".
         */
        private String formatValue(String value) {
            double fValue = 0;

            if ((value == null) || value.isEmpty() || value.equals("null")) {
                return "-";
            }

            try {
                fValue = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                RdLog.error("RDTest","[BO][GetData]sValue=" + value);
            }

            return Integer.toString((int) fValue);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                // A new row is inflated only when the list has no view to recycle; recycled views
                // reuse the ViewHolder stored in their tag.
                convertView = inflater.inflate(LayoutRes.mbkui_layout_fragment_stock_analysis_broker_over_bs_child, null);
                viewHolder = new ViewHolder();

                itemLayout =  convertView.findViewById(IdResources.linearLayout_item);
                viewHolder.brokerName = convertView.findViewById(IdResources.TextView_broker);
                viewHolder.buyVol = convertView.findViewById(IdResources.TextView_buyVol);
                viewHolder.sellVol = convertView.findViewById(IdResources.TextView_sellVol);
                viewHolder.balance = convertView.findViewById(IdResources.TextView_balance);
                // Scaling and the balance colour are applied once per inflated view. A recycled
                // row therefore keeps the colour chosen from displayType at the time it was
                // created.
                initRowViews(viewHolder);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            bindRow(position, viewHolder);

            return convertView;
        }

        private void bindRow(int position, ViewHolder viewHolder) {
            // The guard uses the full list size, not the capped count from getCount, so every
            // position the list asks for stays within brokerItems.
            if ((position < 0) || (position >= brokerItems.size())) {
                RdLog.error("RDTest","[BO][initialLayoutComponent_ViewHolder]position=" + position);
            } else {
                FDCBrokerOverBSRankItem val = brokerItems.get(position);

                viewHolder.brokerName.setText(val.v1);
                viewHolder.buyVol.setText(formatValue(val.v2));
                viewHolder.sellVol.setText(formatValue(val.v3));
                viewHolder.balance.setText(formatValue(val.v4));

                ScaleAdapter scaler = ScaleAdapter.getInstance(getActivity());
                // Each text is fitted to its scaled column width, 73 units for the broker name and
                // 56 for each number column, with 14 and 10 passed as the size bounds.
                TextFitHelper.fitTextSize(scaler, viewHolder.brokerName, scaler.scaleHorizontal(73), 14, 10);
                TextFitHelper.fitTextSize(scaler, viewHolder.buyVol,     scaler.scaleHorizontal(56), 14, 10);
                TextFitHelper.fitTextSize(scaler, viewHolder.sellVol,    scaler.scaleHorizontal(56), 14, 10);
                TextFitHelper.fitTextSize(scaler, viewHolder.balance,    scaler.scaleHorizontal(56), 14, 10);
            }
        }

        private void initRowViews(ViewHolder viewHolder){
            ScaleAdapter scaler = ScaleAdapter.getInstance(getActivity());
            scaler.scaleTextView(viewHolder.brokerName);
            scaler.scaleTextView(viewHolder.buyVol);
            scaler.scaleTextView(viewHolder.sellVol);
            scaler.scaleTextView(viewHolder.balance);
            scaler.scaleLayoutParams(itemLayout);

            viewHolder.balance.setTextColor((displayType == 0) ?
                    getResources().getColor(ColorRes.mbkui_color_PriceUpRed) : getResources().getColor(ColorRes.mbkui_color_PriceDownGreen));
        }

        private class ViewHolder{
            TextView brokerName;
            TextView buyVol;
            TextView sellVol;
            TextView balance;
        }
    }

    private AdapterView.OnItemSelectedListener daySelectedListener =
            new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (parent == daySpinner) {
                        // The selected item's id becomes the day count sent with the request, so
                        // switching windows triggers a full reload.
                        selectedDay = (int) id;

                        // request broker data
                        reloadData();
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

    private void showBrokerData(BrokerOverBSRankResult rankResult)
    {
        // The DisplayType argument is read again for each result, so it also fixes the balance
        // title.
        displayType = getDisplayType();
        if (displayType == 0)
        {
            brokerItems = rankResult.buyRanks;
            balanceTitle.setText(StringIds.mbkui_string_fragment_stock_analysis_broker_over_bs_balanceBuy);
        }
        else {
            brokerItems = rankResult.sellRanks;
            balanceTitle.setText(StringIds.mbkui_string_fragment_stock_analysis_broker_over_bs_balanceSell);
        }

        // show date
        dateText.setText(formatDate(rankResult.summary));

        if (dataProvider != null) {
            // Row height is the scaled 28 plus 1, which adjustHeight combines with the adapter to
            // size the list.
            int height = layoutScaler.scaleVertical(28) + 1;
            brokerListView.adjustHeight(adapter, height);
        }

        brokerListView.setAdapter(adapter);
        brokerListView.setSelection(0);
        adapter.notifyDataSetChanged();
        // With rows present, showMessage shows the table and hides the message; the no-data text
        // appears only when the chosen side is empty.
        showMessage("查無資料！");
    }

    private void reloadData() {
        // Stops any earlier timer so that an old no-response message cannot fire during the new
        // request.
        cancelRefreshTimer();

        // brokerItems is the same list object as the last result's ranks, so clear empties that
        // list too.
        if (brokerItems != null)
            brokerItems.clear();

        brokerItems = null;
        // Nulling the list before notifying makes getCount return 0, so old rows vanish at once.
        // It also makes the showMessage call below take the message branch.
        adapter.notifyDataSetChanged();

        quoteListener.requestTickData(getActivity(), symbolId, selectedDay);

        // If a reply arrives first, the timer's later showMessage call finds rows and leaves the
        // table visible.
        startRefreshTimer();
        showMessage("資料回補中...");
    }

    @SuppressLint("SimpleDateFormat")
    private String formatDate(String sUnixTime) {
        if ((sUnixTime == null) || sUnixTime.isEmpty())
            return "";

        long lUnixTime = 0;
        try {
            lUnixTime = Long.parseLong(sUnixTime);
        } catch (NumberFormatException e) {
            RdLog.error("RDTest","[BO][GetDate]sUnixTime=" + sUnixTime);
        }

        Date date = new Date(lUnixTime * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String timeStamp = sdf.format(date);
        return timeStamp;
    }

    /**
     * Toggles the message against the header row, the list and its top divider as one group, based
     * only on whether brokerItems has rows and not on which message is given.
     */
    private void showMessage(String msg) {
        if ( ( brokerItems == null ) || ( brokerItems.size() == 0 ) ){
            messageText.setText(msg);
            messageText.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            brokerListView.setVisibility(View.GONE);
            listTopDivider.setVisibility(View.GONE);
        }else{
            messageText.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            brokerListView.setVisibility(View.VISIBLE);
            listTopDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each argument getter uses the same key as newInstance and falls back to 0 when no arguments
     * were set.
     */
    private int getFunctionIndex() {
        Bundle arguments = getArguments();
        if (arguments == null)
            return 0;

        return arguments.getInt("INPUT_ARG_INT_FunctionIndex", 0);
    }

    private int getShowItemCount() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return 0;
        }
        return arguments.getInt("INPUT_ARG_INT_ShowItemCount", 0);
    }

    private int getDisplayType() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return 0;
        }
        return arguments.getInt("DisplayType", 0);
    }

    /**
     * Stores the values in the fragment's arguments Bundle, from which the getters above read
     * them.
     */
    public static BrokerOverBsFragment newInstance(int functionIndex, int showItemCount, int displayType) {
        BrokerOverBsFragment fragment = new BrokerOverBsFragment();
        Bundle args = new Bundle();
        args.putInt("INPUT_ARG_INT_FunctionIndex", functionIndex);
        args.putInt("INPUT_ARG_INT_ShowItemCount", showItemCount);
        args.putInt("DisplayType", displayType);
        fragment.setArguments(args);
        return fragment;
    }

    private void startRefreshTimer() {
        cancelRefreshTimer();

        refreshTimer = new Timer();

        // shows the no-data message when no response arrives within 10 seconds
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the fragment must still be attached,
                // and the view change is posted to the UI thread.
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("查無資料！");
                    }
                });
            }
        }, 10 * 1000);
    }

    private void cancelRefreshTimer() {
        if (refreshTimer == null)
            return;
        refreshTimer.cancel();
        refreshTimer = null;
    }

    @Override
    protected void onQuoteDataReady() {
        // With no host there is no symbol to register.
        if(dataProvider == null){
            return;
        }
        serviceId = dataProvider.getSymbol().getServiceId();
        symbolId = dataProvider.getSymbol().getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
    }

    @Override
    protected void onQuoteUpdated() {
        if(dataProvider == null){
            return;
        }
        if(dataProvider.getSymbol() == null){
            return;
        }
        serviceId = dataProvider.getSymbol().getServiceId();
        symbolId = dataProvider.getSymbol().getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        // Resets the spinner to its first option and reads its id directly, so the request below
        // uses that window. The listener is attached only after this reset.
        daySpinner.setSelection(0);
        selectedDay = (int)daySpinner.getSelectedItemId();
        daySpinner.setOnItemSelectedListener(daySelectedListener);
        reloadData();
    }

    @Override
    protected void onQuoteRefresh() {
        // Stops both the no-response timer and any outstanding tick request, so nothing from the
        // old request updates the screen.
        cancelRefreshTimer();
        quoteListener.cancelTickRequest();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_stock_analysis_broker_over_bs;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        dateLayout = view.findViewById(IdResources.RelativeLayout_Date);
        dateTitle = view.findViewById(IdResources.TextView_DateTitle);
        dateText = view.findViewById(IdResources.TextView_Date);
        daySpinner = view.findViewById(IdResources.titleSpinner_BrokerDay);
        messageText = view.findViewById(IdResources.tvMsg);
        topLayout = view.findViewById(IdResources.linearLayout_Top);
        brokerNameTitle = view.findViewById(IdResources.TextView_brokerNameTitle);
        buyVolTitle = view.findViewById(IdResources.TextView_buyVolTitle);
        sellVolTitle = view.findViewById(IdResources.TextView_sellVolTitle);
        balanceTitle = view.findViewById(IdResources.TextView_balanceTitle);
        listTopDivider = view.findViewById(IdResources.div_ListTop);
        verticalDivider1 = view.findViewById(IdResources.verticalDiv1);
        verticalDivider2 = view.findViewById(IdResources.verticalDiv2);
        verticalDivider3 = view.findViewById(IdResources.verticalDiv3);
        brokerListView = view.findViewById(IdResources.ListView_BrokerOver);

        // The adapter exists before any data arrives; showBrokerData later attaches it to the
        // list.
        adapter = new BrokerOverAdapter();
        if(dataProvider != null) {
            // The list mode comes from the host for this fragment's FunctionIndex argument;
            // without a host the list keeps its default mode.
            brokerListView.setMode(dataProvider.getMode(getFunctionIndex()));
        }
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fm, View view) {
    }

    @Override
    protected void initListeners(View view) {

    }

    @Override
    protected void bindData(View view, ScaleAdapter scaler) {
        layoutScaler = scaler;
        scaler.scaleTextView(dateTitle);
        scaler.scaleTextView(dateText);
        scaler.scaleTextView(brokerNameTitle);
        scaler.scaleTextView(buyVolTitle);
        scaler.scaleTextView(sellVolTitle);
        scaler.scaleTextView(balanceTitle);
        scaler.scaleLayoutParams(daySpinner);
        scaler.applyScale(dateLayout);

        // Each divider height is rescaled from the value set in its layout params.
        verticalDivider1.getLayoutParams().height = scaler.scaleVertical(verticalDivider1.getLayoutParams().height);
        verticalDivider2.getLayoutParams().height = scaler.scaleVertical(verticalDivider2.getLayoutParams().height);
        verticalDivider3.getLayoutParams().height = scaler.scaleVertical(verticalDivider3.getLayoutParams().height);

        // Each option pairs a day count with its label; the first option is the one onQuoteUpdated
        // selects.
        ArrayList<OptionItem> daySpinnerOptionList = new ArrayList<OptionItem>();
        daySpinnerOptionList.add(new OptionItem(1, "當日"));
        daySpinnerOptionList.add(new OptionItem(5, "5日"));
        daySpinnerOptionList.add(new OptionItem(20, "20日"));

        daySpinner.setAdapterData(daySpinnerOptionList);
    }

    @Override
    public void onDetailPage(int requestDays, BrokerOverBSRankResult rankResult) {
        // Ignores replies for a window other than the current one, so a late 1-day reply after
        // switching to 5 days is dropped.
        if (requestDays != selectedDay)
            return;

        // The empty check covers both sides before anything is shown. If only the side not being
        // displayed has rows, showBrokerData still runs and ends with the no-data message.
        if ((rankResult.buyRanks.size() <= 0) && (rankResult.sellRanks.size() <= 0)) {
            showMessage("查無資料！");
            return;
        }

        showBrokerData(rankResult);
    }

    @Override
    public void onDetailPageError(int count) {
        showMessage("查無資料！");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host makes onQuoteDataReady and onQuoteUpdated return early and stops
        // getCount from applying ShowItemCount.
        dataProvider = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first, then the context. When both implement
        // DataProvider, the context wins because its assignment comes last.
        Fragment parent = getParentFragment();
        if (parent instanceof DataProvider) {
            dataProvider = (DataProvider) parent;
        }
        if(context instanceof DataProvider){
            dataProvider = (DataProvider) context;
        }
    }

    /**
     * Contract for the host: it supplies the list mode for a function index and the symbol whose
     * broker data is requested.
     */
    public interface DataProvider {
        int getMode(int functionIndex);
        SymbolObj getSymbol();
    }
}
