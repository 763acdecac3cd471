/*
 * Shows one page of a quote category inside a child ModeQuoteFragment, for the page number passed
 * to newInstance. On a quote update the page asks its host for the category key and to load that
 * category. The list comes back through the SymbolListProvider from getSymbolListProvider, is kept
 * in loadedQuoteList, and is queued as message 6005 on RefreshHandler, whose handling swaps in a
 * new ModeQuoteFragment and hides the progress bar. As that fragment's data source and listener,
 * the page answers with host settings and the current list, quoteList ahead of loadedQuoteList. It
 * passes row and order actions to its QuoteActionListener with the list copied to SymbolObj items.
 */
package melreRen.fragment.symbolcategory2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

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

public class SymbolCategoryPageFragment extends BaseQuoteLayoutFragment
        implements ModeQuoteFragment.QuoteDataSource, ModeQuoteFragment.QuoteListener {

    // args
    private String categoryKey;
    /**
     * Overwritten in onAttach from the arguments, so the value set by newInstance is the one used.
     */
    private int pageIndex = 0;

    // data provider
    ArrayList<QuoteSymbol> quoteList = null;
    /**
     * Filled only by onQuotesLoaded and reset only by onQuoteRefresh. A non-null value also stops
     * onQuoteUpdated from requesting the category again.
     */
    ArrayList<QuoteSymbol> loadedQuoteList = null;
    /**
     * Null before onAttach and after onDetach. Most data-source getters then fall back to fixed
     * defaults instead of asking it.
     */
    private SymbolCategoryHost host;

    // handler
    private RefreshHandler refreshHandler = new RefreshHandler();

    // view
    private ProgressBar progressBar;

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_symbol_category_child;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View parentView) {
        progressBar = parentView.findViewById(IdResources.progressBar);
    }

    @Override
    protected void initToolbar(FragmentManager fragmentManager, View parentView) {

    }

    @Override
    protected void initListeners(View parentView) {

    }

    @Override
    protected void bindData(View parentView, ScaleAdapter scaleAdapter) {

    }

    /**
     * Needs the arguments bundle that newInstance sets; a missing key reads as page 0.
     */
    private int readPageIndex() {
        return getArguments().getInt("PageIndex", 0);
    }

    /**
     * Passes the page number only through the arguments bundle, so it is still there when the
     * fragment is recreated from saved state.
     */
    public static SymbolCategoryPageFragment newInstance(int pageIndex) {

        Bundle args = new Bundle();

        args.putInt("PageIndex", pageIndex);

        SymbolCategoryPageFragment fragment = new SymbolCategoryPageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    // fragment
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.pageIndex = readPageIndex();
        Fragment fragment = getParentFragment();
        if (fragment instanceof SymbolCategoryHost) {
            host = (SymbolCategoryHost) fragment;
        }
        if (fragment instanceof QuoteActionListener) {
            listener = (QuoteActionListener) fragment;
        }
        // The activity is checked last, so it replaces a host or listener already taken from the
        // parent fragment.
        if (activity instanceof SymbolCategoryHost) {
            host = (SymbolCategoryHost) activity;
        }
        if (activity instanceof QuoteActionListener) {
            listener = (QuoteActionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        listener = null;
        // A list still queued for showing would reach the child fragment manager of a detached
        // page; it is dropped as on a pause, so a page attached again requests it anew.
        onQuoteRefresh();
    }

    @Override
    protected void onQuoteDataReady() {

    }

    @Override
    protected void onQuoteUpdated() {
        if (host == null) {
            return;
        }
        // The key is stored before the load request so onQuotesLoaded can match results against
        // it.
        categoryKey = host.getCategoryKey(pageIndex);
        // The load is requested once per fragment instance (again only if onQuoteRefresh dropped
        // its update); after loadedQuoteList is set, showing the page again reuses it and does not
        // show the progress bar.
        if (loadedQuoteList == null) {
            progressBar.setVisibility(View.VISIBLE);
            // The page only shows a list when onQuotesLoaded later arrives with a key equal to
            // categoryKey. Until then the progress bar stays visible.
            host.loadCategory(pageIndex, categoryKey);
        }
    }

    @Override
    protected void onQuoteRefresh() {
        // A list whose queued update is dropped here is not shown, so it counts as not loaded
        // and the next update requests it again.
        if (refreshHandler.hasMessages(6005)) {
            loadedQuoteList = null;
        }
        // Removes any queued 6005 message, so a list that arrives before a pause is never shown by
        // this page.
        refreshHandler.cancelPendingRefresh();
    }

    /**
     * Given to the host through getSymbolListProvider. It is both the return path for loaded
     * quotes and a way to read the page's symbols.
     */
    private SymbolListProvider symbolProvider = new SymbolListProvider() {
        @Override
        public void onQuotesLoaded(String categoryKey, ArrayList<QuoteSymbol> quoteList) {
            // While categoryKey is still null, before the first onQuoteUpdated with a host, every
            // result is dropped, because equals with null is false.
            if (categoryKey.equals(SymbolCategoryPageFragment.this.categoryKey) == true) {
                loadedQuoteList = quoteList;
                // The UI update goes through the handler rather than running here, so it runs on
                // the handler's looper and can be dropped by cancelPendingRefresh when the page is
                // hidden; onQuoteRefresh then has the list loaded again.
                refreshHandler.obtainMessage(6005).sendToTarget();
            }
        }
        @Override
        public ArrayList<SymbolObj> getSymbols() {
            // Builds a new list on every call. Example: three quotes in quoteList give three new
            // SymbolObj items with the same id, name and type.
            ArrayList<SymbolObj> symbolList = new ArrayList<>();
            ArrayList<QuoteSymbol> sourceList = new ArrayList<>();
            // Same precedence as getQuotes: quoteList first, then loadedQuoteList, else an
            // empty result.
            if (quoteList == null) {
                if (loadedQuoteList != null) {
                    sourceList = loadedQuoteList;
                }
            } else {
                sourceList = quoteList;
            }
            for (int i = 0; i < sourceList.size(); i++) {
                symbolList.add(new SymbolObj(sourceList.get(i).symbolId,
                        sourceList.get(i).symbolName, sourceList.get(i).type));
            }
            return symbolList;
        }
    };

    /**
     * Returns the same provider instance on every call.
     */
    public SymbolListProvider getSymbolListProvider() {return symbolProvider;}

    /**
     * The getters below return fixed defaults without a host: 0, 0, null, true, false and false.
     */
    @Override
    public int getPriceStyle() {
        if (host == null) {
            return 0;
        }
        return host.getQuoteFormat();
    }
    @Override
    public int getViewMode() {
        if (host == null) {
            return 0;
        }
        return host.getQuoteLayout();
    }
    @Override
    public QuoteColumnSet getColumnDefs() {
        if (host == null) {
            return null;
        }
        return host.getColumnSet();
    }
    @Override
    public int getEmptyImageResId() {
        return -1;
    }
    /**
     * The returned list is the stored object itself, not a copy, except in the empty case.
     */
    @Override
    public ArrayList<QuoteSymbol> getQuotes(int source) {
        // Precedence: a list set through setQuotes wins over the loaded list; with neither
        // present a new empty list is returned, never null.
        if (loadedQuoteList != null && quoteList == null) {
            return loadedQuoteList;
        }
        if (quoteList != null) {
            return quoteList;
        } else {
            return new ArrayList<QuoteSymbol>();
        }
    }
    @Override
    public void setQuotes(ArrayList<QuoteSymbol> quoteList) {
        this.quoteList = quoteList;
    }
    @Override
    public void onQuotesChanged(int i, ArrayList<QuoteSymbol> list) {

    }
    @Override
    public boolean isBuySellEnabled() {
        if (host == null) {
            return true;
        }
        return host.isHeaderVisible();
    }
    @Override
    public boolean isHighlightEnabled() {
        if (host == null) {
            return false;
        }
        return host.isEditable();
    }
    /**
     * Returns false whatever the argument, as do the next two checks.
     */
    @Override
    public boolean isActive(int top) {
        return false;
    }
    @Override
    public boolean isLoading(int left) {
        return false;
    }
    @Override
    public boolean isEditBarVisible(int right) {
        return false;
    }
    @Override
    public boolean isTitleClickable() {
        return false;
    }
    @Override
    public boolean isPagingEnabled() {
        if (host == null) {
            return false;
        }
        return host.isDetailMode();
    }

    @Override
    public boolean isShowAll() {
        return true;
    }

    /**
     * The traded symbol is rebuilt from market, symbol and name. The list is copied the same way
     * as in getSymbols, and longTouch is always false here.
     */
    @Override
    public void placeOrder(int index, byte market, String symbol, String name,
                  int status, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type, String price) {
        ArrayList<SymbolObj> symbolList = new ArrayList<>();
        ArrayList<QuoteSymbol> sourceList = new ArrayList<>();
        if (quoteList != null) {
            sourceList = quoteList;
        } else if (loadedQuoteList != null) {
            sourceList = loadedQuoteList;
        }
        for (int i = 0; i < sourceList.size(); i++) {
            symbolList.add(new SymbolObj(sourceList.get(i).symbolId,
                    sourceList.get(i).symbolName, sourceList.get(i).type));
        }
        if (listener != null) {
            listener.onQuoteAction(pageIndex,
                    new QuoteSymbol(market, symbol, name),
                    symbolList,
                    false,
                    status,
                    type);
        }
    }
    @Override
    public void onRefreshRequested(int index) {

    }
    @Override
    public void onEditRequested(int index) {

    }
    /**
     * Same list copy as placeOrder, but the caller's symbol and longTouch are passed on unchanged.
     */
    @Override
    public void onBsTypeClick(int index, QuoteSymbol symbol, boolean longTouch,
                   int status, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type) {
        ArrayList<SymbolObj> symbolList = new ArrayList<>();
        ArrayList<QuoteSymbol> sourceList = new ArrayList<>();
        if (quoteList != null) {
            sourceList = quoteList;
        } else if (loadedQuoteList != null) {
            sourceList = loadedQuoteList;
        }
        for (int i = 0; i < sourceList.size(); i++) {
            symbolList.add(new SymbolObj(sourceList.get(i).symbolId,
                    sourceList.get(i).symbolName, sourceList.get(i).type));
        }
        if (listener != null) {
            listener.onQuoteAction(pageIndex,
                    symbol,
                    symbolList,
                    longTouch,
                    status,
                    type);
        }
    }
    /**
     * Reports the row and the copied list with the remove flag. Nothing is removed from the stored
     * lists here.
     */
    @Override
    public void onRowClick(int index, QuoteSymbol symbol, boolean remove) {
        ArrayList<SymbolObj> symbolList = new ArrayList<>();
        ArrayList<QuoteSymbol> sourceList = new ArrayList<>();
        if (quoteList != null) {
            sourceList = quoteList;
        } else if (loadedQuoteList != null) {
            sourceList = loadedQuoteList;
        }
        for (int i = 0; i < sourceList.size(); i++) {
            symbolList.add(new SymbolObj(sourceList.get(i).symbolId,
                    sourceList.get(i).symbolName, sourceList.get(i).type));
        }
        if (listener != null) {
            listener.onSymbolsChanged(pageIndex, symbol, symbolList, remove);
        }
    }
    @Override
    public boolean isSpecialQuote(byte market) {
        return false;
    }
    @Override
    public void onBuySellAction(int index, QuoteSymbol symbol,
                  int status, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type) {
        // Unlike the other callbacks, this one and getMode below call through without a null
        // check, so they must not run after detach.
        listener.onOrderRequested(pageIndex, symbol, status, type);
    }
    @Override
    public void onQuotingStarted() {
    }
    @Override
    public void onColumnChanged(int top) {
    }
    @Override
    public ModeQuoteFragment.E_QuoteMode getMode() {
        // Without a host this call throws, unlike getPriceStyle and the other host getters.
        return host.getQuoteMode();
    }
    /**
     * The sort state is only held here so it can be handed back; the page itself never reads it.
     */
    @Override
    public ModeQuoteFragment.SortState getSortState() {
        return quoteMode;
    }
    @Override
    public void setSortState(ModeQuoteFragment.SortState quoteMode) {
        this.quoteMode = quoteMode;
    }
    @Override
    public void showSymbolInfo(String symbol, String price) {

    }

    ModeQuoteFragment.SortState quoteMode = null;

    // callback
    public interface SymbolCategoryHost {
        /**
         * The settings behind this interface are read again on every data-source call, so host
         * changes show up on the next query.
         */
        String getCategoryKey(int pageIndex);
        boolean isHeaderVisible();
        boolean isEditable();
        boolean isDetailMode();
        int getQuoteFormat();
        int getQuoteLayout();
        QuoteColumnSet getColumnSet();
        ModeQuoteFragment.E_QuoteMode getQuoteMode();
        void loadCategory(int pageIndex, String categoryKey);
    }

    /**
     * onQuotesLoaded may run on any thread; only the queued message touches views.
     */
    public interface SymbolListProvider {
        void onQuotesLoaded(String categoryKey, ArrayList<QuoteSymbol> quoteList);
        ArrayList<SymbolObj> getSymbols();
    }

    /**
     * Each action carries the page index so one host can serve several pages.
     */
    public interface QuoteActionListener {
        void onSymbolsChanged(int index, QuoteSymbol symbol,
                              ArrayList<SymbolObj> symbolList, boolean remove);
        void onOrderRequested(int index, QuoteSymbol symbol,
                              int status, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type);
        void onQuoteAction(int index, QuoteSymbol symbol,
                           ArrayList<SymbolObj> symbolList, boolean longTouch,
                           int status, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type);
    }

    /**
     * Assigned in onAttach and nulled in onDetach, like host.
     */
    private QuoteActionListener listener;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the fragment.
     */
    @SuppressLint("HandlerLeak")
    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 6005 is the only one handled; the page both sends it and checks for it.
                case 6005:
                    UpdateListUI();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
        public void cancelPendingRefresh() {
            removeMessages(6005);
        }
        /**
         * Each run commits a new, empty ModeQuoteFragment in place of the old one, tagged with its
         * own toString. The commit is asynchronous, so the child appears on a later frame.
         */
        private void UpdateListUI() {

            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transactionHelper = manager.beginTransaction();

            Fragment fragment = ModeQuoteFragment.newInstance();

            transactionHelper.replace(IdResources.frameLayout, fragment, fragment.toString());
            transactionHelper.commit();

            // Hidden as INVISIBLE rather than GONE, so it still takes up its space in the layout.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
