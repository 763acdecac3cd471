/*
 * Shows a five-level bid/ask depth table for one symbol, with bid and ask volume totals and a
 * ratio bar, and turns a tap on any price row into an order request. onAttach finds a host (parent
 * fragment or context) that supplies the symbol and receives orders. When the base class reports
 * quote data ready or updated, the symbol is taken from the host, registered with quoteController,
 * and its SymbolQuote is cached. refreshView then binds each level through bindLevel, which also
 * collects volume strings; calcTotalVolume sums them into the bidVolume and askVolume fields that
 * the bar reads. The shared click listener maps the tapped row to a quote column and side, then
 * forwards the price and an order request to OrderCallback.
 */
package app.quote.bidask;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.log.RdLog;
import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.ui.ids.DimenIds;
import app.ui.ids.LayoutIds;
import app.ui.ids.ViewIds;

import numeric.NumberParser;

import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeSession;
import torbeVex.base.OrderBaseFragment;
import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.TextFitHelper;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.ThreeBarViewReverse;
import melreRen.ui.component.viewPager.VolumeTextFormatter;

public class BidAskFragment2 extends OrderBaseFragment {

    /**
     * Supplies the symbol shown and the order service that createPresenter returns. onAttach
     * checks the parent fragment first and then the context, so the context wins when both
     * implement it.
     */
    public interface SymbolHost {
        SymbolObj getSymbol();
        OrderServiceClient getOrderService();
    }

    /**
     * Receives orders from the row click listener, which always calls setPrice first and then one
     * of the two place methods.
     */
    public interface OrderCallback {
        void setPrice(double price);
        void placeOrder(int functionIndex, int index, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type, QuoteRequestQueue queue, TradeSession trade);
        void placeOrderForSymbol(SymbolObj symbol, int index, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type, QuoteRequestQueue queue, TradeSession trade, String status);
    }

    /**
     * Set in onAttach and cleared in onDetach; while null, the quote callbacks leave the fragment
     * with no symbol registered.
     */
    private SymbolHost symbolHost;
    /**
     * Set in onAttach and cleared in onDetach; while null, row clicks do nothing.
     */
    private OrderCallback orderCallback;
    /**
     * Together with symbolId, identifies the registered symbol. onCodesUpdate and onRankingUpdate
     * compare incoming events against this pair.
     */
    private byte serviceId = 0;
    /**
     * Null means no symbol is registered, so onQuoteDataReady and onQuoteRefresh skip unRegSymbol.
     */
    private String symbolId = null;
    /**
     * Null makes refreshView and bindLevel return at once, and makes a row click read price 0 and
     * stop.
     */
    private SymbolQuote quote = null;
    /**
     * Written only by calcTotalVolume in "BID" mode and read by refreshView for the bar ratio, so
     * it holds the total from the latest refresh.
     */
    private double bidVolume;
    private double askVolume;
    /**
     * Built lazily by updateDividers or replaced by onQuoteUpdated. It decides whether the last
     * price comes from column 83 or column 0.
     */
    private TradeStatusHelper bidAskCalculator = null;

    // UI widgets.
    private TextView buyPrice1, buyVolume1;
    private View buyPrice1Underline;
    private TextView buyPrice2, buyVolume2;
    private TextView buyPrice3, buyVolume3;
    private TextView buyPrice4, buyVolume4;
    private TextView buyPrice5, buyVolume5;
    private TextView sellPrice1, sellVolume1;
    private View sellPrice1Underline;
    private TextView sellPrice2, sellVolume2;
    private TextView sellPrice3, sellVolume3;
    private TextView sellPrice4, sellVolume4;
    private TextView sellPrice5, sellVolume5;
    private TextView buyVolumeTitle, buyPriceTitle, sellPriceTitle, sellVolumeTitle;
    private TextView buySumTitle, totalBidVolume, totalAskVolume, sellSumTitle;
    private ThreeBarViewReverse bidAskBar;
    private View verticalDivider1, verticalDivider2, verticalDivider3;
    private View bidDivider2, bidDivider3, bidDivider4, bidDivider5, bidDivider6;
    private LinearLayout bidAsk1Layout, bidAsk2Layout, bidAsk3Layout;
    private LinearLayout bidAsk4Layout, bidAsk5Layout;
    private LinearLayout buy1Layout, sell1Layout, buy2Layout, sell2Layout, buy3Layout, sell3Layout;
    private LinearLayout buy4Layout, sell4Layout, buy5Layout, sell5Layout;
    private RelativeLayout priceBarLayout;

