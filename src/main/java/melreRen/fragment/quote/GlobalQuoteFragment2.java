/*
 * A host fragment that shows up to six quote pages in a tab strip and pager, and supplies quote
 * lists to its four list pages. In onAttach it reads the view flag from its arguments and picks up
 * a tab provider and a portfolio listener from the parent fragment or the context. initViews then
 * asks the provider for enabled tab ids, drops ids whose markets have no authorization, and builds
 * the adapter over what remains. One mapping from pager slot to tab id decides each page, its
 * title, whether the add-to-portfolio menu item shows, and which quote list goes to the listener.
 * Quote lists are built on request from fixed symbol tables, filtered by the permissions
 * RdDataManager reports and, for two tabs, merged with symbols that manager supplies.
 */
package melreRen.fragment.quote;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.event.base.ScaleAdapter;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;
import app.res.MenuRes;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.dataobj.market.RdDataManager;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

/**
 * 全球報價頁
 */
public class GlobalQuoteFragment2 extends BaseQuoteLayoutFragment implements GlobalQuoteFragment.QuoteDataSource, GlobalQuoteFragment.ColumnListener {


    private QuotePagerAdapter pagerAdapter;
    private GlobalQuoteFragment commodityFragment, forexFragment, usStockFragment, worldIndexFragment;
    private WebPageFragment economicEventFragment, marketHolidayFragment;
    private CustomViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Set in onAttach and cleared in onDetach; while null, no tab list is requested and the
     * add-to-portfolio item stays hidden.
     */
    private QuoteTabProvider tabProvider = null;
    /**
     * Receives the current tab's quotes when the add menu item is picked; while null, picking the
     * item does nothing beyond consuming the click.
     */
    private PortfolioQuoteListener portfolioListener = null;
    /**
     * Read from the arguments in onAttach and passed unchanged to every provider and listener call
     * so the host can tell which menu entry opened this screen.
     */
    private int viewFlag;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why refreshAddMenuVisibility returns
     * early before that.
     */
    private Menu optionsMenu = null;
    /**
     * Tab ids 0 to 5 in display order, where the list index is the pager slot; an empty list means
     * all six tabs show with slot equal to id.
     */
    private ArrayList<Integer> enabledTabs = new ArrayList<>();



