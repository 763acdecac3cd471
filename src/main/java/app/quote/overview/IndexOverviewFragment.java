/*
 * Shows a one-symbol index overview: price, change, percent, volume, amount and a name line, plus
 * a TA button. bindSource must come first, since createPresenter and onQuoteUpdated read the data
 * source it stores. onQuoteUpdated copies the service and symbol ids from the source's symbol
 * object, registers them with the quote controller and draws once. Later code and ranking updates
 * reach refreshQuote, which drops any update for another symbol. setupViews fills the view fields,
 * setupHeader scales them and records the weight sum refreshQuote divides by, and onQuoteDataReady
 * unregisters the symbol.
 */
package app.quote.overview;

import android.text.TextUtils;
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

import com.midero.aBkManager.MarketUtil;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.LoginAuth.AuthStatus;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.math.BigDecimal;
import java.util.ArrayList;

import jaltaNo.OrderServiceClient;
import melreRen.tools.MarketCoolingHelper;
import melreRen.tools.QuoteIconUtil;
import melreRen.tools.TextFitHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.e.TradeColors;

public class IndexOverviewFragment extends OverviewFragmentBase
{
    private TextView priceView;
    private TextView changeView;
    private TextView volumeView;
    private TextView amountView;
    private TextView percentView;
    private TextView totalAmountView;
    private TextView totalVolumeView;
    private TextView nameView = null;
    private LinearLayout firstRow = null;
    private LinearLayout secondRow = null;
    private LinearLayout firstRowInner = null;
    private Button taButton = null;
    private IndexDataSource dataSource = null;
    private TaClickListener clickListener = null;
    /**
     * Read from resources in setupHeader; refreshQuote divides the screen height by it, so
     * setupHeader must run before the first refresh.
     */
    private int verticalWeightSum;
    /**
     * serviceId and symbolId are copied from the data source in onQuoteUpdated and name the one
     * symbol this fragment registers, draws and unregisters; symbolId stays null until then.
     */
    private byte serviceId = 0;
    private String symbolId = null;
    /**
     * Forwards only clicks on the TA button, and only when bindSource supplied a listener.
     */
    private View.OnClickListener taClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (v.getId() == ViewIds.button_TA && clickListener != null)
            {
                clickListener.onTaClick();
            }
        }
    };

    /**
     * Does nothing until bindSource has given a source whose symbol object is non-null; otherwise
     * the ids stay unset and nothing is registered.
     */
    protected void onQuoteUpdated()
    {
        if (null == this.dataSource)
        {
            return;
        }

        if (null == this.dataSource.getSymbolObj())
        {
            return;
        }
        this.serviceId = this.dataSource.getSymbolObj().getServiceId();
        this.symbolId = this.dataSource.getSymbolObj().getSymbolId();
        this.symbolName = this.dataSource.getSymbolObj().getSymbolName();
        this.nameView.setText(this.symbolName);
        // Registers the symbol with the controller first, then draws whatever data the controller
        // already holds for it.
        this.quoteController.regSymbol(serviceId, symbolId);
        refreshQuote(serviceId, symbolId);
    }

    /**
     * Unregisters only once onQuoteUpdated has set a symbol id, so a fragment that never
     * registered does not unregister.
     */
    protected void onQuoteDataReady()
    {
        if (this.symbolId != null)
        {
            this.quoteController.unRegSymbol(serviceId, symbolId);
        }
    }

    /**
     * Reads the order service from the bound source, so bindSource must have run before the
     * presenter is created.
     */
    @Override
    protected OrderServiceClient createPresenter()
    {
        return this.dataSource.getOrderService();
    }

    @Override
    protected int getLayoutId()
    {
        return LayoutIds.mbkui_layout_fragment_stock_overview_info_index;
    }

    /**
     * Looks up every view this fragment writes; the icon goes into the inherited symbolIcon field.
     */
    @Override
    protected void setupViews(LayoutInflater inflater, View layoutView)
    {
        this.totalAmountView = (TextView) layoutView.findViewById(ViewIds.textView_title_index1_total_amount);
        this.totalVolumeView = (TextView) layoutView.findViewById(ViewIds.textView_title_index1_total_vol);
        this.priceView = (TextView) layoutView.findViewById(ViewIds.textView_infoview_index1_price);
        this.changeView = (TextView) layoutView.findViewById(ViewIds.textView_infoview_index1_change);
        this.volumeView = (TextView) layoutView.findViewById(ViewIds.textView_infoview_index1_total_vol);
        this.amountView = (TextView) layoutView.findViewById(ViewIds.textView_infoview_index1_total_amount);
        this.percentView = (TextView) layoutView.findViewById(ViewIds.textView_infoview_index1_percent);
        this.nameView = (TextView) layoutView.findViewById(ViewIds.textView_name);
        this.firstRowInner = (LinearLayout) layoutView.findViewById(ViewIds.linearLayout2_1_1);
        this.firstRow = (LinearLayout) layoutView.findViewById(ViewIds.linearLayout2_1);
        this.secondRow = (LinearLayout) layoutView.findViewById(ViewIds.linearLayout2_2);
        this.taButton = (Button) layoutView.findViewById(ViewIds.button_TA);
        this.symbolIcon = (ImageView) layoutView.findViewById(ViewIds.ImageView_icon);
    }

    @Override
    protected void setupFragmentViews(FragmentManager fm, View fragmentParent)
    {

    }

    @Override
    protected void bindViews(View layoutView)
    {
        this.taButton.setOnClickListener(this.taClickListener);
    }

    /**
     * The weight sum is stored here because refreshQuote later uses it to size the change and
     * percent drawables.
     */
    @Override
    protected void setupHeader(View layoutView, ScaleAdapter adapter)
    {
        this.verticalWeightSum = getActivity().getResources()
                                     .getInteger(IntegerIds.mbkui_integer_activity_weight_sum_vertical);
        adapter.scaleTextView(this.totalAmountView);
        adapter.scaleTextView(this.totalVolumeView);
        adapter.scaleTextView(this.priceView);
        adapter.scaleTextView(this.changeView);
        adapter.scaleTextView(this.volumeView);
        adapter.scaleTextView(this.amountView);
        adapter.scaleTextView(this.percentView);
        adapter.scaleTextView(this.nameView);
        adapter.applyScale(this.firstRowInner);
        adapter.applyScale(this.firstRow);
        adapter.applyScale(this.secondRow);
        adapter.scaleButton(this.taButton);
    }

    /**
     * Redraws all quote views from the controller's current data for the registered symbol;
     * updates for any other service or symbol are ignored.
     */
    public void refreshQuote(byte bServID, String strSymbol_id)
    {
        if (this.serviceId != bServID || !this.symbolId.equals(strSymbol_id))
        {
            return;
        }

        ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getActivity());
        SymbolQuote quote = this.quoteController.getData(serviceId, symbolId);

        QuoteIconUtil.setQuoteStatusIcon(symbolIcon, serviceId, symbolId, quote, scaleAdapter.scaleVertical(18.0));

        PriceTextView.setQuoteText(this.priceView, quote, 0);
        // The cooling helper is built from the same quote and marks the price view after its text
        // has been set.
        MarketCoolingHelper coolingHelper = new MarketCoolingHelper(quote);
        coolingHelper.markCooling(this.priceView);

        // Drawable height is screen height times 12 over the weight sum: a 1920 px tall screen
        // with a sum of 100 gives (int) 230.4 = 230 px. Field 6 goes to the change view, field 7
        // to the percent view.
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

        // Fits the price text into a width scaled from 130, passing 30 and 18 as the size bounds.
        TextFitHelper.fitTextSize(scaleAdapter, this.priceView, scaleAdapter.scaleHorizontal(130.0), 30d, 18d);

        VolumeTextFormatter.setVolumeText(this.volumeView, quote.formatField(1));

        // Field 33 is divided by 100 and cut, not rounded, to two decimals: 123456.789 becomes
        // 1234.56789, then 1234.56, shown as "1234.56(億)". Any result of 0 shows "-", so a raw 0.5
        // (0.005, cut to 0.00) also shows "-".
        double _amountv = BigDecimal.valueOf(quote.getValue(33) / 100.0)
                                    .setScale(2, BigDecimal.ROUND_DOWN) // 小數後兩位 無條件捨去
                                    .doubleValue();

        if(_amountv != 0){
            this.amountView.setText(String.valueOf(_amountv) + "(億)");
        }else{
            this.amountView.setText("-");
        }


        // The name is rebuilt on each refresh from display field 47, replacing the name copied
        // from the symbol object.
        this.symbolName = quote.getDisplayValue(47);
        // Service 22 also gets the off-white name color.
        if (22 == serviceId)
        {
            this.nameView.setTextColor(TradeColors.OFF_WHITE);
        }
        // For special-type services a status text is appended. Ids starting with "#" use the
        // display name as the base, and other ids use the raw symbol id. An empty status shows the
        // base alone.
        if (MarketUtil.isSpecialType(serviceId))
        {
            String statusText = AuthStatus.getStatusText(serviceId, symbolId, quote);

            String statusName = "";
            if(symbolId.startsWith("#"))
            {
                statusName = TextUtils.isEmpty(statusText) ? symbolName : String
                    .format("%s%s", symbolName, statusText);
            }
            else
            {
                statusName = TextUtils.isEmpty(statusText) ? symbolId : String
                    .format("%s%s", symbolId, statusText);
            }

            this.nameView.setText(statusName);
        }
        else
        {
            this.nameView.setText(symbolName);
        }

        // Name width is 80% of the horizontal scale of the weight sum, with 18 and 10 as the size
        // bounds.
        TextFitHelper.fitTextSize(scaleAdapter,
                                  this.nameView,
                                  (int) (scaleAdapter.scaleHorizontal(verticalWeightSum) * 0.8),
                                  18d,
                                  10d);
    }

    /**
     * Must run before the presenter is created and before onQuoteUpdated; a later call replaces
     * both the source and the listener.
     */
    public void bindSource(IndexDataSource source, TaClickListener clickListener)
    {
        this.dataSource = source;
        this.clickListener = clickListener;
    }

    /**
     * Code and ranking updates take the same path; refreshQuote does the symbol filtering.
     */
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
     * Supplies the order service used as presenter and the symbol object whose ids and name the
     * fragment registers and shows.
     */
    public interface IndexDataSource
    {

        public OrderServiceClient getOrderService();

        public SymbolObj getSymbolObj();
    }

    public interface TaClickListener
    {
        void onTaClick();
    }


}
