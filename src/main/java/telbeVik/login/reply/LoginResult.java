/*
 * Login reply outcome: codes and messages start empty, success means code 0000, and copy
 * duplicates all three fields including the inherited session id.
 */
package telbeVik.login.reply;

/**
 * LoginResult
 */
public class LoginResult extends BaseReply {
	String errorCode = "";
	String errorMessage = "";
	
	LoginResult copy(){
		LoginResult lr = new LoginResult();
		lr.errorCode = errorCode;
		lr.errorMessage = errorMessage;
		lr.sessionId = sessionId;
		return lr;
	}
	
	/**
	 * 取得錯誤代碼
	 * 
	 * @return
	 */
	public String getErrorCode(){
		return errorCode;
	}
	
	/**
	 * 取得錯誤訊息，無訊息時以錯誤代碼組成
	 * 
	 * @return
	 */
	public String getErrorMessage(){
		// An empty message falls back to a fixed prefix followed by the code, e.g. code 1234.
		if(!errorMessage.isEmpty()){
			return errorMessage;
		}else{
			return "\u932f\u8aa4\u4ee3\u78bc\uff1a" + errorCode;
		}
	}
	
	/**
	 * 錯誤代碼為 0000 時成功
	 * 
	 * @return
	 */
	public boolean isSuccess(){
		return errorCode.equals("0000");
	}
}
