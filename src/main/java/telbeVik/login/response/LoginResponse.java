package telbeVik.login.response;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * LoginResponse之類別 <br>
 */
public abstract class LoginResponse extends MessageBase{
	
	/**
	 * 取得登入狀態
	 * 
	 * @return
	 */
	public final short getFlag() {
		throw null;
	}
	
	/**
	 * 取得XML路徑
	 * 
	 * @return
	 */
	public final String getPath() {
		throw null;
	}	
	
	/**
	 * 組合登入資訊
	 * 
	 * @param ad 使用者帳號主要資訊
	 * @param rd 資訊ResponseData
	 * @return
	 */
	public abstract String buildRequest(AccountData ad, ResponseData rd);
}
