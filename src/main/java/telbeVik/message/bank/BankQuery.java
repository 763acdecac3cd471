/*
 * Abstract bank query whose subclasses give a type and an action and build request text from the
 * account data and a BankQueryData.
 */
package telbeVik.message.bank;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class BankQuery extends MessageBase {
    public final int getVersion() {
        throw null;
    }

    public abstract byte getType();

    public abstract String getAction();

    public abstract String buildRequest(AccountData account, BankQueryData queryData);

}
