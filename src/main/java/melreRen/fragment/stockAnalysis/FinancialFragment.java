/*
 * Shows a table of financial ratios for one stock symbol inside a quote screen, filling label,
 * value and period rows from a FinancialRatios reply. The overrides split the work: initViews
 * looks up every row's views, bindData scales their text and aligns row heights, onQuoteUpdated
 * asks the quote listener for the ratios of the symbol given by the SymbolProvider, and
 * onFinancialRatiosLoaded accepts a matching reply and hands it to fillFinancialData. The
 * stockInfo field is shared by these steps: it first holds a placeholder carrying only the
 * requested ids, then the loaded result, and onQuoteRefresh clears it and stops the request. The
 * provider is picked up in onAttach and dropped in onDetach.
 */
package melreRen.fragment.stockAnalysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.dataobj.SymbolObj;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.res.IdResources;
import app.res.LayoutRes;
import app.stock.model.FinancialRatios;
import melreRen.base.BaseQuoteLayoutFragment;

public class FinancialFragment extends BaseQuoteLayoutFragment {
    /**
     * Supplies the symbol whose ratios are requested; onAttach takes it from the parent fragment
     * or from the host context.
     */
    public interface SymbolProvider {
        SymbolObj getSymbol();
    }


    /**
     * Set in onAttach and cleared in onDetach; while it is null, onQuoteUpdated sends no request.
     */
    private SymbolProvider listener;

    /**
     * Ids of the most recent request, copied from the provider's symbol in onQuoteUpdated;
     * symbolId also appears in the log line of onFinancialRatiosLoaded.
     */
    private byte serviceId = 0;
    private String symbolId = "6214";

    /**
     * Null until onQuoteUpdated first runs and again after onQuoteRefresh; otherwise it is either
     * the id-only placeholder for the pending request or the last accepted reply.
     */
    private FinancialRatios stockInfo = null;

    /**
     * Shown until the first accepted reply; onFinancialRatiosLoaded then hides it and reveals
     * allLayout, and nothing in this class reverses that.
     */
    private TextView reFinancialHint = null;

    /**
     * Period prefixes split off the combined values by fillFinancialData, shown in parentheses
     * beside the matching value view and emptied when a value has no marker.
     */
    private TextView epsYearView = null;
    private TextView quarterlyProfitMarginYearView = null;
    private TextView quarterlyProfitabilityYearView = null;
    private TextView quarterlyProfitMarginRatioYearView = null;
    private TextView quarterlyIncomeRatioYearView = null;
    private TextView monthIncomeRatioYearView = null;
    private TextView yearIncomeRatioYearView = null;

    private RelativeLayout allLayout = null;

    /**
     * Label column; bindData uses each label's layout height as the minimum height of its value
     * and period views so the rows line up.
     */
    private TextView dateLabel, priceEarningRatioLabel, sameTrendPriceEarningRatioLabel, netValueLabel, priceBookRatioLabel;
    private TextView epsLabel, quarterlyProfitMarginLabel, quarterlyProfitabilityLabel, quarterlyProfitMarginRatioLabel, quarterlyIncomeRatioLabel;
    private TextView monthIncomeRatioLabel, yearIncomeRatioLabel, returnOnEquityLabel;

    /**
     * Value column, filled by fillFinancialData; each value view pairs with the label of the same
     * name.
     */
    private TextView dateValue, priceEarningRatioValue, sameTrendPriceEarningRatioValue, netValueValue, priceBookRatioValue;
    private TextView epsValue, quarterlyProfitMarginValue, quarterlyProfitabilityValue, quarterlyProfitMarginRatioValue, quarterlyIncomeRatioValue;
    private TextView monthIncomeRatioValue, yearIncomeRatioValue, returnOnEquityValue;

