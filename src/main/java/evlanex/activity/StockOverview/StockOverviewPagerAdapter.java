/*
 * Supplies the tab pages of a stock overview pager, choosing which pages appear from the current
 * symbol's service id, symbol id and page type, and creating each page's fragment lazily.
 * rebuildPages fills pageIds with an ordered list of page ids for the current symbol. getItem,
 * getPageTitle and getPageId map a pager position to an id through that list, then to a cached
 * PageEntry made by createPage. setSymbol switches symbols: it asks needsRebuild whether the old
 * and new symbol fall in different page categories, and only then removes all fragments and
 * rebuilds the list. The fields symbol, pageType, pageIds and pageCache are state that every
 * method reads, so symbol and pageType must be updated before rebuildPages runs.
 */
package evlanex.activity.StockOverview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.quote.bidask.BidAskFragment;
import app.quote.bidask.BidAskFragment2;
import app.quote.lasttick.LastTickFragment;
import app.futures.overview.FuturesOverviewFragment;
import app.futures.overview.StockOverviewFragment;

import com.midero.aBkManager.dataobj.SymbolObj;

import app.symbol.store.SymbolEntry;

import java.util.ArrayList;
import java.util.HashMap;

import melreRen.fragment.chart.QuoteTendencyFragment;
import melreRen.fragment.stockoverview.DividendFragment;
import melreRen.fragment.stockoverview.OddLotsFragment;
import melreRen.fragment.stockoverview.StockWarrantFragment;
import melreRen.fragment.stockoverview.TableIndexFragment;
import melreRen.fragment.stockoverview.TableOptionFragment;
import melreRen.fragment.stockoverview.TickPriceVolumeFragment;
import melreRen.fragment.overview.AltIndexOverviewFragment;
import melreRen.fragment.overview.IndexOverviewFragment;
import melreRen.fragment.stocktick.StockTickFragment;
import melreRen.fragment.stockAnalysis.BrokerOverBsFragment;
import melreRen.fragment.stockAnalysis.BulletinInfoFragment;
import melreRen.fragment.stockAnalysis.EtfDividendFragment;
import melreRen.fragment.stockAnalysis.EtfInfoFragment;
import melreRen.fragment.stockAnalysis.FinancialFragment;
import melreRen.fragment.stockAnalysis.RelationFragment;
import melreRen.fragment.stockAnalysis.StockCBFragment;
import melreRen.fragment.stockAnalysis.StockCalendarFragment;
import melreRen.fragment.stockAnalysis.StockLegalPersonStateFragment;
import melreRen.fragment.stockAnalysis.StockNewsFragment;
import melreRen.fragment.stockAnalysis.StockRelatedWarrantFragment;
import melreRen.fragment.stockAnalysis.StockSsrqFragment;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;
import renvaTra.e.TradeColors;

/**
 * <PRE>
 * 行情走勢:   0
 * 行情報價:   1
 * 行情報價:   2
 * 行情報價:   3
 * 行情報價:   4
 * 行情報價:   5
 * 最佳五檔:   6
 * 最佳量價:   7
 * 盤後零股:   8
 * 分時明細:   9
 * 分時明細:   10
 * 個股行事曆: 11
 * 
 * 上下游競爭: 12
 * 個股新聞:   13
 * 財務診斷:   14
 * 基本資料:   15
 * 財務指標:   16
 * 
 * 外資買賣:   17
 * 投信買賣:   18
 * 自營商買賣: 19
 * 融資買賣:   20
 * 融券買賣:   21

 * 買賣成量:   22
 * 台指期貨:   23
 * 波動率:     24
 * 股利政策:   25
 * 券商買超:   26
 * 券商賣超:   27
 * 分價量表:   28
 * 
 * 權證資訊:   29
 * 相關權證:   30
 * 公告資訊:   31
 * ETF資訊:    32
 * 配息:       33
 *
 * </PRE>
 *
 */
public class StockOverviewPagerAdapter extends FragmentPagerAdapter {
	/** 目前選擇商品 */
	private SymbolObj symbol = new SymbolObj("#001", "加權指數", (byte)16);
	/** 目前商品類別 */
	private int pageType = 0;
	/** 分頁 id */
	private ArrayList<Integer> pageIds = new ArrayList<Integer>();
	/** 分頁資料 */
	private HashMap<Integer, PageEntry> pageCache = new HashMap<Integer, PageEntry>();
	/** 行情走勢 */
	private QuoteTendencyFragment trendFragment = null;
	/** FragmentManager */
	private FragmentManager fragmentManager;
	/** ViewPager */
    private ViewPager viewPager;
    /** TabStrip */
    private PagerSlidingTabStrip tabStrip;
    
