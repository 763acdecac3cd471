/*
 * Builds the code-240 OTP request XML with the same header layout as the certificate request. Its
 * body carries the ID, account type, verify password and verify count. Replies are parsed by
 * OtpCodeResponseParser.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public class DefaultOtpRequestHandler extends OtpRequestHandler {

	@Override
	public String buildRequest(AccountData accountData, OtpRequestParam param) {
		// The parameter must be an OtpRequestDetail, or the cast throws ClassCastException.
		OtpRequestDetail curParam = (OtpRequestDetail) param;
		
		String  strReqFcode =  this.wrapXmlTag("fcode", Short.toString(this.getCode()));
		String  strReqSip = this.wrapXmlTag("sip", curParam.value);
		String  strSID = this.wrapXmlTag("sid", "GPHONE");
		String  strBhno = this.wrapXmlTag("bhno", accountData.uiGetCompany());
		String  strCseq = this.wrapXmlTag("cseq", accountData.uiGetActno());	
		String  strSeq = this.wrapXmlTag("sno", MessageBase.generateTransactionId());
		String  strRequestHeader = this.wrapXmlTag("request_header", strReqFcode + strReqSip + strSID + strBhno + strCseq + strSeq);
			
		String  strIdno = this.wrapXmlTag("idno", curParam.name);
		String  strType = this.wrapXmlTag("type", accountData.uiGetActType());
		// verifyPassword and verifyCount come straight from the detail, so both must be set by the
		// caller.
		String strVerifypwd = this.wrapXmlTag("verifypassword", curParam.verifyPassword);
		String strVerifycnt = this.wrapXmlTag("verifycnt", curParam.verifyCount);
		String strRequestBody = this.wrapXmlTag("request_body",
				strIdno + strType + strVerifypwd + strVerifycnt);
		
		String strXML = this.wrapXmlTag("root", strRequestHeader + strRequestBody);
		return strXML;
	}

	@Override
	public OtpResult parseResponse(String response) {
		OtpCodeResponseParser parser = new OtpCodeResponseParser(response);
		return parser.getResult();
	}

}
