/*
 * Certificate reply result that stores reply fields by enum key through setField and hands them
 * back as NamedHexColor display items. Data fields come back in white, and the error code and
 * message in grey. The default text is QueryResult's success value.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.ui.color.NamedHexColor;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.Colors;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.QueryResult;

public class CertDetailResult extends CertResult {
	private String company = "";
	private String identityNo = "";
	private String bankName = "";	
	private String bankCseq = "";
	private String expiryDate = "";
	private String verifyCount = "";
	
	@Override
	protected String getDefaultText() {
		return QueryResult.success.toString();
	}
	
	/**
	 * Account and any type not listed fall through to null, so callers must check for it.
	 */
	public NamedHexColor getDisplayItem(UserLoginOTPStepResEnumType_YunShin itemType) {
		switch (itemType) {
		case Bhno:
			return new NamedHexColor(company, Colors.HEX_WHITE_COLOR.toString());
		case idno:
			return new NamedHexColor(identityNo,
					Colors.HEX_WHITE_COLOR.toString());
		case bkname:
			return new NamedHexColor(bankName, Colors.HEX_WHITE_COLOR.toString());
		case bkcseq:
			return new NamedHexColor(bankCseq, Colors.HEX_WHITE_COLOR.toString());
		case Expiredate:
			return new NamedHexColor(expiryDate, Colors.HEX_WHITE_COLOR.toString());
		case Verifycnt:
			return new NamedHexColor(verifyCount, Colors.HEX_WHITE_COLOR.toString());
		case ErrorCode:
			return new NamedHexColor(text, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case ErrorMsg:
			return new NamedHexColor(hint, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		default:
			break;
		}
		return null;
	}
	
	/**
	 * Account and unlisted types are ignored. idno is stored as the token that getToken returns.
	 */
	public void setField(UserLoginOTPStepResEnumType_YunShin itemType, String strValue) {
		switch(itemType){
		case bkcseq:
			this.bankCseq = strValue;
			break;
		case bkname:
			this.bankName = strValue;
			break;
		case Bhno:
			this.company = strValue;
			break;
		case ErrorCode:
			// The error code becomes text and the message becomes hint, the two values
			// getDisplayItem shows in grey.
			this.text = strValue;
			break;
		case ErrorMsg:
			this.hint = strValue;
			break;
		case Expiredate:
			this.expiryDate = strValue;
			break;
		case Verifycnt:
			this.verifyCount = strValue;
			break;
		case idno:
			this.token = strValue;
			break;
		default:
			break;
		}
	}

}
