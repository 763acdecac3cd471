/*
 * Displays a grid of index figures for market type 16 under one of two symbol keys, reading them
 * from a snapshot supplied by the inherited quoteController. onQuoteDataReady runs loadIndexData,
 * which releases the previous key, picks "#001" or "#026" from the host's isTableVisible, then
 * registers and fetches. onQuoteUpdated makes the same choice, toggles the annotation and draws at
 * once, while onQuoteRefresh releases the key. Code and ranking update callbacks both go to
 * showIndexData, which draws only when the update matches the current market and key. The host is
 * looked up in onAttach and cleared in onDetach, so the key choice depends on whether the fragment
 * is attached.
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

import com.midero.aBkManager.symbol.SymbolQuote;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;

public class TableIndexFragment extends BaseQuoteLayoutFragment {
    /**
     * Never reassigned in this class, so every register, unregister, fetch and update match here
     * uses this same market type.
     */
    private byte marketType = 16;
    /**
     * Key of the current subscription; the class only ever assigns "#001" or "#026", and
     * showIndexData also uses it to filter incoming updates.
     */
    private String symbolKey = "#001";
    /**
     * Snapshot returned by getData for the current key; it is null until the first fetch, and
     * showIndexData draws nothing while it is null. Update callbacks reread this same object
     * without calling getData again.
     */
    private SymbolQuote indexData = null;
    /**
     * This is set only in onAttach, when the parent fragment or the context implements the
     * interface, and cleared in onDetach. While it is null the table counts as visible, so "#001" is
     * chosen.
     */
    private TableIndexHost tableIndexHost;
    private TextView buyVol;
    private TextView sellVol;
    private TextView neutralVol;
    private TextView buyCount;
    private TextView sellCount;
    private TextView neutralCount;
    private TextView abVol;
    private TextView asVol;
    private TextView acVol;
    private TextView bsDiffVolValue;
    private TextView bsDiffCountValue;
    private TextView bsDiffAverageValue;
    private TextView titleBuyVol;
    private TextView titleSellVol;
    private TextView titleNeutralVol;
    private TextView titleBuyCount;
    private TextView titleSellCount;
    private TextView titleNeutralCount;
    private TextView titleAbVol;
    private TextView titleAsVol;
    private TextView titleAcVol;
    private TextView titleBsDiffVol;
    private TextView titleBsDiffCount;
    private TextView titleBsDiffAverage;
    private TextView buyVolPageValue;
    private TextView sellVolPageValue;
    private TextView neutralVolPageValue;
    private TextView buyCountPageValue;
    private TextView sellCountPageValue;
    private TextView neutralCountPageValue;
    private TextView absVolCount;
    private TextView asVolCount;
    private TextView acVolCount;
    private TextView bsDiffVolCount;
    private TextView bsDiffCountCount;
    private TextView bsDiffAverageCount;
    private TextView annotationView;
    /**
     * Scratch value reused for each converted field in showIndexData; after a full draw it holds
     * the last field written, the one shown in bsDiffCountValue.
     */
    private BigDecimal lastValue = null;
    /**
     * Delegates to loadIndexData, which subscribes but does not draw, so the first draw comes from
     * onQuoteUpdated or a later update callback.
     */
    @Override
    public void onQuoteDataReady()
    {
        loadIndexData();
    }

    @Override
    protected void onQuoteUpdated()
    {
        // The host is asked on every call, so a change in table visibility takes effect on the
        // next quote update. Example: a host that returns false gives "#026", while no host or a
        // host that returns true gives "#001".
        if(tableIndexHost != null && !tableIndexHost.isTableVisible()){
            symbolKey = "#026";
        }else {
            symbolKey = "#001";
        }
        // The annotation is shown only alongside "#001" and is hidden for the other key.
        if(symbolKey.equals("#001")){
            annotationView.setVisibility(View.VISIBLE);
        }else {
            annotationView.setVisibility(View.GONE);
        }
        // Registers, fetches and draws in one pass, so the table fills right after this call
        // whenever getData returns a snapshot.
        quoteController.regSymbol(marketType,symbolKey);
        indexData = quoteController.getData(marketType,symbolKey);
        showIndexData(marketType,symbolKey);
    }

    @Override
    protected void onQuoteRefresh() {
        // Releases the current key but keeps symbolKey, so the next load or update chooses the key
        // again.
        quoteController.unRegSymbol(marketType, symbolKey);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_stock_overview_table_index;
    }

    @Override
    protected void initViews(LayoutInflater layoutInflater, View root) {
        // Every view that bindData and showIndexData use is looked up here, so this must run
        // before them; an id missing from the layout leaves its field null.
        buyVol = root.findViewById(IdResources.textView_tableindexview_tbvol);
        sellVol = root.findViewById(IdResources.textView_tableindexview_tsvol);
        neutralVol = root.findViewById(IdResources.textView_tableindexview_tcvol);
        buyCount = root.findViewById(IdResources.textView_tableindexview_tbcount);
        sellCount = root.findViewById(IdResources.textView_tableindexview_tscount);
        neutralCount = root.findViewById(IdResources.textView_tableindexview_tccount);
        abVol = root.findViewById(IdResources.textView_tableindexview_abvol);
        asVol = root.findViewById(IdResources.textView_tableindexview_asvol);
        acVol = root.findViewById(IdResources.textView_tableindexview_acvol);
        bsDiffVolValue = root.findViewById(IdResources.textView_tableindexview_bsdiffvol);
        bsDiffCountValue = root.findViewById(IdResources.textView_tableindexview_bsdiffcount);
        bsDiffAverageValue = root.findViewById(IdResources.textView_tableindexview_bsdiffaverage);
        titleBuyVol = root.findViewById(IdResources.textView_title_tbvol);
        titleSellVol = root.findViewById(IdResources.textView_title_tsvol);
        titleNeutralVol = root.findViewById(IdResources.textView_title_tcvol);
        titleBuyCount = root.findViewById(IdResources.textView_title_tbcount);
        titleSellCount = root.findViewById(IdResources.textView_title_tscount);
        titleNeutralCount = root.findViewById(IdResources.textView_title_tccount);
        titleAbVol = root.findViewById(IdResources.textView_title_abvol);
        titleAsVol = root.findViewById(IdResources.textView_title_asvol);
        titleAcVol = root.findViewById(IdResources.textView_title_acvol);
        titleBsDiffVol = root.findViewById(IdResources.textView_title_bsdiffvol);
        titleBsDiffCount = root.findViewById(IdResources.textView_title_bsdiffcount);
        titleBsDiffAverage = root.findViewById(IdResources.textView_title_bsdiffaverage);
        buyVolPageValue = root.findViewById(IdResources.textView_tbvol_mpage);
        sellVolPageValue = root.findViewById(IdResources.textView_tsvol_mpage);
        neutralVolPageValue = root.findViewById(IdResources.textView_tcvol_mpage);
        buyCountPageValue = root.findViewById(IdResources.textView_tbcount_mpage);
        sellCountPageValue = root.findViewById(IdResources.textView_tscount_mpage);
        neutralCountPageValue = root.findViewById(IdResources.textView_tccount_mpage);
        absVolCount = root.findViewById(IdResources.textView_abvol_count);
        asVolCount = root.findViewById(IdResources.textView_asvol_count);
        acVolCount = root.findViewById(IdResources.textView_acvol_count);
        bsDiffVolCount = root.findViewById(IdResources.textView_bsdiffvol_count);
        bsDiffCountCount = root.findViewById(IdResources.textView_bsdiffcount_count);
        bsDiffAverageCount = root.findViewById(IdResources.textView_bsdiffaverage_count);
        buyVolPageValue = root.findViewById(IdResources.textView_tbvol_mpage);
        sellVolPageValue = root.findViewById(IdResources.textView_tsvol_mpage);
        neutralVolPageValue = root.findViewById(IdResources.textView_tcvol_mpage);
        buyCountPageValue = root.findViewById(IdResources.textView_tbcount_mpage);
        sellCountPageValue = root.findViewById(IdResources.textView_tscount_mpage);
        neutralCountPageValue = root.findViewById(IdResources.textView_tccount_mpage);
        absVolCount = root.findViewById(IdResources.textView_abvol_count);
        asVolCount = root.findViewById(IdResources.textView_asvol_count);
        acVolCount = root.findViewById(IdResources.textView_acvol_count);
        bsDiffVolCount = root.findViewById(IdResources.textView_bsdiffvol_count);
        bsDiffCountCount = root.findViewById(IdResources.textView_bsdiffcount_count);
        bsDiffAverageCount = root.findViewById(IdResources.textView_bsdiffaverage_count);
        annotationView = root.findViewById(IdResources.tv_annotation);
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fragmentManager, View root) {

    }

    @Override
    protected void initListeners(View root) {

    }

    @Override
    protected void bindData(View root, ScaleAdapter scaleAdapter) {
        // Each value, page, count, title and annotation text is scaled through the adapter before
        // the heights below are matched.
        scaleAdapter.scaleTextView(buyVol);
        scaleAdapter.scaleTextView(sellVol);
        scaleAdapter.scaleTextView(neutralVol);
        scaleAdapter.scaleTextView(buyCount);
        scaleAdapter.scaleTextView(sellCount);
        scaleAdapter.scaleTextView(neutralCount);
        scaleAdapter.scaleTextView(abVol);
        scaleAdapter.scaleTextView(asVol);
        scaleAdapter.scaleTextView(acVol);
        scaleAdapter.scaleTextView(bsDiffVolValue);
        scaleAdapter.scaleTextView(bsDiffCountValue);
        scaleAdapter.scaleTextView(bsDiffAverageValue);
        scaleAdapter.scaleTextView(buyVolPageValue);
        scaleAdapter.scaleTextView(sellVolPageValue);
        scaleAdapter.scaleTextView(neutralVolPageValue);
        scaleAdapter.scaleTextView(buyCountPageValue);
        scaleAdapter.scaleTextView(sellCountPageValue);
        scaleAdapter.scaleTextView(neutralCountPageValue);
        scaleAdapter.scaleTextView(absVolCount);
        scaleAdapter.scaleTextView(asVolCount);
        scaleAdapter.scaleTextView(acVolCount);
        scaleAdapter.scaleTextView(bsDiffVolCount);
        scaleAdapter.scaleTextView(bsDiffCountCount);
        scaleAdapter.scaleTextView(bsDiffAverageCount);
        scaleAdapter.scaleTextView(titleBuyVol);
        scaleAdapter.scaleTextView(titleSellVol);
        scaleAdapter.scaleTextView(titleNeutralVol);
        scaleAdapter.scaleTextView(titleBuyCount);
        scaleAdapter.scaleTextView(titleSellCount);
        scaleAdapter.scaleTextView(titleNeutralCount);
        scaleAdapter.scaleTextView(titleAbVol);
        scaleAdapter.scaleTextView(titleAsVol);
        scaleAdapter.scaleTextView(titleAcVol);
        scaleAdapter.scaleTextView(titleBsDiffVol);
        scaleAdapter.scaleTextView(titleBsDiffCount);
        scaleAdapter.scaleTextView(titleBsDiffAverage);
        scaleAdapter.scaleTextView(annotationView);

        // Each value cell gets a minimum height equal to its title cell's layout height, so a
        // value row is at least as tall as the title beside it.
        buyVol.setMinHeight(titleBuyVol.getLayoutParams().height);
        sellVol.setMinHeight(titleSellVol.getLayoutParams().height);
        neutralVol.setMinHeight(titleNeutralVol.getLayoutParams().height);
        buyCount.setMinHeight(titleBuyCount.getLayoutParams().height);
        sellCount.setMinHeight(titleSellCount.getLayoutParams().height);
        neutralCount.setMinHeight(titleNeutralCount.getLayoutParams().height);
        abVol.setMinHeight(titleAbVol.getLayoutParams().height);
        asVol.setMinHeight(titleAsVol.getLayoutParams().height);
        acVol.setMinHeight(titleAcVol.getLayoutParams().height);
        bsDiffVolValue.setMinHeight(titleBsDiffVol.getLayoutParams().height);
        bsDiffCountValue.setMinHeight(titleBsDiffCount.getLayoutParams().height);
        bsDiffAverageValue.setMinHeight(titleBsDiffAverage.getLayoutParams().height);
    }

    /**
     * Swaps the subscription: it releases the previous key, chooses the new one from the host,
     * registers it and stores the fetched snapshot, without drawing.
     */
    private void loadIndexData()
    {
        // symbolKey starts as "#001" and is only ever set to a non-null key, so even the first
        // call unregisters before registering.
        if (symbolKey != null) {
            quoteController.unRegSymbol(marketType, symbolKey);
        }
        if(tableIndexHost != null && !tableIndexHost.isTableVisible()){
            symbolKey = "#026";
        }else {
            symbolKey = "#001";
        }
        // Request data
        quoteController.regSymbol(marketType, symbolKey);
        indexData = quoteController.getData(marketType, symbolKey);
    }

    /**
     * Shared by both update callbacks and onQuoteUpdated; it rereads indexData for every cell and
     * does not use the update's field list, so any matching update redraws the whole table.
     */
    public void showIndexData(byte marketType, String codeId) {
        if (indexData == null){
            return;
        }

        // Updates for any other market or key are ignored, including late ones for a key that has
        // just been swapped out.
        if(marketType != this.marketType || !codeId.equals(symbolKey)){
            return;
        }
        // Raw values are scaled by 10000 and shown with two decimals
        lastValue = BigDecimal.valueOf(indexData.getValue(166)).movePointLeft(4).setScale(2, RoundingMode.HALF_UP);
        buyVol.setText(lastValue.toString());
        lastValue = BigDecimal.valueOf(indexData.getValue(167)).movePointLeft(4).setScale(2, RoundingMode.HALF_UP);
        sellVol.setText(lastValue.toString());
        lastValue = BigDecimal.valueOf(indexData.getValue(1)).movePointLeft(4).setScale(2, RoundingMode.HALF_UP);
        neutralVol.setText(lastValue.toString());
        lastValue = BigDecimal.valueOf(indexData.getValue(168)).movePointLeft(4).setScale(2, RoundingMode.HALF_UP);
        buyCount.setText(lastValue.toString());
        lastValue = BigDecimal.valueOf(indexData.getValue(169)).movePointLeft(4).setScale(2, RoundingMode.HALF_UP);
        sellCount.setText(lastValue.toString());
        lastValue = BigDecimal.valueOf(indexData.getValue(170)).movePointLeft(4).setScale(2, RoundingMode.HALF_UP);
        neutralCount.setText(lastValue.toString());
        // These three fields and field 176 below are formatted by SymbolQuote itself rather than
        // scaled here.
        abVol.setText(indexData.formatField(171));
        asVol.setText(indexData.formatField(172));
        acVol.setText(indexData.formatField(173));
        lastValue = BigDecimal.valueOf(indexData.getValue(174)).movePointLeft(4).setScale(2, RoundingMode.HALF_UP);
        bsDiffVolValue.setText(lastValue.toString());
        lastValue = BigDecimal.valueOf(indexData.getValue(175)).movePointLeft(4).setScale(2, RoundingMode.HALF_UP);
        bsDiffCountValue.setText(lastValue.toString());
        bsDiffAverageValue.setText(indexData.formatField(176));
    }

    @Override
    public void onCodesUpdate(byte marketType, String codeId, ArrayList<Integer> fieldIds) {
        // Market and key filtering is left to showIndexData.
        showIndexData(marketType, codeId);
    }

    @Override
    public void onRankingUpdate(byte marketType, String rankId, ArrayList<Integer> fieldIds) {
        // The rank id is matched against symbolKey in the same way as a code id.
        showIndexData(marketType, rankId);
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Drops the host reference so that the detached fragment no longer holds it.
        tableIndexHost = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The context is checked after the parent fragment, so when both implement the interface,
        // the context is the one kept.
        if(parentFragment instanceof TableIndexHost){
            tableIndexHost = (TableIndexHost) parentFragment;
        }

        if(context instanceof TableIndexHost){
            tableIndexHost = (TableIndexHost) context;
        }
    }

    /**
     * Implemented by the parent fragment or the hosting context; returning false switches the
     * table to "#026" on the next load or quote update.
     */
    public interface TableIndexHost{
        boolean isTableVisible();
    }
}