	/**
	 * The page list is built from the default symbol "#001" on service 16 (pages 0, 4, 22, 23, 10
	 * and 30) before the adapter is attached, so the pager's first getCount call already sees it.
	 * The tab strip is bound last, so it reads titles from an adapter that is already in place.
	 * The activity argument is not stored.
	 */
	public StockOverviewPagerAdapter(FragmentManager fm, StockOverviewActivity activity, ViewPager _viewPager, PagerSlidingTabStrip _tabStrip) {
		super(fm);
		// The manager is kept so rebuildPages can remove the cached fragments in a transaction of
		// its own.
		fragmentManager = fm;
		
        // 綁定 viewPager 
		viewPager = _viewPager;
		tabStrip = _tabStrip;
		
		// 生成預設 pages
		rebuildPages();
		
		// 綁定 
		viewPager.setAdapter(this);

		tabStrip.setViewPager(viewPager);
	}

	/**
	 * 是否需重建
	 */
	private boolean needsRebuild(SymbolEntry item, int _pageType) {
		// A change of service id always forces a rebuild, whatever the symbol ids are.
		if(symbol.getServiceId() != item.getServiceId()) {
			return true;
		}

		// 目前商品的分頁類別
		int _c_pageId = 0;
		// The current symbol is sorted into one of seven categories (0 to 6) by testing the
		// branches in order, so the earliest match wins. For example, a "#"-prefixed id other than
		// "#001" and "#026" lands in 2 even when its page type is one of the warrant types.
		if (symbol.getSymbolId().equals("#001")) {
			_c_pageId = 0;
		} else if (symbol.getSymbolId().equals("#026")) {
			_c_pageId = 1;
		} else if (symbol.getSymbolId().startsWith("#") || ((16 == symbol.getServiceId()) && (pageType == 0))) {
			_c_pageId = 2;
		} else if ((pageType == 34) || (pageType == 35) || (pageType == 37) || (pageType == 36) || (pageType == 74) || (pageType == 75) || (pageType == 77) || (pageType == 76)) {
			_c_pageId = 3;
		} else if (((symbol.getServiceId() == 109) || (symbol.getServiceId() == 1)) && endsWithDoubleZero(symbol.getServiceId(), symbol.getSymbolId())) {
			_c_pageId = 4;
		} else if((pageType == 81) || (pageType == 86)) {
			_c_pageId = 5;
		} else {
			_c_pageId = 6;
		}
		
		// The new item goes through the same ladder using the new page type, except that page type
		// 0 alone selects category 2. Example: an item with page type 81, no "#" prefix and a
		// service other than 1 or 109 gets 5; if the current symbol is "#001" (category 0), the
		// method returns true.
		int _n_pageId = 0;
		if (item.getSymbolId().equals("#001")) {
			_n_pageId = 0;
		} else if (item.getSymbolId().equals("#026")) {
			_n_pageId = 1;
		} else if (item.getSymbolId().startsWith("#") || (_pageType == 0)) {
			_n_pageId = 2;
		} else if ((_pageType == 34) || (_pageType == 35) || (_pageType == 37) || (_pageType == 36) || (_pageType == 74) || (_pageType == 75) || (_pageType == 77) || (_pageType == 76)) {
			_n_pageId = 3;
		} else if (((item.getServiceId() == 109) || (item.getServiceId() == 1)) && endsWithDoubleZero(item.getServiceId(), item.getSymbolId())) {
			_n_pageId = 4;
		} else if((_pageType == 81) || (_pageType == 86)) {
			_n_pageId = 5;
		} else {
			_n_pageId = 6;
		}
		
		// Only a category change triggers a rebuild. Two non-"#" symbols on the same service that
		// both have page type 34 both map to 3, so setSymbol keeps the existing fragments and only
		// calls notifyDataSetChanged.
		return _c_pageId != _n_pageId;
	}

	/**
	 * Checks the "00" ending the same way rebuildPages() does: for service 109 only the part before ';'.
	 */
	private boolean endsWithDoubleZero(int serviceId, String symbolId) {
		// For service 109 only the text before the first ';' is tested, so "AB00;X" counts as
		// ending in "00". Without a ';', and on every other service, the whole id is tested.
		if (serviceId == 109) {
			int index = symbolId.indexOf(";");
			if (index >= 0) {
				symbolId = symbolId.substring(0, index);
			}
		}
		return symbolId.endsWith("00");
	}

