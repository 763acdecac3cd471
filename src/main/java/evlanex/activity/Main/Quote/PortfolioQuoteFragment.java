/*
 * Shows a row of quote tabs on the main page: a stock inventory tab when that group holds symbols,
 * then five custom portfolio groups, each page a ModeQuoteFragment. QuotePagerAdapter builds the
 * QuoteTab list, and each page calls back into getQuotes with its position, which itemsFor turns
 * into symbols read from the shared InventoryChecker. Inventory answers (onMessage5605) and
 * portfolio edit results (onActivityResult) post message 6005 to the handler, which clears and
 * reloads the tab on screen only if its kind matches. setupViews must assign inventoryChecker
 * before the adapter is built, because the tab constructors read group names from it.
 */
package evlanex.activity.Main.Quote;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.event.base.ScaleAdapter;
import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import app.order.check.OrderChecker;
import app.order.check.QuoteColumnManager;
import app.symbol.store.SymbolEntry;
import app.symbol.store.SymbolGroup;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import jaltaNo.OrderServiceClient;

import torbeVex.base.OrderBaseFragment;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteColumnSet;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

import telbeVik.format.SInventory.InventoryRequest;
import telbeVik.format.SInventory.SInventoryResponse;
import telbeVik.query.reply.QueryStatusBase;

import evlanex.activity.PortfolioEdit.PortfolioEditActivity;
import evlanex.activity.StockOverview.StockOverviewActivity;

/*
主要用來顯示主頁面的自選、庫存
 */

public class PortfolioQuoteFragment extends OrderBaseFragment implements ModeQuoteFragment.QuoteDataSource, ModeQuoteFragment.QuoteListener {

    /**
     * The order store from AppSettings cast to InventoryChecker, assigned in setupViews; tab
     * titles, symbol lists, inventory results and portfolio writes all go through it.
     */
    private InventoryChecker inventoryChecker;

    /**
     * The five portfolio entries map to custom group indexes 0 to 4 wherever the code switches on
     * them; the two inventory entries read the stock or futures group.
     */
    private enum E_QuoteItem
    {
        Portfolio_1,
        Portfolio_2,
        Portfolio_3,
        Portfolio_4,
        Portfolio_5,
        Inventory_Stock,
        Inventory_Futures
    };

    /**
     * Pairs a tab kind with its page fragment, which getItem creates on first request, and a title
     * fixed when the tab is built.
     */
    private class QuoteTab
    {
        public E_QuoteItem item;
        public BaseQuoteLayoutFragment fragment;
        public String title;

        public QuoteTab(E_QuoteItem item)
        {
            this.item = item;

            // The title is read once here, e.g. Portfolio_3 takes getCustomGroupName(2), so a
            // later rename shows only after the adapter is rebuilt.
            String name;
            switch (item)
            {
                case Portfolio_1:
                    name = inventoryChecker.getCustomGroupName(0);
                    break;
                case Portfolio_2:
                    name = inventoryChecker.getCustomGroupName(1);
                    break;
                case Portfolio_3:
                    name = inventoryChecker.getCustomGroupName(2);
                    break;
                case Portfolio_4:
                    name = inventoryChecker.getCustomGroupName(3);
                    break;
                case Portfolio_5:
                    name = inventoryChecker.getCustomGroupName(4);
                    break;
                case Inventory_Stock:
                    name = inventoryChecker.getStockInventory().getGroupName();
                    break;
                case Inventory_Futures:
                    name = inventoryChecker.getFuturesInventory().getGroupName();
                    break;
                default:
                    name = "未定義";
                    break;
            }
            this.title = name;
        }
    }

    //*************************************
    //  頁籤 Adapter
    //*************************************
    class QuotePagerAdapter extends FragmentPagerAdapter
    {
        /**
         * List order defines pager positions: with a stock inventory tab, Inventory_Stock is 0 and
         * Portfolio_1 is 1; without it, Portfolio_1 is 0.
         */
        private ArrayList<QuoteTab> tabs = new ArrayList<>();

