/*
 * Builds the XML request for the realized profit and loss query and turns the reply into a result
 * through SRealizedProfitLossParser. buildRequest passes function code 140, which is the same
 * string getPath returns. The request is a root element that wraps a request_header of routing and
 * account tags and a request_body of the filter's fields.
 */
package telbeVik.format.SRealized;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public class SRealizedProfitLossRequest extends SolmeFenRequest{
    private String getCompCode(){
        return "560";
    }

    private String buildRequestXml(AccountData accountData, RealizedQueryParams cond, String functioncode){
        // The cast requires cond to be an SRealizedProfitLossFilter; any other RealizedQueryParams
        // subclass throws ClassCastException.
        SRealizedProfitLossFilter condition = (SRealizedProfitLossFilter) cond;
        //---organize requestHeader---
        String _functioncode = wrapXmlTag("functioncode", functioncode);
        String Qtype = wrapXmlTag("Qtype", "realprtlos");
        // The header sip value comes from the inherited key field of the filter.
        String _sip = wrapXmlTag("sip", cond.key);
        String sid = wrapXmlTag("sid", "GPHONE");
        String Invscode = wrapXmlTag("Invscode", "TWSE");
        String bhno = wrapXmlTag("bhno", accountData.uiGetCompany());
        String cseq = wrapXmlTag("cseq", accountData.uiGetActno());
        String comp = wrapXmlTag("comp", getCompCode());
        // A fresh transaction id is generated each time, so building the same filter twice gives
        // two different requests.
        String sno = wrapXmlTag("sno", MessageBase.generateTransactionId());

        // Tags are joined in this exact order with no separators between them.
        String requestHeader = _functioncode + Qtype + _sip + sid + Invscode + bhno + cseq + comp + sno;
        //---organize requestBody---
        String stock_symbol = wrapXmlTag("stock_symbol", condition.stockSymbol);
        String etype = wrapXmlTag("etype", condition.eType);
        String bdate = wrapXmlTag("bdate", condition.beginDate);
        String edate = wrapXmlTag("edate", condition.endDate);
        String period = wrapXmlTag("period", condition.period);

        // The body takes its values from the filter's fields as they stand, including the
        // empty-string defaults for symbol and dates.
        String requestBody = stock_symbol + etype + bdate+ edate+period;

        String requestHeaderTag = wrapXmlTag("request_header", requestHeader);
        String requestBodyTag = wrapXmlTag("request_body", requestBody);

        return wrapXmlTag("root", requestHeaderTag + requestBodyTag);
    }

    @Override
    public byte getFlag(){
        return -116;
    }

    @Override
    public String buildRequest(AccountData accountData, RealizedQueryParams cond){
        return  buildRequestXml(accountData, cond, "140");
    }
    @Override
    public String getPath(){
        return "140";
    }

    @Override
    public RealizedResultBase createResult(String responseStr){
        // Parsing finishes inside the constructor, so the result can be read straight away.
        SRealizedProfitLossParser parser = new SRealizedProfitLossParser(responseStr);
        return parser.getResult();
    }
}
