/*
 * Order number and detail; each new instance triggers MessageBase.generateTransactionId.
 */
package telbeVik.order.request;

import telbeVik.message.MessageBase;

/**
 * OrderData之類別 <br>
 */
public class OrderData {
	/**
	 * 訂單編號
	 */
	public String orderNo;
	/**
	 * 單子詳細
	 */
	public String orderDetail;
	
	public OrderData() {
		MessageBase.generateTransactionId();
	}
}