        public QuotePagerAdapter(FragmentManager fm) {
            super(fm);

            // The stock inventory tab is added only when the stock inventory group holds symbols.
            if (AppSettings.getInstance2(getContext()).hasStockInventory(getContext()))
            {
                tabs.add(new QuoteTab(E_QuoteItem.Inventory_Stock));
            }

            // Called before the portfolio tabs are built, since their constructors read group
            // names from the checker; its return value is not used.
            inventoryChecker.getPortfolioJson();

            tabs.add(new QuoteTab(E_QuoteItem.Portfolio_1));
            tabs.add(new QuoteTab(E_QuoteItem.Portfolio_2));
            tabs.add(new QuoteTab(E_QuoteItem.Portfolio_3));
            tabs.add(new QuoteTab(E_QuoteItem.Portfolio_4));
            tabs.add(new QuoteTab(E_QuoteItem.Portfolio_5));
        }

        /**
         * Returns null for an index at or past the end, e.g. index 6 with six tabs, so callbacks
         * with a stale position return early; a negative index is not filtered and reaches
         * tabs.get.
         */
        public QuoteTab getTab(int index)
        {
            if (null == tabs || false == (index < tabs.size()) )
                return null;
            else
                return tabs.get(index);
        }

        /**
         * Linear search by tab kind; a kind not in the list yields 0, so the pager falls back to
         * the first tab instead of failing.
         */
        public int indexOfItem(E_QuoteItem item)
        {
            for (int i = 0; i < tabs.size(); i++) {
                QuoteTab tab = tabs.get(i);
                if (item == tab.item) {
                    return i;
                }
            }

            return 0;
        }

        /**
         * Clears cached quotes on every tab whose fragment exists; tabs never shown have no
         * fragment yet and are skipped, and nothing is reloaded here.
         */
        public void refreshAll()
        {
            for (QuoteTab tab : tabs)
            {
                ModeQuoteFragment quoteViewFragment = (ModeQuoteFragment) tab.fragment;
                if (null == quoteViewFragment)
                    continue;

                quoteViewFragment.clearCachedQuotes();
            }
        }

        /**
         * Same as refreshAll but limited to the five portfolio tabs, so inventory pages keep their
         * cache.
         */
        public void refreshPortfolioTabs()
        {
            for (QuoteTab tab : tabs)
            {
                if (E_QuoteItem.Portfolio_1 != tab.item &&
                        E_QuoteItem.Portfolio_2 != tab.item &&
                        E_QuoteItem.Portfolio_3 != tab.item &&
                        E_QuoteItem.Portfolio_4 != tab.item &&
                        E_QuoteItem.Portfolio_5 != tab.item)
                    continue;

                ModeQuoteFragment quoteViewFragment = (ModeQuoteFragment) tab.fragment;
                if (null == quoteViewFragment)
                    continue;

                quoteViewFragment.clearCachedQuotes();
            }
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        /**
         * The position passed to newInstance is the index the page later hands back to getQuotes,
         * onRowClick and the other callbacks, which look the tab up by it; storing the fragment
         * lets the refresh methods reach it.
         */
        @Override
        public Fragment getItem(int position) {
            if (null == tabs.get(position).fragment)
            {
                ModeQuoteFragment fragment = ModeQuoteFragment.newInstance(position);
                tabs.get(position).fragment = fragment;
            }

            return tabs.get(position).fragment;
        }

        /**
         * Reads the pager's live position, so it needs viewPager, which setupViews sets before any
         * page can call back.
         */
        public QuoteTab getCurrentTab()
        {
            return tabs.get(viewPager.getCurrentItem());
        }

        public E_QuoteItem getCurrentItem()
        {
            return tabs.get(viewPager.getCurrentItem()).item;
        }
    }

    private QuotePagerAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private Menu optionsMenu;

    /**
     * Lets other components ask this fragment to clear its portfolio caches without holding the
     * fragment type itself.
     */
    public static interface RefreshListener
    {
        void refresh();
    };

    /**
     * Supplies the order service client that createPresenter returns; either the parent fragment
     * or the activity may implement it.
     */
    public static interface OrderServiceHost
    {
        OrderServiceClient getOrderService();
    };

    /**
     * Set in onAttach and cleared in onDestroy; createPresenter calls through it, so it must be
     * set by then.
     */
    private OrderServiceHost host = null;

    /**
     * Handed out by getRefreshListener; each refresh clears the cached quotes of created portfolio
     * tabs only.
     */
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void refresh() {
            refreshPortfolioPages();
        }
    };

    /**
     * Null when no dialog is shown; dismissProgress resets it so the same dialog is never
     * dismissed twice.
     */
    private ProgressDialog progressDialog = null;
    
