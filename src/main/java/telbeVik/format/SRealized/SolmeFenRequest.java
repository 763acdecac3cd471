/*
 * Base for realized-gains requests: getCode is final and fixed at 5617, while subclasses supply
 * the flag, the path, the request text built from account and params, and a result parsed from
 * reply text.
 */
package telbeVik.format.SRealized;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class SolmeFenRequest extends MessageBase
{
	//==================================================
	public final int getCode()
	{
		return 5617;
	}
	//==================================================
	public abstract byte				getFlag();
	public abstract String 				getPath();
	public abstract String 				buildRequest					(AccountData account, RealizedQueryParams params);
	public abstract RealizedResultBase	createResult					(String resultText);
	//==================================================
}
