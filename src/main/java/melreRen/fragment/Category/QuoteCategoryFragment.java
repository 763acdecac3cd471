/*
 * Hosts a SymbolCategoryFragment for a single fixed category and answers its CategoryHost queries
 * by asking a QuoteCategoryStateProvider with this page's viewFlag. The provider is taken from the
 * parent fragment or the activity in onAttach and cleared in onDetach. Grid and column events,
 * plus options-menu actions, go to a QuoteCategoryListener. The menu shows one icon for the
 * current quote mode. Choosing any mode icon asks the host to change mode, rebuilds the menu so it
 * reflects the new mode, and refreshes the child. Subclasses supply only the title, category code
 * and view type.
 */
package melreRen.fragment.Category;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.event.MenuIconTinter;
import app.event.base.ScaleAdapter;
import app.res.ColorRes;
import app.res.IdResources;
import app.res.LayoutRes;
import app.res.MenuRes;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.ModeQuoteFragment.E_QuoteMode;
import melreRen.fragment.quote.QuoteColumnSet;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.symbolcategory.SymbolCategoryFragment;

public abstract class QuoteCategoryFragment extends BaseQuoteLayoutFragment
        implements SymbolCategoryFragment.CategoryHost, SymbolCategoryFragment.SymbolCategoryListener {

    /**
     * Read from the arguments in onAttach and passed with every host call.
     */
    protected int viewFlag;

    private SymbolCategoryFragment pagerFragment;
    /**
     * Taken from the child in initListeners; the add-to-portfolio action returns false while it is
     * null.
     */
    private SymbolCategoryFragment.SymbolSource symbolProvider;
    private QuoteCategoryStateProvider stateProvider;
    private QuoteCategoryListener listener;

    protected abstract String categoryTitle();
    protected abstract String categoryCode();
    protected abstract byte viewType();

    /**
     * Returns 0 when there is no arguments Bundle or no stored flag.
     */
    protected int readViewFlag(){
        Bundle bundle = getArguments();
        if (bundle==null)
            return 0;
        return bundle.getInt("MainMenuViewFlag", 0);
    }

    @Override
    protected int getLayoutResId(){
        return LayoutRes.mbkui_layout_fragment_main_quote_category;
    }

    /************************************************
     * initViews
     ************************************************/
    @Override
    protected void initViews(LayoutInflater inflater, View view){
        // Without this call onCreateOptionsMenu and onPrepareOptionsMenu are never invoked for
        // this fragment.
        setHasOptionsMenu(true);

        pagerFragment = SymbolCategoryFragment.createDefault();
    }

    @Override
    protected void initToolbar(FragmentManager fragmentManager, View view){
        // Needs pagerFragment from initViews, so initViews must have run first.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(IdResources.frameLayout, pagerFragment, pagerFragment.toString());
        ft.commit();
    }

    /************************************************
     * initListeners
     ************************************************/
    @Override
    protected void initListeners(View view){
        // The child must already exist, which initViews guarantees when it runs first.
        symbolProvider = pagerFragment.getSymbolSource();
    }

    /************************************************
     * bindData
     ************************************************/
    @Override
    protected void bindData(View view, ScaleAdapter scaleAdapter){

    }

    /************************************************
     * Implements Method
     ************************************************/
    @Override
    public ModeQuoteFragment.E_QuoteMode getMode() {
        // Unlike the other state getters this one has no null check, so it fails if no host
        // provided state or after onDetach cleared it.
        return stateProvider.getCurrentQuoteMode(viewFlag);
    }

    @Override
    public boolean isCheckboxShown() {
        // The checkbox appears only when a provider exists and reports this viewFlag as
        // selectable.
        return stateProvider!=null?stateProvider.isSelectable(viewFlag):false;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean isEmptyAllowed() {
        return false;
    }

    @Override
    public boolean isPagingEnabled() {
        // Paging follows the host canSwitchMode answer, and is false with no provider.
        return stateProvider!=null?stateProvider.canSwitchMode(viewFlag):false;
    }

    @Override
    public String getPrefix(){
        return "";
    }

    @Override
    public String getKeyAt(int index) {
        // Every index maps to the same category code, so all pages show one category.
        return categoryCode();
    }

    @Override
    public byte getModeAt(int index) {
        // Every index returns the subclass view type, for example 0x10 for the index page.
        return viewType();
    }

    @Override
    public QuoteColumnSet getColumnConfig() {
        // Returns null when there is no provider, and the child has to handle that case.
        return stateProvider!=null?stateProvider.getQuoteState(viewFlag):null;
    }

    @Override
    public int getSelectedCount() {
        // The selected count comes from the host page count and the item count from its current
        // page; both are 0 with no provider.
        return stateProvider!=null?stateProvider.getPageCount():0;
    }

    @Override
    public int getItemCount() {
        return stateProvider!=null?stateProvider.getCurrentPage():0;
    }

    @Override
    public void onPageLoaded(int position) {

    }

    @Override
    public void onColumnAction(int index,
                               QuoteSymbol state, int columnId, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType,
                               ArrayList<SymbolObj> symbols){
        // The child's index is dropped. The listener receives categoryCode as its key and
        // categoryTitle as its mode argument.
        listener.refreshGridQuote(viewFlag, state, categoryCode(), categoryTitle(), columnId, bsType, symbols);
    }

    @Override
    public void onGridCategoryChanged(int index,
                               QuoteSymbol state,
                               ArrayList<SymbolObj> symbols, boolean isManuTrade){

        // The child's index becomes the offset, and categoryTitle names the list.
        listener.showQuoteList(viewFlag, categoryTitle(), index, state, symbols, isManuTrade);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);
        // All four mode items are hidden first, so at most one is visible once this method ends.
        menu.findItem(IdResources.menu_GridQuote).setVisible(false);
        menu.findItem(IdResources.menu_BuySellQuote).setVisible(false);
        menu.findItem(IdResources.menu_LastPriceQuote).setVisible(false);
        menu.findItem(IdResources.menu_MetroQuote).setVisible(false);

        int menuId = 0;
        // Reads getQuoteMode, not getCurrentQuoteMode as getMode does, so the two host answers can
        // differ.
        E_QuoteMode quoteMode = stateProvider.getQuoteMode(viewFlag);

        if (E_QuoteMode.BuySell == quoteMode){
            menuId = IdResources.menu_BuySellQuote;
        }else if(E_QuoteMode.LastPrice == quoteMode){
            menuId = IdResources.menu_LastPriceQuote;
        }else if (E_QuoteMode.Grid == quoteMode){
            menuId = IdResources.menu_GridQuote;
        }else if (E_QuoteMode.Metro == quoteMode ){
            menuId = IdResources.menu_MetroQuote;
        }

        // A mode that matches none of the four branches leaves every mode item hidden.
        if (menuId==0)
            return;

        menu.findItem(menuId).setVisible(true);
    }

    /*************************************************
     * Quote
     *************************************************/
    @Override
    protected void onQuoteUpdated(){

    }

    @Override
    protected void onQuoteRefresh(){

    }

    /************************************************
     * Implements Method
     ************************************************/
    @Override
    public void onQuoteReady(int position,boolean isNowOpen,
                             String quoteBigBS,String quoteSmallBS, ArrayList<SymbolObj> symbols){

    }

    @Override
    public void onOrderRequested(int i, byte b, String s, String s1, int i1, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType e_stockGridQuoteColumnBSType, String s2) {

    }

    /************************************************
     * Fragment Lifecycle
     ************************************************/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        viewFlag = readViewFlag();
        Fragment fragment = getParentFragment();

        // The activity is checked after the parent fragment, so it overrides a parent that
        // implements the same interface.
        if (fragment instanceof QuoteCategoryStateProvider)
            stateProvider = (QuoteCategoryStateProvider)fragment;

        if (fragment instanceof QuoteCategoryListener)
            listener = (QuoteCategoryListener)fragment;

        if (activity instanceof QuoteCategoryStateProvider)
            stateProvider = (QuoteCategoryStateProvider)activity;

        if (activity instanceof QuoteCategoryListener)
            listener = (QuoteCategoryListener)activity;
    }

    // Releases the host callbacks.
    @Override
    public void onDetach() {
        super.onDetach();
        // After this, getMode and the menu code that reads stateProvider without a check will not
        // find a host.
        stateProvider = null;
        listener = null;
    }

    /************************************************
     * Options Menu
     ************************************************/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Menu items are inflated here and then hidden or shown in onPrepareOptionsMenu.
        inflater.inflate(MenuRes.mbkui_menu_fragment_quote_category, menu);
        Context context = getContext();

        // Tinting is skipped when no context is available; the menu is still inflated.
        if ( context != null )
            MenuIconTinter.tintMenuIcons(menu, ContextCompat.getColor(context, ColorRes.mbkui_color_action_bar_icon_tint));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if (IdResources.menu_AddPortfolio == item.getItemId()){
            // Returns false, leaving the event unhandled, when there is no symbol source or it has
            // no symbols yet.
            if (symbolProvider == null)
                return false;

            ArrayList<SymbolObj> symbols = symbolProvider.getCategorySymbols();

            if (symbols==null)
                return false;

            listener.addToPortfolio(viewFlag, categoryTitle(), symbols);

            return true;
        }

        // Any of the four mode items leads to the same action. The clicked item is not passed on,
        // so the host alone decides the next mode.
        if (IdResources.menu_GridQuote == item.getItemId() ||
                IdResources.menu_MetroQuote == item.getItemId() ||
                IdResources.menu_BuySellQuote == item.getItemId() ||
                IdResources.menu_LastPriceQuote == item.getItemId()){
            // The mode must change before invalidateOptionsMenu, so that onPrepareOptionsMenu
            // reads the new mode and shows its icon. The child is then refreshed to redraw in that
            // mode.
            listener.changeQuoteMode(viewFlag);
            getActivity().invalidateOptionsMenu();
            pagerFragment.refreshAll();

            return true;
        }

        // Items not handled above go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /****************************************************
     * Listener
     ****************************************************/
    public interface QuoteCategoryStateProvider{
        QuoteColumnSet getQuoteState(int mainMenuViewFlag);

        boolean isSelectable(int mainMenuViewFlag);
        boolean canSwitchMode(int mainMenuViewFlag);
        /**
         * Used by the menu to pick the visible icon. getCurrentQuoteMode serves the child through
         * getMode.
         */
        ModeQuoteFragment.E_QuoteMode getQuoteMode(int mainMenuViewFlag);
        ModeQuoteFragment.E_QuoteMode getCurrentQuoteMode(int mainMenuViewFlag);

        int getPageCount();
        int getCurrentPage();
    }

    public interface QuoteCategoryListener{
        /**
         * offset receives the child's grid index, and category receives the page title.
         */
        void showQuoteList(int mainMenuViewFlag,
                           String category,
                           int offset,
                           QuoteSymbol selectedSymbol,
                           ArrayList<SymbolObj> symbolList,
                           boolean showManuTrade);

        void refreshGridQuote(int mainMenuViewFlag,
                              QuoteSymbol state, String key, String mode, int columnId,
                              T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType,
                              ArrayList<SymbolObj> symbols);

        void addToPortfolio(int mainMenuViewFlag,
                            String category,
                            ArrayList<SymbolObj> symbols);

        /**
         * Carries only the view flag, so the host works out which mode comes next.
         */
        void changeQuoteMode(int mainMenuViewFlag);
    }
}
