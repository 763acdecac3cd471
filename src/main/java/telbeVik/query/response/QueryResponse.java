package telbeVik.query.response;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * QueryResponse之類別 <br>
 */
public abstract class QueryResponse extends MessageBase{
	
	/**
	 * 取得回應狀態
	 * 
	 * @return
	 */
	public abstract short getFlag();
	
	/**
	 * 取得回應數目
	 * 
	 * @return
	 */
	public final int getCount() {
		throw null;
	}
	
	/**
	 * 取得XML路徑
	 * 
	 * @return
	 */
	public abstract String getPath();
	
	/**
	 * 組合查詢回應資訊
	 * 
	 * @param ac 使用者帳號主要資訊
	 * @param ui 查詢回應QueryResponseData資訊
	 * @return
	 */
	public abstract String buildRequest(AccountData ac, QueryResponseData ui);
}
