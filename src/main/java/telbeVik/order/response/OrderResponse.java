package telbeVik.order.response;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * OrderResponse之類別 <br>
 */
public abstract class OrderResponse extends MessageBase{
	
	/**
	 * 取得回應狀態
	 * 
	 * @return
	 */
	public abstract short getFlag();

	/**
	 * 取得XML路徑
	 * 
	 * @return
	 */
	public abstract String getPath();
	
	/**
	 * 取得回應數目
	 * 
	 * @return
	 */
	public final int getCount() {
		throw null;
	}
	
	/**
	 * 組合訂單回應資訊
	 * 
	 * @param ac 使用者帳號主要資訊
	 * @param ui 訂單回應OrderResponseData資訊
	 * @return
	 */
	public abstract String buildRequest(AccountData ac, OrderResponseData ui);
}