    /**
     * The flag is stored under the same key and default that readViewFlag uses, so a fragment
     * built without this factory gets flag 0.
     */
    public static GlobalQuoteFragment2 newInstance(int viewFlag) {
        GlobalQuoteFragment2 fragment = new GlobalQuoteFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("MainMenuViewFlag", viewFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
    提供頁籤的啟用 與 新增至自選
    */
    public interface QuoteTabProvider {
        /**
         * Returns the tab ids to show, in the order they should appear; an empty list makes the
         * adapter show all six.
         */
        ArrayList<Integer> getEnabledTabs(int viewFlag);
        /**
         * Takes a tab id, not a pager slot; callers convert the slot through enabledTabs first.
         */
        boolean canAddToPortfolio(int viewFlag, int positionId);
    }

    /*
    提供至自選介面
    */
    public interface PortfolioQuoteListener {
        /**
         * The list holds the current tab's symbols, or null when the tab has no quote list (tab
         * ids 4 and 5).
         */
        void onAddToPortfolio(int viewFlag, String title, ArrayList<SymbolObj> quoteList);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_main_quote_global;
    }

    @Override
    protected void initViews(LayoutInflater layoutInflater, View rootView) {

        // Needed for onCreateOptionsMenu to be called, which is the only place optionsMenu gets
        // set.
        setHasOptionsMenu(true);

        viewPager = (CustomViewPager) rootView.findViewById(IdResources.viewPager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(IdResources.pagerSlidingTabStrip);

        // Relies on onAttach having already set tabProvider and viewFlag; without a provider
        // enabledTabs stays empty and all six tabs show.
        if (tabProvider != null)
            enabledTabs = tabProvider.getEnabledTabs(viewFlag);

        // Pruning has to finish before the adapter is created so getCount and the slot mapping see
        // the final list. Tab 1, for example, survives if either market 101 or 65 has any
        // authorization.
        removeTabIfNoMarket(0, (byte) 101);
        removeTabIfNoMarket(1, (byte) 101, (byte) 65);
        removeTabIfNoMarket(2, (byte) 30);
        removeTabIfNoMarket(3, (byte) 29);

        // Child fragment manager, because the pages are nested inside this fragment rather than
        // the activity.
        pagerAdapter = new QuotePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPagingEnabled(false);
        tabStrip.setViewPager(viewPager);

        // The pages are created after setAdapter, and the adapter only reads these fields when it
        // asks for an item.
        worldIndexFragment = GlobalQuoteFragment.newInstance(0);
        forexFragment = GlobalQuoteFragment.newInstance(1);
        commodityFragment = GlobalQuoteFragment.newInstance(2);
        usStockFragment = GlobalQuoteFragment.newInstance(3);
        worldIndexFragment.setDefaultColumnCount(7);

        economicEventFragment = WebPageFragment.newInstance(3);
        marketHolidayFragment = WebPageFragment.newInstance(4);

        // Usually a no-op here because the menu is not created yet; onCreateOptionsMenu repeats
        // the call once it is.
        refreshAddMenuVisibility();

    }

    @Override
    protected void initToolbar(FragmentManager fragmentManager, View rootView) {
    }

    @Override
    protected void initListeners(View rootView) {
        // Every page change re-evaluates the add menu item, since it depends on the tab now
        // showing.
        tabStrip.setOnPageChangeListener(pageChangeListener);

    }

    @Override
    protected void bindData(View rootView, ScaleAdapter scaleAdapter) {

    }

    @Override
    protected void onQuoteRefresh() {

    }


    /*
      *
      *  報價介面
    * */
    @Override
    public boolean isLoggedIn() {
        // Always false, whatever state the app is in.
        return false;
    }
    @Override
    public boolean isMarketOpen(byte b) {
        // Always false for every market code.
        return false;
    }
    @Override
    protected void onQuoteUpdated() {

    }
    @Override
    public void onQuoteDataReady() {

    }
    /**
     * Called back by the child quote pages; the index is a tab id, so 0 to 3 get a list and any
     * other value gets null.
     */
    @Override
    public ArrayList<SymbolKey> getQuotes(int index) {
        return buildQuotesForTab(index);
    }
    @Override
    public void onColumnChanged(int i) {

    }



    /**
     * Maps pager slots to tab ids through enabledTabs, then picks the page for that id; with
     * enabledTabs [0, 2, 4], slot 1 resolves to id 2 and shows commodityFragment.
     */
    class QuotePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public QuotePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Falls back to all six pages when no tab list was supplied.
            return enabledTabs.size() != 0 ? enabledTabs.size() : 6;
        }

        @Override
        public Fragment getItem(int position) {
            // Converts the slot into a tab id only when a list exists; otherwise slot and id are
            // the same.
            if (enabledTabs.size() != 0)
                position = enabledTabs.get(position);
            switch (position) {
                case 0:
                    return worldIndexFragment;
                case 1:
                    return forexFragment;
                case 2:
                    return commodityFragment;
                case 3:
                    return usStockFragment;
                case 4:
                    return economicEventFragment;
                case 5:
                    return marketHolidayFragment;
            }
            // Reached only for an id outside 0 to 5.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same slot to id mapping as getItem, so titles stay in line with pages.
            if (enabledTabs.size() != 0)
                position = enabledTabs.get(position);
            switch (position) {
                case 0:
                    return "國際指數";
                case 1:
                    return "外匯";
                case 2:
                    return "原物料";
                case 3:
                    return "美股(延遲)";
                case 4:
                    return "財經行事曆";
                case 5:
                    return "全球股市休市";
            }
            // Placeholder title for an id outside 0 to 5.
            return "-";
        }
    }
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override public void onPageScrollStateChanged(int i) {

        }
        // Only page selection matters here; scroll callbacks are left empty.
        @Override public void onPageSelected(int i) {
            refreshAddMenuVisibility();
        }
    };

