/*
 * Shows the detail table for one warrant symbol, taken from a SymbolProvider resolved in onAttach
 * from the parent fragment or the host. Loading registers the warrant and asks service 16 for the
 * packet keyed "10_R1_<symbolId>". onAccountUpdate takes the first symbol in that packet as the
 * underlying, registers it, and keeps it in selectedSymbol. Updates for the warrant redraw every
 * field through refreshWarrantFields. Updates for the underlying only recompute the moneyness text
 * in updatePremiumText. That text is built from the underlying's value and the warrant's field 86,
 * which is cached in lastPriceVal and lastPriceTxt.
 */
package melreRen.fragment.stockoverview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.res.IdResources;
import app.res.LayoutRes;

import numeric.NumberParser;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.math.BigDecimal;
import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import renvaTra.e.TradeColors;

public class StockWarrantFragment extends BaseQuoteLayoutFragment {

    // 主標的物資料
    private class SelectedSymbol {
        /**
         * Filled by onAccountUpdate from the first packet entry, and cleared by onQuoteUpdated
         * when no packet is found.
         */
        byte serviceId;
        String symbolId;
        String symbolName;
        SymbolQuote data;
    }

    public interface SymbolProvider {
        SymbolObj getSymbol();
    }

    public interface WarrantClickListener {
        void onQuoteClick(byte serviceId, String symbolId, String symbolName);
    }

    private SymbolProvider symbolProvider;
    private WarrantClickListener clickListener;

    /**
     * The warrant currently shown. It is set from the provider on load, and callbacks are matched
     * against it.
     */
    private byte serviceId = 0;
    private String symbolId = null;
    private SymbolQuote symbolData = null;

    private TextView symbolCateView, targetSymbolView;
    private TextView theoreticalValueView, impliedVolView, effectiveGearingView;
    private TextView contractPriceView, execRateView, enddateRangeView, moneynessView, limitPriceView;

    private TextView symbolCateValue, targetSymbolValue;
    private TextView theoreticalValue, impliedVolValue, effectiveGearingValue;
    private TextView contractPriceValue, execRateValue, enddateRangeValue, moneynessValue, limitPriceValue;

    /**
     * Final, so the click listener created in onAccountUpdate reads these fields at click time and
     * always reports the current underlying.
     */
    final SelectedSymbol selectedSymbol = new SelectedSymbol();

