/*
 * Login reply that adds a first-login flag and an ID expiry date to the base fields. copy()
 * carries both, and isValid accepts only status code "0000".
 */
package telbeVik.format.UserLogin;

public class LoginResult extends LoginData {
	boolean idFirst = false;
	String idExpiryDate = "";
	
	@Override
	public LoginData copy() {
		LoginData baseCopyReq = new LoginResult();
		this.copyTo(baseCopyReq);
		((LoginResult)baseCopyReq).idFirst = this.idFirst;
		((LoginResult)baseCopyReq).idExpiryDate = this.idExpiryDate;
		return baseCopyReq;
	}
		
	@Override
	public boolean isValid() {
		if (statusMessage.equals("0000")) {
			return true;
		}
		return false;
	}
	
	public String getErrorMessage() {
		// serverTime holds the errormsg text when LoginXmlParser fills it, so a server message
		// wins over the code.
		if (serverTime.length() != 0) {
			return serverTime;
		} else {
			if(statusMessage.equals("7772")) {
				return "密碼錯誤!";
			}
			return statusMessage;
		}
	}
	
	public boolean isIdFirst() {
		return idFirst;
	}
}
