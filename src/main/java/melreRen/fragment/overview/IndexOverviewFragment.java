/*
 * Shows an index quote table under service 16. initViews looks up the title, value, annotation and
 * row views, and bindData scales them. The quote callbacks then subscribe to one symbol and copy
 * its fields into the value views. The symbol is "#001" unless useAltSymbol returns true, in which
 * case it is "#026"; subclasses change only that hook. serviceId and symbolId are the state every
 * quote call shares, and update callbacks for any other pair are ignored. onQuoteUpdated shows the
 * annotation view only while the symbol is "#001".
 */
package melreRen.fragment.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.symbol.SymbolQuote;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.PriceTextView;

public class IndexOverviewFragment extends BaseQuoteLayoutFragment {

    /**
     * Value views filled by updateQuoteView; each stays null until initViews looks it up.
     */
    private TextView indexOpenValue = null;
    private TextView indexFluctuationValue = null;
    private TextView indexHighValue = null;
    private TextView indexLowValue = null;
    private TextView indexUpCount1Value = null;
    private TextView indexUpCount2Value = null;
    private TextView indexMidCount1Value = null;
    private TextView indexMidCount2Value = null;
    private TextView indexDownCount1Value = null;
    private TextView indexDownCount2Value = null;
    /**
     * Title views that are only looked up and scaled, never written by the quote code.
     */
    private TextView indexOpenTitle = null;
    private TextView indexFluctuationTitle = null;
    private TextView indexHighTitle = null;
    private TextView indexLowTitle = null;
    private TextView indexUpCount1Title = null;
    private TextView indexUpCount2Title = null;
    private TextView indexMidCount1Title = null;
    private TextView indexMidCount2Title = null;
    private TextView indexDownCount1Title = null;
    private TextView indexDownCount2Title = null;
    /**
     * Annotation view whose visibility onQuoteUpdated sets from the chosen symbol.
     */
    private TextView annotationText = null;

    /**
     * Row containers used only by ScaleAdapter.applyScale in bindData; only rows 1 and 2 have a
     * second container looked up here.
     */
    private LinearLayout row1First = null;
    private LinearLayout row2First = null;
    private LinearLayout row3First = null;
    private LinearLayout row4First = null;
    private LinearLayout row5First = null;
    private LinearLayout row1Second = null;
    private LinearLayout row2Second = null;

    // region members for quote update
    private byte serviceId = 16;
    /**
     * Starts as "#001", so the first refreshQuote calls unRegSymbol for "#001" before registering;
     * the register calls always recompute it from useAltSymbol first.
     */
    private String symbolId = "#001";

    // endregion
    private void refreshQuote() {
        // Drops the current subscription, picks the symbol again and registers it. In the
        // alternate subclass the first call unregisters (16, "#001") and registers (16, "#026"),
        // while the base class unregisters and re-registers (16, "#001").
        if (symbolId != null)
            quoteController.unRegSymbol(serviceId, symbolId);

        symbolId = (true == useAltSymbol())?"#026":"#001";
        quoteController.regSymbol(serviceId, symbolId);
        // Fills the views right away from whatever the controller already holds, instead of
        // waiting for the next update callback.
        updateQuoteView(serviceId, symbolId);
    }

    @Override
    public void onQuoteDataReady() {
        refreshQuote();
    }

    @Override
    protected void onQuoteUpdated() {
        // Recomputes the symbol, but unlike refreshQuote it registers without first unregistering
        // the previous pair.
        symbolId = (true == useAltSymbol())?"#026":"#001";
        // annotationText is dereferenced here, so this callback relies on initViews having run
        // first.
        if (symbolId.equals("#001")) {
            annotationText.setVisibility(View.VISIBLE);
        } else {
            annotationText.setVisibility(View.GONE);
        }
        quoteController.regSymbol(serviceId, symbolId);
        updateQuoteView(serviceId, symbolId);
    }

