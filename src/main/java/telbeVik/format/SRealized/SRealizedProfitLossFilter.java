/*
 * Holds the filter for a realized profit and loss query, all as strings. It starts with an empty
 * symbol and dates, and takes its entry type and period from the all and today constants. copy
 * returns an independent filter with the same values.
 */
package telbeVik.format.SRealized;

public class SRealizedProfitLossFilter extends RealizedQueryParams {
    public String stockSymbol;
    public String eType;
    public String period;
    public String beginDate;
    public String endDate;

    public SRealizedProfitLossFilter() {
        stockSymbol = "";
        eType = SSolmeFenFilterCond_EvlaNex.ETypes.all.toString();
        period = SSolmeFenFilterCond_EvlaNex.period.today.toString();
        beginDate = "";
        endDate = "";
    }

    /**
     * copy also carries key, inherited from RealizedQueryParams, so the copy produces the same sip
     * header tag when a request is built from it.
     */
    public SRealizedProfitLossFilter copy() {
        SRealizedProfitLossFilter newFilter = new SRealizedProfitLossFilter();
        newFilter.beginDate = beginDate;
        newFilter.endDate = endDate;
        newFilter.eType = eType;
        newFilter.key = key;
        newFilter.period = period;
        newFilter.stockSymbol = stockSymbol;
        return newFilter;
    }
}
