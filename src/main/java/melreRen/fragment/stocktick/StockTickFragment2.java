/*
 * Shows a live, newest-first list of trade ticks for the symbol supplied by a host (the parent
 * fragment or the activity) and forwards price taps to a listener. onQuoteDataReady and
 * onQuoteUpdated register the symbol with quoteController and fetch its tick table. When ticks are
 * shown, onQuoteUpdated also installs a TickAdapter and starts a background polling thread. Volume
 * and heartbeat events only set refreshPending; the poller turns that flag into a message that the
 * handler uses to reload rows and redraw. When the auth status value equals 2.0, the hint is shown
 * and refreshes are suppressed.
 */
package melreRen.fragment.stocktick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.log.RdLog;
import app.res.DimenRes;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;

import com.midero.aBkManager.dataobj.LevelSet;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.LoginAuth.AuthStatus;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.midero.aBkManager.symbol.SymbolQuoteTable;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.TextFitHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.e.TradeColors;

public class StockTickFragment2 extends BaseQuoteLayoutFragment implements
        Runnable {
    private ListView tickList = null;
    private TickAdapter tickAdapter = null;
    private View verticalDivider1 = null, verticalDivider2 = null,
            verticalDivider3 = null, verticalDivider4 = null;
    private LinearLayout itemLayout = null;
    private LinearLayout topLayout = null;
    private TextView unauthorizedHint = null;

    /**
     * The symbol currently registered with quoteController; onQuoteDataReady and onQuoteRefresh
     * unregister it before the next registration or teardown.
     */
    private String symbolId = null;
    private SymbolQuote symbolInfo = null;
    /**
     * Starts at 0, which matches none of the special cases in bindData, setupRowLayout or getView,
     * so the default column layout is used until a host symbol supplies a service id.
     */
    private byte serviceId = 0;
    private SymbolQuoteTable tickData = null;

    private TextView tickText1, tickText2, tickText3, tickText4, tickText5;

    /**
     * Only the thread stored here keeps polling; replacing it makes any earlier poller leave its
     * loop.
     */
    private volatile Thread worker = null;
    private volatile boolean running = false;
    /**
     * Set by markTickDirty from event callbacks and cleared both by the poller and by the handler
     * after a redraw.
     */
    private boolean refreshPending = false;
    /**
     * True when AuthStatus returns 2.0; while true the hint is shown and markTickDirty ignores
     * updates.
     */
    private boolean authorized = false;

    private TickHost tickHost;
    private OnPriceClickListener priceListener;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment; the poller posts here so the adapter and list are changed only on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x13A: // 刷新 tick 表單
                    tickAdapter.refreshItems();
                    tickAdapter.notifyDataSetChanged();
                    // Cleared after the redraw so any event that arrived during it is still picked
                    // up on the next poll.
                    refreshPending = false;
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_stock_overview_last_tick_stock;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View root) {
        topLayout = root.findViewById(IdResources.linearLayout_Top);
        unauthorizedHint = root.findViewById(IdResources.tvUnauthorizedHint);
        tickList = root.findViewById(IdResources.list_view_stock_tick);
        tickList.setSelector(DrawableRes.mbkui_color_Transparent);
        tickText1 = root.findViewById(IdResources.text_view_stocktick_1);
        tickText2 = root.findViewById(IdResources.text_view_stocktick_2);
        tickText3 = root.findViewById(IdResources.text_view_stocktick_3);
        tickText4 = root.findViewById(IdResources.text_view_stocktick_4);
        tickText5 = root.findViewById(IdResources.textView_stocktick_5);
        verticalDivider1 = root.findViewById(IdResources.verticalDiv1);
        verticalDivider2 = root.findViewById(IdResources.verticalDiv2);
        verticalDivider3 = root.findViewById(IdResources.verticalDiv3);
        verticalDivider4 = root.findViewById(IdResources.verticalDiv4);

        // Seeds serviceId from the host's symbol so bindData can pick the column layout; with no
        // host or symbol it stays 0 and the default layout applies.
        if (tickHost != null) {
            SymbolObj symbol = tickHost.getSymbol();
            if (symbol != null) {
                serviceId = symbol.getServiceId();
            }
        }
    }

    @Override
    protected void initToolbar(FragmentManager container, View root) {
    }

    @Override
    protected void initListeners(View root) {
    }

    @Override
    protected void bindData(View root, ScaleAdapter scaleAdapter) {
        // For services 21, 31 and 22 the third header and the fourth divider are removed, and the
        // remaining four headers are widened to fill the space.
        if(serviceId == 21 || serviceId == 31 || serviceId == 22){
            // these services hide the third header column
            tickText3.setVisibility(View.GONE);
            verticalDivider4.setVisibility(View.GONE);
            tickText1.getLayoutParams().width = getResources().getDimensionPixelSize(DimenRes.mbkui_dimen_layout_69u);
            tickText2.getLayoutParams().width = getResources().getDimensionPixelSize(DimenRes.mbkui_dimen_layout_66u);
            tickText4.getLayoutParams().width = getResources().getDimensionPixelSize(DimenRes.mbkui_dimen_layout_66u);
            tickText5.getLayoutParams().width = getResources().getDimensionPixelSize(DimenRes.mbkui_dimen_layout_66u);
        }

        scaleAdapter.scaleTextView(unauthorizedHint);
        scaleAdapter.scaleTextView(tickText1);
        scaleAdapter.scaleTextView(tickText2);
        scaleAdapter.scaleTextView(tickText3);
        scaleAdapter.scaleTextView(tickText4);
        scaleAdapter.scaleTextView(tickText5);

        // Each divider height is scaled from the height already in its layout params.
        verticalDivider1.getLayoutParams().height = scaleAdapter
                .scaleVertical(verticalDivider1.getLayoutParams().height);
        verticalDivider2.getLayoutParams().height = scaleAdapter
                .scaleVertical(verticalDivider2.getLayoutParams().height);
        verticalDivider3.getLayoutParams().height = scaleAdapter
                .scaleVertical(verticalDivider3.getLayoutParams().height);
        verticalDivider4.getLayoutParams().height = scaleAdapter
                .scaleVertical(verticalDivider4.getLayoutParams().height);
    }

    @Override
    public void onQuoteDataReady() {
        // Drops the previous registration before switching, so a symbol change does not leave the
        // old one registered.
        if (symbolId != null) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }

        if (tickHost == null) {
            return;
        }
        SymbolObj symbol = tickHost.getSymbol();
        if (symbol == null) {
            return;
        }

        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        tickData = null;
        // The table may be null here; markTickDirty checks for that before using it.
        tickData = quoteController.getTick(serviceId, symbolId);
        RdLog.info("RDTest", "[SLTF][onF1NetServerIsConnect]GetTick:"
                + String.format("%02X_%s", serviceId, symbolId));
    }

    @Override
    public void onVolumeUpdate(byte service, String symbol) {
        markTickDirty(service, symbol);
    }

    @Override
    public void onCodesUpdate(byte service, String symbol,
                              ArrayList<Integer> codes) {
        // Code updates and ranking updates share one path that re-checks authorization.
        onAuthCheck(service, symbol, codes);
    }

    @Override
    public void onRankingUpdate(byte service, String symbol,
                                ArrayList<Integer> codes) {
        onAuthCheck(service, symbol, codes);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping both references means later callbacks see a null host and return early; a click
        // after detach would still reach priceListener.
        tickHost = null;
        priceListener = null;
    }

    @Override
    protected void onQuoteUpdated() {
        if (tickHost == null) {
            return;
        }
        SymbolObj symbol = tickHost.getSymbol();
        if (symbol == null) {
            return;
        }

        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        tickData = quoteController.getTick(serviceId, symbolId);
        symbolInfo = quoteSession.getData(serviceId, symbolId);

        // symbolInfo must be fetched before this, since the auth status is computed from it.
        updateAuthState();

        // When the auth value is 2.0 only the hint is shown; no adapter or poller is set up in
        // that case.
        if (authorized) {
            setUnauthorizedHintVisible(true);
        } else {
            setUnauthorizedHintVisible(false);
            // No tick table means nothing to list, so the list is hidden.
            if (tickData == null) {
                tickList.setVisibility(View.GONE);
            } else {
                // The list is made visible only once the table reports ready; otherwise it keeps
                // its current visibility while the adapter is still installed.
                if (tickData.isReady()) {
                    RdLog.info("RDTest", "[SLTF][onMBkServiceConnected]m_TickData.IsDataReady():" + String.format(
                            "%02X_%s", serviceId, symbolId));
                    tickList.setVisibility(View.VISIBLE);
                }
                // When the host reports depth is available, the header row in topLayout is hidden.
                if(tickHost.isDepthAvailable()){
                    topLayout.setVisibility(View.GONE);
                }else{
                    topLayout.setVisibility(View.VISIBLE);
                }
                // A new adapter is built on every update and filled right away, so the first draw
                // shows the current rows without waiting for a poll.
                tickAdapter = new TickAdapter();
                tickList.setAdapter(tickAdapter);
                tickAdapter.refreshItems();
                // Assigning worker before start makes the new thread pass the loop check, while
                // any older poller sees a different worker and exits.
                running = true;
                worker = new Thread(StockTickFragment2.this);
                worker.start();
            }
        }
    }

    @Override
    protected void onQuoteRefresh() {
        if (symbolId != null) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }
        // Stops the current poller after its next sleep; the adapter and tick table stay in place.
        running = false;
    }

    @Override
    public void onHeartbeat(byte service, String symbolId) {
        markTickDirty(service, symbolId);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void run() {
        // Polls every 200 ms while running is true and this thread is the current worker; an
        // older worker exits once a newer one is started. Many volume or heartbeat events arriving
        // between two polls collapse into a single refresh message, so the list redraws at most
        // about five times a second.
        while (running && worker == Thread.currentThread()) {
            if (refreshPending) {
                // Cleared before sending, so events arriving while the message is queued set the
                // flag again and cause one more refresh.
                refreshPending = false;
                if (tickAdapter != null) {
                    Message m = new Message();
                    m.what = 0x13A;
                    handler.sendMessage(m);
                }
            }

            // An interrupt is swallowed; the loop then re-checks running and worker, which is what
            // ends the thread.
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lists the rows of tickData in reverse order and limits the count to the host's maximum. Its
     * methods lock on the adapter so that a row reload cannot overlap getCount or getView.
     */
    private class TickAdapter extends BaseAdapter {
        /**
         * Holds the list position of its row; the row itself is looked up from the current items
         * only when the click happens.
         */
        class PriceClickListener implements View.OnClickListener {
            private int position;

            PriceClickListener(int pos) {
                position = pos;
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                String strPrice;
                // Defaults to field 14 with the sell type; the branches below override both for
                // the buy and price cells.
                int columnIndex = 14;
                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;

                // Uses the same reversed index as getView; for example, with 5 rows, position 0
                // reads index 4, which is the last row in the table.
                LevelSet rowSetData = items.get(items.size() - 1
                        - this.position);
                if (id == IdResources.linearLayout_price_of_buy) {
                    strPrice = tickData.formatValue(rowSetData, 12);
                    columnIndex = 12;
                    bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                } else if (id == IdResources.linearLayout_price_of_sell) {
                    strPrice = tickData.formatValue(rowSetData, 14);
                    bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                } else if (id == IdResources.linearLayout_price_of_price) {
                    strPrice = tickData.formatValue(rowSetData, 0);
                    columnIndex = 0;
                    bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                } else {
                    strPrice = "-";
                    columnIndex = 0;
                }
                // A "-" price, including the fallback for any other view id, sends no callback.
                if (!strPrice.contentEquals("-")) {
                    priceListener.onPriceSelected(columnIndex, strPrice, bsType, quoteController);
                }
            }
        }

        private class TickRowHolder {
            TextView timeText, priceText, buyPriceText, sellPriceText, volumeText;
            LinearLayout buyLayout, sellLayout, priceLayout;
        }

        /**
         * Shared by all rows and reassigned on every getView call; setupRowLayout reads it as well
         * as its argument, and both are the same object at that point.
         */
        TickRowHolder holder;

        private ArrayList<LevelSet> items = null;

        /**
         * Applies scaled sizes to a newly inflated row: text at 14, a row height of 33, and widths
         * of 59, 56, 56, 56 and 40 for time, buy, sell, price and volume.
         */
        private void setupRowLayout(TickRowHolder rowHolder) {
            final ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getActivity());
            //row height
            if (itemLayout.getLayoutParams() != null) {
                itemLayout.getLayoutParams().height = scaleAdapter.scaleVertical(33);
            }
            //time
            rowHolder.timeText.setPadding(scaleAdapter.scaleHorizontal(3), 0, 0, 0);
            scaleAdapter.setTextViewSize(14, rowHolder.timeText);
            //price of buy
            scaleAdapter.setTextViewSize(14, rowHolder.buyPriceText);
            //price of price
            scaleAdapter.setTextViewSize(14, rowHolder.priceText);
            //unit
            scaleAdapter.setTextViewSize(14, rowHolder.volumeText);
            //price of sell
            scaleAdapter.setTextViewSize(14, rowHolder.sellPriceText);
            //time
            rowHolder.timeText.getLayoutParams().width = scaleAdapter
                    .scaleHorizontal(59);
            //price of buy
            rowHolder.buyLayout.getLayoutParams().width = scaleAdapter
                    .scaleHorizontal(56);
            //price of sell
            rowHolder.sellLayout.getLayoutParams().width = scaleAdapter
                    .scaleHorizontal(56);
            //price of price
            rowHolder.priceLayout.getLayoutParams().width = scaleAdapter
                    .scaleHorizontal(56);
            //unit
            rowHolder.volumeText.getLayoutParams().width = scaleAdapter
                    .scaleHorizontal(40);
            // For services 21 and 31 the volume column is removed and the other four widen to 69
            // and 66; each price text may then shrink from 14 down to 8 to fit 66 units.
            if(serviceId == 21 || serviceId == 31){
                // these services hide the volume column
                rowHolder.volumeText.setVisibility(View.GONE);
                rowHolder.timeText.getLayoutParams().width =  scaleAdapter.scaleHorizontal(69);
                rowHolder.buyLayout.getLayoutParams().width = scaleAdapter.scaleHorizontal(66);
                rowHolder.sellLayout.getLayoutParams().width = scaleAdapter.scaleHorizontal(66);
                rowHolder.priceLayout.getLayoutParams().width = scaleAdapter.scaleHorizontal(66);
                rowHolder.priceText.setPadding(0, 0, scaleAdapter.scaleHorizontal(3), 0);

                TextFitHelper.fitTextSize(scaleAdapter, holder.priceText, scaleAdapter.scaleHorizontal(66), 14.0, 8.0);

                TextFitHelper.fitTextSize(scaleAdapter, holder.buyPriceText, scaleAdapter.scaleHorizontal(66), 14.0, 8.0);

                TextFitHelper.fitTextSize(scaleAdapter, holder.sellPriceText, scaleAdapter.scaleHorizontal(66), 14.0, 8.0);
            }else {
                rowHolder.volumeText.setPadding(0, 0, scaleAdapter.scaleHorizontal(3), 0);
            }
        }

        /**
         * Swaps in the table's current row list; with no tick table the previous list is kept.
         */
        public void refreshItems() {
            synchronized (TickAdapter.this) {
                if (null != tickData)
                    items = tickData.getRows();
            }
        }

        @Override
        public int getCount() {
            synchronized (TickAdapter.this) {
                int itemCount = 0;
                if (items != null) {
                    itemCount = items.size();
                }

                // A maximum of 0 or less means no limit; for example, 50 rows with a maximum of 20
                // gives 20, so only the last 20 rows in the table are listed.
                if (null != tickHost) {
                    // 最大顯示項目
                    int maxRow = tickHost.getMaxRows();
                    if (maxRow > 0) {
                        if (itemCount > maxRow) {
                            itemCount = maxRow;
                        }
                    }
                }

                return itemCount;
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
            // Holds the adapter lock so the handler cannot replace items while a row is being
            // filled.
            synchronized (TickAdapter.this) {
                if (convertView == null) {
                    holder = new TickRowHolder();
                    convertView = inflater.inflate(LayoutRes.mbkui_layout_fragment_stock_overview_last_tick_stock_child, null);
                    holder.sellPriceText = convertView.findViewById(IdResources.textView_stock_tick_list_price_of_sell);
                    holder.buyLayout = convertView.findViewById(IdResources.linearLayout_price_of_buy);
                    holder.sellLayout = convertView.findViewById(IdResources.linearLayout_price_of_sell);
                    holder.timeText = convertView.findViewById(IdResources.text_view_stock_tick_list_time);
                    holder.priceText = convertView.findViewById(IdResources.text_view_stock_tick_list_price);
                    holder.volumeText = convertView.findViewById(IdResources.text_view_stock_tick_list_volume_of_single);
                    holder.buyPriceText = convertView.findViewById(IdResources.text_view_stock_tick_list_price_of_buy);
                    // Rebinds the shared itemLayout to this new row before setupRowLayout uses it;
                    // recycled rows keep their earlier setup.
                    itemLayout = convertView.findViewById(IdResources.linearLayout_item);
                    holder.priceLayout = convertView.findViewById(IdResources.linearLayout_price_of_price);
                    convertView.setTag(holder);
                    setupRowLayout(holder);
                } else {
                    holder = (TickRowHolder) convertView.getTag();
                }

                if (items != null) {
                    // Reverses the order: position 0 reads the last entry of items, so the last
                    // row in the table is drawn first.
                    final LevelSet rowData = items.get(items.size() - 1
                            - position);
                    ScaleAdapter scaleAdpter = ScaleAdapter.getInstance(getActivity());

                    String strTime = tickData.formatValue(rowData, 32);
                    holder.timeText.setText(strTime);

                    PriceTextView.setQuoteFieldText(holder.priceText, tickData,
                            rowData, 0);
                    TextFitHelper.fitTextSize(scaleAdpter, holder.priceText, scaleAdpter.scaleHorizontal(56), 14.0, 10.0);

                    String vol;
                    // Service 17 reads the volume from field 148; every other service reads field
                    // 2.
                    if(serviceId == 17) {
                        vol = tickData.formatValue(rowData, 148);
                    }else {
                        vol = tickData.formatValue(rowData, 2);
                    }

                    // Status 0, 1 and 2 choose yellow, red and cyan; any other value leaves the
                    // color the view already had, which on a recycled row is the previous row's
                    // color.
                    int iStatus = tickData.getStatusCode(rowData);
                    if (iStatus == 0) {
                        holder.volumeText.setTextColor(TradeColors.YELLOW);
                    } else if (iStatus == 1) {
                        holder.volumeText.setTextColor(TradeColors.RED);
                    } else if (iStatus == 2) {
                        holder.volumeText.setTextColor(TradeColors.CYAN);
                    }
                    VolumeTextFormatter.setVolumeText(holder.volumeText, vol);

                    PriceTextView.setQuoteFieldText(holder.buyPriceText,
                            tickData, rowData, 12);
                    PriceTextView.setQuoteFieldText(holder.sellPriceText,
                            tickData, rowData, 14);

                    holder.priceText.setPadding(0, 0, scaleAdpter.scaleHorizontal(3), 0);
                    TextFitHelper.fitTextSize(scaleAdpter, holder.buyPriceText, scaleAdpter.scaleHorizontal(56), 14.0, 10.0);

                    TextFitHelper.fitTextSize(scaleAdpter, holder.sellPriceText, scaleAdpter.scaleHorizontal(56), 14.0, 10.0);

                    TextFitHelper.fitTextSize(scaleAdpter, holder.volumeText, scaleAdpter.scaleHorizontal(37), 14.0, 10.0);

                    // New listeners are attached on every bind so each one carries this row's
                    // current position.
                    holder.buyLayout.setOnClickListener(new PriceClickListener(position));
                    holder.sellLayout.setOnClickListener(new PriceClickListener(position));
                    holder.priceLayout.setOnClickListener(new PriceClickListener(position));
                }

                return convertView;
            }
        }
    }

    /**
     * Supplies the symbol to show, whether the header row is hidden, and the row limit used by
     * getCount.
     */
    public interface TickHost {
        SymbolObj getSymbol();
        boolean isDepthAvailable();
        int getMaxRows();
    }

    /**
     * Receives the field index, the formatted price and the buy or sell type of a tapped cell,
     * along with the quote controller.
     */
    public interface OnPriceClickListener {
        void onPriceSelected(int columnIndex, String price,
                             T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type, QuoteRequestQueue quoteController);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parent = getParentFragment();
        if (parent instanceof TickHost) {
            tickHost = (TickHost) parent;
        }
        if (parent instanceof OnPriceClickListener) {
            priceListener = (OnPriceClickListener) parent;
        }

        // The context is checked after the parent fragment, so when both implement an interface
        // the activity wins.
        if (context instanceof TickHost) {
            tickHost = (TickHost) context;
        }
        if (context instanceof OnPriceClickListener) {
            priceListener = (OnPriceClickListener) context;
        }
    }

    /**
     * Ignores updates for any other symbol, and reacts only when the code list includes 143.
     */
    private void onAuthCheck(byte serviceId, String symbolId,
                             ArrayList<Integer> codes) {
        if (serviceId != this.serviceId || !symbolId.equals(this.symbolId)) {
            return;
        }
        if (codes.contains(143)) {
            updateAuthState();
            setUnauthorizedHintVisible(authorized);
        }
    }

    /**
     * Reads symbolInfo, which onQuoteUpdated loads; before that it is null and the result depends
     * on how AuthStatus handles it.
     */
    private void updateAuthState() {
        authorized = 2.0 == AuthStatus.getStatusValue(serviceId, symbolId, symbolInfo);
    }

    private void setUnauthorizedHintVisible(boolean visible) {
        unauthorizedHint.setVisibility(true == visible ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Only marks a refresh as pending; the poller and handler do the redraw, so bursts of events
     * cost one redraw each poll.
     */
    private void markTickDirty(byte serviceId, String symbolId) {
        if (authorized) {
            return;
        }
        if (tickData == null) {
            return;
        }
        // The tick table is set only after symbolId in both methods that assign it, so the null
        // check above runs before the symbol id is compared.
        if (this.serviceId != serviceId || !this.symbolId.equals(symbolId)) {
            return;
        }
        refreshPending = true;
    }
}
