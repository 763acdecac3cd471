/*
 * Shows a five-level bid/ask ladder for one symbol. Around it sit the best bid and ask, an extra
 * bid/ask pair filled only for service 1, total volumes, and buy/sell sums from the latest trade
 * rows; a tap on a price sends that price to the host. The host is found in onAttach and supplies
 * the symbol. onQuoteUpdated registers that symbol with quoteController, pulls its quote snapshot
 * and tick table, paints once, and starts a polling thread. Quote callbacks only raise
 * refreshPending, and only for the current symbol. Every 300 ms the thread turns that flag into a
 * handler message, and refreshPrices then repaints everything on the handler's looper. setupViews
 * must run before setupHeader, which scales the cached views, stores the scale helper and wires
 * the click listener.
 */
package app.quote.bidask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.res.IntegerRes;
import app.ui.ids.LayoutIds;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.LevelSet;
import com.midero.aBkManager.dataobj.OrderState;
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
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.NewPriceView;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.ThreeBarView;
import melreRen.ui.component.ThreeBarViewReverse;
import melreRen.ui.component.viewPager.VolumeTextFormatter;

/**
 * Runnable is implemented for the polling loop in run; onQuoteUpdated hands this fragment to a new
 * Thread, and the running flag set in onQuoteUpdated and cleared in onQuoteRefresh keeps that loop
 * alive.
 */
public class BidAskFragment extends OrderBaseFragment implements Runnable {

    /**
     * Built in onQuoteUpdated from the quote snapshot and market status. updateRowHighlight asks
     * it whether to compare prices against column 83 or column 0, so refreshPrices needs
     * onQuoteUpdated to have run first.
     */
    private TradeStatusHelper bidAskHelper = null;

    /**
     * Tappable bid and ask cells of each ladder row. setupViews tags each one with the price
     * column it shows, and rowClickListener reads that tag back to pick the side and column.
     */
    private LinearLayout row1BidLayout = null;
    private LinearLayout row1AskLayout = null;
    private LinearLayout row2BidLayout = null;
    private LinearLayout row2AskLayout = null;
    private LinearLayout row3BidLayout = null;
    private LinearLayout row3AskLayout = null;
    private LinearLayout row4BidLayout = null;
    private LinearLayout row4AskLayout = null;
    private LinearLayout row5BidLayout = null;
    private LinearLayout row5AskLayout = null;

    /**
     * Clickable containers of the extra bid/ask pair; the click handler tells them apart by view
     * id and maps them to columns 63 and 65.
     */
    private RelativeLayout bidDerivativeLayout = null;
    private RelativeLayout askDerivativeLayout = null;

    /**
     * Row 1 bar views: the Pic view's width is set in bindRow as a share of the largest row
     * volume, while the PicBg view is only resized in setupHeader.
     */
    private TextView row1BidVolPicBg;
    private TextView row1BidVolPic;
    private TextView row1BidVol;
    private NewPriceView row1BidPrice;
    private NewPriceView row1AskPrice;
    private TextView row1AskVol;
    private TextView row1AskVolPic;
    private TextView row1AskVolPicBg;

    private NewPriceView row2BidPrice;
    private TextView row2BidVol;
    private NewPriceView row2AskPrice;
    private TextView row2AskVol;
    private TextView row2AskVolPic;
    private TextView row2AskVolPicBg;

    private NewPriceView row3BidPrice;
    private TextView row3BidVol;
    private TextView row3BidVolPic;
    private TextView row3BidVolPicBg;
    private NewPriceView row3AskPrice;
    private TextView row3AskVol;
    private TextView row3AskVolPic;
    private TextView row3AskVolPicBg;

    private NewPriceView row4BidPrice;
    private TextView row4BidVol;
    private TextView row4BidVolPic;
    private TextView row4BidVolPicBg;
    private NewPriceView row4AskPrice;
    private TextView row4AskVol;
    private TextView row4AskVolPic;
    private TextView row4AskVolPicBg;

    private NewPriceView row5BidPrice;
    private TextView row5BidVol;
    private TextView row5BidVolPic;
    private TextView row5BidVolPicBg;
    private NewPriceView row5AskPrice;
    private TextView row5AskVol;
    private TextView row5AskVolPic;
    private TextView row5AskVolPicBg;

    /**
     * Row 2 bid bar views, looked up in setupViews with the rest of row 2 and scaled in
     * setupHeader like the other rows.
     */
    private TextView row2BidVolPicBg;
    private TextView row2BidVolPic;

    /**
     * Bars beside the best bid and ask volumes; the layout width of bestBidVolPicBgView also
     * becomes bestVolMaxWidth, the full length of every volume bar here.
     */
    private TextView bestBidVolPicView;
    private TextView bestBidVolPicBgView;
    private TextView bestAskVolPicBgView;
    private TextView bestAskVolPicView;

    /**
     * Service and symbol currently registered with quoteController. requestRefreshIfCurrent
     * compares incoming events against this pair, and a null symbolId means nothing is registered.
     */
    private String symbolId = null;
    private byte serviceId;
    /**
     * Quote object from quoteController.getData, read by column id in refreshPrices, bindRow,
     * updateRowHighlight and the click handler; while it is null refreshPrices, bindRow and clicks
     * do nothing.
     */
    private SymbolQuote quoteSnapshot = null;
    /**
     * Tick table from quoteController.getTick; its last rows, up to 20, are summed by trade side
     * on every refresh.
     */
    private SymbolQuoteTable tradeBook = null;
    /**
     * Rows from the latest getRows call, reassigned each time the tick table is scanned.
     */
    private ArrayList<LevelSet> tradeList = null;

    /**
     * running keeps run looping. refreshPending is raised by the quote callbacks and lowered by
     * run once it has posted a refresh message, so several events between two checks produce one
     * repaint.
     */
    private Thread refreshThread = null;
    private boolean running = false;
    private boolean refreshPending = false;
    /**
     * Shared divisor for bar widths, reset and reused by three sections of refreshPrices. While
     * bindRow runs it holds the largest of the ten row volume columns.
     */
    private double maxVolumeScale;
    /**
     * First the sums of the five bid and ask row volumes, added up by bindRow; refreshPrices then
     * overwrites them with columns 37 and 38, so after a refresh they hold those columns.
     */
    private double bidTotalVolume;
    private double askTotalVolume;

    /**
     * Containers of ladder rows 1 to 5, each holding one bid and one ask cell with the same child
     * ids; bindRow makes them visible.
     */
    private View row1View = null;
    private View row2View = null;
    private View row3View = null;
    private View row4View = null;
    private View row5View = null;

    /**
     * Dividers made visible by bindRow together with rows 1 to 5 in that order.
     */
    private View askDivider4 = null;
    private View askDivider5 = null;
    private View askDivider6 = null;
    private View askDivider7 = null;
    private View askDivider8 = null;

    /**
     * Dividers whose heights setupHeader rescales in place, three per section.
     */
    private View divider1_1 = null;
    private View divider1_2 = null;
    private View divider1_3 = null;
    private View divider2_1 = null;
    private View divider2_2 = null;
    private View divider2_3 = null;
    private View divider3_1 = null;
    private View divider3_2 = null;
    private View divider3_3 = null;

    /**
     * Views of the extra bid/ask pair, written only when serviceId is 1.
     */
    private TextView bidDerivative;
    private TextView bidVolDerivative;
    private TextView askDerivative;
    private TextView askVolDerivative;
    private TextView bidVolDerivativePic;
    private TextView bidVolDerivativePicBg;
    private TextView askVolDerivativePic;
    private TextView askVolDerivativePicBg;

    private TextView bestBidVol;
    private TextView bestBidPrice;
    private TextView bestAskPrice;
    private TextView bestAskVol;
    private TextView buyTitle;
    private TextView buyOutTitle;
    private TextView totalBidVol;
    private TextView buyInTitle;
    private TextView sellSumTitle;
    private TextView totalAskVol;
    private TextView bestBuyVolTitle;
    private TextView bestSellVolTitle;
    private TextView buyOutsTitle;
    private TextView lotBuyDelta;
    private TextView lotAskDelta;
    private TextView totalBuyDelta;
    private TextView totalAskDelta;
    private TextView buyInsTitle;
    private TextView fiveBuyVolTitle;
    private TextView fiveBuyPriceTitle;
    private TextView fiveSellPriceTitle;
    private TextView fiveSellVolTitle;
    private TextView exBuyVolTitle;
    private TextView exBuyPriceTitle;
    private TextView exSellPriceTitle;
    private TextView exSellVolTitle;
    private TextView buySumTitle;
    private TextView sellTitle;
    private TextView bidPriceSummary;
    private TextView bidVolSummary;
    private TextView bidTitleLabel;
    private TextView bidDeltaLabel;
    private TextView bidCountLabel;
    private TextView askPriceSummary;
    private TextView askVolSummary;
    private TextView askLabel;
    private TextView askDeltaLabel;
    private TextView askCountLabel;

