/*
 * Abstract certificate message whose subclasses build request text from the account data and a
 * CertInfo.
 */
package telbeVik.message.cert;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class CertRequest extends MessageBase {
    public final short getCode() {
        throw null;
    }

    public final String getAction() {
        throw null;
    }

    public abstract String buildRequest(AccountData account, CertInfo certInfo);
}
