/*
 * Shows a fixed futures quote (service 1, code WTX&) beside the index quote (service 16, code
 * #001). It also shows the spread between the two, and the difference between two fields of the
 * futures quote. onQuoteUpdated or loadFuturesData registers both symbols with quoteController and
 * caches their data objects, then refreshFuturesFields redraws every value. The change callbacks
 * redraw only for the futures symbol, so the index value is read afresh each time the futures
 * quote changes. bindData must have run before any redraw, because the change arrow's size comes
 * from the ScaleAdapter stored there.
 */
package melreRen.fragment.stockoverview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.symbol.SymbolQuote;

import java.math.BigDecimal;
import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.e.TradeColors;

public class FuturesOverviewFragment extends BaseQuoteLayoutFragment {

    /**
     * Set only in onQuoteUpdated. refreshFuturesFields compares its arguments with these two, so
     * before that call every redraw returns early, because the default type 0 never matches 1.
     */
    private byte   symbolType;
    private String symbolCode;

    private TextView priceTitleView,    oiTitleView,       changeTitleView,   volTitleView,
            diffPriceTitleView, diffVolTitleView,
            priceView,          oiView,            changeView,        volView,
            diffPriceView,      diffVolView,       annotationView;

    /**
     * The ScaleAdapter kept from bindData, used later to scale the change arrow's height.
     */
    private ScaleAdapter viewRegistry;

    // 標的商品資料
    private SymbolQuote symbolData = null;
    // 加權指數資料
    private SymbolQuote indexData;
    /**
     * Scratch value shared by both differences in refreshFuturesFields; after a redraw it holds
     * the rounded volume difference.
     */
    private BigDecimal diffValue = null;

    // =====================================================
    //  工具列
    // =====================================================

    @Override
    protected void initToolbar(FragmentManager owner, View root) {
    }

    // =====================================================
    //  資料訂閱
    // =====================================================

    @Override
    public void onQuoteDataReady() {
        loadFuturesData();
    }

    @Override
    protected void onQuoteUpdated() {
        // Assigned before the redraw below so that refreshFuturesFields passes its symbol check.
        symbolType = 1;
        symbolCode = "WTX&";
        annotationView.setVisibility(View.VISIBLE);

        quoteController.regSymbol(symbolType, symbolCode);
        symbolData = quoteController.getData(symbolType, symbolCode);
        quoteController.regSymbol((byte) 16, "#001");
        indexData = quoteController.getData((byte) 16, "#001");
        refreshFuturesFields(symbolType, symbolCode);
    }

    @Override
    protected void onQuoteRefresh() {
        quoteController.unRegSymbol((byte) 16, "#001");
        quoteController.unRegSymbol((byte) 1, "WTX&");
    }

    /**
     * Drops any earlier registration of both symbols before registering them again and caching
     * their data objects. It leaves symbolType and symbolCode unchanged, so its closing redraw
     * draws only if onQuoteUpdated has already set them.
     */
    private void loadFuturesData() {
        quoteController.unRegSymbol((byte) 16, "#001");
        quoteController.unRegSymbol((byte) 1, "WTX&");

        quoteController.regSymbol((byte) 1, "WTX&");
        symbolData = quoteController.getData((byte) 1, "WTX&");

        quoteController.regSymbol((byte) 16, "#001");
        indexData = quoteController.getData((byte) 16, "#001");

        refreshFuturesFields((byte) 1, "WTX&");
    }

