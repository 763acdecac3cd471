/*
 * OTP reply result whose default text is QueryResult's success value. setField stores the error
 * code, the message and idno, and ignores other keys.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.QueryResult;

public class OtpCodeResult extends OtpResult {
	
	@Override
	protected String getDefaultText() {
		return QueryResult.success.toString();
	}
	
	public void setField(UserLoginOTPCodeStepResEnumType_YunShin itemType, String strValue) {
		switch(itemType){
			case ErrorCode:
				this.text = strValue;
				break;
			case ErrorMsg:
				this.hint = strValue;
				break;
			case idno:
				this.token = strValue;
				break;
			default:
				break;
		}
	}
}
