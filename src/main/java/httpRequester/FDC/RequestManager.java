/*
 * Serves as the single entry point for data-feed requests. Each public request method builds a URL
 * with FDCRequestUri and hands it to the matching loader's static request, together with the
 * previous loader handle, a pair of fixed integers and the shared callback. It then stores the
 * handle that call returns in that kind's field. Cancel methods pass the stored handle to the
 * loader's static cancel. Each of the seven news categories keeps one NewsVersionLoader field that
 * both its Version and Page requests replace, and all results come back through the one
 * ResultListener given to the constructor.
 */
package httpRequester.FDC;

import android.content.Context;

import httpRequester.FDC.loader.AssetLoader;
import httpRequester.FDC.loader.EtfAssetLoader;
import httpRequester.FDC.loader.EtfDetailLoader;
import httpRequester.FDC.loader.EtfLoader;
import httpRequester.FDC.loader.IdQuoteLoader;
import httpRequester.FDC.loader.NewsContentLoader;
import httpRequester.FDC.loader.NewsListLoader;
import httpRequester.FDC.loader.NewsVersionLoader;
import httpRequester.FDC.loader.RelatedNewsLoader;
import httpRequester.FDC.loader.TickLoader;

public class RequestManager
{
    //-----------------------------------------
    // FDC task 宣告.
    //-----------------------------------------
    private NewsVersionLoader            chipsNews;
    /**
     * Together with chipsNews and the five fields below, these hold one NewsVersionLoader handle
     * per news category. A category's version and page requests both read and overwrite the same
     * field, so whichever ran last supplies the handle passed to the next call.
     */
    private NewsVersionLoader            financialNews;
    private NewsVersionLoader globalNews;
    private NewsVersionLoader marketNews;
    private NewsVersionLoader optionNews;
    private NewsVersionLoader otherNews;
    private NewsVersionLoader            stockNews;

    /**
     * Each task field holds the handle returned by the last request of its kind and stays null
     * until that request is first made. The matching cancel method passes it on as it is.
     */
    private IdQuoteLoader idQuoteTask;
    private TickLoader tickTask;
    private RelatedNewsLoader relatedNewsTask;
    private NewsListLoader newsListTask;
    private NewsContentLoader newsContentTask;
    private EtfAssetLoader etfAssetTask;
    private AssetLoader assetTask;
    private EtfLoader etfTask;
    private EtfDetailLoader etfDetailTask;

    //-----------------------------------------
    // callback
    //-----------------------------------------
    private ResultListener callback;

    //-----------------------------------------
    // Methods of public
    //-----------------------------------------
    public RequestManager(ResultListener callback)
    {
        // The same listener is given to every loader, so it receives the results of all request
        // kinds.
        this.callback = callback;
    }

    /**
     * 刷新ETF
     */
    public void refreshEtf()
    {
        // Unlike the news, quote and tick requests, the ETF, ETF asset, asset and detail loaders
        // take no Context.
        etfTask = EtfLoader.request(
            etfTask,
            FDCRequestUri.buildEtfUrl(),
            5156,
            5157,
            callback
        );
    }

    public void requestRelatedNews(Context context, String symbol)
    {
        // RelatedNewsLoader also receives the bare symbol, in addition to the URL that already
        // contains it.
        relatedNewsTask = RelatedNewsLoader.request(
            context,
            relatedNewsTask,
            symbol,
            FDCRequestUri.buildRelatedNewsUrl(symbol),
            5119, 5120, callback
        );
    }

    public void requestNewsList(Context context, String symbol)
    {
        newsListTask = NewsListLoader.request(context, newsListTask,
            FDCRequestUri.buildNewsListUrl(symbol),
            5121, 5122, callback
        );
    }

    public void requestNewsContent(Context context, String ymd, String src, String sn)
    {
        newsContentTask = NewsContentLoader.request(context, newsContentTask,
            FDCRequestUri.buildNewsContentUrl(ymd, src, sn),
            5123, 5124, callback
        );
    }

    /**
     * Cancel methods exist for the asset, ETF asset, tick, quote, related news, news list, news
     * content and detail tasks. etfTask and the seven news category handles have none in this
     * class.
     */
    public void cancelEtfAssetRequest()
    {
        EtfAssetLoader.cancel(etfAssetTask);
    }

    public void cancelAssetRequest()
    {
        AssetLoader.cancel(assetTask);
    }

