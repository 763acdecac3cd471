/*
 * Shows a live list of trade ticks for one symbol, which a host parent fragment or activity
 * implementing TickHost supplies. When quotes are updated, it registers the symbol with
 * quoteController, fetches its SymbolQuoteTable, installs a new TickAdapter and starts a worker
 * thread that polls every 200 ms. Heartbeat and volume callbacks only set needRefresh. The worker
 * turns that flag into message 314 for a Handler, which reloads the rows and redraws the list.
 * Code and ranking callbacks re-check authorization when field 143 arrives, which toggles a hint
 * and blocks refreshes while unauthorized. Headers and rows narrow to three columns for services
 * 21, 31 and 22, and to two for 101.
 */
package melreRen.fragment.stocktick;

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

import com.midero.aBkManager.dataobj.LevelSet;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.LoginAuth.AuthStatus;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.SymbolQuoteTable;

import app.res.DimenRes;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;

import app.event.base.ScaleAdapter;
import app.log.RdLog;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.TextFitHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.WrapContentListView;
import renvaTra.e.TradeColors;

/**
 * 即時成交明細
 */
public class StockTickFragment extends BaseQuoteLayoutFragment implements Runnable {
    /**
     * Set in onAttach and cleared in onDetach. Many methods skip work while it is null, including
     * height adjustment and row caps.
     */
    private TickHost host;

    private ScaleAdapter sizer = null;
    private WrapContentListView tickList = null;
    private TickAdapter adapter = null;
    private TextView column1Text, column2Text, column3Text, column4Text;
    private View divider1 = null, divider2 = null, divider3 = null;
    private LinearLayout itemLayout = null, priceLayout = null;
    private TextView unauthorizedHint = null;

    private SymbolQuoteTable symbolData = null;
    private String symbolId = null;
    private SymbolQuote quoteInfo = null;
    /**
     * Compared against 21, 22, 31 and 101 to choose column layout, widths and row rules.
     */
    private byte serviceId;
    /**
     * The run() loop exits once this no longer points at its own thread, so assigning a new worker
     * retires the previous loop on its next check.
     */
    private volatile Thread worker = null;

    /**
     * Set true when a worker starts and cleared by onQuoteRefresh, which ends the loop within
     * about one 200 ms sleep.
     */
    private volatile boolean running = false;
    /**
     * Set by markDirty and cleared both by the worker, before it posts, and by the handler after
     * redrawing.
     */
    private boolean needRefresh = false;

    /**
     * Only refreshOnData changes this. While it is true, markDirty drops every update.
     */
    private boolean isUnauthorize = false;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 314 is the only code the worker sends; any other code goes to the default
                // handling.
                case 314: {
                    adapter.refresh();

                    if (null != host) {
                        // Row height is the scaled 33 units plus one pixel. For example, a scale
                        // giving 33 px passes 34 to adjustHeight, matching the value used in
                        // onQuoteUpdated.
                        int adjust = 1;
                        int height = sizer.scaleVertical(33.0);
                        height = height + adjust;
                        tickList.adjustHeight(adapter, height);
                    }

                    adapter.notifyDataSetChanged();
                    needRefresh = false;
                    break;
                }
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private void refreshOnData(byte datatype, String code, ArrayList<Integer> field) {
        // Updates for any other service or symbol are ignored. code must not be null, since equals
        // is called on it.
        if (!(datatype == serviceId) || !code.equals(symbolId)) {
            return;
        }

        // Only a change that includes field id 143 triggers an authorization re-check.
        if (!field.contains(143)) {
            return;
        }

        updateAuthorization();
        setHintVisible(isUnauthorize);
    }

    private void updateAuthorization() {
        // a status value of 2.0 marks the quote as unauthorized
        isUnauthorize = (2.0 == AuthStatus.getStatusValue(serviceId, symbolId, quoteInfo));
    }

    /**
     * Lets the containing fragment or activity supply the symbol to show and the list mode for a
     * given function index.
     */
    public interface TickHost {
        SymbolObj getSymbol();

        int getTickMode(int functionIndex);
    }

