/*
 * Builds the bill-table request by wrapping each value in its tag with wrapXmlTag and nesting
 * header then body inside root, and parses replies through BillTableParser. The filter passed in
 * must be a BillTableFilter. Each build calls MessageBase.generateTransactionId for the sno tag,
 * so the request string is produced afresh on every call.
 */
package telbeVik.format.SBillTable;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * BillTableRequest — SBillTable 查詢請求實作類別
 *
 * <p>XML 結構（buildRequest）：
 * <pre>
 *   &lt;root&gt;
 *     &lt;request_header&gt;
 *       &lt;functioncode&gt;86&lt;/functioncode&gt;
 *       &lt;bhno&gt;{company}&lt;/bhno&gt;
 *       &lt;cseq&gt;{actNo}&lt;/cseq&gt;
 *       &lt;sip&gt;{filter.sipAddress}&lt;/sip&gt;
 *       &lt;sno&gt;{transactionId}&lt;/sno&gt;
 *     &lt;/request_header&gt;
 *     &lt;request_body&gt;
 *       &lt;stock&gt;{stockCode}&lt;/stock&gt;
 *       &lt;ttype&gt;{transactionType}&lt;/ttype&gt;
 *       &lt;bdate&gt;{beginDate}&lt;/bdate&gt;
 *       &lt;edate&gt;{endDate}&lt;/edate&gt;
 *       &lt;dukd&gt;{customerType}&lt;/dukd&gt;
 *       &lt;dutp&gt;{dateRangeType}&lt;/dutp&gt;
 *       &lt;bs&gt;{bsType}&lt;/bs&gt;
 *     &lt;/request_body&gt;
 *   &lt;/root&gt;
 * </pre>
 */
public class BillTableRequest extends BillTableQuery {
    @Override
    public String buildRequest(final AccountData account, final QueryCondition filter){
        // Any other QueryCondition subclass fails here with a ClassCastException before any XML is
        // built.
        final BillTableFilter QuerFilter = (BillTableFilter)filter;

        // The literal 86 matches getFunctionCode, so the two must change together.
        String request_header_sub_function_code = wrapXmlTag("functioncode",String.valueOf( 86 ));
        String request_header_sibcode = wrapXmlTag("bhno",account.uiGetCompany());
        String request_header_account = wrapXmlTag("cseq",account.uiGetActno());
        String request_header_sipCode = wrapXmlTag("sip",QuerFilter.sipAddress);
        String request_header_sno = wrapXmlTag("sno",MessageBase.generateTransactionId());

        // Concatenation order is the element order sent; reordering these strings reorders the XML
        // tags.
        String request_header_content = request_header_sub_function_code + request_header_sibcode + request_header_account
                + request_header_sipCode + request_header_sno;

        String request_header = wrapXmlTag("request_header",request_header_content);

        String request_body_stock = wrapXmlTag("stock",QuerFilter.stockCode);
        String request_body_ttype = wrapXmlTag("ttype",QuerFilter.transactionType);
        String request_body_begindate = wrapXmlTag("bdate",QuerFilter.beginDate);
        String request_body_enddate = wrapXmlTag("edate",QuerFilter.endDate);
        // The code values come from SBillTableResFilterCond_EvlaNex. With the defaults, dukd is
        // "1", dutp is "T", ttype is empty and bs is "0".
        String request_body_dukd = wrapXmlTag("dukd",QuerFilter.customerType);
        String request_body_dutp = wrapXmlTag("dutp",QuerFilter.dateRangeType);
        String request_body_bs = wrapXmlTag("bs",QuerFilter.bsType);

        // Body tags follow the same rule: stock, ttype, bdate, edate, dukd, dutp, bs in this
        // sequence.
        String request_body_content = request_body_stock + request_body_ttype + request_body_begindate
                + request_body_enddate + request_body_dukd + request_body_dutp + request_body_bs;

        String request_body = wrapXmlTag("request_body",request_body_content);

        String root_content = request_header + request_body;

        String root = wrapXmlTag("root",root_content);

        return root;
    }
    
    @Override
    public BillTableResult parseResponse(final String xml){
        // Parsing is delegated entirely to BillTableParser; this method adds no checks of its own.
        return new BillTableParser(xml).getResult();
    }
}
