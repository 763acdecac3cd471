/*
 * Fully abstract message base: subclasses supply app id, code and code string, build request text
 * from account data, a UserCertResult and a Request2, and parse response text.
 */
package telbeVik.protocol.smsC;

import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class Gateway extends MessageBase
{

	public abstract int getAppId();

	public abstract short getCode();

	public abstract String buildRequest(AccountData accountData,
			UserCertResult userCertData, Request2 message);

	public abstract Response2 parseResponse(String xml);

	public abstract String getCodeString();
}
