/*
 * Parses a dividend JSON response into a DividendResult. Its list holds one FDCDividendItem per
 * element of result.d1, and stockCode is taken from result.S.
 */
package httpRequester.FDC.parser;

import app.log.RdLog;
import httpRequester.FDC.item.DividendResult;
import httpRequester.FDC.item.FDCDividendItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DividendParser
{
    //-----------------------------------------
    // Method of public
    //-----------------------------------------
    public static DividendResult parseDividends(String strRsc)
    {
        DividendResult dividendResult = new DividendResult();
        dividendResult.dividends = new ArrayList<FDCDividendItem>();
        dividendResult.dividends.clear();

        try
        {
            JSONObject jsonResult = new JSONObject(strRsc);
            jsonResult = jsonResult.getJSONObject("result");

            // P, S, titleN, title and titleS must all be present, since getString throws on a
            // missing key and the method then returns null.
            String strTitleSubTitleNavigation = jsonResult.getString("P");
            String strTitle = jsonResult.getString("S");

            dividendResult.stockCode = strTitle;
            String strTitleSubtitleNavigation = jsonResult.getString("titleN");
            String strTitleSubtitle = jsonResult.getString("title");
            String strTitleSubtitleReserved = jsonResult.getString("titleS");

            JSONArray jsonDividens = jsonResult.getJSONArray( "d1" );
            // An empty d1 is not an error and gives an empty list.
            int nDividends = jsonDividens.length();
            for( int n = 0; n < nDividends; ++n ) {
                FDCDividendItem dividendItem = new FDCDividendItem();
                JSONObject jsonDividend = jsonDividens.getJSONObject( n );

                // All twelve keys are required in each element; a single missing one discards
                // every item parsed so far.
                dividendItem.v1On = jsonDividend.getString( "v1On" );
                dividendItem.v2On = jsonDividend.getString( "v2On" );
                dividendItem.v3On = jsonDividend.getString( "v3On" );
                dividendItem.v4 = jsonDividend.getString( "v4" );
                dividendItem.v5 = jsonDividend.getString( "v5" );
                dividendItem.v6 = jsonDividend.getString( "v6" );
                dividendItem.v7On = jsonDividend.getString( "v7On" );
                dividendItem.v8 = jsonDividend.getString( "v8" );
                dividendItem.v9 = jsonDividend.getString( "v9" );
                dividendItem.v10 = jsonDividend.getString( "v10" );
                dividendItem.v11 = jsonDividend.getString( "v11" );
                dividendItem.v12 = jsonDividend.getString( "v12" );

                dividendResult.dividends.add(dividendItem);
            }
        } catch (Exception e) {
            RdLog.logException("RDLog:", e);
            // stockCode in this log line holds the S value only if the failure came after S was
            // read.
            RdLog.error("RDLOG", String.format("[%s]ERR=%s", dividendResult.stockCode, e.toString()));
            // Failure is signalled to the caller by null, never by a partial list.
            return null;
        }

        return dividendResult;
    }
}