    /**
     * Copies the accepted reply into the value views. It reads stockInfo directly, so it runs only
     * after onFinancialRatiosLoaded has stored the reply, and it calls split and indexOf on each
     * string field, which therefore must be non-null.
     */
    private void fillFinancialData() {
        // Show only the date part when the value carries a time as well
        String[] splits = stockInfo.updateTime.split(" ");
        // Needs at least three space-separated pieces: "A B C" shows "A", while a value with a
        // single space, such as "A B", is shown whole.
        if (splits.length >= 3)
            dateValue.setText(splits[0]);
        else
            dateValue.setText(stockInfo.updateTime);

        // These four ratios are shown as received, with no period prefix.
        priceEarningRatioValue.setText(stockInfo.priceEarningRatio);
        sameTrendPriceEarningRatioValue.setText(stockInfo.sameTrendPriceEarningRatio);
        netValueValue.setText(stockInfo.netValue);
        priceBookRatioValue.setText(stockInfo.priceBookRatio);

        // The period prefix (up to and including the marker) goes to the year view, the rest to the value view
        int tempIdx = stockInfo.eps.indexOf('Q');
        // indexOf finds the first marker. For "AQ2.5" the index is 1, so the period view shows
        // "(AQ)" and the value view "2.5"; without a marker the period view is emptied and the
        // whole text goes to the value view.
        if (tempIdx < 0) {
            epsYearView.setText(null);
            epsValue.setText(stockInfo.eps);
        } else {
            epsYearView.setText("(" + stockInfo.eps.substring(0, tempIdx + 1) + ")");
            epsValue.setText(stockInfo.eps.substring(tempIdx + 1));
        }
        // Same split as for EPS, repeated for the next four quarterly fields; any text after the
        // marker, including a leading space, stays in the value view.
        tempIdx = stockInfo.quarterlyProfitMargin.indexOf('Q');
        if (tempIdx < 0) {
            quarterlyProfitMarginYearView.setText(null);
            quarterlyProfitMarginValue.setText(stockInfo.quarterlyProfitMargin);
        } else {
            quarterlyProfitMarginYearView.setText("(" + stockInfo.quarterlyProfitMargin.substring(0, tempIdx + 1) + ")");
            quarterlyProfitMarginValue.setText(stockInfo.quarterlyProfitMargin.substring(tempIdx + 1));
        }
        tempIdx = stockInfo.quarterlyProfitability.indexOf('Q');
        if (tempIdx < 0) {
            quarterlyProfitabilityYearView.setText(null);
            quarterlyProfitabilityValue.setText(stockInfo.quarterlyProfitability);
        } else {
            quarterlyProfitabilityYearView.setText("(" + stockInfo.quarterlyProfitability.substring(0, tempIdx + 1) + ")");
            quarterlyProfitabilityValue.setText(stockInfo.quarterlyProfitability.substring(tempIdx + 1));
        }
        tempIdx = stockInfo.quarterlyProfitMarginRatio.indexOf('Q');
        if (tempIdx < 0) {
            quarterlyProfitMarginRatioYearView.setText(null);
            quarterlyProfitMarginRatioValue.setText(stockInfo.quarterlyProfitMarginRatio);
        } else {
            quarterlyProfitMarginRatioYearView.setText("(" + stockInfo.quarterlyProfitMarginRatio.substring(0, tempIdx + 1) + ")");
            quarterlyProfitMarginRatioValue.setText(stockInfo.quarterlyProfitMarginRatio.substring(tempIdx + 1));
        }

        tempIdx = stockInfo.quarterlyIncomeRatio.indexOf('Q');
        if (tempIdx < 0) {
            quarterlyIncomeRatioYearView.setText(null);
            quarterlyIncomeRatioValue.setText(stockInfo.quarterlyIncomeRatio);
        } else {
            quarterlyIncomeRatioYearView.setText("(" + stockInfo.quarterlyIncomeRatio.substring(0, tempIdx + 1) + ")");
            quarterlyIncomeRatioValue.setText(stockInfo.quarterlyIncomeRatio.substring(tempIdx + 1));
        }

        // Monthly income uses the month character as its marker instead of Q, so the prefix up to
        // and including that character becomes the period text.
        tempIdx = stockInfo.monthIncomeRatio.indexOf('月');
        if (tempIdx < 0) {
            monthIncomeRatioYearView.setText(null);
            monthIncomeRatioValue.setText(stockInfo.monthIncomeRatio);
        } else {
            monthIncomeRatioYearView.setText("(" + stockInfo.monthIncomeRatio.substring(0, tempIdx + 1) + ")");
            monthIncomeRatioValue.setText(stockInfo.monthIncomeRatio.substring(tempIdx + 1));
        }
        // Yearly income splits on the year character in the same way.
        tempIdx = stockInfo.yearIncomeRatio.indexOf('年');
        if (tempIdx < 0) {
            yearIncomeRatioYearView.setText(null);
            yearIncomeRatioValue.setText(stockInfo.yearIncomeRatio);
        } else {
            yearIncomeRatioYearView.setText("(" + stockInfo.yearIncomeRatio.substring(0, tempIdx + 1) + ")");
            yearIncomeRatioValue.setText(stockInfo.yearIncomeRatio.substring(tempIdx + 1));
        }


        // Return on equity has no period view and is shown as received.
        returnOnEquityValue.setText(stockInfo.returnOnEquity);
    }


