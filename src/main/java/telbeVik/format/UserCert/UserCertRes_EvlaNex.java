/*
 * Wraps one CertificateData_EvlaNex record as a certificate result. The getters format its dates,
 * and getCertStatus classifies it from the error code, error message and status strings. Signing
 * methods load the RSA key and PIN into twcaLib on each call before they sign. generateCsr creates
 * a new key and writes it with the CN and PIN into the record. keepIn and keep load and save the
 * record as UserCert.data in a directory given by the caller, and keepIn may replace certData with
 * the stored object.
 */
package telbeVik.format.UserCert;

import android.annotation.SuppressLint;
import android.content.Context;

import com.welnotix.crypto.twcalib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.log.RdLog;

/**
 * @brief 憑證結果。 
 */
public class UserCertRes_EvlaNex extends UserCertResult
{
	/**
	 * @brief TWCA 憑證函式庫。
	 */
	public  twcalib twcaLib = new twcalib();
	
	/**
	 * @brief 憑證資料。
	 */
	private  CertificateData_EvlaNex certData;


	/**
	 * A failed native library load is only logged, and construction goes on. Of the methods here,
	 * only isCertValid checks for a null record; the others dereference it directly.
	 */
	public UserCertRes_EvlaNex(Context ctx, CertificateData_EvlaNex data) {

		ctx.getApplicationContext();
		certData = data;
		
		int iRet = twcaLib.loadLibrary(ctx);
		if ( iRet != 0 )
			RdLog.error("RDLOG", String.format("[UserCertRes_EvlaNex][UserCertRes_EvlaNex]ERR=0x%X", iRet));
	}
	

	/**
	 * 憑證狀態。
	 */
	public static enum E_CertStatus {
		/** @brief 狀態正常 */
		OK,
			
		/** @brief 無有效憑證。 */
		NoCert,	
		
		/** @brief 重裝，需轉憑。 */
		Reinstall,	
		
		/** @brief 即將到期。 */
		SoonExpire,
		
		/** @brief 已到期。 */
		Expired,		
		
		/** @brief 已遭廢止。 */
		Revoked,
		
		/** @brief 憑證未安裝。 */
		UnInstall,
		
		/** @brief 需重新產生憑證。 */
		CreateCa,
		
		/** @brief  憑證狀態異常。*/
		StatusError,
			
		/** @brief 其他異常狀態。 */
		OtherError
	}
	

	/**
	 * 要求憑證的目的。
	 */
	public static enum E_CertTask {
		/** @brief 憑證狀態查詢。 */
		Query,
		
		/** @brief 憑證申請。 */
		Apply,
		
		/** @brief 憑證更新。 */
		Renew,
		
		/** @brief 憑證註銷。 */
		Revoke,
		
		/** @brief 憑證註冊。 */
		Register
	}
	
	
	/**
	 * @brief 取得憑證資料。
	 */
	Object getCertData()     
	{        
		// Returns the live record, not a copy, so changes made through it affect this result and
		// what keep writes.
		return certData;
	}
	
	/**
	 * @brief 取得憑證申請時間；若尚未設定，以目前時間產生。
	 */
	@SuppressLint("SimpleDateFormat")
	public String getApplyTime() {
	
		// On the first call it stamps the current time into the record, so later calls and a later
		// keep see the same value. The format uses dashes between year, month, day, hour, minute
		// and second.
		if ((certData.m_strApplyTime == null) || certData.m_strApplyTime.isEmpty()) {
			Date applyDate = new Date();
			SimpleDateFormat formatter_v = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			String formatString = formatter_v.format(applyDate);
			certData.m_strApplyTime = formatString;
		}
		return certData.m_strApplyTime;
	}
	
	/**
	 * @brief 取得憑證的 CN。
	 */
	public String getCn() {
		return certData.m_strCN;
	}
	
	

	/**
	 * @brief 取得憑證截止日（效期截止）。
	 */
	public String getEndDateTime() {

		// Expects at least 14 digits laid out as yyyyMMddHHmmss. For example, "12345678901234"
		// becomes "1234/56/78 90:12:34". Shorter values are returned unchanged, and any characters
		// after the fourteenth are dropped.
		if (certData.m_strEndDate.length() < 14)
			return certData.m_strEndDate;

		else {
			String s = "";
			s += certData.m_strEndDate.substring(0, 4);           // YYYY
	        s += ("/" + certData.m_strEndDate.substring(4, 6) );  // YYYY/MM
	        s += ("/" + certData.m_strEndDate.substring(6, 8) );  // YYYY/MM/DD
	        
	        s += (" " + certData.m_strEndDate.substring(8, 10) );   // HH
	        s += (":" + certData.m_strEndDate.substring(10, 12) );  // MM
	        s += (":" + certData.m_strEndDate.substring(12, 14) );  // SS
	        return s;
		}
	}
	

