package telbeVik.format.SUnrealized;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * Variant of the unrealized request sent with a byte type code and function code 233.
 */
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
		String functioncode = xmlTag("functioncode", getName());
		String qrType = xmlTag("Qtype", "UnRealPrtlos");
		String sip = xmlTag("sip", r.queryValue);
		String sid = xmlTag("sid", "GPHONE");
		String invs = xmlTag("Invscode", "TWSE");
		String comp = xmlTag("comp", getCompanyCode());
		String bhno = xmlTag("bhno", account.uiGetCompany());
		String cseq = xmlTag("cseq", account.uiGetActno());

		// Each call creates a new transaction id, so building the same request twice gives
		// different sno values.
		String sno = xmlTag("sno", MessageBase.generateTransactionId());
		String requestHeader = xmlTag("request_header", functioncode + qrType + sip + sid + invs + comp + bhno + cseq + sno);

		String requestReportParam = "";
		SUnRealizedEntry q = (SUnRealizedEntry) r;
		requestReportParam += xmlTag("stock_symbol", q.remark);
		requestReportParam += xmlTag("etype", q.category);

		String requestReport = xmlTag("request_body", requestReportParam);

		String root = xmlTag("root", requestHeader + requestReport);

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
	public UnrealizedDetailBase createDetail(String xml)
	{
		return (new UnSolmeFenSumParser(xml)).getResult();
	}

}
