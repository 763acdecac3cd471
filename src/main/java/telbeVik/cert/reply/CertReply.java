package telbeVik.cert.reply;

import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * CertReply之類別 <br>
 */
public abstract class CertReply extends MessageBase{
	
	/**
	 * 取得憑證回應狀態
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
	 * 取得憑證回應數目
	 * 
	 * @return
	 */
	public final int getCount() {
		throw null;
	}
	
	/**
	 * 組合回應憑證資訊
	 * 
	 * @param uc 憑證UserCertResult資訊
	 * @param ac 使用者帳號主要資訊
	 * @param ui 經過ui處理後之憑證資訊CertReplyData
	 * @return
	 */
	public abstract String buildRequest(UserCertResult uc, AccountData ac, CertReplyData ui);
}
