/*
 * Shows one page of a category of symbols and picks the child view that fits it. When quote data
 * is ready or updated, the page reads its category key and service id from the host for its page
 * index, shows the spinner if no packet is cached, and posts a cached or later-delivered packet
 * whose code matches the key to a handler. The handler stores the packet and puts a menu fragment
 * (mode 0) or a quote list fragment (any other mode) into the frame. The list then pulls its items
 * and settings back through the data-source methods here, and row and column events go on to the
 * page listener with the page index added.
 */
package melreRen.fragment.symbolcategory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteColumnSet;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

/**
 * Page state is shared between the handler and the quote list callbacks: categoryData is replaced
 * by each shown packet, while customSymbols and sortState follow user actions and are cleared by
 * resetSymbols.
 */
public class

SymbolCategoryFragment extends BaseQuoteLayoutFragment
        implements
        ModeQuoteFragment.QuoteDataSource,
        ModeQuoteFragment.QuoteListener,
        MetroCategoryFragment.GridHost,
        MetroCategoryFragment.SymbolListener,
        SymbolCategoryMenuFragment.MenuHost,
        SymbolCategoryMenuFragment.MenuListener
{
    /**
     * Access to the loaded category
     *
     */
    public interface SymbolSource
    {
        /**
         * Check whether the category is shown as a menu
         *
         * @return is menu
         */
        boolean isMenu();

        /**
         * Get symbols of the category, filling in missing names
         *
         * @return resolved symbols
         */
        ArrayList<SymbolObj> getCategorySymbols();
    }

    /**
     * Provides the settings of the hosting page
     *
     */
    public interface CategoryHost
    {
        ModeQuoteFragment.E_QuoteMode getMode();

        /**
         * Get service id
         *
         * @param position of current page
         * @return service id
         */
        byte getModeAt(int position);

        /**
         * Get symbol key
         *
         * @param position of current page
         * @return symbol key
         */
        String getKeyAt(int position);

        /**
         * Get prefix of the symbol keys
         *
         * @return the prefix
         */
        String getPrefix();

        /**
         * These flags and counts are each read through a method below that returns a fixed default
         * when no host is attached.
         */
        boolean isSortable();

        boolean isMultiSelect();

        boolean isCheckboxShown();

        boolean isEmptyAllowed();

        boolean isPagingEnabled();

        int getItemCount();

        int getSelectedCount();

        QuoteColumnSet getColumnConfig();
    }

    /**
     * Receives the events of the page
     */
    public interface SymbolCategoryListener
    {
        /**
         * Called when a symbol of the menu has been resolved
         *
         * @param position index of the page
         * @param isMenu   whether the resolved category is a menu
         * @param symbolId id of the selected symbol
         * @param name     name of the selected symbol
         * @param symbols  symbols of the category
         */
        void onQuoteReady(int position, boolean isMenu, String symbolId, String name, ArrayList<SymbolObj> symbols);

        /**
         * When symbols add
         *
         * @param position  index of the page
         * @param item      select item
         * @param all       all symbols
         * @param selectAll flag from the quote list
         */
        void onGridCategoryChanged(int position, QuoteSymbol item, ArrayList<SymbolObj> all, boolean selectAll);

        /**
         * When order requested
         *
         * @param position  index of the page
         * @param serviceId of the symbol
         * @param symbolId  of the symbol
         */
        void onOrderRequested(int position, byte serviceId, String symbolId, String type, int price, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType order, String mark);

        /**
         * When value clicked
         *
         * @param position index of the page
         * @param item     select
         * @param column   of select
         * @param action   of column
         * @param symbols  category
         */
        void onColumnAction(int position, QuoteSymbol item, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType action, ArrayList<SymbolObj> symbols);

        /**
         * When page load
         *
         * @param position of current page
         */
        void onPageLoaded(int position);
    }

    /**
     * Reloaded from the host on every update; when the key contains it, an underscore is appended
     * before it is stripped from the key.
     */
    private String symbolPrefix = "";

    /**
     * Full key for this page: packets are accepted only when their code equals it, and it tags the
     * quote list child.
     */
    private String categoryKey;
    /**
     * Key with the prefix removed; it keeps its previous value when the key does not start with
     * the prefix plus underscore.
     */
    private String subKey = "";
    /**
     * Service id for this page, passed with categoryKey to every cache lookup.
     */
    private byte quoteMode = 0;

    private ProgressBar loadingBar;

    public CategoryHost host;
    /**
     * Built with the fragment and given no Looper, so handleMessage runs on the looper of the
     * thread that constructed the fragment.
     */
    private CategoryHandler handler = new CategoryHandler();
    /**
     * Last packet shown; null until the first one arrives, and getQuotes and the SymbolSource
     * return null or false while it is.
     */
    private SymbolPacket categoryData;

    /**
     * Set when the spinner is shown for a key with no cached packet; it makes the next list packet
     * build a fresh quote list even if one with the same tag exists.
     */
    private boolean loading = false;
    private ScaleAdapter dimens = null;
    /**
     * Order handed back by the quote list through setQuotes; null means getQuotes builds items
     * from the packet.
     */
    public ArrayList<QuoteSymbol> customSymbols = null;
    /**
     * Items last built from the packet; onRowClick reports this order when no custom order is set.
     */
    public ArrayList<QuoteSymbol> lastSymbols = null;
    public ModeQuoteFragment.SortState sortState = null;

    public SymbolCategoryListener listener;

    /**
     * Callbacks of the quote list that showCategory created last; it is left as is when an
     * existing list is reused.
     */
    protected ModeQuoteFragment.QuoteCallbacks quoteListener2;

    /**
     * Create the default fragment
     *
     * @return the fragment
     */
    public static SymbolCategoryFragment createDefault()
    {
        // Page index 0.
        return createForPage(0);
    }

    /**
     * Create the fragment for a page
     *
     * @param index the position
     * @return the fragment
     */
    public static SymbolCategoryFragment createForPage(int index)
    {
        // The index is stored in the arguments under "PageIndex" so that getPageIndex can read it
        // back, also after the fragment manager re-creates the fragment.
        SymbolCategoryFragment fragment = new SymbolCategoryFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("PageIndex", index);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Mode 0 is a menu and mode 1 a plain symbol list; any other mode is neither, so
     * getCategorySymbols returns null for it as well as before any packet.
     */
    private SymbolSource symbolSource = new SymbolSource()
    {
        @Override
        public boolean isMenu()
        {
            if(categoryData == null)
                return false;

            return categoryData.mode == 0;
        }

        public boolean isSymbolList()
        {
            if(categoryData == null)
                return false;

            return 1 == categoryData.mode;
        }

        @Override
        public ArrayList<SymbolObj> getCategorySymbols()
        {
            if(!isSymbolList())
                return null;

            // With no quote controller, the names are returned unfilled.
            if(quoteController != null)
            {
                for(int i = 0; i < categoryData.symbols.size(); i++)
                {
                    SymbolObj stock = categoryData.symbols.get(i);
                    if(stock == null)
                        continue;

                    // Names are filled in place on the packet's own list, so later readers of
                    // categoryData.symbols, such as getQuotes, see them. Field 47 of the cached
                    // quote supplies the display name, and a symbol whose quote lacks it keeps its
                    // empty name.
                    if(true == TextUtils.isEmpty(stock.getSymbolName()))
                    {
                        SymbolQuote hold = quoteController.getData(stock.getServiceId(), stock.getSymbolId());
                        if (hold != null && hold.hasValue(47))
                        {
                            categoryData.symbols.get(i).setSymbolName(hold.getDisplayValue(47));
                        }
                    }
                }
            }

            return categoryData.symbols;
        }
    };

    /**
     * Message 6005 carries a SymbolPacket in obj; cancelPending removes those not yet handled.
     */
    @SuppressLint("HandlerLeak")
    private class CategoryHandler extends Handler
    {
        public void cancelPending()
        {
            removeMessages(6005);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 6005:
                {
                    showCategory((SymbolPacket) msg.obj);
                }
                break;

                default:
                {
                    super.handleMessage(msg);
                }
            }
        }

        /**
         * Runs only for packets whose code already matched categoryKey in postCategory.
         */
        private void showCategory(SymbolPacket data)
        {
            categoryData = null;
            categoryData = data;

            // A new packet drops any custom order and sort, so getQuoteSymbols rebuilds its items
            // from the new symbols.
            resetSymbols();

            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            // Four fixed codes use the grid menu and every other code uses the list menu. The menu
            // is replaced on every packet and tagged with its own toString, not categoryKey.
            if(categoryData.mode  == 0)
            {
                Fragment fragment = null;
                if(categoryData.code.equals("Yahoo_CateIndex_TWSE") ||
                    categoryData.code.equals("Yahoo_CateIndex_OTC") ||
                    categoryData.code.equals("Systex_Stock_TWSE") ||
                    categoryData.code.equals("Systex_Stock_OTC") )
                    fragment = new MetroCategoryFragment();
                else
                    fragment = new SymbolCategoryMenuFragment();

                t.replace(
                    IdResources.frameLayout,
                        fragment,
                    fragment.toString()
                );
            }
            else
            {
                // A list committed for an earlier packet of the same category (two pages asking
                // for one key get two answers) counts as existing, so it is not made twice.
                getChildFragmentManager().executePendingTransactions();
                Fragment fragment = getChildFragmentManager().findFragmentByTag(categoryKey);
                // When a list with this tag exists and no spinner was shown, nothing is replaced
                // and the transaction commits empty. loading is cleared only in this branch, so it
                // stays set across menu packets.
                if(fragment == null || true == loading)
                {
                    loading = false;
                    fragment = ModeQuoteFragment.newInstance();

                    quoteListener2 = ((ModeQuoteFragment) fragment).getCallbacks();
                    t.replace(
                        IdResources.frameLayout,
                            fragment,
                            categoryKey
                    );

                }
            }
            t.commit();

            // The spinner is hidden whichever branch ran.
            loadingBar.setVisibility(View.INVISIBLE);

            if(SymbolCategoryFragment.this.listener != null)
                SymbolCategoryFragment.this.listener.onPageLoaded(getPageIndex());
        }
    }

    private int getPageIndex()
    {
        // Falls back to 0 when the argument is absent.
        return getArguments().getInt("PageIndex", 0);
    }

    public SymbolSource getSymbolSource()
    {
        return symbolSource;
    }

    /**
     * Returns false and drops the packet when its code differs from this page's key, so each page
     * keeps only its own category. Otherwise the packet is queued to the handler instead of being
     * applied at once.
     */
    private boolean postCategory(SymbolPacket data)
    {
        if(!data.code.equals(categoryKey))
            return false;

        handler.obtainMessage(6005, data).sendToTarget();

        return true;
    }

    /**
     * Called after each new packet, grid change, row click and order, so the next getQuotes
     * rebuilds from the packet.
     */
    public void resetSymbols() {
        customSymbols = null;
        sortState = null;
    }

    @Override
    protected int getLayoutResId()
    {
        return LayoutRes.mbkui_layout_fragment_symbol_category_child;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView)
    {
        loadingBar = (ProgressBar) rootView.findViewById(IdResources.progressBar);
    }

    @Override
    protected void initToolbar(FragmentManager fm, View rootView)
    {
        /* Nothing */
    }

    @Override
    protected void initListeners(View root)
    {
        /* Nothing */
    }

    @Override
    protected void bindData(View root, ScaleAdapter dimens)
    {
        this.dimens = dimens;
    }

    @Override
    protected void onQuoteUpdated()
    {
        if(host == null)
            return;

        symbolPrefix = host.getPrefix();

        categoryKey = host.getKeyAt(getPageIndex());
        quoteMode = host.getModeAt(getPageIndex());

        // Example: prefix "TW" and key "TW_123" give symbolPrefix "TW_" and subKey "123". A key
        // holding the prefix elsewhere, such as "X_TW_1", leaves subKey unchanged.
        if(null != symbolPrefix && !symbolPrefix.isEmpty() && true == categoryKey.contains(symbolPrefix))
        {
            symbolPrefix = symbolPrefix + "_";

            if(categoryKey.indexOf(symbolPrefix) == 0)
                subKey = categoryKey.substring(symbolPrefix.length(), categoryKey.length());
        }

        // No packet in the cache means nothing is posted; the page waits for onAccountUpdate, with
        // the spinner of onCategoryRequested.
        onCategoryRequested(quoteMode, subKey);
        // The lookup uses the full key, not subKey.
        SymbolPacket data = quoteController.getSymbolCateByKeyword(quoteMode, categoryKey);
        if(data == null)
            return;

        postCategory(data);
    }

    /**
     * Repeats onQuoteUpdated step for step, so either event loads the page.
     */
    @Override
    protected void onQuoteDataReady()
    {
        if(host == null)
            return;

        symbolPrefix = host.getPrefix();

        categoryKey = host.getKeyAt(getPageIndex());
        quoteMode = host.getModeAt(getPageIndex());

        if(null != symbolPrefix && !symbolPrefix.isEmpty() && true == categoryKey.contains(symbolPrefix))
        {
            symbolPrefix = symbolPrefix + "_";

            if(categoryKey.indexOf(symbolPrefix) == 0)
                subKey = categoryKey.substring(symbolPrefix.length(), categoryKey.length());
        }


        onCategoryRequested(quoteMode, subKey);
        SymbolPacket data = quoteController.getSymbolCateByKeyword(quoteMode, categoryKey);
        if(data == null)
            return;

        postCategory(data);
    }

    @Override
    protected void onQuoteRefresh()
    {
        // Packets posted but not yet shown are dropped here and not re-posted; the page shows
        // nothing new until another one is posted.
        handler.cancelPending();
    }

    @Override
    public void onAttach(Activity activity)
    {
        // The activity is checked after the parent fragment, so when both implement an interface
        // the activity wins.
        super.onAttach(activity);

        Fragment fragment = getParentFragment();
        if(fragment instanceof CategoryHost)
            host = (CategoryHost) fragment;

        if(fragment instanceof SymbolCategoryListener)
            listener = (SymbolCategoryListener) fragment;

        if(activity instanceof CategoryHost)
            host = (CategoryHost) activity;

        if(activity instanceof SymbolCategoryListener)
            listener = (SymbolCategoryListener) activity;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Cleared so the getters below fall back to their defaults once the page is detached.
        host = null;
        listener = null;
    }


    /**
     * Shows the spinner only when key equals the current subKey and no packet is cached for this
     * page. The mode argument is not read: the cache check uses the page's own mode and full key.
     */
    public void onCategoryRequested(byte mode, String key)
    {
        if (true == subKey.equals(key) &&
            null == quoteController.getSymbolCateByKeyword(quoteMode, categoryKey))
        {
            loading = true;
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isTitleClickable()
    {
        return false;
    }


    /* SymbolCategoryMenuFragment.MenuHost */
    @Override
    public String getSymbolKey()
    {
        // The child menu gets this page's key and service id, so its own cache lookup finds the
        // packet shown here.
        return this.host.getKeyAt(getPageIndex());
    }

    /* SymbolCategoryMenuFragment.MenuHost */
    @Override
    public byte getServiceId()
    {
        return this.host.getModeAt(getPageIndex());
    }

    @Override
    public boolean isEditBarVisible(int allowance)
    {
        return false;
    }

    @Override
    public int getEmptyImageResId()
    {
        return -1;
    }

    @Override
    public void setSortState(ModeQuoteFragment.SortState state)
    {
        this.sortState = state;
    }

    @Override
    public ModeQuoteFragment.SortState getSortState()
    {
        return this.sortState;
    }

    @Override
    public ArrayList<QuoteSymbol> getQuotes(int index)
    {
        if(this.categoryData == null)
            return null;

        // Custom items set by setQuoteSymbols take priority. Otherwise items are built from the
        // packet in packet order, any sort state is cleared, and lastSymbols remembers the built
        // list.
        ArrayList<QuoteSymbol> symbols = this.customSymbols;
        if(symbols == null)
        {
            this.sortState = null;

            symbols = new ArrayList<QuoteSymbol>();
            // Each item copies service id, symbol id and name, so names filled in later by
            // getCategorySymbols appear only in items built after that.
            for (SymbolObj outer : this.categoryData.symbols)
                symbols.add(new QuoteSymbol(outer.getServiceId(), outer.getSymbolId(), outer.getSymbolName()));

            this.lastSymbols = symbols;
        }

        return symbols;
    }

    @Override
    public void setQuotes(ArrayList<QuoteSymbol> outer)
    {
        this.customSymbols = outer;
    }

    @Override
    public void onQuotesChanged(int position, ArrayList<QuoteSymbol> all) {

    }

    /**
     * The column index picks the listener call: 47 reports a grid change with the show flag, 83
     * and 0 a column action, and any other index only resets. Each call passes the packet's
     * symbols in packet order, not the custom order.
     */
    @Override
    public void onBsTypeClick(int rank, QuoteSymbol item, boolean show, int index, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type)
    {
        switch(index)
        {
            case 47:
            {
                this.listener.onGridCategoryChanged(getPageIndex(), item, this.categoryData.symbols, show);
            }
            break;

            case 83:
            {
                this.listener.onColumnAction(getPageIndex(), item, index, type, this.categoryData.symbols);
            }
            break;

            case 0:
            {
                this.listener.onColumnAction(getPageIndex(), item, index, type, this.categoryData.symbols);
            }
            break;
        }

        resetSymbols();
    }

    /**
     * Reports the order the user last saw: the custom list if set, else the list last built by
     * getQuotes, else the packet symbols. The first two are rebuilt as new SymbolObj items from
     * symbol id, name and type.
     */
    @Override
    public void onRowClick(int x, QuoteSymbol item, boolean show)
    {
        if(customSymbols == null)
        {
            if(this.lastSymbols == null)
            {
                this.listener.onGridCategoryChanged(getPageIndex(), item, categoryData.symbols, show);
            }
            else
            {
                ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();
                for (int i = 0; i < this.lastSymbols.size(); i++)
                    symbols.add(new SymbolObj(this.lastSymbols.get(i).symbolId, this.lastSymbols.get(i).symbolName, this.lastSymbols.get(i).type));

                this.listener.onGridCategoryChanged(getPageIndex(), item, symbols, show);
            }
        }
        else
        {
            ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();
            for (int i = 0; i < this.customSymbols.size(); i++)
                symbols.add(new SymbolObj(this.customSymbols.get(i).symbolId, this.customSymbols.get(i).symbolName, this.customSymbols.get(i).type));

            this.listener.onGridCategoryChanged(getPageIndex(), item, symbols, show);
        }

        resetSymbols();
    }

    @Override
    public boolean isActive(int index)
    {
        return false;
    }

    @Override
    public boolean isSpecialQuote(byte serviceId)
    {
        return false;
    }

    @Override
    public boolean isLoading(int index)
    {
        return false;
    }

    /* SymbolCategoryMenuFragment.MenuHost */
    @Override
    public boolean isMainContractEnabled()
    {
        // Menu host flags map onto host settings with other names: this one reads isMultiSelect,
        // isHighlightEnabled reads isCheckboxShown, and isExpandedNames reads isSortable. Each is
        // false with no host.
        if(host == null)
            return false;

        return  host.isMultiSelect();
    }

    @Override
    public boolean isHighlightEnabled()
    {
        if(host == null)
            return false;

        return host.isCheckboxShown();
    }

    @Override
    public boolean isBuySellEnabled()
    {
        // Unlike the other flags, this one defaults to true without a host.
        if(host == null)
            return true;

        return host.isEmptyAllowed();
    }

    @Override
    public void onColumnChanged(int position)
    {
        /* Nothing */
    }

    @Override
    public boolean isPagingEnabled()
    {
        if(host == null)
            return false;

        return host.isPagingEnabled();
    }

    @Override
    public void onQuotingStarted()
    {
        /* Nothing */
    }

    @Override
    public void onRefreshRequested(int position)
    {
        /* Nothing */
    }

    @Override
    public void onEditRequested(int position)
    {
        /* Nothing */
    }

    @Override
    public int getViewMode()
    {
        if(host == null)
            return 0;

        // Without a host the view mode is 0; otherwise it is the host's item count, as
        // getPriceStyle below returns the host's selected count.
        return host.getItemCount();
    }

    @Override
    public int getPriceStyle()
    {
        if(host == null)
            return 0;

        return host.getSelectedCount();
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getMode()
    {
        return host.getMode();
    }

    @Override
    public QuoteColumnSet getColumnDefs()
    {
        if(host == null)
            return null;

        return host.getColumnConfig();
    }

    @Override
    public int getHorizontalSpacing()
    {
        // 20 is the fallback before bindData supplies the scaler; after that, 7.0 is scaled
        // horizontally.
        if(dimens == null)
            return 20;

        return dimens.scaleHorizontal(7.0);
    }

    @Override
    public int getVerticalSpacing()
    {
        // Vertical spacing also uses the horizontal scale, so both gaps are equal.
        if(dimens == null)
            return 20;

        return dimens.scaleHorizontal(7.0);
    }

    @Override
    public Rect getPadding()
    {
        // All four sides use the same value as the spacing: 20 without a scaler, otherwise 7.0
        // scaled horizontally.
        if(dimens == null)
            return new Rect(20, 20, 20, 20);

        return new Rect(
            dimens.scaleHorizontal(7.0),
            dimens.scaleHorizontal(7.0),
            dimens.scaleHorizontal(7.0),
            dimens.scaleHorizontal(7.0)
        );
    }

    @Override
    public int getNumColumns()
    {
        // The grid has a fixed three columns.
        return 3;
    }

    @Override
    public void showSymbolInfo(String serviceId, String symbolId)
    {
        /* Nothing */
    }

    @Override
    public void onBuySellAction(int rank, QuoteSymbol item, int index, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type)
    {
        // The symbols are passed in packet order, as in onBsTypeClick.
        this.listener.onColumnAction(getPageIndex(), item,  index, type, categoryData.symbols);
    }

    @Override
    public void placeOrder(int price, byte serviceId, String symbolId, String type, int line, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType order, String tab)
    {
        // The custom order and sort are cleared before the order request goes to the page
        // listener.
        resetSymbols();

        this.listener.onOrderRequested(getPageIndex(), serviceId, symbolId, type, line, order, tab);
    }


    @Override
    public boolean isShowAll()
    {
        return true;
    }

    /* SymbolCategoryMenuFragment.MenuHost */
    @Override
    public boolean isExpandedNames()
    {
        if(host == null)
            return false;

        return host.isSortable();
    }

    /* SymbolCategoryMenuFragment.MenuListener */
    @Override
    public void onSymbolResolved(boolean isMenu, String symbolId, String name, ArrayList<SymbolObj> symbols)
    {
        // Adds this page's index and passes the child menu's resolved symbol up.
        this.listener.onQuoteReady(getPageIndex(), isMenu, symbolId, name, symbols);
    }

    @Override
    public void onAccountUpdate(SymbolPacket data)
    {
        // Packets for other keys are ignored by postCategory.
        postCategory(data);
    }
}
