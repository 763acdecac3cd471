package telbeVik.format.SInventory;

/**
 * 庫存庫量查詢XML定義類別 *********************************************************
 */
public class InventoryRequest extends SInventoryRequestData {
    
    /** 欲查詢的代號 */
    public String stockCode = ""; 
}