	private void rebuildPages() {
        // 移除掉所有已建立的 fragment 
        FragmentTransaction tran = fragmentManager.beginTransaction();
        // Fragments are removed only when some were created. executePendingTransactions runs the
        // removal at once. FragmentPagerAdapter looks fragments up by a tag built from the
        // position, so this keeps it from reusing a fragment from the old page list when the pager
        // instantiates positions again.
        if (!pageCache.isEmpty()) {
            for(PageEntry e : pageCache.values()) {
                tran.remove(e.fragment);
            }
            tran.commit();
            fragmentManager.executePendingTransactions();
        }
        
        // Clearing the cache gives every page id a fresh fragment from createPage on its next
        // request. trendFragment still points at the old trend fragment until page 0 is created
        // again.
        pageCache.clear();
        pageIds.clear();
        
        // The page list depends first on the service id, then on the symbol id, then on
        // TradeColors.isValidSymbol and the page type. The order of adding is the tab order, so
        // pager position 0 is the first id added below.
        if(16 == symbol.getServiceId()) {
        	if(symbol.getSymbolId().equals("#001")) 
        	{
		        pageIds.add(0); // "行情走勢"
		        pageIds.add(4); // "行情報價"
		        pageIds.add(22); // "買賣成量"
		        pageIds.add(23); // "台指期貨"
		        pageIds.add(10); // "分時明細"
		        pageIds.add(30); // "相關權證"
        	}
        	else if(symbol.getSymbolId().equals("#026")) 
        	{
		        pageIds.add(0); // "行情走勢"
		        pageIds.add(5); // "行情報價"
		        pageIds.add(22); // "買賣成量"
		        pageIds.add(10); // "分時明細"
		        pageIds.add(30); // "相關權證"
        	}
        	else
        	{
	        	// Page type 0 also selects this short list of four pages.
	        	if(TradeColors.isValidSymbol(
	        		symbol.getServiceId(),
	        		symbol.getSymbolId()
	        	) || (pageType == 0))
	        	{
			        pageIds.add(0); //"行情走勢"
			        pageIds.add(3); // "行情報價"
			        pageIds.add(10); // "分時明細"
			        pageIds.add(30); // "相關權證"
	        	}
	        	else
	        	{
	        		// These eight page types get the list that starts after the trend page with
	        		// warrant information (29) and ends with the bulletin page (31).
	        		if (
	        			(pageType == 34) || 
	        			(pageType == 35) || 
	        			(pageType == 37) || 
	        			(pageType == 36) || 
	        			(pageType == 74) || 
	        			(pageType == 75) || 
	        			(pageType == 77) || 
	        			(pageType == 76)
	        		)
	        		{
				        pageIds.add(0); //"行情走勢"
				        pageIds.add(29); // "權證資訊"
				        pageIds.add(6); // "最佳五檔"
				        pageIds.add(1); // "行情報價"
				        pageIds.add(28); // "分價量表"
				        pageIds.add(9); // "分時明細"
				        pageIds.add(31); // "公告資訊"
	        		}
	        		else if(
	        			(pageType == 81) ||
	        			(pageType == 86)
	        		)
	        		{
				        pageIds.add(0); //"行情走勢"
				        pageIds.add(6); // "最佳五檔"
				        pageIds.add(1); // "行情報價"
				        pageIds.add(28); // "分價量表"
				        pageIds.add(9); // "分時明細"
				        pageIds.add(30); // "相關權證"
				        pageIds.add(32); // "ETF資訊"
				        pageIds.add(13); // "個股新聞"
				        pageIds.add(8); // "盤後零股"
				        pageIds.add(17); // "外資買賣"
				        pageIds.add(18); // "投信買賣"
				        pageIds.add(19); // "自營商買賣"
				        pageIds.add(20); // "融資買賣"
				        pageIds.add(21); // "融券買賣"
				        pageIds.add(26); // "券商買超"
				        pageIds.add(27); // "券商賣超"
				        pageIds.add(11); // "個股行事曆"
				        pageIds.add(33); // "配息"
	        		}
	        		else
	        		{
				        // Every other service 16 symbol gets this full 22-page list.
				        pageIds.add(0); //"行情走勢"
				        pageIds.add(6); // "最佳五檔"
				        pageIds.add(1); // "行情報價"
				        pageIds.add(28); // "分價量表"
				        pageIds.add(9); // "分時明細"
				        pageIds.add(30); // "相關權證"
				        pageIds.add(12); // "上下游競爭"
				        pageIds.add(13); // "個股新聞"
				        pageIds.add(8); // "盤後零股"
				        pageIds.add(17); // "外資買賣"
				        pageIds.add(18); // "投信買賣"
				        pageIds.add(19); // "自營商買賣"
				        pageIds.add(20); // "融資買賣"
				        pageIds.add(21); // "融券買賣"
				        pageIds.add(26); // "券商買超"
				        pageIds.add(27); // "券商賣超"
				        pageIds.add(11); // "個股行事曆"
				        pageIds.add(16); // "財務指標"
				        pageIds.add(14); // "財務診斷"
				        pageIds.add(15); // "基本資料"
				        pageIds.add(25); // "股利政策"
				        pageIds.add(31); // "公告資訊"
	        		}
	        	}
        	}
        }
        else if(122 == symbol.getServiceId())
        {
        	// On service 122, TradeColors.isValidSymbol decides between a two-page list (3 and 10)
        	// and a ten-page list.
        	if (TradeColors.isValidSymbol(
        		symbol.getServiceId(),
        		symbol.getSymbolId()
        	))
        	{
		        pageIds.add(3); //"行情報價"
		        pageIds.add(10); // "分時明細"	
        	}
        	else
        	{
		        pageIds.add(0); //"行情走勢"
		        pageIds.add(6); // "最佳五檔"
		        pageIds.add(1); // "行情報價"
		        pageIds.add(28); // "分價量表"
		        pageIds.add(9); // "分時明細"
		        pageIds.add(11); // "個股行事曆"
		        pageIds.add(13); // "個股新聞"
		        pageIds.add(15); // "基本資料"
		        pageIds.add(25);// "股利政策"
		        pageIds.add(31); // "公告資訊"
        	}
        }
        else if(symbol.getServiceId() == 109)
        {
	        pageIds.add(0); //"行情走勢"
	        pageIds.add(7); // "最佳量價"
	        pageIds.add(2); // "行情報價"
	        // The part of the symbol id before ';' decides whether the price-volume page 28 is
	        // shown. A part ending in "00" gives five pages (0, 7, 2, 24, 9); any other gives six.
	        int index = symbol.getSymbolId().indexOf(";");
		    String leftSurfix= symbol.getSymbolId().substring(0, index);
		    if(!leftSurfix.endsWith("00"))
		    {
                pageIds.add(28); // "分價量表"
		    }
		    pageIds.add(24); // "波動率"
	        pageIds.add(9); // "分時明細"
        }
        else if(1 == symbol.getServiceId())
        {
	        pageIds.add(0); //"行情走勢"
	        pageIds.add(7); // "最佳量價"
	        pageIds.add(2); // "行情報價"
	        
		    // Example: an id ending in "00" gives pages 0, 7, 2 and 9; any other id adds 28 before
		    // 9.
		    if(!symbol.getSymbolId().endsWith("00"))
		    {
                pageIds.add(28); // "分價量表"
		    }
	        pageIds.add(9); // "分時明細"
        }
        else
        {
	        // Any other service id gets only the trend page 0 and the tick page 9.
	        pageIds.add(0); //"行情走勢"
	        pageIds.add(9); // "分時明細"
        }
	}
    
