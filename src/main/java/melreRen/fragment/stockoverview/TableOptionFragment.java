/*
 * Shows option figures for the symbol handed over by a SymbolProvider host, reading them from the
 * snapshot that the inherited quoteController returns. loadSymbol clears the current state, asks
 * the provider for a symbol, accepts only service ids 109 and 106, then registers, fetches and
 * draws; refreshSymbol first releases the old subscription. onQuoteDataReady refreshes,
 * onQuoteUpdated loads only when a provider is present, and onQuoteRefresh releases the
 * subscription. Update callbacks redraw only when their market and id match the held symbol.
 */
package melreRen.fragment.stockoverview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.PriceTextView;

public class TableOptionFragment extends BaseQuoteLayoutFragment {
    /**
     * Set from the accepted symbol's service id in loadSymbol, and reset to 0 whenever no symbol
     * is accepted.
     */
    private byte marketType;
    /**
     * Null whenever no symbol is held; both the unregister guards and the update filters rely on
     * this, because codeId.equals(null) is false.
     */
    private String symbolKey = null;
    private SymbolQuote indexData = null;
    private SymbolProvider symbolProvider;

    private TextView impVolValue; // 隱含波動度
    private TextView impHisVolValue; // 歷史波動度
    private TextView impYesVolValue;
    private TextView impRatioValue;

    private TextView priceValue;
    private TextView theoryPriceValue; // 理論價
    private TextView deltaValue;


    private TextView gammaValue; // Gamma
    private TextView vegaValue;

    private TextView thetaValue;
    private TextView rhoValue;

    private TextView titleImpVol;
    private TextView titleImpHisVol;
    private TextView titleImpYesVol;
    private TextView titleImpRatio;
    private TextView titleDelta;
    private TextView titlePrice;
    private TextView titleTheoryPrice;
    private TextView titleGamma;
    private TextView titleRhoPlaceholder;
    private TextView titleThetaPlaceholder;
    private TextView titleRhoValue;

    /**
     * Requires symbolProvider to be set. State is cleared before the checks, so a null or rejected
     * symbol leaves symbolKey and indexData null; later updates are then dropped and
     * showOptionData returns early.
     */
    private void loadSymbol() {
        marketType = 0;
        symbolKey = null;
        indexData = null;

        SymbolObj nextSymbol = symbolProvider.getSymbol();
        if (nextSymbol == null)
        {
            return;
        }

        // Only service ids 109 and 106 are shown
        if (109 != nextSymbol.getServiceId() && 106 != nextSymbol.getServiceId())
        {
            return;
        }

        marketType = nextSymbol.getServiceId();
        symbolKey = nextSymbol.getSymbolId();

        // Request data
        quoteController.regSymbol(marketType,symbolKey);
        // The snapshot is drawn immediately, so the cells fill as soon as the symbol is accepted
        // and getData returns data.
        indexData = quoteController.getData(marketType,symbolKey);
        showOptionData();
    }

    /**
     * Releases the held symbol before loading, so the previous subscription is dropped before a
     * new one is made.
     */
    private void refreshSymbol()
    {
        if (symbolKey!= null)
        {
            quoteController.unRegSymbol(marketType, symbolKey);
        }
        loadSymbol();
    }

    @Override
    public void onQuoteDataReady() {
        refreshSymbol();
    }

    @Override
    protected void onQuoteUpdated() {
        // With no provider, loadSymbol is not called and the current symbol and snapshot stay as
        // they were.
        if (symbolProvider == null)
        {
            return;
        }

        loadSymbol();
    }

    @Override
    protected void onQuoteRefresh() {
        // The unregister is skipped when loadSymbol accepted no symbol and left symbolKey null.
        if (symbolKey!= null)
        {
            quoteController.unRegSymbol(marketType, symbolKey);
        }
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_stock_overview_table_option;
    }

