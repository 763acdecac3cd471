/*
 * Shows an ETF's profile (net value, premium, yield, type, tracking, issuer, trade unit, asset
 * size) together with summary values taken from its dividend data. onQuoteUpdated starts a
 * 10-second timer and requests the ETF info. onEtfInfoLoaded or onEtfInfoFailed then requests the
 * dividend detail, and onDetailRequestLoaded cancels the timer, shows the content and binds
 * whichever results are held through bindFields. Replies are kept only when their symbol code
 * starts with the current symbolId. onQuoteRefresh cancels both requests and clears both results
 * so the chain restarts on the next update, and the host is set in onAttach and cleared in
 * onDetach.
 */
package melreRen.fragment.stockAnalysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import httpRequester.FDC.item.detail.Request2;
import app.event.base.ScaleAdapter;
import app.log.RdLog;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.EllipsizeOnLayoutListener;
import renvaTra.e.TradeColors;
import app.res.IdResources;
import app.res.LayoutRes;
import app.res.ids.StringIds;
import numeric.TextCleaner;

/**
 * Shows ETF details and dividend summary. Flow: onQuoteUpdated requests the ETF info,
 * onEtfInfoLoaded stores it and requests the dividend data, and onDetailRequestLoaded binds both into the views.
 */
public class EtfInfoFragment extends BaseQuoteLayoutFragment
{
    /** provider of the symbol */
    public interface SymbolProvider
    {
        /**
         * Source of the symbol; when it returns null, onQuoteUpdated sends no request.
         */
        SymbolObj getSymbol();
    }

    /** host contract */
    private EtfInfoFragment.SymbolProvider host = null;
    /** service id */
    private byte serviceId = 0x00;
    /** symbol id */
    private String symbolId = "";
    /** request data */
    private httpRequester.FDC.item.detail.EtfInfo etfInfo = null;
    /** request data */
    private httpRequester.FDC.item.detail.Request2 dividendData = null;
    /** timeout timer */
    private Timer timeoutTimer = null;
    /** title view id tvTitle_etfinfo_nav */
    private TextView navTitle = null;
    /** title view id tvTitle_etfinfo_Premium */
    private TextView premiumTitle = null;
    /** title view id tvTitle_etfinfo_Yields */
    private TextView yieldsTitle = null;
    /** title view id tvTitle_etfinfo_1YearReturn */
    private TextView oneYearReturnTitle = null;
    /** title view id tvTitle_etfinfo_ASD */
    private TextView asdTitle = null;
    /** title view id tvTitle_etfinfo_Type */
    private TextView typeTitle = null;
    /** title view id tvTitle_etfinfo_Attribute */
    private TextView attributeTitle = null;
    /** title view id tvTitle_etfinfo_IndexTracking */
    private TextView indexTrackingTitle = null;
    /** title view id tvTitle_etfinfo_TrackingWay */
    private TextView trackingWayTitle = null;
    /** title view id tvTitle_etfinfo_InvestmentAreas */
    private TextView investmentAreasTitle = null;
    /** title view id tvTitle_etfinfo_IssuedCompany */
    private TextView issuedCompanyTitle = null;
    /** title view id tvTitle_etfinfo_TradeUnit */
    private TextView tradeUnitTitle = null;
    /** title view id tvTitle_etfinfo_AssetsizeM */
    private TextView assetSizeTitle = null;
    /** value view id tvValue_etfinfo_nav */
    private TextView navValue = null;
    /** value view id tvValue_etfinfo_Premium */
    private TextView premiumValue = null;

    /** value view id tvValue_etfinfo_Yields */
    private TextView yieldsValue = null;

    /** value view id tvValue_etfinfo_1YearReturn */
    private TextView oneYearReturnValue = null;

    /** value view id tvValue_etfinfo_ASD */
    private TextView asdValue = null;

    /** value view id tvValue_etfinfo_Type */
    private TextView typeValue = null;

    /** value view id tvValue_etfinfo_Attribute */
    private TextView attributeValue = null;

    /** value view id tvValue_etfinfo_IndexTracking */
    private TextView indexTrackingValue = null;

