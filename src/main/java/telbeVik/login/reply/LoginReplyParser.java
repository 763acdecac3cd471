/*
 * Gathers errorcode, errormsg and idno text from reply XML into a LoginResult; result exists only
 * after reset, so reset must run before onText or getResult.
 */
package telbeVik.login.reply;

import java.util.ArrayList;
import telbeVik.d.xmlreader.XmlReader;

class LoginReplyParser extends XmlReader{
	private ArrayList<String> errorKeys = new ArrayList<String>();
	private LoginResult result;
	
	public LoginReplyParser(){
		// Only these three tag names are reported as known elements.
		errorKeys.add("errorcode");
		errorKeys.add("errormsg");
		errorKeys.add("idno");
	}
	
	@Override
	public Object getResult(){
		// Hands back a copy, so later parsing cannot change it.
		return result.copy();
	}
	
	@Override
	protected void reset(){
		result = new LoginResult();
	}
	
	@Override
	protected boolean isKnownElement(String elementName){
		return errorKeys.contains(elementName);
	}
	
	/**
	 * 處理標籤文字。
	 * 
	 * @param qName 標籤名稱
	 * @param value 資訊
	 */
	@Override
	protected void onText(String qName, String value) {
		if(qName.equals("errorcode")){
			result.errorCode = value;
		}else if(qName.equals("errormsg")){
			result.errorMessage = value;
		}else if(qName.equals("idno")){
			// The idno value is stored as the session id.
			result.sessionId = value;
		}
	}
}
