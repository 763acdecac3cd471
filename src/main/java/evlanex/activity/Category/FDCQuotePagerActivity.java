/*
 * Shows a paged quote list for a symbol list handed over in the launching intent, hosting a
 * SymbolCategoryPagerFragment and acting as its listener and mode host. initViews calls
 * loadFromExtras, which reads the title, entry point, keyword and list, and creates the fragment
 * and its quote provider only when a list is present. onGroupLoaded turns each record of a loaded
 * group into a QuoteSymbol and pushes the batch to that provider. The Grid and Metro menu items
 * switch the quote mode in AppSettings and post message 6005, which handleUiMessage turns into a
 * full fragment refresh. Quote and order taps store the current category list in the shared order
 * store before opening StockOverviewActivity.
 */
package evlanex.activity.Category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.log.RdLog;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;

import httpRequester.FDC.item.detail.Group;
import httpRequester.FDC.item.detail.Record;

import java.util.ArrayList;

import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteColumnSet;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.symbolcategory2.SymbolCategoryPagerFragment;

import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import app.order.check.OrderChecker;
import app.order.check.QuoteColumnManager;

import evlanex.activity.BaseActivity;
import evlanex.activity.PortfolioAdd.PortfolioAddActivity;
import evlanex.activity.StockOverview.StockOverviewActivity;

public class FDCQuotePagerActivity extends BaseActivity implements SymbolCategoryPagerFragment.CategoryListener, SymbolCategoryPagerFragment.ModeHost{


    /**
     * Read from extras, defaulting to an empty string. It is returned as the category id by
     * getSymbolCategoryId and used as the title while no group has loaded.
     */
    private String entryKeyword;
    /**
     * Stays 0 when there are no extras. It becomes 1 when extras exist without this key. Only the
     * value 1 lets applyEntryTitle change the title.
     */
    public int entryPoint = 0;
    /**
     * Kept by onPrepareOptionsMenu so onOptionsItemSelected can pass it back to the fragment after
     * a mode switch.
     */
    Menu menu;

    /**
     * Comes from the fragment created in loadFromExtras and stays null when no list extra was
     * supplied.
     */
    private SymbolCategoryPagerFragment.QuoteProvider symbolSource;
    private SymbolCategoryPagerFragment quoteFragment;
    private ArrayList<SymbolObj> symbolList = null;
    /**
     * Null until onGroupLoaded runs; onDataReady uses that null to decide whether the keyword may
     * still set the title.
     */
    private ArrayList<QuoteSymbol> quoteItems = null;

    /**
     * Without extras this returns before setting the title or creating the fragment.
     */
    private void loadFromExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return;

        String title = extras.getString("標題名稱");
        if (title == null)
            title = getString(R.string.mbroker_app_name);
        setTitleText(title);

