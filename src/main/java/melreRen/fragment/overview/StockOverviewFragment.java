/*
 * Shows a stock quote table for whatever symbol a host supplies through SymbolProvider. onAttach
 * takes the provider from the parent fragment or the hosting context. The quote callbacks then
 * read its SymbolObj into serviceId and symbolId, register that pair with quoteController and copy
 * the quote's fields into the value views. serviceId and symbolId are shared by every quote call,
 * and update callbacks for any other pair are ignored. initViews must run before refreshQuote,
 * which writes to the value views without null checks.
 */
package melreRen.fragment.overview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.PriceTextView;
import renvaTra.e.TradeColors;

public class StockOverviewFragment extends BaseQuoteLayoutFragment {
    private TextView openValue = null;
    private TextView fluctuationValue = null;
    private TextView highValue = null;
    private TextView lowValue = null;
    private TextView amountValue = null;
    /**
     * yesterdayCloseValue also gets a text color from the price comparison in refreshQuote.
     */
    private TextView yesterdayCloseValue = null;

    private TextView openTitle = null;
    private TextView fluctuationTitle = null;
    private TextView highTitle = null;
    private TextView lowTitle = null;
    private TextView amountTitle = null;
    private TextView yesterdayCloseTitle = null;

    /**
     * Only rows one, two and six are looked up, and only so that bindData can scale them.
     */
    private LinearLayout rowOneFirst = null;
    private LinearLayout rowOneSecond = null;
    private LinearLayout rowTwoFirst = null;
    private LinearLayout rowTwoSecond = null;
    private LinearLayout rowSixFirst = null;
    private LinearLayout rowSixSecond = null;

    // region members for quote update
    private byte serviceId = 0;
    /**
     * Stays null until a provider's symbol is read, so refreshSymbol and onQuoteRefresh skip
     * unRegSymbol before the first subscription; serviceId likewise stays 0 until then.
     */
    private String symbolId = null;
    /**
     * Set in onAttach and cleared in onDetach; while it is null, refreshSymbol and onQuoteUpdated
     * register nothing.
     */
    private SymbolProvider symbolProvider;

    // endregion
    private void refreshSymbol() {
        // Drops the previous subscription before switching, so that at most one symbol is held
        // from quoteController at a time.
        if (symbolId != null)
            quoteController.unRegSymbol(serviceId, symbolId);

        // Without a provider, nothing is registered after the unsubscribe above.
        if (symbolProvider != null) {
            // getSymbol is called once for each id and must return a non-null SymbolObj here.
            serviceId = symbolProvider.getSymbol().getServiceId();

            symbolId = symbolProvider.getSymbol().getSymbolId();
        } else {
            return;
        }

        quoteController.regSymbol(serviceId, symbolId);
        refreshQuote(serviceId, symbolId);
    }

    @Override
    public void onQuoteDataReady() {
        refreshSymbol();
    }

    @Override
    protected void onQuoteUpdated() {
        // Reads the provider's symbol like refreshSymbol, but registers without unregistering the
        // pair held before.
        if(symbolProvider == null)
            return;
        serviceId = symbolProvider.getSymbol().getServiceId();

        symbolId = symbolProvider.getSymbol().getSymbolId();
        quoteController.regSymbol(serviceId, symbolId);
        refreshQuote(serviceId, symbolId);
    }

    @Override
    protected void onQuoteRefresh() {
        // The null check skips unsubscribing when no symbol has ever been read.
        if (symbolId != null)
            quoteController.unRegSymbol(serviceId, symbolId);
    }

    @Override
    protected int getLayoutResId() {
        // Provide the layout resource for this fragment's view hierarchy.
        return LayoutRes.mbkui_layout_fragment_stock_overveiw_table_index;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View contentView) {
        openTitle = contentView.findViewById(IdResources.textView_title_stock_open);
        fluctuationTitle = contentView.findViewById(IdResources.textView_title_stock_fluctuation);
        highTitle = contentView.findViewById(IdResources.textView_title_stock_high);
        lowTitle = contentView.findViewById(IdResources.textView_title_stock_low);
        amountTitle = contentView.findViewById(IdResources.textView_title_stock_amount);
        yesterdayCloseTitle = contentView.findViewById(IdResources.textView_title_stock_yesterdayclose);

        // refreshQuote writes these value views without null checks, so each id must exist in the
        // layout from getLayoutResId.
        openValue = contentView.findViewById(IdResources.textView_tableview_stock_open);
        fluctuationValue = contentView.findViewById(IdResources.textView_tableview_stock_fluctuation);
        highValue = contentView.findViewById(IdResources.textView_tableview_stock_high);
        lowValue = contentView.findViewById(IdResources.textView_tableview_stock_low);
        amountValue = contentView.findViewById(IdResources.textView_tableview_stock_amount);
        yesterdayCloseValue = contentView.findViewById(IdResources.textView_tableview_stock_yesterdayclose);

        rowOneFirst = (LinearLayout) contentView.findViewById(IdResources.linearLayout1_1);
        rowTwoFirst = (LinearLayout) contentView.findViewById(IdResources.linearLayout2_1);
        rowSixFirst = (LinearLayout) contentView.findViewById(IdResources.linearLayout6_1);
        rowOneSecond = (LinearLayout) contentView.findViewById(IdResources.linearLayout1_2);
        rowTwoSecond = (LinearLayout) contentView.findViewById(IdResources.linearLayout2_2);
        rowSixSecond = (LinearLayout) contentView.findViewById(IdResources.linearLayout6_2);
    }