    /**
     * Last underlying value and field-86 text used for moneyness. Zero or "-" makes the moneyness
     * show "-".
     */
    private double lastPriceVal = 0;
    private String lastPriceTxt;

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
        loadSymbolData();
    }

    @Override
    protected void onQuoteUpdated() {
        // The provider is cleared in onDetach and may be absent if neither the parent fragment nor the
        // host implements it. In either case nothing is registered.
        if (symbolProvider == null) return;
        if (symbolProvider.getSymbol() == null) return;

        serviceId = symbolProvider.getSymbol().getServiceId();
        symbolId  = symbolProvider.getSymbol().getSymbolId();

        // Keyword of the packet that names this warrant's underlying; onAccountUpdate rejects any
        // packet whose code differs.
        String key = String.format("10_R1_%s", symbolId);
        SymbolPacket sp = quoteController.getSymbolCateByKeyword((byte) 16, key);
        if (sp != null) onAccountUpdate(sp);
        else {
            // With no packet on hand, the underlying is cleared so updatePremiumText returns
            // early, and its row shows "-".
            selectedSymbol.symbolId = null;
            selectedSymbol.data = null;
            targetSymbolValue.setText("-");
            targetSymbolValue.setOnClickListener(null);
            moneynessValue.setText("-");
            moneynessValue.setTextColor(TradeColors.LIGHT_GRAY);
        }

        quoteController.regSymbol(serviceId, symbolId);
        symbolData = quoteController.getData(serviceId, symbolId);

        refreshWarrantFields(serviceId, symbolId);
        // getData may return null. refreshWarrantFields guards against null and returns, and so
        // does this line.
        if (symbolData != null) symbolCateValue.setText(symbolData.getCategoryName());
    }

    @Override
    protected void onQuoteRefresh() {
        // symbolId stays null until a symbol has been loaded, so nothing is unregistered before
        // then.
        if (symbolId != null) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }
    }

    private void loadSymbolData() {
        // The previous warrant is unregistered before the provider is read again, so switching
        // symbols releases the old one.
        if (symbolId != null) {
            quoteController.unRegSymbol(serviceId, symbolId);
        }

        if (symbolProvider == null) return;
        if(symbolProvider.getSymbol() == null) return;

        serviceId = symbolProvider.getSymbol().getServiceId();
        symbolId  = symbolProvider.getSymbol().getSymbolId();

        String key = String.format("10_R1_%s", symbolId);
        SymbolPacket sp = quoteController.getSymbolCateByKeyword((byte) 16, key);
        // Unlike onQuoteUpdated, this neither clears the underlying when no packet is found nor
        // redraws the fields.
        if (sp != null) onAccountUpdate(sp);

        quoteController.regSymbol(serviceId, symbolId);
        symbolData = quoteController.getData(serviceId, symbolId);
    }

    private void updatePremiumText() {
        // Needs both quotes; either one missing leaves the moneyness text unchanged.
        if (selectedSymbol.data == null || symbolData == null) return;

        if (lastPriceTxt == null) {
            lastPriceTxt = symbolData.formatValue(86);
        }

        double difference = selectedSymbol.data.getRoundedValue(0);
        String curLastPriceTxt = symbolData.formatValue(86);
        // After this block, lastPriceVal and lastPriceTxt always equal the current underlying
        // value and field-86 text.
        if (lastPriceVal != difference || !lastPriceTxt.equals(curLastPriceTxt)) {
            lastPriceVal = difference;
            lastPriceTxt = curLastPriceTxt;
        }

        if (0 != lastPriceVal && !lastPriceTxt.equals("-")) {
            double difference1;
            double stockPrice = NumberParser.parseDouble(lastPriceTxt);

            double moneynessVal;

            boolean happen = false;

            double wType = symbolData.getValue(50);
            // Types 34 and 74 use underlying/field86 - 1, and types 35 and 75 use 1 -
            // underlying/field86. Any other type shows "-" and stops.
            if (wType == 34 || wType == 74) {
                difference1 = difference / stockPrice - 1;
                moneynessVal = 100.0 * difference1;
                happen = true;
            } else if (wType == 35 || wType == 75) {
                difference1 = 1.0 - difference / stockPrice;
                moneynessVal = 100.0 * difference1;
                happen = true;
            } else {
                moneynessValue.setText("-");
                moneynessValue.setTextColor(TradeColors.LIGHT_GRAY);
                moneynessVal = 0;
            }
            if (!happen) return;

            // Rounding to six places removes floating noise. For example, with an underlying of
            // 110 and field 86 of "100", type 34 gives 10.000000000000009, which rounds to 10 and
            // shows "價內 10.0%" in red, while type 35 gives -10 and shows "價外 10.0%" in green.
            BigDecimal bigDec = new BigDecimal(moneynessVal)
                    .setScale(6, BigDecimal.ROUND_HALF_UP);

            if (0 > bigDec.doubleValue()) {
                moneynessValue.setText("價外 " + Math.abs(bigDec.stripTrailingZeros().doubleValue()) + "%");
                moneynessValue.setTextColor(TradeColors.GREEN);
            } else if (bigDec.doubleValue() == 0) {
                moneynessValue.setText("0%");
                moneynessValue.setTextColor(TradeColors.LIGHT_GRAY);
            } else {
                moneynessValue.setText("價內 " + Math.abs(bigDec.stripTrailingZeros().doubleValue()) + "%");
                moneynessValue.setTextColor(TradeColors.RED);
            }
        } else {
            moneynessValue.setText("-");
            moneynessValue.setTextColor(TradeColors.LIGHT_GRAY);
        }
    }

    // =====================================================
    //  Layout / Views
    // =====================================================

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_stock_overview_warrant;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View root) {
        symbolCateView          = root.findViewById(IdResources.StockWarrant_symbolCate);
        targetSymbolView        = root.findViewById(IdResources.StockWarrant_target_symbol);
        theoreticalValueView    = root.findViewById(IdResources.StockWarrant_theoretical_value);
        impliedVolView          = root.findViewById(IdResources.StockWarrant_implied_volatility);
        effectiveGearingView    = root.findViewById(IdResources.StockWarrant_effective_gearing);
        contractPriceView       = root.findViewById(IdResources.StockWarrant_contract_price);
        execRateView            = root.findViewById(IdResources.StockWarrant_execrate);
        enddateRangeView        = root.findViewById(IdResources.StockWarrant_war_enddate_range);
        moneynessView           = root.findViewById(IdResources.StockWarrant_warrants_moneyness);
        limitPriceView          = root.findViewById(IdResources.StockWarrant_limit_price);

        symbolCateValue         = root.findViewById(IdResources.textView_StockWarrant_symbolCate);
        targetSymbolValue       = root.findViewById(IdResources.textView_StockWarrant_target_symbol);
        theoreticalValue        = root.findViewById(IdResources.textView_StockWarrant_theoretical_value);
        impliedVolValue         = root.findViewById(IdResources.textView_StockWarrant_implied_volatility);
        effectiveGearingValue   = root.findViewById(IdResources.textView_StockWarrant_effective_gearing);
        contractPriceValue      = root.findViewById(IdResources.textView_StockWarrant_contract_price);
        execRateValue           = root.findViewById(IdResources.textView_StockWarrant_execrate);
        enddateRangeValue       = root.findViewById(IdResources.textView_StockWarrant_enddate_range);
        moneynessValue          = root.findViewById(IdResources.textView_StockWarrant_warrants_moneyness);
        limitPriceValue         = root.findViewById(IdResources.textView_StockWarrant_limit_price);

        RelativeLayout mainView = root.findViewById(IdResources.relativeLayout_all);
    }

    @Override
    protected void initListeners(View root) {
    }

    @Override
    protected void bindData(View root, ScaleAdapter sa) {
        // The label views and value views are scaled alike, and then each value view gets a
        // minimum height from its matching label.
        sa.scaleTextView(symbolCateView);
        sa.scaleTextView(targetSymbolView);
        sa.scaleTextView(theoreticalValueView);
        sa.scaleTextView(impliedVolView);
        sa.scaleTextView(effectiveGearingView);
        sa.scaleTextView(contractPriceView);
        sa.scaleTextView(execRateView);
        sa.scaleTextView(enddateRangeView);
        sa.scaleTextView(moneynessView);
        sa.scaleTextView(limitPriceView);

        sa.scaleTextView(symbolCateValue);
        sa.scaleTextView(targetSymbolValue);
        sa.scaleTextView(theoreticalValue);
        sa.scaleTextView(impliedVolValue);
        sa.scaleTextView(effectiveGearingValue);
        sa.scaleTextView(contractPriceValue);
        sa.scaleTextView(execRateValue);
        sa.scaleTextView(enddateRangeValue);
        sa.scaleTextView(moneynessValue);
        sa.scaleTextView(limitPriceValue);

        TextView hint = root.findViewById(IdResources.tv_hint);
        sa.scaleTextView(hint);

        View scrollView = root.findViewById(IdResources.ScrollView);
        sa.applyScale(scrollView);

        // Each value view takes its label's layout height as its minimum, so both sides of a row
        // line up.
        symbolCateValue.setMinHeight(symbolCateView.getLayoutParams().height);
        targetSymbolValue.setMinHeight(targetSymbolView.getLayoutParams().height);
        theoreticalValue.setMinHeight(theoreticalValueView.getLayoutParams().height);
        impliedVolValue.setMinHeight(impliedVolView.getLayoutParams().height);
        effectiveGearingValue.setMinHeight(effectiveGearingView.getLayoutParams().height);
        contractPriceValue.setMinHeight(contractPriceView.getLayoutParams().height);
        execRateValue.setMinHeight(execRateView.getLayoutParams().height);
        enddateRangeValue.setMinHeight(enddateRangeView.getLayoutParams().height);
        moneynessValue.setMinHeight(moneynessView.getLayoutParams().height);
        limitPriceValue.setMinHeight(limitPriceView.getLayoutParams().height);
    }

    // =====================================================
    //  欄位更新
    // =====================================================

    public void refreshWarrantFields(byte serviceID, String symbolID) {
        // Both parameters are used only for logging. The fields always come from symbolData, the
        // currently registered warrant.
        if (symbolData == null) {
            RdLog.error("RDLOG", "[StockWarrantFragment]m_Data = null");
            return;
        }

        RdLog.error("RDLOG", "[StockWarrantFragment]serviceID = " + serviceID);

        theoreticalValue.setText(symbolData.formatValue(57));

        String ivalue = symbolData.formatValue(53);
        // The percent sign is added only to a real value; the "-" placeholder stays bare.
        ivalue = ivalue.equals("-") ? ivalue : ivalue + "%";
        impliedVolValue.setText(ivalue);

        effectiveGearingValue.setText(symbolData.formatValue(85));
        contractPriceValue.setText(symbolData.formatValue(86));
        execRateValue.setText(symbolData.formatField(87));
        enddateRangeValue.setText(symbolData.formatField(88));

        double wType = symbolData.getValue(50);

        // Only types 36, 76, 37 and 77 show a limit price. It is read from field 141 when present,
        // otherwise from field 142.
        if (wType == 36 || wType == 76
                || wType == 37 || wType == 77) {
            int f = symbolData.hasValue(141) ? 141 : 142;
            String str = symbolData.formatField(f);
            limitPriceValue.setText(str);
        } else {
            limitPriceValue.setText("-");
        }

        // Moneyness depends on field 86 as well, so it is recomputed on every warrant redraw.
        updatePremiumText();
    }

    // =====================================================
    //  Service 回呼
    // =====================================================

    @Override
    public void onAccountUpdate(SymbolPacket symbolPacket) {
        // The base class is called before any checks, so it sees every packet, including null ones
        // and ones for other symbols.
        super.onAccountUpdate(symbolPacket);

        if (symbolPacket == null) {
            RdLog.error("RDLOG", "onCatalogListRecovery = null!");
            return;
        }

        // A packet keyed for a different warrant, for example one arriving after a switch, is
        // ignored.
        if (!String.format("10_R1_%s", symbolId).equals(symbolPacket.code)) {
            RdLog.error("RDLOG", "onCatalogListRecovery = null!");
            return;
        }

        ArrayList<SymbolObj> symbols = symbolPacket.symbols;

        if (symbols == null) {
            RdLog.error("RDLOG", "Array = null!");
            return;
        }

        // 只處理第一筆標的
        for (SymbolObj sobj : symbols) {
            // The underlying is registered and shown even when its data is not yet available.
            selectedSymbol.serviceId  = sobj.getServiceId();
            selectedSymbol.symbolId   = sobj.getSymbolId();
            selectedSymbol.symbolName = sobj.getSymbolName();

            quoteController.regSymbol(selectedSymbol.serviceId, selectedSymbol.symbolId);
            selectedSymbol.data = quoteController.getData(
                    selectedSymbol.serviceId, selectedSymbol.symbolId);

            targetSymbolValue.setText(
                    selectedSymbol.symbolName + "(" + selectedSymbol.symbolId + ")");

            // An underlying on service 122 is drawn in cyan, and others keep their current color.
            if (122 == selectedSymbol.serviceId) {
                targetSymbolValue.setTextColor(TradeColors.CYAN);
            }

            // Both early returns below skip attaching the click listener, so it is attached only
            // once both quotes exist.
            if (selectedSymbol.data == null) return;

            lastPriceVal = selectedSymbol.data.getRoundedValue(0);

            if (symbolData == null) return;

            lastPriceTxt = symbolData.formatValue(86);
            updatePremiumText();

            targetSymbolValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickListener is cleared in onDetach, hence the null check at click time.
                    if (clickListener != null) {
                        clickListener.onQuoteClick(selectedSymbol.serviceId, selectedSymbol.symbolId, selectedSymbol.symbolName);
                    }
                }
            });

            break;
        }
    }

    @Override
    public void onCodesUpdate(byte serviceID, String symbolID, ArrayList<Integer> codeArray) {
        // Warrant updates are checked first. An update for the underlying only refreshes
        // moneyness, which needs no other field.
        if (serviceID == serviceId && symbolID.equals(symbolId)) {
            refreshWarrantFields(serviceID, symbolID);
        } else if (serviceID == selectedSymbol.serviceId && symbolID.equals(selectedSymbol.symbolId)) {
            updatePremiumText();
        }
    }

    @Override
    public void onRankingUpdate(byte serviceID, String symbolID, ArrayList<Integer> codeArray) {
        if (serviceID == serviceId && symbolID.equals(symbolId)) {
            refreshWarrantFields(serviceID, symbolID);
        } else if (serviceID == selectedSymbol.serviceId && symbolID.equals(selectedSymbol.symbolId)) {
            updatePremiumText();
        }
    }

    // =====================================================
    //  生命週期
    // =====================================================

    @Override
    public void onDetach() {
        super.onDetach();
        // Both references are dropped on detach, so later callbacks find them null and do nothing.
        symbolProvider = null;
        clickListener  = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first and the host context second. When both implement an
        // interface, the host wins because it is assigned last.
        Fragment fr = getParentFragment();

        if (fr instanceof SymbolProvider)        symbolProvider = (SymbolProvider) fr;
        if (fr instanceof WarrantClickListener)  clickListener  = (WarrantClickListener) fr;
        if (context instanceof SymbolProvider)       symbolProvider = (SymbolProvider) context;
        if (context instanceof WarrantClickListener) clickListener  = (WarrantClickListener) context;
    }
}
