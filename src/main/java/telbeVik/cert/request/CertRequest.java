package telbeVik.cert.request;

import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * CertRequest之類別 <br>
 */
public abstract class CertRequest extends MessageBase{
	
	/**
	 * 取得憑證狀態
	 * 
	 * @return
	 */
	public final byte getCode() {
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
	 * 組合憑證狀態資訊
	 * 
	 * @param ac 使用者帳號主要資訊
	 * @param uc 憑證UserCertResult資訊
	 * @param ui 經過ui處理後之憑證資訊CertData
	 * @return
	 */
	public abstract String buildRequest(AccountData ac, UserCertResult uc, CertData ui);
}
