package telbeVik.cert.reply;

/**
 * CertReplyData 之類別 <br>
 */
public abstract class CertReplyData {
	/**
	 * 憑證狀態編號
	 */
	public String certNo;
	/**
	 * 憑證狀態描述
	 */
	public String certDetail;
}
