/*
 * Abstract order message whose subclasses build request text from the account data.
 */
package telbeVik.message;

import telbeVik.format.UserLogin.AccountData;

public abstract class OrderRequest extends MessageBase {
    public abstract String buildRequest(AccountData account);

    public final String getAction() {
        throw null;
    }
    public final byte getType() {
        throw null;
    }
}
