/*
 * App id is final here; subclasses supply the code and code string, and build request text from
 * account data and a Request2.
 */
package telbeVik.protocol.sms;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class Gateway extends MessageBase {

    public final int getAppId() {
        throw null;
    }

    public abstract short getCode();

    public abstract String buildRequest(AccountData accountData,
                                        Request2 message);

    public abstract String getCodeString();
}
