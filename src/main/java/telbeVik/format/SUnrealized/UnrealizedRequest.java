/*
 * Builds the XML text of the unrealized gains query sent with function code 230 and parses its
 * reply with UnrealizedXmlParser. The header nests functioncode, Qtype, sip, sid, Invscode, comp,
 * bhno, cseq and sno in that order. It takes sip from the request, bhno and cseq from the account,
 * and sno from MessageBase.generateTransactionId.
 */
package telbeVik.format.SUnrealized;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public class UnrealizedRequest extends UnrealizedServiceBase
{
	private String getCompanyCode()
	{
		return "560";
	}

	@Override
	public short getType()
	{
		return -26;
	}

	@Override
	public String buildRequest(AccountData account, UnrealizedRequestParams r)
	{
		String pract = "230";
		String functioncode = wrapXmlTag("functioncode", pract);
		String qrType = wrapXmlTag("Qtype", "UnRealPrtlos");
		String sip = wrapXmlTag("sip", r.queryValue);
		String sid = wrapXmlTag("sid", "GPHONE");
		String invs = wrapXmlTag("Invscode", "TWSE");
		String comp = wrapXmlTag("comp", getCompanyCode());
		String bhno = wrapXmlTag("bhno", account.uiGetCompany());
		String cseq = wrapXmlTag("cseq", account.uiGetActno());

		String sno = wrapXmlTag("sno", MessageBase.generateTransactionId());
		String requestHeader = wrapXmlTag("request_header", functioncode + qrType + sip + sid + invs + comp + bhno + cseq + sno);

		String requestReportParam = "";
		// The request must be an SUnRealizedRecord, otherwise the cast throws ClassCastException;
		// its remark and category fill the body.
		SUnRealizedRecord q = (SUnRealizedRecord) r;
		requestReportParam += wrapXmlTag("stock_symbol", q.remark);
		requestReportParam += wrapXmlTag("etype", q.category);

		String requestReport = wrapXmlTag("request_body", requestReportParam);

		String root = wrapXmlTag("root", requestHeader + requestReport);

		return root;
	}

	@Override
	public String getName()
	{
		return "230";
	}

	@Override
	public UnrealizedResultBase createResult(String xml)
	{
		return (new UnrealizedXmlParser(xml)).getResult();
	}
}
