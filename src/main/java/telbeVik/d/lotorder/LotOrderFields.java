/*
 * Mutable account code and note passed to LotOrderHandler.buildOrderRequest.
 */
package telbeVik.d.lotorder;

public abstract class LotOrderFields {
    public String accountCode;
    public String orderNote;
}
