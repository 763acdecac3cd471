/*
 * Shows a quote table for one symbol and forwards taps on its buy and sell price rows. The symbol
 * and order service come from a host found in onAttach, either the parent fragment or the context.
 * onQuoteDataReady and onQuoteUpdated register the symbol with quoteController and fetch its
 * quote, market status and highlight helpers. onCodesUpdate and onRankingUpdate repaint through
 * refreshQuote only when the update matches the stored serviceId and symbolId. setupViews must
 * fill the view fields before bindViews, setupHeader, onQuoteUpdated or refreshQuote use them,
 * because those methods dereference the views without null checks.
 */
package app.futures.overview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.ids.LayoutIds;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeSession;
import torbeVex.base.OrderBaseFragment;
import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.quote.T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType;
import melreRen.tools.MarketCoolingHelper;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.e.TradeColors;
import app.event.base.ScaleAdapter;

/**
 * 個股報價總覽表格，點擊買價/賣價列時通知買賣監聽者。
 */
public class StockOverviewFragment extends OrderBaseFragment {
    /**
     * Receives a tap on the buy or sell row. funIndex comes from the fragment arguments, buyInt is
     * the quote field that was checked (12 or 14), and the controller and order service are the
     * ones held by the base fragment.
     */
    public interface BuySellListener {
        public void onBuySellClick(int funIndex, int buyInt, E_StockGridQuoteColumnBSType buysell, QuoteRequestQueue quoteController, TradeSession orderService);
    }

    /**
     * getSymbol is read again on every quote callback, so a host may change its symbol between
     * calls. getOrderService is read only once, in createPresenter.
     */
    public interface StockOverviewHost {
        public OrderServiceClient getOrderService();

        public SymbolObj getSymbol();
    }

    /**
     * Returns 0 when the fragment has no arguments or the key is absent, for example when it was
     * built with the constructor instead of newInstance.
     */
    private int getFunctionIndex() {
        Bundle argument = getArguments();
        if (argument == null)
            return 0;
        else
            return argument.getInt("FunctionIndex", 0);
    }

    /**
     * Stores the index under the same "FunctionIndex" key that getFunctionIndex reads. Fragment
     * arguments are restored when Android recreates the fragment, so the index outlives
     * recreation.
     */
    public static StockOverviewFragment newInstance(int functionIndex) {
        StockOverviewFragment f = new StockOverviewFragment();
        Bundle argument = new Bundle();
        argument.putInt("FunctionIndex", functionIndex);
        f.setArguments(argument);
        return f;
    }

    /**
     * table* fields hold the value cells and title* fields hold their labels. All stay null until
     * setupViews runs.
     */
    private TextView tableOpenView = null;
    private TextView tableFluctuationView = null;
    private TextView tableHighView = null;
    private TextView tableLowView = null;
    private TextView tableBuyPriceView = null;
    private TextView tableSellPriceView = null;
    private TextView tableBuyVolView = null;
    private TextView tableSellVolView = null;
    private TextView tableBuyDealPriceView = null;
    private TextView tableAskDealPriceView = null;
    private TextView tableAmountView = null;
    private TextView tableYesterdayCloseView = null;
    private TextView titleOpenView = null;
    private TextView titleFluctuationView = null;
    private TextView titleHighView = null;
    private TextView titleLowView = null;
    private TextView titleBuyPriceView = null;
    private TextView titleSellPriceView = null;
    private TextView titleBuyVolView = null;
    private TextView titleSellVolView = null;
    private TextView titleBuyDealPriceView = null;
    private TextView titleAskDealPriceView = null;
    private TextView titleAmountView = null;
    private TextView titleYesterdayCloseView = null;

