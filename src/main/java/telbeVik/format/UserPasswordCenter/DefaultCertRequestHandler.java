/*
 * Builds the code-239 certificate request as nested XML tags. A request_header carries the
 * function code, sip from the parameter value, a fixed sid, branch and account numbers from the
 * account, and a fresh transaction number. A request_body follows with the ID, account type, send
 * type "c", the cell phone and four tags with empty values. Replies go to CertResponseParser.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.message.MessageBase;
import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;

public class DefaultCertRequestHandler extends CertRequestHandler {

	@Override
	public String buildRequest(AccountData account, UserCertResult currentPassword, CertRequestParam param) {
		// The parameter must be a CertCellRequestParam, or the cast throws ClassCastException.
		CertCellRequestParam curParam =  (CertCellRequestParam)param;
		
		String  strReqFcode =  this.wrapXmlTag("fcode", Short.toString(this.getCode()));
		String  strReqSip = this.wrapXmlTag("sip", curParam.value);
		String  strSID = this.wrapXmlTag("sid", "GPHONE");
		String  strBhno = this.wrapXmlTag("bhno", account.uiGetCompany());
		String  strCseq = this.wrapXmlTag("cseq", account.uiGetActno());	
		String  strSeq = this.wrapXmlTag("sno", MessageBase.generateTransactionId());
		String  strRequestHeader = this.wrapXmlTag("request_header", strReqFcode + strReqSip + strSID + strBhno + strCseq + strSeq);
			
		String  strIdno = this.wrapXmlTag("idno", curParam.name);
		String  strType = this.wrapXmlTag("type", account.uiGetActType());
		String  strSendtype = this.wrapXmlTag("sendtype", "c");
		String  strTel = this.wrapXmlTag("ctel", curParam.cellPhone);
		String  strEmail = this.wrapXmlTag("email", "");
		String  strCano = this.wrapXmlTag("cano", "");
		String  stPlaintext = this.wrapXmlTag("plaintext", "");
		String  stCiphertext = this.wrapXmlTag("ciphertext", "");
		String  strRequestBody = this.wrapXmlTag("request_body", strIdno + strType + strSendtype + strTel + strEmail+ strCano+stPlaintext+stCiphertext);
		
		// Header comes before body inside root.
		String  strXML = this.wrapXmlTag("root", strRequestHeader + strRequestBody);
		return strXML;
	}


	@Override
	public CertResult parseResponse(String response) {
		CertResponseParser parser = new CertResponseParser(response);
		return parser.getResult();
	}

}
