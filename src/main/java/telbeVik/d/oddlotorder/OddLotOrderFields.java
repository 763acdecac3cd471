/*
 * Mutable account code and note passed to OddLotOrderHandler.buildOrderRequest.
 */
package telbeVik.d.oddlotorder;

public class OddLotOrderFields {
    public String accountCode;
    public String orderNote;
}