    /**
     * lotBidAskBar splits the buy and sell sums of recent trade rows, totalBidAskBar splits the
     * five-level bid and ask volume totals, and totalBuyAskBar splits columns 37 and 38.
     */
    private ThreeBarView lotBidAskBar;
    private ThreeBarViewReverse totalBidAskBar;
    private ThreeBarView totalBuyAskBar;

    private RelativeLayout bestBidLayout = null;
    private RelativeLayout bestAskLayout = null;
    private RelativeLayout sectionLayout11 = null;
    private RelativeLayout sectionLayout12 = null;
    private RelativeLayout sectionLayout13 = null;

    /**
     * Stored in setupHeader and reused by updateTextSizes at the end of each refresh, so
     * setupHeader has to run before the first refreshPrices.
     */
    private ScaleAdapter layoutHelper;
    /**
     * Full bar length in pixels, scaled once from the best-bid bar background's layout width; the
     * best, row and extra-pair bars are all drawn as fractions of it.
     */
    private double bestVolMaxWidth;
    /**
     * Host callbacks taken from the parent fragment or the context in onAttach and cleared in
     * onDetach; the click handler returns early while listener is null.
     */
    private BidAskProvider dataProvider;
    private BidAskListener listener;
    /**
     * Integer share of the vertical weight sum passed to each ladder price view's fitPriceText;
     * computed in setupHeader.
     */
    private int weightPerRow;
    private int weightSumVertical;

    /**
     * One listener shared by all fourteen clickable areas. It first picks the side and column from
     * the view's tag, then lets the view id override that for the best and extra-pair containers.
     * Only then does it read the price from the snapshot and hand it to the host.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(listener == null) {
                return;
            }

            // Defaults stay SELL and column 0 for a view whose tag and id match none of the
            // branches below; the value check further down then decides whether anything is sent.
            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;

            int viewId = view.getId();
            int columnID;
            // The row layouts carry Integer tags set in setupViews, unboxed here; a view without a
            // tag yields 0, so it matches no tag branch.
            int snapID = (view.getTag() != null) ? (int)view.getTag() :0;

            columnID = 0;

            // Tags 12, 16, 20, 24 and 28 are the bid cells of rows 1 to 5 and select BUY. Tags 14
            // to 30 in the later branches are the ask cells and select SELL. In every branch the
            // column equals the tag, e.g. tapping row 3's bid gives BUY with column 20.
            if (12 == snapID)
            {
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                columnID = 12;
            }
            else if (16 == snapID)
            {
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                columnID = 16;
            }
            else if (20 == snapID)
            {
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                columnID = 20;
            }
            else if (24 == snapID)
            {
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                columnID = 24;
            }
            else if (28 == snapID)
            {
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                columnID = 28;
            }
            else if (14 == snapID)
            {
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                columnID = 14;
            }
            else if (18 == snapID)
            {
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                columnID = 18;
            }
            else if (22 == snapID)
            {
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                columnID = 22;
            }
            else if (26 == snapID)
            {
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                columnID = 26;
            }
            else if (30 == snapID)
            {
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                columnID = 30;
            }

            // These id checks run after the tag checks, so for the best and extra-pair containers
            // the id decides the side and column whatever their tag is.
            if (ViewIds.relativeLayout_bestbid == viewId)
            {
                //最優買價
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                columnID = 92;
            }
            else if (ViewIds.relativeLayout_bestask == viewId)
            {
                //最優賣價
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                columnID = 94;
            }
            else if (ViewIds.relativeLayout_bid_derivative == viewId)
            {
                //衍生買價
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                columnID = 63;
            }
            else if (ViewIds.relativeLayout_ask_derivative == viewId)
            {
                //衍生賣價
                arType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                columnID = 65;
            }

            // Retrieve quote info of the selected price
            if (null != quoteSnapshot) {
                try
                {
                    // The numeric value and the display text come from the same column; a value of
                    // 0 or the text "-" means that level has no price, so the host is not called,
                    // e.g. an empty fifth ask level returns here.
                    double lf_Value = quoteSnapshot.getValue(columnID);
                    String str_Value     = quoteSnapshot.formatField(columnID);
                    if (0 == lf_Value || str_Value.equals("-"))
                    {
                        return;
                    }

                    // The host is primed with the argument-supplied function index, the chosen
                    // column, the side, the quote queue and the inherited order service before it
                    // receives the price itself, matching the order stated on BidAskListener.
                    listener.prepareOrder(getFunctionIndex(), columnID, arType, quoteController, orderServiceInterface);
                    listener.onBidAskSelected(lf_Value, str_Value,  arType);
                }
                catch(NumberFormatException e)
                {
                    RdLog.error("RDLOG", "[BidAskFragment][onClick]e=" + e.getMessage());
                }
            }
        }
    };

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that creates the
     * fragment, so handleMessage, and with it refreshPrices, runs there rather than on the polling
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 324 is the code run posts when refreshPending was raised; any other code goes to
                // the base Handler.
                case 324: {
                    refreshPrices();
                    break;
                }

                default: {
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    };

    /**
     * Reads the index stored by newInstance; returns 0 when the fragment has no arguments or the
     * key is missing.
     */
    private int getFunctionIndex() {

        Bundle args = getArguments();
        if(args == null) {
            return 0;
        }

        return args.getInt("FunctionIndex", 0);
    }

