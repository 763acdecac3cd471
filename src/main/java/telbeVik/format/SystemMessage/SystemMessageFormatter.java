package telbeVik.format.SystemMessage;

import telbeVik.message.MessageBase;

/**
 * @brief 多筆系統訊息 Formatter 的抽象類別。
 */
public abstract class SystemMessageFormatter extends MessageBase {

	/**
	 * @brief 將指定的 SystemMessageRequest，轉換為 XML。
	 * @param  message SystemMessageRequest 物件
	 * @return 指令 XML。
	 */
	public abstract String buildRequest(SystemMessageRequestData message);

	/**
	 * @brief 解析輸入之 response XML。
	 * @param  xmlResponse 回傳之 XML 字串。
	 * @return 多筆系統訊息回傳物件。 
	 */
	public abstract SystemMessageResult parseResponse(String xmlResponse);


	/**
	 * Final, so no subclass can change this command code; the function code and version stay
	 * overridable.
	 */
	public final int getCommandCode() {
		return 5550; 
	}
	
	
	public String getFunctionCode() {
		return "122";
	}

	
	public short getVersion() {
		return 122;
	}
}
