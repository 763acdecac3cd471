/*
 * A plain data holder: both DividendRow lists start as null until assigned, while the symbol code
 * and name default to empty strings.
 */
package httpRequester.FDC.item.detail;

import java.util.List;

/**
 * ETF detail reply: the d3 rows are the dividend history (dividendRows), the d1 rows go to
 * summaryRows; symbolCode and symbolName come from the reply's S and title.
 */
public class Request2 {
    public List<DividendRow> dividendRows = null;
    public List<DividendRow> summaryRows = null;
    public String symbolCode = "";
    public String symbolName = "";
}