    private TextView titleUpLimitView = null;
    private TextView tableUpLimitView = null;
    private TextView titleDownLimitView = null;
    private TextView tableDownLimitView = null;
    /**
     * The two column panels of each row. buyRow1Panel and sellRow1Panel take taps, while the row5
     * and row7 panels are shown or hidden by service id in onQuoteUpdated.
     */
    private LinearLayout row1Panel1 = null;
    private LinearLayout row1Panel2 = null;
    private LinearLayout row2Panel1 = null;
    private LinearLayout row2Panel2 = null;
    private LinearLayout buyRow1Panel = null;
    private LinearLayout sellRow1Panel = null;
    private LinearLayout row4Panel1 = null;
    private LinearLayout row4Panel2 = null;
    private LinearLayout row5Panel1 = null;
    private LinearLayout row5Panel2 = null;
    private LinearLayout row6Panel1 = null;
    private LinearLayout row6Panel2 = null;
    private LinearLayout row7Panel1 = null;
    private LinearLayout row7Panel2 = null;

    /**
     * Both are set in onAttach and cleared in onDetach. While host is null the quote callbacks
     * return early, and while buySellListener is null taps do nothing.
     */
    private StockOverviewHost host = null;
    private BuySellListener buySellListener = null;

    /**
     * Identify the symbol last registered with quoteController. They are used both to unregister
     * it and to filter incoming updates, and a null symbolId means nothing has been registered
     * yet.
     */
    private byte serviceId = 0;
    private String symbolId = null;
    /**
     * refreshQuote does nothing while quote is null. symbolData is only passed on to
     * TradeStatusHelper.
     */
    private SymbolQuote quote = null;
    private OrderState symbolData = null;

    /**
     * Rebuilt together with quote in onQuoteDataReady and onQuoteUpdated, so whenever quote is
     * non-null they wrap that same quote.
     */
    private TradeStatusHelper priceHighlighter = null;
    private MarketCoolingHelper changeHighlighter = null;

    /**
     * One listener serves both rows and tells them apart by view id.
     */
    private View.OnClickListener buySellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (buySellListener == null)
                return;
            
            // Any view other than the two rows keeps the sell side and field 0.
            E_StockGridQuoteColumnBSType enumBt = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            int field = 0;
            int id = v.getId();

            // 買價列取欄位 12，賣價列取欄位 14
            if (ViewIds.linearLayout3_1 == id) {
                enumBt = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                field = 12;
            } else if (ViewIds.linearLayout3_2 == id) {
                enumBt = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                field = 14;
            }

