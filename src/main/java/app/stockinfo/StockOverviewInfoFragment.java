/*
 * Shows one symbol's quote summary: name, price, change, percent change, single and total volume,
 * and buy/sell buttons labelled with their prices, plus sun/rain icons that compare the symbol
 * with its market and category indexes. onQuoteUpdated reads the symbol from the host, registers
 * it with quoteController and builds a TradeStatusHelper. The quote callbacks then filter by
 * serviceId and symbolId and call refreshViews or updateSignIcon. For service 16, refreshCategory
 * also looks up the category and registers the category and market index codes, and onQuoteRefresh
 * later unregisters them along with the symbol. Clicks on the buttons go to the host's order
 * checker, a click on the root opens the index popup, and the TA button calls the listener passed
 * to setHost.
 */
package app.stockinfo;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.quote.overview.OverviewFragmentBase;

import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.log.RdLog;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;

import jaltaNo.OrderServiceClient;
import torbeVex.object.BaseOrderChecker;

import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.tendencyview.TendencyInfoPopup;
import melreRen.tools.TextFitHelper;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;

import renvaTra.category.CategoryItem;
import renvaTra.e.TradeColors;

import app.res.ids.DrawableIds;
import app.ui.ids.IntegerIds;
import app.ui.ids.LayoutIds;
import app.ui.ids.ViewIds;

/**
 * 檔案說明：個股概覽 fragment, 含個股訊息(名稱, 現價, 漲跌, 漲跌幅, 單量, 總量, 買賣按鈕)
 */

public class StockOverviewInfoFragment extends OverviewFragmentBase {
    /**
     * Supplies the symbol, order service and order checker; set through setHost and read without a
     * null check in createPresenter and placeOrder.
     */
    private StockInfoHost host = null;
    public interface StockInfoHost {
        BaseOrderChecker getOrderChecker(); //取得自管理之orderChecker物件
        boolean isOrderEnabled();
        SymbolObj getSymbol();
        OrderServiceClient getOrderService();
    }
    /**
     * Receives TA button clicks; onClick calls it without a null check, so setHost must have
     * provided it.
     */
    public interface TechnicalAnalysisListener {
        void onTechnicalAnalysisClick();
    }

    private TextView symbolNameView = null, priceView, fluctuationView, changePercentView;
    private TextView singleVolTitleView, totalVolTitleView, volumeView, totalVolumeView;
    private ImageView marketSignView, categorySignView;
    private Button buyButton, sellButton, taButton;

    /**
     * Quote service of the current symbol and the filter for every callback; 16 and 122 add the
     * code to the name, 16 also drives the category lookup, and onQuoteRefresh resets it to 0.
     */
    private byte serviceId = 0;
    /**
     * Current symbol code; onQuoteRefresh sets it to the empty string, so later callbacks no
     * longer match any code.
     */
    private String symbolId = null;
    /**
     * Index codes registered under service 16 for the sign icons and popup; null when none is
     * registered.
     */
    private String categoryId = null, marketId = null;
    /**
     * Live quote from quoteController; numbers passed to getValue, hasValue and formatValue select
     * its fields.
     */
    private SymbolQuote symbolData = null;
    private OrderState symbolDetail = null;
    /**
     * Rebuilt on each onQuoteUpdated from quote and market status; isHighlighted picks between two
     * sets of price and volume fields.
     */
    private TradeStatusHelper symbolInfoHelper = null;

    private ScaleAdapter layoutScaler;
    /**
     * Created lazily by showTendencyPopup and reused until onQuoteRefresh dismisses it.
     */
    private TendencyInfoPopup tendencyPopup = null;
    private TechnicalAnalysisListener technicalAnalysisListener;



