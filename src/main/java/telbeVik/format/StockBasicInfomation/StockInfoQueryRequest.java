/*
 * Builds the XML request for a stock's margin and short-sale information and parses the reply with
 * CreditDebitInfoParser.
 */
package telbeVik.format.StockBasicInfomation;

import telbeVik.format.UserLogin.AccountData;

/**
 * 
 * @File Name		:StockInfoQueryRequest.java
 * @Description 	:融資融券 query Request
 * 
 */
public class StockInfoQueryRequest extends StockInfoRequest {

	@Override
	public String buildRequest(AccountData accountData,
			RequestContext ctx) {
		// ctx must be a StockInfoContext, otherwise this cast throws ClassCastException.
		StockInfoContext localCtx = (StockInfoContext)ctx;
		
		String fnCode = wrapXmlTag("functioncode", getCodeString());
		String srcIp = wrapXmlTag("sip", localCtx.sourceIp);
		String company = wrapXmlTag("bhno", accountData.uiGetCompany());
		String account = wrapXmlTag("cseq", accountData.uiGetActno());
		String session = wrapXmlTag("sno", generateTransactionId());

		// Header fields go in this fixed order; functioncode carries "81" from getCodeString.
		String reqHeader = fnCode + srcIp + company + account + session;
		String xReqHeader = wrapXmlTag("request_header", reqHeader);

		
		String stockNo = wrapXmlTag("stock", localCtx.stockNo);

		String xReqBody = wrapXmlTag("request_body", stockNo);

		String fullReq = xReqHeader + xReqBody;

		// The result is root wrapping request_header then request_body, and the body holds only
		// the stock number.
		return wrapXmlTag("root", fullReq);
	}

	@Override
	public StockInfoResult parseResponse(String msPacketString) {
		CreditDebitInfoParser parser = new CreditDebitInfoParser(msPacketString);
		return parser.getResult();
	}

}