    // =====================================================
    //  Layout / Views
    // =====================================================

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_stock_overview_table_futures;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View root) {
        priceTitleView     = root.findViewById(IdResources.textView_tablefeatureview_price_title);
        oiTitleView        = root.findViewById(IdResources.textView_tablefeatureview_oi_title);
        changeTitleView    = root.findViewById(IdResources.textView_tablefeatureview_change_title);
        volTitleView       = root.findViewById(IdResources.textView_tablefeatureview_vol_title);
        diffPriceTitleView = root.findViewById(IdResources.textView_tablefeatureview_diffprice_title);
        diffVolTitleView   = root.findViewById(IdResources.textView_tablefeatureview_diffvol_title);

        priceView      = root.findViewById(IdResources.textView_tablefeatureview_price);
        oiView         = root.findViewById(IdResources.textView_tablefeatureview_oi);
        changeView     = root.findViewById(IdResources.textView_tablefeatureview_change);
        volView        = root.findViewById(IdResources.textView_tablefeatureview_vol);
        diffPriceView  = root.findViewById(IdResources.textView_tablefeatureview_diffprice);
        diffVolView    = root.findViewById(IdResources.textView_tablefeatureview_diffvol);

        annotationView = root.findViewById(IdResources.tv_annotation);
    }

    @Override
    protected void initListeners(View root) {
    }

    @Override
    protected void bindData(View root, ScaleAdapter sa) {
        viewRegistry = sa;

        sa.scaleTextView(priceTitleView);
        sa.scaleTextView(oiTitleView);
        sa.scaleTextView(changeTitleView);
        sa.scaleTextView(volTitleView);
        sa.scaleTextView(diffPriceTitleView);
        sa.scaleTextView(diffVolTitleView);

        sa.scaleTextView(priceView);
        sa.scaleTextView(oiView);
        sa.scaleTextView(changeView);
        sa.scaleTextView(volView);
        sa.scaleTextView(diffPriceView);
        sa.scaleTextView(diffVolView);

        sa.scaleTextView(annotationView);
    }

    // =====================================================
    //  欄位更新
    // =====================================================

    public void refreshFuturesFields(byte service, String code) {
        // Returns without drawing when either quote is missing or the call names another symbol,
        // and the previous text stays on screen.
        if (symbolData == null || indexData == null
                || service != symbolType || !code.equals(symbolCode)) return;

        PriceTextView.setQuoteText(priceView, symbolData, 0);
        oiView.setText(symbolData.formatField(51));
        PriceTextView.applyPriceDrawable(changeView, symbolData, 6, getActivity(), viewRegistry.scaleVertical(14.0));
        VolumeTextFormatter.setVolumeText(volView, symbolData.formatField(1));

        // 指數差（標的 - 加權）
        double indexDiff = symbolData.getValue(0) - indexData.getValue(0);
        // Example: a futures value of 17250.5 and an index value of 17200.12 give 50.38 after
        // rounding half up to two places. That is drawn in the flag-0 color, a negative spread
        // takes flag 1, and exactly zero is gray.
        diffValue = new BigDecimal(indexDiff).setScale(2, BigDecimal.ROUND_HALF_UP);
        if (indexDiff > 0) {
            diffPriceView.setTextColor(TradeColors.colorForFlag(0));
        } else if (indexDiff < 0) {
            diffPriceView.setTextColor(TradeColors.colorForFlag(1));
        } else {
            diffPriceView.setTextColor(Color.rgb(187, 187, 187));
        }
        diffPriceView.setText(diffValue.toString());

        double volDiff = symbolData.getValue(13) - symbolData.getValue(15);
        // Rounded half up to a whole number, so 1200.6 minus 800 shows 401.
        diffValue = new BigDecimal(volDiff).setScale(0, BigDecimal.ROUND_HALF_UP);
        diffVolView.setText(diffValue.toString());
    }

    // =====================================================
    //  Service 回呼
    // =====================================================

    @Override
    public void onCodesUpdate(byte service, String code, ArrayList<Integer> fieldArray) {
        // Updates for the index symbol are not matched here, so the spread refreshes only when the
        // futures quote changes.
        if (service == 1 && code.equals("WTX&")) {
            refreshFuturesFields((byte) 1, "WTX&");
        }
    }

    @Override
    public void onRankingUpdate(byte service, String code, ArrayList<Integer> fieldArray) {
        if (service == 1 && code.equals("WTX&")) {
            refreshFuturesFields((byte) 1, "WTX&");
        }
    }
}
