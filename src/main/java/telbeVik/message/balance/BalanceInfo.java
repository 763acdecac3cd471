/*
 * Account number and balance strings passed to BalanceRequest.buildRequest.
 */
package telbeVik.message.balance;

public abstract class BalanceInfo {
    public String accountNo;
    public String balance;
}
