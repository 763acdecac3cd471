/*
 * Loads a region list into a SymbolCategoryMenuFragment child and passes the user's region choice
 * to a host FdcRegionListener. onItemListLoaded turns the received key/value entries into
 * SymbolObj items, reorders them with eight known region keys first, stores them, and pushes them
 * through the child's SymbolsCallback. The child can also read the stored list back through
 * provideSymbols. onQuoteRefresh clears that list, and onQuoteUpdated requests a reload while the
 * list is empty.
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
import app.log.RdLog;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.dataobj.SymbolObj;

import httpRequester.FDC.item.detail.ItemList;
import httpRequester.FDC.item.detail.KeyValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.symbolcategory2.SymbolCategoryMenuFragment;

public class FdcRegionFragment extends BaseQuoteLayoutFragment
        implements SymbolCategoryMenuFragment.SymbolsProvider, SymbolCategoryMenuFragment.SymbolClickListener{

    /**
     * Created in initViews; initListeners then attaches it and takes its callback.
     */
    private SymbolCategoryMenuFragment contentFragment;
    /**
     * Callback taken from the child; results are pushed through it after a load succeeds or fails.
     */
    private SymbolCategoryMenuFragment.SymbolsCallback selectionListener;
    private FdcRegionListener listener;

    private int viewFlag;
    /**
     * Null until the first load succeeds and again after onQuoteRefresh; provideSymbols returns it
     * unchanged.
     */
    private ArrayList<SymbolObj> symbols = null;

    private String logTag = "RDLOG";

    /**
     * Returns 0 when there is no arguments Bundle or no stored flag.
     */
    private int readViewFlag(){
        Bundle bundle = getArguments();

        if (bundle==null)
            return 0;

        return bundle.getInt("MainMenuViewFlag", 0);
    }

    public static FdcRegionFragment newInstance(int viewFlag){
        FdcRegionFragment fragment = new FdcRegionFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("MainMenuViewFlag", viewFlag);

        fragment.setArguments(bundle);

        return fragment;
    }

    /*********************************************
     * Quote
     *********************************************/
    @Override
    protected void onQuoteUpdated(){
        // A reload is requested only while nothing has loaded, so a list already loaded is kept.
        if (symbols==null)
            quoteListener.refreshEtf();
    }

    @Override
    protected void onQuoteRefresh(){
        // Clearing the list here makes the next onQuoteUpdated fetch it again.
        symbols = null;
    }

    @Override
    public void onQuoteDataReady() {

    }

    /*********************************************
     * Layout, Views, Bind
     *********************************************/
    @Override
    protected int getLayoutResId(){
        return LayoutRes.mbkui_layout_fragment_fdc_region;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view){
        contentFragment = new SymbolCategoryMenuFragment();
    }

    @Override
    protected void initToolbar(FragmentManager fragmentManager, View view){

    }

    @Override
    protected void initListeners(View view){
        // Unlike the other category pages, this one attaches its child through the child fragment
        // manager and does so in initListeners.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Reads the callback before the commit, so it is available to onItemListLoaded no matter
        // when the transaction runs.
        selectionListener = contentFragment.getSymbolsCallback();
        ft.replace(IdResources.frameLayout, contentFragment, contentFragment.toString());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    @Override
    protected void bindData(View view, ScaleAdapter scaleAdapter){

    }

    /*********************************************
     * FDCService
     *********************************************/
    @Override
    public void onItemListFailed() {
        // On failure the child receives null, which lets it tell a failure apart from a list that
        // has not arrived.
        if ( selectionListener != null )
            selectionListener.onSymbolsReceived(null);
    }

    @Override
    public void onItemListLoaded(ItemList item) {
        // If entries is null, symbols keeps its previous value, which may be null, and that value
        // is still delivered below.
        if (item.entries!=null) {
            symbols = new ArrayList<>();

            LinkedHashMap<String, SymbolObj> map = new LinkedHashMap<>();
            String symbol = "";
            SymbolObj symbolObj;

            for (KeyValue key : item.entries) {
                symbolObj = new SymbolObj(key.key, key.value, (byte) 16);

                // Entries are keyed by their key. A duplicate key keeps the position of its first
                // occurrence and takes the value of its last one.
                map.put(key.key, symbolObj);
            }

            // Known regions first in a fixed order, the rest follow in their received order.
            for (int i = 0,j = (8 < map.size() ? map.size() : 8) ; i<j; i++) {

                switch (i) {
                    case 0:
                        symbol = "TWN";
                        break;

                    case 1:
                        symbol = "CHN";
                        break;

                    case 2:
                        symbol = "HKG";
                        break;

                    case 3:
                        symbol = "JPN";
                        break;

                    case 4:
                        symbol = "000";
                        break;

                    case 5:
                        symbol = "A11";
                        break;

                    case 6:
                        symbol = "IND";
                        break;

                    case 7:
                        symbol = "USA";
                        break;

                    default:
                        break;
                }

                symbolObj = map.get(symbol);

                // A known key missing from the list is skipped; a found one is moved from the map
                // to the result, so it is not added twice.
                if ( symbolObj != null ) {
                    symbols.add(symbolObj);
                    map.remove(symbol);
                }
            }

            // Appends the remaining keys in the order they were received, removing each through
            // the iterator, which leaves the map empty.
            if ( map.size() != 0 ) {
                Iterator<String> iterator = map.keySet().iterator();
                while ( iterator.hasNext() ) {
                    symbol = iterator.next();

                    symbolObj = map.get(symbol);

                    if ( symbolObj != null  )
                        symbols.add(symbolObj);

                    map.put(symbol, null);
                    iterator.remove();
                }
            }
        }
        // Delivers the result whether or not entries were present.
        if ( selectionListener != null )
            selectionListener.onSymbolsReceived(symbols);
    }

    /**********************************************
     * Implement
     **********************************************/
    @Override
    public void onSymbolSelected(SymbolCategoryMenuFragment fragment,
                                 SymbolObj selectedSymbol,
                                 ArrayList<SymbolObj> symbolList){
        // selectedSymbol is dereferenced here, so the child must never pass null.
        RdLog.debug(logTag, selectedSymbol.getSymbolId() + " : " + selectedSymbol.getSymbolName());
        if (listener!=null)
            listener.onSymbolSelected(viewFlag, selectedSymbol, symbolList);
    }

    /************************************************
     * Fragment Lifecycle
     ************************************************/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The flag is read before the host is looked up, and the activity is checked last, so it
        // overrides a parent that also implements the listener.
        viewFlag = readViewFlag();
        Fragment fragment = getParentFragment();

        if (fragment instanceof FdcRegionListener)
            listener = (FdcRegionListener)fragment;

        if (activity instanceof FdcRegionListener)
            listener = (FdcRegionListener)activity;
    }

    // Releases the host callback.
    @Override
    public void onDetach() {
        super.onDetach();
        // A selection made after detach is still logged but is not forwarded.
        listener = null;
    }

    @Override
    public ArrayList<SymbolObj> provideSymbols(SymbolCategoryMenuFragment fragment){
        // Returns the stored list, which may be null before the first successful load or after a
        // refresh.
        return symbols;
    }

    /*******************************************
     * listener
     *******************************************/
    public interface FdcRegionListener{
        /**
         * viewFlag tells the host which main-menu slot sent the selection.
         */
        void onSymbolSelected(int viewFlag,
                              SymbolObj selectedSymbol,
                              ArrayList<SymbolObj> symbolList);
    }

}
