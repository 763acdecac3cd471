/*
 * Hosts a SymbolCategoryPagerFragment and acts as both its host and its pager callback. Subclasses
 * supply only the category code and service type. Each state query from the pager is passed to a
 * CategoryPagerStateProvider found in onAttach, and each user event is forwarded to a
 * CategoryPagerListener, tagged with the viewFlag read from the arguments. Only the parent
 * fragment or the activity can fill these two references, and onDetach clears them. While they are
 * null, state queries fall back to false, null or zero, and events are dropped.
 */
package melreRen.fragment.Category;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteColumnSet;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.symbolcategory.SymbolCategoryPagerFragment;

public abstract class CategoryPagerFragment extends BaseQuoteLayoutFragment
        implements SymbolCategoryPagerFragment.HostCallback, SymbolCategoryPagerFragment.PagerCallback {

    /**
     * Created in initViews and attached in initToolbar, so initViews must run first or the replace
     * call receives null.
     */
    private SymbolCategoryPagerFragment pagerFragment;
    /**
     * Host that answers state queries; it is null before onAttach, after onDetach, or when neither
     * host implements the interface.
     */
    private CategoryPagerStateProvider stateProvider = null;
    private CategoryPagerListener listener = null;

    /**
     * Identifies which main-menu slot this page fills; it is sent with every host query and every
     * forwarded event.
     */
    protected int viewFlag;

    protected abstract String categoryCode();
    protected abstract byte categoryType();

    /**
     * Returns 0 when there is no arguments Bundle or no flag stored, so a fragment built without
     * newInstance still gets a usable flag.
     */
    protected int readViewFlag(){
        Bundle bundle = getArguments();
        if (bundle==null)
            return 0;
        return bundle.getInt("MainMenuViewFlag", 0);
    }

    @Override
    protected int getLayoutResId(){
        return LayoutRes.mbkui_layout_fragment_main_category_pager;
    }

    /************************************************
     * initViews
     ************************************************/
    @Override
    protected void initViews(LayoutInflater inflater, View view){
        pagerFragment = new SymbolCategoryPagerFragment();
    }

    @Override
    protected void initToolbar(FragmentManager fragmentManager, View view){
        // Uses the FragmentManager handed in by the base class and tags the child with its
        // toString value.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(IdResources.frameLayout, pagerFragment, pagerFragment.toString());
        ft.commit();
    }

    /************************************************
     * initListeners
     ************************************************/
    @Override
    protected void initListeners(View view){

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
    public boolean isHostMultiSelect() {
        // Multi-select is on only when a state provider exists and reports the page as selectable
        // for this viewFlag.
        return stateProvider!=null?stateProvider.isSelectable(viewFlag):false;
    }

    @Override
    public QuoteColumnSet getHostQuoteOptions() {
        // Returns null when there is no state provider, and the pager has to handle that case.
        return stateProvider!=null?stateProvider.getQuoteState(viewFlag):null;
    }

    @Override
    public byte getServiceType() {
        return categoryType();
    }

    @Override
    public String getPendingKeyword() {
        return "";
    }

    @Override
    public String getSelectedKeyword() {
        return "";
    }

    @Override
    public String getCategoryKeyword() {
        return categoryCode();
    }

    @Override
    public int getHostCount() {
        // The page count and the current index both come from the host; without one the pager sees
        // zero pages at index zero.
        return stateProvider!=null?stateProvider.getPageCount():0;
    }

    @Override
    public int getHostIndex() {
        return stateProvider!=null?stateProvider.getCurrentPage():0;
    }

    @Override
    public boolean isShowPageForOne() {
        return false;
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getCurrentQuoteMode(){
        return ModeQuoteFragment.E_QuoteMode.Metro;
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getGridQuoteMode(){
        return ModeQuoteFragment.E_QuoteMode.Metro;
    }

    @Override
    public boolean canNavigateHost() {
        return false;
    }

    @Override
    public boolean isPagingLocked(){
        // Reports the host canSwitchMode answer for this viewFlag, or false when no provider is
        // attached.
        return stateProvider!=null?stateProvider.canSwitchMode(viewFlag):false;
    }

    @Override
    public void onCategorySelected(byte typeCategory, String mode,
                                   String category, String triggerMode, String triggerCategory,
                                   ArrayList<SymbolObj> symbolList) {
        // Every forward below is skipped silently when no host listener is attached or after onDetach.
        if ( listener != null )
            listener.onSymbolsAdded(viewFlag, typeCategory, mode, category, triggerMode, triggerCategory, symbolList);
    }

    @Override
    public void onGridCategoryChanged(QuoteSymbol symbolObj, String quoteBS, String itemName, ArrayList<SymbolObj> symbols, boolean isAdd){
        // Passes isAdd through as the listener isSimpleMode argument.
        if ( listener != null )
            listener.onQuoteListRequested(viewFlag, symbolObj, quoteBS, itemName, symbols, isAdd);
    }

    @Override
    public void onCategoryChanged(String key, String value) {

    }

    @Override
    public void onCategoryRefresh(String category, String mode){

    }

    @Override
    public void onGroupListSelected(byte typeCategory, String mode,
                                    String category, String triggerMode, String triggerCategory,
                                    ArrayList<SymbolObj> symbolList, boolean isAdd) {
        if ( listener != null )
            listener.onSymbolsAddedWithFlag(viewFlag, typeCategory, mode, category, triggerMode, triggerCategory, symbolList, isAdd);
    }

    @Override
    public void onBsColumnClick(QuoteSymbol symbolObj,
                                String quoteBS,
                                String itemName, int columnId, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType quoteColumnBSType,
                                ArrayList<SymbolObj> symbols) {
        if ( listener != null )
            listener.refreshGridQuote(viewFlag, symbolObj, quoteBS, itemName, columnId, quoteColumnBSType, symbols);
    }

    @Override
    public void onQuoteAction(int index, byte category, String mode, String group, int columnId,
                              T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String key){
        // The index argument is dropped; the listener receives viewFlag in its place along with
        // the other values.
        if ( listener != null )
            listener.onQuoteDataChanged(viewFlag, category, mode, group, columnId, bsType, key);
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
     * Fragment Lifecycle
     ************************************************/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The flag is read here rather than in newInstance, so it comes back from the saved
        // arguments after recreation.
        viewFlag = readViewFlag();
        Fragment fragment = getParentFragment();

        if (fragment instanceof CategoryPagerStateProvider)
            stateProvider = (CategoryPagerStateProvider)fragment;

        if (fragment instanceof CategoryPagerListener)
            listener = (CategoryPagerListener)fragment;

        // The activity is checked after the parent fragment, so if both implement an interface,
        // the activity wins.
        if (activity instanceof CategoryPagerStateProvider)
            stateProvider = (CategoryPagerStateProvider)activity;

        if (activity instanceof CategoryPagerListener)
            listener = (CategoryPagerListener)activity;
    }

    // Releases the host callbacks.
    @Override
    public void onDetach() {
        super.onDetach();
        // After this, pager callbacks that arrive late become no-ops instead of reaching a host
        // that has been detached.
        stateProvider = null;
        listener = null;
    }

    /****************************************************
     * Listener
     ****************************************************/
    public interface CategoryPagerStateProvider{
        /**
         * Each query takes the view flag, so a single host can serve several category pages.
         */
        QuoteColumnSet getQuoteState(int mainMenuViewFlag);

        boolean isSelectable(int mainMenuViewFlag);
        boolean canSwitchMode(int mainMenuViewFlag);

        int getPageCount();
        int getCurrentPage();
    }

    /**
     * These are the events the host receives; every one carries the sender viewFlag first.
     */
    public interface CategoryPagerListener{
        void onQuoteDataChanged(int mainMenuViewFlag,
                                byte category, String mode, String group, int columnId,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String key);

        void onSymbolsAddedWithFlag(int mainMenuViewFlag,
                              byte typeCategory, String mode,
                              String category, String triggerMode, String triggerCategory,
                              ArrayList<SymbolObj> symbolList, boolean isAdd);

        void onSymbolsAdded(int mainMenuViewFlag,
                              byte typeCategory, String mode,
                              String category, String triggerMode, String triggerCategory,
                              ArrayList<SymbolObj> symbolList);

        /**
         * Receives the isAdd value from onGridCategoryChanged.
         */
        void onQuoteListRequested(int mainMenuViewFlag,
                                  QuoteSymbol symbolObj,
                                  String quoteBS, String itemName,
                                  ArrayList<SymbolObj> symbols,
                                  boolean isSimpleMode);

        void refreshGridQuote(int mainMenuViewFlag,
                              QuoteSymbol symbolObj,
                              String quoteBS, String itemName, int columnId,
                              T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType quoteColumnBSType,
                              ArrayList<SymbolObj> symbols);
    }
}
