/*
 * Abstract balance message whose subclasses give a version, code and action. They build request
 * text from the account data and a BalanceInfo, and parse the reply into a BalanceBase.
 */
package telbeVik.message.balance;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class BalanceRequest extends MessageBase {
    public abstract int getVersion();
    public abstract short getCode();
    public abstract String getAction();
    public abstract String buildRequest(AccountData account, BalanceInfo balanceInfo);
    public abstract BalanceBase parseResponse(String response);
}
