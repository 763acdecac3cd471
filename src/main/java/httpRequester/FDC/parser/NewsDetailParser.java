/*
 * Reads a stock detail response into a Request2: the symbol code and name come from result.S and
 * result.title, a summary row list from d1 and a dividend row list from d3. The top-level keys are
 * required, while optStringField lets individual row fields be missing or null without failing.
 * Unlike the other parsers here, a failure still returns the Request2 object rather than null.
 */
package httpRequester.FDC.parser;

import app.log.RdLog;
import httpRequester.FDC.item.detail.DividendRow;
import httpRequester.FDC.item.detail.Request2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailParser
{
    //-----------------------------------------
    // private Method
    //-----------------------------------------
    private static String optStringField(JSONObject jsonData, String strKeyWord)
    {
        // Returns "" when the key is absent, maps to JSON null or holds an empty string, and also
        // when getString throws, so callers never see null or an exception.
        String strReturn = "";

        if( false == jsonData.has(strKeyWord))
            return strReturn;

        if( true == jsonData.isNull(strKeyWord))
            return strReturn;

        try
        {
            if( true == jsonData.getString(strKeyWord).isEmpty() )
                return strReturn;

            strReturn = jsonData.getString(strKeyWord);
        }
        catch( JSONException e )
        {
            RdLog.logException( "RDLog:", e );
        }

        return strReturn;
    }

    //-----------------------------------------
    // Method of public static
    //-----------------------------------------
    public static Request2 parseNewsDetail(String strRsc)
    {
        Request2 request2 = new Request2();

        try
        {
            JSONObject jsonRsc = new JSONObject(strRsc);
            jsonRsc = jsonRsc.getJSONObject("result");

            // These getString calls throw on a missing key, so P, titleN and titleS must be
            // present even though only S and title are kept.
            jsonRsc.getString("P");
            request2.symbolCode = jsonRsc.getString("S");
            jsonRsc.getString("titleN");
            request2.symbolName = jsonRsc.getString("title");
            jsonRsc.getString("titleS");
            // getJSONArray throws rather than returning null when d1 or d3 is absent, so a
            // response lacking either ends in the catch.
            JSONArray dataArray1 = jsonRsc.getJSONArray("d1");
            JSONArray dataArray2 = jsonRsc.getJSONArray("d3");


            List<DividendRow> itemList1 = null;
            List<DividendRow> itemList2 = null;

            if(dataArray1 != null)
                itemList1 = new ArrayList<DividendRow>();

            if(itemList1 != null)
            {
                for(int i = 0; i < dataArray1.length(); i++)
                {
                    JSONObject jsonData = dataArray1.getJSONObject(i);
                    DividendRow row = new DividendRow();

                    // Each d1 row keeps v2 as outputV2 and v3 as outputV3; a missing field becomes
                    // "" instead of failing the row.
                    optStringField( jsonData, "v1On" );
                    row.outputV2 = optStringField( jsonData, "v2" );
                    row.outputV3 = optStringField( jsonData, "v3" );
                    optStringField( jsonData, "v4" );
                    optStringField( jsonData, "v5" );
                    optStringField( jsonData, "v6" );
                    optStringField( jsonData, "v7" );
                    optStringField( jsonData, "v8" );
                    optStringField( jsonData, "v9" );

                    itemList1.add(row);
                }
            }

            if(dataArray2 != null)
                itemList2 = new ArrayList<DividendRow>();
            if(itemList2 != null) {
                for (int i = 0; i < dataArray2.length(); i++) {
                    DividendRow row = new DividendRow();
                    JSONObject jsonData = dataArray2.getJSONObject(i);
                    // d3 rows map v1On to exDividendDate, v2 to payout and v3 to annualYield.
                    row.exDividendDate = optStringField(jsonData, "v1On");
                    row.payout = optStringField(jsonData, "v2");
                    row.annualYield = optStringField(jsonData, "v3");
                    itemList2.add(row);
                }
            }



            // Both lists are assigned only at the end, so after a failure outputs and dividendRows stay
            // unset.
            request2.summaryRows = itemList1;
            request2.dividendRows = itemList2;
        }

        catch (JSONException e)
        {
            RdLog.logException( "RDLog:", e );
            // The full raw response text is written to the error log.
            RdLog.error( "RDLOG", "異常狀況，收到內容：" + strRsc );
        }

        // The object is returned after a JSONException as well, with symbolCode and symbolName set
        // if they were read before the failure.
        return request2;
    }

}
