/*
 * Account number passed to TransferRequest.buildRequest.
 */
package telbeVik.message.transfer;

public abstract class TransferAccount {
    public String accountNo;
}
