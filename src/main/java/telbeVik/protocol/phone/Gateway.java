/*
 * App id is final here; subclasses give the code and code string, and build request text from
 * account data, a UserCertResult and a Request2.
 */
package telbeVik.protocol.phone;

import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class Gateway extends MessageBase {

    public final int getAppId() {
        throw null;
    }

    public abstract short getCode();

    public abstract String buildRequest(AccountData accountData,
                                        UserCertResult userCertData, Request2 message);

    public abstract String getCodeString();
}
