/*
 * Builds the XML request with function code 129 and xmltype dstk_toddelrtn from the account and a
 * TodayDeleteParams filter. It hands the reply to TransactionXmlParser. The request is a root
 * element that wraps a header of routing and account tags and a body of the stock, a fixed type of
 * 1, a fixed status of 0 and the cancel kind.
 */
package telbeVik.format.STransaction;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public class TodayDeleteRequest extends STransactionRequestBase {
    private String getCompCode(){
        return "560";
    }

    @Override
    public String buildRequest(AccountData accountData, TransactionParams cond){
        // Requires a TodayDeleteParams; any other TransactionParams subclass throws
        // ClassCastException.
        TodayDeleteParams condition = (TodayDeleteParams)cond;
        //---organize requestHeader---
        String _functioncode = wrapXmlTag("functioncode", "129");
        String xmltype = wrapXmlTag("xmltype", "dstk_toddelrtn");
        String comp = wrapXmlTag("comp", getCompCode());
        String bhno = wrapXmlTag("bhno", accountData.uiGetCompany());
        String cseq = wrapXmlTag("cseq", accountData.uiGetActno());
        String sid = wrapXmlTag("sid", "GPHONE");
        String _sip = wrapXmlTag("sip", cond.sourceIp);
        // A new transaction id is generated for each call.
        String sno = wrapXmlTag("sno", MessageBase.generateTransactionId());

        String requestHeader = _functioncode+ xmltype + comp + bhno + cseq + sid + _sip + sno;
        //---organize requestBody---
        String _stock = wrapXmlTag("stock", condition.stock);
        String type = wrapXmlTag("type", "1");
        String status = wrapXmlTag("status", "0");
        // cancelKind carries the code of ETypes.all unless the caller changes it.
        String ckind = wrapXmlTag("ckind", condition.cancelKind);

        String requestBody = _stock + type + status + ckind;

        String requestHeaderTag = wrapXmlTag("request_header", requestHeader);
        String requestBodyTag = wrapXmlTag("request_body", requestBody);

        return wrapXmlTag("root", requestHeaderTag + requestBodyTag);
    }

    @Override
    public STransactionResponse parseResponse(String response){
        TransactionXmlParser parser = new TransactionXmlParser(response);
        return parser.getResult();
    }
}