    @Override
    protected void onQuoteRefresh() {
        // Only unsubscribes; serviceId and symbolId keep their values for the next register.
        quoteController.unRegSymbol(serviceId, symbolId);
    }

    @Override
    protected int getLayoutResId() {
        // Provide the layout resource for this fragment's view hierarchy.
        return LayoutRes.mbkui_layout_fragment_stock_overveiw_table_twse;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View contentView) {
        // Each cast assumes the id resolves to a TextView in the layout from getLayoutResId; any
        // other view type throws ClassCastException here.
        indexOpenTitle = (TextView) contentView.findViewById(IdResources.textView_title_index_open);
        indexFluctuationTitle = (TextView) contentView.findViewById(IdResources.textView_title_index_fluctuation);
        indexHighTitle = (TextView) contentView.findViewById(IdResources.textView_title_index_high);
        indexLowTitle = (TextView) contentView.findViewById(IdResources.textView_title_index_low);
        indexUpCount1Title = (TextView) contentView.findViewById(IdResources.textView_title_index_totalup1);
        indexUpCount2Title = (TextView) contentView.findViewById(IdResources.textView_title_index_totalup2);
        indexMidCount1Title = (TextView) contentView.findViewById(IdResources.textView_title_index_totalmid1);
        indexMidCount2Title = (TextView) contentView.findViewById(IdResources.textView_title_index_totalmid2);
        indexDownCount1Title = (TextView) contentView.findViewById(IdResources.textView_title_index_totaldown1);
        indexDownCount2Title = (TextView) contentView.findViewById(IdResources.textView_title_index_totaldown2);

        // updateQuoteView calls setText on these views without null checks, so each id must exist
        // in the layout.
        indexOpenValue = (TextView) contentView.findViewById(IdResources.textView_tableview_index_open);
        indexFluctuationValue = (TextView) contentView.findViewById(IdResources.textView_tableview_index_fluctuation);
        indexHighValue = (TextView) contentView.findViewById(IdResources.textView_tableview_index_high);
        indexLowValue = (TextView) contentView.findViewById(IdResources.textView_tableview_index_low);
        indexUpCount1Value = (TextView) contentView.findViewById(IdResources.textView_tableview_index_totalup1);
        indexUpCount2Value = (TextView) contentView.findViewById(IdResources.textView_tableview_index_totalup2);
        indexMidCount1Value = (TextView) contentView.findViewById(IdResources.textView_tableview_index_totalmid1);
        indexMidCount2Value = (TextView) contentView.findViewById(IdResources.textView_tableview_index_totalmid2);
        indexDownCount1Value = (TextView) contentView.findViewById(IdResources.textView_tableview_index_totaldown1);
        indexDownCount2Value = (TextView) contentView.findViewById(IdResources.textView_tableview_index_totaldown2);

        annotationText = (TextView) contentView.findViewById(IdResources.tv_annotation);

        row1First = (LinearLayout) contentView.findViewById(IdResources.linearLayout1_1);
        row1Second = (LinearLayout) contentView.findViewById(IdResources.linearLayout1_2);
        row2First = (LinearLayout) contentView.findViewById(IdResources.linearLayout2_1);
        row2Second = (LinearLayout) contentView.findViewById(IdResources.linearLayout2_2);
        row3First = (LinearLayout) contentView.findViewById(IdResources.linearLayout3_1);
        row4First = (LinearLayout) contentView.findViewById(IdResources.linearLayout4_1);
        row5First = (LinearLayout) contentView.findViewById(IdResources.linearLayout5_1);
    }

    @Override
    protected void initToolbar(FragmentManager fm, View contentView) {

    }

    @Override
    protected void initListeners(View contentView) {

    }