    /** value view id tvValue_etfinfo_TrackingWay */
    private TextView trackingWayValue = null;

    /** value view id tvValue_etfinfo_InvestmentAreas */
    private TextView investmentAreasValue = null;

    /** value view id tvValue_etfinfo_IssuedCompany */
    private TextView issuedCompanyValue = null;

    /** value view id tvValue_etfinfo_TradeUnit */
    private TextView tradeUnitValue = null;

    /** value view id tvValue_etfinfo_AssetsizeM */
    private TextView assetSizeValue = null;

    /** recovering text view */
    private TextView recoveringText = null;

    /** content layout */
    private RelativeLayout contentLayout = null;

    /**
     * Turns null or empty into "-", which formatNumber and appendPercent then pass through
     * unchanged.
     */
    private String orDash(String ss)
    {
        return (ss == null || ss.isEmpty()) ? "-" : ss;
    }

    /**
     * Formats a seconds value as MM/dd for the net-value title. Null gives a single space, and
     * unparsable text leaves dt at the moment it was created, so the current date is shown.
     */
    private String formatDate(String sUnixTime)
    {
        if (sUnixTime == null)
            return " ";

        Date dt = new Date();
        try
        {
            long nUnixTime = Long.parseLong(sUnixTime);
            nUnixTime *= 1000;

            dt.setTime(nUnixTime);
        }
        catch (NumberFormatException e)
        {

        }

        String s;
        SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd");
        s = myFormat.format(dt);
        return s;
    }

