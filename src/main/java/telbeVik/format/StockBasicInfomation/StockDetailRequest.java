/*
 * Base for stock-detail query messages. It fixes command id 5607 and function code 44, while
 * subclasses build the request from a DetailRequestContext and parse the reply into a
 * StockDetailResult.
 */
package telbeVik.format.StockBasicInfomation;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * 
 * @File Name:StockDetailRequest.java
 * @Description :股票資料 DetailRequest
 * 
 */
public abstract class StockDetailRequest extends MessageBase {

	public final int getCommandId() {
		return 5607;
	}

	public final byte getCommandCode() {
		return 44; // 查詢詳細 query details
	}

	// building 
	public abstract String buildRequest(AccountData accountData, DetailRequestContext ctx);
	
	/**
	 * Must stay equal to the value getCommandCode returns.
	 */
	public final String getCodeString() {
		return String.valueOf(44);
	}
	
	// parsing
	public abstract StockDetailResult parseResponse (String msPacketString);

}
