/*
 * Turns a broker buy/sell ranking response into a BrokerOverBSRankResult. nPage selects which
 * arrays and which date field of the JSON "result" object are read. Each array element becomes an
 * item with four strings, and any parse error yields null instead of a partial result.
 */
package httpRequester.FDC.parser;

import app.log.RdLog;
import httpRequester.FDC.item.BrokerOverBSRankResult;
import httpRequester.FDC.item.FDCBrokerOverBSRankItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrokerRankParser
{
    //-----------------------------------------
    // Method of public static
    //-----------------------------------------
    public static BrokerOverBSRankResult parseBrokerRank(String strRsc, int nPage)
    {
        // These keys are the defaults, used when nPage is anything other than 5, 20 or 30 (for
        // example 1 or 10).
        String strBuyHeader = "d1";
        String strSellHeader = "d2";
        String strDateHeader = "ymdOn";

        BrokerOverBSRankResult BRResult = new BrokerOverBSRankResult();
        BRResult.buyRanks = new ArrayList<FDCBrokerOverBSRankItem>();
        BRResult.buyRanks.clear();

        BRResult.sellRanks = new ArrayList<FDCBrokerOverBSRankItem>();
        BRResult.sellRanks.clear();

        BRResult.page = nPage;

        try
        {

            // Period to keys: 5 reads d3/d4/ymd5On, 20 reads d7/d8/ymd20On, and 30 reads
            // d5/d6/ymd30On.
            if( 20 == nPage )
            {
                strBuyHeader = "d7";
                strSellHeader = "d8";
                strDateHeader = "ymd20On";
            } else
            if( 30 == nPage )
            {
                strBuyHeader = "d5";
                strSellHeader = "d6";
                strDateHeader = "ymd30On";
            } else
            if( 5 == nPage )
            {
                strBuyHeader = "d3";
                strSellHeader = "d4";
                strDateHeader = "ymd5On";
            }


            JSONObject jsonRsc = new JSONObject( strRsc );
            jsonRsc = jsonRsc.getJSONObject("result");

            // getString throws when P or S is missing, so a response lacking either ends in the
            // catch and returns null.
            String strTitleSubtitleNavigation = jsonRsc.getString("P");
            String strTitle = jsonRsc.getString("S");

            //Header
            BRResult.summary = jsonRsc.getString( strDateHeader );

            //买超
            JSONArray jsonBuys = jsonRsc.getJSONArray( strBuyHeader );
            // Every element must carry v1 to v4, because one missing key aborts the whole parse.
            // An empty array simply leaves the list empty.
            int nBuys = jsonBuys.length();
            for( int n = 0; n < nBuys; ++n ) {
                FDCBrokerOverBSRankItem item = new FDCBrokerOverBSRankItem();
                JSONObject jsonItem = jsonBuys.getJSONObject( n );

                item.v1 = jsonItem.getString( "v1" );
                item.v2 = jsonItem.getString( "v2" );
                item.v3 = jsonItem.getString( "v3" );
                item.v4 = jsonItem.getString( "v4" );
                BRResult.buyRanks.add(item);
            }

            //卖超
            JSONArray jsonSells = jsonRsc.getJSONArray( strSellHeader );
            int nSells = jsonSells.length();
            for( int n = 0; n < nSells; ++n ) {
                FDCBrokerOverBSRankItem item = new FDCBrokerOverBSRankItem();
                JSONObject jsonItem = jsonSells.getJSONObject( n );

                item.v1 = jsonItem.getString( "v1" );
                item.v2 = jsonItem.getString( "v2" );
                item.v3 = jsonItem.getString( "v3" );
                item.v4 = jsonItem.getString( "v4" );

                BRResult.sellRanks.add(item);
            }
        } catch (Exception e) {
            RdLog.logException("RDLog:", e);
            RdLog.error( "RDLOG", "ERR=" + e.toString() );
            // Returning null discards any lists already filled, so callers must check for null
            // rather than for empty lists.
            return null;
        }

        return BRResult;
    }
}
