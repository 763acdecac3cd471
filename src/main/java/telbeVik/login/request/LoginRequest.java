/*
 * Base for login request messages, which subclasses build from account data, a certificate result
 * and a RequestData.
 */
package telbeVik.login.request;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserCert.UserCertResult;
import telbeVik.message.MessageBase;

/**
 * LoginRequest之類別 <br>
 */
public abstract class LoginRequest extends MessageBase{

	public final byte getCode() {
		throw null;
	}

	public abstract String buildRequest(AccountData ac, UserCertResult u, RequestData ui);

	public final String getPath() {
		throw null;
	}
}
