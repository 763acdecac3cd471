/*
 * Builds the XML text of the order-status query from an AccountData and an SOrderQuery, and parses
 * the reply with OrderXmlParser. The header carries fixed function, type, comp and sid values,
 * plus uiGetCompany, uiGetActno, the source IP and a value from generateTransactionId on each
 * build. The body carries the query's filters.
 */
package telbeVik.format.SOrder;

import telbeVik.format.UserLogin.AccountData;

/**
 * 委託狀況查詢電文
 */
public class SOrderRequest extends SOrderRequestBase
{
    private String getCompCode()
    {
        return "560";
    }

    @Override
    public String buildRequest(AccountData account, SOrderQueryParams queryParams)
    {
        // 電文標頭
        String functionCode = wrapXmlTag("functioncode", "128");
        String xmlType = wrapXmlTag("xmltype", "dstk_todordrtn");
        String comp = wrapXmlTag("comp", getCompCode());
        String bhno = wrapXmlTag("bhno", account.uiGetCompany());
        String cseq = wrapXmlTag("cseq", account.uiGetActno());
        String sid = wrapXmlTag("sid", "GPHONE");
        String sip = wrapXmlTag("sip", queryParams.sourceIp);
        String sno = wrapXmlTag("sno", generateTransactionId());

        StringBuilder RequestBodyBuilder = new StringBuilder();

        // queryParams must be an SOrderQuery; any other SOrderQueryParams subclass throws
        // ClassCastException here, after sip has already been read from it.
        SOrderQuery payLoad = (SOrderQuery)queryParams;
        RequestBodyBuilder.append(wrapXmlTag("stock", payLoad.stock));

        // type 固定為 1
        RequestBodyBuilder.append(wrapXmlTag("type", "1"));

        RequestBodyBuilder.append(wrapXmlTag("status", payLoad.status));
        RequestBodyBuilder.append(wrapXmlTag("ckind", payLoad.cKind));
        RequestBodyBuilder.append(wrapXmlTag("wora", payLoad.wora));

        // Header tags are joined in this fixed order, and the header comes before the body inside
        // root.
        String requestHeader = wrapXmlTag("request_header", functionCode + xmlType + comp + bhno + cseq + sid + sip + sno);
        String requestBody = wrapXmlTag("request_body", RequestBodyBuilder.toString());
        String request = wrapXmlTag("root", requestHeader + requestBody);

        return request;
    }

    @Override
    public SOrderResponse createResponse(String response)
    {
        OrderXmlParser parser = new OrderXmlParser(response);
        return parser.getResult();
    }
}