    /**
     * Updated only through onPageSelected; it starts at 0.
     */
    private int currentPage = 0;
    /**
     * Registered on the tab strip in bindViews; only page selection matters here, and the menu
     * update reads the pager's position, not currentPage.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Changes the visible menu items to match the newly selected tab kind.
            updateMenuVisibility();

            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    /**
     * Messages run on the looper of the thread that builds the fragment, so refresh work triggered
     * from service callbacks is done there rather than on the calling thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what)
            {
                // Refresh notice. arg1 2 means futures inventory, 3 means the portfolios, and 1 or
                // any other value means stock inventory. onMessage5605 always posts arg1 = 1.
                case 6005:
                    //發出reflush時所收到的通知
                    switch (msg.arg1)
                    {
                        case 2:
                            refreshInventoryQuote(true);
                            break;
                        case 1:
                            refreshInventoryQuote(false);
                            break;
                        case 3:
                            refreshPortfolioQuote();
                            break;
                        default:
                            refreshInventoryQuote(false);
                            break;
                    }
                    break;

                default:
                    // Messages other than 6005 go to the default Handler behaviour.
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * Acts only when the tab on screen is the matching inventory tab: isFutures false with
     * Inventory_Stock showing clears its cache and reloads it; any other tab is left alone.
     */
    private void refreshInventoryQuote(boolean isFutures)
    {
        QuoteTab current = pagerAdapter.getCurrentTab();

        boolean exec = false;

        // && binds tighter than ||, so this reads as two pairs: stock request on the stock tab, or
        // futures request on the futures tab.
        if (!isFutures && E_QuoteItem.Inventory_Stock == current.item ||
                true == isFutures && E_QuoteItem.Inventory_Futures == current.item)
        {
            exec = true;
        }

        if (true == exec)
        {
            // The cast assumes the tab's fragment was created, which holds for the tab on screen.
            ModeQuoteFragment quoteViewFragment = (ModeQuoteFragment) current.fragment;

            quoteViewFragment.clearCachedQuotes();
            quoteViewFragment.refreshAll();
        }
    }

    /**
     * Reloads the current page only when it is one of the five portfolio tabs; portfolio_1 is kept
     * in item and compared first.
     */
    private void refreshPortfolioQuote()
    {
        E_QuoteItem item;
        QuoteTab current = pagerAdapter.getCurrentTab();

        boolean exec = false;

        item = E_QuoteItem.Portfolio_1;

        if (item == current.item ||
                E_QuoteItem.Portfolio_2 == current.item ||
                E_QuoteItem.Portfolio_3 == current.item ||
                E_QuoteItem.Portfolio_4 == current.item ||
                E_QuoteItem.Portfolio_5 == current.item)
        {
            exec = true;
        }

        if (true == exec)
        {
            ModeQuoteFragment quoteViewFragment = (ModeQuoteFragment) current.fragment;

            quoteViewFragment.clearCachedQuotes();
            quoteViewFragment.refreshAll();
        }
    }

    private void refreshCloudPortfolio()
    {
        if (null == orderServiceInterface)
            return;

        E_QuoteItem item;

        item = pagerAdapter.getCurrentItem();

        if(E_QuoteItem.Portfolio_1 == item ||
                E_QuoteItem.Portfolio_2 == item ||
                E_QuoteItem.Portfolio_3 == item ||
                E_QuoteItem.Portfolio_4 == item ||
                E_QuoteItem.Portfolio_5 == item )
        {
            // cloud refresh is not performed
        }
    }

    /**
     * Sends an inventory request only when the menu choice matches the tab on screen; a progress
     * dialog opens first and onMessage5605 closes it when the answer arrives.
     */
    private void requestInventory(boolean isFutures)
    {
        if (null == orderServiceInterface)
            return;

        E_QuoteItem item;

        item = pagerAdapter.getCurrentItem();

        if ( !isFutures &&
                E_QuoteItem.Inventory_Stock == item)
        {
            showProgress("正在取得證券庫存商品...");

            InventoryRequest request = new InventoryRequest();

            // Both branches send a new InventoryRequest without setting fields; only the dialog
            // text differs.
            orderServiceInterface.pushInventory(request);
        }
        else if (true == isFutures &&
                E_QuoteItem.Inventory_Futures == item)
        {
            showProgress("正在取得期權庫存商品...");

            InventoryRequest request = new InventoryRequest();

            orderServiceInterface.pushInventory(request);
        }
    }

