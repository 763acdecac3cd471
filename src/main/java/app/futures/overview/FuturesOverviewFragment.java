/*
 * Shows a futures quote table for one symbol and turns taps on its two best-price rows into order
 * requests. Callbacks are found in onAttach, and cleared in onDetach, from the parent fragment or
 * the hosting context: SymbolSource supplies the symbol and order service, and OrderPlacer
 * receives orders. When quote data is ready or updated, the fragment registers the host's symbol
 * with quoteController and keeps the returned SymbolQuote. Code and ranking updates for that same
 * symbol then redraw the table through refreshQuote. setupViews must run before bindViews and
 * setupHeader, because both use the view fields it fills.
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

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeSession;
import torbeVex.base.OrderBaseFragment;
import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.ui.component.NewPriceView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;

import app.event.base.ScaleAdapter;

public class FuturesOverviewFragment extends OrderBaseFragment {

    /**
     * Supplies the symbol whose quote is shown and the order service returned by createPresenter.
     */
    public interface SymbolSource {
        SymbolObj getSymbol();
        OrderServiceClient getOrderService();
    }
    /**
     * Receives the order request built in bsClickListener, together with the quote controller and
     * the order service interface inherited from the base class.
     */
    public interface OrderPlacer {
        void placeOrder(int function, int reqId, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bs,
                        QuoteRequestQueue quoteController, TradeSession tradeSession);
    }

    /**
     * Reads the index stored by newInstance and falls back to 0 when the fragment has no arguments
     * or the key is absent.
     */
    private int getFunctionIndex() {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt("FunctionIndex", 0);
    }

    /**
     * Both callbacks stay null until onAttach finds an implementer, and every method that reads
     * host checks it for null first.
     */
    private SymbolSource host;
    private OrderPlacer orderPlacer;

    /**
     * Plain text cells whose content is set directly or through VolumeTextFormatter in
     * refreshQuote.
     */
    private TextView tableFluctuation = null, tableBuyVol = null, tableSellVol = null, tableBuyDealPrice = null,
            tableAskDealPrice = null, tableOi = null, tableOiDate = null, tableSettlementData = null;

    private TextView titleOpen, titleFluctuation, titleHigh,
                     titleLow, titleBuyPrice, titleSellPrice, titleBuyVol, titleSellVol, titleBuyDealPrice, titleAskDealPrice,
                     titleOi, titleYesterdayClose, titleOiDate, titleSettlementDate, titleSettlementPrice;

    /**
     * Price cells that read their value from the quote through refreshPrice with a field code.
     */
    private NewPriceView tableOpen=null, tableHigh=null, tableLow=null,
            tableBuyPrice=null, tableSellPrice=null, tableYesterdayClose=null, tableSettlementPrice = null;

    /**
     * Each rowNBuy comes from the linearLayoutN_1 id and each rowNSell from linearLayoutN_2,
     * except row8, which has only a buy side.
     */
    private LinearLayout row1Buy = null, row1Sell = null;
    private LinearLayout row2Buy = null, row2Sell = null;
    private LinearLayout row3Buy = null, row3Sell = null;
    private LinearLayout row4Buy = null, row4Sell = null;
    private LinearLayout row5Buy = null, row5Sell = null;
    private LinearLayout row6Buy = null, row6Sell = null;

    private LinearLayout row7Buy = null, row7Sell = null;
    private LinearLayout row8Buy = null;

    /**
     * Stores the function index in the arguments Bundle, so the value survives fragment
     * re-creation and getFunctionIndex can read it back.
     */
    public static FuturesOverviewFragment newInstance(int functionIndex) {
        FuturesOverviewFragment f = new FuturesOverviewFragment();
        Bundle args = new Bundle();
        args.putInt("FunctionIndex", functionIndex);
        f.setArguments(args);
        return f;
    }

    /**
     * These hold the symbol currently registered with quoteController; symbolId is null until
     * the first registration.
     */
    private byte serviceId = 0;
    private String symbolId = null;
    /**
     * Snapshot from quoteController for the registered symbol; refreshQuote and the click handler
     * return early while it is null.
     */
    private SymbolQuote quote = null;

    /**
     * Registers the host's current symbol, takes its quote and redraws at once. Unlike
     * onQuoteDataReady, it does not unregister the previously registered symbol first.
     */
    @Override
    protected void onQuoteUpdated() {
        if (this.host == null) return;
        if (this.host.getSymbol() == null) return;
        serviceId = this.host.getSymbol().getServiceId();
        symbolId = this.host.getSymbol().getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        quote = quoteController.getData(serviceId, symbolId);
        refreshQuote(serviceId, symbolId);
    }

    @Override
    protected void onQuoteRefresh() {
        // The guard skips unregistering when no symbol has been registered yet, since symbolId
        // stays null until then.
        if (symbolId != null) quoteController.unRegSymbol(serviceId, symbolId);
    }


    @Override
    public void onQuoteDataReady() {
        // The previous symbol is released before the host is checked, so even when the host or its
        // symbol is missing, the old registration is dropped.
        if (symbolId != null) quoteController.unRegSymbol(serviceId, symbolId);
        if (this.host == null) return;
        if (this.host.getSymbol() == null) return;
        serviceId = this.host.getSymbol().getServiceId();
        symbolId = this.host.getSymbol().getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        // Only the quote reference is refreshed here; the table is redrawn later, when
        // onCodesUpdate or onRankingUpdate reports this symbol.
        quote = quoteController.getData(serviceId, symbolId);
    }

    @Override
    protected OrderServiceClient createPresenter() {
        // Returns null when no host implements SymbolSource at the time the base class asks for
        // the presenter.
        return this.host != null ? this.host.getOrderService() : null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.mbkui_layout_fragment_stock_overveiw_table_futures;
    }

    @Override
    protected void setupFragmentViews(FragmentManager fragmentManager, View v) {}

    @Override
    protected void setupViews(LayoutInflater inflater, View view) {
        // Every lookup is cast to the type the layout is expected to hold; an id missing from the
        // layout leaves its field null, and setupHeader or bindViews would then fail on it.
        titleOpen = (TextView)view.findViewById(ViewIds.textView_title_feature_open);
        titleFluctuation = (TextView)view.findViewById(ViewIds.textView_title_feature_fluctuation);
        titleHigh = (TextView)view.findViewById(ViewIds.textView_title_feature_high);
        titleLow = (TextView)view.findViewById(ViewIds.textView_title_feature_low);
        titleBuyPrice = (TextView)view.findViewById(ViewIds.textView_title_feature_buyprice);
        titleSellPrice = (TextView)view.findViewById(ViewIds.textView_title_feature_sellprice);
        titleBuyVol = (TextView)view.findViewById(ViewIds.textView_title_feature_buyvol);
        titleSellVol = (TextView)view.findViewById(ViewIds.textView_title_feature_sellvol);
        titleBuyDealPrice = (TextView)view.findViewById(ViewIds.textView_title_feature_buydealprice);
        titleAskDealPrice = (TextView)view.findViewById(ViewIds.textView_title_feature_askdealprice);
        titleOi = (TextView)view.findViewById(ViewIds.textView_title_feature_oi);
        titleYesterdayClose = (TextView)view.findViewById(ViewIds.textView_title_feature_yesterdayclose);
        titleOiDate = (TextView)view.findViewById(ViewIds.textView_title_feature_oi_date);
        titleSettlementDate = (TextView)view.findViewById(ViewIds.textView_title_feature_settlementDate);
        titleSettlementPrice = (TextView)view.findViewById(ViewIds.textView_title_feature_settlementPrice);

        tableFluctuation = (TextView)view.findViewById(ViewIds.textView_tableview_feature_fluctuation);
        tableBuyVol = (TextView)view.findViewById(ViewIds.textView_tableview_feature_buyvol);
        tableSellVol = (TextView)view.findViewById(ViewIds.textView_tableview_feature_sellvol);
        tableBuyDealPrice = (TextView)view.findViewById(ViewIds.textView_tableview_feature_buydealprice);
        tableAskDealPrice = (TextView)view.findViewById(ViewIds.textView_tableview_feature_askdealprice);
        tableOi = (TextView)view.findViewById(ViewIds.textView_tableview_feature_oi);
        tableOiDate = (TextView)view.findViewById(ViewIds.textView_tableview_feature_oi_date);
        tableSettlementData = (TextView)view.findViewById(ViewIds.textView_tableview_feature_settlementData);

        tableOpen = (NewPriceView)view.findViewById(ViewIds.textView_tableview_feature_open);
        tableHigh = (NewPriceView)view.findViewById(ViewIds.textView_tableview_feature_high);
        tableLow = (NewPriceView)view.findViewById(ViewIds.textView_tableview_feature_low);
        tableBuyPrice = (NewPriceView)view.findViewById(ViewIds.textView_tableview_feature_buyprice);
        tableSellPrice = (NewPriceView)view.findViewById(ViewIds.textView_tableview_feature_sellprice);
        tableYesterdayClose = (NewPriceView)view.findViewById(ViewIds.textView_tableview_feature_yesterdayclose);
        tableSettlementPrice = (NewPriceView)view.findViewById(ViewIds.textView_tableview_feature_settlementPrice);

        row1Buy = (LinearLayout)view.findViewById(ViewIds.linearLayout1_1);
        row2Buy = (LinearLayout)view.findViewById(ViewIds.linearLayout2_1);
        row3Buy = (LinearLayout)view.findViewById(ViewIds.linearLayout3_1);
        row4Buy = (LinearLayout)view.findViewById(ViewIds.linearLayout4_1);
        row5Buy = (LinearLayout)view.findViewById(ViewIds.linearLayout5_1);
        row6Buy = (LinearLayout)view.findViewById(ViewIds.linearLayout6_1);
        row7Buy = (LinearLayout)view.findViewById(ViewIds.linearLayout7_1);

        row1Sell = (LinearLayout)view.findViewById(ViewIds.linearLayout1_2);
        row2Sell = (LinearLayout)view.findViewById(ViewIds.linearLayout2_2);
        row3Sell = (LinearLayout)view.findViewById(ViewIds.linearLayout3_2);
        row4Sell = (LinearLayout)view.findViewById(ViewIds.linearLayout4_2);
        row5Sell = (LinearLayout)view.findViewById(ViewIds.linearLayout5_2);
        row6Sell = (LinearLayout)view.findViewById(ViewIds.linearLayout6_2);
        row7Sell = (LinearLayout)view.findViewById(ViewIds.linearLayout7_2);

        row8Buy = (LinearLayout)view.findViewById(ViewIds.linearLayout8_1);
    }

    @Override
    protected void initData() {}

    @Override
    protected void initListeners() {}

    @Override
    protected void bindViews(View view) {
        // Only the third row pair is clickable; bsClickListener tells the sides apart by view id.
        row3Buy.setOnClickListener(bsClickListener);
        row3Sell.setOnClickListener(bsClickListener);
    }

    private View.OnClickListener bsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 12: best buy price field, 14: best sell price field
            int tag = 0;
            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bs = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            int id = v.getId();
            // For example, tapping linearLayout3_1 gives tag 12 and BUY, so the best buy price
            // decides whether an order is sent.
            if (ViewIds.linearLayout3_1 == id) {
                tag = 12;
                bs = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            }
            else if (ViewIds.linearLayout3_2 == id) {
                tag = 14;
                bs = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            }

            // Nothing happens before a quote is held, or when the chosen price field reads zero,
            // so no order is built without a price.
            if (quote == null) return;
            double p = quote.getValue(tag);
            if (p == 0.0f) return;
            orderPlacer.placeOrder(getFunctionIndex(), tag, bs, quoteController, orderServiceInterface);
        }
    };

    @Override
    protected void setupHeader(View view, ScaleAdapter scaleAdapter) {
        // Titles are scaled first, then the price cells, each with a price text size of 14 and a
        // detail size of 12, then the plain text cells and finally every row layout. All of them
        // come from setupViews.
        scaleAdapter.scaleTextView(titleOpen);
        scaleAdapter.scaleTextView(titleFluctuation);
        scaleAdapter.scaleTextView(titleHigh);
        scaleAdapter.scaleTextView(titleLow);
        scaleAdapter.scaleTextView(titleBuyPrice);
        scaleAdapter.scaleTextView(titleSellPrice);
        scaleAdapter.scaleTextView(titleBuyVol);
        scaleAdapter.scaleTextView(titleSellVol);
        scaleAdapter.scaleTextView(titleBuyDealPrice);
        scaleAdapter.scaleTextView(titleAskDealPrice);
        scaleAdapter.scaleTextView(titleOi);
        scaleAdapter.scaleTextView(titleYesterdayClose);
        scaleAdapter.scaleTextView(titleOiDate);
        scaleAdapter.scaleTextView(titleSettlementDate);
        scaleAdapter.scaleTextView(titleSettlementPrice);

        scaleAdapter.applyScale(tableOpen);
        scaleAdapter.applyScale(tableHigh);
        scaleAdapter.applyScale(tableLow);
        scaleAdapter.applyScale(tableBuyPrice);
        scaleAdapter.applyScale(tableSellPrice);
        scaleAdapter.applyScale(tableYesterdayClose);

        tableOpen.applyPriceAutoSize(scaleAdapter, 14);
        tableHigh.applyPriceAutoSize(scaleAdapter, 14);
        tableLow.applyPriceAutoSize(scaleAdapter, 14);
        tableBuyPrice.applyPriceAutoSize(scaleAdapter, 14);
        tableSellPrice.applyPriceAutoSize(scaleAdapter, 14);
        tableYesterdayClose.applyPriceAutoSize(scaleAdapter, 14);

        tableOpen.applyDetailAutoSize(scaleAdapter, 12);
        tableHigh.applyDetailAutoSize(scaleAdapter, 12);
        tableLow.applyDetailAutoSize(scaleAdapter, 12);
        tableBuyPrice.applyDetailAutoSize(scaleAdapter, 12);
        tableSellPrice.applyDetailAutoSize(scaleAdapter, 12);
        tableYesterdayClose.applyDetailAutoSize(scaleAdapter, 12);

        scaleAdapter.scaleTextView(tableFluctuation);
        scaleAdapter.scaleTextView(tableBuyVol);
        scaleAdapter.scaleTextView(tableSellVol);
        scaleAdapter.scaleTextView(tableBuyDealPrice);
        scaleAdapter.scaleTextView(tableAskDealPrice);
        scaleAdapter.scaleTextView(tableOi);
        scaleAdapter.scaleTextView(tableOiDate);
        scaleAdapter.scaleTextView(tableSettlementData);

        // The settlement price cell gets the same scale, price size and detail size as the other
        // price cells.
        scaleAdapter.applyScale(tableSettlementPrice);
        tableSettlementPrice.applyPriceAutoSize(scaleAdapter, 14);
        tableSettlementPrice.applyDetailAutoSize(scaleAdapter, 12);

        scaleAdapter.applyScale(row1Buy);
        scaleAdapter.applyScale(row2Buy);
        scaleAdapter.applyScale(row3Buy);
        scaleAdapter.applyScale(row4Buy);
        scaleAdapter.applyScale(row5Buy);
        scaleAdapter.applyScale(row6Buy);

        scaleAdapter.applyScale(row1Sell);
        scaleAdapter.applyScale(row2Sell);
        scaleAdapter.applyScale(row3Sell);
        scaleAdapter.applyScale(row4Sell);
        scaleAdapter.applyScale(row5Sell);
        scaleAdapter.applyScale(row6Sell);

        // Row 8 has no sell side, so only its buy layout is scaled.
        scaleAdapter.applyScale(row7Buy);
        scaleAdapter.applyScale(row7Sell);
        scaleAdapter.applyScale(row8Buy);
    }

    @Override
    public void onCodesUpdate(byte serviceId, String symbolId, ArrayList<Integer> codes) {
        // When no symbol is registered, this.symbolId is null and equals returns false, so updates
        // arriving before registration are ignored.
        if(serviceId == this.serviceId && symbolId.equals(this.symbolId)) {
            refreshQuote(serviceId, symbolId);
        }
    }

    /**
     * The parameters are not read; every value comes from the stored quote, and each cell gets its
     * own field code.
     */
    public void refreshQuote(byte serviceId, String symbolId) {
        if(quote == null) return;

        tableOpen.refreshPrice(quote, 9);

        // fluctuation rounded to two decimals
        double fluctuationNo2 = Math.round(100.0*quote.getValue(8))/100.0;
        String strFluctuationNo2 = String.valueOf(fluctuationNo2);

        tableFluctuation.setText(strFluctuationNo2);
        tableHigh.refreshPrice(quote, 10);
        tableLow.refreshPrice(quote, 11);
        tableBuyPrice.refreshPrice(quote, 12);
        tableSellPrice.refreshPrice(quote, 14);

        // Volume cells go through VolumeTextFormatter instead of setText, with the quote's own
        // formatted string as input.
        VolumeTextFormatter.setVolumeText(tableBuyVol, quote.formatField(13));
        VolumeTextFormatter.setVolumeText(tableSellVol, quote.formatField(15));

        VolumeTextFormatter.setVolumeText(tableBuyDealPrice, quote.formatField(37));
        VolumeTextFormatter.setVolumeText(tableAskDealPrice, quote.formatField(38));

        tableOi.setText(quote.formatField(51));
        tableYesterdayClose.refreshPrice(quote, 3);
        tableOiDate.setText(quote.formatField(91));
        tableSettlementData.setText(quote.formatField(140));
        tableSettlementPrice.refreshPrice(quote, 78);
    }


    @Override
    public void onRankingUpdate(byte serviceId, String symbolId, ArrayList<Integer> codes) {
        // Same symbol filter and redraw as onCodesUpdate, so a ranking update for another symbol
        // leaves the table unchanged.
        if(serviceId == this.serviceId && symbolId.equals(this.symbolId)) {
            refreshQuote(serviceId, symbolId);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both callbacks are set only in onAttach and released here, so they stay available when
        // the view is rebuilt without a new attach.
        this.host = null;
        // After detach, host checks make the quote callbacks return early, and createPresenter
        // yields null.
        this.orderPlacer = null;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);

        // the parent fragment or the hosting context may provide the callbacks
        Fragment p = getParentFragment();
        // The parent fragment is checked first and the context second, so when both implement an
        // interface, the context's implementation wins. When neither implements it, the field
        // keeps its current value, which onDetach has reset to null.
        if (p instanceof SymbolSource) this.host = (SymbolSource) p;
        if (p instanceof OrderPlacer) this.orderPlacer = (OrderPlacer) p;

        if (ctx instanceof SymbolSource) this.host = (SymbolSource) ctx;
        if (ctx instanceof OrderPlacer) this.orderPlacer = (OrderPlacer) ctx;
    }
}
