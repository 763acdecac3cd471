/*
 * Builds the bank-balance request XML as a root element holding a header and a body. The header
 * carries the function code, branch, company code, account, client IP, source id and transaction
 * id, and the body is empty. Replies are parsed with SBankBalanceXmlParser.
 */
package telbeVik.format.SBankBalance;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public class SBankBalanceRequest extends SBankBalanceReqBase {
    
    private String getCompanyCode() {
        return "560";
    }
    
    @Override
    public String buildRequest(AccountData account, SBankBalanceParams params) {
        // Any other SBankBalanceParams subclass makes this cast throw ClassCastException.
        SBankBalanceParamsImpl param = (SBankBalanceParamsImpl) params;
        String xml = "";
        xml += wrapXmlTag("functioncode", getBankCode());
        xml += wrapXmlTag("bhno", account.uiGetCompany());
        xml += wrapXmlTag("comp", getCompanyCode());
        xml += wrapXmlTag("cseq", account.uiGetActno());//帳號
        xml += wrapXmlTag("sip", param.clientIp);
        xml += wrapXmlTag("sid", "GPHONE");
        xml += wrapXmlTag("sno", MessageBase.generateTransactionId());
        String xmlHeader = wrapXmlTag("request_header", xml);
        
        StringBuilder sb = new StringBuilder();
        
        // The builder gets no content, so request_body wraps an empty string.
        String xmlBody = wrapXmlTag("request_body", sb.toString());
        
        String xmlResult = xmlHeader + xmlBody;
        // The result has the shape root, then request_header, then request_body.
        return wrapXmlTag("root", xmlResult);
    }
    @Override
    public SBankBalanceResBase parseResponse(String xml) {
        // The parser does its work in its constructor, so its result is ready as soon as the
        // object exists.
        return new SBankBalanceXmlParser(xml).getResult();
    }
}
