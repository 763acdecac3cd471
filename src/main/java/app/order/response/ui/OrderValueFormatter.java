/*
 * Holds an order record, a quote symbol and a ready tracker in public fields, and turns one cell
 * of the order into display text; reset clears all three.
 */
package app.order.response.ui;

import android.text.TextUtils;

import com.midero.aBkManager.subscription.ReadyTracker;

import melreRen.fragment.quote.QuoteSymbol;

import telbeVik.format.SOrder.SOrderRecord;
import telbeVik.format.SOrder.SOrderResDataEnumType_EvlaNex;

public class OrderValueFormatter {
    public SOrderRecord order;
    public QuoteSymbol quoteFragment;
    public ReadyTracker callback;

    public OrderValueFormatter() {
        reset();
    }

    public String formatValue(SOrderResDataEnumType_EvlaNex key) {
        String value = order != null ? order.getCell(key).getName() : "";
        // TextUtils.isEmpty treats null and empty alike, so a missing order or a blank cell both
        // display as "-".
        return true == TextUtils.isEmpty(value) ? "-" : value;
    }

    public void reset() {
        order = null;
        quoteFragment = null;
        callback = null;
    }
}
