/*
 * Abstract verify message whose subclasses choose a code per VerifyData, check a payload's format
 * and build request text from the account data.
 */
package telbeVik.message.verify;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class VerifyRequest extends MessageBase {
    public final int getVersion() {
        throw null;
    }

    public abstract short getCode(VerifyData data);
    public abstract boolean checkFormat(String payload);
    public abstract String buildRequest(AccountData account, VerifyData data);
}
