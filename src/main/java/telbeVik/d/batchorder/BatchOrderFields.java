/*
 * Mutable holder for the account code and note that BatchOrderHandler.buildOrderRequest receives.
 */
package telbeVik.d.batchorder;

public class BatchOrderFields {
    public String accountCode;
    public String orderNote;
}