    /**
     * 更新SunRain/Rain圖示, 大盤, 或分類指數的圖示.
     *
     * @param symbolCode 代號
     */
    private void updateSignIcon(ImageView iconView, final String symbolCode) {
        // Index quotes are always read from service 16; while either quote is not ready the icon
        // keeps its previous image.
        if (null == iconView || null == symbolCode) {
            return ;
        }
        final SymbolQuote cateSymbol = quoteController.getData((byte)16, symbolCode);
        if (null == cateSymbol || false == cateSymbol.isReady()) {
            return ;
        }
        if (false == symbolData.isReady()) {
            return ; //如果個股還不就緒, 先不要更新.
        }
        //確認大盤以及個股的漲跌狀況.
        final double catePercent = (cateSymbol.hasValue(7)) ? cateSymbol.getValue(7) : 0.0;
        final double symbolValue = (symbolData.hasValue(7)) ? symbolData.getValue(7) : 0.0;
        // Sun when the symbol's field 7 is at least the index's, rain otherwise, with a missing
        // value read as 0.0; e.g. symbol 1.2 against index 1.5 shows rain.
        final int iRsId = (symbolValue >= catePercent) ? DrawableIds.mbkui_icon_fragment_stock_overview_info_sun_v2 : DrawableIds.mbkui_icon_fragment_stock_overview_info_rain_v2;
        iconView.setImageResource(iRsId);
    }
    /**
     * 更新目前分類指數相關內容.(對應的大盤與分類指數)
     *
     * @param dataType 服務ID
     * @param symbolCode 要更新的代號
     */
    private void refreshCategory(final byte dataType, final String symbolCode) {
        // Other services are ignored; only an update for the current symbol redraws and, for
        // service 16, resolves the category, while the icons below refresh for any code of the
        // same service, index updates included.
        if (serviceId != dataType) {
            return ;
        } else if (symbolId.equals(symbolCode)) {
            refreshViews(); //直接重刷一下即可!
            if (16 == serviceId) {
                // Field 50 holds the category number used to fetch the CategoryItem.
                final int iCid = (int)symbolData.getValue(50); //查詢產業資訊.
                RdLog.info("RDTest", symbolId+" iCategoryID="+iCid);
                final CategoryItem cateItem = quoteController.getNewsItem(iCid);
                if (null != cateItem) {
                    categoryId = cateItem.code;
                    if (null != categoryId) {
                        quoteController.regSymbol((byte) 16, categoryId);
                    }
                    // Category kind 1 selects index #001, any other kind #026; each matching
                    // update registers the codes again.
                    marketId = (1 == cateItem.kind) ? "#001" : "#026";
                    quoteController.regSymbol((byte)16, marketId);
                }
            }
        }
        if (null != marketId) {
            updateSignIcon(marketSignView, marketId);
        }
        if (null != categoryId) {
            updateSignIcon(categorySignView, categoryId);
        }
    }

