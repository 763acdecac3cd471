/*
 * Converts a daily news JSON response into a DailyNewsResult, with one item per element of
 * result.d1, and resolves each item's related stock into a symbol and a service id.
 * hasMainStockTag only decides which format note is logged; the parse itself checks each element
 * for mainstock on its own. Any failure while reading the elements returns null.
 */
package httpRequester.FDC.parser;

import app.log.RdLog;
import httpRequester.FDC.item.DailyNewsResult;
import httpRequester.FDC.item.FDCDailyNewsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyNewsParser
{
    private static boolean hasMainStockTag(String strRsc )
    {
        try
        {
            JSONObject jsonRsc = new JSONObject(strRsc);

            // Only the first element is inspected. An empty d1 or a missing key throws
            // JSONException, which yields false.
            JSONArray jsonArrayD1 = jsonRsc.getJSONObject("result").getJSONArray("d1");

            // check json rule: 先偵測有沒有"搜尋的新聞股票代碼"的tag: mainstock
            if(jsonArrayD1.getJSONObject(0).has("mainstock"))
                return true;
            else
                return false;
        }
        catch(JSONException e)
        {
            RdLog.error("RDTest", e.toString());
            RdLog.logException("RDLog:", e);
            return false;
        }
    }

    public static DailyNewsResult parseDailyNews( String strRsc )
    {
        // 找tag: mainstock 有的話代表是新版多關聯股欄位
        RdLog.info( "RDTest",
                ( true == hasMainStockTag( strRsc ) ) ? "新版多關聯股測試" : "舊版財訊新聞格式" );

        DailyNewsResult DNResult = new DailyNewsResult();
        DNResult.newsItems = new ArrayList<FDCDailyNewsItem>();
        DNResult.newsItems.clear();

        try
        {
            JSONObject jsonRsc = new JSONObject( strRsc );
            JSONObject jsonResult = jsonRsc.getJSONObject("result");

            JSONArray jsonNews = jsonResult.getJSONArray("d1");
            final int nNews = jsonNews.length();
            for( int n = 0; n < nNews; ++n ) {
                FDCDailyNewsItem item = new FDCDailyNewsItem();
                JSONObject jsonItem = jsonNews.getJSONObject( n );

                // These six fields are required: getString, getInt and getLong throw when a key is
                // absent, which aborts the whole parse.
                item.strDate = jsonItem.getString( "ymd" );
                item.strSrc = jsonItem.getString( "src" );
                item.nSeqId = jsonItem.getInt( "sn" );
                item.lDatetime = jsonItem.getLong( "datetime" );
                item.strHeadLine = jsonItem.getString( "headline" );
                item.strStory = jsonItem.getString( "story" );

                // 新聞 關聯多檔股票功能 -----------------------------

                // use Tag : mainstock
                String strStockCode = "";
                if( jsonItem.has("mainstock"))
                {
                    strStockCode = jsonItem.getString("mainstock");
                    RdLog.debug("RDLog", "use tag mainstock :" + strStockCode);
                }

                // use Tag : stockcode
                if(strStockCode.isEmpty()) {
                    // stockcode is read when mainstock is absent or empty, and it is then
                    // required, because getString throws if it is missing too.
                    strStockCode = jsonItem.getString("stockcode");
                    RdLog.debug("RDLog", "use tag stockcode :" + strStockCode);
                }

                if( strStockCode.length() > 0 )
                {
                    // 關聯股分割 例：00786.TW,00795.TW -----------------------------------------------------
                    if(strStockCode.contains(","))
                    {
                        // 先取第一個當主關聯股
                        List<String> lSplitStockList = new ArrayList<String>(Arrays.asList(strStockCode.split(",")));
                        // The size check matters for input such as ",", which splits to an empty
                        // array; the code then stays "," and, having no dot, sets no symbol. For
                        // "00786.TW,00795.TW" the first entry, 00786.TW, is kept.
                        if(lSplitStockList.size() > 0 ) {
                            strStockCode = lSplitStockList.get(0);
                            RdLog.debug("RDLog", "stock list size:" + lSplitStockList.size());
                        }
                    }

                    // 分割後的個股
                    RdLog.debug("RDLog", "stock :" + strStockCode);

                    // stockcode（symbol） , ex: 00791.TW => StrSymbol = 00791, ServId : 16
                    int nPointPos = strStockCode.indexOf(".");
                    if( -1 != nPointPos )
                    {
                        if(strStockCode.contains(",")) {
                            RdLog.info("RDTest", "[" + n + "] [" + item.lDatetime + "]  stock=" + strStockCode);
                            RdLog.info("RDTest", "item.strHeadLine=" + item.strHeadLine);
                        }

                        // For example, "00791.TW" gives symbol "00791" and, because it contains
                        // TW, service id 0x10 (16). A code without a dot leaves the symbol and
                        // service id unset.
                        item.strSymbol = strStockCode.substring(0, nPointPos);

                        // 股票.TW ? 掛servId = 16 tw股有效
                        if (strStockCode.contains("TW")) {
                            item.byServId = 0x10;
                        }
                        // 興櫃 ServId = 122
                        if (item.strHeadLine.contains("興櫃"))
                        {
                            // This is checked after the TW test, so a headline containing 興櫃
                            // overrides the service id to 0x7a (122) even for a .TW code.
                            item.byServId = 0x7a;
                        }
                    }
                }
                // ----------------------------------------------------------

                item.nVersion = jsonItem.getInt( "ver" );

                // count is overwritten for each element, so it ends as the tv of the last item;
                // with an empty d1 it is never set here.
                DNResult.count = item.nCateId = jsonItem.getInt( "tv" );
                DNResult.newsItems.add( item );
            }
        } catch(Exception e) {
            RdLog.logException("RDLog:", e);
            // Items parsed before the failure are dropped along with the result.
            return null;
        }
        return DNResult;
    }
}
