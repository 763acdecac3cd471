/*
 * Holds the stock, date range and code filters for a bill-table query, with defaults taken from
 * SBillTableResFilterCond_EvlaNex codes; copy gives a separate instance that can be changed
 * independently.
 */
package telbeVik.format.SBillTable;

public class BillTableFilter extends QueryCondition {
    public String stockCode = "";

    public String beginDate = "";
    public String endDate = "";

    public String customerType = SBillTableResFilterCond_EvlaNex.dukd.normal.toString();
    public String dateRangeType = SBillTableResFilterCond_EvlaNex.dutp.today.toString();
    public String transactionType = SBillTableResFilterCond_EvlaNex.ttype.all.toString();
    public String bsType = SBillTableResFilterCond_EvlaNex.BSTypes.allType.toString();

    /**
     * Copies every field of this class plus sipAddress; the inherited note is not copied and stays
     * null in the result.
     */
    public BillTableFilter copy() {
        BillTableFilter result = new BillTableFilter();

        result.beginDate = beginDate;
        result.bsType = bsType;
        result.customerType = customerType;
        result.endDate = endDate;
        result.sipAddress = sipAddress;
        result.dateRangeType = dateRangeType;
        result.stockCode = stockCode;
        result.transactionType = transactionType;

        return result;
    }
}
