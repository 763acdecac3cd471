/*
 * Abstract message service with a final request id of 5615. Subclasses supply a byte type, a name,
 * the request text and a result parsed from reply XML.
 */
package telbeVik.format.SUnrealized;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class UnrealizedByteServiceBase extends MessageBase {

    public final int getRequestId() {
        return 5615;
    }

	public abstract byte getType();

	public abstract String buildRequest(AccountData accountData, UnrealizedRequestArgs args);

	public abstract String getName();

	public abstract UnrealizedDetailBase createResult(final String xml);

}
