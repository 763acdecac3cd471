package telbeVik.order.request;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * OrderStatusRequest之類別 <br>
 */
public abstract class OrderStatusRequest extends MessageBase{
	
	/**
	 * 取得訂單狀態
	 * 
	 * @return
	 */
	public final byte getCode() {
		throw null;
	}
	
	/**
	 * 取得XML路徑
	 * 
	 * @return
	 */
	public final String getPath() {
		throw null;
	}
	
	/**
	 * 組合訂單狀態資訊
	 * 
	 * @param ac 使用者帳號主要資訊
	 * @param oq 訂單狀態OrderStatusData資訊
	 * @return
	 */
	public abstract String buildRequest(AccountData ac, OrderStatusData oq);
}
