package telbeVik.query.reply;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * QueryStatusRequest之類別 <br>
 */
public abstract class QueryStatusRequest extends MessageBase{

	/**
	 * 取得查詢狀態
	 * 
	 * @return
	 */
	public abstract short getFlag();
	
	/**
	 * 字元是否有效
	 * 
	 * @param in 欲檢查之字串
	 * @return
	 */
	public final boolean isValid(String in){
		throw null;
	}
	
	/**
	 * 組合查詢狀態資訊
	 * 
	 * @param ac 使用者帳號主要資訊
	 * @param qs 查詢狀態之帳戶QueryStatusData
	 * @return
	 */
	public abstract String buildRequest(AccountData ac, QueryStatusData qs);
}