    @Override
    protected void bindData(View contentView, ScaleAdapter scaleAdapter) {
        // Every view passed here must already have been set by initViews; text views are scaled
        // one by one, and rows are scaled as whole containers.
        scaleAdapter.scaleTextView(indexOpenTitle);
        scaleAdapter.scaleTextView(indexFluctuationTitle);
        scaleAdapter.scaleTextView(indexHighTitle);
        scaleAdapter.scaleTextView(indexLowTitle);
        scaleAdapter.scaleTextView(indexUpCount1Title);
        scaleAdapter.scaleTextView(indexUpCount2Title);
        scaleAdapter.scaleTextView(indexMidCount1Title);
        scaleAdapter.scaleTextView(indexMidCount2Title);
        scaleAdapter.scaleTextView(indexDownCount1Title);
        scaleAdapter.scaleTextView(indexDownCount2Title);

        scaleAdapter.scaleTextView(indexOpenValue);
        scaleAdapter.scaleTextView(indexFluctuationValue);
        scaleAdapter.scaleTextView(indexHighValue);
        scaleAdapter.scaleTextView(indexLowValue);
        scaleAdapter.scaleTextView(indexUpCount1Value);
        scaleAdapter.scaleTextView(indexUpCount2Value);
        scaleAdapter.scaleTextView(indexMidCount1Value);
        scaleAdapter.scaleTextView(indexMidCount2Value);
        scaleAdapter.scaleTextView(indexDownCount1Value);
        scaleAdapter.scaleTextView(indexDownCount2Value);

        scaleAdapter.scaleTextView(annotationText);

        scaleAdapter.applyScale(row1First);
        scaleAdapter.applyScale(row2First);
        scaleAdapter.applyScale(row3First);
        scaleAdapter.applyScale(row4First);
        scaleAdapter.applyScale(row5First);
        scaleAdapter.applyScale(row1Second);
        scaleAdapter.applyScale(row2Second);
    }

    /**
     * Hook read by refreshQuote and onQuoteUpdated; returning true switches the subscription from
     * "#001" to "#026".
     */
    protected boolean useAltSymbol() {
        return false;
    }

    private void updateQuoteView(byte serviceId, String symbolId) {
        // Looks up the quote by the fragment's own serviceId and symbolId fields.
        SymbolQuote quote = quoteController.getData(this.serviceId, this.symbolId);
        // When the controller has no quote, the views keep their previous text.
        if (quote == null) {
            return;
        }
        // Fields 9, 10 and 11 go through PriceTextView.setQuoteText, while field 8 is set as plain
        // formatted text.
        PriceTextView.setQuoteText(indexOpenValue, quote, 9);
        indexFluctuationValue.setText(quote.formatField(8));
        PriceTextView.setQuoteText(indexHighValue, quote, 10);
        PriceTextView.setQuoteText(indexLowValue, quote, 11);

        // The count fields are not in numeric order: the up pair takes 160 and 163, the mid pair
        // 165 and 162, and the down pair 161 and 164.
        indexUpCount1Value.setText(quote.formatField(160));
        indexUpCount2Value.setText(quote.formatField(163));
        indexMidCount1Value.setText(quote.formatField(165));

        indexMidCount2Value.setText(quote.formatField(162));
        indexDownCount1Value.setText(quote.formatField(161));
        indexDownCount2Value.setText(quote.formatField(164));
    }

    @Override
    public void onCodesUpdate(byte serviceId, String symbolId, ArrayList<Integer> codes) {
        // Ignores callbacks for any other pair. For example, an update for (16, "#026") is dropped
        // while this fragment holds (16, "#001"). The codes list is not read.
        if ((serviceId != this.serviceId) ||
                (!symbolId.equals(this.symbolId))) {
            return;
        }

        updateQuoteView(serviceId, symbolId);
    }

    @Override
    public void onRankingUpdate(byte serviceId, String symbolId, ArrayList<Integer> codes) {
        // Same filter as onCodesUpdate, so a ranking update for the current pair redraws the whole
        // table.
        if ((serviceId != this.serviceId) ||
                (!symbolId.equals(this.symbolId))) {
            return;
        }

        updateQuoteView(serviceId, symbolId);
    }
}