    /**
     * Hides the add item first, then shows it only when the provider allows adding for the current
     * tab id, so a missing provider or pager leaves it hidden.
     */
    private void refreshAddMenuVisibility() {
        if (optionsMenu == null)
            return;

        // The item is looked up each time because the inflated menu resource may not contain it.
        if (optionsMenu.findItem(IdResources.menu_Add_PortfolioQuote) != null)
            optionsMenu.findItem(IdResources.menu_Add_PortfolioQuote).setVisible(false);

        if (tabProvider == null || viewPager == null)
            return;

        // Slot to id conversion, guarded by size so an empty enabledTabs leaves the slot as the
        // id, matching the adapter.
        int currentPosId = viewPager.getCurrentItem();
        if (currentPosId < enabledTabs.size()) {
            currentPosId = enabledTabs.get(currentPosId);
        }

        if (optionsMenu.findItem(IdResources.menu_Add_PortfolioQuote) != null)
            optionsMenu.findItem(IdResources.menu_Add_PortfolioQuote).setVisible(tabProvider.canAddToPortfolio(viewFlag, currentPosId));
    }

    /*
      * 建立 SymbolKey 資料來源
    * */
    private ArrayList<SymbolKey> filterAvailableQuotes(ArrayList<SymbolKey> quotes) {
        // Builds a new list in the input order and leaves the argument unchanged.
        ArrayList<SymbolKey> availableQuotes = new ArrayList<SymbolKey>();

        for (SymbolKey q : quotes) {
            // A quote is kept only when RdDataManager reports permission for its bsType and
            // serviceId pair.
            if (true == RdDataManager.getInstance().hasPermission(q.bsType, q.serviceId)) {
                availableQuotes.add(q);
            }
        }

        return availableQuotes;
    }
    // 合併2個array
    private ArrayList<SymbolKey> mergeSymbols(ArrayList<SymbolKey> quotes, ArrayList<SymbolObj> symbols) {
        // The result starts with the permitted fixed entries, then adds manager symbols that are
        // not already present.
        ArrayList<SymbolKey> mergeList = new ArrayList<SymbolKey>();

        // Only the fixed entries are permission-filtered; symbols appended below are added without
        // that check.
        mergeList.addAll(filterAvailableQuotes(quotes));

        for (SymbolObj sym : symbols) {
            if (sym == null)
                continue;

            // Every merged symbol gets the same dot icon used by the fixed entries.
            SymbolKey sk = new SymbolKey(sym.getServiceId(), sym.getSymbolId(), sym.getSymbolName(), DrawableRes.mbkui_activity_instructions_icon_dot_02);

            // Duplicates are detected through SymbolKey equality via ArrayList.contains; with
            // fixed [TWI, SHI] where TWI lacks permission, the list starts as [SHI], an equal SHI
            // symbol is skipped and a new symbol X is appended after it.
            if (!mergeList.contains(sk))
                mergeList.add(sk);
        }
        return mergeList;
    }

    /**
     * Fixed index list for tab 0, all under market code 101, merged with whatever symbols
     * RdDataManager holds for that code.
     */
    private ArrayList<SymbolKey> buildIndexQuotes() {
        ArrayList<SymbolKey> quotes = new ArrayList<SymbolKey>();
        quotes.add(new SymbolKey((byte) 101, "TWI", "加權指數", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 101, "SHI", "上海綜合", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 101, "SZSC1", "深圳成指", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 101, "SHSZ300", "滬深300", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 101, "NKI", "日經指數", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 101, "KOR", "韓國首爾", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 101, "DJI", "道瓊指數(昨收)", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 101, "DAX", "法蘭克福", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 101, "CAC", "法國巴黎", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 101, "TWNVIX", "臺選波動率指", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 101, "YDX", "美元指數", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 101, "SP5", "S&P500", DrawableRes.mbkui_activity_instructions_icon_dot_02));

        return mergeSymbols(quotes, RdDataManager.getInstance().getSymbols((byte) 101));
    }