    /**
     * Does nothing; this fragment sends its request only from onQuoteUpdated.
     */
    @Override
    public void onQuoteDataReady() {

    }

    @Override
    protected void onQuoteUpdated() {
        // Without a provider or a symbol no request is sent and stockInfo keeps its previous
        // value, so a reply to an earlier request can still be accepted.
        if (listener == null) return;
        if (listener.getSymbol() == null) return;

        // Both ids are kept in fields, so the log line in onFinancialRatiosLoaded reports the
        // symbol that was last requested.
        serviceId = listener.getSymbol().getServiceId();
        symbolId = listener.getSymbol().getSymbolId();
        // This fresh object holds only the requested ids. onFinancialRatiosLoaded compares incoming
        // data against it and replaces it with the full result. It must be set before the request
        // goes out, or a fast reply finds nothing to match.
        stockInfo = new FinancialRatios(serviceId, symbolId);
        quoteListener.requestFinancialRatios(serviceId, symbolId);
    }

    @Override
    protected void onQuoteRefresh() {
        // Clearing stockInfo makes onFinancialRatiosLoaded ignore any reply still in flight, and
        // stopFinancialRatios ends the running request. The table keeps its last contents until a
        // new reply is accepted.
        stockInfo = null;
        quoteListener.stopFinancialRatios();
    }

    /**
     * Does nothing, so after a failure the hint and the table keep whatever visibility they had.
     */
    @Override
    public void onFinancialRatiosFailed() {

    }

    @Override
    protected int getLayoutResId() {
        // Layout inflated for this fragment; initViews expects every id it looks up to exist in
        // it.
        return LayoutRes.mbkui_layout_fragment_stock_analysis_financial;
    }

    @Override
    protected void initViews(final LayoutInflater inflater, final View root) {
        // Each lookup must find its view, since bindData and fillFinancialData use these fields
        // without null checks.
        reFinancialHint = root.findViewById(IdResources.textview_refinancial);
        dateLabel = root.findViewById(IdResources.StockFinancial_date);
        priceEarningRatioLabel = root.findViewById(IdResources.StockFinancial_priceEarningRatio);
        sameTrendPriceEarningRatioLabel = root.findViewById(IdResources.StockFinancial_sameTrendPriceEarningRatio);
        netValueLabel = root.findViewById(IdResources.StockFinancial_netValu);
        priceBookRatioLabel = root.findViewById(IdResources.StockFinancial_priceBookRatio);
        epsLabel = root.findViewById(IdResources.StockFinancial_eps);
        quarterlyProfitMarginLabel = root.findViewById(IdResources.StockFinancial_quarterlyProfitMargin);
        quarterlyProfitabilityLabel = root.findViewById(IdResources.StockFinancial_quarterlyProfitability);
        quarterlyProfitMarginRatioLabel = root.findViewById(IdResources.StockFinancial_quarterlyProfitMarginRatio);
        quarterlyIncomeRatioLabel = root.findViewById(IdResources.StockFinancial_quarterlyIncomeRatio);
        monthIncomeRatioLabel = root.findViewById(IdResources.StockFinancial_monthIncomeRatio);
        yearIncomeRatioLabel = root.findViewById(IdResources.StockFinancial_yearIncomeRatio);
        returnOnEquityLabel = root.findViewById(IdResources.StockFinancial_returnOnEquity);

        dateValue = root.findViewById(IdResources.textView_date);
        priceEarningRatioValue = root.findViewById(IdResources.textView_StockFinancial_priceEarningRatio);
        sameTrendPriceEarningRatioValue = root.findViewById(IdResources.textView_StockFinancial_sameTrendPriceEarningRatio);
        netValueValue = root.findViewById(IdResources.textView_StockFinancial_netValue);
        priceBookRatioValue = root.findViewById(IdResources.textView_StockFinancial_priceBookRatio);
        epsValue = root.findViewById(IdResources.textView_StockFinancial_eps);
        quarterlyProfitMarginValue = root.findViewById(IdResources.textView_StockFinancial_quarterlyProfitMargin);
        quarterlyProfitabilityValue = root.findViewById(IdResources.textView_StockFinancial_quarterlyProfitability);
        quarterlyProfitMarginRatioValue = root.findViewById(IdResources.textView_StockFinancial_quarterlyProfitMarginRatio);
        quarterlyIncomeRatioValue = root.findViewById(IdResources.textView_StockFinancial_quarterlyIncomeRatio);
        monthIncomeRatioValue = root.findViewById(IdResources.textView_StockFinancial_monthIncomeRatio);
        yearIncomeRatioValue = root.findViewById(IdResources.textView_StockFinancial_yearIncomeRatio);
        returnOnEquityValue = root.findViewById(IdResources.textView_StockFinancial_returnOnEquity);

        // Period views for the seven values that can carry a period prefix.
        epsYearView = root.findViewById(IdResources.StockFinancial_eps_YR);
        quarterlyProfitMarginYearView = root.findViewById(IdResources.StockFinancial_quarterlyProfitMargin_YR);
        quarterlyProfitabilityYearView = root.findViewById(IdResources.StockFinancial_quarterlyProfitability_YR);
        quarterlyProfitMarginRatioYearView = root.findViewById(IdResources.StockFinancial_quarterlyProfitMarginRatio_YR);
        quarterlyIncomeRatioYearView = root.findViewById(IdResources.StockFinancial_quarterlyIncomeRatio_YR);
        monthIncomeRatioYearView = root.findViewById(IdResources.StockFinancial_monthIncomeRatio_YR);
        yearIncomeRatioYearView = root.findViewById(IdResources.StockFinancial_yearIncomeRatio_YR);
        // Container of the whole table, made visible when the first matching reply arrives.
        allLayout = root.findViewById(IdResources.relativeLayout_all);
    }