    @Override
    protected void initViews(LayoutInflater layoutInflater, View root) {
        // Every view that bindData and showOptionData use is looked up here, so this must run
        // before them.
        impVolValue = root.findViewById(IdResources.textView_tableoptionview_impvol);
        impHisVolValue = root.findViewById(IdResources.textView_tableoptionview_imphisvol);
        impYesVolValue = root.findViewById(IdResources.textView_tableoptionview_impyesvol);
        impRatioValue = root.findViewById(IdResources.textView_tableoptionview_impratio);

        priceValue = root.findViewById(IdResources.textView_tableoptionview_price);
        theoryPriceValue = root.findViewById(IdResources.textView_tableoptionview_theoryprice);
        deltaValue = root.findViewById(IdResources.textView_tableoptionview_delta);

        gammaValue = root.findViewById(IdResources.textView_tableoptionview_gamma);
        vegaValue = root.findViewById(IdResources.textView_tableoptionview_vega);

        thetaValue = root.findViewById(IdResources.textView_tableoptionview_theta);
        rhoValue = root.findViewById(IdResources.textView_tableoptionview_rho);

        titleImpVol = root.findViewById(IdResources.textView_tableoptionview_title_impvol);
        titleImpHisVol = root.findViewById(IdResources.textView_tableoptionview_title_imphisvol);
        titleImpYesVol = root.findViewById(IdResources.textView_tableoptionview_title_impyesvol);
        titleImpRatio = root.findViewById(IdResources.textView_tableoptionview_title_impratio);
        titlePrice = root.findViewById(IdResources.textView_tableoptionview_title_price);
        titleTheoryPrice = root.findViewById(IdResources.textView_tableoptionview_title_theoryprice);
        titleDelta = root.findViewById(IdResources.textView_tableoptionview_title_delta);
        titleGamma = root.findViewById(IdResources.textView_tableoptionview_title_gamma);
        titleRhoPlaceholder = root.findViewById(IdResources.textView_tableoptionview_title_vega);
        titleThetaPlaceholder = root.findViewById(IdResources.textView_tableoptionview_title_theta);
        titleRhoValue = root.findViewById(IdResources.textView_tableoptionview_title_rho);
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fragmentManager, View root) {

    }

    @Override
    protected void initListeners(View root) {

    }

    @Override
    protected void bindData(View root, ScaleAdapter scaleAdapter) {
        // Value and title texts are scaled through the same adapter; the option layout has no
        // height matching like the index table.
        scaleAdapter.scaleTextView(impVolValue);
        scaleAdapter.scaleTextView(impHisVolValue);
        scaleAdapter.scaleTextView(impYesVolValue);
        scaleAdapter.scaleTextView(impRatioValue);
        scaleAdapter.scaleTextView(priceValue);
        scaleAdapter.scaleTextView(theoryPriceValue);
        scaleAdapter.scaleTextView(deltaValue);
        scaleAdapter.scaleTextView(gammaValue);
        scaleAdapter.scaleTextView(vegaValue);
        scaleAdapter.scaleTextView(thetaValue);
        scaleAdapter.scaleTextView(rhoValue);
        scaleAdapter.scaleTextView(titleImpVol);
        scaleAdapter.scaleTextView(titleImpHisVol);
        scaleAdapter.scaleTextView(titleImpYesVol);
        scaleAdapter.scaleTextView(titleImpRatio);
        scaleAdapter.scaleTextView(titlePrice);
        scaleAdapter.scaleTextView(titleTheoryPrice);
        scaleAdapter.scaleTextView(titleDelta);
        scaleAdapter.scaleTextView(titleGamma);
        scaleAdapter.scaleTextView(titleRhoPlaceholder);
        scaleAdapter.scaleTextView(titleThetaPlaceholder);
        scaleAdapter.scaleTextView(titleRhoValue);
    }

    /**
     * Redraws every cell from the snapshot, whatever fields an update listed. The price goes
     * through PriceTextView.setQuoteText and all other cells through SymbolQuote's own formatting.
     */
    public void showOptionData() {
        if (indexData == null){
            return;
        }

        impVolValue.setText(indexData.formatField(52));
        impHisVolValue.setText(indexData.formatField(54));
        impYesVolValue.setText(indexData.formatField(55));
        impRatioValue.setText(indexData.formatField(56));
        PriceTextView.setQuoteText(priceValue, indexData, 0);
        theoryPriceValue.setText(indexData.formatField(57));
        deltaValue.setText(indexData.formatField(58));
        gammaValue.setText(indexData.formatField(59));
        vegaValue.setText(indexData.formatField(60));
        thetaValue.setText(indexData.formatField(61));
        rhoValue.setText(indexData.formatField(62));
    }

    @Override
    public void onCodesUpdate(byte marketType, String codeId, ArrayList<Integer> fieldIds) {
        // With no symbol held, symbolKey is null, so equals is false and the update is dropped.
        if (marketType!= this.marketType || !codeId.equals(symbolKey)){
            return;
        }

        showOptionData();
    }

    @Override
    public void onRankingUpdate(byte marketType, String rankId, ArrayList<Integer> fieldIds) {
        // Rank ids are checked against the held symbol in the same way as code ids.
        if (marketType!= this.marketType || !rankId.equals(symbolKey)){
            return;
        }

        showOptionData();
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Once the provider is cleared, onQuoteUpdated skips loading until the next attach sets it
        // again.
        symbolProvider = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof SymbolProvider){
            symbolProvider = (SymbolProvider) parentFragment;
        }

        // The context is checked after the parent fragment, so when both implement the interface,
        // the context is the one kept.
        if(context instanceof SymbolProvider){
            symbolProvider = (SymbolProvider) context;
        }
    }

    /**
     * Implemented by the parent fragment or the hosting context; a null symbol, or one with
     * another service id, leaves nothing subscribed and stops further redraws.
     */
    public interface SymbolProvider{
        SymbolObj getSymbol();
    }
}
