package telbeVik.query.reply;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * QueryReply之類別 <br>
 */
public abstract class QueryReply extends MessageBase{

	/**
	 * 取得回應狀態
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
	 * 組合查詢帳戶資訊
	 * 
	 * @param ac 使用者帳號主要資訊
	 * @param qr 查詢帳戶
	 * @return
	 */
	public abstract String buildRequest(AccountData ac, QueryReplyData qr);
}