    /**
     * Does nothing when no dialog is tracked, so it can be called before any dialog was shown or
     * more than once.
     */
    private void dismissProgress()
    {
        if(null == progressDialog)
        {
            return;
        }

        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Copies the stock or futures inventory group into QuoteSymbols in the group's order, keeping
     * service id, symbol id and name; an empty group gives an empty list.
     */
    private ArrayList<QuoteSymbol> inventoryQuoteList(boolean isFutures)
    {
        ArrayList<QuoteSymbol> quoteSymbols = new ArrayList<QuoteSymbol>();

        ArrayList<SymbolEntry> entries = null;
        if ( !isFutures)
        {
            SymbolGroup group = inventoryChecker.getStockInventory();
            entries = group.getItems();
        }
        else
        {
            SymbolGroup group = inventoryChecker.getFuturesInventory();
            entries = group.getItems();
        }

        for (int i = 0; i < entries.size(); i++)
        {
            SymbolEntry entry = entries.get(i);
            quoteSymbols.add(new QuoteSymbol(entry.getServiceId(), entry.getSymbolId(), entry.getSymbolName()));
        }

        return quoteSymbols;
    }

    /**
     * Same conversion for a custom group by index 0 to 4, reading SymbolObj items instead of
     * SymbolEntry items.
     */
    private ArrayList<QuoteSymbol> portfolioSymbols(int groupIndex)
    {
        ArrayList<QuoteSymbol> quoteSymbols = new ArrayList<QuoteSymbol>();

        ArrayList<SymbolObj> symbols = null;
        symbols = inventoryChecker.getCustomGroupSymbols(groupIndex);

        for (int i = 0; i < symbols.size(); i++)
        {
            SymbolObj symbol = symbols.get(i);
            quoteSymbols.add(new QuoteSymbol(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName()));
        }

        return quoteSymbols;
    }

    /**
     * Every enum value has a case, so the empty list created first is always replaced by the
     * group's own list.
     */
    private ArrayList<QuoteSymbol> itemsFor(E_QuoteItem item)
    {
        ArrayList<QuoteSymbol> quoteSymbols = new ArrayList<QuoteSymbol>();

        switch (item)
        {
            case Portfolio_1:
                quoteSymbols = portfolioSymbols(0);
                break;
            case Portfolio_2:
                quoteSymbols = portfolioSymbols(1);
                break;
            case Portfolio_3:
                quoteSymbols = portfolioSymbols(2);
                break;
            case Portfolio_4:
                quoteSymbols = portfolioSymbols(3);
                break;
            case Portfolio_5:
                quoteSymbols = portfolioSymbols(4);
                break;
            case Inventory_Stock:
                quoteSymbols = inventoryQuoteList(false);
                break;
            case Inventory_Futures:
                quoteSymbols = inventoryQuoteList(true);
                break;
        }

        return quoteSymbols;
    }

    /**
     * Hides the tab-specific items, then shows the one for the current tab: Edit for portfolios,
     * SInventory or FInventory for inventories; RefreshCloud is hidden in every case. Returns
     * early until onCreateOptionsMenu has stored the menu.
     */
    private void updateMenuVisibility() {
        if(null == optionsMenu)
        {
            return;
        }

        optionsMenu.findItem(R.id.menu_RefreshCloud).setVisible(false);
        optionsMenu.findItem(R.id.menu_Edit).setVisible(false);
        optionsMenu.findItem(R.id.menu_SInventory).setVisible(false);
        optionsMenu.findItem(R.id.menu_FInventory).setVisible(false);

        if (null == pagerAdapter)
            return;

        E_QuoteItem item = pagerAdapter.getCurrentItem();
        switch (item) {
            case Portfolio_1:
            case Portfolio_2:
            case Portfolio_3:
            case Portfolio_4:
            case Portfolio_5:
                optionsMenu.findItem(R.id.menu_Edit).setVisible(true);
                AppSettings.getInstance2(getContext()).isDeviceSupported(getContext());
                break;
            case Inventory_Stock:
                optionsMenu.findItem(R.id.menu_SInventory).setVisible(true);
                break;
            case Inventory_Futures:
                optionsMenu.findItem(R.id.menu_FInventory).setVisible(true);
                break;
        }

        // Shows only the option that switches to the other mode: in Grid mode the Metro item is
        // visible and the Grid item hidden, otherwise the reverse.
        if (ModeQuoteFragment.E_QuoteMode.Grid == AppSettings.getInstance2(getContext()).getQuoteMode())
        {
            optionsMenu.findItem(R.id.menu_GridQuote).setVisible(false);
            optionsMenu.findItem(R.id.menu_MetroQuote).setVisible(true);
        }
        else
        {
            optionsMenu.findItem(R.id.menu_GridQuote).setVisible(true);
            optionsMenu.findItem(R.id.menu_MetroQuote).setVisible(false);
        }
    }

    /**
     * Passes the group index 0 to 4 under the group extra; a non-portfolio tab returns without
     * starting anything. The result is handled in onActivityResult, which looks only at
     * resultCode.
     */
    private void openPortfolioEdit(E_QuoteItem item) {
        Intent intent = new Intent(getContext(), PortfolioEditActivity.class);

        // Every portfolio branch overwrites this start value, and the default branch returns, so
        // the 4 is never sent by itself.
        int portfolioNo = 4;

        switch (item) {
            case Portfolio_1:
                portfolioNo = 0;
                break;
            case Portfolio_2:
                portfolioNo = 1;
                break;
            case Portfolio_3:
                portfolioNo = 2;
                break;
            case Portfolio_4:
                portfolioNo = 3;
                break;
            case Portfolio_5:
                portfolioNo = 4;
                break;
            default:
                return;
        }

        
        intent.putExtra("自選群組別", portfolioNo);
        startActivityForResult(intent, 1);
    }
    
    /**
     * Builds the overview intent: entry point 1 plus the group index for portfolios, 4 for stock
     * inventory, 5 for futures inventory; enter adds tab extra 31, and the symbol's service and
     * symbol ids are always attached.
     */
    private void openStockOverview(E_QuoteItem item, byte serviceID, String symbolID, boolean enter) {
        Intent intent = new Intent(getContext(), StockOverviewActivity.class);

        switch (item)
        {
            case Portfolio_1:
                intent.putExtra("啟始進入點", 1);
                intent.putExtra("自選群組別", 0);
                break;
            case Portfolio_2:
                intent.putExtra("啟始進入點", 1);
                intent.putExtra("自選群組別", 1);
                break;
            case Portfolio_3:
                intent.putExtra("啟始進入點", 1);
                intent.putExtra("自選群組別", 2);
                break;
            case Portfolio_4:
                intent.putExtra("啟始進入點", 1);
                intent.putExtra("自選群組別", 3);
                break;
            case Portfolio_5:
                intent.putExtra("啟始進入點", 1);
                intent.putExtra("自選群組別", 4);
                break;
            case Inventory_Stock:
                intent.putExtra("啟始進入點", 4);
                break;
            case Inventory_Futures:
                intent.putExtra("啟始進入點", 5);
                break;
        }
        if ( enter == true ){
            intent.putExtra("移動到指定頁籤", 31);
        }
        intent.putExtra("當前商品ServiceID", serviceID);
        intent.putExtra("當前商品SymbolID", symbolID);

        // Uses the tab on screen rather than the one the clicked page belongs to, which is the
        // same page when the click comes from the visible list.
        ModeQuoteFragment quoteViewFragment = (ModeQuoteFragment) pagerAdapter.getCurrentTab().fragment;

        // With a cached sorted list, the sort order is saved under the title of the current tab and
        // the start point becomes 9. Without one, any earlier saved sort result is cleared so it
        // is not reused.
        ArrayList<QuoteSymbol> sortedQuotes = quoteViewFragment.getCachedSymbols();
        if (null != sortedQuotes) {
            ((InventoryChecker) AppSettings.getInstance2(getContext()).getOrderStore()).saveSortResult(sortedQuotes, pagerAdapter.getPageTitle(viewPager.getCurrentItem()).toString());
            intent.putExtra("啟始進入點", 9);
        }
        else
        {
            ((InventoryChecker) AppSettings.getInstance2(getContext()).getOrderStore()).clearSortResult();
        }

        // Runs after the cached list was read and saved above; doing it first would read the cache
        // after it was cleared.
        refreshAllPages();
    
        startActivity(intent);
    }

    /**
     * Any open dialog is closed first, so at most one progress dialog is tracked. It stays until
     * onMessage5605 (the inventory answer) or another showProgress call.
     */
    private void showProgress(String message)
    {
        dismissProgress();

        progressDialog = ProgressDialog.show(getContext(),
                getString(R.string.mbkapp_string_view_main_menu_portfolio),
                message,
                false,
                true);
    }

    /**
     * Stores the new symbol list in the matching custom group, and calls clearPortfolio on the
     * checker only when the write reports true. Inventory tabs return without writing, so their
     * order is not kept.
     */
    private void applyPortfolioSymbols(E_QuoteItem item, ArrayList<SymbolObj> symbols)
    {
        boolean result;

        switch (item)
        {
            case Portfolio_1:
                result = inventoryChecker.setCustomGroupSymbols(0, symbols);
                break;
            case Portfolio_2:
                result = inventoryChecker.setCustomGroupSymbols(1, symbols);
                break;
            case Portfolio_3:
                result = inventoryChecker.setCustomGroupSymbols(2, symbols);
                break;
            case Portfolio_4:
                result = inventoryChecker.setCustomGroupSymbols(3, symbols);
                break;
            case Portfolio_5:
                result = inventoryChecker.setCustomGroupSymbols(4, symbols);
                break;
            default:
                return;
        }

        if(true == result)
            inventoryChecker.clearPortfolio();
    }

    /**
     * Shows a short toast naming the symbol's service id and symbol id.
     */
    @Override
    public void showSymbolInfo(String serviceId, String symbolId)
    {
        String message = "此商品[" + serviceId + "," + symbolId + "]不支援零股下單！";
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_main_quote_portfolio;
    }

    /**
     * Order matters: inventoryChecker is assigned before the adapter, whose tab constructors read
     * it, and the pager gets its adapter before the tab strip is bound to it.
     */
    @Override
    protected void setupViews(LayoutInflater inflater, View view) {
        setHasOptionsMenu(true);

        inventoryChecker = (InventoryChecker) AppSettings.getInstance2(getContext()).getOrderStore();

        viewPager = (CustomViewPager) view.findViewById(R.id.viewPager);

        //清掉原本的fragments
        if (null == pagerAdapter) {

            if (null != getChildFragmentManager().getFragments()) {
                for (Fragment fragment : getChildFragmentManager().getFragments()) {
                    if (null == fragment) {
                        continue;
                    }

                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }
            }

            pagerAdapter = new QuotePagerAdapter(getChildFragmentManager());
        }

        viewPager.setAdapter(pagerAdapter);
        // Opens on Portfolio_1, which is position 1 when a stock inventory tab comes first and 0
        // otherwise.
        viewPager.setCurrentItem(pagerAdapter.indexOfItem(E_QuoteItem.Portfolio_1));

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pagerSlidingTabStrip);
        tabStrip.setViewPager(viewPager);

        updateMenuVisibility();
    }

