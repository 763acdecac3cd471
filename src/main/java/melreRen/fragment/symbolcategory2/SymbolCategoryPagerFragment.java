/*
 * Shows one tab page per symbol category that a host supplies, and relays each page's quote and
 * order actions back to that host. The host is found in onAttach, from the parent fragment or the
 * activity, as a ModeHost for settings and a CategoryListener for events. onQuoteUpdated copies
 * the host's symbol list and posts a message, and RefreshHandler later turns that list into
 * PageEntry objects that the pager adapter shows. Quote data comes in through
 * QuoteProvider.updateQuotes and goes to the cache of each page whose id matches. Swiping between
 * pages is turned off whenever the host's mode is Grid.
 */
package melreRen.fragment.symbolcategory2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

public class SymbolCategoryPagerFragment extends BaseQuoteLayoutFragment implements SymbolCategoryPageFragment.SymbolCategoryHost, SymbolCategoryPageFragment.QuoteActionListener {
    private ViewPager.OnPageChangeListener pageChangeListener;
    private QuoteProvider quoteProvider;
    private RefreshHandler refreshHandler;
    private CustomViewPager viewPager;
    private ModeHost modeHost;
    private CategoryListener listener;
    private String currentSymbolId = "";
    /**
     * Index in this list equals each entry's position and its pager slot, because rebuildPages
     * only appends at the end and removes from the end.
     */
    private ArrayList<PageEntry> pages;
    /**
     * Last symbol list copied from the host; rebuildPages does nothing while it is null.
     */
    private ArrayList<SymbolObj> symbols;
    private CategoryPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;


