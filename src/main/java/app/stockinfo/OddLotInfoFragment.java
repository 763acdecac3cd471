/*
 * Shows a symbol's odd-lot quote, read under service 17, next to its quote from the host's own
 * service, and places buy or sell orders from two buttons. onQuoteUpdated registers both quotes
 * with quoteController, builds a TradeStatusHelper for each and draws them once. After that, quote
 * callbacks go through refreshByEvent, which redraws the side whose service id matches and then
 * both spreads. Each spread is the secondary last price minus either the primary field 0 price or
 * the primary field 83 price. The button captions carry the order prices, and the click handler
 * reads a caption back to choose a market or limit order; onQuoteRefresh undoes every registration
 * and clears the symbol.
 */
package app.stockinfo;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.parser.PacketDecoder;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.res.IdResources;
import app.res.IntegerRes;
import app.res.LayoutRes;
import app.res.ids.StringIds;

import app.event.base.ScaleAdapter;
import app.quote.overview.OverviewFragmentBase;

import app.log.RdLog;

import numeric.NumberParser;

import java.util.ArrayList;
import java.util.Locale;

import torbeVex.object.BaseOrderChecker;

import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.TradeStatusHelper;
import melreRen.tools.TextFitHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;

import renvaTra.e.TradeColors;

public class OddLotInfoFragment extends OverviewFragmentBase
{
    /**
     * Supplies what the fragment can't build itself: the symbol to show, the order service handed
     * out by createPresenter, a readiness flag that gates the red name colour, and the factory for
     * the checker each order click runs through. createPresenter dereferences host without a null
     * check, so setHost has to run before it.
     */
    public interface Host
    {
        SymbolObj getSymbolObj();
        jaltaNo.OrderServiceClient getOrderService();
        boolean isReady();
        BaseOrderChecker createOrderChecker(QuoteRequestQueue quoteController, jaltaNo.TradeSession tradeSession);
    }

    private TextView symbolNameView = null;
    private TextView priceView = null;
    private Button   buyButton = null;
    private Button sellButton = null;
	private TextView fluctuationView = null;
    private TextView changePercentView = null;
    private TextView singleVolValueView = null;
    private TextView totalVolValueView = null;
    private View stockLastPriceView = null;
    private TextView stockLastPriceTitle = null;
    private TextView stockLastPriceTime = null;
    private TextView stockLastPriceValue = null;
    private View stockSingleVolView = null;
    private TextView stockSingleVolTitle = null;
    private TextView stockSingleVolValue = null;
    private View oddLotLastPriceView = null;
    private TextView oddLotPriceTitle = null;
    private TextView oddLotPriceTime = null;
    private TextView oddLotPriceValue = null;
    private View oddLotSingleVolView = null;
    private TextView oddLotSingleVolTitle = null;
    private TextView oddLotSingleVolValue = null;
    private View oddLotSpreadView = null;
    private TextView oddLotSpreadValue = null;
    private View oddLotSpreadColorView = null;
    private View simMatchLastPriceView = null;
    private TextView simMatchPriceTitle = null;
    private TextView simMatchPriceTime = null;
    private TextView simMatchPriceValue = null;
    private View simMatchSingleVolView = null;
    private TextView simMatchSingleVolTitle = null;
    private TextView simMatchSingleVolValue = null;
    private View simMatchSpreadView = null;
    private TextView simMatchSpreadValue = null;
    private View simMatchSpreadColorView = null;

