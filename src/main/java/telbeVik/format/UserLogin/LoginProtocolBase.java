/*
 * Base for login message formats: it fixes function code 38, exposes it as a string, and leaves
 * request building and response parsing to subclasses.
 */
package telbeVik.format.UserLogin;

import telbeVik.message.MessageBase;

public abstract class LoginProtocolBase extends MessageBase {

    //========= public methods
    public short getFcode() {
        return 38;
    }

    public abstract String buildRequest(RequestBase request);

    public final String getFcodeString() {
        return Short.toString(this.getFcode());
    }

    public abstract LoginData parseResponse(String response);
}
