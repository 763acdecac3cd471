/*
 * Base for certificate requests, using 239 as both function code and name. Subclasses build the
 * request and parse replies into a CertResult.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.message.MessageBase;
import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;

public abstract class CertRequestHandler extends MessageBase {
	public short getCode() {
		return 239;
	}

	public String getName() {
		return "239";
	}

	public abstract String buildRequest(AccountData account, UserCertResult currentPassword, CertRequestParam params);
	public abstract CertResult parseResponse(String response); 
}