    /**
     * Cancel Tick Request
     */
    public void cancelTickRequest()
    {
        TickLoader.cancel(tickTask); //cancel request.
    }
    public void cancelIdQuoteRequest()
    {
        IdQuoteLoader.cancel(idQuoteTask); //cancel request.
    }
    public void cancelRelatedNewsRequest()
    {
        RelatedNewsLoader.cancel(relatedNewsTask);
    }
    public void cancelNewsListRequest()
    {
        NewsListLoader.cancel(newsListTask);
    }
    public void cancelNewsContentRequest()
    {
        NewsContentLoader.cancel(newsContentTask);
    }
    public void cancelTfDetailRequest()
    {
        EtfDetailLoader.cancel(etfDetailTask);
    }

    /**
     * do Request Method of public
     */
    public void requestTickData( Context context, String strSymbol, int nCmd )
    {
        // The caller's nCmd is forwarded alongside the fixed pair 5143/5144.
        tickTask = TickLoader.request(context, tickTask,
                FDCRequestUri.buildTickUrl(strSymbol),
                nCmd,
                5143,
                5144,
                callback);
    }

    public void requestChipsNewsVersion( Context context, String strSymbol, int chips, int size ) {
        // Chips has ordinal 3. The id goes into the URL's tv parameter and is also passed to the
        // loader separately. All seven version requests use the pair 5135/5136.
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Chips.ordinal();

        // Arguments reach the URL by position: size fills maxver, chips fills tk and nCateId fills
        // tv. For example, symbol "2330" with size 0 and chips 1 gives
        // "src=2330&maxver=0&tk=1&tv=3".
        chipsNews = NewsVersionLoader.request(
                context,
                chipsNews,
                FDCRequestUri.buildSourceListVersionUrl(strSymbol, size, chips, nCateId),
                nCateId,
                5135,
                5136,
                callback
        );
    }

    public void requestFinancialNewsVersion( Context context, String strSymbol, int chips, int size ) {
        // Financia has ordinal 1, so tv=1; otherwise the request matches the chips version
        // request.
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Financia.ordinal();

        financialNews = NewsVersionLoader.request(
                context,
                financialNews,
                FDCRequestUri.buildSourceListVersionUrl(strSymbol, size, chips, nCateId),
                nCateId,
                5135,
                5136,
                callback
        );
    }

    public void requestGlobalNewsVersion( Context context, String strSymbol, int chips, int size ) {
        // Global has ordinal 5, sent as tv=5.
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Global.ordinal();

        globalNews = NewsVersionLoader.request(
                context,
                globalNews,
                FDCRequestUri.buildSourceListVersionUrl(strSymbol, size, chips, nCateId),
                nCateId,
                5135,
                5136,
                callback
        );
    }

    public void requestMarketNewsVersion( Context context, String strSymbol, int chips, int size ) {
        // Market has ordinal 2, sent as tv=2.
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Market.ordinal();

        marketNews = NewsVersionLoader.request(
                context,
                marketNews,
                FDCRequestUri.buildSourceListVersionUrl(strSymbol, size, chips, nCateId),
                nCateId,
                5135,
                5136,
                callback
        );
    }

    public void requestOptionNewsVersion( Context context, String strSymbol, int chips, int size ) {
        // Option has ordinal 6, sent as tv=6.
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Option.ordinal();

        optionNews = NewsVersionLoader.request(
                context,
                optionNews,
                FDCRequestUri.buildSourceListVersionUrl(strSymbol, size, chips, nCateId),
                nCateId,
                5135,
                5136,
                callback
        );
    }

    public void requestOtherNewsVersion( Context context, String strSymbol, int chips, int size ) {
        // Others has ordinal 7, sent as tv=7.
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Others.ordinal();

        otherNews = NewsVersionLoader.request(
                context,
                otherNews,
                FDCRequestUri.buildSourceListVersionUrl(strSymbol, size, chips, nCateId),
                nCateId,
                5135,
                5136,
                callback
        );
    }

    public void requestStockNewsVersion( Context context, String strSymbol, int chips, int size ) {
        // STOCK has ordinal 4, sent as tv=4.
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_STOCK.ordinal();

        stockNews = NewsVersionLoader.request(
                context,
                stockNews,
                FDCRequestUri.buildSourceListVersionUrl(strSymbol, size, chips, nCateId),
                nCateId,
                5135,
                5136,
                callback
        );
    }