    /**
     * 查詢目前的頁面是否為關聯權證頁面
     */
    public boolean isRelatedWarrantPage()
    {
    	// Looks up the page id at the pager's current position and compares it with 30, the
    	// related warrant page.
    	return ((pageIds.get(viewPager.getCurrentItem()) == 30) ? true: false);
    }

    /**
     * 取得指定位置的頁面 id
     */
    public int getPageId(int _p_nId) {
    	// The position is mapped to a page id and then through the cache. The result is -1 only
    	// when createPage has no page for the id, which happens for ids outside 0 to 33.
    	PageEntry e = getOrCreatePage(pageIds.get(_p_nId));
    	
    	if (e == null) {
    		return -1;
    	}

    	return e.pageId;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every object makes the pager drop and re-request all pages
		// on each notifyDataSetChanged. setSymbol relies on this to show a new symbol even when
		// the page list is unchanged.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// "?" is shown as the title when no page is defined for the id.
		PageEntry e = getOrCreatePage(pageIds.get(position));
		
		if (e == null) {
			return "?";
		}

		return e.title;
	}

	@Override
	public Fragment getItem(int position) {
		// The cached fragment is returned, so repeated calls for the same id give the same
		// instance until rebuildPages clears the cache.
		PageEntry e = getOrCreatePage(pageIds.get(position));
		
		if (e == null) {
			return null;
		}

		return e.fragment;
	}

