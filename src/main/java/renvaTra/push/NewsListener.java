/*
 * Declares one default no-op callback per event, mostly in pairs. The first method of a pair
 * carries the loaded payload, and its partner carries nothing or an int error code. A listener
 * overrides only the pairs it needs. onFeedsLoaded is overloaded for Vector and List, and Java
 * picks between them by the argument's static type at the call site, so a listener must override
 * the overload the caller actually uses.
 */
package renvaTra.push;

import app.model.CbData;
import app.model.ForeignInvestorInfo;
import app.model.RatioInfo;
import app.model.SupplyChain;
import app.stock.model.BrokerNetAmount;
import app.stock.model.CapitalStockAmount;
import app.stock.model.FinancialRatios;
import app.stock.model.InstitutionalNetAmount;

import httpRequester.FDC.item.ArticleItem;
import httpRequester.FDC.item.BrokerOverBSRankResult;
import httpRequester.FDC.item.BrokerRankEntry;
import httpRequester.FDC.item.BrokerRankList;
import httpRequester.FDC.item.DividendEntry;
import httpRequester.FDC.item.DividendResult;
import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.detail.Request2;
import httpRequester.FDC.item.detail.EtfInfo;
import httpRequester.FDC.item.detail.Group;
import httpRequester.FDC.item.detail.ItemList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Callbacks for news and market information updates: the results of the HTTP requesters that
 * BrokerBinder delivers under the event codes 5101-5163 (noted at each). A null result arrives
 * as null. All are no-ops by default.
 */
public interface NewsListener {

    /** 5101 / 5102: the OTC institutional net amounts. */
    default void onFeedsLoaded(Vector<InstitutionalNetAmount> amounts) {}
    /**
     * Takes code 5102 of the pair above and has no arguments, so a listener learns nothing beyond
     * the fact that it fired.
     */
    default void onPageEnd() {}
    /** 5103 / 5104: the listed institutional net amounts. */
    default void onFeedUpdated(Vector<InstitutionalNetAmount> amounts) {}
    /**
     * Code 5104. The OTC and listed pairs share the Vector<InstitutionalNetAmount> payload, so
     * only the method called tells the two markets apart.
     */
    default void onRetry() {}
    /** 5105 / 5106: the OTC margin and short balances. */
    default void onAdsLoaded(Vector<CapitalStockAmount> amounts) {}
    default void onMarginPageEnd() {}
    /** 5107 / 5108: the listed margin and short balances. */
    default void onImages(Vector<CapitalStockAmount> amounts) {}
    /**
     * Code 5108. The margin pairs are split by market in the same way as the institutional pairs
     * above.
     */
    default void onMarginRetry() {}
    /** 5109 / 5110: the foreign investors' top 30. */
    default void onSummaryLoaded(Vector<BrokerNetAmount> amounts) {}
    /**
     * Code 5110. All three top-30 pairs carry Vector<BrokerNetAmount>, so the method alone tells
     * foreign investors, trusts and dealers apart.
     */
    default void onOpen() {}
    /** 5111 / 5112: the investment trusts' top 30. */
    default void onReportsPartial(Vector<BrokerNetAmount> amounts) {}
    default void onReset() {}
    /** 5113 / 5114: the dealers' top 30. */
    default void onReportsLoaded(Vector<BrokerNetAmount> amounts) {}
    default void onTimeout() {}
    /** 5115 / 5116 */
    default void onResultsLoaded(Vector results) {}
    /**
     * Code 5116. The success callback's Vector is raw, so its elements reach the listener untyped
     * and must be cast.
     */
    default void onResultsFailed() {}
    /** 5117 / 5118 */
    default void onFinancialRatiosLoaded(FinancialRatios ratios) {}
    default void onFinancialRatiosFailed() {}
    /** 5119 / 5120 */
    default void onDataChanged(List data) {}
    default void onDataChangeFailed() {}
    /** 5121 / 5122 */
    default void onListChanged(List list) {}
    /**
     * Code 5122. onDataChanged and onListChanged also take raw Lists, so their elements must be
     * cast the same way.
     */
    default void onListChangeFailed() {}
    /** 5123 / 5124 */
    default void onTextLoaded(String text) {}
    default void onTextFailed() {}
    /** 5129 / 5130 */
    default void onSupplyChainLoaded(SupplyChain supplyChain) {}
    default void onSupplyChainFailed() {}
    /** 5131; 5132 and 5140 both report onLoadFailed. */
    default void onForeignInvestorLoaded(ForeignInvestorInfo info) {}
    /**
     * Reached by both 5132 and 5140, so an override cannot tell which of the two fired.
     */
    default void onLoadFailed() {}
    /** 5127 / 5128 */
    default void onRatioInfoLoaded(RatioInfo ratioInfo) {}
    default void onRatioInfoFailed() {}
    /** 5125 / 5126 */
    default void onCbDataLoaded(CbData cbData) {}
    default void onCbDataFailed() {}
    /** 5133 / 5134: the count and the news of a daily-news page. */
    default void onDailyPage(int count, ArrayList<FDCDailyNewsItem> items) {}
    /**
     * Code 5134. The daily-page pairs and the detail-page pair pass an int error where the other
     * pairs pass nothing.
     */
    default void onDailyPageError(int error) {}
    /** 5135 / 5136 */
    default void onDailyPageAppended(int count, ArrayList<FDCDailyNewsItem> items) {}
    default void onDailyPageAppendError(int error) {}
    /** 5137 / 5138 */
    default void onDividendLoaded(DividendResult dividend) {}
    default void onDividendFailed() {}
    /** 5139 */
    default void onDividendEntryLoaded(DividendEntry entry) {}
    /** 5141 / 5142 */
    default void onBrokerRankLoaded(BrokerRankList rankList) {}
    default void onBrokerRankFailed() {}
    /** 5143 / 5144: the page number is taken from the result. */
    default void onDetailPage(int page, BrokerOverBSRankResult result) {}
    /**
     * Code 5144, with the int error as delivered; its values are not defined in this interface.
     */
    default void onDetailPageError(int error) {}
    /** 5145 / 5146 */
    default void onSearchResults(List results) {}
    default void onSearchFailed() {}
    /** 5147 / 5148 */
    default void onFeedsLoaded(List feeds) {}
    /**
     * Code 5148. This is the partner of the List overload of onFeedsLoaded, not of the Vector
     * overload at 5101.
     */
    default void onFeedsFailed() {}
    /** 5150 / 5151 */
    default void onBrokerRankEntryLoaded(BrokerRankEntry entry) {}
    default void onBrokerRankEntryFailed() {}
    /** 5152 / 5153 */
    default void onGroupLoaded(Group group) {}
    default void onGroupFailed() {}
    /** 5154 / 5155 */
    default void onEtfInfoLoaded(EtfInfo etfInfo) {}
    default void onEtfInfoFailed() {}
    /** 5156 / 5157 */
    default void onItemListLoaded(ItemList itemList) {}
    default void onItemListFailed() {}
    /** 5158 / 5159 */
    default void onDetailRequestLoaded(Request2 request) {}
    default void onDetailRequestFailed() {}
    /** 5160 / 5161 */
    default void onArticleLoaded(ArticleItem article) {}
    default void onArticleFailed() {}
    /** 5162 / 5163 */
    default void onArticleUpdated(ArticleItem article) {}
    /**
     * Code 5163. Both article pairs carry ArticleItem, so 5160 and 5162 are told apart only by the
     * method called.
     */
    default void onArticleUpdateFailed() {}
}
