/*
 * Shows one stock category's quotes by hosting a single SymbolCategoryPagerFragment and answering
 * its HostCallback and PagerCallback queries from category fields read out of the launching
 * intent. The fragment is created in initViews, so bindFragments and setupListeners depend on
 * initViews having run first. quoteInfo stays null until setupListeners runs, and
 * onPrepareOptionsMenu returns false while it is null. Menu items either store the current symbol
 * list and open the portfolio-add screen, or cycle the quote display mode and post message 6005,
 * which onHandleMessage turns into a full fragment refresh. Taps inside the fragment lead to order
 * checks, a stock overview screen, an option screen or a new instance of this same activity for
 * the chosen category.
 */
package evlanex.activity.Category;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.quote.QuoteColumnSet;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.fragment.symbolcategory.SymbolCategoryPagerFragment;

import app.event.base.ScaleAdapter;
import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import app.order.check.OrderChecker;
import app.order.check.QuoteColumnManager;

import evlanex.activity.BaseActivity;
import evlanex.activity.PortfolioAdd.PortfolioAddActivity;
import evlanex.activity.StockOverview.StockOverviewActivity;

public class QuotePagerActivity extends BaseActivity implements SymbolCategoryPagerFragment.HostCallback , SymbolCategoryPagerFragment.PagerCallback {
    /**
     * The single pager fragment hosted here: created in initViews, attached in bindFragments, and
     * fully refreshed whenever message 6005 is handled.
     */
    private SymbolCategoryPagerFragment quoteFragment;
    /**
     * Symbol source fetched from the fragment in setupListeners; the menu handlers read the symbol
     * list, keyword and group-list state from it, and it is null before that call.
     */
    private SymbolCategoryPagerFragment.SymbolSource quoteInfo;

    // 根分類盤別
    private byte marketType = 0;
    // 根分類代號
    private String rootCategoryCode;
    // 根分類名稱
    private String rootCategoryName;
    // 分類代號
    private String categoryCode;
    // 分類名稱
    private String categoryName;
    // Options Menu
    Menu optionsMenu = null;

    /**
     * True only when rootCategoryCode equals one of the fixed warrant codes below; each comparison
     * puts the constant first, so a null root code yields false. getHostQuoteOptions uses the
     * result to pick a column set.
     */
    private boolean isWarrantCategory() {
        if ("10_W5".equals(rootCategoryCode) ||
                "Systex_Warrant_Category".equals(rootCategoryCode) ||
                "Systex_Warrant_Rank_Hot".equals(rootCategoryCode) ||
                "Systex_Warrant_Rank_Strength".equals(rootCategoryCode) ||
                "Systex_Warrant_Rank_Weak".equals(rootCategoryCode) ||
                "Systex_Warrant_Rank_Volumn".equals(rootCategoryCode) ||
                "Systex_Warrant_Rank_MarketOpen".equals(rootCategoryCode) ||
                "Systex_Warrant_Rank_Fluctuation".equals(rootCategoryCode) ||
                "Systex_Warrant_Rank_NewPrice".equals(rootCategoryCode)) {
            return true;
        }

        return false;
    }

    ;

    @Override
    public boolean isAutoSelect() {
        return false;
    }

    ;

    @Override
    public ModeQuoteFragment.E_QuoteMode getCurrentQuoteMode() {
        // Read from app settings on every call, so after cycleQuoteMode in onOptionsItemSelected
        // the next query already sees the new mode without any local copy.
        return AppSettings.getInstance2(this).getQuoteMode();
    }

    ;
    @Override
    public byte getServiceType() {
        // Market type from the intent extras, or 0 when that extra was absent.
        return marketType;
    }

    ;

    @Override
    public boolean isRealtimeEnabled() {
        return false;
    }

    ;

    @Override
    public String getSelectedKeyword() {
        // The selected keyword is the child category code, while getCategoryKeyword hands out the
        // root code and getPendingKeyword the category name.
        return categoryCode;
    }

    ;

    public void onQuoteRefresh() {
    }

    ;

    @Override
    public void onCategoryRefresh(String categoryCode, String rootCategoryName) {
        // Invalidating makes the system call onPrepareOptionsMenu again, which re-checks the
        // group-list state and which mode button to show.
        invalidateOptionsMenu();
    }

    ;

    @Override
    public void onCategoryChanged(String categoryCode, String rootCategoryName) {
        invalidateOptionsMenu();
    }

    ;

    @Override
    public ModeQuoteFragment.E_QuoteMode getGridQuoteMode() {
        return null;
    }

    ;

    @Override
    public boolean isPagingLocked() {
        return true;
    }