    /**
     * 畫面更新.
     */
    private void refreshViews() {
        // Row width is the screen width minus 10 scaled units; the name is fitted into a quarter
        // of it.
        final int screenWidth = layoutScaler.getDisplayMetrics().widthPixels - layoutScaler.scaleHorizontal(10.0);
        //更新個股資訊內容
        final String newName = symbolData.getDisplayValue(47);
        if (null!=newName && false==newName.isEmpty()) {
            symbolName = newName; //如果個股自己有名字, 採用新名字.
        }
        //個股名稱.
        String singleName = symbolName;
        // For service 16, name ABC and code 1234: ABC is shorter than 10 characters, so the text
        // becomes ABC, a line break, (整), then 1234.
        if (this.serviceId == 16) { //名稱較短時換行.
            if (symbolName.length() < 10) {
                singleName += '\n';
            }
            singleName += "(整)";
        } else if (this.serviceId == 17) {
            singleName += "\n(零)";
        }
        // The name turns red only when no-trade is visible and the host allows orders; otherwise
        // the color set in onQuoteUpdated stays.
        if (16 == serviceId || 122 == serviceId) {
            if (true == symbolData.isNoTradeVisible()) {
                if (null != host && true == host.isOrderEnabled()) {
                    symbolNameView.setTextColor(TradeColors.RED);
                }
            }
            singleName += symbolId;
        }
        symbolNameView.setText(singleName);
        final int wSymbolControl = (int) (screenWidth * 0.25);
        // Shrinks from 13 down to at most 8 until the name fits.
        TextFitHelper.fitTextSize(layoutScaler, symbolNameView, wSymbolControl, 13.0, 8.0);
        symbolInfoHelper.applyBackground(symbolNameView);
        if (null != symbolData) {
            secondaryName = symbolData.getDisplayValue(118);
        }
        //報價相關欄位. 現價
        if (true == symbolInfoHelper.isHighlighted() && 0.0 != symbolData.getValue(83)) {
            PriceTextView.setQuoteText(priceView, symbolData, 83);
            PriceTextView.applyPriceDrawable(fluctuationView, symbolData, 116, getActivity(), (int)(layoutScaler.getDisplayMetrics().heightPixels * 10.0 / weightSum));
            PriceTextView.applyPriceDrawable(changePercentView, symbolData, 117, getActivity(), (int)(layoutScaler.getDisplayMetrics().heightPixels * 10.0 / weightSum));
        } else {
            PriceTextView.setQuoteText(priceView, symbolData, 0);
            PriceTextView.applyPriceDrawable(fluctuationView, symbolData, 6, getActivity(), (int)(layoutScaler.getDisplayMetrics().heightPixels * 10.0 / weightSum));
            PriceTextView.applyPriceDrawable(changePercentView, symbolData, 7, getActivity(), (int)(layoutScaler.getDisplayMetrics().heightPixels * 10.0 / weightSum));
        }
        //漲跌與漲跌幅的字級
        if (fluctuationView.length() >= 6) {
            layoutScaler.setTextViewSize(12.0, fluctuationView);
            layoutScaler.setTextViewSize(12.0, changePercentView);
        } else {
            layoutScaler.setTextViewSize(13.0, fluctuationView);
            layoutScaler.setTextViewSize(13.0, changePercentView);
        }
        TextFitHelper.fitTextSize(layoutScaler, changePercentView, layoutScaler.scaleHorizontal(47.0), 13.0, 10.0);
        //依現價的長度調整字級.
        if (priceView.length() >= 8) {
            layoutScaler.setTextViewSize(25.5, priceView);
        } else {
            layoutScaler.setTextViewSize(30.0, priceView);
        }
        //單量.
        if (true == symbolInfoHelper.isHighlighted() && 0.0 != symbolData.getValue(84)) {
            final String strVol;
            final int iDealVolume = (int)symbolData.getValue(84);
            if ((iDealVolume / 10000) >= 1) {
                strVol = String.valueOf(iDealVolume / 1000);
                volumeView.setText("#"+strVol+"K");
            } else {
                strVol = symbolData.formatValue(84);
                volumeView.setText(((strVol!="-")?"#":"") + strVol);
            }
            volumeView.setTextColor(TradeColors.CYAN);
        } else {
            final int iTotalVolume = (int) symbolData.getValue(2);
            if ((iTotalVolume / 10000) >= 1) {
                final int iKVolume = iTotalVolume / 1000;
                volumeView.setText(String.valueOf(iKVolume) + "K");
            } else {
                volumeView.setText(symbolData.formatValue(2));
            }
            volumeView.setTextColor(TradeColors.colorForLevel((int) symbolData.getValue(40)));
        }
        TextFitHelper.fitTextSize(layoutScaler, volumeView, volumeView.getLayoutParams().width, 13.0, 10.0);
        //總量.
        final int iTotalVol = (int)symbolData.getValue(1);
        VolumeTextFormatter.setVolumeText(totalVolumeView, String.valueOf(iTotalVol));
        // Buy and sell labels show fields 12 and 14; onClick later reads these labels to choose
        // the order type.
        setButtonText(buyButton, 12, "買進\n");
        setButtonText(sellButton, 14, "賣出\n");
    }

