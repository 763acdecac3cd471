/*
 * Abstract order reply fields: order number, detail and whether it was cancelled.
 */
package telbeVik.order.reply;

/**
 * OrderReplyData之類別 <br>
 */
public abstract class OrderReplyData {
	/**
	 * 訂單編號
	 */
	public String orderNo;
	/**
	 * 單子詳細
	 */
	public String orderDetail;
	public boolean cancelled;	
}
