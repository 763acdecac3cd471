package telbeVik.cert.response;

/**
 * CertResponseData之類別 <br>
 */
public class CertResponseData  {
	/**
	 * 憑證狀態編號
	 */
	public String certNo;
	/**
	 * 憑證狀態描述
	 */
	public String certDetail;
}
