/*
 * Input for a remaining-quantity order: only the stored order record.
 */
package telbeVik.d.dsorder;

import telbeVik.format.SOrder.SOrderRecord;

public class DsRemainOrderRequest extends DsOrderBase {
    public SOrderRecord orderData;
}
