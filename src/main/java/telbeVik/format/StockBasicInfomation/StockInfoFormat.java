/*
 * Builds the stock-info request and parses its reply. buildRequest nests header and body tags
 * inside a root tag. parseResponse hands the reply text to StockInfoXmlParser, which does all its
 * parsing in its constructor.
 */
package telbeVik.format.StockBasicInfomation;

import telbeVik.format.UserLogin.AccountData;

public class StockInfoFormat extends StockDetailRequest {
    public StockInfoFormat() {
    }

    @Override
    public String buildRequest(AccountData accountData, DetailRequestContext ctx) {
        // The cast throws ClassCastException unless the caller passes a StockInfoParam as the
        // context.
        StockInfoParam parameters = (StockInfoParam)ctx;
        // The function code is the fixed value 44. The header then carries the source IP, the
        // company and the account number, in that order.
        String fixedTag = this.wrapXmlTag("functioncode", String.valueOf(44));
        fixedTag = fixedTag + this.wrapXmlTag("sip", parameters.sourceIp);
        fixedTag = fixedTag + this.wrapXmlTag("bhno", accountData.uiGetCompany());
        fixedTag = fixedTag + this.wrapXmlTag("cseq", accountData.uiGetActno());
        // The body holds a single stock tag with the requested code, wrapped in stockinfo, the
        // same tag name the reply parser looks for.
        String body = this.wrapXmlTag("request_header", fixedTag) + this.wrapXmlTag("request_body", this.wrapXmlTag("stockinfo", this.wrapXmlTag("stock", parameters.stockCode)));
        return this.wrapXmlTag("root", body);
    }

    @Override
    public StockDetailResult parseResponse(String responseString) {
        StockInfoXmlParser parser = new StockInfoXmlParser(responseString);
        return parser.getResult();
    }
}
