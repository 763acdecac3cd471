/*
 * Holds an id number and sip address; constructing one requests a new transaction id.
 */
package telbeVik.login.request;

import telbeVik.message.MessageBase;

/**
 * RequestData之類別 <br>
 */
public class RequestData {
	/**
	 * 身分證號
	 */
	public String idNo;
	public String sipAddress;
	
	public RequestData() {
		MessageBase.generateTransactionId();
	}
}
