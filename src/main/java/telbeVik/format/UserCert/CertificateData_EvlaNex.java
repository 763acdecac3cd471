package telbeVik.format.UserCert;

import java.io.Serializable;

/**
 * @Brief 憑證資料。
 */
public class CertificateData_EvlaNex implements Serializable
{
	/**
	 * For JAVA Serializable
	 */
	private static final long serialVersionUID = 1L;
	
	
	/** @brief 要求憑證的目的。 */
	String m_strCertTask = "";
	/** @brief 錯誤代碼。 */
	String m_strErrorCode = "";
	/** @brief 錯誤訊息。 */
	String m_strErrorMessage = "";
	/** @brief 憑證狀態。 */
	String m_strStatus = "";
	/** @brief 訂閱者名稱。 */
	String m_strCN = "";
	/** @brief 訂閱者之 X509 憑證。 */
	String m_strX509 = "";
	/** @brief 訂閱者主旨。 */
	String m_strSubject = "";
	/** @brief 訂閱者憑證序號。 */
	String m_strSerialNumber = "";
	/** @brief 訂閱者憑證效期起始日。 */
	String m_strStartDate = "";
	/** @brief 訂閱者憑證效期截止日。 */
	String m_strEndDate = "";
	/** @brief 訂閱者舊私密金鑰。 */
	String m_strOldRSAKey = "";
	/** @brief 訂閱者私密金鑰。 */
	String m_strRSAKey = "";
	
	/** @brief 訂閱者之憑證密碼。 */
	String m_strUserPin = "";
	
	/** @brief 請求之 UDID。 */
	String m_strUDID = "";
	
	
	/** @brief 請求之時間。 */
	String m_strApplyTime = "";	


	public CertificateData_EvlaNex() {
	}
	
	
	/**
	 * 將 null 字串轉為空字串。
	 */
	private String sSetNullStrToEmpty(String s)
	{
		// Maps null to "" and leaves every other value, including "", as it is.
		return  ( s == null ? "" : s );
	}
	

	/** 取得 JAVA Serializable 版本。 */
	long getSerialVersionUID() {
		return serialVersionUID;
	}

	/** 將為 null 的成員設為空字串。 */
	public void vSetNullMemberInitValue() {
		m_strCertTask = sSetNullStrToEmpty(m_strCertTask);
		m_strErrorCode = sSetNullStrToEmpty(m_strErrorCode);
		m_strErrorMessage = sSetNullStrToEmpty(m_strErrorMessage);
		m_strStatus = sSetNullStrToEmpty(m_strStatus);
		m_strCN = sSetNullStrToEmpty(m_strCN);
		m_strX509 = sSetNullStrToEmpty(m_strX509);
		m_strSubject = sSetNullStrToEmpty(m_strSubject);
		m_strSerialNumber = sSetNullStrToEmpty(m_strSerialNumber);
		m_strStartDate = sSetNullStrToEmpty(m_strStartDate);
		m_strEndDate = sSetNullStrToEmpty(m_strEndDate);
		m_strOldRSAKey = sSetNullStrToEmpty(m_strOldRSAKey);
		m_strRSAKey = sSetNullStrToEmpty(m_strRSAKey);
		m_strUserPin = sSetNullStrToEmpty(m_strUserPin);
		m_strUDID = sSetNullStrToEmpty(m_strUDID);
		m_strApplyTime = sSetNullStrToEmpty(m_strApplyTime);	
	}
}
