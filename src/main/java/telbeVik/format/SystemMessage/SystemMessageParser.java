/*
 * Turns a system-message response into a SystemMessageList through hooks overridden from
 * XmlReader. reset creates an empty list and a blank current record. onText fills in that record
 * and adds it to the list when a pubmsg event arrives. getResult hands out a deep copy. Text for
 * elements outside validKeys is filtered by isKnownElement.
 */
package telbeVik.format.SystemMessage;

import java.util.ArrayList;

import telbeVik.d.xmlreader.XmlReader;

class SystemMessageParser extends XmlReader {
	private SystemMessageList result;
	private SystemMessageOneRes_EvlaNex currentMessage;
	private ArrayList<String> validKeys = new ArrayList<String>();

	
	public SystemMessageParser() {
		validKeys.add("pubmsg");
		validKeys.add("msgno");
		validKeys.add("msgcontent");
		validKeys.add("msgtype");
		validKeys.add("sdate");
		validKeys.add("edate");
		validKeys.add("url");
	}
	
	
	/**
	 * reset must run before onText or getResult, since result and currentMessage stay null until
	 * it does.
	 */
	@Override
	protected void reset() {
		result = new SystemMessageList();
		result.messages = new ArrayList<SystemMessageOneRes_EvlaNex>();
		currentMessage = new SystemMessageOneRes_EvlaNex();
	}

	
	@Override
	public Object getResult() {
    	Object obj = result.copy();
    	return obj;
	}

	
	@Override
	protected boolean isKnownElement(String currentElement) {
		return validKeys.contains(currentElement);
	}

	
	@Override
	protected void onText(String currentElement, String currentText) {

		// A pubmsg event closes out the record built from the fields seen since the last one.
		// Fields that arrive after the last pubmsg event are never added, and a repeated field
		// overwrites the earlier one.
		if ( currentElement.equals("pubmsg") ) {	// push 下一筆
			// 把 currentMessage 放到 result.messages，然後 new 下一個 currentMessage。
			
			result.messages.add(currentMessage);
			currentMessage = new SystemMessageOneRes_EvlaNex();
			return;
		}

		if ( currentElement.equals("msgno") ) {
			currentMessage.msgNo = currentText;
		}
		else if ( currentElement.equals("msgcontent") ) {
			currentMessage.msgContent = currentText;
		}
		else if ( currentElement.equals("msgtype") ) {
			// Only the exact text "1" gives eEmergency; "2", "" or " 1" all give eGeneral.
			currentMessage.msgType = currentText.equals("1") ? SystemMessageOneRes_EvlaNex.E_MsgType.eEmergency : SystemMessageOneRes_EvlaNex.E_MsgType.eGeneral;
		}
		else if ( currentElement.equals("sdate") ) {
			currentMessage.startDate = currentText;
		}
		else if ( currentElement.equals("edate") ) {
			currentMessage.endDate = currentText;
		}
		else if ( currentElement.equals("url") ) {
			currentMessage.url = currentText;
		}
		
	}
}
