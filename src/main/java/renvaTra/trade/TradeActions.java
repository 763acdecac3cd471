/*
 * Declares the request, cancel, release and chart-load actions a broker service offers to screens.
 * Many requests have a matching no-argument cancel, stop or release call. Each news category comes
 * in a version form and a page form.
 */
package renvaTra.trade;

import android.content.Context;

/**
 * Trade / UI action callbacks.
 */
public interface TradeActions {

    /**
     * The HTTP requests MBkService hands to its requesters under their own names (FDC RequestManager,
     * ChartLoaderManager, FeedManager); results come back
     * through BrokerBinder as the 5101-5163 events of NewsListener. Methods that take a Context need
     * one that can start screens; the int arguments are forwarded as given.
     */
    void refreshEtf();
    void requestRelatedNews(Context context, String symbol);
    void requestNewsList(Context context, String symbol);
    void requestNewsContent(Context context, String ymd, String src, String sn);
    /**
     * The cancel calls take no symbol, so through this interface a caller cannot choose among
     * several pending requests of one kind.
     */
    void cancelEtfAssetRequest();
    void cancelAssetRequest();
    void cancelTickRequest();
    void cancelIdQuoteRequest();
    void cancelRelatedNewsRequest();
    void cancelNewsListRequest();
    void cancelNewsContentRequest();
    void requestTickData(Context context, String strSymbol, int nCmd);
    /**
     * The seven *NewsVersion calls share one shape (symbol, category int and size), and each has a
     * *NewsPage twin below.
     */
    void requestChipsNewsVersion(Context context, String strSymbol, int chips, int size);
    void requestFinancialNewsVersion(Context context, String strSymbol, int chips, int size);
    void requestGlobalNewsVersion(Context context, String strSymbol, int chips, int size);
    void requestMarketNewsVersion(Context context, String strSymbol, int chips, int size);
    void requestOptionNewsVersion(Context context, String strSymbol, int chips, int size);
    void requestOtherNewsVersion(Context context, String strSymbol, int chips, int size);
    void requestStockNewsVersion(Context context, String strSymbol, int chips, int size);
    /**
     * The page form adds dir after size. Its category parameter is named per method, but it is
     * still a plain int.
     */
    void requestChipsNewsPage(Context context, String strSymbol, int chips, int size, int dir);
    void requestFinancialNewsPage(Context context, String strSymbol, int financialNews, int size, int dir);
    void requestGlobalNewsPage(Context context, String strSymbol, int globalNews, int size, int dir);
    void requestMarketNewsPage(Context context, String strSymbol, int marketNews, int size, int dir);
    void requestOptionNewsPage(Context context, String strSymbol, int optionNews, int size, int dir);
    void requestOtherNewsPage(Context context, String strSymbol, int otherNews, int size, int dir);
    void requestStockNewsPage(Context context, String strSymbol, int stockNews, int size, int dir);
    void requestIdQuote(Context context, String strSymbol);
    void requestEtfAsset(String strSymbol);
    void requestAsset(byte byServId, String strSymbol);
    void requestTfDetail(String strSymbol);
    void cancelTfDetailRequest();
    /**
     * The release calls cover the minute, daily and weekly periods, which are three of the four
     * periods of the load*Chart calls below.
     */
    void releaseMinuteLoader();
    void releaseDailyLoader();
    void releaseWeeklyLoader();
    void loadMinuteChart(String symbol);
    void loadDailyChart(String symbol);
    void loadIntradayChart(String symbol);
    void loadWeeklyChart(String symbol);

    /**
     * These seven requests take no arguments, unlike the symbol-based requests above.
     */
    void requestListedInstitutionalData();
    void requestOtcInstitutionalData();
    void requestListedMarginData();
    void requestOtcMarginData();
    void requestSummary();
    void requestPartialReports();
    void requestReports();
    /**
     * stopFinancialRatios, the next call, is the no-argument stop paired with this byte-and-symbol
     * request.
     */
    void requestFinancialRatios(byte serviceId, String symbolId);
    void stopFinancialRatios();
    void requestDividend(Context context, String symbolId);
    void cancelRequest();
}