    /**
     * Stays null until setHost; onQuoteUpdated returns early while it is null.
     */
    private Host host = null;
    /**
     * Copied from the host in onQuoteUpdated and reset to 0 and "" by onQuoteRefresh; events are
     * matched against these two values.
     */
    private byte serviceId = 0;
	private String symbolId = null;
    /**
     * Category record code registered under service 16 by onSymbolEvent, kept so onQuoteRefresh
     * can unregister it.
     */
    private String pendingRecordId = null;
	/**
	 * Service-16 tag registered by onSymbolEvent, kept for unregistering in onQuoteRefresh.
	 */
	private String marketTag = null;
    /**
     * Quote from the host's service; primaryQuote below is the service-17 quote.
     */
    private SymbolQuote secondaryQuote = null;
    private SymbolQuote primaryQuote = null;
	/**
	 * Built in onQuoteUpdated; isHighlighted on each decides which quote fields the refreshes
	 * show.
	 */
	private TradeStatusHelper secondaryChecker = null;
    private TradeStatusHelper primaryChecker = null;
    private ScaleAdapter scaler = null;
    /**
     * Vertical weight sum read in setupHeader, used as the divisor for the price drawable size.
     */
    private int weightSum = 0;
    private View.OnClickListener orderClickListener = new View.OnClickListener()
    {
        // Builds a fresh checker on every click and hands it the order. The consult code is 999
        // for a market order and otherwise 12 for buy or 14 for sell, the same field indices
        // setOrderButtonText formats into the buy and sell captions. Symbol id, name and
        // secondaryName are the same on both sides; only the consult code and the buy/sell type
        // differ. The leading 17 is the service id of the primary quote.
        private void placeOrder(boolean isSell, boolean isMarket)
        {
            BaseOrderChecker checker = host.createOrderChecker(quoteController, orderServiceInterface);
            // Without a checker the click is logged and dropped; no order is placed.
            if (checker == null)
            {
                RdLog.error("RDLOG", "[SIF][onClick_Order]orderChecker NULL!");
                return;
            }
            String stockSymbolId;
            String stockName;
            String oddSymbolId;
            int orderConsult;
            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType;
            if (true == isSell)
            {
                stockSymbolId = symbolId;
                if (true == isMarket)
                {
                    stockName = symbolName;
                    oddSymbolId = secondaryName;
                    orderConsult = 999;
                }
                else
                {
	                stockName   = symbolName;
                    oddSymbolId = secondaryName;
                    orderConsult = 14;
                }
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            }
            else
            {
                stockSymbolId = symbolId;
                if (true == isMarket)
                {
                    stockName   = symbolName;
                    oddSymbolId = secondaryName;
                    orderConsult = 999;
                }
                else
                {
                    stockName   = symbolName;
                    oddSymbolId = secondaryName;
                    orderConsult = 12;
                }
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            }
            checker.checkOrder((byte) 17, stockSymbolId, stockName, oddSymbolId, orderConsult, bsType);
        }

        // Market versus limit comes from the caption, not from quote data: setOrderButtonText
        // leaves "市價" in a caption only when the formatted price field is exactly that text. A
        // click on any other view, including the root layout that shares this listener, matches
        // neither id and does nothing.
        @Override
        public void onClick(View view)
        {
            if (view.getId() == IdResources.btn_order_buy)
            {
                if (buyButton.getText().toString().contains("市價"))
                {
                    placeOrder(false, true);
                }
                else
                {
                    placeOrder(false, false);
                }
            }
            else if (view.getId() == IdResources.btn_order_sell)
            {
                if (sellButton.getText().toString().contains("市價"))
                {
                    placeOrder(true, true);
                }
                else
                {
                    placeOrder(true, false);
                }
            }
        }
    };

    /**
     * Ignores events for other symbols and redraws through refreshByEvent. When the event comes
     * from service 16 it also subscribes two extra service-16 symbols: the category record found
     * from secondaryQuote field 50 and a tag chosen by that record's kind. With no record for the
     * category nothing extra is registered.
     */
    private void onSymbolEvent(byte serviceId, String symbolId)
    {
        if (this.symbolId.equals(symbolId) == false)
        {
            return;
        }
	    refreshByEvent(serviceId);
	    if (16 == serviceId)
	    {
            int iCategoryID = (int) secondaryQuote.getValue(50);

            RdLog.debug("RDTest", this.symbolId + " iCategoryID=" + iCategoryID);
            String recordId = null;
            boolean bIsTAIEX = false;
            renvaTra.category.CategoryItem recordInfo = quoteController.getNewsItem(iCategoryID);
            if (recordInfo != null)
            {
	            recordId = recordInfo.code;
                // Stored even when the code is null; onQuoteRefresh checks for null before
                // unregistering.
                pendingRecordId = recordId;
	            if (recordId != null)
	            {
                    quoteController.regSymbol((byte) 16, recordId);
	            }

	            // Kind 1 selects "#001" and every other kind "#026"; either tag is registered
	            // under service 16.
	            bIsTAIEX = recordInfo.kind == 1;

	            if (bIsTAIEX)
	            {
                    marketTag = "#001";
	            }
	            else
	            {
		            marketTag = "#026";
	            }
                quoteController.regSymbol((byte) 16, marketTag);
            }
	    }
    }

    /**
     * Service 17 feeds the primary (odd-lot) quote and the host symbol's service the secondary
     * one; the spreads are recomputed after every event because either side can change them.
     */
    private void refreshByEvent(byte serviceId)
    {
        if (serviceId == 17)
        {
            refreshPrimaryQuote();
        }
        else if (serviceId == this.serviceId)
        {
            refreshSecondaryQuote();
        }
        refreshSpreads();
    }

