/*
 * Input for a price change: the stored order record, the new price and a pcond enum.
 */
package telbeVik.d.dsorder;

import telbeVik.format.SOrder.SOrderRecord;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

public class DsPriceOrderRequest extends DsOrderBase {
    public SOrderRecord orderData;
    /**
     * Must be set before the request is built, because buildPriceOrder calls toString on it.
     */
    public UserDefine_EvlaNex.PCond pCond;
    public String price;
}
