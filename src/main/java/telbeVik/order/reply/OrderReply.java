package telbeVik.order.reply;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * OrderReply之類別 <br>
 */
public abstract class OrderReply extends MessageBase{
	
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
	public final String getPath() {
		throw null;
	}
	
	/**
	 * 組合訂單回應資訊
	 * 
	 * @param ac 使用者帳號主要資訊
	 * @param ui 回應訂單OrderReplyData之資訊
	 * @return
	 */
	public abstract String buildRequest(AccountData ac, OrderReplyData ui);
}
