package telbeVik.format.StockBasicInfomation;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * @File Name		:StockInfoRequest.java
 * @Description 	:股票資料 InfoRequest
 * 
 */
public abstract class StockInfoRequest extends MessageBase {

	public final int getCommandId() {
		// Fixed for all subclasses because the method is final; it pairs with command code 81.
		return 5621;
	}

	public final byte getCommandCode() {
		// Must stay equal to the value in getCodeString, which is sent as the functioncode tag.
		return 81; // 查詢融資融券 query financing of credit and margin trading 
	}

	// building 
	public abstract String buildRequest(AccountData accountData, RequestContext ctx);
	
	/**
	 * Kept in step with getCommandCode by hand; changing one without the other sends a mismatched
	 * code.
	 */
	public final String getCodeString() {
		return String.valueOf(81);
	}
	
	// parsing
	public abstract StockInfoResult parseResponse (String msPacketString);

}
