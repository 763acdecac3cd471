/*
 * Holds one system announcement record. SystemMessageParser sets its package-visible fields one
 * element at a time, and callers read the record through the getters.
 */
package telbeVik.format.SystemMessage;

/**
 * @brief 系統公告訊息之公告資料。
 */
public class SystemMessageOneRes_EvlaNex
{
	public enum E_MsgType {
		/** @brief 一般公告。 */
		eGeneral,
		/** @brief 緊急公告。 */
		eEmergency  
	}

	String msgNo = "";
	String msgContent = "";
	/**
	 * Every string field starts as "" and the type starts as general, so fields missing from the
	 * XML still read as empty.
	 */
	E_MsgType msgType = E_MsgType.eGeneral;
	String startDate = "";
	String endDate = "";
	String url = "";

	/**
	 * @brief 取得公告內容。
	 */
	public String getMsgContent() {
		return msgContent;
	}

	/**
	 * @brief 取得公告類別。
	 */
	public E_MsgType getMsgType() {
		return msgType;
	}

	/**
	 * @brief 取得網址。
	 */
	public String getUrl() {
		return url;
	}


	// PACKAGE VISIBLE method
	SystemMessageOneRes_EvlaNex copy() {
    	// Copies each field one by one; the strings and the enum value are shared, not duplicated.
    	SystemMessageOneRes_EvlaNex temp = new SystemMessageOneRes_EvlaNex();
    	
    	temp.msgNo = msgNo;
    	temp.msgContent = msgContent;
    	temp.msgType = msgType;
    	temp.startDate = startDate;
    	temp.endDate = endDate;
    	temp.url = url;

    	return temp;
	}
}
