/*
 * Bank code and bank account strings passed to BankRequest.buildRequest.
 */
package telbeVik.message.bank;

public class BankInfo {
    public String bankCode;
    public String bankAccount;
}