    @Override
    protected void setupFragmentViews(FragmentManager fragmentManager, View view) {
    }

    @Override
    protected void bindViews(View view) {
        // Page changes are observed through the tab strip, which setupViews bound to the pager.
        tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void setupHeader(View rootView, ScaleAdapter scale) {
        // Scales the strip's laid-out height with the same factor used for text.
        tabStrip.getLayoutParams().height = scale.scaleText(tabStrip.getLayoutParams().height);
    }

    @Override
    public void onQuoteRefresh() {

    }

    @Override
    public void onQuoteDataReady() {

    }

    /**
     * Grid mode turns off swiping between tabs, and any other mode turns it back on; both branches
     * act on the same viewPager.
     */
    @Override
    protected void onQuoteUpdated() {

        CustomViewPager pager = null;

        if (ModeQuoteFragment.E_QuoteMode.Grid == AppSettings.getInstance2(getContext()).getQuoteMode())
        {
            pager = viewPager;
            pager.setPagingEnabled(false);
        }
        else
        {
            pager = viewPager;
            pager.setPagingEnabled(true);
        }
    }
    
    /**
     * Each order builds a new OrderChecker from the current quote controller and order service;
     * index is not used.
     */
    @Override
    public void placeOrder(int index, byte serviceId, String symbolId, String symbolName, int volume, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType buyOrSell, String msg) {
        new OrderChecker(getContext(), quoteController, orderServiceInterface).placeOrderByPrice(serviceId, symbolId, symbolName, volume, msg, buyOrSell);
    }
    
    /**
     * The tab lookup only rejects stale indexes; the order uses the symbol's own type, id and name
     * and the given display index.
     */
    @Override
    public void onBuySellAction(int index, QuoteSymbol symbol, int displayIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type) {
        QuoteTab tab = pagerAdapter.getTab(index);
        if (null == tab) {
            return;
        }
    
        OrderChecker orderChecker = new OrderChecker(getContext(), quoteController, orderServiceInterface);
        orderChecker.placeOrder(symbol.type, symbol.symbolId, symbol.symbolName, displayIndex, type);
    }

    @Override
    public boolean isSpecialQuote(byte serviceId) {
        return false;
    }

    /**
     * The grid flag is passed as the enter flag, so a click in grid mode adds the tab-31 extra to
     * the overview intent.
     */
    @Override
    public void onBsTypeClick(int index, QuoteSymbol symbol, boolean grid, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type) {
        QuoteTab tab = pagerAdapter.getTab(index);
        if (null == tab)
        {
            return;
        }

        openStockOverview(tab.item, symbol.type, symbol.symbolId, grid);
    }

    @Override
    public void onRowClick(int index, QuoteSymbol symbol, boolean enter) {
        QuoteTab tab = pagerAdapter.getTab(index);
        if (null == tab)
        {
            return;
        }

        openStockOverview(tab.item, symbol.type, symbol.symbolId, enter);
    }

    /**
     * Ignores the page index and edits the group of the tab on screen.
     */
    @Override
    public void onEditRequested(int index) {
        openPortfolioEdit(pagerAdapter.getCurrentItem());
    }

    @Override
    public void onMarketClose() {

    }

    /**
     * A stale index gives an empty list; otherwise a fresh list is built from the checker on each
     * call, so edits to the groups show on the next request.
     */
    @Override
    public ArrayList<QuoteSymbol> getQuotes(int index) {
        
        QuoteTab tab = pagerAdapter.getTab(index);

        if(null == tab)
        {
            return new ArrayList<QuoteSymbol>();
        }

        return itemsFor(tab.item);

    }

    /**
     * These fixed answers tell every page to show its list without paging, loading state, empty
     * image, buy/sell controls or the show-all option.
     */
    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public boolean isLoading(int index)
    {
        return false;
    }

    @Override
    public int getEmptyImageResId() {
        return -1;
    }

    @Override
    public void setQuotes(ArrayList<QuoteSymbol> symbols) {

    }

    @Override
    public int getViewMode()
    {
        return 0;
    }

    @Override
    public int getPriceStyle() {
        return 1;
    }

    @Override
    public boolean isBuySellEnabled() {
        return false;
    }

    @Override
    public boolean isShowAll() {
        return false;
    }

    /**
     * Only portfolio tabs show the edit bar; inventory tabs and unknown positions do not.
     */
    @Override
    public boolean isEditBarVisible(int position) {
        QuoteTab tab = pagerAdapter.getTab(position);
        if (null == tab) {
            return false;
        }

        if (E_QuoteItem.Portfolio_1 == tab.item ||
                E_QuoteItem.Portfolio_2 == tab.item ||
                E_QuoteItem.Portfolio_3 == tab.item ||
                E_QuoteItem.Portfolio_4 == tab.item ||
                E_QuoteItem.Portfolio_5 == tab.item)
            return true;
        else
            return false;
    }

    /**
     * Returns through host, so it depends on onAttach having found an OrderServiceHost in the
     * parent fragment or the activity.
     */
    @Override
    public OrderServiceClient createPresenter() {
        return host.getOrderService();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parent = getParentFragment();
        if(parent instanceof OrderServiceHost)
        {
            host = (OrderServiceHost)parent;
        }

        // The activity check runs second, so when both the parent fragment and the activity
        // implement the interface, the activity is used.
        if(context instanceof OrderServiceHost)
        {
            host = (OrderServiceHost)context;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        host = null;
    }

    /**
     * With the menu cleared, updateMenuVisibility returns early until onCreateOptionsMenu stores a
     * new one.
     */
    @Override
    public void onDestroyOptionsMenu() {
        optionsMenu = null;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        
        inflater.inflate(R.menu.mbkui_menu_fragment_quote_portfolio, menu);
        
        optionsMenu = menu;

        updateMenuVisibility();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Either mode item cycles the quote mode, then the menu swaps which mode option is visible
        // before the pages refresh.
        if ((R.id.menu_GridQuote == item.getItemId()) ||
                (R.id.menu_MetroQuote == item.getItemId())) {
            AppSettings.getInstance2(getContext()).cycleQuoteMode();

            updateMenuVisibility();

            refreshAll();

            return true;
        } else if (R.id.menu_RefreshCloud == item.getItemId()) {
            refreshCloudPortfolio();
            return true;
        } else if (R.id.menu_Edit == item.getItemId()) {
            openPortfolioEdit(pagerAdapter.getCurrentItem());
            return true;
        } else if (R.id.menu_SInventory == item.getItemId()) {
            requestInventory(false);
            return true;
        } else if (R.id.menu_FInventory == item.getItemId()) {
            requestInventory(true);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The dialog closes before the result is checked, so it goes away even when the checker
     * rejects the answer; only an accepted result posts the stock inventory refresh.
     */
    @Override
    public void onMessage5605(SInventoryResponse response)
    {
        dismissProgress();

        if (false == inventoryChecker.onInventoryResult(response))
        {
            return;
        }

        handler.obtainMessage(6005, 1, 0).sendToTarget();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only resultCode 1 clears the current tab's cache, so the edited portfolio reloads when
        // shown again, and sends the portfolios' refresh notice, which reloads the tab on screen.
        switch(resultCode)
        {
            case 1:
                // The fragment may not exist yet, hence the null check before clearing.
                ModeQuoteFragment quoteViewFragment = (ModeQuoteFragment) pagerAdapter.getCurrentTab().fragment;
                if (null != quoteViewFragment)
                    quoteViewFragment.clearCachedQuotes();
                handler.obtainMessage(6005, 3, 0).sendToTarget();

                break;
        }
    }

    /**
     * Gives callers the listener defined above; each refresh clears the portfolio pages' caches.
     */
    public RefreshListener getRefreshListener()
    {
        return refreshListener;
    }

    /**
     * Does nothing before setupViews has created the adapter; otherwise clears the cache of every
     * created page.
     */
    public void refreshAllPages()
    {
        if (null == pagerAdapter)
        {
            return;
        }

        pagerAdapter.refreshAll();
    }

    /**
     * Same guard as refreshAllPages, limited to the portfolio pages.
     */
    public void refreshPortfolioPages()
    {
        if (null == pagerAdapter)
        {
            return;
        }

        pagerAdapter.refreshPortfolioTabs();
    }

    @Override
    public QuoteColumnSet getColumnDefs()
    {
        // Columns come from the shared QuoteColumnManager, so every page uses the same visible
        // set.
        return QuoteColumnManager.getInstance(getContext()).getVisibleColumns();
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getMode()
    {
        return AppSettings.getInstance2(getContext()).getQuoteMode();
    }

    @Override
    public boolean isHighlightEnabled() {
        return true;
    }

    @Override
    public boolean isTitleClickable() {
        return false;
    }

    @Override
    public void onColumnChanged(int index) {

    }

    @Override
    public void onQuotingStarted() {

    }

    @Override
    public void onExerciseConfirm(QueryStatusBase status) {
        // Do nothing
    }

    @Override
    public boolean isActive(int index) {
        return true;
    }

    @Override
    public ModeQuoteFragment.SortState getSortState() {
        return null;
    }

    @Override
    public void setSortState(ModeQuoteFragment.SortState sortState) {

    }

    @Override
    public void onRefreshRequested(int id) {

    }

    /**
     * Rebuilds the page's list as SymbolObj items in the same order and stores them in the tab's
     * custom group; e.g. three reordered symbols on Portfolio_2 replace group 1 with those three.
     */
    @Override
    public void onQuotesChanged(int tabIndex, ArrayList<QuoteSymbol> quoteSymbols)
    {
        QuoteTab tab = pagerAdapter.getTab(tabIndex);
        if (null == tab)
        {
            return;
        }

        ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();
        for(QuoteSymbol quoteSymbol : quoteSymbols)
        {
            // SymbolObj takes id, name, then type, while QuoteSymbol holds the type as its service
            // id.
            symbols.add(new SymbolObj(quoteSymbol.symbolId, quoteSymbol.symbolName, quoteSymbol.type));
        }

        applyPortfolioSymbols(tab.item, symbols);
    }
}
