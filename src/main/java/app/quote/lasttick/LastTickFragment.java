/*
 * Shows the latest ticks of one quoted symbol as a list under a header row, and passes a tap on a
 * row's buy or sell cell to the host as an order request. The host, the parent fragment or the
 * context implementing TickHost and OrderCallback (found in onAttach), supplies the symbol, the
 * order service and the header and list settings. onQuoteUpdated registers the symbol with
 * quoteController, builds a TickAdapter and starts a polling thread. Volume and heartbeat
 * callbacks only set refreshPending for the tracked service and symbol. The thread checks that
 * flag every 200 ms and posts message 314 to uiHandler, which reloads the rows and redraws them.
 * layoutType picks one of two layouts, and serviceId values 21, 22 and 17 change which columns
 * show and how they are formatted.
 */
package app.quote.lasttick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;
import app.ui.ids.ColorIds;
import app.ui.ids.DimenIds;
import app.ui.ids.LayoutIds;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.LevelSet;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.SymbolQuoteTable;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeSession;
import torbeVex.base.OrderBaseFragment;
import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.TextFitHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.WrapContentListView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.e.TradeColors;

/**
 * Is its own Runnable. run loops while running is true, onQuoteUpdated sets the flag and starts
 * the thread, and onQuoteRefresh clears the flag so the loop ends.
 */
