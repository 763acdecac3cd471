package telbeVik.query.request;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * QueryRequest之類別 <br>
 */
public abstract class QueryRequest extends MessageBase{
	
	/**
	 * 取得查詢編號
	 * 
	 * @return
	 */
	public abstract byte getType();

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
	 * 組合查詢資訊
	 * 
	 * @param ac 使用者帳號主要資訊
	 * @param ui 查詢QueryData之資訊
	 * @return
	 */
	public abstract String buildRequest(AccountData ac, QueryData ui);
}
