package telbeVik.format.UserCert;

/**
 * @brief 單筆憑證要求的抽象類別。
 */
public abstract class CertRequestData {

	/**
	 * 使用者資訊。
	 */
	public String userData = "";
}
