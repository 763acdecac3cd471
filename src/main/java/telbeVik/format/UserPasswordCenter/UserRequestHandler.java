/*
 * Abstract handler with a byte code and a name. Subclasses build the request from the current
 * password and parameters and parse replies into a UserResult.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.message.MessageBase;
import telbeVik.format.UserCert.UserCertResult;

public abstract class UserRequestHandler extends MessageBase {
	public abstract byte getCode();
	public abstract String getName();
	
	public abstract String buildRequest(UserCertResult currentPassword, UserRequestParam params);
	public abstract UserResult parseResponse(String response); 
}
