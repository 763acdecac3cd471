package telbeVik.format.SystemPushMessage;

/**
 * @brief 單筆 Push 訊息內容。
 */
public class SystemPushMessageRes_EvlaNex extends PushMessageResult
{
	/**
	 * Separate enum from the one in SystemMessageOneRes_EvlaNex; the two are not interchangeable.
	 */
	public enum E_MsgType {
		/** @brief 一般公告。 */
		eGeneral,
		/** @brief 緊急公告。 */
		eEmergency  
	}

	/**
	 * Defaults give a non-null, general message when a tag is absent.
	 */
	String msgNo = "";
	String msgContent = "";
	E_MsgType msgType = E_MsgType.eGeneral;
	String url = "";

	/**
	 * @brief 取得訊息內容。
	 */
	public String getMsgContent() {
		return msgContent;
	}

	/**
	 * @brief 取得訊息編號。
	 */
	public String getMsgNo() {
		return msgNo;
	}
	
	/**
	 * @brief 取得訊息類別。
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
	SystemPushMessageRes_EvlaNex copy() {
		SystemPushMessageRes_EvlaNex temp = new SystemPushMessageRes_EvlaNex();
    	
    	temp.msgNo = msgNo;
    	temp.msgContent = msgContent;
    	temp.msgType = msgType;
    	temp.url = url;

    	return temp;
	}
}
