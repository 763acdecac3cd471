/*
 * Code and code string are final here; subclasses only build request text from account data and a
 * Request2.
 */
package telbeVik.protocol.smsB;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class Gateway extends MessageBase
{

	public final short getCode()
	{
		throw null;
	}

	public final String getCodeString()
	{
		throw null;
	}

	public abstract String buildRequest(AccountData accountData, Request2 message);
}
