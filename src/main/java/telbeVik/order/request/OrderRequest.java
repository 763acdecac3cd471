package telbeVik.order.request;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * OrderRequest之類別 <br>
 */
public abstract class OrderRequest extends MessageBase{
	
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
	 * 組合訂單資訊
	 * 
	 * @param ac 使用者帳號主要資訊
	 * @param ui 訂單OrderData資訊
	 * @return
	 */
	public abstract String buildRequest(AccountData ac, OrderData ui);
}
