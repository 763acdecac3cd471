package telbeVik.cert.response;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * CertResponse之類別  <br>
 */
public abstract class CertResponse extends MessageBase{
	
	/**
	 * 取得憑證狀態
	 * 
	 * @return
	 */
	public abstract short getFlag();

	/**
	 * 取得XML路徑
	 * 
	 * @return
	 */
	public abstract String getPath();
	
	/**
	 * 取得憑證數目
	 * 
	 * @return
	 */
	public final int getCount() {
		throw null;
	}
	
	/**
	 * 組合憑證資訊
	 * 
	 * @param ac 使用者帳號主要資訊
	 * @param ui CertResponseData回應之憑證資訊
	 * @return
	 */
	public abstract String buildRequest(AccountData ac, CertResponseData ui);
}