    /**
     * Falls back to 0 when there is no argument bundle or the key is absent.
     */
    private int getFunctionIndex() {
        Bundle args = getArguments();
        if (args == null) return 0;

        return args.getInt("INPUT_ARG_INT_FunctionIndex", 0);
    }

    /**
     * A result of 0 means getCount applies no cap from the arguments.
     */
    private int getShowItemCount() {
        Bundle args = getArguments();
        if (args == null) return 0;

        return args.getInt("INPUT_ARG_INT_ShowItemCount", 0);
    }

    @Override
    protected void initToolbar(FragmentManager goPage, View view) {
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_stock_overview_last_tick_index;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        tickList = (WrapContentListView) view.findViewById(IdResources.list_view_stock_tick);
        tickList.setSelector(DrawableRes.mbkui_color_Transparent);

        unauthorizedHint = (TextView) view.findViewById(IdResources.tvUnauthorizedHint);
        column1Text = (TextView) view.findViewById(IdResources.text_view_stocktick_1);
        column2Text = (TextView) view.findViewById(IdResources.text_view_stocktick_2);
        column3Text = (TextView) view.findViewById(IdResources.text_view_stocktick_3);
        column4Text = (TextView) view.findViewById(IdResources.text_view_stocktick_4);
        divider1 = view.findViewById(IdResources.verticalDiv1);
        divider2 = view.findViewById(IdResources.verticalDiv2);
        divider3 = view.findViewById(IdResources.verticalDiv3);

        // onAttach has already run here, so serviceId can be read early and bindData can shape the
        // header columns before any quote arrives.
        if(null != host) {
            SymbolObj symbolObj = host.getSymbol();
            if(null != symbolObj) {
                serviceId = symbolObj.getServiceId();
            }
            tickList.setMode(host.getTickMode(getFunctionIndex()));
        }
    }

    @Override
    protected void initListeners(View view) {

    }

    @Override
    protected void bindData(View view, ScaleAdapter sizer) {
        this.sizer = sizer;
        // For example, service 21 hides header column 3 and divider 2 and gives columns 1, 2 and 4
        // the 89u width. Service 101 keeps only columns 1 and 2 at 130u. Other services keep the
        // layout's widths.
        if (serviceId == 21 || serviceId == 31 || serviceId == 22) {
            column3Text.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            column1Text.getLayoutParams().width = getResources().getDimensionPixelSize(DimenRes.mbkui_dimen_layout_89u);
            column2Text.getLayoutParams().width = getResources().getDimensionPixelSize(DimenRes.mbkui_dimen_layout_89u);
            column4Text.getLayoutParams().width = getResources().getDimensionPixelSize(DimenRes.mbkui_dimen_layout_89u);
        } else if (serviceId == 101) {
            column3Text.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            column4Text.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            column1Text.getLayoutParams().width = getResources().getDimensionPixelSize(DimenRes.mbkui_dimen_layout_130u);
            column2Text.getLayoutParams().width = getResources().getDimensionPixelSize(DimenRes.mbkui_dimen_layout_130u);
        }
        sizer.scaleTextView(unauthorizedHint);
        sizer.scaleTextView(column1Text);
        sizer.scaleTextView(column2Text);
        sizer.scaleTextView(column3Text);
        sizer.scaleTextView(column4Text);

        // Each divider's height is rescaled from the value its layout gave it.
        divider1.getLayoutParams().height = sizer.scaleVertical(divider1.getLayoutParams().height);
        divider2.getLayoutParams().height = sizer.scaleVertical(divider2.getLayoutParams().height);
        divider3.getLayoutParams().height = sizer.scaleVertical(divider3.getLayoutParams().height);
    }

    @Override
    public void onCodesUpdate(byte datatype, String code, ArrayList<Integer> field) {
        refreshOnData(datatype, code, field);
    }

    @Override
    public void onHeartbeat(byte datatype, String event){
        markDirty(datatype, event);
    }

    @Override
    public void onRankingUpdate(byte datatype, String code, ArrayList<Integer> field) {
        refreshOnData(datatype, code, field);
    }

