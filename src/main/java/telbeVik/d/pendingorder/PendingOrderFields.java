/*
 * Mutable account code and note passed to PendingOrderHandler.buildOrderRequest.
 */
package telbeVik.d.pendingorder;

public abstract class PendingOrderFields {
    public String accountCode;
    public String orderNote;
}