    /**
     * Redraws the header (name, price, change, volumes, order buttons) and the two odd-lot detail
     * rows from primaryQuote, and returns at once while it is null, as after onQuoteRefresh. Needs
     * scaler and weightSum from setupHeader and primaryChecker from onQuoteUpdated.
     */
    private void refreshPrimaryQuote()
    {
        if (this.primaryQuote == null)
        {
            return ;
        }

	    // Usable width is the screen width less a scaled 10-unit margin; the name is fitted to 25%
	    // of it and the price to 28.5%. On a 1080-pixel screen where scaleHorizontal(10) gives 30,
	    // width is 1050, so the name gets 262 and the price 299 pixels.
	    int width = scaler.getDisplayMetrics().widthPixels - scaler.scaleHorizontal(10);

		String stockName = primaryQuote.getDisplayValue(47);
		// Field 47 replaces symbolName only when non-empty, so an empty field keeps the host's
		// name.
		if (stockName != null && ! stockName.isEmpty())
		{
            this.symbolName = stockName;
		}
        // The odd-lot suffix goes on the shown name only; symbolName keeps the plain name.
        stockName = this.symbolName + "\n(零)";
		// Market types 16 and 17 also get the symbol id appended straight after the suffix, so
		// "ABC" with id "1234" shows "ABC\n(零)1234". The name turns red only when the quote
		// reports no-trade and the host is ready.
		if (16 == primaryQuote.getMarketType() || 17 == primaryQuote.getMarketType())
		{
			if (primaryQuote.isNoTradeVisible())
			{
				if (this.host != null && true == this.host.isReady())
				{
					this.symbolNameView.setTextColor(TradeColors.RED);
				}

			}
			stockName += symbolId;
		}
        this.symbolNameView.setText(stockName);
        TextFitHelper.fitTextSize(this.scaler,symbolNameView, (int)(0.25*width),13,8);
        primaryChecker.applyBackground(symbolNameView);

        // When the checker is highlighted and field 83 is non-zero, the header shows field 83 with
        // changes from 116 and 117; otherwise field 0 with 6 and 7. The drawable size is
        // 10/weightSum of the screen height, so 1920 pixels with weightSum 100 gives 192.
        if (primaryChecker.isHighlighted() && 0. != primaryQuote.getValue(83))
        {
            PriceTextView.setQuoteText(this.priceView, primaryQuote, 83);
            PriceTextView.applyPriceDrawable(this.fluctuationView, primaryQuote, 116, getActivity(), (int)(10.*this.scaler.getDisplayMetrics().heightPixels/weightSum));
            PriceTextView.applyPriceDrawable(this.changePercentView, primaryQuote, 117, getActivity(), (int)(10.*this.scaler.getDisplayMetrics().heightPixels/weightSum));
        }
        else
        {
            PriceTextView.setQuoteText(priceView, primaryQuote, 0);
            PriceTextView.applyPriceDrawable(this.fluctuationView, primaryQuote, 6, getActivity(), (int)(10.*this.scaler.getDisplayMetrics().heightPixels/weightSum));
            PriceTextView.applyPriceDrawable(this.changePercentView,primaryQuote, 7, getActivity(), (int)(10.*this.scaler.getDisplayMetrics().heightPixels/weightSum));
        }
        // Long change text gets the smaller size: "+12.50" has 6 characters and drops to 12, while
        // "+1.50" stays at 13. The percent view takes the same size so the two match before the
        // fit below.
        if (this.fluctuationView.length() >= 6)
        {
            this.scaler.setTextViewSize(12,this.fluctuationView);
            scaler.setTextViewSize(12, this.changePercentView);
        }
        else
        {
            this.scaler.setTextViewSize(13, this.fluctuationView);
            scaler.setTextViewSize(13, this.changePercentView);
        }
        TextFitHelper.fitTextSize(this.scaler, this.changePercentView,scaler.scaleHorizontal(47),14,10);
        TextFitHelper.fitTextSize(this.scaler, this.priceView,(int)(0.285*width),26,10);
	    // Same highlight switch for the single volume: field 84 in cyan, otherwise field 148
	    // coloured by the level in field 40. The int cast drops any fractional part.
	    if (primaryChecker.isHighlighted() && 0. != primaryQuote.getValue(84))
	    {
		    this.singleVolValueView.setTextColor(TradeColors.CYAN);
		    int singleValue = (int) primaryQuote.getValue(84);
		    VolumeTextFormatter.setVolumeText(singleVolValueView, String.valueOf(singleValue));
        }
        else
	    {
		    this.singleVolValueView.setTextColor(TradeColors.colorForLevel((int) primaryQuote.getValue(40)));
		    int singleValue = (int) primaryQuote.getValue(148);
		    VolumeTextFormatter.setVolumeText(singleVolValueView, String.valueOf(singleValue));
        }
        TextFitHelper.fitTextSize(this.scaler, this.singleVolValueView, this.singleVolValueView.getLayoutParams().width,13,10);
        // 整股[零股]
        if (primaryQuote.getMarketType() == 17)
        {
            int tmp = (int) primaryQuote.getValue(147);
            VolumeTextFormatter.setVolumeText(totalVolValueView,String.valueOf(tmp));
        }
        else
        {
            int tmp = (int) primaryQuote.getValue(1);
            VolumeTextFormatter.setVolumeText(totalVolValueView,String.valueOf(tmp));
        }
	    // 零股[整股]
	    if (primaryQuote.getMarketType() == 17)
        {
            setOrderButtonText(buyButton, 12,"零股買進\n");
            setOrderButtonText(sellButton,14,"零股賣出\n");
        }
        else
        {
            setOrderButtonText(buyButton, 12,"買進\n");
            setOrderButtonText(sellButton,14,"賣出\n");
        }
        // The two detail rows show both price sources whatever the highlight state: field 0 with
        // time 32 and volume 148, and field 83 with time 149 and volume 84.
        oddLotPriceTime.setText(primaryQuote.formatField(32));
        simMatchPriceTime.setText(primaryQuote.formatField(149));

        PriceTextView.setQuoteText(oddLotPriceValue, primaryQuote, 0);
        PriceTextView.setQuoteText(simMatchPriceValue, primaryQuote, 83);

        oddLotSingleVolValue.setTextColor(TradeColors.colorForLevel( (int) primaryQuote.getValue(40)));
        int singleValue = (int) primaryQuote.getValue(148);
        VolumeTextFormatter.setVolumeText(oddLotSingleVolValue, String.valueOf(singleValue));

        simMatchSingleVolValue.setTextColor(TradeColors.CYAN);
        singleValue = (int) primaryQuote.getValue(84);
        VolumeTextFormatter.setVolumeText(simMatchSingleVolValue, String.valueOf(singleValue));
    }

