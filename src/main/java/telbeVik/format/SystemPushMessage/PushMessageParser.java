/*
 * Parses a push message that holds a single record. reset creates an empty
 * SystemPushMessageRes_EvlaNex, and onText writes the four known elements straight into it.
 * getResult returns a copy, so later parses do not change results already handed out.
 */
package telbeVik.format.SystemPushMessage;

import java.util.ArrayList;

public class PushMessageParser extends telbeVik.format.SystemPushMessage.PushMessageFormatter {
	private SystemPushMessageRes_EvlaNex result;
	private ArrayList<String> validKeys = new ArrayList<String>();


	public PushMessageParser() {
		validKeys.add("msgno");
		validKeys.add("msgcontent");
		validKeys.add("msgtype");
		validKeys.add("url");
	}


	@Override 
	protected void reset() {
		result = new SystemPushMessageRes_EvlaNex();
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

		// There is only one record, so a repeated element simply overwrites the earlier value; the
		// last one wins.
		if ( currentElement.equals("msgno") ) {
			result.msgNo = currentText;
		}
		else if ( currentElement.equals("msgcontent") ) {
			result.msgContent = currentText;
		}
		else if ( currentElement.equals("msgtype") ) {
			// Only "1" maps to eEmergency, and all other text maps to eGeneral.
			result.msgType = currentText.equals("1") ? SystemPushMessageRes_EvlaNex.E_MsgType.eEmergency : SystemPushMessageRes_EvlaNex.E_MsgType.eGeneral;
		}
		else if ( currentElement.equals("url") ) {
			result.url = currentText;
		}
		
	}
}
