/*
 * Builds the login request text from a LoginRequest and parses the reply into a LoginResponse
 * through a fresh ResponseParser.
 */
package telbeVik.protocol.voipLogin;

public class LoginGateway extends Gateway
{

	@Override
	public String buildRequest(Request2 request)
	{
		// Any Request2 that is not a LoginRequest fails here with ClassCastException.
		LoginRequest loginRequest = (LoginRequest) request;
		String code = wrapXmlTag("fcode", getCodeString());
		String sip = wrapXmlTag("sip", loginRequest.ip);
		String sid = wrapXmlTag("sid", "GPHONE");
		String userid = wrapXmlTag("uid", loginRequest.userId);
		String sno = wrapXmlTag("sno", generateTransactionId());
		// The header holds fcode, sip, sid with the fixed value GPHONE, uid, and a new sno from
		// generateTransactionId, in that order.
		String header = wrapXmlTag("request_header", code + sip + sid + userid + sno);

		StringBuilder sb = new StringBuilder();
		String body = wrapXmlTag("request_body", sb.toString());

		return wrapXmlTag("root", header + body);
	}

	@Override
	public Response2 parseResponse(String xml)
	{
		ResponseParser reader = new ResponseParser();
		reader.parse(xml);
		// getResult hands back a new LoginResponse copied from the parser's, so the returned
		// object is not shared with the parser.
		return (LoginResponse) reader.getResult();
	}
}