    /**
     * Sums volume strings, skipping "-" placeholders, and keeps the running total as an int. Each
     * step adds the parsed value and truncates, so fractions are lost item by item: "1.5" then
     * "2.7" gives (int)1.5 = 1, then (int)(1 + 2.7) = 3, and the result is "3". An empty list
     * yields "0" and stores 0. A mode other than "BID" or "ASK" only returns the string and leaves
     * both fields unchanged.
     */
    private String calcTotalVolume(String mode, ArrayList<String> volumes) {
        int total = 0;
        for (String value : volumes) {
            if (value.equals("-")) {
                continue;
            }
            double amount = (double) total;
            double next = NumberParser.parseDouble(value);
            total = (int) (amount + next);
        }
        if (mode.equals("BID")) {
            bidVolume = (double) total;
        } else if (mode.equals("ASK")) {
            askVolume = (double) total;
        }
        return String.valueOf(total);
    }

    /**
     * Reads the index stored by newInstance and falls back to 0 when there are no arguments or the
     * key is absent.
     */
    private int getFunctionIndex() {
        Bundle b = getArguments();
        if (b == null) {
            return 0;
        }
        return b.getInt("FunctionIndex", 0);
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so per-instance
     * data travels in the arguments Bundle rather than in constructor parameters.
     */
    public BidAskFragment2() {
    }

    /**
     * Puts the function index in the arguments so it survives re-creation; getFunctionIndex reads
     * it back when a click places an order.
     */
    public static BidAskFragment2 newInstance(int index) {
        BidAskFragment2 fragment = new BidAskFragment2();
        Bundle args = new Bundle();
        args.putInt("FunctionIndex", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Caps a divider at the scaled height of 0.5. It only ever shrinks a divider, never grows it,
     * and ignores views that are null or have no layout params yet.
     */
    private void limitDividerHeight(View divider) {
        if (divider == null) return;
        if (divider.getLayoutParams() == null) return;

        ScaleAdapter sc = ScaleAdapter.getInstance(getContext());
        int maxHeight = sc.scaleVertical(0.5d);

        ViewGroup.LayoutParams lp = divider.getLayoutParams();
        if (lp.height > maxHeight) {
            lp.height = maxHeight;
            divider.setLayoutParams(lp);
        }
    }

    /**
     * Fills one depth row. The divider and row are made visible, then price text is set from the
     * quote by column id and volume text from the formatted field. The same formatted volume
     * strings are appended to the two lists, in level order, for calcTotalVolume. Finally both
     * price views are shrunk to fit a box taken from the 61u and 25u dimensions, with sizes
     * between 14 and 8.
     */
    private void bindLevel(ArrayList<String> bidVolumeList, ArrayList<String> askVolumeList,
                           LinearLayout layout, View divider, int buyPriceId, int buyVolumeId, TextView buyPriceView,
                           TextView buyVolumeView, int sellPriceId, int sellVolumeId, TextView sellPriceView, TextView sellVolumeView) {
        if (quote == null) {
            return;
        }
        divider.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        PriceTextView.setQuoteText(buyPriceView, quote, buyPriceId);
        VolumeTextFormatter.setVolumeText(buyVolumeView, quote.formatField(buyVolumeId));
        PriceTextView.setQuoteText(sellPriceView, quote, sellPriceId);
        VolumeTextFormatter.setVolumeText(sellVolumeView, quote.formatField(sellVolumeId));
        bidVolumeList.add(quote.formatField(buyVolumeId));
        askVolumeList.add(quote.formatField(sellVolumeId));

        ScaleAdapter sc = ScaleAdapter.getInstance(getContext());
        int availableWidth = sc.scaleHorizontal(getResources().getDimension(DimenIds.mbkui_dimen_layout_61u));
        int availableHeight = sc.scaleHorizontal(getResources().getDimension(DimenIds.mbkui_dimen_layout_25u));
        TextFitHelper.shrinkTextToHeight(sc, buyPriceView, availableWidth, availableHeight, 14.0d, 8.0d);
        TextFitHelper.shrinkTextToHeight(sc, sellPriceView, availableWidth, availableHeight, 14.0d, 8.0d);
    }

    /**
     * Shows an underline under a level-1 price only when it exactly equals the last price. It
     * reads quote without a null check and is called only from refreshView, after that method's
     * own check.
     */
    private void updateDividers(int buyPriceId, View buyUnderline, int sellPriceId, View sellUnderline) {
        double buyPrice = quote.getValue(buyPriceId);
        double sellPrice = quote.getValue(sellPriceId);

        if (bidAskCalculator == null) {
            bidAskCalculator = new TradeStatusHelper(quote, quoteController.getMarketStatus(serviceId, symbolId));
        }
        // Column 83 is used while the helper reports highlighted, otherwise column 0. A zero last
        // price returns before the underlines are capped or toggled, so they keep their previous
        // visibility.
        double lastPrice = bidAskCalculator.isHighlighted() ? quote.getValue(83) : quote.getValue(0);
        if (lastPrice == 0.0d) {
            return;
        }

        limitDividerHeight(buyUnderline);
        limitDividerHeight(sellUnderline);

        // The comparison is exact double equality, so a bid of 101.5 underlines only when the last
        // price is exactly 101.5.
        if (buyPrice == lastPrice) {
            buyUnderline.setVisibility(View.VISIBLE);
        } else {
            buyUnderline.setVisibility(View.GONE);
        }
        if (sellPrice == lastPrice) {
            sellUnderline.setVisibility(View.VISIBLE);
        } else {
            sellUnderline.setVisibility(View.GONE);
        }
    }

    /**
     * Releases any previous registration and clears the state first. If the host or its symbol is
     * missing, nothing stays registered and later refreshes do nothing. Otherwise it registers the
     * current symbol and caches its quote, without redrawing.
     */
    @Override
    protected void onQuoteDataReady() {
        if (symbolId != null) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }
        serviceId = 0;
        symbolId = null;
        quote = null;
        if (symbolHost == null) {
            return;
        }
        SymbolObj symbol = symbolHost.getSymbol();
        if (symbol == null) {
            return;
        }
        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        quote = quoteController.getData(serviceId, symbolId);
    }

    /**
     * Re-reads the symbol from the host, registers it and caches its quote. It then rebuilds the
     * helper from the current market status, so updateDividers picks its last-price column from
     * fresh status, and redraws at once.
     */
    @Override
    protected void onQuoteUpdated() {
        serviceId = 0;
        symbolId = null;
        quote = null;
        if (symbolHost == null) {
            return;
        }
        SymbolObj symbol = symbolHost.getSymbol();
        if (symbol == null) {
            return;
        }
        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        quote = quoteController.getData(serviceId, symbolId);
        OrderState status = quoteController.getMarketStatus(serviceId, symbolId);
        bidAskCalculator = new TradeStatusHelper(quote, status);
        refreshView();
    }

    /**
     * Only unregisters the symbol. serviceId, symbolId and quote stay as they are, so later update
     * events for the same pair still match.
     */
    @Override
    protected void onQuoteRefresh() {
        if (symbolId != null) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Returns null until a host is attached, because the order service comes only from the host.
     */
    @Override
    protected OrderServiceClient createPresenter() {
        if (symbolHost == null) {
            return null;
        }
        return symbolHost.getOrderService();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.mbkui_layout_fragment_stock_overview_bid_ask;
    }

    /**
     * Looks up every view this fragment uses. The two underline views come from IdResources and
     * the rest from ViewIds. bindViews, setupHeader and refreshView dereference these fields
     * without null checks, so the lookups must have run before them.
     */
    @Override
    protected void setupViews(LayoutInflater inflater, View root) {
        buyVolumeTitle = (TextView) root.findViewById(ViewIds.textView_title_volume_of_buy);
        buyPriceTitle = (TextView) root.findViewById(ViewIds.textView_title_price_of_buy);
        sellPriceTitle = (TextView) root.findViewById(ViewIds.textView_title_price_of_sell);
        sellVolumeTitle = (TextView) root.findViewById(ViewIds.textView_title_volume_of_sell);
        buySumTitle = (TextView) root.findViewById(ViewIds.textView_title_buysum);
        sellSumTitle = (TextView) root.findViewById(ViewIds.textView_title_sellsum);
        buyPrice1 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_buy1);
        buyVolume1 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_buy1);
        buyPrice1Underline = root.findViewById(IdResources.view_lastprice_underline_buy1);
        buyPrice2 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_buy2);
        buyVolume2 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_buy2);
        buyPrice3 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_buy3);
        buyVolume3 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_buy3);
        buyPrice4 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_buy4);
        buyVolume4 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_buy4);
        buyPrice5 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_buy5);
        buyVolume5 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_buy5);
        sellPrice1 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_sell1);
        sellVolume1 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_sell1);
        sellPrice1Underline = root.findViewById(IdResources.view_lastprice_underline_sell1);
        sellPrice2 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_sell2);
        sellVolume2 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_sell2);
        sellPrice3 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_sell3);
        sellVolume3 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_sell3);
        sellPrice4 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_sell4);
        sellVolume4 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_sell4);
        sellPrice5 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_sell5);
        sellVolume5 = (TextView) root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_sell5);
        totalBidVolume = (TextView) root.findViewById(ViewIds.textView_bidaskfull_tbidvol);
        totalAskVolume = (TextView) root.findViewById(ViewIds.textView_bidaskfull_taskvol);
        bidAskBar = (ThreeBarViewReverse) root.findViewById(ViewIds.threeBarView_bidaskfull_tbidask);
        verticalDivider1 = root.findViewById(ViewIds.verticalDiv1);
        verticalDivider2 = root.findViewById(ViewIds.verticalDiv2);
        verticalDivider3 = root.findViewById(ViewIds.verticalDiv3);
        bidDivider2 = root.findViewById(ViewIds.div_bid2);
        bidDivider3 = root.findViewById(ViewIds.div_bid3);
        bidDivider4 = root.findViewById(ViewIds.div_bid4);
        bidDivider5 = root.findViewById(ViewIds.div_bid5);
        bidDivider6 = root.findViewById(ViewIds.div_bid6);
        bidAsk1Layout = (LinearLayout) root.findViewById(ViewIds.ll_bidask1);
        bidAsk2Layout = (LinearLayout) root.findViewById(ViewIds.ll_bidask2);
        bidAsk3Layout = (LinearLayout) root.findViewById(ViewIds.ll_bidask3);
        bidAsk4Layout = (LinearLayout) root.findViewById(ViewIds.ll_bidask4);
        bidAsk5Layout = (LinearLayout) root.findViewById(ViewIds.ll_bidask5);
        buy1Layout = (LinearLayout) root.findViewById(ViewIds.linearLayout_buy1);
        sell1Layout = (LinearLayout) root.findViewById(ViewIds.linearLayout_sell1);
        buy2Layout = (LinearLayout) root.findViewById(ViewIds.linearLayout_buy2);
        sell2Layout = (LinearLayout) root.findViewById(ViewIds.linearLayout_sell2);
        buy3Layout = (LinearLayout) root.findViewById(ViewIds.linearLayout_buy3);
        sell3Layout = (LinearLayout) root.findViewById(ViewIds.linearLayout_sell3);
        buy4Layout = (LinearLayout) root.findViewById(ViewIds.linearLayout_buy4);
        sell4Layout = (LinearLayout) root.findViewById(ViewIds.linearLayout_sell4);
        buy5Layout = (LinearLayout) root.findViewById(ViewIds.linearLayout_buy5);
        sell5Layout = (LinearLayout) root.findViewById(ViewIds.linearLayout_sell5);
        priceBarLayout = (RelativeLayout) root.findViewById(ViewIds.relativeLayout);
    }

    @Override
    protected void setupFragmentViews(FragmentManager fragmentManager, View root) {
    }

    /**
     * All ten rows share one listener, which tells them apart by view id.
     */
    @Override
    protected void bindViews(View root) {
        buy1Layout.setOnClickListener(priceClickListener);
        buy2Layout.setOnClickListener(priceClickListener);
        buy3Layout.setOnClickListener(priceClickListener);
        buy4Layout.setOnClickListener(priceClickListener);
        buy5Layout.setOnClickListener(priceClickListener);
        sell1Layout.setOnClickListener(priceClickListener);
        sell2Layout.setOnClickListener(priceClickListener);
        sell3Layout.setOnClickListener(priceClickListener);
        sell4Layout.setOnClickListener(priceClickListener);
        sell5Layout.setOnClickListener(priceClickListener);
    }

    /**
     * Scales text sizes and layout params for the title, price, volume and total views. The three
     * vertical divider heights are replaced in place in their existing params object with the
     * scaled value of their current height.
     */
    @Override
    protected void setupHeader(View root, ScaleAdapter sc) {
        sc.scaleTextView(buyVolumeTitle);
        sc.scaleTextView(buyPriceTitle);
        sc.scaleTextView(sellPriceTitle);
        sc.scaleTextView(sellVolumeTitle);
        sc.scaleTextView(buySumTitle);
        sc.scaleTextView(sellSumTitle);
        sc.scaleTextView(buyPrice1);
        sc.scaleTextView(buyVolume1);
        sc.applyScale(buyPrice1Underline);
        sc.scaleTextView(buyPrice2);
        sc.scaleTextView(buyVolume2);
        sc.scaleTextView(buyPrice3);
        sc.scaleTextView(buyVolume3);
        sc.scaleTextView(buyPrice4);
        sc.scaleTextView(buyVolume4);
        sc.scaleTextView(buyPrice5);
        sc.scaleTextView(buyVolume5);
        sc.scaleTextView(sellPrice1);
        sc.scaleTextView(sellVolume1);
        sc.applyScale(sellPrice1Underline);
        sc.scaleTextView(sellPrice2);
        sc.scaleTextView(sellVolume2);
        sc.scaleTextView(sellPrice3);
        sc.scaleTextView(sellVolume3);
        sc.scaleTextView(sellPrice4);
        sc.scaleTextView(sellVolume4);
        sc.scaleTextView(sellPrice5);
        sc.scaleTextView(sellVolume5);
        sc.scaleTextView(totalBidVolume);
        sc.scaleTextView(totalAskVolume);

        verticalDivider1.getLayoutParams().height = sc.scaleVertical(verticalDivider1.getLayoutParams().height);
        verticalDivider2.getLayoutParams().height = sc.scaleVertical(verticalDivider2.getLayoutParams().height);
        verticalDivider3.getLayoutParams().height = sc.scaleVertical(verticalDivider3.getLayoutParams().height);

        sc.scaleLayoutParams(buy1Layout);
        sc.scaleLayoutParams(buy2Layout);
        sc.scaleLayoutParams(buy3Layout);
        sc.scaleLayoutParams(buy4Layout);
        sc.scaleLayoutParams(buy5Layout);
        sc.scaleLayoutParams(sell1Layout);
        sc.scaleLayoutParams(sell2Layout);
        sc.scaleLayoutParams(sell3Layout);
        sc.scaleLayoutParams(sell4Layout);
        sc.scaleLayoutParams(sell5Layout);
        sc.scaleLayoutParams(bidAskBar);
        sc.scaleLayoutParams(priceBarLayout);
    }

    /**
     * Maps the tapped row to a side and a quote column. Buy levels 1 to 5 use columns 12, 16, 20,
     * 24 and 28, and sell levels use 14, 18, 22, 26 and 30, which are the same price columns
     * refreshView displays, so the ordered price is the price shown. An unmatched id keeps SELL
     * with column 0, the column updateDividers also reads as the last price.
     */
    private final View.OnClickListener priceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (orderCallback == null) {
                return;
            }

            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType side = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            int colType = 0;
            int id = v.getId();
            if (ViewIds.linearLayout_buy1 == id) {
                side = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                colType = 12;
            } else if (ViewIds.linearLayout_buy2 == id) {
                side = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                colType = 16;
            } else if (ViewIds.linearLayout_buy3 == id) {
                side = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                colType = 20;
            } else if (ViewIds.linearLayout_buy4 == id) {
                side = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                colType = 24;
            } else if (ViewIds.linearLayout_buy5 == id) {
                side = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                colType = 28;
            } else if (ViewIds.linearLayout_sell1 == id) {
                side = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                colType = 14;
            } else if (ViewIds.linearLayout_sell2 == id) {
                side = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                colType = 18;
            } else if (ViewIds.linearLayout_sell3 == id) {
                side = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                colType = 22;
            } else if (ViewIds.linearLayout_sell4 == id) {
                side = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                colType = 26;
            } else if (ViewIds.linearLayout_sell5 == id) {
                side = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                colType = 30;
            }

            try {
                // A missing quote reads as price 0, and any zero price returns, so tapping an
                // empty level sends nothing.
                double price = quote != null ? quote.getValue(colType) : 0.0d;
                if (price == 0.0d) {
                    return;
                }

                // Prices outside this range fall back to the last price.
                if (price > 9999999.0d || price < -9999999.0d) {
                    double lastPrice = quote.getValue(0);
                    orderCallback.setPrice(lastPrice);
                    orderCallback.placeOrder(getFunctionIndex(), 999, side, quoteController, orderServiceInterface);
                    return;
                }

                // Service 17 passes the host's whole SymbolObj and the status string "1" instead
                // of the function index, and returns silently if the host has no symbol.
                if (serviceId == 17) {
                    SymbolObj symbolObj = symbolHost.getSymbol();
                    if (symbolObj == null) {
                        return;
                    }
                    orderCallback.setPrice(price);
                    orderCallback.placeOrderForSymbol(symbolObj, colType, side, quoteController, orderServiceInterface, "1");
                } else {
                    orderCallback.setPrice(price);
                    orderCallback.placeOrder(getFunctionIndex(), colType, side, quoteController, orderServiceInterface);
                }
            } catch (NumberFormatException ex) {
                RdLog.logException("RDLog:", ex);
            }
        }
    };

    /**
     * Redraws only for the currently registered pair. While this.symbolId is null, equals returns
     * false, so no event triggers a redraw.
     */
    @Override
    public void onCodesUpdate(byte serviceId, String symbolId, ArrayList<Integer> colIDs) {
        if (serviceId == this.serviceId && symbolId.equals(this.symbolId)) {
            refreshView();
        }
    }

    /**
     * Uses the same pair check as onCodesUpdate, so ranking events for other symbols are ignored.
     */
    @Override
    public void onRankingUpdate(byte serviceId, String symbolId, ArrayList<Integer> colIDs) {
        if (serviceId == this.serviceId && symbolId.equals(this.symbolId)) {
            refreshView();
        }
    }

    /**
     * Rebuilds the volume lists on every call so the totals reflect only the current quote. The
     * levels must be bound before the totals are computed, and the totals before the bar, because
     * each step reads what the previous one wrote.
     */
    public void refreshView() {
        if (quote == null) {
            return;
        }

        ArrayList<String> bidVolumeList = new ArrayList<>();
        ArrayList<String> askVolumeList = new ArrayList<>();

        bindLevel(bidVolumeList, askVolumeList, bidAsk1Layout, bidDivider2,
                12, 13,
                buyPrice1, buyVolume1,
                14, 15,
                sellPrice1, sellVolume1);
        bindLevel(bidVolumeList, askVolumeList, bidAsk2Layout, bidDivider3,
                16, 17,
                buyPrice2, buyVolume2,
                18, 19,
                sellPrice2, sellVolume2);
        bindLevel(bidVolumeList, askVolumeList, bidAsk3Layout, bidDivider4,
                20, 21,
                buyPrice3, buyVolume3,
                22, 23,
                sellPrice3, sellVolume3);
        bindLevel(bidVolumeList, askVolumeList, bidAsk4Layout, bidDivider5,
                24, 25,
                buyPrice4, buyVolume4,
                26, 27,
                sellPrice4, sellVolume4);
        bindLevel(bidVolumeList, askVolumeList, bidAsk5Layout, bidDivider6,
                28, 29,
                buyPrice5, buyVolume5,
                30, 31,
                sellPrice5, sellVolume5);

        VolumeTextFormatter.setVolumeText(totalBidVolume, calcTotalVolume("BID", bidVolumeList));
        VolumeTextFormatter.setVolumeText(totalAskVolume, calcTotalVolume("ASK", askVolumeList));

        updateDividers(12,
                buyPrice1Underline,
                14,
                sellPrice1Underline);

        // Splits the bar by the share of each side: bid 300 and ask 100 give 0.75 and 0.25. When
        // both totals are 0, double arithmetic gives 0/0, which is NaN, for both ratios.
        bidAskBar.setRatios(
                (float) (bidVolume / (bidVolume + askVolume)),
                (float) (askVolume / (bidVolume + askVolume)));
        // Requests a redraw so the bar shows the new ratios.
        bidAskBar.invalidate();
    }

    /**
     * Dropping both references means later clicks and createPresenter calls see null and do
     * nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        symbolHost = null;
        orderCallback = null;
    }

    /**
     * Checks the parent fragment first and the context second, so a context that implements an
     * interface overrides the parent. If neither implements it, the field keeps its current value,
     * which is null after a detach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolHost) {
            symbolHost = (SymbolHost) parent;
        }
        if (parent instanceof OrderCallback) {
            orderCallback = (OrderCallback) parent;
        }
        if (context instanceof SymbolHost) {
            symbolHost = (SymbolHost) context;
        }
        if (context instanceof OrderCallback) {
            orderCallback = (OrderCallback) context;
        }
    }
}
