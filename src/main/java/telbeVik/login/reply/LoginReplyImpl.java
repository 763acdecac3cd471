/*
 * Builds a function-code 39 XML request carrying the old and new password, and parses the server's
 * reply. buildRequest puts code, company, account and sip in request_header and login type, id,
 * both passwords and origin in request_body, all inside root. getPath is derived from getCode.
 * parseReply runs a fresh LoginReplyParser over the text and returns a copy of its LoginResult.
 */
package telbeVik.login.reply;

import telbeVik.format.UserLogin.AccountData;

public class LoginReplyImpl extends LoginReply{
	/**
	 * 取得功能代碼
	 * 
	 * @return
	 */
	@Override
	public byte getCode() {
		return 39;
	}

	@Override
	public String buildRequest(AccountData ac, ReplyData ui) {
		// Throws ClassCastException unless the caller passes a PasswordChangeData.
		PasswordChangeData pc = 
				(PasswordChangeData) ui;

		//request_header
		StringBuilder requestHeaderBuilder = new StringBuilder();
		requestHeaderBuilder.append(wrapXmlTag("fcode", Byte.toString((byte) 39)));
		requestHeaderBuilder.append(wrapXmlTag("bhno", ac.uiGetCompany()));
		requestHeaderBuilder.append(wrapXmlTag("cseq", ac.uiGetActno()));
		requestHeaderBuilder.append(wrapXmlTag("sip", ui.sipAddress));

		//request_body
		StringBuilder reqBodyBuilder = new StringBuilder();
		// logintype is "0" when passwordLogin is true, otherwise "1".
		reqBodyBuilder.append(wrapXmlTag("logintype", (ui.passwordLogin ? "0" : "1")));
		reqBodyBuilder.append(wrapXmlTag("idno", ui.idNo));
		reqBodyBuilder.append(wrapXmlTag("password", pc.password));
		reqBodyBuilder.append(wrapXmlTag("newpassword", pc.newPassword));
		reqBodyBuilder.append(wrapXmlTag("orign", "8"));

		//root
		return wrapXmlTag("root", wrapXmlTag("request_header", requestHeaderBuilder.toString()) + wrapXmlTag("request_body", reqBodyBuilder.toString()));
	}

	@Override
	public String getPath() {
		// The path is the decimal code, so "39".
		return String.valueOf(getCode());
	}

	@Override
	public BaseReply parseReply(String in) {
		//trigger parser
		LoginReplyParser p = new LoginReplyParser();
		p.parse(in);
		return (BaseReply)p.getResult();
	}
}
