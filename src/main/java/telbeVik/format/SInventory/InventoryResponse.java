/*
 * Holds the result of an inventory query: an error code and a message copied into inherited
 * fields, plus a list of per-stock detail records that the parser fills through setField.
 */
package telbeVik.format.SInventory;

import java.util.ArrayList;

import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

public class InventoryResponse extends SInventoryResponse {
	/** 庫存庫量查詢結果陣列 */
    private ArrayList<SInventoryDetailData> details = null;
    
	
    public InventoryResponse() {
    	details = new ArrayList<SInventoryDetailData>();
    }
    
    @Override
    protected String getDefaultText() {
    	return UserDefine_EvlaNex.QueryResult.success.toString();
    }  
    
    
    /**
     * 取得庫存明細資料值
     * @param _type
     * @param _index
     * @return
     */
    public Object getDetailValue(SInventoryResDetailDataEnumType_EvlaNex _type, 
        int _index) {
        Object value = null;
        // An index at or past the list size yields null instead of an exception; with two details,
        // index 2 returns null.
        if (details != null && details.size() > _index)
            value = details.get(_index).getDetail(_type);
        
        return value;
    }
    
    /**
     * 取得庫存庫量查詢回覆資料
     * @return
     */
    public ArrayList<SInventoryDetailData> getDetails() {
    	return details;
    }	

    /**
     * 設定查詢欄位
     * @param _type
     * @param _value
     */
    public void setField(SInventoryResEnumType_EvlaNex _type, Object _value) {
        //--setField--//
        switch (_type) {
            //解析errorcode response欄位資訊
            case ErrorCode: 
            	// The value must be a String or the cast throws; the parser passes the trimmed
            	// element text here.
            	text=(String)_value;
            break;
            
            case Errormsg: 
            	hint=(String)_value;
            break; 
                        
            case Bhno:
                String bhno=(String)_value;
                break;
            case Account:
                String account=(String)_value;
                break;
                      
            //添加一筆庫存庫量查詢資料
            case AddData:
                if (details == null) {
                	details = new ArrayList<SInventoryDetailData>();
                }
                 
                details.add((SInventoryDetailData)_value);
            break;

            //以傳入的陣列取代庫存庫量查詢結果
            case DetailData:
            	// The list is cleared before the type check, so a value that is not an ArrayList
            	// leaves the results empty.
            	details.clear();
                 
                if (_value instanceof ArrayList) {
                    // Each element is cast to SInventoryDetailData while it is copied, so a list
                    // holding another type fails partway, after the earlier items have already
                    // been added.
                    for (int i = 0; i < ((ArrayList)_value).size(); i++) {
                    	details.add((SInventoryDetailData)((ArrayList)_value).get(i));
                    }
                }
            break;
            default:
            break;
        }
        //--setField--//
    }    
}