    @Override
    public void onVolumeUpdate(byte datatype, String datatime) {
        markDirty(datatype, datatime);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onQuoteDataReady() {
        RdLog.info("RDLog", "AA onF1NetServerIsConnect");
        // Unregisters the previously shown symbol before switching to the host's current one.
        if (symbolId != null) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }

        if (null == host) return;

        serviceId = host.getSymbol().getServiceId();
        symbolId = host.getSymbol().getSymbolId();
        // Swaps in the table for the new symbol; the existing adapter reads from this field on its
        // next refresh.
        symbolData = null;
        symbolData = quoteController.getTick(serviceId, symbolId);
    }

    @Override
    protected void onQuoteRefresh() {
        // Unregisters the symbol and stops the worker loop. The adapter and table stay in place
        // until the next onQuoteUpdated.
        if (symbolId != null) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }
        running = false;
    }

    @Override
    protected void onQuoteUpdated() {
        if (null == host) return;
        if (null == host.getSymbol()) return;

        // Registers the symbol for updates, then fetches its table. The list is made visible only
        // when the table reports it is ready.
        serviceId = host.getSymbol().getServiceId();
        symbolId = host.getSymbol().getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        symbolData = quoteController.getTick(serviceId, symbolId);
        if (null != symbolData) {
            if (symbolData.isReady()) {
                tickList.setVisibility(View.VISIBLE);
            }
        }
        // A fresh adapter replaces any earlier one each time quotes are updated.
        adapter = new TickAdapter();

        if (null != host) {
            int adjust = 1;
            int height = sizer.scaleVertical(33.0);
            height = height + adjust;
            tickList.adjustHeight(adapter, height);
        }

        tickList.setAdapter(adapter);
        adapter.refresh();

        // A new worker starts on every call. Because worker is reassigned, an older thread fails
        // its identity check and stops.
        running = true;
        worker = new Thread(this);
        worker.start();
    }

    public class TickAdapter extends BaseAdapter {
        /**
         * Holds the table's row list as returned by getRows. getView reads it from the end.
         */
        private ArrayList<LevelSet> ticks = null;

        /**
         * Locks the adapter, as getCount and getView do, so a reload from the handler cannot
         * interleave with a count or row bind.
         */
        public void refresh() {
            synchronized (this) {
                if (null != symbolData) {
                    ticks = symbolData.getRows();
                }
            }
        }

        /**
         * The argument cap is checked before the service 22 limit. With 50 rows and a cap of 20,
         * the count is 20. With service 22, 10 rows and no cap, it is 4, while 3 rows stay 3. With
         * a cap of 2 on service 22, it is 2.
         */
        public int getCount() {
            synchronized (this) {
                int i = 0;

                if (ticks != null) {
                    i = ticks.size();
                }

                if (null != host) {
                    int showItemCount = getShowItemCount();
                    if (showItemCount > 0 && i > showItemCount) {
                        return showItemCount;
                    }

                    // service 22 shows at most four rows
                    if (serviceId == 22 && i >= 4) {
                        return 4;
                    }
                }

                return i;
            }
        }

        public Object getItem(int position) {
            // Returns the position itself; rows are bound from ticks by index, not through this
            // item.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        private class TickViewHolder {
            TextView timeText;
            TextView priceText;
            TextView volumeText;
            TextView buyPriceText;
        }

        /**
         * A single holder field is reassigned on every getView, either newly built or taken from
         * the recycled view's tag.
         */
        TickViewHolder holder;

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            synchronized (this) {
                if (convertView == null) {
                    holder = new TickViewHolder();
                    convertView = inflater.inflate(LayoutRes.mbkui_layout_fragment_stock_overview_last_tick_index_child, null);
                    holder.timeText = (TextView) convertView.findViewById(IdResources.text_view_stock_tick_list_time);
                    holder.priceText = (TextView) convertView.findViewById(IdResources.text_view_stock_tick_list_price);
                    holder.volumeText = (TextView) convertView.findViewById(IdResources.text_view_stock_tick_list_volume_of_single);
                    holder.buyPriceText = (TextView) convertView.findViewById(IdResources.text_view_stock_tick_list_price_of_buy);
                    // These fragment-level fields are overwritten for each inflated row.
                    // applyItemLayout uses them right away, so they refer to the row just built.
                    itemLayout = (LinearLayout) convertView.findViewById(IdResources.linearLayout_item);
                    priceLayout = (LinearLayout) convertView.findViewById(IdResources.linearLayout_price_of_price);
                    convertView.setTag(holder);

                    applyItemLayout(holder);
                } else {
                    holder = (TickViewHolder) convertView.getTag();
                }

                if (ticks != null) {
                    // Reads in reverse. With 10 rows, position 0 shows index 9 and position 9
                    // shows index 0.
                    LevelSet lev = ticks.get((ticks.size() - 1) - position);
                    ScaleAdapter sizer = ScaleAdapter.getInstance(getActivity());
                    String data = symbolData.formatValue(lev, 32);
                    holder.timeText.setText(data);

                    PriceTextView.setQuoteFieldText(holder.priceText, symbolData, lev, 0);
                    // The price shrinks from 14 toward a floor of 10 to fit a width matching the
                    // header: 89 for 21, 31 and 22, 130 for 101, and 56 otherwise.
                    if (serviceId == 21 || serviceId == 31 || serviceId == 22) {
                        TextFitHelper.fitTextSize(sizer, holder.priceText, sizer.scaleHorizontal(89.0), 14.0, 10.0);
                    } else if (serviceId == 101) {
                        TextFitHelper.fitTextSize(sizer, holder.priceText, sizer.scaleHorizontal(130.0), 14.0, 10.0);
                    } else {
                        TextFitHelper.fitTextSize(sizer, holder.priceText, sizer.scaleHorizontal(56.0), 14.0, 10.0);
                    }

                    data = symbolData.formatValue(lev, 2);
                    // Status 1 colors the volume red, and 0 or 2 color it cyan. Any other status
                    // leaves the color the recycled view already had.
                    int count = (int) symbolData.getValue(lev, 2);
                    int status = symbolData.getStatusCode(lev);
                    if (status == 0) {
                        holder.volumeText.setTextColor(TradeColors.CYAN);
                    } else if (status == 1) {
                        holder.volumeText.setTextColor(TradeColors.RED);
                    } else if (status == 2) {
                        holder.volumeText.setTextColor(TradeColors.CYAN);
                    }

                    // Counts of 10000 or more are shown in thousands with integer division. For
                    // example, 25678 becomes "25K", while 9999 uses the formatted value.
                    if (count / 10000 >= 1) {
                        holder.volumeText.setText(String.valueOf(count / 1000) + "K");
                    } else {
                        holder.volumeText.setText(data);
                    }

                    // Service 22 shows a dash in the fourth column instead of a price.
                    if (serviceId == 22) {
                        holder.buyPriceText.setText("-");
                    } else {
                        // Field 33 is divided by 100 and printed with two decimals using the
                        // default locale. For example, 12345 becomes "123.45".
                        double price = symbolData.getValue(lev, 33);
                        holder.buyPriceText.setText(String.format("%.2f", price / 100));
                        holder.buyPriceText.setTextColor(getActivity().getResources().getColor(DrawableRes.mbkui_color_Yellow));
                        holder.buyPriceText.setBackgroundResource(0);
                        // A 9-character result drops to size 13 and a longer one to 12. A shorter
                        // result keeps whatever size the view already has.
                        if (holder.buyPriceText.getText().length() == 9) {
                            sizer.setTextViewSize(13.0, holder.buyPriceText);
                        } else if (holder.buyPriceText.getText().length() > 9) {
                            sizer.setTextViewSize(12.0, holder.buyPriceText);
                        }
                    }
                }
            }
            return convertView;
        }

        /**
         * Runs once per newly inflated row. It sets a scaled 33-unit height and 67-unit widths
         * with size-14 text, then overrides these per service.
         */
        private void applyItemLayout(TickViewHolder holder) {
            ScaleAdapter sizer = ScaleAdapter.getInstance(getActivity());
            itemLayout.getLayoutParams().height = sizer.scaleVertical(33.0);
            holder.timeText.setPadding(sizer.scaleHorizontal(3.0), 0, 0, 0);

            sizer.setTextViewSize(14.0, holder.timeText);
            sizer.setTextViewSize(14.0, holder.buyPriceText);
            sizer.setTextViewSize(14.0, holder.priceText);
            sizer.setTextViewSize(14.0, holder.volumeText);

            holder.timeText.getLayoutParams().width = sizer.scaleHorizontal(67.0);
            priceLayout.getLayoutParams().width = sizer.scaleHorizontal(67.0);
            holder.volumeText.getLayoutParams().width = sizer.scaleHorizontal(67.0);
            holder.buyPriceText.getLayoutParams().width = sizer.scaleHorizontal(67.0);

            if (serviceId == 21 || serviceId == 31 || serviceId == 22) {
                holder.volumeText.setVisibility(View.GONE);

                holder.timeText.getLayoutParams().width = sizer.scaleHorizontal(89.0);
                priceLayout.getLayoutParams().width = sizer.scaleHorizontal(89.0);
                holder.buyPriceText.getLayoutParams().width = sizer.scaleHorizontal(89.0);

                priceLayout.setPadding(0, 0, sizer.scaleHorizontal(7.0), 0);
            } else if (serviceId == 101) {
                holder.volumeText.setVisibility(View.GONE);
                holder.buyPriceText.setVisibility(View.GONE);
                holder.timeText.setGravity(Gravity.CENTER);
                holder.timeText.getLayoutParams().width = sizer.scaleHorizontal(130.0);
                priceLayout.getLayoutParams().width = sizer.scaleHorizontal(130.0);
                priceLayout.setPadding(0, 0, sizer.scaleHorizontal(7.0), 0);
                priceLayout.setGravity(Gravity.CENTER);
                holder.buyPriceText.setGravity(Gravity.CENTER);
            } else {
                priceLayout.setPadding(0, 0, sizer.scaleHorizontal(7.0), 0);
                holder.volumeText.setPadding(0, 0, sizer.scaleHorizontal(7.0), 0);
                holder.buyPriceText.setPadding(0, 0, sizer.scaleHorizontal(3.0), 0);
                // Other services return here, having already set every padding, so the shared
                // padding and price fit below are skipped.
                return;
            }
            holder.buyPriceText.setPadding(0, 0, sizer.scaleHorizontal(3.0), 0);

            // Both the 21/31/22 branch and the 101 branch fit the price to 89 units at this point;
            // getView refits it on each bind.
            TextFitHelper.fitTextSize(sizer, holder.priceText, sizer.scaleHorizontal(89.0), 14.0, 10.0);
        }
    }

    @Override
    public void run() {
        while (running && worker == Thread.currentThread()) {
            // Polling coalesces any number of markDirty calls within one 200 ms period into a
            // single redraw message.
            if (needRefresh) {
                needRefresh = false;
                if (null != adapter) {
                    Message msg = new Message();
                    msg.what = 314;
                    myHandler.sendMessage(msg);
                }
            }

            try {
                // An interrupt or other exception from sleep is swallowed, and the loop re-checks
                // its flags.
                Thread.sleep(200);
            } catch (Exception e) {

            }
        }
    }

    private void setHintVisible(boolean visible) {
        unauthorizedHint.setVisibility((true == visible) ? View.VISIBLE : View.GONE);
    }

    private void markDirty(byte serviceId, String symbolId) {
        // Drops the update while unauthorized, before a table exists, or when the service or
        // symbol differs. symbolId is set whenever symbolData is, so the equals call has a
        // receiver.
        if (true == isUnauthorize) return;
        if (null == symbolData) return;
        if (!(this.serviceId == serviceId)) return;
        if (!this.symbolId.equals(symbolId)) return;

        needRefresh = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both the parent fragment and the context are checked. The context is assigned second, so
        // it wins when both implement TickHost.
        Fragment invoker = getParentFragment();
        if (invoker instanceof TickHost) {
            host = (TickHost) invoker;
        }

        if (context instanceof TickHost) {
            host = (TickHost) context;
        }
    }
}
