/*
 * Abstract sign message whose subclasses build request text from the account data, a certificate
 * result and a SignInfo.
 */
package telbeVik.message.sign;

import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class SignRequest extends MessageBase {
    public final String getAction() {
        throw null;
    }
    public final byte getType() {
        throw null;
    }
    public abstract String buildRequest(AccountData account, UserCertResult certResult, SignInfo signInfo);
}