    /**
     * 顯示大盤/分類指數的走勢 popup.
     *
     */
    private void showTendencyPopup() {
        // Needs at least one index code; the popup is built once with the codes current then and
        // reused until onQuoteRefresh clears it.
        if (null==categoryId && null == marketId) {
            return ;
        } else if (null == tendencyPopup) {
            tendencyPopup = new TendencyInfoPopup(getActivity(), serviceId, symbolId, marketId, categoryId, quoteController);
        }
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        tendencyPopup.setWidth(layoutScaler.scaleHorizontal(180.0));
        // Shorter when there is no category index, only the market one.
        tendencyPopup.setHeight(layoutScaler.scaleVertical((categoryId == null) ? 180.0 : 270.0));
        tendencyPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    private void setButtonText(Button button, int fieldId, String prefix) {
        // The label is prefix plus formatted value; the value's span starts at its first
        // occurrence in that text.
        String valueText = symbolData.formatValue(fieldId);
        String text = String.format("%s%s", prefix, valueText);
        Spannable spannable = new SpannableString(text);
        int valueStart = text.indexOf(valueText);
        // For a 市價 value only the value is colored by comparePriceTo; 33 is
        // SPAN_EXCLUSIVE_EXCLUSIVE.
        if (valueText.equals("市價")) {
            int flag = symbolData.comparePriceTo(fieldId);
            int flagColor = TradeColors.colorForFlag(flag);
            spannable.setSpan(new ForegroundColorSpan(flagColor), valueStart, valueStart + valueText.length(), 33);
        } else {
            // Other values are set alone first so fitTextSize sizes the button for the value
            // within 90% of its width, 11 down to 8; the prefix then gets a fixed scaled 11 with
            // flag 18, SPAN_INCLUSIVE_INCLUSIVE.
            button.setText(valueText);
            TextFitHelper.fitTextSize(layoutScaler, button, (int)(button.getWidth() * 0.9), 11.0, 8.0);
            spannable.setSpan(new AbsoluteSizeSpan(layoutScaler.scaleText(11.0), false), 0, valueStart, 18);
        }
        // Replaces the temporary value-only text with the spanned label.
        button.setText(spannable);
    }

    @Override
    public void onVolumeUpdate(byte dataType, String symbolCode) {
        // Volume changes reuse heartbeat handling, so only colors, icons and the popup update, not
        // the text.
        onHeartbeat(dataType, symbolCode);
    }

    @Override
    protected void onQuoteUpdated() {
        // Without a host holding a symbol nothing is loaded.
        if (null == host) {
            return ;
        } else if (null == host.getSymbol()) {
            return ;
        }
        //serviceId取得.
        serviceId = host.getSymbol().getServiceId();
        symbolId = host.getSymbol().getSymbolId();
        symbolName = host.getSymbol().getSymbolName();
        // Initial name shown before quote data arrives, later replaced by refreshViews; service
        // 122 is shown in cyan.
        if (16 == serviceId || 122 == serviceId) {
            symbolNameView.setText(symbolName + " " + symbolId);
            if (122 == serviceId) {
                symbolNameView.setTextColor(TradeColors.CYAN);
            }
        } else {
            symbolNameView.setText(symbolName);
        }
        // Registration comes before getData so the returned quote is the subscribed one.
        quoteController.regSymbol(serviceId, symbolId);
        symbolData = quoteController.getData(serviceId, symbolId);
        if (null != symbolData) {
            secondaryName = symbolData.getDisplayValue(118);
        }
        symbolDetail = quoteController.getMarketStatus(serviceId, symbolId);
        //初始化專用的狀態helper.
        symbolInfoHelper = new TradeStatusHelper(symbolData, symbolDetail);
        // refreshCategory redraws and registers indexes for service 16; onHeartbeat then sets the
        // volume color and icons.
        refreshCategory(serviceId, symbolId);
        onHeartbeat(serviceId, symbolId);
    }

    @Override
    protected void onQuoteRefresh() {
        //取消目前標的與指數的訂閱.
        if (null != symbolId) {
            // Unregistering uses the old service and codes, so it must come before they are
            // cleared below.
            quoteController.unRegSymbol(serviceId, symbolId);
        }
        if (null != categoryId) {
            quoteController.unRegSymbol((byte)16, categoryId);
            categoryId = null;
        }
        if (null != marketId) {
            quoteController.unRegSymbol((byte)16, marketId);
            marketId = null;
        }
        symbolData = null;
        serviceId = 0;
        symbolId = "";
        //萬一有開popup, 需要關閉.
        if (null != tendencyPopup) {
            // The popup drops its own subscriptions before it closes.
            tendencyPopup.unsubscribe();
            tendencyPopup.dismiss();
            tendencyPopup = null;
        }
    }

    @Override
    protected OrderServiceClient createPresenter() {
        // Depends on setHost having been called first.
        return host.getOrderService();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.mbkui_layout_fragment_stock_overview_info_stock_v2;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, View root) {
        symbolNameView = root.findViewById(ViewIds.tv_symbol_name);
        priceView = root.findViewById(ViewIds.tv_price);
        taButton = root.findViewById(ViewIds.btn_TA);
        marketSignView = root.findViewById(ViewIds.iv_sign_market);
        categorySignView = root.findViewById(ViewIds.iv_sign_category);
        fluctuationView = root.findViewById(ViewIds.tv_fluctuation);
        changePercentView = root.findViewById(ViewIds.tv_change_percent);
        singleVolTitleView = root.findViewById(ViewIds.tv_single_vol_title);
        totalVolTitleView = root.findViewById(ViewIds.tv_total_vol_title);
        volumeView = root.findViewById(ViewIds.tv_single_vol_value);
        totalVolumeView = root.findViewById(ViewIds.tv_total_vol_value);
        buyButton = root.findViewById(ViewIds.btn_order_buy);
        sellButton = root.findViewById(ViewIds.btn_order_sell);
    }

    @Override
    protected void setupFragmentViews(FragmentManager fragmentOwner, View root) {

    }

    @Override
    protected void bindViews(View root) {
        // Root click opens the index popup; onClick tells it apart by comparing the view with
        // getView.
        root.setOnClickListener(clickListener);
        buyButton   .setOnClickListener(clickListener);
        sellButton  .setOnClickListener(clickListener);
        taButton    .setOnClickListener(clickListener);
    }

    /**
     * Vertical weight total from resources, the divisor for drawable sizes in refreshViews.
     */
    private int weightSum;
    @Override
    protected void setupHeader(View root, ScaleAdapter scaler) {
        // Scaler used later by refreshViews, showTendencyPopup and setButtonText.
        this.layoutScaler = scaler;
        weightSum = getActivity().getResources().getInteger(IntegerIds.mbkui_integer_activity_weight_sum_vertical);
        scaler.scaleTextView(symbolNameView);
        scaler.scaleTextView(priceView);
        scaler.scaleTextView(fluctuationView);
        scaler.scaleTextView(changePercentView);
        scaler.scaleTextView(singleVolTitleView);
        scaler.scaleTextView(totalVolTitleView);
        scaler.scaleTextView(volumeView);
        scaler.scaleTextView(totalVolumeView);
        scaler.applyScale(marketSignView);
        scaler.applyScale(categorySignView);
        scaler.scaleButton(buyButton);
        scaler.scaleButton(sellButton);
        scaler.scaleButton(taButton);
        scaler.applyScale(root.findViewById(ViewIds.cl_root));
        scaler.applyScale(root.findViewById(ViewIds.cl_info_top));
        scaler.applyScale(root.findViewById(ViewIds.cl_info_bottom));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        // Passes 999 as the price field for market orders, otherwise 12 for buy or 14 for sell,
        // the same fields shown on the buttons.
        private void placeOrder(boolean isSell, boolean isMarket) {
            BaseOrderChecker orderChecker = host.getOrderChecker();
            if (orderChecker == null) {
                RdLog.error("RDLOG", "[SIF][onClick_Order]orderChecker NULL!");
                return;
            }
            if (true == isSell) {
                orderChecker.checkOrder(serviceId, symbolId, symbolName, secondaryName,
                        (true == isMarket) ? 999 : 14, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
            } else {
                orderChecker.checkOrder(serviceId, symbolId, symbolName, secondaryName,
                        (true == isMarket) ? 999 : 12, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
            }
        }

        @Override
        public void onClick(View v) {
            // Market order is chosen when the label contains 市價, the value setButtonText found for
            // that field.
            if (v.getId() == ViewIds.btn_order_buy) {
                if (true == buyButton.getText().toString().contains("市價")) {
                    placeOrder(false, true);
                } else {
                    placeOrder(false, false);
                }
            } else if (v.getId() == ViewIds.btn_order_sell) {
                if (true == sellButton.getText().toString().contains("市價")) {
                    placeOrder(true, true);
                } else {
                    placeOrder(true, false);
                }
            } else if (v == getView()) {
                showTendencyPopup();
            } else {
                // Only the TA button reaches the listener; other views are ignored.
                if (v.getId() == ViewIds.btn_TA) {
                    technicalAnalysisListener.onTechnicalAnalysisClick();
                }
            }
        }
    };

    @Override
    public void onCodesUpdate(byte dataType, String symbolCode, ArrayList<Integer> listFields) {
        // Redraws only for the current symbol; index code updates are ignored here.
        if (serviceId != dataType) {
            return ;
        } else if (symbolId.equals(symbolCode)) {
            //個股是對應的. 進行重刷動作.
            refreshViews();
        }
    }

    @Override
    public void onHeartbeat(byte dataType, String symbolCode) {
        //更新個股, 分類與大盤指數的內容.
        if (null != tendencyPopup) {
            // The popup receives every update before filtering, so it can track its own codes.
            tendencyPopup.onDataChanged(dataType, symbolCode);
        }
        if (serviceId != dataType) {
            return ;
        } else if (symbolId.equals(symbolCode)) {
            //個股是對應的.
            if (true == symbolInfoHelper.isHighlighted() && 0.0 != symbolData.getValue(84)) {
                volumeView.setTextColor(TradeColors.CYAN);
            } else {
                volumeView.setTextColor(TradeColors.colorForLevel((int) symbolData.getValue(40)));
            }
        }
        // Icons refresh on any update of the current service, index updates included.
        if (null != marketId) {
            updateSignIcon(marketSignView, marketId);
        }
        if (null != categoryId) {
            updateSignIcon(categorySignView, categoryId);
        }
    }

    @Override
    public void onRankingUpdate(byte dataType, String symbolCode, ArrayList<Integer> listFields) {
        // Ranking updates go through refreshCategory, which also handles the category lookup.
        refreshCategory(dataType, symbolCode);
    }

    /**
     * Must be called before the fragment uses its host or the TA button is clicked.
     */
    public void setHost(StockInfoHost host, TechnicalAnalysisListener listener) {
        this.host = host;
        this.technicalAnalysisListener = listener;
    }


}
