/*
 * Abstract login message whose subclasses choose a code per LoginInfo, check a payload's format
 * and build request text.
 */
package telbeVik.message.login;

import telbeVik.message.MessageBase;

public abstract class LoginRequest extends MessageBase {
    public final int getVersion() {
        throw null;
    }

    public abstract short getCode(LoginInfo loginInfo);
    public abstract boolean checkFormat(String payload);
    public abstract String buildRequest(LoginInfo loginInfo);
}
