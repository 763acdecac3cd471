/*
 * Mutable account code and note passed to MarketOrderHandler.buildOrderRequest.
 */
package telbeVik.d.marketorder;

public class MarketOrderFields {
    public String accountCode;
    public String orderNote;
}