    /**
     * Puts the function index in the argument bundle under "FunctionIndex", where getFunctionIndex
     * reads it back for prepareOrder.
     */
    public static BidAskFragment newInstance(int functionIndex) {

        BidAskFragment fragment = new BidAskFragment();

        Bundle args = new Bundle();
        args.putInt("FunctionIndex", functionIndex);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {

        return LayoutIds.mbkui_layout_fragment_stock_overview_bid_ask_full;
    }

    /**
     * Caches every view the fragment updates and tags the ten ladder cells with their price
     * columns; setupHeader, refreshPrices and the click handler rely on these fields being set.
     */
    @Override
    protected void setupViews(LayoutInflater rmInflater, View rmRootView) {


        bestBuyVolTitle = rmRootView.findViewById(ViewIds.textView_title_bestBuyvol);
        buyTitle = rmRootView.findViewById(ViewIds.textView_title_buy);
        sellTitle = rmRootView.findViewById(ViewIds.textView_title_sell);
        bestSellVolTitle = rmRootView.findViewById(ViewIds.textView_title_bestSellvol);

        bestBidVolPicView = rmRootView.findViewById(ViewIds.textView_bidaskfull_bestbidvol_pic);
        bestBidVolPicBgView = rmRootView.findViewById(ViewIds.textView_bidaskfull_bestbidvol_pic_bg);
        bestBidVol = rmRootView.findViewById(ViewIds.textView_bidaskfull_bestbidvol);

        bestBidPrice = rmRootView.findViewById(ViewIds.textView_bidaskfull_bestbid);
        bestAskPrice = rmRootView.findViewById(ViewIds.textView_bidaskfull_bestask);

        bestAskVol = rmRootView.findViewById(ViewIds.textView_bidaskfull_bestaskvol);
        bestAskVolPicView = rmRootView.findViewById(ViewIds.textView_bidaskfull_bestaskvol_pic);
        bestAskVolPicBgView = rmRootView.findViewById(ViewIds.textView_bidaskfull_bestaskvol_pic_bg);
        fiveBuyVolTitle = rmRootView.findViewById(ViewIds.textView_title_five_buyvol);
        fiveBuyPriceTitle = rmRootView.findViewById(ViewIds.textView_title_five_buyprice);
        fiveSellPriceTitle = rmRootView.findViewById(ViewIds.textView_title_five_sellprice);
        fiveSellVolTitle = rmRootView.findViewById(ViewIds.textView_title_five_sellvol);

        // The five rows reuse the same child ids, so each row's children are looked up through
        // that row's view; a lookup on the root view would find only the first match.
        row1View = rmRootView.findViewById(ViewIds.row1);

        row1BidLayout = (LinearLayout)row1View.findViewById(ViewIds.ll_bidask_full_bid);
        // Row 1 bid shows column 12 and its ask column 14. Each later row adds 4, so row n's bid
        // tag is 12 + 4(n-1) and its ask tag is 2 more. These tags must match the columns bindRow
        // is given in refreshPrices.
        row1BidLayout.setTag(12);
        row1AskLayout = (LinearLayout)row1View.findViewById(ViewIds.ll_bidask_full_ask);
        row1AskLayout.setTag(14);

        row1BidVolPicBg = (TextView) row1View.findViewById(ViewIds.textView_bidaskfull_bidvol_pic_bg);
        row1BidVolPic = (TextView) row1View.findViewById(ViewIds.textView_bidaskfull_bidvol_pic);
        row1BidVol = (TextView) row1View.findViewById(ViewIds.textView_bidaskfull_bidvol);
        row1BidPrice = (NewPriceView) row1View.findViewById(ViewIds.textView_bidaskfull_bid);
        row1AskPrice = (NewPriceView) row1View.findViewById(ViewIds.textView_bidaskfull_ask);
        row1AskVol = (TextView) row1View.findViewById(ViewIds.textView_bidaskfull_askvol);
        row1AskVolPic = (TextView) row1View.findViewById(ViewIds.textView_bidaskfull_askvol_pic);
        row1AskVolPicBg = (TextView) row1View.findViewById(ViewIds.textView_bidaskfull_askvol_pic_bg);

        row2View = rmRootView.findViewById(ViewIds.row2);

        row2BidLayout = (LinearLayout)row2View.findViewById(ViewIds.ll_bidask_full_bid);
        row2BidLayout.setTag(16);
        row2AskLayout = (LinearLayout)row2View.findViewById(ViewIds.ll_bidask_full_ask);
        row2AskLayout.setTag(18);

        row2BidPrice = (NewPriceView) row2View.findViewById(ViewIds.textView_bidaskfull_bid);
        row2BidVol = (TextView) row2View.findViewById(ViewIds.textView_bidaskfull_bidvol);
        row2BidVolPic = (TextView) row2View.findViewById(ViewIds.textView_bidaskfull_bidvol_pic);
        row2BidVolPicBg = (TextView) row2View.findViewById(ViewIds.textView_bidaskfull_bidvol_pic_bg);
        row2AskPrice = (NewPriceView) row2View.findViewById(ViewIds.textView_bidaskfull_ask);
        row2AskVol = (TextView) row2View.findViewById(ViewIds.textView_bidaskfull_askvol);
        row2AskVolPic = (TextView) row2View.findViewById(ViewIds.textView_bidaskfull_askvol_pic);
        row2AskVolPicBg = (TextView) row2View.findViewById(ViewIds.textView_bidaskfull_askvol_pic_bg);

        row3View = rmRootView.findViewById(ViewIds.row3);

        row3BidLayout = (LinearLayout)row3View.findViewById(ViewIds.ll_bidask_full_bid);
        row3BidLayout.setTag(20);
        row3AskLayout = (LinearLayout)row3View.findViewById(ViewIds.ll_bidask_full_ask);
        row3AskLayout.setTag(22);

        row3BidPrice = (NewPriceView) row3View.findViewById(ViewIds.textView_bidaskfull_bid);
        row3BidVol = (TextView) row3View.findViewById(ViewIds.textView_bidaskfull_bidvol);
        row3BidVolPic = (TextView) row3View.findViewById(ViewIds.textView_bidaskfull_bidvol_pic);
        row3BidVolPicBg = (TextView) row3View.findViewById(ViewIds.textView_bidaskfull_bidvol_pic_bg);
        row3AskPrice = (NewPriceView) row3View.findViewById(ViewIds.textView_bidaskfull_ask);
        row3AskVol = (TextView) row3View.findViewById(ViewIds.textView_bidaskfull_askvol);
        row3AskVolPic = (TextView) row3View.findViewById(ViewIds.textView_bidaskfull_askvol_pic);
        row3AskVolPicBg = (TextView) row3View.findViewById(ViewIds.textView_bidaskfull_askvol_pic_bg);

        row4View = rmRootView.findViewById(ViewIds.row4);

        row4BidLayout = (LinearLayout)row4View.findViewById(ViewIds.ll_bidask_full_bid);
        row4BidLayout.setTag(24);
        row4AskLayout = (LinearLayout)row4View.findViewById(ViewIds.ll_bidask_full_ask);
        row4AskLayout.setTag(26);

        row4BidPrice = (NewPriceView) row4View.findViewById(ViewIds.textView_bidaskfull_bid);
        row4BidVol = (TextView) row4View.findViewById(ViewIds.textView_bidaskfull_bidvol);
        row4BidVolPic = (TextView) row4View.findViewById(ViewIds.textView_bidaskfull_bidvol_pic);
        row4BidVolPicBg = (TextView) row4View.findViewById(ViewIds.textView_bidaskfull_bidvol_pic_bg);
        row4AskPrice = (NewPriceView) row4View.findViewById(ViewIds.textView_bidaskfull_ask);
        row4AskVol = (TextView) row4View.findViewById(ViewIds.textView_bidaskfull_askvol);
        row4AskVolPic = (TextView) row4View.findViewById(ViewIds.textView_bidaskfull_askvol_pic);
        row4AskVolPicBg = (TextView) row4View.findViewById(ViewIds.textView_bidaskfull_askvol_pic_bg);

        row5View = rmRootView.findViewById(ViewIds.row5);

        row5BidLayout = (LinearLayout)row5View.findViewById(ViewIds.ll_bidask_full_bid);
        row5BidLayout.setTag(28);
        row5AskLayout = (LinearLayout)row5View.findViewById(ViewIds.ll_bidask_full_ask);
        row5AskLayout.setTag(30);

        row5BidPrice = (NewPriceView) row5View.findViewById(ViewIds.textView_bidaskfull_bid);
        row5BidVol = (TextView) row5View.findViewById(ViewIds.textView_bidaskfull_bidvol);
        row5BidVolPic = (TextView) row5View.findViewById(ViewIds.textView_bidaskfull_bidvol_pic);
        row5BidVolPicBg = (TextView) row5View.findViewById(ViewIds.textView_bidaskfull_bidvol_pic_bg);
        row5AskPrice = (NewPriceView) row5View.findViewById(ViewIds.textView_bidaskfull_ask);
        row5AskVol = (TextView) row5View.findViewById(ViewIds.textView_bidaskfull_askvol);
        row5AskVolPic = (TextView) row5View.findViewById(ViewIds.textView_bidaskfull_askvol_pic);
        row5AskVolPicBg = (TextView) row5View.findViewById(ViewIds.textView_bidaskfull_askvol_pic_bg);

        exBuyVolTitle = (TextView) rmRootView.findViewById(ViewIds.textView_title_EX_sbuyvol);
        exBuyPriceTitle = (TextView) rmRootView.findViewById(ViewIds.textView_title_EX_buyprice);
        exSellPriceTitle = (TextView) rmRootView.findViewById(ViewIds.textView_title_EX_sellprice);
        exSellVolTitle = (TextView) rmRootView.findViewById(ViewIds.textView_title_EX_sellvol);

        bidVolDerivativePicBg = (TextView) rmRootView.findViewById(ViewIds.textView_bidaskfull_bidvolderivative_pic_bg);
        bidVolDerivativePic = (TextView) rmRootView.findViewById(ViewIds.textView_bidaskfull_bidvolderivative_pic);
        bidVolDerivative = (TextView) rmRootView.findViewById(ViewIds.textView_bidaskfull_bidvolderivative);
        bidDerivative = (TextView) rmRootView.findViewById(ViewIds.textView_bidaskfull_bidderivative);
        askDerivative = (TextView) rmRootView.findViewById(ViewIds.textView_bidaskfull_askderivative);
        askVolDerivative = (TextView) rmRootView.findViewById(ViewIds.textView_bidaskfull_askvolderivative);
        askVolDerivativePic = (TextView) rmRootView.findViewById(ViewIds.textView_bidaskfull_askvolderivative_pic);
        askVolDerivativePicBg = (TextView) rmRootView.findViewById(ViewIds.textView_bidaskfull_askvolderivative_pic_bg);

        buySumTitle = (TextView) rmRootView.findViewById(ViewIds.textView_title_buysum);
        totalBidVol = (TextView)rmRootView.findViewById(ViewIds.textView_bidaskfull_tbidvol);
        totalBidAskBar = (ThreeBarViewReverse)rmRootView.findViewById(ViewIds.threeBarView_bidaskfull_tbidask);
        totalAskVol = (TextView)rmRootView.findViewById(ViewIds.textView_bidaskfull_taskvol);
        sellSumTitle = (TextView) rmRootView.findViewById(ViewIds.textView_title_sellsum);

        buyInTitle = (TextView)rmRootView.findViewById(ViewIds.textView_title_buyin);
        lotBuyDelta = (TextView)rmRootView.findViewById(ViewIds.textView_bidaskfull_lbuydel);
        lotBidAskBar = (ThreeBarView)rmRootView.findViewById(ViewIds.threeBarView_bidaskfull_lbuyaskdel);
        lotAskDelta = (TextView)rmRootView.findViewById(ViewIds.textView_bidaskfull_laskdel);

        buyOutTitle = (TextView)rmRootView.findViewById(ViewIds.textView_title_buyout);
        buyInsTitle = (TextView)rmRootView.findViewById(ViewIds.textView_title_buyins);
        totalBuyDelta = (TextView)rmRootView.findViewById(ViewIds.textView_bidaskfull_tbuydel);
        totalBuyAskBar = (ThreeBarView)rmRootView.findViewById(ViewIds.threeBarView_bidaskfull_tbuyaskdel);
        totalAskDelta = (TextView)rmRootView.findViewById(ViewIds.textView_bidaskfull_taskdel);
        buyOutsTitle = (TextView)rmRootView.findViewById(ViewIds.textView_title_buyouts);

        bestBidLayout = (RelativeLayout)rmRootView.findViewById(ViewIds.relativeLayout_bestbid);
        bestAskLayout = (RelativeLayout)rmRootView.findViewById(ViewIds.relativeLayout_bestask);
        askDivider4 = rmRootView.findViewById(ViewIds.div_ask4);
        askDivider5 = rmRootView.findViewById(ViewIds.div_ask5);
        askDivider6 = rmRootView.findViewById(ViewIds.div_ask6);
        askDivider7 = rmRootView.findViewById(ViewIds.div_ask7);
        askDivider8 = rmRootView.findViewById(ViewIds.div_ask8);

        bidDerivativeLayout = (RelativeLayout)rmRootView.findViewById(ViewIds.relativeLayout_bid_derivative);
        askDerivativeLayout = (RelativeLayout)rmRootView.findViewById(ViewIds.relativeLayout_ask_derivative);
        sectionLayout11 = (RelativeLayout) rmRootView.findViewById(ViewIds.relativeLayout11);
        sectionLayout12 = (RelativeLayout) rmRootView.findViewById(ViewIds.relativeLayout12);
        sectionLayout13 = (RelativeLayout) rmRootView.findViewById(ViewIds.relativeLayout13);
        divider1_1 = rmRootView.findViewById(ViewIds.view_div1_1);
        divider1_2 = rmRootView.findViewById(ViewIds.view_div1_2);
        divider1_3 = rmRootView.findViewById(ViewIds.view_div1_3);
        divider2_1 = rmRootView.findViewById(ViewIds.view_div2_1);
        divider2_2 = rmRootView.findViewById(ViewIds.view_div2_2);
        divider2_3 = rmRootView.findViewById(ViewIds.view_div2_3);
        divider3_1 = rmRootView.findViewById(ViewIds.view_div3_1);
        divider3_2 = rmRootView.findViewById(ViewIds.view_div3_2);
        divider3_3 = rmRootView.findViewById(ViewIds.view_div3_3);
    }

    @Override
    protected void setupFragmentViews(FragmentManager rmFragmentManager, View rmRootView) {

    }

    @Override
    protected void bindViews(View rmRootView) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Scales text sizes, layout params and divider heights for the screen through the helper. It
     * also stores the helper, derives bestVolMaxWidth and weightPerRow, and finally wires the
     * click listener. Every view field from setupViews is used here, so it must run after
     * setupViews.
     */
    @Override
    protected void setupHeader(View rmRootView, ScaleAdapter rmLayoutScaleHelper) {

        this.layoutHelper = rmLayoutScaleHelper;

        // Read before scaleLayoutParams rescales the same view a few lines down, so the layout
        // width is scaled exactly once; e.g. if scaleHorizontal maps 60 to 90, a full bar is 90
        // px.
        bestVolMaxWidth = rmLayoutScaleHelper.scaleHorizontal(bestBidVolPicBgView.getLayoutParams().width);

        // getActivity() is used here, so this needs the fragment to be attached.
        weightSumVertical = getActivity().getResources().getInteger(IntegerRes.mbkui_integer_activity_weight_sum_vertical);
        // Integer division runs first: a weight sum of 100 gives 100 / 9 = 11, then 11 * 3 = 33,
        // not 33.3.
        weightPerRow = weightSumVertical / 9 * 3;

        rmLayoutScaleHelper.scaleTextView(bestBuyVolTitle);
        rmLayoutScaleHelper.scaleTextView(buyTitle);
        rmLayoutScaleHelper.scaleTextView(sellTitle);
        rmLayoutScaleHelper.scaleTextView(bestSellVolTitle);

        // Best prices are capped at the scaled width of 50; updateTextSizes later fits their text
        // into that same width.
        bestBidPrice.setMaxWidth(rmLayoutScaleHelper.scaleHorizontal(50));
        bestAskPrice.setMaxWidth(rmLayoutScaleHelper.scaleHorizontal(50));

        rmLayoutScaleHelper.scaleTextView(bestBidPrice);
        rmLayoutScaleHelper.scaleTextView(bestBidVol);
        rmLayoutScaleHelper.scaleTextView(bestAskPrice);
        rmLayoutScaleHelper.scaleTextView(bestAskVol);

        // Each divider's height is read from its current layout params and written back scaled;
        // repeating this would scale it again.
        divider1_1.getLayoutParams().height = rmLayoutScaleHelper.scaleVertical(divider1_1.getLayoutParams().height);
        divider1_2.getLayoutParams().height = rmLayoutScaleHelper.scaleVertical(divider1_2.getLayoutParams().height);
        divider1_3.getLayoutParams().height = rmLayoutScaleHelper.scaleVertical(divider1_3.getLayoutParams().height);

        rmLayoutScaleHelper.scaleLayoutParams(bestBidVolPicBgView);
        rmLayoutScaleHelper.scaleLayoutParams(bestBidVolPicView);
        rmLayoutScaleHelper.scaleLayoutParams(bestAskVolPicBgView);
        rmLayoutScaleHelper.scaleLayoutParams(bestAskVolPicView);

        // Row containers are scaled before their price, volume and bar children below get their
        // own scaling.
        rmLayoutScaleHelper.applyScale(row1View);
        rmLayoutScaleHelper.applyScale(row2View);
        rmLayoutScaleHelper.applyScale(row3View);
        rmLayoutScaleHelper.applyScale(row4View);
        rmLayoutScaleHelper.applyScale(row5View);

        rmLayoutScaleHelper.scaleTextView(fiveBuyVolTitle);
        rmLayoutScaleHelper.scaleTextView(fiveBuyPriceTitle);
        rmLayoutScaleHelper.scaleTextView(fiveSellPriceTitle);
        rmLayoutScaleHelper.scaleTextView(fiveSellVolTitle);

        divider2_1.getLayoutParams().height = rmLayoutScaleHelper.scaleVertical(divider2_1.getLayoutParams().height);
        divider2_2.getLayoutParams().height = rmLayoutScaleHelper.scaleVertical(divider2_2.getLayoutParams().height);
        divider2_3.getLayoutParams().height = rmLayoutScaleHelper.scaleVertical(divider2_3.getLayoutParams().height);

        // The same steps are applied to all five bid price views: scale, auto-size with 14 and
        // root gravity 0.
        rmLayoutScaleHelper.applyScale(row1BidPrice);     rmLayoutScaleHelper.applyScale(row2BidPrice);     rmLayoutScaleHelper.applyScale(row3BidPrice);     rmLayoutScaleHelper.applyScale(row4BidPrice);     rmLayoutScaleHelper.applyScale(row5BidPrice);
        row1BidPrice.applyPriceAutoSize(rmLayoutScaleHelper, 14); row2BidPrice.applyPriceAutoSize(rmLayoutScaleHelper, 14); row3BidPrice.applyPriceAutoSize(rmLayoutScaleHelper, 14); row4BidPrice.applyPriceAutoSize(rmLayoutScaleHelper, 14); row5BidPrice.applyPriceAutoSize(rmLayoutScaleHelper, 14);
        row1BidPrice.setRootGravity(0);       row2BidPrice.setRootGravity(0);       row3BidPrice.setRootGravity(0);       row4BidPrice.setRootGravity(0);       row5BidPrice.setRootGravity(0);
        rmLayoutScaleHelper.scaleTextView(row1BidVol);    rmLayoutScaleHelper.scaleTextView(row2BidVol);    rmLayoutScaleHelper.scaleTextView(row3BidVol);    rmLayoutScaleHelper.scaleTextView(row4BidVol);    rmLayoutScaleHelper.scaleTextView(row5BidVol);

        // Both the background and the foreground bar of every row are resized so their heights and
        // widths stay in step.
        rmLayoutScaleHelper.scaleLayoutParams(row1BidVolPicBg); rmLayoutScaleHelper.scaleLayoutParams(row1BidVolPic); rmLayoutScaleHelper.scaleLayoutParams(row2BidVolPicBg); rmLayoutScaleHelper.scaleLayoutParams(row2BidVolPic);
        rmLayoutScaleHelper.scaleLayoutParams(row3BidVolPicBg); rmLayoutScaleHelper.scaleLayoutParams(row3BidVolPic);    rmLayoutScaleHelper.scaleLayoutParams(row4BidVolPicBg);
        rmLayoutScaleHelper.scaleLayoutParams(row4BidVolPic);   rmLayoutScaleHelper.scaleLayoutParams(row5BidVolPicBg);  rmLayoutScaleHelper.scaleLayoutParams(row5BidVolPic);

        // Ask price views get the same steps as the bid price views above.
        rmLayoutScaleHelper.applyScale(row1AskPrice); rmLayoutScaleHelper.applyScale(row2AskPrice); rmLayoutScaleHelper.applyScale(row3AskPrice); rmLayoutScaleHelper.applyScale(row4AskPrice); rmLayoutScaleHelper.applyScale(row5AskPrice);
        row1AskPrice.applyPriceAutoSize(rmLayoutScaleHelper, 14); row2AskPrice.applyPriceAutoSize(rmLayoutScaleHelper, 14); row3AskPrice.applyPriceAutoSize(rmLayoutScaleHelper, 14); row4AskPrice.applyPriceAutoSize(rmLayoutScaleHelper, 14); row5AskPrice.applyPriceAutoSize(rmLayoutScaleHelper, 14);
        row1AskPrice.setRootGravity(0);   row2AskPrice.setRootGravity(0);   row3AskPrice.setRootGravity(0);   row4AskPrice.setRootGravity(0);   row5AskPrice.setRootGravity(0);

        rmLayoutScaleHelper.scaleTextView(row1AskVol);    rmLayoutScaleHelper.scaleTextView(row2AskVol);    rmLayoutScaleHelper.scaleTextView(row3AskVol);    rmLayoutScaleHelper.scaleTextView(row4AskVol);    rmLayoutScaleHelper.scaleTextView(row5AskVol);
        rmLayoutScaleHelper.scaleLayoutParams(row1AskVolPicBg); rmLayoutScaleHelper.scaleLayoutParams(row2AskVolPicBg); rmLayoutScaleHelper.scaleLayoutParams(row3AskVolPicBg);
        rmLayoutScaleHelper.scaleLayoutParams(row2AskVolPic);   rmLayoutScaleHelper.scaleLayoutParams(row1AskVolPic);   rmLayoutScaleHelper.scaleLayoutParams(row3AskVolPic);
        rmLayoutScaleHelper.scaleLayoutParams(row4AskVolPicBg); rmLayoutScaleHelper.scaleLayoutParams(row4AskVolPic);   rmLayoutScaleHelper.scaleLayoutParams(row5AskVolPicBg);
        rmLayoutScaleHelper.scaleLayoutParams(row5AskVolPic);

        rmLayoutScaleHelper.scaleTextView(exBuyVolTitle);
        rmLayoutScaleHelper.scaleTextView(exBuyPriceTitle);
        rmLayoutScaleHelper.scaleTextView(exSellPriceTitle);
        rmLayoutScaleHelper.scaleTextView(exSellVolTitle);

        // Extra-pair prices share the scaled width of 50 used for the best prices.
        rmLayoutScaleHelper.scaleTextView(bidDerivative); rmLayoutScaleHelper.scaleTextView(bidVolDerivative);
        rmLayoutScaleHelper.scaleTextView(askDerivative); rmLayoutScaleHelper.scaleTextView(askVolDerivative);
        bidDerivative.setMaxWidth(rmLayoutScaleHelper.scaleHorizontal(50));
        askDerivative.setMaxWidth(rmLayoutScaleHelper.scaleHorizontal(50));

        divider3_1.getLayoutParams().height = rmLayoutScaleHelper.scaleVertical(divider3_1.getLayoutParams().height);
        divider3_2.getLayoutParams().height = rmLayoutScaleHelper.scaleVertical(divider3_2.getLayoutParams().height);
        divider3_3.getLayoutParams().height = rmLayoutScaleHelper.scaleVertical(divider3_3.getLayoutParams().height);

        rmLayoutScaleHelper.scaleLayoutParams(bidVolDerivativePicBg);
        rmLayoutScaleHelper.scaleLayoutParams(bidVolDerivativePic);
        rmLayoutScaleHelper.scaleLayoutParams(askVolDerivativePicBg);
        rmLayoutScaleHelper.scaleLayoutParams(askVolDerivativePic);

        rmLayoutScaleHelper.scaleTextView(sellSumTitle);
        rmLayoutScaleHelper.scaleTextView(buyOutTitle);
        rmLayoutScaleHelper.scaleTextView(totalBidVol);
        rmLayoutScaleHelper.scaleTextView(totalAskVol);
        // Each summary section scales its titles, values and bar before applying the scale to the
        // section container.
        rmLayoutScaleHelper.scaleLayoutParams(totalBidAskBar);
        rmLayoutScaleHelper.applyScale(sectionLayout11);

        rmLayoutScaleHelper.scaleTextView(buySumTitle);
        rmLayoutScaleHelper.scaleTextView(buyInTitle);
        rmLayoutScaleHelper.scaleTextView(lotBuyDelta);
        rmLayoutScaleHelper.scaleTextView(lotAskDelta);
        rmLayoutScaleHelper.scaleLayoutParams(lotBidAskBar);
        rmLayoutScaleHelper.applyScale(sectionLayout12);

        rmLayoutScaleHelper.scaleTextView(buyInsTitle);
        rmLayoutScaleHelper.scaleTextView(buyOutsTitle);
        rmLayoutScaleHelper.scaleTextView(totalBuyDelta);
        rmLayoutScaleHelper.scaleTextView(totalAskDelta);
        rmLayoutScaleHelper.scaleLayoutParams(totalBuyAskBar);
        rmLayoutScaleHelper.applyScale(sectionLayout13);

        rmLayoutScaleHelper.applyScale(bestBidLayout);
        rmLayoutScaleHelper.applyScale(bestAskLayout);

        rmLayoutScaleHelper.applyScale(row1BidLayout);
        rmLayoutScaleHelper.applyScale(row1AskLayout);
        rmLayoutScaleHelper.applyScale(row2BidLayout);
        rmLayoutScaleHelper.applyScale(row2AskLayout);
        rmLayoutScaleHelper.applyScale(row3BidLayout);
        rmLayoutScaleHelper.applyScale(row3AskLayout);
        rmLayoutScaleHelper.applyScale(row4BidLayout);
        rmLayoutScaleHelper.applyScale(row4AskLayout);
        rmLayoutScaleHelper.applyScale(row5BidLayout);
        rmLayoutScaleHelper.applyScale(row5AskLayout);

        rmLayoutScaleHelper.applyScale(bidDerivativeLayout);
        rmLayoutScaleHelper.applyScale(askDerivativeLayout);

        // Listeners are attached last, once every clickable layout has been looked up and scaled.
        bindRowClicks();
    }

    /**
     * Drops the previous symbol's registration, clears the cached quote state, then registers the
     * provider's symbol and loads its snapshot and tick table. Nothing is drawn and no thread is
     * started here. With no provider or no symbol it returns with all four fields cleared, which
     * stops refreshes and clicks.
     */
    @Override
    protected void onQuoteDataReady() {

        if (symbolId != null)
        {
            // unsubscribe the previous symbol first
            quoteController.unRegSymbol(serviceId, symbolId);
        }
        serviceId = 0;
        symbolId = null;
        quoteSnapshot = null;
        tradeBook = null;

        if(dataProvider == null) {
            return;
        }

        SymbolObj symbol = dataProvider.getSymbol();
        if(symbol == null) {
            return;
        }

        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        quoteSnapshot = quoteController.getData(serviceId, symbolId);
        tradeBook = quoteController.getTick(serviceId, symbolId);
    }

    /**
     * Hands the base class the provider's order service, or null when no provider was found in
     * onAttach.
     */
    @Override
    protected OrderServiceClient createPresenter() {

        if(dataProvider != null) {
            return dataProvider.getOrderService();
        }

        return null;
    }

    /**
     * Host references are dropped so later clicks return early and createPresenter or the quote
     * handlers find no provider.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        dataProvider = null;
        listener = null;
    }

    /**
     * Clears the cached quote state, then registers the provider's symbol and loads its snapshot,
     * tick table and market status. It paints once right away and starts a new polling thread.
     * When the provider or symbol is missing it returns before painting and no thread starts.
     */
    @Override
    protected void onQuoteUpdated() {

        serviceId = 0;
        symbolId = null;
        quoteSnapshot = null;
        tradeBook = null;

        if(dataProvider == null) {
            return;
        }

        SymbolObj symbol = dataProvider.getSymbol();
        if(symbol == null) {
            return;
        }

        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        quoteSnapshot = quoteController.getData(serviceId, symbolId);
        tradeBook = quoteController.getTick(serviceId, symbolId);
        OrderState oState = quoteController.getMarketStatus(serviceId, symbolId);
        // The helper must exist before refreshPrices on the next line, because updateRowHighlight
        // calls it for every row.
        bidAskHelper = new TradeStatusHelper(quoteSnapshot, oState);

        // Painting synchronously shows data at once instead of waiting for the first quote event
        // and poll.
        refreshPrices();

        // running is raised before the thread starts so its first loop check passes.
        running = true;
        refreshThread = new Thread(BidAskFragment.this);
        refreshThread.start(); // Start the refresh polling thread.
    }

    /**
     * Unregisters the current symbol and stops the polling loop; the loop sees the cleared flag
     * only after its current sleep of up to 300 ms ends.
     */
    @Override
    protected void onQuoteRefresh() {
        if (symbolId != null)
        {
            // unsubscribe the current symbol
            quoteController.unRegSymbol(serviceId, symbolId);
        }

        running = false; // Set flag to stop thread.
    }

    /**
     * The parent fragment is checked first and the context second, so when both implement an
     * interface the context's implementation is the one kept.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parent = getParentFragment();
        if (parent instanceof BidAskProvider) {
            dataProvider = (BidAskProvider)parent;
        }

        if (parent instanceof BidAskListener) {
            listener = (BidAskListener)parent;
        }

        if (context instanceof BidAskProvider) {
            dataProvider = (BidAskProvider)context;
        }

        if (context instanceof BidAskListener) {
            listener = (BidAskListener)context;
        }
    }

    /**
     * Polling loop: every 300 ms it checks refreshPending and, if it is raised, posts message 324
     * to refreshHandler and lowers the flag. Three volume events in one 300 ms window therefore
     * cause a single repaint.
     */
    @Override
    public void run()
    {
        while (this.running) {
            if (this.refreshPending) {
                // A fresh Message carries only the code; refreshPrices reads everything it needs
                // from the fields.
                Message msg = new Message();
                msg.what = 324;
                this.refreshHandler.sendMessage(msg);
                this.refreshPending = false;
            }
            try {
                // The sleep sets the polling rate; an interruption is logged and the loop carries
                // on while running stays true.
                Thread.sleep(300);
            } catch (InterruptedException localInterruptedException) {
                RdLog.logException("RDLog:",
                        localInterruptedException);

            }
        }
    }

    /**
     * Repaints everything from the current snapshot in a fixed order: best bid and ask, the five
     * rows while summing their volumes, the extra pair for service 1, the five-level totals and
     * bar, the recent trade sums, and the column 37/38 totals. Text fitting comes last.
     */
    private void refreshPrices()
    {
        if(quoteSnapshot == null)
        {
            return;
        }

        // Columns 93 and 95 fill the best-bid and best-ask volume texts, and 92 and 94 their
        // prices; 92 and 94 are also the columns the click handler uses for these two areas.
        VolumeTextFormatter.setVolumeText(bestBidVol, quoteSnapshot.formatField(93));
        PriceTextView.setQuoteText(bestBidPrice, quoteSnapshot, 92);
        PriceTextView.setQuoteText(bestAskPrice, quoteSnapshot, 94);
        VolumeTextFormatter.setVolumeText(bestAskVol, quoteSnapshot.formatField(95));

        // Best bars are scaled to the larger of the two best volumes: with 300 and 150 and a full
        // width of 120 px they become 120 and 60 px.
        maxVolumeScale = 0;
        maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(93));
        maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(95));

