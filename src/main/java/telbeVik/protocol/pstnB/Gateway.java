/*
 * App id is final here; subclasses give only a code string and request text from account data and
 * a Request2, with no numeric code method.
 */
package telbeVik.protocol.pstnB;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class Gateway extends MessageBase {

	public final int getAppId() {
		throw null;
	}

	public abstract String buildRequest(AccountData accountData,
			Request2 message);

	public abstract String getCodeString();
}