	/**
	 * @brief 取得憑證截止日（效期截止）。
	 */
	public String getEndDate() {

		// The 14-character check applies here too, even though only 8 are used. An 8-character
		// value such as "12345678" is returned raw, not as "1234/56/78".
		if (certData.m_strEndDate.length() < 14)
			return certData.m_strEndDate;

		else {
			String s = "";
			s += certData.m_strEndDate.substring(0, 4);           // YYYY
	        s += ("/" + certData.m_strEndDate.substring(4, 6) );  // YYYY/MM
	        s += ("/" + certData.m_strEndDate.substring(6, 8) );  // YYYY/MM/DD
	        
	        return s;
		}
	}

	
	/**
	 * @brief 取得憑證序號。
	 */
	public String getSerialNumber() {
		return certData.m_strSerialNumber;
	}
	

	/**
	 * @brief 取得憑證起始日（效期起始）。
	 */
	public String getStartDateTime() {

		// Uses the same layout and the same pass-through for short values as getEndDateTime.
		if (certData.m_strStartDate.length() < 14)
			return certData.m_strStartDate;

		else {
			String s = "";
			s += certData.m_strStartDate.substring(0, 4);           // YYYY
	        s += ( "/" + certData.m_strStartDate.substring(4, 6) );  // YYYY/MM
	        s += ( "/" + certData.m_strStartDate.substring(6, 8) );  // YYYY/MM/DD
	        
	        s += " " + certData.m_strStartDate.substring(8, 10) ;    // HH
	        s += ":" + certData.m_strStartDate.substring(10, 12) ;   // MM
	        s += ":" + certData.m_strStartDate.substring(12, 14) ;   // SS
	        return s;
		}
	}

	
	/**
	 * @brief 取得憑證狀態。 
     */
	public E_CertStatus getCertStatus() {
		
		// Only the exact string "0000" passes. Any other error code, including "", gives
		// OtherError before the task is even checked.
		if ( ! certData.m_strErrorCode.equals("0000") ) {
			RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiGetCertStatus]ErrorCode OtherError!!!");
			return E_CertStatus.OtherError;
		}

