/*
 * Builds the request URLs for one data-feed service. Each static builder fills a fixed query
 * template with String.format and always starts from getBaseUrl(), which picks a fixed IP host
 * when useDirectIp is true and a host name otherwise, taking its scheme from the inherited
 * httpScheme(). Query keys are filled by argument position, not by parameter name. RequestManager
 * supplies the enum ordinals below as news category ids.
 */
package httpRequester.FDC;

import app.log.RdLog;
import config.UrlFragments;

/**
 * 將同一個服務的url都放進來.
 */
class FDCRequestUri extends UrlFragments
{
    //-----Declare------------------------------------------------
    enum NEWS_CATEGORY_ID
    {
        /**
         * The ordinals are sent to the server as category ids (ALL 0, Financia 1, Market 2, Chips
         * 3, STOCK 4, Global 5, Option 6, Others 7), so reordering or inserting constants changes
         * the ids requested.
         */
        NEWS_CATEGORY_PARA_ALL,
        NEWS_CATEGORY_PARA_Financia,
        NEWS_CATEGORY_PARA_Market,
        NEWS_CATEGORY_PARA_Chips,
        NEWS_CATEGORY_PARA_STOCK,
        NEWS_CATEGORY_PARA_Global,
        NEWS_CATEGORY_PARA_Option,
        NEWS_CATEGORY_PARA_Others
    }

    //-----Data Member-------------------------------------------------
    private static boolean useDirectIp = false; //是否僅使用IP位置查詢
    //-----Method -----------------------------------------------------
    static String buildTickUrl(String symbol)
    {
        // With symbol "2330" this gives the base plus "?G=fdcws2&P=stk004_wtw&S=2330.TW"; the
        // ".TW" suffix is always appended.
        return String.format(
                "%s?G=%sdcws2&P=%stk004_wtw&S=%s.TW",
                getBaseUrl(),
                "f", "s",
                symbol);
    }

    /** 回傳最新新聞版本更新時間 */
    static String buildSourceListVersionUrl( String mainSymbol, int size, int chips, int financialNews )
    {
        // Arguments map by position: mainSymbol to src, size to maxver, chips to tk and
        // financialNews to tv. RequestManager passes the category ordinal as the last argument, so
        // tv carries the category id. Each built URL is also written to the info log.
        String strUrl = String.format(
                "%s?G=news2&act=srclistver&src=%s&maxver=%d&tk=%d&tv=%d",
                getBaseUrl(), mainSymbol, size, chips, financialNews);

        //debug
        RdLog.info("RDTest", "url=" + strUrl);

        return strUrl;
    }

    /** 回傳每條新聞資料 */
    static String buildSourceListUrl( String mainSymbol, int size, int chips, int financialNews, int newsCateId )
    {
        // Six arguments fill six placeholders in order, so size becomes sn, chips becomes dir,
        // financialNews becomes tk and newsCateId becomes tv, whatever the parameter names
        // suggest.
        String strUrl = String.format(
                "%s?G=news2&act=srclist&src=%s&sn=%d&dir=%d&tk=%d&tv=%d",
                getBaseUrl(), mainSymbol, size, chips, financialNews, newsCateId);

        //debug
        RdLog.info("RDTest", "url=" + strUrl);

        return strUrl;
    }

    /** 回傳依據股票代碼 查詢個股報價 */
    static String buildIdQuoteUrl(String symbol)
    {
        return String.format(
                "%s?G=%sdcws2&pg=%sic003_tw&id=%s.TW",
                getBaseUrl(), "f", "f",
                symbol);
    }

    /** 回傳依據股票代碼 etf個股 資產分佈圖 */
    static String buildEtfAssetUrl(String symbol)
    {
        return String.format(
                "%s?G=f%sc%ss%s&P=%sas004_etf&S=%s.TW",
                getBaseUrl(),"d", "w", "2", "b",
                symbol);
    }

    static String buildAssetUrl(byte byServId, String symbol)
    {
        // Only a service id of 16 adds the TW zone. For any other id the suffix is empty, so
        // symbol "0050" gives "S=0050." with a trailing dot.
        String strZoneID = 16 == byServId ? "TW" : "";
        return String.format(
            "%s?G=f%sc%ss%s&P=%sas001_%stf&S=%s.%s",
                  getBaseUrl(), "d", "w", "2", "b", "e", symbol, strZoneID
    );
    }

    static String buildTfDetailUrl(String symbol)
    {
        return String.format(
            "%s?G=f%sc%ss%s&pg=%stf001_wtw&id=%s",
            getBaseUrl(), "d", "w", "2", "e",
            symbol);
    }

    static String buildEtfUrl()
    {
        return String.format(
            "%s?G=f%sc%ss%s&P=%stf001_wtw&S=%s",
            getBaseUrl(), "d", "w", "2", "e",
            "ETF");
    }

    /**
     * 新聞列表
     */
    static String buildNewsListUrl(String symbol)
    {
        // The "G=" prefix is passed as an argument, and the symbol fills both symbol and reqid.
        return String.format(
            "%s?%snews1&act=twnewslist&symbol=%s&reqid=%s",
            getBaseUrl(), "G=", symbol, symbol);
    }

    /**
     * 新聞內容
     */
    static String buildNewsContentUrl(String ymd, String src, String sn)
    {
        // reqid is the literal text null here, not a Java null.
        return String.format(
            "%s?%snews1&act=content&ymd=%s&src=%s&sn=%s&reqid=null",
            getBaseUrl(), "G=", ymd, src, sn);
    }

    /**
     * 相關新聞
     */
    static String buildRelatedNewsUrl(String symbol)
    {
        return String.format(
            "%s?%snews1&act=twnewslist&symbol=%s&flag=R&reqid=%s",
            getBaseUrl(), "G=", symbol, symbol);
    }

    private static String getBaseUrl()
    {
        //use IP.
        if( true == useDirectIp )
        {
            // Both hosts end in "/p/", so every builder's "?..." query follows that path directly.
            return String.format(
                    "%s://203.0.113.10/p/",
                    httpScheme());
        }

        return String.format(
                "%s://fdc.datafeed.example/p/",
                httpScheme());
    }
}