    ;

    @Override
    public void onBsColumnClick(QuoteSymbol symbol, String rootCategoryCode, String rootCategoryName, int chartVisible, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType column, ArrayList<SymbolObj> symbols) {
        // A new OrderChecker is built for each tap from the inherited tradeController and
        // orderService; the order uses the tapped symbol's type, id and name plus the chart flag
        // and column type.
        OrderChecker orderChecker = new OrderChecker(this, tradeController, orderService);
        orderChecker.placeOrder(symbol.type, symbol.symbolId, symbol.symbolName, chartVisible, column);
    }

    ;

    @Override
    public boolean canNavigateHost() {
        return false;
    }

    ;


    @Override
    protected int getLayoutId() {
        return com.evlanex.securities.mBroker.R.layout.mbkapp_layout_activity_category_quote;
    }

    ;

    @Override
    protected void initViews() {
        super.initViews();
        quoteFragment = new SymbolCategoryPagerFragment();
        // Every extra falls back to a default when missing, so a launch without these extras shows
        // the default root category and subcategory given here.
        marketType = getIntent().getExtras().getByte("類股根分類盤別", (byte) 0);
        rootCategoryCode = getIntent().getExtras().getString("類股根分類代碼", "Systex_TopRank");
        rootCategoryName = getIntent().getExtras().getString("類股根分類名稱", "熱門排行");
        categoryCode = getIntent().getExtras().getString("類股分類代碼", "Systex_TopRank_Hot");
        categoryName = getIntent().getExtras().getString("類股分類名稱", "熱門商品類");
        // The title shows the root category name, not the subcategory name.
        setTitleText(rootCategoryName);
    }

    @Override
    protected void bindFragments(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment's toString() serves as the transaction tag.
        transaction.replace(com.evlanex.securities.mBroker.R.id.frameLayout, quoteFragment, quoteFragment.toString());
        transaction.commit();
    }

