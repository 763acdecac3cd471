package telbeVik.format.SBillTable;

/**
 * QueryCondition — 查詢條件抽象基類
 *
 * <p>成員說明：
 *   - sipAddress  ：請求標頭中 sip 欄位的值
 */
public abstract class QueryCondition {
    /**
     * These fields have no default values and can be null. The sipAddress is copied into the
     * request header as-is.
     */
    public String note;
    public String sipAddress;
}
