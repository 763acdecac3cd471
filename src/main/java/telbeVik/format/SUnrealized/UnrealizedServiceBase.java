/*
 * Abstract message service whose request id, 5613, subclasses may override. Subclasses supply a
 * short type, a name, the request text and a result parsed from reply XML.
 */
package telbeVik.format.SUnrealized;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class UnrealizedServiceBase extends MessageBase {

    public int getRequestId() {
        return 5613;
    }

	public abstract short getType();

	public abstract String buildRequest(AccountData account, UnrealizedRequestParams params);

	public abstract String getName();

	public abstract UnrealizedResultBase createResult(final String xml);

}
