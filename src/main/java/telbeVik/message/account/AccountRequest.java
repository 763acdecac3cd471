/*
 * Abstract account message whose subclasses supply a code and an action and build request text
 * from the account data and an AccountInfo.
 */
package telbeVik.message.account;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class AccountRequest extends MessageBase {
    public final int getVersion() {
        throw null;
    }
    public abstract short getCode();

    public abstract String getAction();

    public abstract String buildRequest(AccountData account, AccountInfo accountInfo);
}
