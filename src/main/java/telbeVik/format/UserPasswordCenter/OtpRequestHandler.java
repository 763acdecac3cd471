/*
 * Base for OTP requests, using 240 as both function code and name. Subclasses build the request
 * XML and parse replies into an OtpResult.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class OtpRequestHandler extends MessageBase {
	public short getCode() {
		return 240;
	}
	public String getName() {
		return "240";
	}
	
	public abstract String buildRequest(AccountData accountData, OtpRequestParam param);
	public abstract OtpResult parseResponse(String response); 
}