	@Override
	public int getCount() {
        // The count always follows the current length of pageIds.
        return pageIds == null ? 0 : pageIds.size();
	}
    
	/**
	 * 重新整理行情走勢
	 */
	public void refreshTrend() {
		// Acts only when the current tab is page 0 and a trend fragment exists. trendFragment is
		// the one most recently made by createPage.
		if (pageIds.get(viewPager.getCurrentItem()) == 0) {
			if (trendFragment != null) {
				trendFragment.refreshAll();
			}
		}
	}

	/**
	 * 取得籌碼動向圖標記
	 */
	public String getChartTag() {
		// Maps the current page id to a tag string for ids 17 to 21; any other page gives null.
		int _pageId = pageIds.get(viewPager.getCurrentItem());

		String tag = null;

		switch(_pageId) {
		case 17:
			return "TA_IDCT_FOREIGN_BUY_SELL_CHART";
		case 18:
			return "TA_IDCT_INVESTMENT_BUY_SELL_CHART";
		case 19:
			return "TA_IDCT_DEALER_BUY_SELL_CHART";
		case 20:
			return "TA_IDCT_FINANCE_BUY_SELL_CHART";
		case 21:
			return "TA_IDCT_FINANCEBILL_BUY_SELL_CHART";
		}

		return tag;
	}

	/**
	 * 設定商品
	 * 
	 * @param item
	 * @param _pageType 商品類別
	 */
	public void setSymbol(SymbolEntry item, int _pageType) {
		// needsRebuild must run before symbol and pageType are replaced, since it compares the
		// stored values with the new ones. rebuildPages reads the new values, so the assignment
		// has to come in between.
		boolean rebuild = needsRebuild(item, _pageType);
		
		symbol = new SymbolObj(item.getSymbolId(), item.getSymbolName(), item.getServiceId());
		pageType = _pageType;
		
		if (rebuild) {
			rebuildPages();
			// The tab strip is rebound so it picks up the new count and titles.
			tabStrip.setViewPager(viewPager);
		}

		// Called even without a rebuild. Because getItemPosition returns POSITION_NONE, every page
		// is refreshed for the new symbol.
		notifyDataSetChanged();
		
		if (rebuild) {
			// After a rebuild, the old position may point at a different page or past the end, so
			// the pager returns to the first tab.
			viewPager.setCurrentItem(0);
		}
	}
    
	/**
	 * 切換到指定 page id 的頁面
	 */
    public void selectPageType(int _pageType) {
    	// The argument is looked up as a page id in pageIds, not as a product page type. An id
    	// that is not in the current list leaves the tab unchanged.
    	int pos = pageIds.indexOf(_pageType);
    	
    	if (-1 != pos) {		
			viewPager.setCurrentItem(pos);
		}
    }
    
    private PageEntry getOrCreatePage(int page_id) {
    	// A null result from createPage is stored as well, so for an unknown id createPage runs
    	// again on each call and still gives null.
    	if (null == pageCache.get(page_id)) {
    		pageCache.put(page_id, createPage(page_id));
    	}
    	return pageCache.get(page_id);
    }
    
