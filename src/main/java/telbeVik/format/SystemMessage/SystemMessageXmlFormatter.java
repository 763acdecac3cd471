/*
 * Builds the system-message request XML and parses the response back into a SystemMessageResult.
 */
package telbeVik.format.SystemMessage;

import telbeVik.message.MessageBase;

/**
 * @brief 系統訊息 Formatter 的 XML 實作。
 */
public class SystemMessageXmlFormatter extends SystemMessageFormatter {

	@Override
	public String buildRequest(SystemMessageRequestData message) {
		// Any SystemMessageRequestData that is not a SystemMessageRequest throws
		// ClassCastException here.
		SystemMessageRequest message2 = (SystemMessageRequest)message;
		
    	String header = "";
    	header += wrapXmlTag("fcode", getFunctionCode());		// 共通
    	header += wrapXmlTag("sip", message2.clientIp);		// 共通
    	header += wrapXmlTag("sid", "M");						// 共通
    	header += wrapXmlTag("comp", "" );			// 共通
    	header += wrapXmlTag("bhno", "" );		// 共通
    	header += wrapXmlTag("cseq", "" );	
    	header += wrapXmlTag("uid", message2.userId);
    	header += wrapXmlTag("sno", MessageBase.generateTransactionId());
    	
    	StringBuilder body = new StringBuilder();

  		// The body is always empty, so the request is root wrapping request_header followed by an
  		// empty request_body. A new SystemMessageParser is made for each call, so parses never
  		// share state.
  		String xmlRequest = "";
  		xmlRequest += wrapXmlTag("request_header", header);
    	xmlRequest += wrapXmlTag("request_body", body.toString());
    	
    	xmlRequest = wrapXmlTag("root", xmlRequest);
    	
    	return xmlRequest;
	}

	@Override
	public SystemMessageResult parseResponse(String xmlResponse) {
		SystemMessageParser parser = new SystemMessageParser();
		parser.parse(xmlResponse);

		return (SystemMessageResult)parser.getResult();
	}
}
