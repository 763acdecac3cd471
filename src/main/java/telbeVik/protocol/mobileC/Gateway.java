/*
 * Fully abstract message base: subclasses give the app id, code and code string, build request
 * text from account data, and parse response text into a Response2.
 */
package telbeVik.protocol.mobileC;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class Gateway extends MessageBase
{

	public abstract int getAppId();

	public abstract short getCode();

	public abstract String buildRequest(AccountData accountData, Request2 message);

	public abstract Response2 parseResponse(String xml);

	public abstract String getCodeString();
}
