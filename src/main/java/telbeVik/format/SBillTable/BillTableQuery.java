/*
 * Fixes protocol 5609 and function code 86 for each bill-table message. Subclasses pair
 * buildRequest, which turns an account and a QueryCondition into request XML, with parseResponse,
 * which turns the reply XML into a BillTableResult.
 */
package telbeVik.format.SBillTable;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * BillTableQuery — SBillTable 查詢請求與回應的抽象基類
 *
 * <p>
 *   - getProtocolId()  → 5609
 *   - getFunctionCode()→ 86
 *   - buildRequest()   → 組合查詢 XML 字串（abstract）
 *   - parseResponse()  → 解析回應 XML（abstract）
 */
public abstract class BillTableQuery extends MessageBase {
    
    public int getProtocolId(){
        return 5609;
    }
    
    public short getFunctionCode(){
        return 86;
    }
    
    public String getFunctionCodeText(){
        return String.valueOf( 86 );
    }
    
    public abstract String buildRequest(final AccountData account, final QueryCondition filter);
    
    public abstract BillTableResult parseResponse(final String xml);
}