    /**
     * Page requests use the pair 5133/5134 and the list URL: size becomes sn, dir stays dir, chips
     * becomes tk and the ordinal becomes tv. So "2330" with chips 0, size 20 and dir 1 gives
     * "src=2330&sn=20&dir=1&tk=0&tv=3". The handle lands in chipsNews, replacing any handle left
     * by a chips version request.
     */
    public void requestChipsNewsPage( Context context, String strSymbol, int chips, int size, int dir ) {
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Chips.ordinal();

        chipsNews = NewsVersionLoader.request(
                context,
                chipsNews,
                FDCRequestUri.buildSourceListUrl(strSymbol, size, dir, chips, nCateId),
                nCateId,
                5133,
                5134,
                callback
        );
    }

    public void requestFinancialNewsPage( Context context, String strSymbol, int financialNews, int size, int dir ) {
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Financia.ordinal();

        // The int parameter financialNews shadows the field of the same name, so this. is needed
        // to reach the loader handle; the bare name is the value sent as tk.
        this.financialNews = NewsVersionLoader.request(
                context,
                this.financialNews,
                FDCRequestUri.buildSourceListUrl(strSymbol, size, dir, financialNews, nCateId),
                nCateId,
                5133,
                5134,
                callback
        );
    }

    public void requestGlobalNewsPage( Context context, String strSymbol, int globalNews, int size, int dir ) {
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Global.ordinal();

        // Here, and in the market, option, other and stock page requests, the int parameter
        // shadows its field, hence this.globalNews for the handle.
        this.globalNews = NewsVersionLoader.request(
                context,
                this.globalNews,
                FDCRequestUri.buildSourceListUrl(strSymbol, size, dir, globalNews, nCateId),
                nCateId,
                5133,
                5134,
                callback
        );
    }

    public void requestMarketNewsPage( Context context, String strSymbol, int marketNews, int size, int dir ) {
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Market.ordinal();

        this.marketNews = NewsVersionLoader.request(
                context,
                this.marketNews,
                FDCRequestUri.buildSourceListUrl(strSymbol, size, dir, marketNews, nCateId),
                nCateId,
                5133,
                5134,
                callback
        );
    }

    public void requestOptionNewsPage( Context context, String strSymbol, int optionNews, int size, int dir ) {
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Option.ordinal();

        this.optionNews = NewsVersionLoader.request(
                context,
                this.optionNews,
                FDCRequestUri.buildSourceListUrl(strSymbol, size, dir, optionNews, nCateId),
                nCateId,
                5133,
                5134,
                callback
        );
    }

    public void requestOtherNewsPage( Context context, String strSymbol, int otherNews, int size, int dir ) {
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_Others.ordinal();

        this.otherNews = NewsVersionLoader.request(
                context,
                this.otherNews,
                FDCRequestUri.buildSourceListUrl(strSymbol, size, dir, otherNews, nCateId),
                nCateId,
                5133,
                5134,
                callback
        );
    }

    public void requestStockNewsPage( Context context, String strSymbol, int stockNews, int size, int dir ) {
        int nCateId = FDCRequestUri.NEWS_CATEGORY_ID.NEWS_CATEGORY_PARA_STOCK.ordinal();

        this.stockNews = NewsVersionLoader.request(
                context,
                this.stockNews,
                FDCRequestUri.buildSourceListUrl(strSymbol, size, dir, stockNews, nCateId),
                nCateId,
                5133,
                5134,
                callback
        );
    }

    public void requestIdQuote(Context context, String strSymbol)
    {
        idQuoteTask = IdQuoteLoader.request(context, idQuoteTask,
                FDCRequestUri.buildIdQuoteUrl(strSymbol),
                5141,
                5142,
                callback);
    }

    public void requestEtfAsset(String strSymbol)
    {
        etfAssetTask = EtfAssetLoader.request( etfAssetTask,
            FDCRequestUri.buildEtfAssetUrl(strSymbol),
            5154,
            5155,
            callback
        );
    }

    public void requestAsset(byte byServId, String strSymbol)
    {
        // A byServId of 16 gives the symbol a .TW suffix in the URL; any other value leaves a bare
        // trailing dot.
        assetTask = AssetLoader.request( assetTask,
            FDCRequestUri.buildAssetUrl(byServId, strSymbol),
            5152,
            5153,
            callback
        );
    }

    public void requestTfDetail(String strSymbol)
    {
        // The detail URL sends the symbol with no zone suffix, unlike the quote and ETF asset
        // URLs.
        etfDetailTask = EtfDetailLoader.request(
            etfDetailTask,
            FDCRequestUri.buildTfDetailUrl(strSymbol),
            5158,
            5159,
            callback
        );
    }

    /**
     * for Response
     */
    public interface ResultListener
    {
        /**
         * One method receives every result, and item is typed only as Object, so implementations
         * can tell results apart only by nCmd.
         */
        void onResult(int nCmd, Object item);
    }
};
