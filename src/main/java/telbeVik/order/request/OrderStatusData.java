package telbeVik.order.request;

/**
 * OrderStatusData之類別 <br>
 */
public class OrderStatusData {
	/**
	 * 狀態編號
	 */
	public String statusNo;
	/**
	 * 狀態詳細
	 */
	public String statusDetail;
}
