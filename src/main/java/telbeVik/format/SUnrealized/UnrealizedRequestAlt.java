/*
 * Builds the unrealized gains XML query in the same layout as UnrealizedRequest, but typed by a
 * byte and sent with function code 233.
 */
package telbeVik.format.SUnrealized;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public class UnrealizedRequestAlt extends UnrealizedByteServiceBase
{
	private String getCompanyCode()
	{
		return "560";
	}

	@Override
	public byte getType()
	{
		return -23;
	}

	@Override
	public String buildRequest(AccountData account, UnrealizedRequestArgs r)
	{
		// Taking the function code from getName keeps the header and the service name equal, both
		// 233.
		String functioncode = wrapXmlTag("functioncode", getName());
		String qrType = wrapXmlTag("Qtype", "UnRealPrtlos");
		String sip = wrapXmlTag("sip", r.queryValue);
		String sid = wrapXmlTag("sid", "GPHONE");
		String invs = wrapXmlTag("Invscode", "TWSE");
		String comp = wrapXmlTag("comp", getCompanyCode());
		String bhno = wrapXmlTag("bhno", account.uiGetCompany());
		String cseq = wrapXmlTag("cseq", account.uiGetActno());

		// sno is drawn from MessageBase.generateTransactionId on every build.
		String sno = wrapXmlTag("sno", MessageBase.generateTransactionId());
		String requestHeader = wrapXmlTag("request_header", functioncode + qrType + sip + sid + invs + comp + bhno + cseq + sno);

		String requestReportParam = "";
		// The arguments must be an SUnRealizedEntry, otherwise the cast throws ClassCastException.
		// Its remark becomes stock_symbol and its category becomes etype.
		SUnRealizedEntry q = (SUnRealizedEntry) r;
		requestReportParam += wrapXmlTag("stock_symbol", q.remark);
		requestReportParam += wrapXmlTag("etype", q.category);

		String requestReport = wrapXmlTag("request_body", requestReportParam);

		String root = wrapXmlTag("root", requestHeader + requestReport);

		return root;
	}

	@Override
	public String getName()
	{
		return "233";
	}

	/**
	 * Parses the reply with UnSolmeFenSumParser rather than UnrealizedXmlParser.
	 */
	@Override
	public UnrealizedDetailBase createResult(String xml)
	{
		return (new UnSolmeFenSumParser(xml)).getResult();
	}

}
