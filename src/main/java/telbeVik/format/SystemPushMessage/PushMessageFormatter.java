/*
 * Base class for push-message parsers. parseMessage runs the XmlReader parse and casts whatever
 * getResult returns, so a subclass's getResult must return a PushMessageResult. The command code
 * is fixed, but the function code can be overridden.
 */
package telbeVik.format.SystemPushMessage;

import telbeVik.d.xmlreader.XmlReader;

/**
 * @brief Push 訊息 Formatter。 
 */
public abstract class PushMessageFormatter extends XmlReader {

	/**
	 * @brief 解析回傳的訊息封包之內容。
	 */
	public final PushMessageResult parseMessage(String xmlResponse) {
		parse(xmlResponse);
		return (PushMessageResult)getResult();
	}
	

	public final int getCommandCode() {
		return 5552;
	}
	
	
	public String getFunctionCode() {
		return "121";
	}
}