    public SymbolCategoryPagerFragment(){
        pages = new ArrayList<>();
        symbols = null;
        refreshHandler = new RefreshHandler();
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageSelected(int i) {
                // With no listener this returns early, so the paging state is not refreshed
                // either.
                if (listener == null) {
                    return;
                }

                SymbolCategoryPagerFragment.PageEntry info = pages.get(i);
                listener.onPageSelected(info.symbolId, info.title);
                updatePagingEnabled();
            }
        };
        quoteProvider = new QuoteProvider() {
            @Override
            public ArrayList<SymbolObj> getSymbols() {
                // Null when no pages are built yet; otherwise the symbols held by the cache of the
                // page the pager shows.
                if (pages.isEmpty()) {
                    return null;
                }
                return pages.get(viewPager.getCurrentItem()).getCache().getSymbols();
            }

            @Override
            public void updateQuotes(String symbolId, ArrayList<QuoteSymbol> quotes) {
                if (symbolId == null) {
                    return;
                }

                // Every page with a matching id gets the quotes, so duplicate ids each receive the
                // same list.
                for (PageEntry p : pages) {
                    if (!p.symbolId.equals(symbolId)) {
                        continue;
                    }
                    p.getCache().onQuotesLoaded(symbolId, quotes);
                }
                if (modeHost != null) {
                    updatePagingEnabled();
                }
            }

            @Override
            public String getCurrentSymbolId() {
                if (pages.isEmpty()) {
                    return "";
                }
                PageEntry p = pages.get(viewPager.getCurrentItem());
                // Returns the page title, not its symbolId, so callers match quotes by the
                // category name.
                return p.title;
            }
        };
    }

    private void updatePagingEnabled() {
        // Grid mode turns swiping off; any other mode, including a null mode, turns it on.
        if (ModeQuoteFragment.E_QuoteMode.Grid == modeHost.getQuoteMode()) {
            viewPager.setPagingEnabled(false);
        } else {
            viewPager.setPagingEnabled(true);
        }
    }

    @Override
    public void onSymbolsChanged(int position, QuoteSymbol selectedSymbol, ArrayList<SymbolObj> symbols, boolean preferPrice) {
        if (listener == null) {
            return;
        }

        // The first page whose position matches wins; if none matches, the event is dropped.
        for (PageEntry p : pages) {
            if (position != p.position) {
                continue;
            }
            listener.onQuoteRequested(selectedSymbol, p.symbolId, p.title, symbols, preferPrice);
            break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // All four mode items are hidden first, so only the one for the host's initial mode ends
        // up visible.
        MenuItem item = menu.findItem(IdResources.menu_GridQuote);
        if (item != null) {
            item.setVisible(false);
        }
        MenuItem itemBS = menu.findItem(IdResources.menu_BuySellQuote);
        if (itemBS != null) {
            itemBS.setVisible(false);
        }
        MenuItem itemLP = menu.findItem(IdResources.menu_LastPriceQuote);
        if (itemLP != null) {
            itemLP.setVisible(false);
        }
        MenuItem itemM = menu.findItem(IdResources.menu_MetroQuote);
        if (itemM != null) {
            itemM.setVisible(false);
        }
        ModeQuoteFragment.E_QuoteMode mode = modeHost.getInitialQuoteMode();
        // These lookups do not check for null, unlike the hiding step above.
        if (ModeQuoteFragment.E_QuoteMode.BuySell == mode) {
            menu.findItem(IdResources.menu_BuySellQuote).setVisible(true);
        } else if (ModeQuoteFragment.E_QuoteMode.LastPrice == mode) {
            menu.findItem(IdResources.menu_LastPriceQuote).setVisible(true);
        } else if (ModeQuoteFragment.E_QuoteMode.Grid == mode) {
            menu.findItem(IdResources.menu_GridQuote).setVisible(true);
        } else if (ModeQuoteFragment.E_QuoteMode.Metro == mode) {
            menu.findItem(IdResources.menu_MetroQuote).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onOrderRequested(int position, QuoteSymbol selectedSymbol, int price, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        if (listener == null) {
            return;
        }

        // The page match only decides whether the call is made; the page's id and title are not
        // passed on.
        for (PageEntry p : pages) {
            if (position != p.position) {
                continue;
            }
            listener.onColumnSortRequested(selectedSymbol, price, bsType);
            break;
        }
    }

    @Override
    public String getCategoryKey(int position) {
        // Null when no page has this position, for example before rebuildPages has run.
        for (PageEntry p : pages) {
            if (position != p.position) {
                continue;
            }
            return p.symbolId;
        }
        return null;
    }

    @Override
    public void onQuoteDataReady() {
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkui_layout_fragment_symbol_category_pager;
    }

    @Override
    protected void onQuoteUpdated() {
        if (modeHost == null) {
            return;
        }
        symbols = modeHost.getSymbols();
        currentSymbolId = modeHost.getSymbolCategoryId();

        // The rebuild is posted only while no pages exist, so later updates refresh the fields
        // without rebuilding the tabs.
        if (this.pages.size() != 0) {
            return;
        }
        // The Handler was created in the constructor, so the rebuild runs later on that thread's
        // looper, not inside this call.
        refreshHandler.obtainMessage(6005).sendToTarget();
    }

    @Override
    protected void onQuoteRefresh() {
        // Drops a rebuild that is queued but not yet handled.
        refreshHandler.cancelPendingRefresh();
    }

    @Override
    public void refreshAll() {
        super.refreshAll();

        updatePagingEnabled();
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        // The adapter uses the child fragment manager, so page fragments belong to this fragment.
        this.viewPager = rootView.findViewById(IdResources.viewPager);
        this.pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);
        this.tabStrip = rootView.findViewById(IdResources.pagerSlidingTabStrip);
        // The tab strip is bound after the adapter is set, so it can read the page count and
        // titles.
        this.tabStrip.setViewPager(this.viewPager);
    }

    @Override
    protected void initToolbar(FragmentManager fragmentManager, View rootView) {
    }

    @Override
    protected void initListeners(View rootView) {
        // The change listener goes on the tab strip rather than the pager, so page selections
        // reach it through the strip.
        this.tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void bindData(View rootView, ScaleAdapter scaleAdapter) {
        // Only the tab strip height is scaled; the pager keeps its layout size.
        tabStrip.getLayoutParams().height = scaleAdapter.scaleVertical(tabStrip.getLayoutParams().height);
    }

    @Override
    public void onQuoteAction(int position, QuoteSymbol selectedSymbol, ArrayList<SymbolObj> symbols, boolean preferPrice, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        if (listener == null) {
            return;
        }

        for (PageEntry p : pages) {
            if (position != p.position) {
                continue;
            }
            // The column argument reaches the listener in its price slot.
            listener.onOrderRequested(selectedSymbol, p.symbolId, p.title, symbols, preferPrice, column, bsType);
            break;
        }
    }

    public QuoteProvider getQuoteProvider() {
        return this.quoteProvider;
    }

    @Override
    public boolean isHeaderVisible() {
        if (modeHost == null) {
            return false;
        }
        return modeHost.isBuySellEnabled();
    }

    @Override
    public boolean isEditable() {
        if (modeHost == null) {
            return false;
        }
        return modeHost.isLastPriceEnabled();
    }

    @Override
    public int getQuoteFormat() {
        if (modeHost == null) {
            return 0;
        }
        return modeHost.getSortColumn();
    }

    @Override
    public int getQuoteLayout() {
        if (modeHost == null) {
            return 0;
        }
        return modeHost.getSortOrder();
    }

    @Override
    public QuoteColumnSet getColumnSet() {
        if (modeHost == null) {
            return null;
        }
        return modeHost.getColumnSettings();
    }

    @Override
    public boolean isDetailMode() {
        if (modeHost == null) {
            return false;
        }
        return modeHost.isMetroEnabled();
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
        if (modeHost == null) {
            return null;
        }
        return modeHost.getQuoteMode();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity takes precedence over the parent fragment
        Fragment fragment = getParentFragment();
        // If neither the parent nor the activity implements an interface, its field keeps its
        // previous value, which is null after onDetach.
        if (fragment instanceof ModeHost) {
            this.modeHost = (ModeHost) fragment;
        }
        if (fragment instanceof CategoryListener) {
            listener = (CategoryListener) fragment;
        }
        if (activity instanceof ModeHost) {
            this.modeHost = (ModeHost) activity;
        }
        if (activity instanceof CategoryListener) {
            this.listener = (CategoryListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks that arrive after detach fall into the null checks rather than
        // reaching the old host.
        this.modeHost = null;
        this.listener = null;
    }

    @Override
    public void loadCategory(int position, String key) {
        // The page's symbols come back through the host's onGroupLoaded, which hands them on by
        // updateQuotes under the group's title.
        quoteListener.requestAsset((byte) 0x10, key);
    }

    private class CategoryPagerAdapter extends FragmentPagerAdapter {
        public CategoryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            if (pages == null) {
                return 0;
            }
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages still in the list keep their slot; fragments of removed pages get
            // POSITION_NONE, so notifyDataSetChanged takes them out of the pager.
            SymbolCategoryPageFragment frag = (SymbolCategoryPageFragment) object;
            for (PageEntry p : pages) {
                if(frag != p.fragment) {
                    continue;
                }
                return POSITION_UNCHANGED;
            }

            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the fragment that PageEntry already built, instead of creating a new one.
            return pages.get(position).fragment;
        }

        public Fragment getFragmentAt(ViewPager viewPager, int position) {
            // FragmentPagerAdapter.instantiateItem returns the fragment already in the manager for
            // this slot, and calls getItem only when there is none.
            return (Fragment) instantiateItem(viewPager, position);
        }
    }

    /**
     * Ties a category id and title to one page fragment and to that fragment's symbol cache.
     */
    private class PageEntry {
        public int position = 0;
        public String symbolId;
        public String title;
        public SymbolCategoryPageFragment fragment;
        public SymbolCategoryPageFragment.SymbolListProvider cache;

        public PageEntry(String symbolId, String symbolName, int position) {
            this.position = position;
            this.symbolId = symbolId;
            this.title = symbolName;
            // The fragment is built with the entry, so getItem never has to create one.
            this.fragment = SymbolCategoryPageFragment.newInstance(position);
            this.cache = this.fragment.getSymbolListProvider();
        }

        public SymbolCategoryPageFragment.SymbolListProvider getCache() {
            // Re-fetch the page fragment from the adapter if the provider was lost
            if (this.cache == null && pagerAdapter != null && viewPager != null) {
                this.fragment = (SymbolCategoryPageFragment) pagerAdapter.getFragmentAt(viewPager, this.position);
                this.cache = this.fragment.getSymbolListProvider();
            }
            return this.cache;
        }
    }

    @SuppressLint("HandlerLeak")
    private class RefreshHandler  extends Handler {
        private void rebuildPages() {
            if (symbols == null) {
                return;
            }

            // After the loop, min equals the symbol count, which is also where the trimming below
            // starts.
            int min = 0;
            int currentIndex = -1;

            for (; min < symbols.size(); ++min) {
                SymbolObj symbol = symbols.get(min);
                // The list is shorter than the symbol list, so a new entry is appended;
                // pages.size() equals min here, so its position equals its index.
                if (pages.size() == min) {
                    pages.add(new PageEntry(symbol.getSymbolId(), symbol.getSymbolName(), pages.size()));
                }

                PageEntry info = pages.get(min);
                // Existing entries are reused and only relabelled, so their fragments and caches
                // survive a rebuild.
                info.symbolId = symbol.getSymbolId();
                info.title = symbol.getSymbolName();
                // The first page whose id matches the host's current category becomes the selected
                // page.
                if (-1 == currentIndex && info.symbolId.equals(currentSymbolId)) {
                    currentIndex = min;
                }
            }

            // Drop pages beyond the current symbol count
            for (int i = pages.size() - 1; min <= i; --i) {
                // Example: 3 symbols and 5 pages remove index 4, then index 3, each in its own
                // committed transaction.
                PageEntry info = pages.get(i);
                FragmentTransaction t = getChildFragmentManager().beginTransaction();
                t.remove(info.fragment);
                t.commit();
                pages.remove(i);
            }
            // The tab strip is bound again so its tabs match the new page count and titles.
            tabStrip.setViewPager(viewPager);
            pagerAdapter.notifyDataSetChanged();

            // If no id matched, currentIndex stays -1, which ViewPager clamps to the first page.
            viewPager.setCurrentItem(currentIndex);
        }

        public void cancelPendingRefresh() {
            removeMessages(6005);
        }

        @Override
        public void handleMessage(Message message) {
            // Only message 6005, the rebuild request, is handled here; any other message goes to
            // Handler.
            switch (message.what) {
                case 6005:
                    rebuildPages();
                    break;
                default:
                    super.handleMessage(message);
                    break;
            }
        }
    }

    /**
     * Returned by getQuoteProvider so callers can read the shown page's symbols and push quotes
     * into the pages.
     */
    public interface QuoteProvider {
        ArrayList<SymbolObj> getSymbols();

        void updateQuotes(String symbolId, ArrayList<QuoteSymbol> quotes);

        String getCurrentSymbolId();
    }

    /**
     * Supplies the symbol list, the current category id and the display settings; onAttach takes
     * it from the parent fragment or the activity.
     */
    public interface ModeHost {
        ModeQuoteFragment.E_QuoteMode getInitialQuoteMode();

        String getSymbolCategoryId();

        ArrayList<SymbolObj> getSymbols();

        boolean isMetroEnabled();

        boolean isBuySellEnabled();

        boolean isLastPriceEnabled();

        int getSortColumn();

        int getSortOrder();

        QuoteColumnSet getColumnSettings();

        ModeQuoteFragment.E_QuoteMode getQuoteMode();
    }

    /**
     * Gets page selection, quote and order events, each tagged with the category of the page it
     * came from.
     */
    public interface CategoryListener {
        void onPageSelected(String categoryId, String categoryName);

        void onQuoteRequested(QuoteSymbol selectedSymbol, String categoryId, String categoryName, ArrayList<SymbolObj> symbols, boolean preferPrice);

        void onOrderRequested(QuoteSymbol selectedSymbol, String categoryId, String categoryName, ArrayList<SymbolObj> symbols, boolean preferPrice, int price, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);

        void onColumnSortRequested(QuoteSymbol selectedSymbol, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);
    }
}