    /**
     * Each id maps to one fragment class and one tab title. Ids 1 to 5 share the title "行情報價" but
     * use different fragments. Ids 17 to 21 and 26 to 27 reuse one fragment class with different
     * newInstance arguments. Creating page 0 also replaces trendFragment, so refreshTrend reaches
     * the newest trend fragment.
     */
    private PageEntry createPage(int pageToCreate) {
        PageEntry pe = null;
        
        switch(pageToCreate) {
        case 0:
        	trendFragment = new QuoteTendencyFragment();
            pe = new PageEntry(0, "行情走勢", trendFragment);
            break;
        case 1:
        	StockOverviewFragment sof = StockOverviewFragment.newInstance(1);
            pe = new PageEntry(1, "行情報價", sof);
            break;
        case 2:
        	FuturesOverviewFragment ffof = FuturesOverviewFragment.newInstance(2);
            pe = new PageEntry(2, "行情報價", ffof);
            break;
        case 3:
        	melreRen.fragment.overview.StockOverviewFragment sof2 = new melreRen.fragment.overview.StockOverviewFragment();
            pe = new PageEntry(3, "行情報價", sof2);
            break;
        case 4:
        	IndexOverviewFragment iof = new IndexOverviewFragment();
            pe = new PageEntry(4, "行情報價", iof);
            break;
        case 5:
        	AltIndexOverviewFragment aiof = new AltIndexOverviewFragment();
            pe = new PageEntry(5, "行情報價", aiof);
            break;
        case 6:
        	pe = new PageEntry(6, "最佳五檔", BidAskFragment2.newInstance(6));
            break;
        case 7:
        	pe = new PageEntry(7, "最佳量價", BidAskFragment.newInstance(7));
            break;
        case 8:
        	pe = new PageEntry(8, "盤後零股", new OddLotsFragment());
            break;
        case 9:
        	pe = new PageEntry(9, "分時明細", new LastTickFragment());
            break;
        case 10:
        	pe = new PageEntry(10, "分時明細", new StockTickFragment());
            break;
        case 11:
        	pe = new PageEntry(11, "個股行事曆", new StockCalendarFragment());
            break;
        case 12:
            pe = new PageEntry(12, "上下游競爭", RelationFragment.newInstance(12));
            break;
        case 13:
        	pe = new PageEntry(13, "個股新聞", new StockNewsFragment());
            break;
        case 14:
        	pe = new PageEntry(14, "財務診斷", new FinancialFragment());
            break;
        case 15:
        	pe = new PageEntry(15, "基本資料", new StockCBFragment());
            break;
        case 16:
        	pe = new PageEntry(16, "財務指標", new StockSsrqFragment());
            break;
        case 17:
        	pe = new PageEntry(17, "外資買賣", StockLegalPersonStateFragment.newInstance(17, 0, 0));
            break;
        case 18:
        	pe = new PageEntry(18, "投信買賣", StockLegalPersonStateFragment.newInstance(18, 0, 1));
            break;
        case 19:
        	pe = new PageEntry(19, "自營商買賣", StockLegalPersonStateFragment.newInstance(19, 0, 2));
            break;
        case 20:
        	pe = new PageEntry(20, "融資買賣", StockLegalPersonStateFragment.newInstance(20, 0, 3));
            break;
        case 21:
        	pe = new PageEntry(21, "融券買賣", StockLegalPersonStateFragment.newInstance(21, 0, 4));
            break;
        case 22:
        	pe = new PageEntry(22, "買賣成量", new TableIndexFragment());
            break;
        case 23:
        	pe = new PageEntry(23, "台指期貨", new melreRen.fragment.stockoverview.FuturesOverviewFragment());
            break;
        case 24:
        	pe = new PageEntry(24, "波動率", new TableOptionFragment());
        	break;
        case 25:
        	pe = new PageEntry(25, "股利政策", new DividendFragment());
        	break;
        case 26:
        	pe = new PageEntry(26, "券商買超", BrokerOverBsFragment.newInstance(26, 0, 0));
        	break;
        case 27:
        	pe = new PageEntry(27, "券商賣超", BrokerOverBsFragment.newInstance(27, 0, 1));
        	break;            
        case 28:
        	pe = new PageEntry(28, "分價量表", new TickPriceVolumeFragment());
            break;
        case 29:
        	pe = new PageEntry(29, "權證資訊", new StockWarrantFragment());
        	break;
        case 30:
        	pe = new PageEntry(30, "相關權證", StockRelatedWarrantFragment.newInstance(30));
        	break;
        case 31:
        	pe = new PageEntry(31, "公告資訊", new BulletinInfoFragment());
        	break;
        case 32:
        	pe = new PageEntry(32, "ETF資訊", new EtfInfoFragment());
            break;
        case 33:
        	pe = new PageEntry(33, "配息", new EtfDividendFragment());
        	break;
        }
        
        // pe stays null for any id the switch does not handle.
        return pe;
    }
	    
    /**
     * 分頁資料
     *
     */
    public class PageEntry {
		public int pageId;
		public String title;
		public Fragment fragment;

		/**
		 * Holds the page id, tab title and fragment for one tab. Each entry is created once per id
		 * and lives in pageCache until rebuildPages clears it.
		 */
		public PageEntry(int _id, String _title, Fragment _frag) {
			pageId = _id;
			title = _title;
			fragment = _frag;
		}
	}       

	/**
	 * Returns the map the adapter itself uses, so rebuildPages clears and refills what callers
	 * see.
	 */
	public HashMap<Integer, PageEntry> getPageCache() {
		return pageCache;
	}

	/**
	 * Returns the list the adapter itself uses; element i is the page id at pager position i.
	 */
	public ArrayList<Integer> getPageIds() {
		return pageIds;
	}
}