    /**
     * No toolbar or listeners are set up for this fragment.
     */
    @Override
    protected void initToolbar(FragmentManager fragmentManager, View root) {

    }

    @Override
    protected void initListeners(View root) {


    }

    /**
     * Scales every label, value and period view with the adapter, then gives each value and period
     * view its label's layout height as minimum height, so a row stays at least as tall as its
     * label.
     */
    @Override
    protected void bindData(final View root, final ScaleAdapter adapter) {
        adapter.scaleTextView(dateLabel);
        adapter.scaleTextView(priceEarningRatioLabel);
        adapter.scaleTextView(sameTrendPriceEarningRatioLabel);
        adapter.scaleTextView(netValueLabel);
        adapter.scaleTextView(priceBookRatioLabel);
        adapter.scaleTextView(epsLabel);
        adapter.scaleTextView(quarterlyProfitMarginLabel);
        adapter.scaleTextView(quarterlyProfitabilityLabel);
        adapter.scaleTextView(quarterlyProfitMarginRatioLabel);
        adapter.scaleTextView(quarterlyIncomeRatioLabel);
        adapter.scaleTextView(monthIncomeRatioLabel);
        adapter.scaleTextView(yearIncomeRatioLabel);
        adapter.scaleTextView(returnOnEquityLabel);

        adapter.scaleTextView(dateValue);
        adapter.scaleTextView(priceEarningRatioValue);
        adapter.scaleTextView(sameTrendPriceEarningRatioValue);
        adapter.scaleTextView(netValueValue);
        adapter.scaleTextView(priceBookRatioValue);
        adapter.scaleTextView(epsValue);
        adapter.scaleTextView(quarterlyProfitMarginValue);
        adapter.scaleTextView(quarterlyProfitabilityValue);
        adapter.scaleTextView(quarterlyProfitMarginRatioValue);
        adapter.scaleTextView(quarterlyIncomeRatioValue);
        adapter.scaleTextView(monthIncomeRatioValue);
        adapter.scaleTextView(yearIncomeRatioValue);
        adapter.scaleTextView(returnOnEquityValue);
        // Takes the height from the label's layout params rather than its measured height, which
        // is not known before layout.
        dateValue.setMinHeight(dateLabel.getLayoutParams().height);
        priceEarningRatioValue.setMinHeight(priceEarningRatioLabel.getLayoutParams().height);
        sameTrendPriceEarningRatioValue.setMinHeight(sameTrendPriceEarningRatioLabel.getLayoutParams().height);
        netValueValue.setMinHeight(netValueLabel.getLayoutParams().height);
        priceBookRatioValue.setMinHeight(priceBookRatioLabel.getLayoutParams().height);
        epsValue.setMinHeight(epsLabel.getLayoutParams().height);
        quarterlyProfitMarginValue.setMinHeight(quarterlyProfitMarginLabel.getLayoutParams().height);
        quarterlyProfitabilityValue.setMinHeight(quarterlyProfitabilityLabel.getLayoutParams().height);
        quarterlyProfitMarginRatioValue.setMinHeight(quarterlyProfitMarginRatioLabel.getLayoutParams().height);
        quarterlyIncomeRatioValue.setMinHeight(quarterlyIncomeRatioLabel.getLayoutParams().height);
        monthIncomeRatioValue.setMinHeight(monthIncomeRatioLabel.getLayoutParams().height);
        yearIncomeRatioValue.setMinHeight(yearIncomeRatioLabel.getLayoutParams().height);
        returnOnEquityValue.setMinHeight(returnOnEquityLabel.getLayoutParams().height);

        // Period views get the same scaling and take their minimum height from the label of the
        // same row.
        adapter.scaleTextView(epsYearView);
        adapter.scaleTextView(quarterlyProfitMarginYearView);
        adapter.scaleTextView(quarterlyProfitabilityYearView);
        adapter.scaleTextView(quarterlyProfitMarginRatioYearView);
        adapter.scaleTextView(quarterlyIncomeRatioYearView);
        adapter.scaleTextView(monthIncomeRatioYearView);
        adapter.scaleTextView(yearIncomeRatioYearView);
        epsYearView.setMinHeight(epsLabel.getLayoutParams().height);
        quarterlyProfitMarginYearView.setMinHeight(quarterlyProfitMarginLabel.getLayoutParams().height);
        quarterlyProfitabilityYearView.setMinHeight(quarterlyProfitabilityLabel.getLayoutParams().height);
        quarterlyProfitMarginRatioYearView.setMinHeight(quarterlyProfitMarginRatioLabel.getLayoutParams().height);
        quarterlyIncomeRatioYearView.setMinHeight(quarterlyIncomeRatioLabel.getLayoutParams().height);
        monthIncomeRatioYearView.setMinHeight(monthIncomeRatioLabel.getLayoutParams().height);
        yearIncomeRatioYearView.setMinHeight(yearIncomeRatioLabel.getLayoutParams().height);
    }

