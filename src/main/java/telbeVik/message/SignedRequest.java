/*
 * Abstract message whose subclasses build request text from the account data together with one
 * ledger entry.
 */
package telbeVik.message;

import telbeVik.d.ledger.LedgerEntry;
import telbeVik.format.UserLogin.AccountData;

public abstract class SignedRequest extends MessageBase {
    public abstract String buildRequest(AccountData account, LedgerEntry entry);
    public final String getAction() {
        throw null;
    }
    public final byte getType() {
        throw null;
    }
}
