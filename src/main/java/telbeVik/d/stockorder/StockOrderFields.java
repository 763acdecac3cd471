/*
 * Mutable account code and note passed to StockOrderHandler.buildOrderRequest.
 */
package telbeVik.d.stockorder;

public abstract class StockOrderFields {
    public String accountCode;
    public String orderNote;
}
