/*
 * Cancel input for DsOrderBuilder.buildCancelOrder: the stored order record and a price string.
 */
package telbeVik.d.dsorder;

import telbeVik.format.SOrder.SOrderRecord;

public class DsCancelOrderRequest extends DsOrderBase {
    public SOrderRecord orderData;
    public String price;
}
