/*
 * Holds a certificate status number and description; each new instance calls
 * MessageBase.generateTransactionId.
 */
package telbeVik.cert.request;

import telbeVik.message.MessageBase;

/**
 * CertData 之類別 <br>
 */
public class CertData {
	/**
	 * 憑證狀態編號
	 */
	public String certNo;
	/**
	 *憑證狀態描述
	 */
	public String certDetail;	
	
	public CertData() {
		MessageBase.generateTransactionId();
	}
}
