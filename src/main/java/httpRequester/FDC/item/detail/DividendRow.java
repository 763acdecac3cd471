/*
 * Plain holder of one parsed row: public string fields that a parser fills directly, with "" in
 * place of null for fields it leaves alone.
 */
package httpRequester.FDC.item.detail;

/**
 * One row of an ETF detail reply. A d3 row fills exDividendDate, payout and annualYield (v1On,
 * v2, v3); a d1 row fills outputV2 and outputV3. Unset fields stay "".
 */
public class DividendRow {
    public String exDividendDate = "";
    public String payout = "";
    public String annualYield = "";
    public String outputV2 = "";
    public String outputV3 = "";
}