            // Nothing is forwarded when there is no quote or the chosen field reads 0. For
            // example, a tap on the buy row while field 12 is 0 is ignored.
            if (quote != null && quote.getValue(field) != 0) {
                buySellListener.onBuySellClick(getFunctionIndex(), field, enumBt, quoteController, orderServiceInterface);
            }
        }
    };

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    /**
     * The old symbol is unregistered before anything else, so a symbol switch does not leave the
     * previous registration active. If the host has no symbol, it returns after unregistering and
     * the old quote stays in place.
     */
    @Override
    protected void onQuoteDataReady() {
        if (null != symbolId)
            quoteController.unRegSymbol(serviceId, symbolId);

        if (null == host || null == host.getSymbol())
            return;

        // The host's symbol is read twice here, once for each id. Both reads must describe the
        // same symbol.
        serviceId = host.getSymbol().getServiceId();
        symbolId = host.getSymbol().getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        quote = quoteController.getData(serviceId, symbolId);
        symbolData = quoteController.getMarketStatus(serviceId, symbolId);
        priceHighlighter = new TradeStatusHelper(quote, symbolData);
        changeHighlighter = new MarketCoolingHelper(quote);
    }

    /**
     * Unlike onQuoteDataReady, this does not unregister first. It re-reads the symbol, sets row
     * visibility, registers, refetches, and paints at once through refreshQuote.
     */
    @Override
    protected void onQuoteUpdated() {
        if (null == host || null == host.getSymbol())
            return;

        serviceId = host.getSymbol().getServiceId();
        symbolId = host.getSymbol().getSymbolId();

        // Row 7 is visible only for service 16. For example, service 21 hides row 7, and the next
        // check hides row 5 too.
        if (16 != serviceId) {
            row7Panel1.setVisibility(View.GONE);
            row7Panel2.setVisibility(View.GONE);
        } else {
            row7Panel1.setVisibility(View.VISIBLE);
            row7Panel2.setVisibility(View.VISIBLE);
        }

        // Row 5 is hidden for services 21, 31 and 22 and shown for every other service.
        if ((21 == serviceId) || (31 == serviceId) || (22 == serviceId)) {
            row5Panel1.setVisibility(View.GONE);
            row5Panel2.setVisibility(View.GONE);
        } else {
            row5Panel1.setVisibility(View.VISIBLE);
            row5Panel2.setVisibility(View.VISIBLE);
        }

        quoteController.regSymbol(serviceId, symbolId);
        quote = quoteController.getData(serviceId, symbolId);
        symbolData = quoteController.getMarketStatus(serviceId, symbolId);

        priceHighlighter = new TradeStatusHelper(quote, symbolData);
        changeHighlighter = new MarketCoolingHelper(quote);
        refreshQuote(serviceId, symbolId);
    }

    /**
     * Only unregisters. quote, the helpers and the ids are left as they are, so a later matching
     * update would still repaint from the old quote.
     */
    @Override
    protected void onQuoteRefresh() {
        if (null != symbolId)
            quoteController.unRegSymbol(serviceId, symbolId);
    }

    /**
     * Both rows get the same listener, which branches on linearLayout3_1 and linearLayout3_2. That
     * works because setupViews loads these panels from those ids.
     */
    @Override
    protected void bindViews(View v) {
        buyRow1Panel.setOnClickListener(buySellClickListener);
        sellRow1Panel.setOnClickListener(buySellClickListener);
    }

    @Override
    protected void setupFragmentViews(FragmentManager fm,
            View v) {
    }

    /**
     * Every lookup is cast without a null check. A missing id leaves a field null and fails later
     * in setupHeader, bindViews or refreshQuote.
     */
    @Override
    protected void setupViews(LayoutInflater inflater, View v) {
        titleOpenView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_open);
        titleFluctuationView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_fluctuation);
        titleHighView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_high);
        titleLowView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_low);
        titleBuyPriceView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_buyprice);
        titleSellPriceView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_sellprice);
        titleBuyVolView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_buyvol);
        titleSellVolView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_sellvol);
        titleBuyDealPriceView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_buydealprice);
        titleAskDealPriceView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_askdealprice);
        titleAmountView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_amount);
        titleYesterdayCloseView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_yesterdayclose);
        titleUpLimitView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_ulimit);
        titleDownLimitView = (TextView) v
                .findViewById(ViewIds.textView_title_stock_flimit);

        tableOpenView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_open);
        tableFluctuationView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_fluctuation);
        tableHighView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_high);
        tableLowView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_low);
        tableBuyPriceView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_buyprice);
        tableSellPriceView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_sellprice);
        tableBuyVolView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_buyvol);
        tableSellVolView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_sellvol);
        tableBuyDealPriceView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_buydealprice);
        tableAskDealPriceView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_askdealprice);
        tableAmountView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_amount);
        tableYesterdayCloseView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_yesterdayclose);
        tableUpLimitView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_ulimit);
        tableDownLimitView = (TextView) v
                .findViewById(ViewIds.textView_tableview_stock_flimit);

        row1Panel1 = (LinearLayout) v.findViewById(ViewIds.linearLayout1_1);
        row2Panel1 = (LinearLayout) v.findViewById(ViewIds.linearLayout2_1);
        buyRow1Panel = (LinearLayout) v.findViewById(ViewIds.linearLayout3_1);
        row4Panel1 = (LinearLayout) v.findViewById(ViewIds.linearLayout4_1);
        row5Panel1 = (LinearLayout) v.findViewById(ViewIds.linearLayout5_1);
        row6Panel1 = (LinearLayout) v.findViewById(ViewIds.linearLayout6_1);
        row7Panel1 = (LinearLayout) v.findViewById(ViewIds.linearLayout7_1);

        row1Panel2 = (LinearLayout) v.findViewById(ViewIds.linearLayout1_2);
        row2Panel2 = (LinearLayout) v.findViewById(ViewIds.linearLayout2_2);
        sellRow1Panel = (LinearLayout) v.findViewById(ViewIds.linearLayout3_2);
        row4Panel2 = (LinearLayout) v.findViewById(ViewIds.linearLayout4_2);
        row5Panel2 = (LinearLayout) v.findViewById(ViewIds.linearLayout5_2);
        row6Panel2 = (LinearLayout) v.findViewById(ViewIds.linearLayout6_2);
        row7Panel2 = (LinearLayout) v.findViewById(ViewIds.linearLayout7_2);
    }

    /**
     * Returns null when no host was found, so onAttach must have run before this is called for the
     * order service to be available.
     */
    @Override
    protected OrderServiceClient createPresenter() {
        if (host != null)
            return host.getOrderService();
        else
            return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.mbkui_layout_fragment_stock_overveiw_table_stock;
    }

    /**
     * Scales every label, value cell and row panel that setupViews loaded. Any of them still null
     * here would fail.
     */
    @Override
    protected void setupHeader(View v, ScaleAdapter scaleAdapter) {
        scaleAdapter.scaleTextView(titleOpenView);
        scaleAdapter.scaleTextView(titleFluctuationView);
        scaleAdapter.scaleTextView(titleHighView);
        scaleAdapter.scaleTextView(titleLowView);
        scaleAdapter.scaleTextView(titleBuyPriceView);
        scaleAdapter.scaleTextView(titleSellPriceView);
        scaleAdapter.scaleTextView(titleBuyVolView);
        scaleAdapter.scaleTextView(titleSellVolView);
        scaleAdapter.scaleTextView(titleBuyDealPriceView);
        scaleAdapter.scaleTextView(titleAskDealPriceView);
        scaleAdapter.scaleTextView(titleAmountView);
        scaleAdapter.scaleTextView(titleYesterdayCloseView);
        scaleAdapter.scaleTextView(titleUpLimitView);
        scaleAdapter.scaleTextView(titleDownLimitView);

        scaleAdapter.scaleTextView(tableOpenView);
        scaleAdapter.scaleTextView(tableFluctuationView);
        scaleAdapter.scaleTextView(tableHighView);
        scaleAdapter.scaleTextView(tableLowView);
        scaleAdapter.scaleTextView(tableBuyPriceView);
        scaleAdapter.scaleTextView(tableSellPriceView);
        scaleAdapter.scaleTextView(tableBuyVolView);
        scaleAdapter.scaleTextView(tableSellVolView);
        scaleAdapter.scaleTextView(tableBuyDealPriceView);
        scaleAdapter.scaleTextView(tableAskDealPriceView);
        scaleAdapter.scaleTextView(tableAmountView);
        scaleAdapter.scaleTextView(tableYesterdayCloseView);
        scaleAdapter.scaleTextView(tableUpLimitView);
        scaleAdapter.scaleTextView(tableDownLimitView);

        scaleAdapter.applyScale(row1Panel1);
        scaleAdapter.applyScale(row2Panel1);
        scaleAdapter.applyScale(buyRow1Panel);
        scaleAdapter.applyScale(row4Panel1);
        scaleAdapter.applyScale(row5Panel1);
        scaleAdapter.applyScale(row6Panel1);
        scaleAdapter.applyScale(row7Panel1);
        scaleAdapter.applyScale(row1Panel2);
        scaleAdapter.applyScale(row2Panel2);
        scaleAdapter.applyScale(sellRow1Panel);
        scaleAdapter.applyScale(row4Panel2);
        scaleAdapter.applyScale(row5Panel2);
        scaleAdapter.applyScale(row6Panel2);
        scaleAdapter.applyScale(row7Panel2);
    }

    /**
     * rFieldList is ignored and the whole table is repainted. strSymbolID must be non-null for
     * equals. While symbolId is null nothing matches, and an update for service 16 symbol "A" is
     * dropped while "B" is shown.
     */
    @Override
    public void onCodesUpdate(byte bServiceID, String strSymbolID,
            ArrayList<Integer> rFieldList) {
        if (bServiceID == serviceId && strSymbolID.equals(symbolId)) {
            this.refreshQuote(bServiceID, strSymbolID);
        }
    }

    /**
     * The two arguments are not read. Values come from the quote field, and the amount format
     * depends on the serviceId field.
     */
    public void refreshQuote(byte bServiceID, String strSymbolID) {
        if (quote == null)
            return;

        // Each number passed to setQuoteText or formatField selects a quote field. The open, high
        // and low cells read fields 9, 10 and 11, and the change cell reads field 8.
        PriceTextView.setQuoteText(tableOpenView, quote, 9);
        tableFluctuationView.setText(quote
                .formatField(8));

        PriceTextView.setQuoteText(tableHighView, quote,
                10);
        PriceTextView.setQuoteText(tableLowView, quote,
                11);

        PriceTextView.setQuoteText(tableBuyPriceView, quote,
                12);
                // Run right after setQuoteText on the same view, so the star and cooling marks act
                // on the price just written. The same applies to the sell cell below.
                priceHighlighter.prependStar(tableBuyPriceView);
                changeHighlighter.markCooling(tableBuyPriceView);

        PriceTextView.setQuoteText(tableSellPriceView, quote,
                14);
                priceHighlighter.prependStar(tableSellPriceView);
                changeHighlighter.markCooling(tableSellPriceView);

        // The volume cells read fields 13 and 15. The two deal cells read fields 37 and 38 and are
        // also filled through VolumeTextFormatter rather than PriceTextView.
        VolumeTextFormatter.setVolumeText(tableBuyVolView, quote
                .formatField(13));
        VolumeTextFormatter.setVolumeText(tableSellVolView, quote
                .formatField(15));
        VolumeTextFormatter.setVolumeText(tableBuyDealPriceView, quote
                .formatField(37));
        VolumeTextFormatter.setVolumeText(tableAskDealPriceView, quote
                .formatField(38));

        // Only service 122 passes 1000 with "K" to formatAverage; every other service passes 1
        // with "M".
        if (serviceId == 122) {
            tableAmountView.setText(quote.formatAverage(1000, "K"));
        } else {
            tableAmountView.setText(quote.formatAverage(1, "M"));
        }

        // The colour for yesterday's close comes from comparing against field 3 through
        // TradeColors. The colour is set before the text, and the text is field 3 itself.
        int flag = quote.comparePriceTo(3);
        tableYesterdayCloseView.setTextColor(TradeColors
                .colorForFlag(flag));
        tableYesterdayCloseView.setText(quote
                .formatField(3));

        // The up and down limit cells read fields 4 and 5 through the same price formatter as the
        // other prices.
        PriceTextView.setQuoteText(tableUpLimitView, quote,
                4);

        PriceTextView.setQuoteText(tableDownLimitView, quote,
                5);
    }

    /**
     * Uses the same service and symbol filter as onCodesUpdate and also repaints the whole table.
     */
    @Override
    public void onRankingUpdate(byte bServiceID, String strSymbolID,
            ArrayList<Integer> rFieldList) {
        if (bServiceID == serviceId && strSymbolID.equals(symbolId)) {
            this.refreshQuote(bServiceID, strSymbolID);
        }
    }

    /**
     * Clearing both references keeps a detached fragment from holding its host. Later quote
     * callbacks then return early, and taps are ignored.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        buySellListener = null;
    }

    /**
     * The parent fragment is checked first and the context second, so when both implement an
     * interface the context wins. If neither does, the field stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = this.getParentFragment();

        if (parent instanceof StockOverviewHost) {
            host = (StockOverviewHost) parent;
        }
        if (parent instanceof BuySellListener) {
            buySellListener = (BuySellListener) parent;
        }
        if (context instanceof StockOverviewHost) {
            host = (StockOverviewHost) context;
        }
        if (context instanceof BuySellListener) {
            buySellListener = (BuySellListener) context;
        }
    }
}