    @Override
    public void onFinancialRatiosLoaded(FinancialRatios info) {
        // Only a reply whose serviceId and symbolId match the object made in onQuoteUpdated is
        // shown, so a late reply for an earlier symbol is dropped. A reply that arrives after
        // onQuoteRefresh, which sets stockInfo to null, and before the next onQuoteUpdated is
        // dropped as well.
        if ((stockInfo != null) && (stockInfo.serviceId == info.serviceId) && (stockInfo.symbolId == info.symbolId)) {
            // Logs the stored and incoming ids for each accepted reply.
            RdLog.error("RDTest", "goods_new " + stockInfo.serviceId + " " + info.serviceId + "-->" + symbolId + " " + info.symbolId);
            // The reply replaces the placeholder before fillFinancialData runs, because that
            // method reads stockInfo; it also becomes what a later reply for the same ids is
            // matched against.
            stockInfo = info;
            // Swapping the hint for the table happens on every accepted reply and changes nothing
            // after the first.
            reFinancialHint.setVisibility(View.GONE);
            allLayout.setVisibility(View.VISIBLE);
            fillFinancialData();
        }
    }


    @Override
    public void onDetach() {
        // Dropping the provider stops onQuoteUpdated from requesting data while the fragment is
        // detached.
        super.onDetach();
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // When both the parent fragment and the host context implement SymbolProvider, the context
        // wins because it is checked second; if neither does, listener keeps its previous value.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof SymbolProvider) {
            listener = (SymbolProvider) parentFragment;
        }

        if (context instanceof SymbolProvider) {
            listener = (SymbolProvider) context;
        }
    }
}
