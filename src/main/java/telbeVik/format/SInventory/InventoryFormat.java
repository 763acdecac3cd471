/*
 * Turns an account and an InventoryRequest into the XML text of an inventory query, and turns the
 * reply XML back into an SInventoryResponse through InventoryResponseParser. Through wrapXmlTag,
 * the request puts a request_header of eight fields and a request_body that carries only the stock
 * code under a root tag.
 */
package telbeVik.format.SInventory;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * 庫存庫量查詢格式類別 ********************************************************* 類別別名： 格式 ********************************************************* Error Code 00000 沒有任何錯誤 00001 功能別不明 00002 xml格式錯誤 00003
 * 下單組態設定檔格式不對 00004 電文出入量長度皆不得為0 00005 電文送出時連線中斷 00006 電文傳出與接收時upd連線中斷 00007 msg的中文長度超過520 00008 其他無特別定義的錯誤
 */
public class InventoryFormat extends SInventoryRequest {
    /**
     * Fixed company code, written into the comp field of every request header.
     */
    private String getCompanyCode() {
        return "560";
    }
    
    @Override
    public String buildRequest(AccountData _account, SInventoryRequestData _request) {
        // The cast requires an InventoryRequest; any other SInventoryRequestData subtype throws
        // ClassCastException here.
        InventoryRequest request = (InventoryRequest)_request;
        
        //功能碼
        String functionCode = wrapXmlTag("functioncode", getFunctionCode());
        //xml種類
        String xmlType = wrapXmlTag("xmltype", "dstk_invenrtn");
        //server IP
        String sip = wrapXmlTag("sip", request.serverIp);
        //系統別
        String sid = wrapXmlTag("sid", "GPHONE");
        //分公司別
        String bhno = wrapXmlTag("bhno", _account.uiGetCompany());
        //客戶號碼
        String cseq = wrapXmlTag("cseq", _account.uiGetActno());
        //公司別
        String comp = wrapXmlTag("comp", getCompanyCode());
        //單號
        String sno = wrapXmlTag("sno", MessageBase.generateTransactionId());
        
        // The header fields are joined in this fixed order before they are wrapped, so reordering
        // the terms changes the element order in the XML that is sent.
        String requestHeader = functionCode + xmlType + sip + sid + bhno + cseq +
            comp + sno;
        requestHeader = wrapXmlTag("request_header", requestHeader);        
        ///////////////////// request header ///////////////////////
        
        
        String requestBody;         
        requestBody = wrapXmlTag("stock", request.stockCode);
        requestBody = wrapXmlTag("request_body", requestBody);
        //////////////////// body ///////////////////////  
        
        String xml = wrapXmlTag("root", requestHeader + requestBody);

        return xml;
    }
    
    @Override
    public SInventoryResponse parseResponse(String _xml) {
        // Parsing runs inside the parser's constructor. The response returned is never null, and
        // on malformed XML it carries no parsed fields.
        SInventoryResponse response = 
            new InventoryResponseParser(_xml).getResponse();
        
        return response;
    }

}
