/*
 * Abstract bank message whose subclasses build request text from the account data and a BankInfo.
 */
package telbeVik.message.bank;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class BankRequest extends MessageBase {
    public final short getCode() {
        throw null;
    }
    public final String getAction() {
        throw null;
    }
    public abstract String buildRequest(AccountData account, BankInfo bankInfo);
}
