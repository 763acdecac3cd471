/*
 * Builds the XML request for this delivery query and turns the XML reply into an SDeliveryResult
 * through SDeliveryResponseParser. buildRequest nests header fields taken from the account, the
 * request data and a fresh transaction id inside request_header. It then adds an empty
 * request_body and wraps both in root.
 */
package telbeVik.format.SDelivery;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public class SDeliveryMoneyRequest extends SDeliveryRequest {
	@Override
	public String buildRequest(AccountData acc, SDeliveryRequestData data) {
		String result = new String();

		// The cast requires an SDeliveryRequestInfo; any other SDeliveryRequestData subtype throws
		// ClassCastException.
		SDeliveryRequestInfo info = (SDeliveryRequestInfo) data;

		String requestheadertag = "";

		String functioncodetag = wrapXmlTag("functioncode", getFunctionCode());
		String siptag = wrapXmlTag("sip", info.serverIp);
		String sidtag = wrapXmlTag("sid", "GPHONE");
		String bhnotag = wrapXmlTag("bhno", acc.uiGetCompany());
		String cseqtag = wrapXmlTag("cseq", acc.uiGetActno());
		String datetag = wrapXmlTag("date", info.requestDate);
		// A new transaction id is requested on every build.
		String snotag = wrapXmlTag("sno", MessageBase.generateTransactionId());

		requestheadertag += functioncodetag + siptag + sidtag + bhnotag
				+ cseqtag + datetag + snotag;

		result += wrapXmlTag("request_header", requestheadertag);

		String requestbodytag = "";
		// 이 페이지에서는 Body 필드가 없음

		result += wrapXmlTag("request_body", requestbodytag);
		result = wrapXmlTag("root", result);

		return result;
	}

	@Override
	public SDeliveryResponse parseResponse(String response) {
		SDeliveryResponseParser parser = new SDeliveryResponseParser(response);

		return parser.getResult();
	}
}