        entryPoint = extras.getInt("啟始進入點", 1);
        entryKeyword = extras.getString("進入點關鍵字", "");
        symbolList = (ArrayList<SymbolObj>) extras.getSerializable("進入點清單");
        // The fragment goes into frameLayout, tagged with its own toString, only when a list was
        // passed.
        if (symbolList != null) {
            quoteFragment = new SymbolCategoryPagerFragment();
            symbolSource = quoteFragment.getQuoteProvider();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayout, quoteFragment, quoteFragment.toString());
            transaction.commit();
        }
    }

    /**
     * Page titles replace the activity title only for entry point 1.
     */
    private void applyEntryTitle(String title) {
        if (entryPoint == 1)
            setTitleText(title);
    }

    @Override
    public void onSetup() {

    }

    @Override
    protected void onDataReady() {
        // Once onGroupLoaded has run, even with a null group, the keyword no longer overrides the
        // title.
        if (quoteItems == null)
            applyEntryTitle(entryKeyword);
        super.onDataReady();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mbkapp_layout_activity_category_quote;
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadFromExtras();
    }

    @Override
    protected void addFragments(FragmentManager fragmentManager) {

    }

    @Override
    protected void setScaleAdapter(ScaleAdapter symbolCategoryAdapter) {
        super.setScaleAdapter(symbolCategoryAdapter);
    }

    @Override
    protected boolean handleUiMessage(Message message) {
        // 6005 is the refresh signal posted after a mode switch; all other messages return false
        // so the base class can handle them.
        if (message.what != 6005)
            return false;
        quoteFragment.refreshAll();
        return true;
    }

    @Override
    protected void clearMessages() {
        // Drops a refresh that is still queued.
        messageHandler.removeMessages(6005);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // 依目前報價模式切換 Grid / Metro 選單項目
        this.menu = menu;

        // The item shown is the mode to switch to: in Grid mode only the Metro item is visible,
        // and in any other mode only the Grid item is.
        ModeQuoteFragment.E_QuoteMode sm = AppSettings.getInstance2(this).getQuoteMode();
        if (ModeQuoteFragment.E_QuoteMode.Grid == sm) {
            menu.findItem(R.id.menu_GridQuote).setVisible(false);
            menu.findItem(R.id.menu_MetroQuote).setVisible(true);
        } else {
            menu.findItem(R.id.menu_GridQuote).setVisible(true);
            menu.findItem(R.id.menu_MetroQuote).setVisible(false);
        }
        return true;
    }

    @Override
    protected void onFragmentsAdded() {

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mbkapp_menu_activity_category_quote, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The provider's symbols are saved under its current symbol id before PortfolioAddActivity
        // opens with entry point 1. A null list returns false and opens nothing.
        if (id == R.id.menu_AddPortfolio) {
            ArrayList<SymbolObj> l = symbolSource.getSymbols();
            if (l == null)
                return false;

            AppSettings.getInstance2(this).getOrderStore().setSymbolList(symbolSource.getCurrentSymbolId(), l);

            Intent intent = new Intent(this, PortfolioAddActivity.class);
            intent.putExtra("啟始進入點", 1);
            startActivity(intent);
            return true;
        }

        if (id == R.id.menu_GridQuote || id == R.id.menu_MetroQuote) {
            // After cycling the stored mode, the refresh goes through the handler as message 6005,
            // and the saved menu is handed to the fragment so it can update its items.
            AppSettings.getInstance2(this).cycleQuoteMode();
            messageHandler.sendEmptyMessage(6005);
            quoteFragment.onPrepareOptionsMenu(this.menu);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onQuoteRequested(
            QuoteSymbol quoteSymbol,
            String keyword,
            String categoryId,
            ArrayList<SymbolObj> list,
            boolean shouldSwipe
    ) {
        // The order store is cast to InventoryChecker and receives the category's list under
        // categoryId. StockOverviewActivity is then opened with entry point 2, the symbol's type
        // and id, and tab 31 when shouldSwipe is true.
        InventoryChecker inventoryChecker = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();
        inventoryChecker.setSymbolList(categoryId, list);
        Intent intent = new Intent(this, StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 2);
        intent.putExtra("當前商品ServiceID", quoteSymbol.type);
        intent.putExtra("當前商品SymbolID", quoteSymbol.symbolId);
        if (shouldSwipe)
            intent.putExtra("移動到指定頁籤", 31);
        startActivity(intent);
    }

    @Override
    public void onGroupLoaded(Group group) {
        // The list is replaced before the null check, so a null group still leaves an empty,
        // non-null list without updating the provider.
        quoteItems = new ArrayList<QuoteSymbol>();
        if (group == null)
            return;

        for (int i = 0; i < group.records.size(); i++ ) {
            Record record = group.records.get(i);
            // Records whose content lacks "TWN" are only logged; they are still added below.
            if (!record.content.contains("TWN")) {
                RdLog.debug("RDLog", "different v3: "+record.content);
            }
            // Every record gets the same first argument, 0x10, followed by its name and type.
            quoteItems.add(new QuoteSymbol((byte)0x10, record.name, record.type));
        }
        // The group title and the full new list replace what the provider held.
        symbolSource.updateQuotes(group.title, quoteItems);

    }

    @Override
    public int getSortColumn() {
        return 0;
    }

    @Override
    public int getSortOrder() {
        return 1;
    }

    @Override
    public void onGroupFailed() {

    }

    @Override
    public void onOrderRequested(QuoteSymbol quoteSymbol, String keyword, String categoryId, ArrayList<SymbolObj> list, boolean shouldSwipe, int columnIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        // Same as onQuoteRequested; columnIndex and bsType are not used here.
        InventoryChecker inventoryChecker = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();
        inventoryChecker.setSymbolList(categoryId, list);
        Intent intent = new Intent(this, StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 2);
        intent.putExtra("當前商品ServiceID", quoteSymbol.type);
        intent.putExtra("當前商品SymbolID", quoteSymbol.symbolId);
        if (shouldSwipe)
            intent.putExtra("移動到指定頁籤", 31);
        startActivity(intent);
    }

    @Override
    public void onPageSelected(String keyword, String categoryId) {
        applyEntryTitle(keyword);
        // Invalidating reruns onPrepareOptionsMenu so the Grid and Metro items match the current
        // mode.
        invalidateOptionsMenu();
    }

    @Override
    public boolean isLastPriceEnabled() {
        return false;
    }

    @Override
    public void onColumnSortRequested(QuoteSymbol quoteSymbol, int columnIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        // Builds an OrderChecker from the base class's tradeController and orderService, then
        // calls placeOrder with the symbol's type, id and name plus the tapped column and bs type.
        OrderChecker orderChecker = new OrderChecker(this, tradeController, orderService);
        orderChecker.placeOrder(
                quoteSymbol.type,
                quoteSymbol.symbolId,
                quoteSymbol.symbolName,
                columnIndex,
                bsType
        );
    }

    @Override
    public boolean isBuySellEnabled() {
        return true;
    }

    @Override
    public boolean isMetroEnabled() {
        return true;
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
        return AppSettings.getInstance2(this).getQuoteMode();
    }

    @Override
    public QuoteColumnSet getColumnSettings() {
        return QuoteColumnManager.getInstance(this).getStandardColumns();
    }

    @Override
    public String getSymbolCategoryId() {
        return entryKeyword;
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getInitialQuoteMode() {
        // No initial mode is supplied; the current mode comes from getQuoteMode.
        return null;
    }

    @Override
    public ArrayList<SymbolObj> getSymbols() {
        // The list from the intent, which may be null.
        return this.symbolList;
    }
}
