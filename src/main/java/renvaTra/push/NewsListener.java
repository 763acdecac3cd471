package renvaTra.push;

import app.quote.model.QuoteGroup;
import app.quote.model.QuoteItem;
import app.quote.model.QuoteRow;
import app.quote.model.QuoteSummary;
import app.stock.model.FinancialRatios;
import app.stock.model.StockProfile;
import app.stock.model.StockStatistics;
import app.stock.model.StockSummary;

import httpRequester.FDC.item.ArticleItem;
import httpRequester.FDC.item.BrokerRankEntry;
import httpRequester.FDC.item.DividendEntry;
import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.FDCDataItem;
import httpRequester.FDC.item.FDCNewsItem;
import httpRequester.FDC.item.FDCSummaryItem;
import httpRequester.FDC.item.FDCTableItem;
import httpRequester.FDC.item.detail.DetailHeader;
import httpRequester.FDC.item.detail.DetailRecord;
import httpRequester.FDC.item.detail.DetailTable;
import httpRequester.FDC.item.detail.ItemList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Callbacks for news and market information updates.
 */
public interface NewsListener {

    void onNewsList(List<FDCNewsItem> items);
    void onSessionStarted();
    void onQuoteItems(Vector<QuoteItem> items);
    void onSessionEnded();
    void onLoad();
    void onQuoteRows(Vector<QuoteRow> rows);
    void onErrorMessage(String message);
    /**
     * The Appended variants deliver a further page that should be added to earlier rows. The plain
     * variants deliver a fresh set.
     */
    void onQuoteRowsAppended(Vector<QuoteRow> rows);
    void onUnload();
    void onEmptyResult();
    void onDetailHeader(DetailHeader header);
    void onNoMoreData();
    void onDetailTable(DetailTable table);
    void onArticle(ArticleItem item);
    void onFinancialRatios(FinancialRatios ratios);
    void onRowData(Vector<Object> rows);
    void onNewsListEmpty();
    void onQuoteSummary(QuoteSummary summary);
    void onItems(List<Object> items);
    void onNewsListFailed();
    /**
     * reqToken is the token given with the request. Match on it to ignore replies to requests that
     * have been superseded.
     */
    void onDailyNews(int reqToken, ArrayList<FDCDailyNewsItem> items);
    void onDailyNewsEmpty();
    void onBrokerRank(int reqToken, BrokerRankEntry entry);
    void onDailyNewsFailed();
    void onQuoteListEmpty();
    void onQuoteListFailed();
    void onStockDataEmpty();
    void onArticleUpdated(ArticleItem item);
    void onTabChange(int tabIndex);
    void onDataItem(FDCDataItem item);
    void onQuoteItemsAppended(Vector<QuoteItem> items);
    void onStockSummary(StockSummary summary);
    void onStockDataFailed();
    void onDetailEmpty();
    void onDailyNewsAppended(int reqToken, ArrayList<FDCDailyNewsItem> items);
    void onDetailFailed();
    void onRankEmpty();
    void onRankFailed();
    void onSummaryItem(FDCSummaryItem item);
    void onItemList(ItemList list);
    void onQuoteGroups(Vector<QuoteGroup> groups);
    void onDividendEmpty();
    void onStockStatistics(StockStatistics statistics);
    /**
     * Refreshed replaces items that are already shown, unlike Appended.
     */
    void onQuoteItemsRefreshed(Vector<QuoteItem> items);
    void onTableItem(FDCTableItem item);
    void onQuoteGroupsAppended(Vector<QuoteGroup> groups);
    void onStockProfile(StockProfile profile);
    void onPageChange(int pageIndex);
    void onDividendFailed();
    void onArticleEmpty();
    void onArticleFailed();
    void onNewsListAppended(List<FDCNewsItem> items);
    void onRequestTimeout();
    /**
     * errorCode is passed through as received. Timeouts and cancels have callbacks of their own.
     */
    void onRequestFailed(int errorCode);
    void onDetailRecord(DetailRecord record);
    void onDividend(DividendEntry entry);
    void onRequestCancelled();
    void onConnectionLost();
    void onConnectionRestored();
    void onRefreshRequested();
    void onItemsAppended(List<Object> items);
}
