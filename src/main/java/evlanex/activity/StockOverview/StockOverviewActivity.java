/*
 * Shows a group of trading symbols chosen from launch extras, with a top pager that swipes between
 * symbols and a tabbed content pager below it for the selected symbol. After the service connects,
 * the activity builds the tab presenter and then handleIntent picks and filters the group,
 * restores the position and fills the top pager. StockPagerAdapter gives each symbol a placeholder
 * page and a full overview page only to the selected one; the placeholders post messages 1001 and
 * 1002 to the activity's handler on timeout or when data arrives. The many host and listener
 * interfaces all read the entry at currentIndex of symbolGroup, and the order callbacks send
 * orders for that entry through OrderChecker.
 */
package evlanex.activity.StockOverview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.symbol.SymbolQuote;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import analytics.AnalyticsTracker;
import app.stockinfo.StockOverviewInfoFragment;
import app.quote.overview.IndexOverviewFragment;
import app.quote.overview.OtcIndexOverviewFragment;
import app.quote.overview.OverviewFragmentBase;
import app.quote.overview.QuoteTimeoutFragment;
import app.quote.overview.WeightedIndexOverviewFragment;
import app.quote.bidask.BidAskFragment;
import app.quote.bidask.BidAskFragment2;
import app.quote.lasttick.LastTickFragment;
import app.futures.overview.FuturesOverviewFragment;
import app.symbol.store.SymbolEntry;
import app.symbol.store.SymbolGroup;
import app.event.base.ScaleAdapter;
import app.dialog2.AddStockDialog;
import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import app.order.check.OrderChecker;
import app.popup.TutorialPopupWindow;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeSession;
import torbeVex.object.BaseOrderChecker;
import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.NewsTextViews;
import melreRen.fragment.chart.IntradayChartRenderer;
import melreRen.fragment.chart.QuoteTendencyFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.stockoverview.DividendFragment;
import melreRen.fragment.stockoverview.OddLotsFragment;
import melreRen.fragment.stockoverview.StockWarrantFragment;
import melreRen.fragment.stockoverview.TableIndexFragment;
import melreRen.fragment.stockoverview.TableOptionFragment;
import melreRen.fragment.stockoverview.TickPriceVolumeFragment;
import melreRen.fragment.overview.StockOverviewFragment;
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
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;
import renvaTra.e.TradeColors;

import evlanex.activity.BaseActivity;
import evlanex.activity.OddLots.OddLotOverviewActivity;
import evlanex.activity.Ta.TaActivity;