    /**
     * Refreshes secondaryName, which placeOrder reads, and the stock last-price row from
     * secondaryQuote: price field 0, time field 32 and the single volume. A highlighted quote with
     * non-zero field 84 shows that volume in cyan with "#" put before the formatter's text;
     * otherwise it shows field 2 coloured by the level in field 40.
     */
    private void refreshSecondaryQuote()
    {
        if (secondaryQuote != null) {
            this.secondaryName = secondaryQuote.getDisplayValue(118);
        }

        PriceTextView.setQuoteText(stockLastPriceValue, secondaryQuote, 0);

		stockLastPriceTime.setText(secondaryQuote.formatField(32));
		if (secondaryChecker.isHighlighted() && 0. != secondaryQuote.getValue(84))
        {
            stockSingleVolValue.setTextColor(TradeColors.CYAN);
            int singleValue = (int) secondaryQuote.getValue(84);
            VolumeTextFormatter.setVolumeText(stockSingleVolValue, String.valueOf(singleValue));
            String m = stockSingleVolValue.getText().toString();
            stockSingleVolValue.setText("#" + m);
        }
        else
        {
            stockSingleVolValue.setTextColor(TradeColors.colorForLevel((int)secondaryQuote.getValue(40)));
            int singleValue = (int) secondaryQuote.getValue(2);
            VolumeTextFormatter.setVolumeText(stockSingleVolValue, String.valueOf(singleValue));
        }
    }

    /**
     * Called once from setupViews; the titles come from string resources and don't change with
     * quotes.
     */
    private void bindTitles()
    {
        stockLastPriceTitle.setText(getString(StringIds.mbkui_string_fragment_odd_lot_detail_stock_last_price_title));
        stockSingleVolTitle.setText(getString(StringIds.mbkui_string_fragment_odd_lot_detail_stock_single_vol_title));
        oddLotPriceTitle.setText(getString(StringIds.mbkui_string_fragment_odd_lot_detail_odd_lot_last_price_title));
        oddLotSingleVolTitle.setText(getString(StringIds.mbkui_string_fragment_odd_lot_detail_odd_lot_single_vol_title));
        simMatchPriceTitle.setText(getString(StringIds.mbkui_string_fragment_odd_lot_detail_odd_lot_sim_match_last_price_title));
        simMatchSingleVolTitle.setText(getString(StringIds.mbkui_string_fragment_odd_lot_detail_odd_lot_sim_match_single_vol_title));
    }