    /**
     * Switches between the recovering/no-data text and the content layout, which always have
     * opposite visibility.
     */
    private void showContent(boolean isContent)
    {
        if (isContent == false)
        {
            recoveringText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        else
        {
            recoveringText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds a numeric string with thousands separators and a fixed number of decimals, rounding
     * down. Null or "-" stays "-".
     */
    private static String formatNumber(String v, int decimalDigits)
    {
        if (v == null || v.equals("-"))
            return "-";

        DecimalFormat decimalFormat;
        String pattern, s;

        s = v;
        // The cleaned text is kept only when cleaning changed its length; that same length
        // difference later decides whether "%" is appended.
        if (s.length() != TextCleaner.clean(s).length())
            s = TextCleaner.clean(s);

        if (decimalDigits == 0)
            decimalFormat = new DecimalFormat("###,##0");
        else
        {
            // For decimalDigits 2 the pattern becomes "#,##0.00".
            pattern = "#,##0.";

            for (int i = 0; i < decimalDigits; i++)
                pattern += "0";

            decimalFormat = new DecimalFormat(pattern);
        }
        // FLOOR rounds toward negative infinity, e.g. "1234.567" gives "1,234.56" and "-1.234"
        // gives "-1.24".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        // Text that still fails to parse leaves 0.0, which prints as "0.00" with two decimals.
        double value = 0.0;
        try
        {
            value = Double.parseDouble(s);
        }
        catch (Exception ex)
        {
        }

        // When cleaning shortened the input, the formatted number gets a trailing "%", e.g.
        // "1,234.56%".
        if (v.length() != s.length())
            return String.format("%s%%", decimalFormat.format(value));
        else
            return decimalFormat.format(value);
    }

    /**
     * Adds a space and percent sign, e.g. "3.45" becomes "3.45 %", and keeps "-" bare.
     */
    private String appendPercent(String s)
    {
        if (s == null || s.equals("-"))
            return "-";

        return s + " %";
    }

    /**
     * Same single pending timer as the other fragment: after 10000 ms without a reply it posts
     * showContent(true) to the UI thread, unless the fragment has no activity.
     */
    private void startTimeout()
    {
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showContent(true);
                    }
                });
            }
        }, 10000);
    }

    /**
     * Safe to call when no timer is pending; clearing the field lets startTimeout create a new
     * Timer.
     */
    private void cancelTimeout()
    {
        if (timeoutTimer == null)
            return;
        timeoutTimer.cancel();
        timeoutTimer = null;
    }

    /**
     * The two blocks are independent. If etfInfo is null (failed request), the ETF fields keep
     * their previous text. The dividend-derived fields are set only when summaryRows has at least
     * one row, and only its first row is read.
     */
    private void bindFields()
    {
        if (etfInfo != null)
        {
            // The title joins the net-value label with the net-value date, e.g. label(MM/dd).
            navTitle.setText(String.format("%s(%s)", getString(StringIds.mbkui_string_fragment_stock_analysis_etfinfo_Nav), formatDate(etfInfo.navDate)));
            navValue.setText(formatNumber(orDash(etfInfo.nav), 2));// 淨值
            premiumValue.setText(formatNumber(orDash(etfInfo.premium), 2));// 折溢價
            // Yield goes through formatNumber and then appendPercent, e.g. "3.456" becomes "3.45
            // %".
            yieldsValue.setText(this.appendPercent(formatNumber(orDash(etfInfo.yields), 2)));// 殖利率
            typeValue.setText(orDash(etfInfo.type));// 型態
            attributeValue.setText(orDash(etfInfo.attribute));// 屬性
            indexTrackingValue.setText(orDash(etfInfo.indexTracking));// 追蹤指數
            trackingWayValue.setText(orDash(etfInfo.trackingWay));// 追蹤方式
            investmentAreasValue.setText(orDash(etfInfo.investmentAreas));// 投資區域
            issuedCompanyValue.setText(orDash(etfInfo.issuedCompany));// 發行公司
            tradeUnitValue.setText(orDash(etfInfo.tradeUnit));// 交易單位
            assetSizeValue.setText(formatNumber(orDash(etfInfo.assetSize), 2));// 規模(百萬)

            // Colour is decided from the raw premium text, not the formatted one.
            colorByValue(this.premiumValue, orDash(etfInfo.premium));
        }

        if (dividendData != null && dividendData.summaryRows != null && dividendData.summaryRows.size() != 0)
        {
            asdValue.setText(formatNumber(orDash(dividendData.summaryRows.get(0).outputV2), 2));
            // The one-year return skips formatNumber and shows the received text plus " %".
            oneYearReturnValue.setText(this.appendPercent(orDash(dividendData.summaryRows.get(0).outputV3)));// 1年報酬率
        }
    }

    // 依數值正負取得漲、跌或平盤的顏色
    private void colorByValue(TextView tv, String value)
    {
        // Positive maps to flag 0, negative to 1, and zero or unparsable text such as "-" to 2.
        double x = 0.0;
        try
        {
            x = Double.parseDouble(value);
        }
        catch (Exception ex)
        {

        }

        tv.setTextColor(TradeColors.colorForFlag(
                x > 0.0 ? 0 :
                        x < 0.0 ? 1 :
                                2
        ));
    }

    @Override
    public void onDetailRequestFailed()
    {
        // Clears only the dividend data; etfInfo is kept. The timer is cancelled and the no-data
        // message replaces the content.
        RdLog.error("RDLog", "收到錯誤訊息");
        recoveringText.setText("查無資料！");
        dividendData = null;
        cancelTimeout();
        showContent(false);
    }

    @Override
    protected void onQuoteDataReady()
    {

    }

    @Override
    public void onEtfInfoLoaded(httpRequester.FDC.item.detail.EtfInfo info) {
        // A null reply is only logged, and the dividend request is not sent.
        if (info != null)
        {
            // Same prefix match as onDetailRequestLoaded: a reply for another symbol is dropped.
            if (!info.symbolCode.startsWith(symbolId))
            {
                RdLog.error("RDLog", "收到資料：" + info.symbolCode + " 預期資料：" + symbolId);
                return;
            }
            RdLog.debug("RDLog", "成功回補個股資訊資料： " + info.symbolName + "-->" + symbolId);
            this.etfInfo = info;
            // The dividend request is chained here, so onDetailRequestLoaded, which binds the views, runs after
            // the ETF info is stored.
            quoteListener.requestTfDetail(symbolId);
        }
        else
            RdLog.error("RDLog", "收到空的資訊");
    }

    @Override
    protected void onQuoteUpdated()
    {
        // No host means no symbol to request, so nothing happens until onAttach sets one.
        if (host == null)
            return;
        if (host.getSymbol() != null)
        {
            serviceId = host.getSymbol().getServiceId();
            symbolId = host.getSymbol().getSymbolId();

            // The chain starts only while no ETF info is held. The timer is started before the
            // request, so it covers both chained replies.
            if (etfInfo == null)
            {
                startTimeout();
                quoteListener.requestEtfAsset(symbolId);
            }
        }
    }

    @Override
    protected void onQuoteRefresh()
    {
        // Clearing both results makes the next onQuoteUpdated restart the chain from the ETF info
        // request.
        cancelTimeout();
        etfInfo = null;
        dividendData = null;
        quoteListener.cancelTfDetailRequest();
        quoteListener.cancelEtfAssetRequest();
    }

    @Override
    protected int getLayoutResId()
    {
        return LayoutRes.mbkui_layout_fragment_stock_analysis_etf_info;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View parent)
    {
        recoveringText = parent.findViewById(IdResources.tvRecovering_etfinfo);

        navTitle = parent.findViewById(IdResources.tvTitle_etfinfo_nav);
        premiumTitle = parent.findViewById(IdResources.tvTitle_etfinfo_Premium);
        yieldsTitle = parent.findViewById(IdResources.tvTitle_etfinfo_Yields);
        oneYearReturnTitle = parent.findViewById(IdResources.tvTitle_etfinfo_1YearReturn);
        asdTitle = parent.findViewById(IdResources.tvTitle_etfinfo_ASD);
        typeTitle = parent.findViewById(IdResources.tvTitle_etfinfo_Type);
        attributeTitle = parent.findViewById(IdResources.tvTitle_etfinfo_Attribute);
        indexTrackingTitle = parent.findViewById(IdResources.tvTitle_etfinfo_IndexTracking);
        trackingWayTitle = parent.findViewById(IdResources.tvTitle_etfinfo_TrackingWay);
        investmentAreasTitle = parent.findViewById(IdResources.tvTitle_etfinfo_InvestmentAreas);
        issuedCompanyTitle = parent.findViewById(IdResources.tvTitle_etfinfo_IssuedCompany);
        tradeUnitTitle = parent.findViewById(IdResources.tvTitle_etfinfo_TradeUnit);
        assetSizeTitle = parent.findViewById(IdResources.tvTitle_etfinfo_AssetsizeM);
        navValue = parent.findViewById(IdResources.tvValue_etfinfo_nav);
        premiumValue = parent.findViewById(IdResources.tvValue_etfinfo_Premium);
        yieldsValue = parent.findViewById(IdResources.tvValue_etfinfo_Yields);
        oneYearReturnValue = parent.findViewById(IdResources.tvValue_etfinfo_1YearReturn);
        asdValue = parent.findViewById(IdResources.tvValue_etfinfo_ASD);
        typeValue = parent.findViewById(IdResources.tvValue_etfinfo_Type);
        attributeValue = parent.findViewById(IdResources.tvValue_etfinfo_Attribute);
        indexTrackingValue = parent.findViewById(IdResources.tvValue_etfinfo_IndexTracking);
        trackingWayValue = parent.findViewById(IdResources.tvValue_etfinfo_TrackingWay);
        investmentAreasValue = parent.findViewById(IdResources.tvValue_etfinfo_InvestmentAreas);
        issuedCompanyValue = parent.findViewById(IdResources.tvValue_etfinfo_IssuedCompany);
        tradeUnitValue = parent.findViewById(IdResources.tvValue_etfinfo_TradeUnit);
        assetSizeValue = parent.findViewById(IdResources.tvValue_etfinfo_AssetsizeM);
        contentLayout = parent.findViewById(IdResources.relativeLayout_all);
    }

    @Override
    protected void initToolbar(androidx.fragment.app.FragmentManager fm, View parent)
    {

    }

    @Override
    protected void initListeners(View parent)
    {
        // One listener instance is shared by all thirteen value views.
        EllipsizeOnLayoutListener listener = new EllipsizeOnLayoutListener(14.0, 6.0, ScaleAdapter.getInstance(this.getActivity()));
        navValue.addOnLayoutChangeListener(listener);
        premiumValue.addOnLayoutChangeListener(listener);
        yieldsValue.addOnLayoutChangeListener(listener);
        oneYearReturnValue.addOnLayoutChangeListener(listener);
        asdValue.addOnLayoutChangeListener(listener);
        typeValue.addOnLayoutChangeListener(listener);
        attributeValue.addOnLayoutChangeListener(listener);
        indexTrackingValue.addOnLayoutChangeListener(listener);
        trackingWayValue.addOnLayoutChangeListener(listener);
        investmentAreasValue.addOnLayoutChangeListener(listener);
        issuedCompanyValue.addOnLayoutChangeListener(listener);
        tradeUnitValue.addOnLayoutChangeListener(listener);
        assetSizeValue.addOnLayoutChangeListener(listener);
    }

    @Override
    protected void bindData(View parent, ScaleAdapter scaler)
    {
        // Titles and values are scaled with the scaler passed in by the base class; it is not
        // stored in a field here.
        scaler.scaleTextView(navTitle);
        scaler.scaleTextView(premiumTitle);
        scaler.scaleTextView(yieldsTitle);
        scaler.scaleTextView(oneYearReturnTitle);
        scaler.scaleTextView(asdTitle);
        scaler.scaleTextView(typeTitle);
        scaler.scaleTextView(attributeTitle);
        scaler.scaleTextView(indexTrackingTitle);
        scaler.scaleTextView(trackingWayTitle);
        scaler.scaleTextView(investmentAreasTitle);
        scaler.scaleTextView(issuedCompanyTitle);
        scaler.scaleTextView(tradeUnitTitle);
        scaler.scaleTextView(assetSizeTitle);

        scaler.scaleTextView(navValue);
        scaler.scaleTextView(premiumValue);
        scaler.scaleTextView(yieldsValue);
        scaler.scaleTextView(oneYearReturnValue);
        scaler.scaleTextView(asdValue);
        scaler.scaleTextView(typeValue);
        scaler.scaleTextView(attributeValue);
        scaler.scaleTextView(indexTrackingValue);
        scaler.scaleTextView(trackingWayValue);
        scaler.scaleTextView(investmentAreasValue);
        scaler.scaleTextView(issuedCompanyValue);
        scaler.scaleTextView(tradeUnitValue);
        scaler.scaleTextView(assetSizeValue);
    }

    @Override
    public void onEtfInfoFailed()
    {
        RdLog.error("RDLog", "收到錯誤訊息");
        // The ETF info is cleared, but the chain still moves on to the dividend request, so the
        // dividend-derived fields can appear while bindFields skips the ETF block.
        etfInfo = null;
        quoteListener.requestTfDetail(symbolId);
    }

    @Override
    public void onDetailRequestLoaded(Request2 info)
    {
        if (info != null)
        {
            if (!info.symbolCode.startsWith(symbolId))
            {
                RdLog.error("RDLog", "收到資料：" + info.symbolCode + " 預期資料：" + symbolId);
                return;
            }
            RdLog.debug("RDLog", "成功回補個股資訊資料： " + info.symbolName + "-->" + symbolId);
            // Stores the reply before bindFields, which reads dividendData.summaryRows.
            this.dividendData = info;
            cancelTimeout();
            // Content is shown even when etfInfo is null; bindFields then fills only the fields it
            // has data for.
            showContent(true);
            bindFields();
        }
        else
            RdLog.error("RDLog", "收到空的資訊");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        host = null;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Fragment parent = getParentFragment(); // if there is a parent
        if (parent instanceof EtfInfoFragment.SymbolProvider)
        {
            this.host = (EtfInfoFragment.SymbolProvider) parent;
        }
        // The context is checked after the parent fragment, so when both implement SymbolProvider
        // the activity is used.
        if (context instanceof EtfInfoFragment.SymbolProvider)
        {
            this.host = (EtfInfoFragment.SymbolProvider) context;
        }
    }
}