    @Override
    protected void setupListeners() {
        // The source is fetched once here and reused by the menu handlers, so this needs
        // quoteFragment to exist already.
        quoteInfo = quoteFragment.getSymbolSource();
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        // Only 6005 is handled, by redrawing the whole fragment; any other code returns false to
        // mark it unhandled.
        switch (msg.what) {
            case 6005:
                quoteFragment.refreshAll();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onStopExtra() {
        // Removes any queued 6005 so a pending refresh is not run against the fragment after the
        // activity stops.
        messageHandler.removeMessages(6005);
    }

    @Override
    protected void registerNavigationView(ScaleAdapter navigationView) {
        super.registerNavigationView(navigationView);
    }

    @Override
    public QuoteColumnSet getHostQuoteOptions() {
        // Warrant roots get the full column set; every other root gets only the visible columns.
        if (this.isWarrantCategory()) {
            return QuoteColumnManager.getInstance(this).getFullColumns();
        } else {
            return QuoteColumnManager.getInstance(this).getVisibleColumns();
        }
    }

    @Override
    public boolean isHostMultiSelect() {
        return true;
    }

    @Override
    public boolean isShowPageForOne() {
        return false;
    }

    @Override
    public int getHostIndex() {
        return 0;
    }

    @Override
    public String getCategoryKeyword() {
        return this.rootCategoryCode;
    }

    @Override
    public String getPendingKeyword() {
        return this.categoryName;
    }

    @Override
    public int getHostCount() {
        // One host page, matching the host index of 0 reported above.
        return 1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so a later mode switch in onOptionsItemSelected can pass this same menu to the
        // fragment.
        optionsMenu = menu;
        getMenuInflater().inflate(com.evlanex.securities.mBroker.R.menu.mbkapp_menu_activity_category_quote, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (com.evlanex.securities.mBroker.R.id.menu_AddPortfolio == item.getItemId()) {
            // With no list yet the method returns false, leaving the item unhandled and opening
            // nothing.
            ArrayList<SymbolObj> symbols = quoteInfo.getSymbols();
            if (symbols == null) return false;

            // The list is parked in the shared order store under the source's keyword before the
            // portfolio screen starts, since the intent itself carries only the entry-point value
            // 1.
            AppSettings.getInstance2(this).getOrderStore().setSymbolList(quoteInfo.getKeyword(), symbols);
            Intent intent = new Intent(this, PortfolioAddActivity.class);
            intent.putExtra("啟始進入點",1);
            startActivity(intent);
            return true;
        } else if (com.evlanex.securities.mBroker.R.id.menu_GridQuote == item.getItemId() ||
                com.evlanex.securities.mBroker.R.id.menu_MetroQuote == item.getItemId()) {
            // Both mode items do the same work: advance the mode in settings, queue a full refresh
            // through 6005, and let the fragment update the stored menu.
            AppSettings.getInstance2(this).cycleQuoteMode();
            messageHandler.sendEmptyMessage(6005);
            quoteFragment.onPrepareOptionsMenu(optionsMenu);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false before setupListeners has run, or for a group list, keeps the menu from
        // being shown.
        if (quoteInfo == null) return false;
        if (quoteInfo.isGroupList()) return false;

        // Only the button for switching away is visible: in grid mode the metro item shows, in any
        // other mode the grid item shows.
        if (ModeQuoteFragment.E_QuoteMode.Grid == AppSettings.getInstance2(this).getQuoteMode()) {
            menu.findItem(com.evlanex.securities.mBroker.R.id.menu_GridQuote).setVisible(false);
            menu.findItem(com.evlanex.securities.mBroker.R.id.menu_MetroQuote).setVisible(true);
        } else {
            menu.findItem(com.evlanex.securities.mBroker.R.id.menu_GridQuote).setVisible(true);
            menu.findItem(com.evlanex.securities.mBroker.R.id.menu_MetroQuote).setVisible(false);
        }
        return true;
    }

    @Override
    public void onQuoteAction(int action, byte marketType, String rootCategoryCode, String rootCategoryName, int linePos, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType column, String a) {
        // As in onBsColumnClick, a fresh OrderChecker per action; this one opens the default board
        // order for the given market, category, line position and column.
        OrderChecker orderChecker = new OrderChecker(this, tradeController, orderService);
        orderChecker.openBoardOrderDefault(marketType, rootCategoryCode, rootCategoryName, linePos, column, a);
    }

    @Override
    public void onGridCategoryChanged(QuoteSymbol symbol, String rootCategoryCode, String rootCategoryName, ArrayList<SymbolObj> symbols, boolean showPage) {
        // The cast requires the store held by settings to be an InventoryChecker; the list is
        // saved under the root category name for the overview screen to read.
        InventoryChecker inventoryChecker = (InventoryChecker)AppSettings.getInstance2(this).getOrderStore();
        inventoryChecker.setSymbolList(rootCategoryName,symbols);

        Intent intent = new Intent(this, StockOverviewActivity.class);
        // Entry point 2 plus the tapped symbol's service and symbol ids; the page extra 31 is
        // added only when showPage is true.
        intent.putExtra("啟始進入點",2);
        intent.putExtra("當前商品ServiceID", symbol.type);
        intent.putExtra("當前商品SymbolID",symbol.symbolId);
        if(showPage){
            intent.putExtra("移動到指定頁籤",31);
        }
        startActivity(intent);
    }

    @Override
    public void onGroupListSelected(byte marketType, String rootCategoryCode, String rootCategoryName, String categoryCode, String categoryName, ArrayList<SymbolObj> symbols, boolean showPage) {
        Intent intent;
        // Starts another instance of this activity with the same five extras initViews reads, so
        // the chosen group becomes the new root and subcategory.
        intent = new Intent(this, QuotePagerActivity.class);
        intent.putExtra("類股根分類盤別", marketType);
        intent.putExtra("類股根分類代碼", rootCategoryCode);
        intent.putExtra("類股根分類名稱", rootCategoryName);
        intent.putExtra("類股分類代碼", categoryCode);
        intent.putExtra("類股分類名稱", categoryName);
        startActivity(intent);
    }

    @Override
    public void onCategorySelected(byte marketType, String rootCategoryCode, String rootCategoryName, String categoryCode, String categoryName, ArrayList<SymbolObj> symbols) {
        // Codes starting with 6D go to OptionActivity with only the category-level extras; all
        // others reopen this activity as in onGroupListSelected. The prefix check needs a code of
        // at least two characters.
        if(categoryCode.substring(0, 2).equals("6D")){  // 當前點擊商品為選擇權
            Intent intent = new Intent(this, OptionActivity.class);
            intent.putExtra("類股分類盤別", marketType);
            intent.putExtra("類股分類代碼", categoryCode);
            intent.putExtra("類股分類名稱", categoryName);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, QuotePagerActivity.class);
            intent.putExtra("類股根分類盤別", marketType);
            intent.putExtra("類股根分類代碼", rootCategoryCode);
            intent.putExtra("類股根分類名稱", rootCategoryName);
            intent.putExtra("類股分類代碼", categoryCode);
            intent.putExtra("類股分類名稱", categoryName);
            startActivity(intent);
        }
    }

}