    /**
     * Forex list for tab 1; the first entry uses code 101 and the rest code 65, and only code 65
     * symbols from the manager are merged in.
     */
    private ArrayList<SymbolKey> buildForexQuotes() {
        ArrayList<SymbolKey> quotes = new ArrayList<SymbolKey>();
        // This entry is checked here, while the code 65 entries below are only checked inside
        // mergeSymbols, so every fixed entry is permission-filtered in the end.
        if (true == RdDataManager.getInstance().hasPermission((byte) 101, "YDX")) {
            quotes.add(new SymbolKey((byte) 101, "YDX", "美元指數", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        }
        quotes.add(new SymbolKey((byte) 65, "TWD", "美元/台幣", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "CNY", "美元/人民幣", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "HKD", "美元/港幣", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "KRW", "美元/韓圜", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "JPY", "美元/日幣", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "EUR", "歐元/美元", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "GBP", "英鎊/美元", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "CHF", "美元/瑞郎", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "CAD", "美元/加幣", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "AUD", "澳幣/美元", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "NZD", "紐幣/美元", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "SGD", "美元/星幣", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "THB", "美元/泰銖", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 65, "IDR", "美元/印尼盾", DrawableRes.mbkui_activity_instructions_icon_dot_02));

        return mergeSymbols(quotes, RdDataManager.getInstance().getSymbols((byte) 65));
    }

    /**
     * Commodity list for tab 2; each entry is permission-checked one by one and no manager symbols
     * are merged in.
     */
    private ArrayList<SymbolKey> buildCommodityQuotes() {
        ArrayList<SymbolKey> quotes = new ArrayList<SymbolKey>();
        if (true == RdDataManager.getInstance().hasPermission((byte) 30, "A00086"))
            quotes.add(new SymbolKey((byte) 30, "A00086", "紐約原油-近", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        if (true == RdDataManager.getInstance().hasPermission((byte) 30, "A00055"))
            quotes.add(new SymbolKey((byte) 30, "A00055", "布蘭特-近", DrawableRes.mbkui_activity_instructions_icon_dot_02));

        if (true == RdDataManager.getInstance().hasPermission((byte) 30, "A00349"))
            quotes.add(new SymbolKey((byte) 30, "A00349", "黃金", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        if (true == RdDataManager.getInstance().hasPermission((byte) 30, "A00344"))
            quotes.add(new SymbolKey((byte) 30, "A00344", "白金", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        if (true == RdDataManager.getInstance().hasPermission((byte) 30, "A00345"))
            quotes.add(new SymbolKey((byte) 30, "A00345", "白銀", DrawableRes.mbkui_activity_instructions_icon_dot_02));

        if (true == RdDataManager.getInstance().hasPermission((byte) 30, "A00034"))
            quotes.add(new SymbolKey((byte) 30, "A00034", "小麥", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        if (true == RdDataManager.getInstance().hasPermission((byte) 30, "A00036"))
            quotes.add(new SymbolKey((byte) 30, "A00036", "黃豆", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        if (true == RdDataManager.getInstance().hasPermission((byte) 30, "A00039"))
            quotes.add(new SymbolKey((byte) 30, "A00039", "玉米", DrawableRes.mbkui_activity_instructions_icon_dot_02));

        // Can be empty if none of the eight symbols is permitted.
        return quotes;
    }

    /**
     * Fixed list for tab 3 under market code 29, returned as is, with no permission filter and no
     * merge.
     */
    private ArrayList<SymbolKey> buildUsStockQuotes() {
        ArrayList<SymbolKey> quotes = new ArrayList<SymbolKey>();

        quotes.add(new SymbolKey((byte) 29, "AAPL;1C", "蘋果", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "CSCO;1C", "思科", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "IBM;1C", "IBM", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "HPQ;1C", "新惠普", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "GE;1C", "GE", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "VOD;1C", "伏得風", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "INTC;1C", "英特爾", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "MU;1C", "美光", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "AMD;1C", "超微", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "QCOM;1C", "高通", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "TXN;1C", "德儀", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "GLW;1C", "康寧", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "NVDA;1C", "Nvidia", DrawableRes.mbkui_activity_instructions_icon_dot_02));

        quotes.add(new SymbolKey((byte) 29, "AMZN;1C", "亞馬遜", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "GOOG;1C", "Google", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "AABA;1C", "Altaba", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "EBAY;1C", "Ebay", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "MSFT;1C", "微軟", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "ORCL;1C", "甲骨文", DrawableRes.mbkui_activity_instructions_icon_dot_02));

        quotes.add(new SymbolKey((byte) 29, "AUO;1C", "友達", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "GIGM;1C", "和信", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "TSM;1C", "台積電", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "UMC;1C", "聯電", DrawableRes.mbkui_activity_instructions_icon_dot_02));

        quotes.add(new SymbolKey((byte) 29, "SINA;1C", "新浪網", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "CHU;1C", "中國聯通", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "CHL;1C", "中國通訊", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "SOHU;1C", "搜狐", DrawableRes.mbkui_activity_instructions_icon_dot_02));
        quotes.add(new SymbolKey((byte) 29, "BIDU;1C", "百度", DrawableRes.mbkui_activity_instructions_icon_dot_02));

        return quotes;
    }

    /**
     * Dispatches by tab id, not pager slot; each call builds a fresh list, so repeated calls
     * reflect current permissions.
     */
    private ArrayList<SymbolKey> buildQuotesForTab(int positionId) {
        if (positionId == 0) {
            return buildIndexQuotes();
        } else if (positionId == 1) {
            return buildForexQuotes();
        } else if (positionId == 2) {
            return buildCommodityQuotes();
        } else if (positionId == 3) {
            return buildUsStockQuotes();
        }
        // Tab ids 4 and 5 are web pages and have no quote list.
        return null;
    }

    /**
     * Falls back to 0 when there are no arguments or the key is absent.
     */
    private int readViewFlag() {
        Bundle args = getArguments();
        return (args == null) ? 0 : args.getInt("MainMenuViewFlag", 0);
    }


    @Override
    public void onDetach() {
        // References are dropped so a detached fragment does not call back into its former host.
        super.onDetach();
        tabProvider = null;
        portfolioListener = null;
    }
    /*
    加入至 Activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here so viewFlag is ready before initViews asks the provider for tabs.
        viewFlag = readViewFlag();
        Fragment parentFragment = getParentFragment();

        // Parent fragment is checked first and the context second, so when both implement an
        // interface the context wins.
        if (parentFragment instanceof QuoteTabProvider) {
            tabProvider = (QuoteTabProvider) parentFragment;
        }
        if (parentFragment instanceof PortfolioQuoteListener) {
            portfolioListener = (PortfolioQuoteListener) parentFragment;
        }
        if (context instanceof QuoteTabProvider) {
            tabProvider = (QuoteTabProvider) context;
        }
        if (context instanceof PortfolioQuoteListener) {
            portfolioListener = (PortfolioQuoteListener) context;
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item visibility is refreshed as soon as the menu exists, because it may have
        // been skipped in initViews and onPageSelected.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuRes.mbkui_menu_fragment_global_quote, menu);
        optionsMenu = menu;
        refreshAddMenuVisibility();
    }

    // 無任一市場權限時移除該頁籤
    private void removeTabIfNoMarket(int positionId, byte... markets) {
        // Tabs not in the list are ignored; with an empty list nothing is removed, so pruning only
        // applies to a provider's list.
        if (!enabledTabs.contains(positionId)) {
            return;
        }

        boolean hasMarket = false;
        // One authorized market is enough to keep the tab; the loop stops at the first hit.
        for (byte market : markets) {
            if (true == RdDataManager.getInstance().hasAnyAuth(market)) {
                hasMarket = true;
                break;
            }
        }
        if (!hasMarket) {
            // Removes by index, because remove with an int argument on this list would take it as
            // an index, not as the id value.
            int idx = enabledTabs.indexOf(positionId);
            if (-1 != idx) {
                enabledTabs.remove(idx);
            }
        }
    }

    /**
     * Converts display keys into SymbolObj entries for the listener, passing null through
     * unchanged.
     */
    private ArrayList<SymbolObj> toSymbolObjs(ArrayList<SymbolKey> quotes) {
        if (quotes == null) {
            return null;
        }
        ArrayList<SymbolObj> symbols = new ArrayList<>();
        for (SymbolKey quote : quotes) {
            symbols.add(new SymbolObj(quote.serviceId, quote.symbolId, quote.bsType));
        }
        return symbols;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes to the base class.
        if (IdResources.menu_Add_PortfolioQuote == item.getItemId()) {

            if (portfolioListener != null && viewPager != null) {
                // Slot for the title, converted id for the quote list; the title comes from the
                // adapter, which applies the same conversion itself.
                int positionId = viewPager.getCurrentItem();
                if (positionId < enabledTabs.size()) {
                    positionId = enabledTabs.get(positionId);
                }

                portfolioListener.onAddToPortfolio(viewFlag,
                        pagerAdapter.getPageTitle(viewPager.getCurrentItem()).toString(),
                        toSymbolObjs(buildQuotesForTab(positionId)));
            }
            // The click is reported as handled even when no listener or pager is present.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
