/*
 * Shows an index overview for the fixed service 0x10: price, change and percent, a rounded amount,
 * and an estimated amount that turns to "-" after the last session end. Unless isOtcIndex is true,
 * it also shows the price of a second symbol. onQuoteUpdated picks the main symbol from
 * isOtcIndex, registers it (and the second symbol when not OTC) and draws each once. Later code
 * and ranking updates go to refreshQuote, which dispatches on the symbol id. bindSource must run
 * first, since createPresenter and the TA button read the source and listener it stores.
 */
package app.quote.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;
import app.ui.ids.IntegerIds;
import app.ui.ids.LayoutIds;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.math.BigDecimal;
import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import melreRen.tools.QuoteIconUtil;
import melreRen.ui.component.PriceTextView;

public class WeightedIndexOverviewFragment extends OverviewFragmentBase
{
    private WeightedDataSource dataSource = null;
    private ButtonListener callback = null;

    private TextView priceView;
    private TextView changeView;
    private TextView amountView;
    private TextView estimatedAmountView;
    private TextView secondView;
    private TextView percentView;
    private TextView amountLabel;
    private TextView estimatedAmountLabel;
    private TextView secondLabel;
    private TextView nameView = null;
    private LinearLayout firstRow = null;
    private LinearLayout secondRow = null;
    private LinearLayout firstRowInner = null;
    private Button taButton = null;
    /**
     * Fixed ids: symbolId is overwritten in onQuoteUpdated, while secondSymbolId is registered and
     * drawn only when isOtcIndex is false.
     */
    private byte serviceId = (byte) 0x10;
    private String symbolId = "#001";
    private String secondSymbolId = "WT200";
    /**
     * Calls the listener from bindSource on a TA click, so bindSource must have run before the
     * button is tapped.
     */
    private View.OnClickListener taClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (v.getId() == ViewIds.button_TA)
            {
                callback.onTaClick();
            }
        }
    };

    /**
     * Returns true only when the quote time is later than the last session end; a null quote, null
     * session times or an empty list give false, which keeps the estimate shown. Field 32 is split
     * as hhmmss into minutes with the seconds dropped: 133005 gives 13*60 + 30 = 810, which is
     * compared with the last entry of offsets.
     */
    private boolean isPastSessionEnd(SymbolQuote quote,
                                     SessionTimes times)
    {
        if (null == quote || null == times)
        {
            return false;
        }

        if (0 == times.size)
        {
            return false;
        }

        int quoteTime = (int) quote.getValue(32);
        int lastEndOffset = times.offsets[times.size - 1];
        int quoteTimeOffset = (quoteTime / 10000) * 60 + (quoteTime % 10000) / 100;
        if (quoteTimeOffset > lastEndOffset)
        {
            return true;
        }

        return false;
    }

    /**
     * Updates for other services return at once. The main symbol redraws every main view, the
     * second symbol updates only its own price view, and any other symbol id is ignored.
     */
    private void refreshQuote(byte bServID, String strSymbol_id)
    {
        if (bServID != this.serviceId)
        {
            return;
        }

        if (this.symbolId.equals(strSymbol_id))
        {

            // The weight sum is read on each refresh, so no setup order is needed for the drawable
            // height: a 1920 px tall screen with a sum of 100 gives (int) 230.4 = 230 px.
            int verticalWeightSum = getActivity().getResources()
                                        .getInteger(IntegerIds.mbkui_integer_activity_weight_sum_vertical);
            ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getActivity());
            SymbolQuote quote = this.quoteController.getData(serviceId, symbolId);
            QuoteIconUtil.setQuoteStatusIcon(this.symbolIcon,
                                             this.serviceId,
                                             this.symbolId,
                                             quote,
                                             scaleAdapter.scaleVertical(18.0));
            // Session times feed the past-end check on the estimated amount below.
            SessionTimes st = this.quoteController.getSectionTime(serviceId, symbolId);

            PriceTextView.setQuoteText(this.priceView, quote, 0);

            PriceTextView.applyPriceDrawable(changeView,
                                             quote,
                                             6,
                                             getActivity(),
                                             (int) ((scaleAdapter.getDisplayMetrics()).heightPixels * 12.0 / verticalWeightSum));

            PriceTextView.applyPriceDrawable(percentView,
                                             quote,
                                             7,
                                             getActivity(),
                                             (int) ((scaleAdapter.getDisplayMetrics()).heightPixels * 12.0 / verticalWeightSum));

            // Field 33 over 100, rounded half-up to two decimals: 123456.5 gives 1234.565, then
            // 1234.57, shown as "1234.57(億)". Zero shows "0.0(億)", since there is no dash case
            // here.
            double totalVol = quote.getValue(33);
            double _amountv = BigDecimal.valueOf(totalVol / 100.0)
                                        .setScale(2, BigDecimal.ROUND_HALF_UP) // 小數後幾位 四捨五入
                                        .doubleValue();
            String msg =String.valueOf(_amountv) + "(億)";
            this.amountView.setText(msg);

            //試算量
            double esttotalVol = quote.getValue(159);
            // Field 159 gets the same rounding but no suffix, and is replaced by "-" once
            // isPastSessionEnd is true.
            double _esttotalvv = BigDecimal.valueOf(esttotalVol / 100.0)
                                        .setScale(2, BigDecimal.ROUND_HALF_UP) // 小數後幾位 四捨五入
                                        .doubleValue();
            String esttotalmsg = String.valueOf(_esttotalvv);
            if (isPastSessionEnd(quote, st))
            {
                esttotalmsg = "-";
            }
            this.estimatedAmountView.setText(esttotalmsg);

        }
        else if (strSymbol_id.equals(secondSymbolId))
        {
            // The OTC variant never draws the second symbol, whose view it hides in setupViews.
            if(!isOtcIndex()) {
                SymbolQuote secondquote = this.quoteController.getData(serviceId, this.secondSymbolId);
                PriceTextView.setQuoteText(this.secondView, secondquote, 0);
            }
        }
    }

    /**
     * Sets the symbol and its name from isOtcIndex on each call, so a subclass needs to override
     * only that method. Symbols are registered before the direct refreshes draw whatever the
     * controller already holds.
     */
    protected void onQuoteUpdated()
    {
        if (true == isOtcIndex())
        {
            symbolId = "#026";
            symbolName = "櫃檯指數";
        }
        else
        {
            symbolId = "#001";
            symbolName = "加權指數";
        }

        this.nameView.setText(this.symbolName);
        quoteController.regSymbol(serviceId, symbolId);
        if(!isOtcIndex()) {
            quoteController.regSymbol(serviceId, secondSymbolId);
        }

        refreshQuote(serviceId, symbolId);
        if(!isOtcIndex()) {
            refreshQuote(serviceId, secondSymbolId);
        }
    }

    /**
     * Unregisters the same symbols onQuoteUpdated registered, branching on isOtcIndex again.
     */
    protected void onQuoteDataReady()
    {
        quoteController.unRegSymbol(serviceId, symbolId);
        if(!isOtcIndex()) {
            quoteController.unRegSymbol(serviceId, secondSymbolId);
        }
    }

    /**
     * Reads the bound source, so bindSource must have run before the presenter is created.
     */
    @Override
    protected OrderServiceClient createPresenter()
    {
        return this.dataSource.getOrderService();
    }

    @Override
    protected int getLayoutId()
    {
        return LayoutIds.mbkui_layout_fragment_stock_overview_info_twse;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, View view)
    {
        amountLabel = (TextView) view.findViewById(ViewIds.textView_title_infoview_index1_amount);
        estimatedAmountLabel =(TextView)view.findViewById(ViewIds.textView_title_infoview_index1_est_amount);
        secondLabel = (TextView) view.findViewById(ViewIds.textView_title_infoview_index1_2second);
        priceView = (TextView) view.findViewById(ViewIds.textView_infoview_index1_price);
        changeView = (TextView) view.findViewById(ViewIds.textView_infoview_index1_change);
        amountView = (TextView) view.findViewById(ViewIds.textView_infoview_index1_amount);
        estimatedAmountView = (TextView) view.findViewById(ViewIds.textView_infoview_index1_est_amount);
        secondView = (TextView) view.findViewById(ViewIds.textView_infoview_index1_2second);
        percentView = (TextView) view.findViewById(ViewIds.textView_infoview_index1_percent);
        nameView = (TextView) view.findViewById(ViewIds.textView_name);
        symbolIcon = (ImageView)view.findViewById(ViewIds.ImageView_icon);
        firstRowInner = (LinearLayout) view.findViewById(ViewIds.linearLayout2_1_1);
        firstRow = (LinearLayout) view.findViewById(ViewIds.linearLayout2_1);
        secondRow = (LinearLayout)view.findViewById(ViewIds.linearLayout2_2);

        // The OTC variant hides the second-symbol label and value, since it never registers that
        // symbol.
        if (true == isOtcIndex())
        {
            secondLabel.setVisibility(View.GONE);
            secondView.setVisibility(View.GONE);
        }

        taButton = (Button) view.findViewById(ViewIds.button_TA);
    }

    @Override
    protected void setupFragmentViews(FragmentManager fm, View fragmentParent)
    {

    }

    @Override
    protected void bindViews(View layoutView)
    {
        taButton.setOnClickListener(taClickListener);
    }

    @Override
    protected void setupHeader(View layoutView, ScaleAdapter scaleAdapter)
    {
        scaleAdapter.scaleTextView(amountLabel);
        scaleAdapter.scaleTextView(estimatedAmountLabel);
        scaleAdapter.scaleTextView(secondLabel);
        scaleAdapter.scaleTextView(priceView);
        scaleAdapter.scaleTextView(changeView);
        scaleAdapter.scaleTextView(amountView);
        scaleAdapter.scaleTextView(estimatedAmountView);
        scaleAdapter.scaleTextView(secondView);
        scaleAdapter.scaleTextView(percentView);
        scaleAdapter.scaleTextView(nameView);
        scaleAdapter.applyScale(firstRowInner);
        scaleAdapter.applyScale(firstRow);
        scaleAdapter.applyScale(secondRow);
        scaleAdapter.scaleButton(taButton);
    }

    /**
     * Overridden to true by the OTC subclass, which switches the main symbol to #026 and drops the
     * second symbol.
     */
    protected boolean isOtcIndex()
    {
        return false;
    }

    public void bindSource(WeightedDataSource source, ButtonListener callback)
    {
        this.dataSource = source;
        this.callback = callback;
    }

    @Override
    public void onCodesUpdate(byte bServID, String strSymbol, ArrayList<Integer> indices)
    {
        this.refreshQuote(bServID, strSymbol);
    }

    @Override
    public void onRankingUpdate(byte bServID, String strSymbol, ArrayList<Integer> indices)
    {
        this.refreshQuote(bServID, strSymbol);
    }

    /**
     * Only the order service is needed, since the symbols come from the fixed fields.
     */
    public interface WeightedDataSource
    {
        public OrderServiceClient getOrderService();
    }

    public interface ButtonListener
    {
        void onTaClick();
    }
}