public class StockOverviewActivity extends BaseActivity
        implements
        QuoteTendencyFragment.TendencyHost,
        QuoteTendencyFragment.TendencyListener,
        app.futures.overview.StockOverviewFragment.StockOverviewHost, app.futures.overview.StockOverviewFragment.BuySellListener,
        FuturesOverviewFragment.SymbolSource,
        FuturesOverviewFragment.OrderPlacer,
        StockOverviewFragment.SymbolProvider,
        BidAskFragment2.SymbolHost, BidAskFragment2.OrderCallback,
        BidAskFragment.BidAskProvider, BidAskFragment.BidAskListener,
        OddLotsFragment.OddLotsHost,
        LastTickFragment.TickHost, LastTickFragment.OrderCallback,
        StockTickFragment.TickHost,
        StockCalendarFragment.CalendarHost,
        RelationFragment.RelationHost, RelationFragment.OnRelationItemSelectedListener,
        StockNewsFragment.SymbolProvider,
        FinancialFragment.SymbolProvider,
        StockCBFragment.SymbolProvider,
        StockSsrqFragment.StockSymbolProvider,
        StockLegalPersonStateFragment.LegalPersonSource,
        TableIndexFragment.TableIndexHost,
        TableOptionFragment.SymbolProvider,
        DividendFragment.DividendHost,
        BrokerOverBsFragment.DataProvider,
        TickPriceVolumeFragment.HostCallback,
        StockRelatedWarrantFragment.WarrantSource,
        StockRelatedWarrantFragment.OnWarrantClickListener,
        StockWarrantFragment.SymbolProvider,
        StockWarrantFragment.WarrantClickListener,
        BulletinInfoFragment.SymbolHost,
        EtfInfoFragment.SymbolProvider,
        EtfDividendFragment.DividendHost {

    // Top pager, one page per symbol in symbolGroup; its selection drives currentIndex.
    private ViewPager viewPager;
    private StockPagerAdapter pagerAdapter;
    private SymbolGroup symbolGroup;
    // Custom-group index, set only for entry point 1; stays -1 otherwise, so the add-to-portfolio
    // dialog preselects a group only when the screen was opened from a custom group.
    private int groupIndex = -1;

    private TextView timeoutText = null;
    private ProgressBar progressBar = null;
    // Set by refreshPages when the selected symbol got a full overview page; onCreateOptionsMenu
    // reads it when the menu is built after the pages.
    private boolean hasQuotePages = false;
    private Menu optionsMenu = null;

    private PagerSlidingTabStrip tabStrip;
    private CustomViewPager contentPager;
    // Drives the tabbed content pager and tab strip for the selected symbol; created once in
    // onServiceConnected and given the symbol by refreshPages.
    private StockOverviewPagerAdapter presenter;
    private Button oddLotButton = null;

    // Position of the selected symbol in symbolGroup; -1 means not chosen yet, and handleIntent
    // then takes the position from the launch symbol.
    private int currentIndex = -1;
    // Position of the selected tab in the content pager, used to decide whether the odd-lot button
    // is shown.
    private int tabIndex = 0;
    private SymbolEntry currentSymbol = null;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {

            // No group is loaded yet, so there is no entry to select.
            if (symbolGroup==null) {

                return;
            }

            SymbolEntry entry = symbolGroup.getItems().get(position);

            currentIndex = position;
            currentSymbol = entry;
            hasQuotePages = false;
            timeoutText.setVisibility(View.GONE);
            setMenuItemsVisible(false);
            pagerAdapter.refreshPages(position);
            refreshOddLotButton();
        }
    };

    private ViewPager.OnPageChangeListener tabChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {

            tabIndex = position;
            refreshOddLotButton();

            String pageTitle = String.valueOf(presenter.getPageTitle(position));

            AnalyticsTracker.logEvent(StockOverviewActivity.this,
                    AppSettings.getInstance2(StockOverviewActivity.this).getUserId(),
                    getString(R.string.mbroker_app_name),
                    "個股檢視", pageTitle);
        }
    };

    // The button is shown only when all of these hold: the user has auth 17, the symbol's category
    // is known (not -2), the service id is 16, none of the three TradeColors checks matches, a
    // presenter exists and the selected tab's page id is 0. If any one fails, the button is
    // hidden.
    private void refreshOddLotButton() {

        if( null == currentSymbol ) {

            oddLotButton.setVisibility( View.GONE );
            return;
        }

        boolean oddLotAuth = RdDataManager.getInstance().hasAnyAuth((byte) 17);

        if( true == oddLotAuth ) {

            int iCategoryNo = this.queryCategoryNo(this.currentSymbol);
            byte serviceID  = this.currentSymbol.getServiceId();
            String symbol   = this.currentSymbol.getSymbolId();

            if( -2 == iCategoryNo ||
                    this.currentSymbol.getServiceId() != 16 ||
                    TradeColors.isValidSymbol(serviceID, symbol) ||
                    TradeColors.isIndexType(serviceID, iCategoryNo) ||
                    TradeColors.isSpecialCategory(serviceID, iCategoryNo) ||
                    this.presenter == null ||
                    this.tabIndex < 0 ||
                    this.presenter.getPageId(this.tabIndex) != 0 ) {

                oddLotButton.setVisibility( View.GONE );
            }
            else {

                oddLotButton.setVisibility( View.VISIBLE );
            }
        }
        else {

            oddLotButton.setVisibility( View.GONE );
        }
    }

    // Builds a new SymbolGroup with the input's index, name and capacity and fills it from the
    // input's entries; the input group object is never changed here. A null input is not handled.
    private SymbolGroup filterGroup(SymbolGroup input) {

        final SymbolGroup group=new SymbolGroup( input.getGroupIndex(), input.getGroupName(), input.getCapacity() );

        for( SymbolEntry entry : input.getItems() ) {

            if( entry.getServiceId() != 99 ) {

                group.addLast( entry );
            }

            if( RdDataManager.getInstance().lookupCode(
                    entry.getServiceId(),
                    entry.getSymbolId() ) != 0 ) {

                group.addLast( entry );
            }
        }

        return group;
    }

    // Reads field 50 of the symbol's quote and returns it as an int. Returns -1 when the quote is
    // ready but lacks that field, and -2 when there is no entry, no trade controller, or no ready
    // quote. Callers treat -2 as "quote not loaded yet".
    private int queryCategoryNo(SymbolEntry entry) {

        if( entry != null ) {

            if( tradeController != null ) {

                if( entry != null ) {

                    SymbolQuote data = tradeController.getData(entry.getServiceId(), entry.getSymbolId());

                    if( null != data && data.isReady() ) {

                        if( true == data.hasValue(50) ) {

                            return (int)data.getValue(50);
                        }
                        else {

                            return -1;
                        }
                    }
                }
            }
        }

        return -2;
    }

    // Runs on each service connection and chooses the group by the entry-point extra (default 1).
    // Each case filters the group and adds placeholder pages with initPages. An unlisted entry
    // point leaves symbolGroup unchanged, and the screen then gets the generic title if it is
    // still null.
    private void handleIntent() {

        Bundle bundle = getIntent().getExtras();

        if (bundle==null) {

            return;
        }

        int cmdId    = bundle.getInt("移動到指定頁籤",-1);
        InventoryChecker inventoryChecker = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();
        int enterId = bundle.getInt("啟始進入點", 1);
        SymbolGroup group = null;

        switch (enterId) {

            case 1:
                int groupIndex = bundle.getInt("自選群組別", 0);
                this.groupIndex = groupIndex;
                group = inventoryChecker.getCustomGroup(groupIndex);
                symbolGroup = filterGroup(group);
                pagerAdapter.initPages();
                break;

            case 2:
                group = inventoryChecker.getSectorGroup();
                symbolGroup = filterGroup(group);
                pagerAdapter.initPages();
                break;

            case 3:
                group = inventoryChecker.getSearchRecordGroup();
                symbolGroup = filterGroup(group);
                pagerAdapter.initPages();
                break;

            case 4:
                group = inventoryChecker.getStockInventory();
                symbolGroup = filterGroup(group);
                pagerAdapter.initPages();
                break;

            case 5:
                group = inventoryChecker.getFuturesInventory();
                symbolGroup = filterGroup(group);
                pagerAdapter.initPages();
                break;

            case 6:
                group = inventoryChecker.getAccountQueryGroup();
                symbolGroup = filterGroup(group);
                pagerAdapter.initPages();
                break;

            case 7:
                // Entry point 7 reuses a group that is already loaded, so a reconnect keeps the
                // same related-symbol list.
                if (symbolGroup==null) {

                    group = inventoryChecker.getRelatedGroup();
                    symbolGroup = filterGroup(group);
                }
                pagerAdapter.initPages();
                break;

            case 8:
                group = inventoryChecker.getBrowseGroup();
                symbolGroup = filterGroup(group);
                pagerAdapter.initPages();
                // Forces the position to come from the launch symbol, because a browse group may
                // have had a new symbol put at its front.
                currentIndex = -1;
                break;

            case 9:
                group = inventoryChecker.getSortGroup();
                symbolGroup = filterGroup(group);
                pagerAdapter.initPages();
                break;
        }

        if (symbolGroup==null) {

            setTitleText("個股檢視");
            return;
        }
        else {

            setTitleText(symbolGroup.getGroupName());
        }

        // An empty group has no position to select, so the pages stay empty.
        if( true == symbolGroup.getItems().isEmpty() ) {

            return;
        }

        String symbolId = bundle.getString("當前商品SymbolID");
        SymbolEntry entryTmp=null;
        int index=0;

        if( symbolId != null ) {

            byte serviceId = bundle.getByte("當前商品ServiceID", (byte) 16);
            entryTmp = new SymbolEntry( serviceId, symbolId, "");

            if( null == currentSymbol ) {

                currentSymbol = entryTmp;
            }

            refreshOddLotButton();

            // Finds the launch symbol by SymbolEntry equality; a symbol not in the group falls
            // back to the first position.
            index = symbolGroup.getItems().indexOf(entryTmp);
            if( -1 == index ) {

                index = 0;
            }
        }

        // A position kept from an earlier pass wins over the launch symbol. For example, if the
        // launch symbol is at 3 and currentIndex is -1, index 3 is stored; if the user had moved
        // to 5 before a reconnect, 5 is kept.
        if( -1 != currentIndex ) {

            index = currentIndex;
        }
        else {

            currentIndex = index;
        }

        pagerAdapter.refreshPages(index);
        viewPager.setCurrentItem(index);

        // A requested tab is applied once. The extra is then removed and the intent replaced, so a
        // later handleIntent after a reconnect does not jump back to that tab.
        if( -1 != cmdId ) {

            presenter.selectPageType(cmdId);
            bundle.remove("移動到指定頁籤");

            Intent intent = getIntent();

            intent.replaceExtras(bundle);
            setIntent(intent);
        }

        showTutorialPopup(true, "Quote2.0", R.drawable.mbkapp_tutorial_quote);
    }

    // Opens technical analysis for the symbol on the top pager's current page. When the content
    // pager reports a chart tag, the K chart goes first and that tag second.
    private void openTa() {

        SymbolEntry entry = symbolGroup.getItems().get(viewPager.getCurrentItem());
        Intent intent = new Intent(this, TaActivity.class);

        intent.putExtra("ServiceID", entry.getServiceId());
        intent.putExtra("SymbolID", entry.getSymbolId());
        intent.putExtra("SymbolName", pagerAdapter.getCurrentSymbolName());
        intent.putExtra("iCategoryNo", this.queryCategoryNo(entry));

        String currentIdctLayoutID = presenter.getChartTag();

        if( null != currentIdctLayoutID )
        {
            intent.putExtra("FirstIdctLayoutId", "TA_IDCT_K_CHART");
            intent.putExtra("SecondIdctLayoutId", currentIdctLayoutID);
        }

        startActivity(intent);
    }

    // Add-to-portfolio follows the visible flag, but the TA item is always hidden here. The page
    // entries in group 9999 are removed and added again so that repeated calls don't duplicate
    // them. Each entry's item id is its tab position, which onOptionsItemSelected passes to
    // contentPager.setCurrentItem.
    private void setMenuItemsVisible(boolean visible) {

        if (optionsMenu==null) {

            return;
        }

        optionsMenu.findItem(R.id.menu_Add_PortfolioQuote).setVisible(visible);
        optionsMenu.findItem(R.id.menu_TA).setVisible(false );

        if( this.presenter == null ) {

            return;
        }

        if ( null == this.presenter.getPageCache()) {

            return;
        }

        optionsMenu.removeGroup(9999);

        for (int i=0;i< presenter.getPageIds().size();i++) {

            int pageId = presenter.getPageIds().get(i);

            optionsMenu.add(9999, i, 0, presenter.getPageCache().get(pageId).title);
        }

        optionsMenu.setGroupVisible(9999, visible);
    }

    @Override
    protected void showTutorialPopup(boolean isOnce, String source, int backgroundResId) {

        if (tutorialPopup!=null) {

            tutorialPopup.dismiss();
            tutorialPopup=null;
        }

        tutorialPopup = new TutorialPopupWindow(StockOverviewActivity.this, R.layout.mbkapp_layout_popup_close_buttom);
        tutorialPopup.setAnimationStyle(R.style.style_tutorial_popup_anim);
        tutorialPopup.setCountDown(20, false);

        if (isOnce) {

            tutorialPopup.showOnce(source, R.id.layout_root, backgroundResId);
        }
        else {

            tutorialPopup.showForAnchor(R.id.layout_root, backgroundResId);
        }
    }

    // These fixed answers to the hosted fragments' questions don't depend on the current symbol;
    // change one and every fragment that asks gets the new value.
    @Override
    public boolean isPriceLineVisible() {

        return true;
    }

    @Override
    public boolean isGridVisible() {

        return false;
    }

    @Override
    public boolean isCrosshairEnabled() {

        return false;
    }

    @Override
    public IntradayChartRenderer.PulseStyle getPagerAdapter()
    {

        return new IntradayChartRenderer.PulseStyle();
    }

    @Override
    public boolean isLandscapeAllowed() {

        return true;
    }

    @Override
    public boolean isTouchEnabled() {

        return true;
    }

    @Override
    public boolean isZoomEnabled() {

        return false;
    }

    @Override
    public boolean isScrollEnabled() {

        return false;
    }
    
    @Override
    public boolean isAxisVisible() {

        return false;
    }

    @Override
    public boolean isLabelVisible() {

        return true;
    }

    public void onChartReady() {

    }

    @Override
    public void onItemSelected(int type, byte serviceId, String symbolId, String symbolName, ArrayList<SymbolObj> items) {

        String groupName = null;
        int enterId = 0;

        switch (type) {

            case 12:

                groupName = "上下游競爭";
                enterId = 7;
                break;

            case 30:

                groupName = "相關權證";
                enterId = 7;
                break;
        }

        if (groupName!=null) {

            InventoryChecker inventoryChecker = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();

            inventoryChecker.saveRelatedSymbols(groupName, items);

            Intent intent = new Intent(this, StockOverviewActivity.class);
            intent.putExtra("啟始進入點", enterId);
            intent.putExtra("當前商品ServiceID", serviceId);
            intent.putExtra("當前商品SymbolID", symbolId);

            startActivity(intent);
        }
    }

    @Override
    protected void onServiceConnected() {

        if (presenter == null) {

            presenter = new StockOverviewPagerAdapter(getSupportFragmentManager(), this, contentPager, tabStrip);
        }

        handleIntent();
        super.onServiceConnected();
    }

    @Override
    public boolean isAutoScale() {

        return true;
    }

    @Override
    public SymbolObj getSymbol() {

        if (symbolGroup==null) {

            return null;
        }

        ArrayList<SymbolEntry> items = symbolGroup.getItems();

        if (items!=null) {

            return items.get(currentIndex).toSymbolObj();
        }

        return null;
    }

    @Override
    public OrderServiceClient getOrderService() {

        return getOrderClient();
    }

    @Override
    public boolean isColumnHidden(int columnId) {
        return false;
    }

    @Override
    public void onBidAskSelected(double price, String orderPrice, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bs) {

    }

    @Override
    protected int getLayoutId() {

        return R.layout.mbkapp_layout_activity_stock_overview;
    }

    @Override
    public int getMode(int chartId) {

        return 0;
    }

    @Override
    public int getColumnMode(int functionIndex) {

        return getMode(functionIndex);
    }

    @Override
    public int getTickMode(int functionIndex) {

        return getMode(functionIndex);
    }

    @Override
    public int getListMode(int functionIndex) {

        return getMode(functionIndex);
    }

    @Override
    public int getDisplayMode(int functionIndex) {

        return getMode(functionIndex);
    }

    @Override
    public void onWarrantSelected(int functionIndex, byte serviceId, String symbolId, String symbolName, ArrayList<SymbolObj> items) {

        onItemSelected(functionIndex, serviceId, symbolId, symbolName, items);
    }

    @Override
    public void onTextChanged(String text) {

    }

    @Override
    public boolean isTipEnabled() {

        return presenter.isRelatedWarrantPage();
    }

    @Override
    protected void initComponents() {

        super.initComponents();

        viewPager = (ViewPager) findViewById(R.id.viewPager_Stock);

        // On a fresh adapter, every fragment the FragmentManager still holds is removed.
        // StockPagerAdapter saves no state, so fragments it restored would not belong to the new
        // page list.
        if (pagerAdapter == null) {

            if( getSupportFragmentManager().getFragments() != null ) {

                for( Fragment fragment : getSupportFragmentManager().getFragments() ) {

                    if( fragment != null ) {

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        transaction.remove( fragment );
                        transaction.commit();
                    }
                }
            }

            pagerAdapter = new StockPagerAdapter( getSupportFragmentManager() );
        }

        viewPager.setAdapter(pagerAdapter);

        contentPager = (CustomViewPager) findViewById(R.id.viewPager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_Bottom);
        timeoutText = (TextView) findViewById(R.id.tv_TimeOut_Bottom);
        oddLotButton = (Button) findViewById(R.id.btn_odd_lot);
    }

    @Override
    public void onRefresh() {

        AppSettings.getInstance2(this).loadSettings();
        this.presenter.refreshTrend();
    }

    @Override
    protected void registerFragment(FragmentManager fm) {

    }


    @Override
    protected void bindControllers() {

        viewPager.setOnPageChangeListener(pageChangeListener);
        tabStrip.setOnPageChangeListener(tabChangeListener);
        oddLotButton.setOnClickListener( oddLotClickListener );
    }

    @Override
    protected void applyLayoutScale(ScaleAdapter scaleAdapter) {

        super.applyLayoutScale(scaleAdapter);

        // Sets the starting heights; updatePagerHeight later resizes the top pager to 116 or 84
        // scaled units according to the selected symbol's page type.
        viewPager.getLayoutParams().height = scaleAdapter.scaleVertical(125.0);
        tabStrip.getLayoutParams().height = scaleAdapter.scaleVertical(38.0);
        scaleAdapter.scaleButton( oddLotButton );
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    private View.OnClickListener oddLotClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == oddLotButton.getId()) {

                SymbolEntry entry = symbolGroup.getItems().get(viewPager.getCurrentItem());
                Intent intent = new Intent(StockOverviewActivity.this, OddLotOverviewActivity.class);

                intent.putExtra("ServiceID", entry.getServiceId());
                intent.putExtra("SymbolID", entry.getSymbolId());
                intent.putExtra("SymbolName", pagerAdapter.getCurrentSymbolName());

                startActivity(intent);
            }
        }
    };

    @Override
    public NewsTextViews getChart(boolean isString) {

        return null;
    }

    @Override
    public void onTap() {

    }

    @Override
    public void setPrice(double price) {

    }

    @Override
    public int getPeriodType() {

        return 0;
    }

    @Override
    public void placeOrder(int quantity, int type, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bs, QuoteRequestQueue queue, TradeSession tradeSession) {

        if (quantity!=1 &&
                quantity!=2 &&
                quantity!=6 &&
                quantity!=7) {

            return;
        }

        if (symbolGroup==null) {

            return;
        }

        ArrayList<SymbolEntry> items = symbolGroup.getItems();

        if (items!=null) {

            SymbolEntry item = items.get(currentIndex);
            OrderChecker orderChecker = new OrderChecker(this, queue, tradeSession);
            orderChecker.placeOrder(item.getServiceId(), item.getSymbolId(), item.getSymbolName(), type, bs);
        }
    }

    // The quote table's best buy/sell rows place the order the same way as the best-five rows.
    @Override
    public void onBuySellClick(int funIndex, int buyInt, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bs, QuoteRequestQueue queue, TradeSession tradeSession) {

        placeOrder(funIndex, buyInt, bs, queue, tradeSession);
    }

    @Override
    public void prepareOrder(int functionIndex, int priceButtonIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bs, QuoteRequestQueue queue, TradeSession tradeSession) {

        placeOrder(functionIndex, priceButtonIndex, bs, queue, tradeSession);
    }

    @Override
    public void placeOrderForSymbol(SymbolObj symbol, int cmd, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bs, QuoteRequestQueue queue, TradeSession tradeSession, String price) {

    }

    @Override
    public void onReload() {

        this.presenter.refreshTrend();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

        if( this.presenter != null ) {

            this.contentPager.setPagingEnabled(!visible);
        }
    }

    @Override
    protected boolean handleMessage(Message msg) {

        switch (msg.what) {

            case 1001:
                progressBar.setVisibility(View.INVISIBLE);
                timeoutText.setVisibility(View.VISIBLE);
                break;

            case 1002:

                pagerAdapter.refreshPages(currentIndex);
                refreshOddLotButton();
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean isMarketOpen() {

        return false;
    }

    @Override
    public int getChartMode() {

        return AppSettings.getInstance2(this).getSectionMode();
    }

    @Override
    public void onOrderRequested(int quantity, String price, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bs, QuoteRequestQueue queue, TradeSession tradeSession) {

        if (symbolGroup==null) {

            return;
        }

        ArrayList<SymbolEntry> items = symbolGroup.getItems();

        if (items!=null) {

            SymbolEntry item = items.get(currentIndex);
            OrderChecker orderChecker = new OrderChecker(this, queue, tradeSession);

            orderChecker.placeOrderByPrice(item.getServiceId(), item.getSymbolId(), item.getSymbolName(), quantity, price, bs);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mbkapp_menu_activity_stock_overview, menu);
        this.optionsMenu = menu;

        // Hides the items first and shows them again only if pages were already built;
        // refreshPages skips the menu while it is still null.
        setMenuItemsVisible(false);

        if (hasQuotePages) {

            setMenuItemsVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Same steps as openTa, repeated for the TA menu item.
        if( R.id.menu_TA == item.getItemId() ) {

            SymbolEntry entry = symbolGroup.getItems().get(viewPager.getCurrentItem());
            Intent intent = new Intent(this, TaActivity.class);

            intent.putExtra("ServiceID", entry.getServiceId());
            intent.putExtra("SymbolID", entry.getSymbolId());
            intent.putExtra("SymbolName", pagerAdapter.getCurrentSymbolName());
            intent.putExtra("iCategoryNo", this.queryCategoryNo(entry));

            String currentIdctLayoutID = presenter.getChartTag();

            if( null != currentIdctLayoutID )
            {
                intent.putExtra("FirstIdctLayoutId", "TA_IDCT_K_CHART");
                intent.putExtra("SecondIdctLayoutId", currentIdctLayoutID);
            }

            startActivity(intent);

            return true;
        }

        if( R.id.menu_Add_PortfolioQuote == item.getItemId() ) {

            SymbolEntry entry = symbolGroup.getItems().get(viewPager.getCurrentItem());
            AddStockDialog dialog = new AddStockDialog(this, entry.getServiceId(), entry.getSymbolId(), pagerAdapter.getCurrentSymbolName(), new AddStockDialog.Listener() {

                @Override
                public void onConfirmed() {

                }

                @Override
                public void onCancelled() {

                }
            });

            // Preselects the custom group the screen was opened from; other entry points leave the
            // dialog's default.
            if (groupIndex>=0)
                dialog.setSelectedIndex(groupIndex);

            dialog.show();
            return true;
        }

        if( android.R.id.home == item.getItemId() ) {

            return super.onOptionsItemSelected(item);
        }

        // Any other item is a page entry added by setMenuItemsVisible, whose id is a tab position.
        contentPager.setCurrentItem( item.getItemId() );
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageChanged(int pageId) {

    }

    @Override
    public void onLockChanged(boolean isLocked) {

        AppSettings.getInstance2(this).setTypeLimit(isLocked);
    }

    @Override
    public byte getQuoteType() {

        if (symbolGroup==null) {

            return 0;
        }

        ArrayList<SymbolEntry> items = symbolGroup.getItems();

        if (items!=null) {

            SymbolEntry entry = items.get(currentIndex);
            return entry.getServiceId();
        }

        return 0;
    }

    @Override
    public String getSymbolCode() {

        if (symbolGroup==null) {

            return "";
        }

        ArrayList<SymbolEntry> items = symbolGroup.getItems();

        if (items!=null) {

            return items.get(currentIndex).getSymbolId();
        }

        return "";
    }

    @Override
    protected void clearPendingMessages() {

        messageHandler.removeMessages(1001);
        messageHandler.removeMessages(1002);
    }

    @Override
    public boolean isRealtime() {

        return AppSettings.getInstance2(this).isTypeLimit();
    }

    // The index table shows the TAIEX (#001) unless the symbol is the OTC index (#026).
    @Override
    public boolean isTableVisible() {

        if (symbolGroup==null) {

            return false;
        }

        ArrayList<SymbolEntry> items = symbolGroup.getItems();

        if (items!=null) {

            SymbolEntry entry = items.get(currentIndex);

            // Symbol "#026" under service 16 is the OTC index, so the table switches to it.
            if( 16 == entry.getServiceId() && entry.getSymbolId().equals("#026") ) {

                return false;
            }
        }

        return true;
    }

    // One fragment per symbol. refreshPages gives the selected position a full overview fragment
    // and every other position a QuoteTimeoutFragment placeholder, then rebuilds the list on each
    // selection.
    private class StockPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<OverviewFragmentBase> fragments = new ArrayList<OverviewFragmentBase>();

        public StockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private StockOverviewInfoFragment createStockFragment(final int position) {

            StockOverviewInfoFragment fragment = new StockOverviewInfoFragment();

            // getSymbol reads the group at the captured position each time it is called, and
            // getOrderChecker builds a new OrderChecker on each call.
            fragment.setHost(new StockOverviewInfoFragment.StockInfoHost() {

                        @Override
                        public SymbolObj getSymbol() {

                            SymbolEntry entry = symbolGroup.getItems().get(position);
                            SymbolObj symbolObj = new SymbolObj( entry.getSymbolId(), entry.getSymbolName(), entry.getServiceId());

                            return symbolObj;
                        }

                        @Override
                        public OrderServiceClient getOrderService() {

                            return StockOverviewActivity.this.getOrderClient();
                        }

                        @Override
                        public boolean isOrderEnabled() {

                            return true;
                        }

                        @Override
                        public BaseOrderChecker getOrderChecker() {

                            return new OrderChecker(StockOverviewActivity.this, tradeController, orderService);
                        }
                    }
                    , new StockOverviewInfoFragment.TechnicalAnalysisListener() {

                        @Override
                        public void onTechnicalAnalysisClick() {

                            openTa();
                        }
                    }
            );

            return fragment;
        }

        private WeightedIndexOverviewFragment createEtfFragment(final int position) {

            WeightedIndexOverviewFragment fragment = new WeightedIndexOverviewFragment();

            fragment.bindSource(new WeightedIndexOverviewFragment.WeightedDataSource() {

                        @Override
                        public OrderServiceClient getOrderService() {

                            return StockOverviewActivity.this.getOrderClient();
                        }
                    },
                    new WeightedIndexOverviewFragment.ButtonListener() {

                        @Override
                        public void onTaClick() {

                            openTa();
                        }
                    }
            );

            return fragment;
        }

        /**
         * Only the selected position resizes the top pager: the short form (84 scaled units, v2
         * background) for the stock fragment, the tall form (116) otherwise.
         */
        private void updatePagerHeight(int index, boolean sma) {

            if (index != currentIndex) {

                return;
            }

            ViewGroup.LayoutParams params = viewPager.getLayoutParams();

            if (sma) {

                params.height = ScaleAdapter.getInstance(StockOverviewActivity.this).scaleVertical(84.0);
                viewPager.setBackgroundResource(R.drawable.mbkui_color_activity_stock_overview_viewPager_Stock_bg_v2);
            }
            else {

                params.height = ScaleAdapter.getInstance(StockOverviewActivity.this).scaleVertical(116.0);
                viewPager.setBackgroundResource(R.drawable.mbkui_color_activity_stock_overview_viewPager_Stock_bg);
            }
        }

        private IndexOverviewFragment createQuoteFragment(final int position) {

            IndexOverviewFragment fragment = new IndexOverviewFragment();

            fragment.bindSource(new IndexOverviewFragment.IndexDataSource() {

                @Override
                public SymbolObj getSymbolObj() {

                    SymbolEntry entry = symbolGroup.getItems().get(position);
                    SymbolObj symbolObj = new SymbolObj( entry.getSymbolId(), entry.getSymbolName(), entry.getServiceId() );

                    return symbolObj;
                }

                @Override
                public OrderServiceClient getOrderService() {

                    return StockOverviewActivity.this.getOrderClient();
                }
            }, new IndexOverviewFragment.TaClickListener() {

                @Override
                public void onTaClick() {

                    openTa();
                }
            });

            return fragment;
        }

        private OtcIndexOverviewFragment createChartFragment(final int position) {

            OtcIndexOverviewFragment fragment = new OtcIndexOverviewFragment();

            fragment.bindSource(new WeightedIndexOverviewFragment.WeightedDataSource() {

                @Override
                public OrderServiceClient getOrderService() {

                    return StockOverviewActivity.this.getOrderClient();
                }
            }, new WeightedIndexOverviewFragment.ButtonListener() {

                @Override
                public void onTaClick() {

                    openTa();
                }
            });

            return fragment;
        }

        /**
         * Placeholder page. getSymbolObj returns a symbol only while this position is selected, so
         * pages the user isn't viewing get null. getQuoteCategory returns the position itself.
         */
        private QuoteTimeoutFragment createDetailFragment( final int position) {

            QuoteTimeoutFragment fragment = new QuoteTimeoutFragment();

            fragment.bindSource(new QuoteTimeoutFragment.QuoteDataSource() {

                @Override
                public SymbolObj getSymbolObj() {
                    if (position == currentIndex) {

                        SymbolEntry entry = symbolGroup.getItems().get(position);
                        SymbolObj symbolObj = new SymbolObj( entry.getSymbolId(), entry.getSymbolName(), entry.getServiceId() );

                        return symbolObj;
                    }
                    return null;
                }

                @Override
                public OrderServiceClient getOrderService() {
                    return StockOverviewActivity.this.getOrderClient();
                }

                @Override
                public int getQuoteCategory() {

                    return position;
                }
            }, new QuoteTimeoutFragment.TimeoutCallback() {

                @Override
                public void onTimeout(int position) {

                    // Messages are posted only for the selected position, so late callbacks from
                    // pages the user left are ignored.
                    if (position == currentIndex) {

                        Message newMsg=new Message();
                        newMsg.what= 1001;
                        messageHandler.sendMessage(newMsg);
                    }
                }

                @Override
                public void onDataReady(int position) {

                    if (position == currentIndex) {

                        Message newMsg=new Message();
                        newMsg.what= 1002;
                        messageHandler.sendMessage(newMsg);
                    }
                }
            });

            return fragment;
        }

        /**
         * Removes the old fragments, then builds a new list. The selected position gets a page
         * chosen by its symbol and category, and every other position gets a placeholder.
         */
        public void refreshPages(int position) {

            for( OverviewFragmentBase fragment : fragments ) {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.remove(fragment);
                transaction.commit();
            }

            fragments.clear();

            SymbolEntry entry;
            int iCategoryNo = 0;

            for( int index = 0; index < symbolGroup.getItems().size(); index++ ) {

                // Called for every index, but updatePagerHeight ignores all but currentIndex, so
                // this resets the selected page to the tall form before the stock branch may
                // shorten it.
                updatePagerHeight( index, false );

                if( index != position ) {

                    fragments.add( createDetailFragment(index) );
                }
                else {

                    entry = symbolGroup.getItems().get(index);
                    iCategoryNo = queryCategoryNo(entry);

                    // Chooses the page type in this order: "#001", then "#026", then a valid
                    // TradeColors symbol or service 16 with category 0 (index overview), then
                    // category -2, and last the stock fragment.
                    if( 16 == entry.getServiceId() && entry.getSymbolId().equals("#001")) {

                        hasQuotePages = true;
                        fragments.add( createEtfFragment(index) );
                    }
                    else if( 16 == entry.getServiceId() && entry.getSymbolId().equals("#026")) {

                        hasQuotePages = true;
                        fragments.add( createChartFragment(index) );
                    }
                    else if( TradeColors.isValidSymbol(entry.getServiceId(), entry.getSymbolId()) || ( 16 == entry.getServiceId() && 0 == iCategoryNo ) ) {

                        hasQuotePages = true;
                        fragments.add( createQuoteFragment(index) );
                    }
                    else if( -2 == iCategoryNo ) {

                        contentPager.setVisibility(View.INVISIBLE);
                        tabStrip.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        timeoutText.setVisibility(View.GONE);
                        timeoutText.setText("無法取得[" + entry.getSymbolId() + "]報價資料");

                        if (optionsMenu!=null)
                            setMenuItemsVisible(false);

                        hasQuotePages = false;
                        fragments.add( createDetailFragment(index) );
                    }
                    else {

                        hasQuotePages = true;
                        fragments.add( createStockFragment(index) );
                        updatePagerHeight(index, true);
                    }
                }
            }

            // Works together with getItemPosition returning POSITION_NONE, so the ViewPager drops
            // all of its pages and asks for the new fragments.
            this.notifyDataSetChanged();

            if( hasQuotePages ) {

                contentPager.setVisibility(View.VISIBLE);
                tabStrip.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                // iCategoryNo is set only at the selected position, so the presenter gets that
                // entry's category.
                presenter.setSymbol(symbolGroup.getItems().get( position ), iCategoryNo);

                if (optionsMenu!=null) {

                    setMenuItemsVisible(true);
                }
            }
        }

        /**
         * Adds one placeholder per entry and does not notify the pager; handleIntent then calls
         * refreshPages, which does.
         */
        public void initPages() {

            if( symbolGroup == null ) {

                return;
            }

            for (int index=0;index<symbolGroup.getItems().size();index++) {

                fragments.add( createDetailFragment(index) );
            }
        }

        @Override
        public int getCount() {

            return fragments==null ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {

            // Marks every page as changed, so after notifyDataSetChanged the pager uses the
            // replaced fragments.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            if (symbolGroup==null) {

                return "未知商品";
            }

            return symbolGroup.getItems().get(position).getSymbolName();
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {

            if (symbolGroup==null) {

                return null;
            }

            if (fragments==null) {

                return null;
            }

            return fragments.get(position);
        }

        public String getCurrentSymbolName() {
            // Takes the name from the fragment on the top pager's current page, so it requires
            // pages to exist.
            return fragments.get(viewPager.getCurrentItem()).getSymbolName2();
        }
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public void onQuoteClick( byte serviceId, String symbolId, String symbolName ) {

        SymbolGroup group = AppSettings.getInstance2( this ).getOrderStore().getBrowseGroup();

        group.addFirst( new SymbolEntry( serviceId, symbolId, symbolName ) );
        AppSettings.getInstance2( this ).getOrderStore().saveBrowseGroup( group );

        Intent intent = new Intent( StockOverviewActivity.this, StockOverviewActivity.class );
        intent.putExtra("啟始進入點", 8);
        intent.putExtra("當前商品ServiceID", serviceId );
        intent.putExtra("當前商品SymbolID", symbolId);
        startActivity( intent );
    }

    @Override
    public QuoteTendencyFragment.TendencyConfig getStyleConfig() {

        QuoteTendencyFragment.TendencyConfig config = new QuoteTendencyFragment.TendencyConfig();

        config.smallSize = 16.0;
        config.largeSize = 12.0;

        return config;
    }
}