    @Override
    protected void initToolbar(FragmentManager fm, View contentView) {

    }

    @Override
    protected void initListeners(View contentView) {

    }

    @Override
    protected void bindData(View contentView, ScaleAdapter scaleAdapter) {
        scaleAdapter.scaleTextView(openTitle);
        scaleAdapter.scaleTextView(fluctuationTitle);
        scaleAdapter.scaleTextView(highTitle);
        scaleAdapter.scaleTextView(lowTitle);
        scaleAdapter.scaleTextView(amountTitle);
        scaleAdapter.scaleTextView(yesterdayCloseTitle);

        scaleAdapter.scaleTextView(openValue);
        scaleAdapter.scaleTextView(fluctuationValue);
        scaleAdapter.scaleTextView(highValue);
        scaleAdapter.scaleTextView(lowValue);
        scaleAdapter.scaleTextView(amountValue);
        scaleAdapter.scaleTextView(yesterdayCloseValue);

        scaleAdapter.applyScale(rowOneFirst);
        scaleAdapter.applyScale(rowTwoFirst);
        scaleAdapter.applyScale(rowSixFirst);
        scaleAdapter.applyScale(rowOneSecond);
        scaleAdapter.applyScale(rowTwoSecond);
        scaleAdapter.applyScale(rowSixSecond);
    }


    // region quote update
    public interface SymbolProvider {
        /**
         * Source of the symbol to show; onAttach accepts it from either the parent fragment or the
         * host context.
         */
        SymbolObj getSymbol();
    }

    public void refreshQuote(byte serviceId, String symbolId) {
        // Looks up the quote by the fragment's own serviceId and symbolId fields, even though the
        // method is public.
        SymbolQuote quote = quoteController.getData(this.serviceId, this.symbolId);
        // When the controller has no quote, the views keep their previous text.
        if (quote == null) {
            return;
        }

        PriceTextView.setQuoteText(openValue, quote, 9);
        fluctuationValue.setText(quote.formatField(8));
        PriceTextView.setQuoteText(highValue, quote, 10);
        PriceTextView.setQuoteText(lowValue, quote, 11);

        // service 122 shows the amount in thousands
        if (this.serviceId == 122) {
            // formatAverage gets a divisor and a suffix: 1000 with "K" for service 122, otherwise
            // 100 with no suffix.
            amountValue.setText(quote.formatAverage(1000, "K"));
        } else {
            amountValue.setText(quote.formatAverage(100, ""));
        }

        // The comparison against field 3 is mapped to a color by TradeColors.colorForFlag, and
        // field 3 itself is then shown in that color.
        final int compare = quote.comparePriceTo(3);
        final int flagColor = TradeColors.colorForFlag(compare);
        yesterdayCloseValue.setTextColor(flagColor);
        yesterdayCloseValue.setText(quote.formatField(3));
    }

    @Override
    public void onCodesUpdate(byte serviceId, String symbolId, ArrayList<Integer> codes) {
        // Ignores other pairs. Before any symbol is set, this.symbolId is null and equals(null) is
        // false, so every update is ignored until then.
        if ((serviceId != this.serviceId) ||
                (!symbolId.equals(this.symbolId))) {
            return;
        }

        refreshQuote(serviceId, symbolId);
    }

    @Override
    public void onRankingUpdate(byte serviceId, String symbolId, ArrayList<Integer> codes) {
        // Same filter as onCodesUpdate; the codes list is not read.
        if ((serviceId != this.serviceId) ||
                (!symbolId.equals(this.symbolId))) {
            return;
        }

        refreshQuote(serviceId, symbolId);
    }


    // endregion

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the provider keeps later refreshSymbol and onQuoteUpdated calls from reaching
        // the detached host.
        symbolProvider = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context check runs second, so when both the parent fragment and the context
        // implement SymbolProvider, the context is used.
        final Fragment parent = getParentFragment();
        if(parent instanceof SymbolProvider)
            symbolProvider = (SymbolProvider) parent;
        if(context instanceof SymbolProvider)
            symbolProvider = (SymbolProvider) context;
    }
}