		// Only the Query task is examined further; any other task with error code "0000" is
		// reported as OK.
		if (E_CertTask.Query == getCertTask()) {
			boolean bIsCertValid = isCertValid();

			// The first two characters of a 4-character error message are checked. A '2' in either
			// position wins: for example, "1200" gives UnInstall. A '1' leads to CreateCa or
			// NoCert, and anything else falls through to the checks below.
			if (certData.m_strErrorMessage.length() == 4)
			{
				if (certData.m_strErrorMessage.charAt(0) == '2'
						|| certData.m_strErrorMessage.charAt(1) == '2') {
					// 無憑證
					return E_CertStatus.UnInstall;
				}
				else if (certData.m_strErrorMessage.charAt(0) == '1' 
						|| certData.m_strErrorMessage.charAt(1) == '1') {   
					
					// 有舊 RSA Key 
					if (true != certData.m_strOldRSAKey.isEmpty())
					{
						// CreateCa is returned whenever an old RSA key is set, whether or not the
						// current certificate is valid.
						return E_CertStatus.CreateCa;
					}
					else if( ! bIsCertValid)
					{
						// 無有效憑證
						return E_CertStatus.NoCert;
					}
				}
			}

			// 檢查憑證有效性
			if (!bIsCertValid) {
				// This is reached when the message check did not decide the result. A record
				// missing its CN, X509 or RSA key is OtherError here, not NoCert.
				return E_CertStatus.OtherError;
			}

			// 檢查憑證狀態
			if ( ! certData.m_strStatus.equals("0")) {

				// Status "0" skips this block and gives OK. "20", "30" and "31" map to Revoked,
				// Expired and SoonExpire, an empty status means NoCert, and any other value is
				// logged and gives StatusError.
				if (certData.m_strStatus.equals("20")) {
					return E_CertStatus.Revoked;
				} else if (certData.m_strStatus.equals("30")) {
					return E_CertStatus.Expired;
				} else if (certData.m_strStatus.equals("31")) {
					return E_CertStatus.SoonExpire;
				} else if (certData.m_strStatus.equals("")) {
					return E_CertStatus.NoCert;
				} else {
					RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiGetCertStatus]ERR m_strStatus=" + certData.m_strStatus);
					return E_CertStatus.StatusError;
				}
			}
		}

		return E_CertStatus.OK;
	}

	
	/**
	 * @brief 取得要求憑證的目的。
	 */
	public E_CertTask getCertTask() {

		// Query CertStatus
		if (certData.m_strCertTask.equals("226")) {
			// Task codes "226", "224", "225", "227" and "228" map to Query, Apply, Renew, Revoke
			// and Register.
			return E_CertTask.Query;
		}
		// Apply Cert
		else if ( certData.m_strCertTask.equals("224")) {
			return E_CertTask.Apply;
		}
		// Renew Cert 
		else if (certData.m_strCertTask.equals("225")) {
			return E_CertTask.Renew;
		}
		// Revoke Cert
		else if (certData.m_strCertTask.equals("227")) {
			return E_CertTask.Revoke;
		}
		// Register User CA
		else if ( certData.m_strCertTask.equals("228")) 
			return E_CertTask.Register;
		
		// An empty or unrecognised task code also counts as Query, so getCertStatus then applies
		// the full query checks.
		return E_CertTask.Query;
	}

	
	/**
	 * @brief 取得 X509 憑證。 
	 */
	public String getX509() {
		return certData.m_strX509;
	}

	
	/**
	 * @brief 取得憑證狀態之相關訊息。
	 */
	public String getStatusMessage() {
		
		// Builds a multi-line text report. It calls getCertStatus, which may write log lines as a
		// side effect.
		String strCertTask = "";
		switch (getCertTask()) {
			case Query:
				strCertTask = "憑證狀態查詢";
				break;
			case Apply:
				strCertTask = "憑證申請";
				break;
			case Renew:
				strCertTask = "憑證更新";
				break;
			case Revoke:
				strCertTask = "憑證註銷";
				break;
			case Register:
				strCertTask = "憑證註冊";
				break;
			default:
				break;
		}
		String strCertStatus = "";
		switch (getCertStatus()) {
			case OK:
				strCertStatus = "憑證正常";
				break;
			case NoCert:
				strCertStatus = "無有效憑證，\n需「憑證申請」=>「憑證註冊」";
				break;
			case Reinstall:
				strCertStatus = "App移除重裝過，\n需「憑證註銷」=>「憑證申請」=>「憑證註冊」";
				break;
			case SoonExpire:
				strCertStatus = "即將到期，\n需「憑證更新」=>「憑證註冊」";
				break;
			case Expired:
				strCertStatus = "已到期，\n需「憑證申請」=>「憑證註冊」";
				break;
			case Revoked:
				strCertStatus = "已廢止，\n需「憑證申請」=>「憑證註冊」";
				break;
			case StatusError:
				strCertStatus = "憑證狀態異常，\n需「憑證申請」=>「憑證註冊」";
				break;
			case OtherError:
				strCertStatus = "其他異常";
				break;
			default:
				break;
		}
		String message;
		// The version shown is the serialVersionUID constant of the record class, not any value
		// from the certificate.
		message = "\n【憑證版本】\n" + certData.getSerialVersionUID();
		message += "\n\n【憑證作業】\n";
		message += strCertTask;

		message += "\n\n【憑證狀態】\n";
		message += strCertStatus;
		

		message += "\n\n【錯誤代碼】\n";
		message += certData.m_strErrorCode;
		message += "\n\n【錯誤訊息】\n";
		message += getErrorMessage();

		// This second status heading shows the raw status string, while the first one shows the
		// classified status.
		message += "\n\n【憑證狀態】\n";	
		message += certData.m_strStatus;

		message += "\n\n【憑證 CN】\n";
		message += getCn();

		message += "\n\n【憑證序號】\n";
		message +=	getSerialNumber();

		message += "\n\n【憑證主旨】\n";
		message += certData.m_strSubject;

		
		
		message += "\n\n【憑證起啟日期】\n";
		message +=	certData.m_strStartDate;
		
		message += "\n\n【憑證截止日期】\n";
		message += certData.m_strEndDate;
	
		
		
		// The report ends with the stored RSA key text and the X509 certificate, exactly as held
		// in the record.
		message += "\n\n【RSA Key】\n" + certData.m_strRSAKey + 
				"\n\n【X509 憑證】\n" + certData.m_strX509 +
				"\n\n【The End】\n";

		return message;
	}

	
	/**
	 * @brief 取得錯誤代碼。
	 */
	public String getErrorCode() {
		return certData.m_strErrorCode;
	}

	
	/**
	 * @brief 取得錯誤訊息。 
	 */
	public String getErrorMessage() {
		return certData.m_strErrorMessage;
	}

	
	/**
	 * Signs with the rsaKey passed in, but uses the PIN stored in the record. The data is encoded
	 * with the platform's default charset. If either step fails the result is "", never null.
	 */
	public String getPureSignature(String sigData, String rsaKey)
	{     
		String strMFPASignText = "";
		int iRet = twcaLib.LoadRSAKey(rsaKey, certData.m_strUserPin);  
		if (iRet == 0)
		{   
			iRet = twcaLib.PKCS1Sign(sigData.getBytes());    // PKCS#1
		}
		else {
			RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiGetPureSignData]LoadRSAKey ERR=" + iRet);
		}

		if (iRet == 0)
		{
			strMFPASignText = twcaLib.getSignature();
		}
		else {
			// iRet still holds the load error when loading failed, so this branch also runs then
			// and logs the same code a second time.
			RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiGetPureSignData]PKCS1Sign ERR=" + iRet);
		}
		
		if ( strMFPASignText==null )
			strMFPASignText = "";
			
		return strMFPASignText;  
	}

	
	/**
	 * @brief 取得私密金鑰。
	 */
	public String getRsaKey() {
		return certData.m_strRSAKey;
	}

	
	/**
	 * @param sSourceData 原始資料。
	 * @return PKCS#7 簽章；若有誤，回傳 null。
	 * @brief 取得原始資料之 PKCS#7 簽章格式。
	 */
	public String getPkcs7Signature(String sSourceData) 
	{
		// Uses the record's own key and PIN. Unlike getPureSignature, this returns null on any
		// failure.
		int iRetCode = twcaLib.LoadRSAKey(certData.m_strRSAKey, certData.m_strUserPin);
		if (iRetCode == 0)
		{
			iRetCode = twcaLib.PKCS7Sign(sSourceData.getBytes(), 0);
		}
		else {
			RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiGetSignDataPKCS7][LoadRSAKey] iRet=" + iRetCode);
		}

		String strPKCS7Sign = null;
		if (iRetCode == 0) {
			strPKCS7Sign = twcaLib.getP7Signature();
		}
		else {
			RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiGetSignDataPKCS7][getP7Signature] iRet=" + iRetCode);
		}
		return strPKCS7Sign;
	}
	
	
	/**
	 * Always returns two elements. On success they are "0" and the signature; on failure they are
	 * the error code in decimal and "", so a code of -3 gives {"-3", ""}.
	 */
	public String[] getPkcs7SignatureArray(String sSourceData)   
	{
		int iRetCode = twcaLib.LoadRSAKey(certData.m_strRSAKey, certData.m_strUserPin);
		if (iRetCode == 0)
		{
			iRetCode = twcaLib.PKCS7Sign(sSourceData.getBytes(), 0);
		}
		else {
			RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiGetSignDataPKCS7Array][LoadRSAKey] iRet=" + iRetCode);
		}
		
		String[] Signature = null;
		if (iRetCode == 0) {
			Signature = new String[2];
			Signature[0]="0";
			Signature[1]=twcaLib.getP7Signature();
		} else {
			Signature = new String[2];
			Signature[0]=Integer.toString(iRetCode);
			Signature[1]="";
			RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiGetSignDataPKCS7Array][getP7Signature] iRet=" + iRetCode);
		}
		return Signature;
	}

	
	/**
	 * @brief 取得憑證的發行者。
	 */
	public String getIssuer() {

		String iss = "";
		// The issuer is read from twcaLib only after the record's key loads. Newlines become
		// commas, and a failed load gives "".
		int iRet = twcaLib.LoadRSAKey(certData.m_strRSAKey, certData.m_strUserPin);

		if ( iRet == 0 ) {
			iss = twcaLib.getIssuer();
			iss = iss.replace("\n", ",");
		}
		return iss;
	}
	
	
	/**
	 * @brief 取得憑證的 Subject，回傳是用 , 隔開 Subject。 
	 */
	public String getSubject() {
		// Newline separators become commas, so "CN=a\nO=b" is returned as "CN=a,O=b".
		return certData.m_strSubject.replace("\n", ",");
	}
	

	/**
	 * @brief 目前憑證是否有效。
	 */
	public boolean isCertValid() {
		
		// Only checks that the CN, X509 and RSA key are present. No dates or status are checked,
		// so an expired record with all three fields still counts as valid.
		if (certData == null) {
			RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiIsCertValid]Data NULL!!!!");
			return false;
		}

		if (certData.m_strCN.isEmpty()) {
			RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiIsCertValid]NO CN!!!!");
			return false;
		}
		
		if (certData.m_strX509.isEmpty()) {
			RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiIsCertValid]NO X509!!!!");
			return false;
		}
		
		if (certData.m_strRSAKey.isEmpty()) {
			RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiIsCertValid]NO RSA!!!!");
			return false;
		}
		return true;
	}

	
	
	/**
	 * @brief 產生憑證要求字串。
	 * @param cn 憑證之 CN。
	 * @param userPin 使用者之憑證密碼。
	 * @return 產生之憑證要求字串；失敗時為空字串。
	 */
	String generateCsr(String cn, String userPin)
	{
		String issuerDn = "CN=" + cn;

		// The DN is just "CN=" followed by the given cn.
		int iRetCode = twcaLib.makeCsr(2048, issuerDn, userPin);

		String strCertRS = "";
		// The record is changed only on success, where it takes the new key set, the CN and the
		// PIN. On failure the record is left as it was and "" is returned.
		if (iRetCode == 0) { 

			strCertRS = twcaLib.getCSR();
			certData.m_strRSAKey = twcaLib.getKeySet();  

			certData.m_strCN = cn;
			certData.m_strUserPin = userPin;
		}
		else {
			RdLog.error("RDLOG", "[UserCertRes_EvlaNex][uiGenerateCSR] iRet=" + iRetCode);
		}
		return strCertRS;
	}


	/**
	 * 設定舊的 RSA 金鑰。
	 */
	public void setOldRsaKey(String oldRsaKey) {
		// A non-empty old key makes getCertStatus return CreateCa for a query whose error message
		// has a '1' in its first two characters, unless a '2' is there as well.
		certData.m_strOldRSAKey = oldRsaKey;
	}


	/** @brief 憑證資料在裝置上的存放目錄（請求帶來的使用者根目錄）；未知時為空字串。 */
	private String keptDir = "";

	/**
	 * The record, with its key, stays on the device in the user's root directory that the
	 * certificate requests carry: a record that holds no key yet takes the one kept there, so a
	 * later session signs with the key its certificate was issued for.
	 */
	void keepIn(String rootDir) {
		// A null or empty directory is ignored, and keptDir keeps its earlier value.
		if (rootDir == null || rootDir.isEmpty())
			return;
		keptDir = rootDir;
		File file = new File(rootDir, "UserCert.data");
		// The file is read only when the record has no key yet. Even when it is not read, keptDir
		// has already been set, so a later keep overwrites the file with this record.
		if (!certData.m_strRSAKey.isEmpty() || !file.exists())
			return;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// certData is replaced by the stored object, so the record passed to the constructor
			// is no longer the one this result reads or saves.
			certData = (CertificateData_EvlaNex) in.readObject();
			// Fields read back as null become "", so getters that call isEmpty or length do not
			// throw.
			certData.vSetNullMemberInitValue();
		} catch (Exception e) {
			// Any read or cast failure is only logged, and the record stays as it was before the
			// read.
			RdLog.logException("RDLog:", e);
		}
	}

	/** Writes the record where keepIn was told; before that, nothing. */
	void keep() {
		// This does nothing until keepIn has set a non-empty directory.
		if (keptDir.isEmpty())
			return;
		// Each call replaces UserCert.data with the current record, and a failed write is only
		// logged.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(keptDir, "UserCert.data")))) {
			out.writeObject(certData);
		} catch (Exception e) {
			RdLog.logException("RDLog:", e);
		}
	}
}
