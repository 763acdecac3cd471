/*
 * Mutable account code and note passed to LegacyOrderHandler.buildOrderRequest.
 */
package telbeVik.d.legacyorder;

public abstract class LegacyOrderFields {
    public String accountCode;
    public String orderNote;
}
