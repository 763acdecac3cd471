package telbeVik.order.response;

/**
 * OrderResponseData之類別 <br>
 */
public abstract class OrderResponseData {
	/**
	 * 訂單編號
	 */
	public String orderNo;
	/**
	 * 單子詳細
	 */
	public String orderDetail;
}