    /**
     * Writes stockPrice minus the other price, red when positive, green when negative and amber
     * when equal. If either price reads "-", the row gets the no-data string in light gray.
     * Decimal places come from secondaryQuote field 36 through PacketDecoder.toCategory, with 2
     * used when that is negative. "101.5" and "100" with 2 decimals give "1.50" in red. The same
     * colour fills the swatch view.
     */
    private void bindSpread(TextView spreadValueView, View spreadColorView, String stockPrice, String oddLotPrice)
    {
        String spread = "-";
        int color = TradeColors.LIGHT_GRAY;
        if (stockPrice.equals("-") == false && oddLotPrice.equals("-") == false)
        {
            double fSpread = NumberParser.parseDouble(stockPrice) - NumberParser.parseDouble(oddLotPrice);
            if (fSpread > 0.)
            {
                color = TradeColors.RED;
            }
            else if (fSpread < 0.)
            {
                color = TradeColors.GREEN;
            }
            else
            {
                color = TradeColors.AMBER;
            }
            // Reads secondaryQuote without a null check; refreshSpreads only calls this when both
            // quotes exist.
            byte decimals = PacketDecoder.toCategory((byte) this.secondaryQuote.getValue(36));
            if (decimals < 0)
            {
                decimals = 2;
            }
            String stockPriceDecimals = "%." + decimals + "f";

            // Formatting with the default locale means the decimal separator follows the device, a
            // comma in many locales.
            spread = String.format(Locale.getDefault(), stockPriceDecimals, fSpread);
        }
        else
        {
            spread = getString(StringIds.mbkui_string_nodata_dash);
        }
        spreadValueView.setText(spread);
        spreadValueView.setTextColor(color);
        spreadColorView.setBackgroundColor(color);
    }