        // When both best volumes are 0 the bars are hidden and no division happens.
        if(0.0 < maxVolumeScale)
        {
            bestBidVolPicView.setWidth((int)(quoteSnapshot.getValue(93) / maxVolumeScale * bestVolMaxWidth));
            bestAskVolPicView.setWidth((int)(quoteSnapshot.getValue(95) / maxVolumeScale * bestVolMaxWidth));

            // Visibility is switched on only when the integer part of the volume is above 0.
            if((int)quoteSnapshot.getValue(93) > 0)
                bestBidVolPicView.setVisibility(View.VISIBLE);
            if((int)quoteSnapshot.getValue(95) > 0)
                bestAskVolPicView.setVisibility(View.VISIBLE);
        }
        else
        {
            bestBidVolPicView.setVisibility(View.GONE);
            bestAskVolPicView.setVisibility(View.GONE);
        }

        // Largest of the ten row volume columns 13 to 31, computed before bindRow, whose bar
        // widths divide by it.
        maxVolumeScale = 0;
        maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(13));
        maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(15));
        maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(17));
        maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(19));
        maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(21));
        maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(23));
        maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(25));
        maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(27));
        maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(29));
        maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(31));

        // Reset so bindRow's additions cover only the five rows of this refresh.
        bidTotalVolume = 0;
        askTotalVolume = 0;

        // Each row passes bid price, bid volume, ask price and ask volume columns; row n uses 12 +
        // 4(n-1) and the next three numbers, e.g. row 2 uses 16, 17, 18 and 19.
        bindRow(row1View, askDivider4, 12, 13, row1BidPrice, row1BidVol, row1BidVolPic, 14, 15,  row1AskPrice, row1AskVol, row1AskVolPic);
        bindRow(row2View, askDivider5, 16, 17, row2BidPrice, row2BidVol, row2BidVolPic, 18, 19,  row2AskPrice, row2AskVol, row2AskVolPic);
        bindRow(row3View, askDivider6, 20, 21, row3BidPrice, row3BidVol, row3BidVolPic, 22, 23,  row3AskPrice, row3AskVol, row3AskVolPic);
        bindRow(row4View, askDivider7, 24, 25, row4BidPrice, row4BidVol, row4BidVolPic, 26, 27,  row4AskPrice, row4AskVol, row4AskVolPic);
        bindRow(row5View, askDivider8, 28, 29, row5BidPrice, row5BidVol, row5BidVolPic, 30, 31,  row5AskPrice, row5AskVol, row5AskVolPic);

        // the derivative row is only filled for service 1
        if(serviceId == 1)
        {
            PriceTextView.setQuoteText(bidDerivative, quoteSnapshot, 63);
            bidVolDerivative.setText(quoteSnapshot.formatField(64));
            PriceTextView.setQuoteText(askDerivative, quoteSnapshot, 65);
            askVolDerivative.setText(quoteSnapshot.formatField(66));

            // The extra-pair bars are scaled to the larger of columns 64 and 66 but drawn against
            // the same full width as the best bars.
            maxVolumeScale = 0;
            maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(64));
            maxVolumeScale = Math.max(maxVolumeScale, quoteSnapshot.getValue(66));

            if(0.0 < maxVolumeScale)
            {
                bidVolDerivativePic.setWidth((int)(quoteSnapshot.getValue(64) / maxVolumeScale * bestVolMaxWidth));
                askVolDerivativePic.setWidth((int)(quoteSnapshot.getValue(66) / maxVolumeScale * bestVolMaxWidth));

                if((int)quoteSnapshot.getValue(64) > 0)
                    bidVolDerivativePic.setVisibility(View.VISIBLE);
                if((int)quoteSnapshot.getValue(66) > 0)
                    askVolDerivativePic.setVisibility(View.VISIBLE);
            }
            else
            {
                bidVolDerivativePic.setVisibility(View.GONE);
                askVolDerivativePic.setVisibility(View.GONE);
            }
        }

        // Totals are truncated to int before display, so 1234.7 shows as "1234", and 0 shows "-".
        if((int)bidTotalVolume == 0)
        {
            totalBidVol.setText("-");
        }
        else
        {
            totalBidVol.setText("" + (int)bidTotalVolume);
        }

        if((int)askTotalVolume == 0)
        {
            totalAskVol.setText("-");
        }
        else
        {
            totalAskVol.setText("" + (int)askTotalVolume);
        }

        // Ratios are each side's share of the five-level total: bid 300 and ask 100 give 0.75 and
        // 0.25.
        totalBidAskBar.setRatios((float)(bidTotalVolume / (bidTotalVolume + askTotalVolume)), (float)(askTotalVolume / (bidTotalVolume + askTotalVolume)));
        totalBidAskBar.invalidate();

        // Walks back from the newest row over at most 20 rows: with 25 rows it reads indices 24
        // down to 5.
        tradeList = tradeBook.getRows();
        if(tradeList != null)
        {
            int size = tradeList.size();
            int index = tradeList.size() - 1;

            if (size > 20)
            {
                size = 20;
            }

            int bid_size = 0;
            int ask_size = 0;
            int otr_size = 0;
            for (int rowIndex = 0; rowIndex < size; ++rowIndex)
            {
                LevelSet rowData = tradeList.get(index-rowIndex);
                // Status code 2 adds the row's column 2 to bid_size, shown in lotBuyDelta, and
                // code 1 adds it to ask_size, shown in lotAskDelta; any other code goes to
                // otr_size, which only decides whether the bar ratios are updated.
                if (tradeBook.getStatusCode(rowData) == 2)
                {
                    bid_size += (int)tradeBook.getValue(rowData, 2);
                }
                else if (tradeBook.getStatusCode(rowData) == 1)
                {
                    ask_size += (int)tradeBook.getValue(rowData, 2);
                }
                else
                {
                    otr_size += (int)tradeBook.getValue(rowData, 2);
                }
            }

            if(bid_size == 0)       lotBuyDelta.setText("-");
            else                    lotBuyDelta.setText("" + bid_size);

            if(ask_size == 0)       lotAskDelta.setText("-");
            else                    lotAskDelta.setText("" + ask_size);

            // The ratios use only bid_size and ask_size: 30 and 10 give 0.75 and 0.25. When all
            // three sums are 0 the bar keeps its previous ratios and is only redrawn.
            if (bid_size + ask_size + otr_size > 0)
            {
                lotBidAskBar.setRatios((float) bid_size / (bid_size + ask_size), (float) ask_size / (bid_size + ask_size));
            }
            lotBidAskBar.invalidate();
        }

        // The five-level sums are replaced here by columns 37 and 38, which drive totalBuyDelta,
        // totalAskDelta and totalBuyAskBar; e.g. 600 and 200 split the bar 0.75 and 0.25.
        bidTotalVolume = quoteSnapshot.getValue(37);
        askTotalVolume = quoteSnapshot.getValue(38);
        VolumeTextFormatter.setVolumeText(totalBuyDelta, quoteSnapshot.formatField(37));
        VolumeTextFormatter.setVolumeText(totalAskDelta, quoteSnapshot.formatField(38));
        totalBuyAskBar.setRatios((float)(bidTotalVolume / (bidTotalVolume + askTotalVolume)), (float)(askTotalVolume / (bidTotalVolume + askTotalVolume)));
        totalBuyAskBar.invalidate();

        // Fitting runs after all texts are set so it sizes the text just written.
        updateTextSizes();
    }

    /**
     * Paints one ladder row from the four given snapshot columns and adds its bid and ask volumes
     * to the running totals. The totals are updated before updateRowHighlight, which reads them.
     * Bar widths use the maxVolumeScale that refreshPrices set just before the five calls. It does
     * nothing without a snapshot.
     */
    private void bindRow(View row, View rmDivider, int REPLACE_BUTTON_INDEX_BID_PRICE_n, int REPLACE_HEAD_INDEX_BID_VOLn,  NewPriceView bidPrice,          TextView bidVol,          TextView bidVolPic,
                         int REPLACE_BUTTON_INDEX_ASK_PRICE_n, int REPLACE_HEAD_INDEX_ASK_VOLn,    NewPriceView askPrice,          TextView askVol,          TextView askVolPic)
    {
        if(quoteSnapshot == null)
        {
            return;
        }

        bidTotalVolume += quoteSnapshot.getValue(REPLACE_HEAD_INDEX_BID_VOLn);
        askTotalVolume += quoteSnapshot.getValue(REPLACE_HEAD_INDEX_ASK_VOLn);

        // The row and its divider are made visible on every refresh.
        row.setVisibility(View.VISIBLE);
        rmDivider.setVisibility(View.VISIBLE);

        // Price views read their own column from the snapshot, while volumes get the snapshot's
        // formatted text.
        bidPrice.refreshPrice(quoteSnapshot, REPLACE_BUTTON_INDEX_BID_PRICE_n);
        bidVol.setText(quoteSnapshot.formatField(REPLACE_HEAD_INDEX_BID_VOLn));
        askPrice.refreshPrice(quoteSnapshot, REPLACE_BUTTON_INDEX_ASK_PRICE_n);
        askVol.setText(quoteSnapshot.formatField(REPLACE_HEAD_INDEX_ASK_VOLn));

        updateRowHighlight(REPLACE_BUTTON_INDEX_BID_PRICE_n, bidPrice, REPLACE_BUTTON_INDEX_ASK_PRICE_n, askPrice);
        // Bars are proportional to the largest row volume: volume 50 against a maximum of 200 with
        // a full width of 120 px gives 30 px.
        if(0.0 < maxVolumeScale)
        {
            double bidVolValue = quoteSnapshot.getValue(REPLACE_HEAD_INDEX_BID_VOLn);
            double askVolValue = quoteSnapshot.getValue(REPLACE_HEAD_INDEX_ASK_VOLn);

            bidVolPic.setWidth((int)(bidVolValue / maxVolumeScale * bestVolMaxWidth));
            askVolPic.setWidth((int)(askVolValue / maxVolumeScale * bestVolMaxWidth));

            // A bar is made visible only for a volume above 0.
            if(0.0 < bidVolValue)
                bidVolPic.setVisibility(View.VISIBLE);
            if(0.0 < askVolValue)
                askVolPic.setVisibility(View.VISIBLE);
        }
        else
        {
            bidVolPic.setVisibility(View.GONE);
            askVolPic.setVisibility(View.GONE);
        }
    }

    /**
     * The same listener serves every clickable area; it tells them apart by the tags from
     * setupViews or by view id.
     */
    private void bindRowClicks() {

        row1BidLayout.setOnClickListener(rowClickListener);
        row2BidLayout.setOnClickListener(rowClickListener);
        row3BidLayout.setOnClickListener(rowClickListener);
        row4BidLayout.setOnClickListener(rowClickListener);
        row5BidLayout.setOnClickListener(rowClickListener);

        row1AskLayout.setOnClickListener(rowClickListener);
        row2AskLayout.setOnClickListener(rowClickListener);
        row3AskLayout.setOnClickListener(rowClickListener);
        row4AskLayout.setOnClickListener(rowClickListener);
        row5AskLayout.setOnClickListener(rowClickListener);

        bestBidLayout.setOnClickListener(rowClickListener);
        bestAskLayout.setOnClickListener(rowClickListener);

        bidDerivativeLayout.setOnClickListener(rowClickListener);
        askDerivativeLayout.setOnClickListener(rowClickListener);
    }

    /**
     * Underlines a row price equal to a reference price, taken from column 83 when bidAskHelper
     * reports highlighting and from column 0 otherwise. It also redraws the five-level bar from
     * the partial totals and rescans the recent trade rows, so both run five times per refresh.
     * When the reference is 0 it returns before any of this.
     */
    private void updateRowHighlight ( int REPLACE_BUTTON_INDEX_BID_PRICE_n,  NewPriceView bidPrice,
                                           int REPLACE_BUTTON_INDEX_ASK_PRICE_n, NewPriceView askPrice) {

        double priceBid;
        double priceAsk;
        priceBid = quoteSnapshot.getValue(REPLACE_BUTTON_INDEX_BID_PRICE_n);
        priceAsk = quoteSnapshot.getValue(REPLACE_BUTTON_INDEX_ASK_PRICE_n);
        double refer = 0.0;

        // reference price the row prices are compared against
        if(bidAskHelper.isHighlighted())
        {
            refer = quoteSnapshot.getValue(83);
        }
        else
        {
            refer = quoteSnapshot.getValue(0);
        }

        if (0.0 == refer) {
            return;
        }

        // Prices are compared with exact double equality, so only an identical value gets the
        // underline.
        if ((priceBid == refer)) {
            bidPrice.setLastPriceUnderlineVisible(true);

        } else {
            bidPrice.setLastPriceUnderlineVisible(false);
        }

        if ((priceAsk == refer)) {
            askPrice.setLastPriceUnderlineVisible(true);
        } else {
            askPrice.setLastPriceUnderlineVisible(false);
        }

        // These totals cover only the rows bound so far, e.g. rows 1 and 2 after the second
        // bindRow call; refreshPrices redraws the bar from all five rows afterwards.
        totalBidAskBar.setRatios((float)(bidTotalVolume / (bidTotalVolume + askTotalVolume)), (float)(askTotalVolume / (bidTotalVolume + askTotalVolume)));
        totalBidAskBar.invalidate();

        // Same scan as in refreshPrices: the newest rows, at most 20, summed by status code into
        // lotBuyDelta, lotAskDelta and lotBidAskBar.
        tradeList = tradeBook.getRows();
        if(tradeList != null)
        {
            int size = tradeList.size();
            int index = tradeList.size() - 1;

            if (size > 20)
            {
                size = 20;
            }

            int bid_size = 0;
            int ask_size = 0;
            int otr_size = 0;
            for (int rowIndex = 0; rowIndex < size; ++rowIndex)
            {
                LevelSet rowData = tradeList.get(index-rowIndex);
                if (tradeBook.getStatusCode(rowData) == 2)
                {
                    bid_size += (int)tradeBook.getValue(rowData, 2);
                }
                else if (tradeBook.getStatusCode(rowData) == 1)
                {
                    ask_size += (int)tradeBook.getValue(rowData, 2);
                }
                else
                {
                    otr_size += (int)tradeBook.getValue(rowData, 2);
                }
            }

            if(bid_size == 0)       lotBuyDelta.setText("-");
            else                    lotBuyDelta.setText("" + bid_size);

            if(ask_size == 0)       lotAskDelta.setText("-");
            else                    lotAskDelta.setText("" + ask_size);

            if (bid_size + ask_size + otr_size > 0)
            {
                // As in refreshPrices, the ratios leave out otr_size and are skipped when all
                // three sums are 0.
                lotBidAskBar.setRatios((float) bid_size / (bid_size + ask_size), (float) ask_size / (bid_size + ask_size));
            }
            lotBidAskBar.invalidate();
        }
    }

    /**
     * Fits each text into a width, either the view's layout width or the scaled width of 50,
     * passing sizes 14 and 10, or 14 and 8 for the row volumes. It uses layoutHelper, so
     * setupHeader must have run.
     */
    private void updateTextSizes() {

        TextFitHelper.fitTextSize(layoutHelper, bestBidVol, bestBidVol.getLayoutParams().width, 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, bestAskVol, bestAskVol.getLayoutParams().width, 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, bestBidPrice, layoutHelper.scaleHorizontal(50), 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, bestAskPrice, layoutHelper.scaleHorizontal(50), 14, 10);

        TextFitHelper.fitTextSize(layoutHelper, bidPriceSummary, layoutHelper.scaleHorizontal(50), 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, bidVolSummary, layoutHelper.scaleHorizontal(50), 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, bidTitleLabel, layoutHelper.scaleHorizontal(50), 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, bidDeltaLabel, layoutHelper.scaleHorizontal(50), 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, bidCountLabel, layoutHelper.scaleHorizontal(50), 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, askPriceSummary, layoutHelper.scaleHorizontal(50), 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, askVolSummary, layoutHelper.scaleHorizontal(50), 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, askLabel, layoutHelper.scaleHorizontal(50), 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, askDeltaLabel, layoutHelper.scaleHorizontal(50), 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, askCountLabel, layoutHelper.scaleHorizontal(50), 14, 10);

        // Row volume texts get 8 instead of 10 as their second size.
        TextFitHelper.fitTextSize(layoutHelper, row1BidVol, row1BidVol.getLayoutParams().width, 14, 8);
        TextFitHelper.fitTextSize(layoutHelper, row2BidVol, row2BidVol.getLayoutParams().width, 14, 8);
        TextFitHelper.fitTextSize(layoutHelper, row3BidVol, row3BidVol.getLayoutParams().width, 14, 8);
        TextFitHelper.fitTextSize(layoutHelper, row4BidVol, row4BidVol.getLayoutParams().width, 14, 8);
        TextFitHelper.fitTextSize(layoutHelper, row5BidVol, row5BidVol.getLayoutParams().width, 14, 8);

        TextFitHelper.fitTextSize(layoutHelper, row1AskVol, row1AskVol.getLayoutParams().width, 14, 8);
        TextFitHelper.fitTextSize(layoutHelper, row2AskVol, row2AskVol.getLayoutParams().width, 14, 8);
        TextFitHelper.fitTextSize(layoutHelper, row3AskVol, row3AskVol.getLayoutParams().width, 14, 8);
        TextFitHelper.fitTextSize(layoutHelper, row4AskVol, row4AskVol.getLayoutParams().width, 14, 8);
        TextFitHelper.fitTextSize(layoutHelper, row5AskVol, row5AskVol.getLayoutParams().width, 14, 8);

        TextFitHelper.fitTextSize(layoutHelper, bidVolDerivative, bidVolDerivative.getLayoutParams().width, 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, askVolDerivative, askVolDerivative.getLayoutParams().width, 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, bidDerivative, layoutHelper.scaleHorizontal(50), 14, 10);
        TextFitHelper.fitTextSize(layoutHelper, askDerivative, layoutHelper.scaleHorizontal(50), 14, 10);

        // Ladder price views fit themselves with sizes 12 and 10 and the row weight computed in
        // setupHeader.
        row1BidPrice.fitPriceText(layoutHelper, 12, 10, weightPerRow);
        row2BidPrice.fitPriceText(layoutHelper, 12, 10, weightPerRow);
        row3BidPrice.fitPriceText(layoutHelper, 12, 10, weightPerRow);
        row4BidPrice.fitPriceText(layoutHelper, 12, 10, weightPerRow);
        row5BidPrice.fitPriceText(layoutHelper, 12, 10, weightPerRow);

        row1AskPrice.fitPriceText(layoutHelper, 12, 10, weightPerRow);
        row2AskPrice.fitPriceText(layoutHelper, 12, 10, weightPerRow);
        row3AskPrice.fitPriceText(layoutHelper, 12, 10, weightPerRow);
        row4AskPrice.fitPriceText(layoutHelper, 12, 10, weightPerRow);
        row5AskPrice.fitPriceText(layoutHelper, 12, 10, weightPerRow);
    }

    /**
     * The four quote callbacks only go through requestRefreshIfCurrent and set a flag, so no view
     * work happens on the thread that delivers them.
     */
    @Override
    public void onVolumeUpdate(byte serviceId, String symbolId) {
        requestRefreshIfCurrent(serviceId, symbolId);
    }

    @Override
    public void onCodesUpdate(byte serviceId, String symbolId, ArrayList<Integer> codeList) {
        requestRefreshIfCurrent(serviceId, symbolId);
    }

    // Flags a refresh when the event belongs to the symbol shown here.
    public void requestRefreshIfCurrent(byte serviceId, String symbolId) {
        // equals is called on the incoming id, so after the fields are cleared a null
        // this.symbolId just compares false.
        if (this.serviceId == serviceId && symbolId.equals(this.symbolId)) {
            refreshPending = true;
        }
    }

    @Override
    public void onHeartbeat(byte serviceId, String symbolId) {
        requestRefreshIfCurrent(serviceId, symbolId);
    }

    @Override
    public void onRankingUpdate(byte serviceId, String symbolId, ArrayList<Integer> codeList) {
        requestRefreshIfCurrent(serviceId, symbolId);
    }

    /**
     * The host fragment or activity implements this (found in onAttach) to receive level clicks.
     * prepareOrder always runs before onBidAskSelected.
     */
    public interface BidAskListener {

        /**
         * Receives the clicked column's numeric value, its display text and the side chosen in the
         * click handler.
         */
        public void onBidAskSelected(double price, String priceText, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType arType);
        /**
         * priceButtonIndex is the column chosen in the click handler: 12 to 30 for the ladder
         * cells, 92 or 94 for the best prices, 63 or 65 for the extra pair.
         */
        public void prepareOrder(int functionIndex, int priceButtonIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType arType,
                                 QuoteRequestQueue quoteController, TradeSession tradeSession);
    }

    /**
     * Implemented by the parent fragment or the host context, as found in onAttach; supplies the
     * symbol registered in onQuoteDataReady and onQuoteUpdated and the order service returned by
     * createPresenter.
     */
    public interface BidAskProvider {

        public SymbolObj getSymbol();
        public OrderServiceClient getOrderService();
    }
}
