/*
 * Account data, branch code and account number passed to AccountRequest.buildRequest.
 */
package telbeVik.message.account;

import telbeVik.format.UserLogin.AccountData;

public abstract class AccountInfo {
    public AccountData account;
    public String branchCode;
    public String accountNo;
}