    /**
     * The caption is the title line followed by primaryQuote's formatted field idx, and
     * orderTitleLen, the index where the price starts, splits the two. For "買進\n" and "100.5" the
     * content is "買進\n100.5" and orderTitleLen is 3.
     */
    private void setOrderButtonText(Button orderButton, int idx, String orderTitle)
    {
        String order_price = primaryQuote.formatField(idx);
        String  format = String.format("%s%s",orderTitle,order_price);
        SpannableString content = new SpannableString(format);

        //设置部分字體大小
        int orderTitleLen = format.indexOf(order_price);
        // A market caption keeps its size and only colours the price part, using comparePriceTo
        // for this field mapped through colorForFlag.
        if (order_price.equals("市價"))
        {
            int color = primaryQuote.comparePriceTo(idx);
            int orderPriceColor = TradeColors.colorForFlag(color);

            content.setSpan(new ForegroundColorSpan(orderPriceColor), orderTitleLen, orderTitleLen + order_price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else
        {
            // The bare price is set first so fitTextSize sizes the button from the price text
            // alone, within 90% of its width and between 10 and 8. The title then gets an absolute
            // scaled size of 10 through a span, and the spanned caption replaces the bare price.
            orderButton.setText(order_price);
            TextFitHelper.fitTextSize(this.scaler, orderButton, (int)(0.9*orderButton.getWidth()),10,8);
            int textSize = scaler.scaleText(10);
            content.setSpan(new AbsoluteSizeSpan(textSize, false), 0, orderTitleLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        orderButton.setText(content);
    }

    /**
     * Both spreads use the secondary field 0 price as the minuend. The method returns without
     * touching the rows while either quote is missing, as on the first service-17 refresh in
     * onQuoteUpdated, before secondaryQuote is assigned.
     */
    private void refreshSpreads()
    {
        if (this.primaryQuote == null || this.secondaryQuote == null)
        {
            return ;
        }

        String stockPrice = this.secondaryQuote.formatField(0);
        String oddLotPrice = this.primaryQuote.formatField(0);
        bindSpread(this.oddLotSpreadValue, this.oddLotSpreadColorView, stockPrice, oddLotPrice);
        String simMatchPrice = this.primaryQuote.formatField(83);
        bindSpread(this.simMatchSpreadValue, this.simMatchSpreadColorView, stockPrice, simMatchPrice);
    }

    @Override
    protected int getLayoutId()
    {
        return LayoutRes.mbkui_layout_fragment_odd_lot_info;
    }

    /**
     * Each detail row reuses the same child ids, such as tv_price_title and tv_spread_value, so
     * children are looked up inside their own row container. A lookup on the root would return
     * only the first match.
     */
    @Override
    protected void setupViews(LayoutInflater inflater, View view)
    {
        this.symbolNameView = (TextView) view.findViewById(IdResources.tv_symbol_name);
        this.priceView = (TextView) view.findViewById(IdResources.tv_price);
        this.buyButton = (Button) view.findViewById(IdResources.btn_order_buy);
        this.sellButton = (Button) view.findViewById(IdResources.btn_order_sell);
        this.fluctuationView = (TextView) view.findViewById(IdResources.tv_fluctuation);
        this.changePercentView = (TextView) view.findViewById(IdResources.tv_change_percent);
        this.singleVolValueView = (TextView) view.findViewById(IdResources.tv_single_vol_value);
        this.totalVolValueView = (TextView) view.findViewById(IdResources.tv_total_vol_value);

        this.stockLastPriceView = view.findViewById(IdResources.view_stock_last_price);
        this.stockLastPriceTitle = (TextView) this.stockLastPriceView.findViewById(IdResources.tv_price_title);
        this.stockLastPriceTime = (TextView) this.stockLastPriceView.findViewById(IdResources.tv_price_time);
        this.stockLastPriceValue = (TextView) this.stockLastPriceView.findViewById(IdResources.tv_price_value);

        this.stockSingleVolView = view.findViewById(IdResources.view_stock_single_vol);
        this.stockSingleVolTitle = (TextView) this.stockSingleVolView.findViewById(IdResources.tv_single_vol_title);
        this.stockSingleVolValue = (TextView) this.stockSingleVolView.findViewById(IdResources.tv_single_vol_value);

        this.oddLotLastPriceView = view.findViewById(IdResources.view_odd_lot_last_price);
        this.oddLotPriceTitle = (TextView) this.oddLotLastPriceView.findViewById(IdResources.tv_price_title);
        this.oddLotPriceTime = (TextView) this.oddLotLastPriceView.findViewById(IdResources.tv_price_time);
        this.oddLotPriceValue = (TextView) this.oddLotLastPriceView.findViewById(IdResources.tv_price_value);

        this.oddLotSingleVolView = view.findViewById(IdResources.view_odd_lot_single_vol);
        this.oddLotSingleVolTitle = (TextView) this.oddLotSingleVolView.findViewById(IdResources.tv_single_vol_title);
        this.oddLotSingleVolValue = (TextView) this.oddLotSingleVolView.findViewById(IdResources.tv_single_vol_value);

        this.oddLotSpreadView = view.findViewById(IdResources.view_odd_lot_spread);
        this.oddLotSpreadValue = (TextView) this.oddLotSpreadView.findViewById(IdResources.tv_spread_value);
        this.oddLotSpreadColorView = this.oddLotSpreadView.findViewById(IdResources.view_spread_color);


        this.simMatchLastPriceView = view.findViewById(IdResources.view_odd_lot_sim_match_last_price);
        this.simMatchPriceTitle = (TextView) this.simMatchLastPriceView.findViewById(IdResources.tv_price_title);
        this.simMatchPriceTime = (TextView) this.simMatchLastPriceView.findViewById(IdResources.tv_price_time);
        this.simMatchPriceValue = (TextView) this.simMatchLastPriceView.findViewById(IdResources.tv_price_value);

        this.simMatchSingleVolView = view.findViewById(IdResources.view_odd_lot_sim_match_single_vol);
        this.simMatchSingleVolTitle = (TextView) this.simMatchSingleVolView.findViewById(IdResources.tv_single_vol_title);
        this.simMatchSingleVolValue = (TextView) this.simMatchSingleVolView.findViewById(IdResources.tv_single_vol_value);

        this.simMatchSpreadView = view.findViewById(IdResources.view_odd_lot_sim_match_spread);
        this.simMatchSpreadValue = (TextView) this.simMatchSpreadView.findViewById(IdResources.tv_spread_value);
        this.simMatchSpreadColorView = this.simMatchSpreadView.findViewById(IdResources.view_spread_color);

        bindTitles();
    }

    /**
     * Dereferences host, so setHost must already have been called.
     */
    @Override
    protected jaltaNo.OrderServiceClient createPresenter() {
        return this.host.getOrderService();
    }

    @Override
    protected void setupFragmentViews(FragmentManager fmgr, View layout) {}

    /**
     * The root layout and both buttons share one listener, which acts only on the two button ids.
     */
    @Override
    protected void bindViews(View layout) {
        layout.setOnClickListener(orderClickListener);
        buyButton.setOnClickListener(orderClickListener);
        sellButton.setOnClickListener(orderClickListener);
    }

    /**
     * Stores scaler and weightSum, which refreshPrimaryQuote needs for widths and drawable size,
     * then scales each container and view once. Titles with no field are found from the root
     * layout, and the two spread titles inside their own rows because their id repeats.
     */
    @Override
    protected void setupHeader(View layout, ScaleAdapter scaler) {
        this.scaler = scaler;
		weightSum = getActivity().getResources().getInteger(IntegerRes.mbkui_integer_activity_weight_sum_vertical);
        this.scaler.applyScale(layout.findViewById(IdResources.cl_root));
        this.scaler.applyScale(layout.findViewById(IdResources.cl_info_top));
        this.scaler.applyScale(layout.findViewById(IdResources.cl_info_bottom));
        this.scaler.applyScale(layout.findViewById(IdResources.cl_detail));

        this.scaler.scaleTextView(symbolNameView);
        this.scaler.scaleTextView(priceView);
        scaler.scaleButton(buyButton);
        scaler.scaleButton(sellButton);
        this.scaler.scaleTextView(fluctuationView);
        this.scaler.scaleTextView(changePercentView);
        this.scaler.scaleTextView((TextView) layout.findViewById(IdResources.tv_single_vol_title));
        this.scaler.scaleTextView(singleVolValueView);
        this.scaler.scaleTextView((TextView) layout.findViewById(IdResources.tv_total_vol_title));
        this.scaler.scaleTextView(totalVolValueView);

        this.scaler.applyScale(stockLastPriceView);
        this.scaler.scaleTextView(stockLastPriceTitle);
        this.scaler.scaleTextView(stockLastPriceTime);
        this.scaler.scaleTextView(stockLastPriceValue);

        this.scaler.applyScale(stockSingleVolView);
        this.scaler.scaleTextView(stockSingleVolTitle);
        this.scaler.scaleTextView(stockSingleVolValue);
        this.scaler.scaleTextView((TextView) layout.findViewById(IdResources.tv_spread_formula));

        this.scaler.applyScale(oddLotLastPriceView);
        this.scaler.scaleTextView(oddLotPriceTitle);
        this.scaler.scaleTextView(oddLotPriceTime);
        this.scaler.scaleTextView(oddLotPriceValue);

        this.scaler.applyScale(oddLotSingleVolView);
        this.scaler.scaleTextView(oddLotSingleVolTitle);
        this.scaler.scaleTextView(oddLotSingleVolValue);

        this.scaler.applyScale(oddLotSpreadView);
        this.scaler.scaleTextView((TextView) this.oddLotSpreadView.findViewById(IdResources.tv_spread_title));
        this.scaler.scaleTextView(oddLotSpreadValue);
        this.scaler.applyScale(oddLotSpreadColorView);

        this.scaler.applyScale(simMatchLastPriceView);
        this.scaler.scaleTextView(simMatchPriceTitle);
        this.scaler.scaleTextView(simMatchPriceTime);
        this.scaler.scaleTextView(simMatchPriceValue);

        this.scaler.applyScale(simMatchSingleVolView);
        this.scaler.scaleTextView(simMatchSingleVolTitle);
        this.scaler.scaleTextView(simMatchSingleVolValue);

        this.scaler.applyScale(simMatchSpreadView);
        this.scaler.scaleTextView((TextView) this.simMatchSpreadView.findViewById(IdResources.tv_spread_title));
        this.scaler.scaleTextView(simMatchSpreadValue);
        this.scaler.applyScale(simMatchSpreadColorView);
    }

	/**
	 * A volume update only recolours through onHeartbeat and does not redraw values.
	 */
	@Override
	public void onVolumeUpdate(byte serviceId, String symbolId)
	{
		onHeartbeat(serviceId, symbolId);
	}

	/**
	 * Full redraw for this symbol, without the service-16 subscription step that onSymbolEvent
	 * adds.
	 */
	@Override
	public void onCodesUpdate(byte serviceId, String symbolId, ArrayList<Integer> changedCodes)
	{
		if (this.symbolId.equals(symbolId))
		{
			refreshByEvent(serviceId);
		}
	}

	/**
	 * Recolours only the two single-volume views, with the same highlight rule as the full
	 * refresh, and leaves their values alone. Service 17 recolours the header view from
	 * primaryQuote; the host's service recolours the stock row from secondaryQuote.
	 */
	@Override
	public void onHeartbeat(byte serviceId, String symbolId)
	{
		if (symbolId.equals(this.symbolId) == false)
		{
			return;
		}
		if (serviceId == 17)
		{
			if (primaryChecker.isHighlighted() && 0. != primaryQuote.getValue(84))
			{
				this.singleVolValueView.setTextColor(TradeColors.CYAN);
			}
			else
			{
				this.singleVolValueView.setTextColor(TradeColors.colorForLevel((int) primaryQuote.getValue(40)));
			}
		}
		else if (serviceId == this.serviceId)
		{
			if (secondaryChecker.isHighlighted() && 0. != secondaryQuote.getValue(84))
			{
				this.stockSingleVolValue.setTextColor(TradeColors.CYAN);
			}
			else
			{
				this.stockSingleVolValue.setTextColor(TradeColors.colorForLevel((int) secondaryQuote.getValue(40)));
			}
		}
	}

	/**
	 * Goes through onSymbolEvent so that ranking events from service 16 also trigger the category
	 * and tag registration.
	 */
	@Override
	public void onRankingUpdate(byte serviceId, String symbolId, ArrayList<Integer> changedCodes) {
		onSymbolEvent(serviceId, symbolId);
	}

    /**
     * Loads the host's symbol and subscribes it twice: under 17 for primaryQuote and under the
     * host's service for secondaryQuote. Each quote and its checker are assigned before the
     * onSymbolEvent and onHeartbeat calls that read them, so this order must be kept. Service ids
     * 16 and 122 show the symbol id after the name, 122 in cyan; refreshPrimaryQuote rewrites this
     * text once primaryQuote is non-null.
     */
    @Override
	protected void onQuoteUpdated()
	{
        if (this.host == null)
        {
            return ;
        }
		this.serviceId = this.host.getSymbolObj().getServiceId();
		this.symbolId = this.host.getSymbolObj().getSymbolId();
        this.symbolName = this.host.getSymbolObj().getSymbolName();

		if (16 == this.serviceId || 122 == this.serviceId)
        {
            this.symbolNameView.setText(this.symbolName + " " + this.symbolId);
	        if (122 == this.serviceId)
	        {
		        this.symbolNameView.setTextColor(TradeColors.CYAN);
	        }
        }
        else
        {
            this.symbolNameView.setText(this.symbolName);
        }

        // primary
        quoteController.regSymbol((byte) 17, this.symbolId);
		this.primaryQuote = quoteController.getData((byte) 17, this.symbolId);
		OrderState primaryTradeInfo = quoteController.getMarketStatus((byte) 17, this.symbolId);
        this.primaryChecker = new TradeStatusHelper(primaryQuote, primaryTradeInfo);

        onSymbolEvent((byte) 17, this.symbolId);
        onHeartbeat((byte) 17, this.symbolId);

        // secondary
        quoteController.regSymbol(serviceId, this.symbolId);
		this.secondaryQuote = quoteController.getData(serviceId, this.symbolId);
		OrderState secondaryTradeInfo = quoteController.getMarketStatus(serviceId, this.symbolId);
		this.secondaryChecker = new TradeStatusHelper(secondaryQuote, secondaryTradeInfo);
		onSymbolEvent(serviceId, this.symbolId);
		onHeartbeat(serviceId, this.symbolId);
    }

	/**
	 * Unregisters everything onQuoteUpdated and onSymbolEvent registered and clears the symbol.
	 * symbolId becomes "" rather than null so the equals calls in the event handlers keep working
	 * and ignore events for other ids. A null primaryQuote makes refreshPrimaryQuote and
	 * refreshSpreads return early.
	 */
	@Override
	protected void onQuoteRefresh()
	{
        if (this.symbolId != null)
        {
		    quoteController.unRegSymbol(this.serviceId, this.symbolId);
            quoteController.unRegSymbol((byte) 17, this.symbolId);
        }
        if (this.pendingRecordId != null)
        {
            quoteController.unRegSymbol((byte) 16, this.pendingRecordId);
            this.pendingRecordId = null;
        }
		if (this.marketTag != null)
		{
			quoteController.unRegSymbol((byte) 16, this.marketTag);
			this.marketTag = null;
		}
		this.primaryQuote = null;
		this.serviceId = 0;
		this.symbolId = "";
	}

	/**
	 * Must run before createPresenter and onQuoteUpdated, which read host.
	 */
	public void setHost(Host host)
    {
        this.host = host;
    }
}
