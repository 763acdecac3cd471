package telbeVik.format.SUnrealized;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public class UnrealizedRequest extends UnrealizedServiceBase
{
	/**
	 * Fixed company code sent in the comp tag of every request.
	 */
	private String getCompanyCode()
	{
		return "560";
	}

	@Override
	public short getType()
	{
		return -26;
	}

	/**
	 * Builds the XML request: a header identifying function, query type, account and a fresh
	 * transaction id, then a body with the stock symbol and etype. The argument must be a
	 * SUnRealizedRecord or the cast throws.
	 */
	@Override
	public String buildRequest(AccountData account, UnrealizedQueryArgs r)
	{
		// This function code must stay equal to getName.
		String pract = "230";
		String functioncode = xmlTag("functioncode", pract);
		String qrType = xmlTag("Qtype", "UnRealPrtlos");
		String sip = xmlTag("sip", r.queryValue);
		String sid = xmlTag("sid", "GPHONE");
		String invs = xmlTag("Invscode", "TWSE");
		String comp = xmlTag("comp", getCompanyCode());
		String bhno = xmlTag("bhno", account.uiGetCompany());
		String cseq = xmlTag("cseq", account.uiGetActno());

		String sno = xmlTag("sno", MessageBase.generateTransactionId());
		String requestHeader = xmlTag("request_header", functioncode + qrType + sip + sid + invs + comp + bhno + cseq + sno);

		String requestReportParam = "";
		SUnRealizedRecord q = (SUnRealizedRecord) r;
		requestReportParam += xmlTag("stock_symbol", q.remark);
		requestReportParam += xmlTag("etype", q.category);

		String requestReport = xmlTag("request_body", requestReportParam);

		String root = xmlTag("root", requestHeader + requestReport);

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