public class LastTickFragment extends OrderBaseFragment implements Runnable {
    private ScaleAdapter scaler = null;
    private WrapContentListView tickList = null;
    private TickAdapter tickAdapter = null;
    private TextView tickText1, tickText2, tickText3, tickText4, tickText5;
    private View verticalDiv1 = null;
    private View verticalDiv2 = null;
    private View verticalDiv3 = null;
    private View verticalDiv4 = null;
    /**
     * Set in getView to the container of the most recently inflated row, which bindItemLayout then
     * resizes. Holds only that last row.
     */
    private LinearLayout itemLayout = null, topLayout = null;
    private String symbolId = null;
    /**
     * Set in setupViews from the host's symbol and again in onQuoteDataReady and onQuoteUpdated.
     * It is compared with callback arguments in markRefreshIfChanged, and the header and row
     * builders branch on it.
     */
    private byte serviceId;
    /**
     * Tick table from quoteController.getTick. While it is null, markRefreshIfChanged ignores
     * every event and refreshTicks keeps the old rows.
     */
    private SymbolQuoteTable quoteData = null;
    private Thread refreshThread = null;
    private boolean running = false;
    /**
     * Written by the quote callbacks (set), by run (cleared before posting) and by the 314 handler
     * (cleared after redrawing), so one flag stands for any number of events in a polling
     * interval.
     */
    private boolean refreshPending = false;
    private TickHost tickHost = null;
    private OrderCallback orderCallback = null;
    /**
     * getLayoutId, setupViews, setupHeader, bindItemLayout and getView all branch on this value. A
     * value other than 1 or 2 gets layout 1's resource but neither branch's extra views.
     */
    private int layoutType = 1; // 1: stock_overview, 2: stock_order

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * refresh posted by run is handled there and not on the polling thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // Reloads the rows, resizes the list, then notifies the adapter. The row height
                // passed is the scaled 33-unit height plus one; if scaleVertical(33.0) returns 66,
                // adjustHeight gets 67.
                case 314:
                    tickAdapter.refreshTicks();
                    if(tickHost != null)
                    {
                        int h = scaler.scaleVertical(33.0) + 1;
                        tickList.adjustHeight(tickAdapter, h);
                    }
                    tickAdapter.notifyDataSetChanged();
                    refreshPending = false;
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };
    /**
     * Supplies the symbol to track, the order service returned by createPresenter, and per
     * function index whether the header is hidden and which mode the list uses.
     */
    public interface TickHost
    {
        SymbolObj getSymbol();
        OrderServiceClient getOrderService();
        boolean isColumnHidden(int functionIndex);
        int getColumnMode(int functionIndex);
    }
    /**
     * Receives the field code, the formatted price, the buy or sell side and both controllers when
     * PriceClickListener accepts a tap.
     */
    public interface OrderCallback
    {
        void onOrderRequested(int column, String price, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bs, QuoteRequestQueue quoteController, TradeSession orderServiceController);
    }
    /**
     * Reads the index from the fragment arguments. It is 0 when there are no arguments or the key
     * is absent.
     */
    private int getFunctionIndex()
    {
        Bundle args = getArguments();
        if(args == null)
        {
            return 0;
        }
        return args.getInt("INPUT_ARG_INT_FunctionIndex", 0);
    }
    /**
     * Row limit from the arguments. 0, also the value when nothing is set, means getCount applies
     * no limit.
     */
    private int getShowItemCount()
    {
        Bundle args = getArguments();
        if(args == null)
        {
            return 0;
        }
        return args.getInt("INPUT_ARG_INT_ShowItemCount", 0);
    }
    /**
     * Only marks the list for redraw; the redraw happens when run next sees the flag. Events for
     * another service or symbol, or that arrive before any tick table, are dropped. Both callers
     * assign symbolId before quoteData, so symbolId is set once quoteData is.
     */
    private void markRefreshIfChanged(byte serviceId, String symbolId)
    {
        if (quoteData == null)
           return;
        if (this.serviceId != serviceId)
            return;
        if (!this.symbolId.equals(symbolId))
            return;
        refreshPending = true;
    }

    @Override
    protected void onQuoteDataReady() {
        if(symbolId != null)
        {
            quoteController.unRegSymbol(serviceId, symbolId);
        }
        if(tickHost == null)
            return;
        if(tickHost.getSymbol() == null)
            return;
        serviceId = tickHost.getSymbol().getServiceId();
        symbolId = tickHost.getSymbol().getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        quoteData = quoteController.getTick(serviceId, symbolId);
    }

    @Override
    public void onVolumeUpdate(byte serviceId, String symbolId) {
       markRefreshIfChanged(serviceId, symbolId);
    }

    @Override
    protected void onQuoteUpdated()
    {
        if(tickHost == null)
            return;
        if(tickHost.getSymbol() == null)
            return;
        serviceId = tickHost.getSymbol().getServiceId();
        symbolId = tickHost.getSymbol().getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        quoteData = quoteController.getTick(serviceId, symbolId);
        if(quoteData != null && quoteData.isReady() == true)
        {
            tickList.setVisibility(View.VISIBLE);
        }
        // For services 21 and 22 the second header gets a fixed label in place of its layout text.
        if(serviceId == 22 ||
           serviceId == 21)
        {
            tickText2.setText("最新價");
        }
        tickAdapter = new TickAdapter();
        tickAdapter.refreshTicks();
        if(tickHost != null)
        {
            int h = scaler.scaleVertical(33.0) + 1;
            tickList.adjustHeight(tickAdapter, h);
        }
        tickList.setAdapter(tickAdapter);
        running = true;
        refreshThread = new Thread(this);
        refreshThread.start();
    }

    @Override
    protected void onQuoteRefresh()
    {
        if(symbolId != null)
        {
            quoteController.unRegSymbol(serviceId, symbolId);
        }
        running = false;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected OrderServiceClient createPresenter() {
        if(tickHost != null)
        {
            return tickHost.getOrderService();
        }
        return null;
    }

    @Override
    protected int getLayoutId()
    {
        if(layoutType == 2)
        {
            return LayoutIds.mbkui_layout_fragment_order_last_tick_stock;
        }
        return LayoutIds.mbkui_layout_fragment_stock_overview_last_tick_stock;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, View rootView) {
        topLayout = rootView.findViewById(ViewIds.linearLayout_Top);
        tickList = rootView.findViewById(ViewIds.list_view_stock_tick);
        tickList.setSelector(ColorIds.mbkui_color_Transparent);
        tickText1 = rootView.findViewById(ViewIds.text_view_stocktick_1);
        tickText2 = rootView.findViewById(ViewIds.text_view_stocktick_2);
        tickText3 = rootView.findViewById(ViewIds.text_view_stocktick_3);
        tickText4 = rootView.findViewById(ViewIds.text_view_stocktick_4);
        verticalDiv1 = rootView.findViewById(ViewIds.verticalDiv1);
        verticalDiv2 = rootView.findViewById(ViewIds.verticalDiv2);
        verticalDiv3 = rootView.findViewById(ViewIds.verticalDiv3);
        if(layoutType == 1)
        {
            tickText5 = rootView.findViewById(ViewIds.textView_stocktick_5);
            verticalDiv4 = rootView.findViewById(ViewIds.verticalDiv4);
        }
        if(tickHost != null)
        {
            SymbolObj symbol = tickHost.getSymbol();
            if(symbol != null)
            {
                serviceId = symbol.getServiceId();
            }
            // The host decides per function index whether the header row is shown at all.
            boolean hidden = tickHost.isColumnHidden(getFunctionIndex());
            if(hidden == true)
            {
                topLayout.setVisibility(View.GONE);
            }
            else
            {
                topLayout.setVisibility(View.VISIBLE);
            }
            tickList.setMode(tickHost.getColumnMode(getFunctionIndex()));
        }
    }

    @Override
    protected void setupFragmentViews(FragmentManager fm, View rootView) {
    }

    @Override
    protected void bindViews(View rootView) {
    }

    @Override
    protected void setupHeader(View rootView, ScaleAdapter scaler) {
        this.scaler = scaler;
        int lw = 0;
        if(layoutType == 1)
        {
            if(serviceId == 21 ||
                    serviceId == 22)
            {
                tickText3.setVisibility(View.GONE);
                verticalDiv4.setVisibility(View.GONE);
                // lw is reused: the 69u width goes to the first header, then the 66u width to the
                // other visible ones.
                lw = getResources().getDimensionPixelSize(DimenIds.mbkui_dimen_layout_69u);
                tickText1.getLayoutParams().width = lw;
                lw = getResources().getDimensionPixelSize(DimenIds.mbkui_dimen_layout_66u);
                tickText2.getLayoutParams().width = lw;
                tickText4.getLayoutParams().width = lw;
                tickText5.getLayoutParams().width = lw;
            }
            scaler.scaleTextView(tickText5);
            verticalDiv4.getLayoutParams().height = scaler.scaleVertical(verticalDiv4.getLayoutParams().height);
        }
        else if(layoutType == 2)
        {
            if(serviceId == 21 ||
                    serviceId == 22)
            {
                tickText4.setVisibility(View.GONE);
                verticalDiv3.setVisibility(View.GONE);
                lw = getResources().getDimensionPixelSize(DimenIds.mbkui_dimen_layout_69u);
                tickText1.getLayoutParams().width = lw;
                lw = getResources().getDimensionPixelSize(DimenIds.mbkui_dimen_layout_99u);
                tickText2.getLayoutParams().width = lw;
                tickText3.getLayoutParams().width = lw;
            }
        }
        scaler.scaleTextView(tickText1);
        scaler.scaleTextView(tickText2);
        scaler.scaleTextView(tickText3);
        scaler.scaleTextView(tickText4);
        verticalDiv1.getLayoutParams().height = scaler.scaleVertical(verticalDiv1.getLayoutParams().height);
        verticalDiv2.getLayoutParams().height = scaler.scaleVertical(verticalDiv2.getLayoutParams().height);
        verticalDiv3.getLayoutParams().height = scaler.scaleVertical(verticalDiv3.getLayoutParams().height);
    }

    @Override
    public void onHeartbeat(byte serviceId, String symbolId)
    {
        markRefreshIfChanged(serviceId, symbolId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tickHost = null;
        orderCallback = null;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void run() {
        while(running)
        {
            if(refreshPending)
            {
                refreshPending = false;
                if(tickAdapter != null)
                {
                    Message msg = new Message();
                    msg.what = 314;
                    uiHandler.sendMessage(msg);
                }
            }
            try
            {
                Thread.sleep(200);
            }
            catch(Exception e)
            {
            }
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if(fragment instanceof TickHost)
        {
            tickHost = (TickHost) fragment;
        }
        if(fragment instanceof OrderCallback)
        {
            orderCallback = (OrderCallback) fragment;
        }
        if(context instanceof TickHost)
            tickHost = (TickHost) context;
        if(context instanceof OrderCallback)
            orderCallback = (OrderCallback) context;
    }
    /**
     * Lists ticks newest first: position 0 maps to the last element of ticks. refreshTicks,
     * getCount and getView synchronize on the adapter so the rows reference is not swapped while a
     * count or a row is being built.
     */
    private class TickAdapter extends BaseAdapter
    {
        /**
         * The list returned by quoteData.getRows(). It stays null until refreshTicks runs with a
         * non-null table.
         */
        private ArrayList<LevelSet> ticks = null;
        /**
         * Shared by every getView call; it holds the holder of the row being bound at the moment.
         */
        ViewHolder holder = null;

        private class ViewHolder
        {
            TextView timeText;
            TextView priceText;
            TextView volumeText;
            TextView buyPriceText;
            TextView sellPriceText;
            TextView changeText;
            TextView unitVolumeText;
            LinearLayout buyLayout;
            LinearLayout sellLayout;
            LinearLayout priceLayout;
            LinearLayout changeLayout;
        }
        /**
         * Sizes a freshly inflated row once; recycled rows keep these sizes and get only new text.
         * Layout 1 uses widths 59 and 56, or 69 and 66 with the volume column hidden for services
         * 21 and 22. Layout 2 hides both volume columns only for service 21.
         */
        private void bindItemLayout(ViewHolder holder)
        {
            ScaleAdapter scaler = ScaleAdapter.getInstance(getContext());
            int h = 0;
            if(itemLayout.getLayoutParams()!=null)
            {
                h = scaler.scaleVertical(33.0);
                itemLayout.getLayoutParams().height = h;
            }
            int p = scaler.scaleHorizontal(3.0);
            holder.timeText.setPadding(p, 0, 0, 0);
            scaler.setTextViewSize(14.0, holder.timeText);
            scaler.setTextViewSize(14.0, holder.priceText);
            scaler.setTextViewSize(14.0, holder.volumeText);
            holder.priceLayout.getLayoutParams().width = scaler.scaleHorizontal(56.0);
            holder.volumeText.getLayoutParams().width = scaler.scaleHorizontal(40.0);
            if(layoutType == 1)
            {
                scaler.setTextViewSize(14.0, holder.buyPriceText);
                scaler.setTextViewSize(14.0, holder.sellPriceText);
                holder.timeText.getLayoutParams().width = scaler.scaleHorizontal(59.0);
                holder.buyLayout.getLayoutParams().width = scaler.scaleHorizontal(56.0);
                holder.sellLayout.getLayoutParams().width = scaler.scaleHorizontal(56.0);
                if(serviceId == 21 ||
                        serviceId == 22)
                {
                    holder.volumeText.setVisibility(View.GONE);
                    holder.timeText.getLayoutParams().width = scaler.scaleHorizontal(69.0);
                    holder.buyLayout.getLayoutParams().width = scaler.scaleHorizontal(66.0);
                    holder.sellLayout.getLayoutParams().width = scaler.scaleHorizontal(66.0);
                    holder.priceLayout.getLayoutParams().width = scaler.scaleHorizontal(66.0);
                    p = scaler.scaleHorizontal(3.0);
                    holder.priceText.setPadding(0, 0, p, 0);
                    // For services 21 and 22 the price, buy and sell texts are fitted into the
                    // widened 66-unit cells.
                    TextFitHelper.fitTextSize(scaler, holder.priceText, scaler.scaleHorizontal(66.0), 14.0, 8.0);
                    TextFitHelper.fitTextSize(scaler, holder.buyPriceText, scaler.scaleHorizontal(66.0), 14.0, 8.0);
                    TextFitHelper.fitTextSize(scaler, holder.sellPriceText, scaler.scaleHorizontal(66.0), 14.0, 8.0);
                }
                else
                {
                    p = scaler.scaleHorizontal(3.0);
                    holder.volumeText.setPadding(0,  0, p,  0);
                }
            }
            else if(layoutType == 2)
            {
                scaler.setTextViewSize(14.0, holder.unitVolumeText);
                scaler.setTextViewSize(14.0, holder.changeText);
                holder.changeLayout.getLayoutParams().width = scaler.scaleHorizontal(66.0);
                p = scaler.scaleHorizontal(10.0);
                holder.changeText.setPadding(0, 0, p, 0);
                p = scaler.scaleHorizontal(3.0);
                holder.priceText.setPadding(0, 0, p, 0);
                TextFitHelper.fitTextSize(scaler, holder.priceText, scaler.scaleHorizontal(66.0), 14.0, 8.0);
                holder.changeText.setGravity(Gravity.RIGHT);
                if(serviceId == 21)
                {
                    holder.volumeText.setVisibility(View.GONE);
                    holder.unitVolumeText.setVisibility(View.GONE);
                    holder.timeText.getLayoutParams().width = scaler.scaleHorizontal(69.0);
                    holder.priceLayout.getLayoutParams().width = scaler.scaleHorizontal(66.0);
                    // The second assignment is the one in effect, so for service 21 the price and
                    // change cells are both 120 units wide.
                    holder.priceLayout.getLayoutParams().width = scaler.scaleHorizontal(120.0);
                    holder.changeLayout.getLayoutParams().width = scaler.scaleHorizontal(120.0);
                }
                else
                {
                    holder.priceLayout.getLayoutParams().width = scaler.scaleHorizontal(75.0);
                    holder.changeLayout.getLayoutParams().width = scaler.scaleHorizontal(65.0);
                    holder.volumeText.getLayoutParams().width = scaler.scaleHorizontal(55.0);
                    // The per-unit volume takes whatever width remains in the row.
                    holder.unitVolumeText.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    p = scaler.scaleHorizontal(10.0);
                    holder.volumeText.setPadding(0, 0, p, 0);
                }
            }
        }
        /**
         * Swaps in the table's current rows. When quoteData is null the previous rows stay.
         */
        public void refreshTicks()
        {
            synchronized (this) {
                if (quoteData != null)
                    ticks = quoteData.getRows();
            }
        }
        @Override
        public int getCount()
        {
            synchronized (this) {
                int count = 0;
                if (ticks != null) {
                    count = ticks.size();
                }
                if (tickHost != null) {
                    int itemCount = getShowItemCount();
                    if (itemCount > 0 && count > itemCount) {
                        count = itemCount;
                    } else if (serviceId == 22 && count >= 4) {
                        count = 4;
                    }
                }
                return count;
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            synchronized(this)
            {
                if (convertView == null)
                {
                    holder = new ViewHolder();
                    if(layoutType == 1)
                    {
                        convertView = inflater.inflate(LayoutIds.mbkui_layout_fragment_stock_overview_last_tick_stock_child, null);
                        holder.sellPriceText = convertView.findViewById(ViewIds.textView_stock_tick_list_price_of_sell);
                        holder.buyPriceText = convertView.findViewById(ViewIds.text_view_stock_tick_list_price_of_buy);
                        holder.buyLayout = convertView.findViewById(ViewIds.linearLayout_price_of_buy);
                        holder.sellLayout = convertView.findViewById(ViewIds.linearLayout_price_of_sell);
                    }
                    else if(layoutType == 2)
                    {
                        convertView = inflater.inflate(LayoutIds.mbkui_layout_fragment_order_last_tick_stock_child, null);
                        holder.changeLayout = convertView.findViewById(ViewIds.linearLayout_price_of_change);
                        holder.changeText = convertView.findViewById(ViewIds.textView_stock_tick_list_price_of_change);
                        holder.unitVolumeText = convertView.findViewById(ViewIds.text_view_stock_tick_list_volume_of_single_unit);
                    }

                    holder.timeText = convertView.findViewById(ViewIds.text_view_stock_tick_list_time);
                    holder.priceText = convertView.findViewById(ViewIds.text_view_stock_tick_list_price);
                    holder.volumeText = convertView.findViewById(ViewIds.text_view_stock_tick_list_volume_of_single);
                    itemLayout = convertView.findViewById(ViewIds.linearLayout_item);
                    holder.priceLayout = convertView.findViewById(ViewIds.linearLayout_price_of_price);
                    convertView.setTag(holder);
                    bindItemLayout(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (ticks != null) {
                    // Reverse index: with 5 ticks, position 0 reads index 4 and position 4 reads
                    // index 0.
                    LevelSet item = ticks.get(ticks.size() - 1 - position);
                    ScaleAdapter scaler = ScaleAdapter.getInstance(getContext());
                    String text = quoteData.formatValue(item, 32);
                    holder.timeText.setText(text);
                    PriceTextView.setQuoteFieldText(holder.priceText, quoteData, item, 0);
                    TextFitHelper.fitTextSize(scaler, holder.priceText, scaler.scaleHorizontal(56.0), 12.0, 8.0);
                    // Service 17 formats the volume cell from field code 148, every other service
                    // from code 2.
                    if(serviceId == 17)
                        text = quoteData.formatValue(item, 148);
                    else
                        text = quoteData.formatValue(item, 2);
                    VolumeTextFormatter.setVolumeText(holder.volumeText, text);
                    // Volumes longer than 4 characters start at size 12 before being fitted.
                    if(holder.volumeText.length() > 4)
                    {
                        scaler.setTextViewSize(12.0, holder.volumeText);
                    }
                    PriceTextView.setQuoteFieldText(holder.buyPriceText, quoteData, item, 12);
                    PriceTextView.setQuoteFieldText(holder.sellPriceText, quoteData, item, 14);

                    int p = scaler.scaleHorizontal(3.0);
                    holder.priceText.setPadding(0, 0, p, 0);
                    TextFitHelper.fitTextSize(scaler, holder.buyPriceText, scaler.scaleHorizontal(56.0), 14.0, 8.0);
                    TextFitHelper.fitTextSize(scaler, holder.sellPriceText, scaler.scaleHorizontal(56.0), 14.0, 8.0);
                    TextFitHelper.fitTextSize(scaler, holder.volumeText, scaler.scaleHorizontal(37.0), 14.0, 10.0);
                    // Status codes 0, 1 and 2 set yellow, red and cyan. Any other code leaves the
                    // color the recycled view already had.
                    int statusCode = quoteData.getStatusCode(item);
                    if(statusCode == 0){
                        holder.volumeText.setTextColor(TradeColors.YELLOW);
                    }
                    else if(statusCode == 1){
                        holder.volumeText.setTextColor(TradeColors.RED);
                    }
                    else if(statusCode == 2){
                        holder.volumeText.setTextColor(TradeColors.CYAN);
                    }

                    // Layout 1 attaches new listeners on each bind so a tap reports the position
                    // currently shown in the row.
                    if(layoutType == 1)
                    {
                        PriceTextView.setQuoteFieldText(holder.buyPriceText, quoteData, item, 12);
                        PriceTextView.setQuoteFieldText(holder.sellPriceText, quoteData, item, 14);

                        TextFitHelper.fitTextSize(scaler, holder.buyPriceText, scaler.scaleHorizontal(56.0), 14.0, 8.0);
                        TextFitHelper.fitTextSize(scaler, holder.sellPriceText, scaler.scaleHorizontal(56.0), 14.0, 8.0);

                        holder.buyLayout.setOnClickListener(new PriceClickListener(position));
                        holder.sellLayout.setOnClickListener(new PriceClickListener(position));
                    }
                    else if(layoutType == 2)
                    {
                        // The change is the tick's field 0 minus value 3 of the symbol's quote. It
                        // shows red above, green below and light gray when equal, as an absolute
                        // value with no decimals. For example, 97.6 minus 100 is -2.4: green, text
                        // "2". Without quote data the cell is left as it was.
                        SymbolQuote data = quoteController.getData(serviceId, symbolId);
                        if (data != null) {
                            Double lastClose = data.getValue(3);
                            Double diff = quoteData.getValue(item, 0) - lastClose;
                            if(diff > 0.0)
                            {
                                holder.changeText.setTextColor(TradeColors.RED);
                            }
                            else if(diff < 0.0)
                            {
                                holder.changeText.setTextColor(TradeColors.GREEN);
                            }
                            else
                            {
                                holder.changeText.setTextColor(TradeColors.LIGHT_GRAY);
                            }
                            holder.changeText.setText(String.format("%.0f", Math.abs(diff)));
                            TextFitHelper.fitTextSize(scaler, holder.changeText, scaler.scaleHorizontal(56.0), 14.0, 8.0);
                        }
                    }
                    TextFitHelper.fitTextSize(scaler, holder.volumeText, scaler.scaleHorizontal(37.0), 14.0, 10.0);
                    return convertView;
                }
                return convertView;
            }
        }
        /**
         * Maps the tapped view's id to a field code and side: the buy cell gives 12 and BUY, the
         * sell cell 14 and SELL, the price cell 0 and SELL. The tick is read at tap time with the
         * same reverse index as getView. If the id matches none of these, or the formatted price
         * is "-", no request is sent.
         */
        class PriceClickListener implements View.OnClickListener
        {
            private int position = -1;
            PriceClickListener(int position)
            {
                this.position = position;
            }
            @Override
            public void onClick(View view) {
                int id = view.getId();
                String price = "-";
                int column = 0;
                LevelSet item = ticks.get(ticks.size() - 1 - position);
                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bs = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                if(ViewIds.linearLayout_price_of_buy == id) {
                    column = 12;
                    price = quoteData.formatValue(item, column);
                    bs = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                }
                else if(ViewIds.linearLayout_price_of_sell == id) {
                    column = 14;
                    price = quoteData.formatValue(item, column);
                    bs = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                }
                else if(ViewIds.linearLayout_price_of_price == id) {
                    column = 0;
                    price = quoteData.formatValue(item, column);
                    bs = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                }
                if(!price.contentEquals("-"))
                {
                    orderCallback.onOrderRequested(column, price, bs, quoteController, orderServiceInterface);
                }
            }
        }
    }
}
