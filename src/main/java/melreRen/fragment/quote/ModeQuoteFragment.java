/*
 * Hosts one quote page and swaps in a child fragment that matches the display mode reported by its
 * data source, acting as host, data source and listener for every kind of child. The parent
 * fragment or host activity supplies the data source and listener in onAttach. Most child queries
 * are forwarded to the data source with this page's index, and most child events go to the
 * listener with that index added. When paging is off, the symbol list is read once, filtered by
 * permission and cached here together with its sort state, until clearCachedQuotes or a sorted
 * list replaces it. Spacing and padding queries need bindData to have run first.
 */
package melreRen.fragment.quote;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.dataobj.market.RdDataManager;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;

/**
 * Implements the host, data-source and listener interfaces of all six child page types, so
 * whichever child onQuoteUpdated installs can read and report through this one object.
 */
public class ModeQuoteFragment extends BaseQuoteLayoutFragment implements MetroQuoteFragment.QuoteDataSource, MetroQuoteFragment.QuoteActionListener, StockGridQuoteFragment.StockGridQuoteHost, StockGridQuoteFragment.QuoteActionListener, BuySellQuoteFragment.BuySellDataSource, BuySellQuoteFragment.BuySellActionListener, LastPriceFragment.LastPriceDataSource, LastPriceFragment.LastPriceListener, WindQuoteFragment.WindQuoteHost, WindQuoteFragment.WindQuoteListener, QuoteFragment.QuoteConfig, QuoteFragment.QuoteCallback {
	/**
	 * Receives child events with the page index added. It is set in onAttach and cleared in
	 * onDetach, and most forwarding methods drop events while it is null.
	 */
	private QuoteListener listener;
	/**
	 * Child page now shown in the frame; its class is compared with the requested mode so the same
	 * page type is not created again.
	 */
	private Fragment currentPage;
	/**
	 * Scaling helper handed in by bindData; it is null until then.
	 */
	private ScaleAdapter layoutMetrics = null;
	/**
	 * Permission-filtered, possibly re-sorted symbol list used when paging is off; null means it
	 * must be rebuilt from the data source.
	 */
	private ArrayList<QuoteSymbol> cachedSymbols = null;
	/**
	 * Sort state kept locally when paging is off; it is cleared whenever the list is rebuilt from
	 * the data source, so an old sort is never paired with a fresh list.
	 */
	private SortState pendingSort = null;

	/**
	 * First filtered list built after a clear; if setSortedItems later sets cachedSymbols to null,
	 * getQuoteItems and getItems return this list instead of reading the data source again.
	 */
	private ArrayList<QuoteSymbol> cachedFiltered = null;

	/**
	 * Keeps only non-null symbols the market data manager grants permission for, unless the data
	 * source asks to show all, in which case the list comes back as given, even null. Otherwise a
	 * null list yields an empty list; for example [A, null, B] with only B permitted gives [B].
	 */
	private ArrayList<QuoteSymbol> filterAvailable(ArrayList<QuoteSymbol> list) {
		if (dataSource != null && true == dataSource.isShowAll())
			return list;

		ArrayList<QuoteSymbol> result = new ArrayList<QuoteSymbol>();
		if (list != null) {
			for (int i = 0; i < list.size(); ++i) {
				QuoteSymbol sym = list.get(i);
				if (sym != null && true == RdDataManager.getInstance().hasPermission(sym.type, sym.symbolId)) {
					result.add(sym);
				}
			}
		}
		return result;
	}

	/**
	 * Supplies mode, columns, quotes and flags; resolved in onAttach and null after onDetach.
	 */
	private QuoteDataSource dataSource;

	/**
	 * Reads the page index stored by newInstance, or 0 when there are no arguments or no such key.
	 */
	private int getPageIndex() {
		if (getArguments() == null) return 0;
		else return getArguments().getInt("PageIndex", 0);
	}

	/**
	 * Callbacks the owner implements; most calls carry the page index from getPageIndex.
	 */
	public interface QuoteListener {
		void onQuotingStarted();
		void onRefreshRequested(int pageIndex);
		void onEditRequested(int pageIndex);
		void placeOrder(int pageIndex, byte bsType, String serviceId, String symbolId, int type, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType action, String price);
		void onBuySellAction(int pageIndex, QuoteSymbol symbol, int action, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType info);
		void onQuotesChanged(int pageIndex, ArrayList<QuoteSymbol> quotes);
		void onColumnChanged(int columnIndex);
		void onBsTypeClick(int pageIndex, QuoteSymbol quote, boolean showSymbolInfoOnly, int type, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType info);
		void onRowClick(int pageIndex, QuoteSymbol quote, boolean showSymbolInfoOnly);
		void showSymbolInfo(String serviceId, String symbolId);
	}

	/**
	 * Display styles; onQuoteUpdated maps each one to a child fragment class, with WindMetro
	 * mapped to QuoteFragment.
	 */
	public enum E_QuoteMode {
		Grid, Metro, BuySell, LastPrice, WindGrid, WindMetro,
	}

	/**
	 * Queries the owner answers; the methods that take a page index receive this fragment's index.
	 */
	public interface QuoteDataSource {
		int getPriceStyle();

		E_QuoteMode getMode();

		QuoteColumnSet getColumnDefs();

		int getViewMode();

		boolean isHighlightEnabled();

		boolean isBuySellEnabled();

		boolean isSpecialQuote(byte bsType);

		int getEmptyImageResId();

		boolean isActive(int pageIndex);

		ArrayList<QuoteSymbol> getQuotes(int pageIndex);

		void setQuotes(ArrayList<QuoteSymbol> quotes);

		boolean isLoading(int pageIndex);

		boolean isShowAll();

		boolean isTitleClickable();

		boolean isEditBarVisible(int pageIndex);

		SortState getSortState();

		void setSortState(SortState currentSortState);

		boolean isPagingEnabled();
	}

	/**
	 * Pairs a column index with a direction. It is stored either in the data source or in
	 * pendingSort, depending on paging.
	 */
	public static class SortState {
		int sortColumn;
		E_SortType sortType;

		public SortState(int sortColumn, E_SortType sortType) {
			this.sortColumn = sortColumn;
			this.sortType = sortType;
		}
	}

	/**
	 * Sort directions. toString returns the marker text given to each constant, which is empty for
	 * the default.
	 */
	public enum E_SortType {
		SORTTYPE_ASCENDING("\u25b2"),
		SORTTYPE_DESCENDING("\u25bc"),
		SORTTYPE_DEFAULT(""),
		;

		final String value;

		E_SortType(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public static ModeQuoteFragment newInstance() {
		return newInstance(0);
	}

	/**
	 * Stores the page index under PageIndex, the key getPageIndex reads back.
	 */
	public static ModeQuoteFragment newInstance(int pageIndex) {
		ModeQuoteFragment fragment = new ModeQuoteFragment();

		Bundle args = new Bundle();
		args.putInt("PageIndex", pageIndex);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected int getLayoutResId() {
		return LayoutRes.mbkui_layout_fragment_quote_mode;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View parent) {

	}

	@Override
	protected void initListeners(View parent) {

	}

	@Override
	protected void initToolbar(androidx.fragment.app.FragmentManager fm, View view) {

	}

	/**
	 * Keeps the scaling helper that the spacing and padding queries read later.
	 */
	@Override
	protected void bindData(View parent, ScaleAdapter layoutMetrics) {
		this.layoutMetrics = layoutMetrics;
	}

	@Override
	public void onQuoteDataReady() {
	}

	@Override
	protected void onQuoteUpdated() {
		// Falls back to Grid when no data source is attached; any mode without its own branch also
		// gets the grid.
		E_QuoteMode mode;
		if (dataSource != null) mode = dataSource.getMode();
		else mode = E_QuoteMode.Grid;

		if (E_QuoteMode.Metro == mode) {
			// Each branch returns early when the shown child already has the right class, so a
			// repeated update with the same mode leaves the existing child in place.
			if (currentPage != null && currentPage instanceof MetroQuoteFragment) return;
			currentPage = new MetroQuoteFragment();
		} else if (E_QuoteMode.BuySell == mode) {
			if (currentPage != null && currentPage instanceof BuySellQuoteFragment) return;
			currentPage = new BuySellQuoteFragment();
		} else if (E_QuoteMode.WindGrid == mode) {
			if (currentPage != null && currentPage instanceof WindQuoteFragment) return;
			currentPage = new WindQuoteFragment();
		} else if (E_QuoteMode.WindMetro == mode) {
			if (currentPage != null && currentPage instanceof QuoteFragment) return;
			currentPage = new QuoteFragment();
		} else if (E_QuoteMode.LastPrice == mode) {
			if (currentPage != null && currentPage instanceof LastPriceFragment) return;
			currentPage = new LastPriceFragment();
		} else if (E_QuoteMode.Grid == mode) {
			if (currentPage != null && currentPage instanceof StockGridQuoteFragment) return;
			currentPage = new StockGridQuoteFragment();
		} else {
			if (currentPage != null && currentPage instanceof StockGridQuoteFragment) return;

			currentPage = new StockGridQuoteFragment();
		}

		// Replaces whatever child occupies the frame, tagged with the new fragment's toString.
		// commit is asynchronous, so the child is not yet attached when this method returns.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(IdResources.frameLayout, currentPage, currentPage.toString());
		transaction.commit();
	}

	@Override
	protected void onQuoteRefresh() {

	}

	@Override
	public void onQuotingStarted() {
		if (listener == null) return;
		listener.onQuotingStarted();
	}

	public void onRefreshRequested() {
		if (listener == null) return;
		listener.onRefreshRequested(getPageIndex());
	}

	@Override
	public void placeOrder(byte bsType, String serviceId, String symbolId, int type, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType action, String price) {
		if (listener == null) return;
		listener.placeOrder(getPageIndex(), bsType, serviceId, symbolId, type, action, price);
	}

	@Override
	public void onQuotesChanged(ArrayList<QuoteSymbol> quotes) {
		if (listener == null) return;
		listener.onQuotesChanged(getPageIndex(), quotes);
	}

	@Override
	public int getColumnCount() {
		// Fixed two-column layout.
		return 2;
	}

	@Override
	public int getHorizontalSpacing() {
		// 7 units scaled by the layout metrics; this needs bindData to have run.
		return layoutMetrics.scaleHorizontal(7.0);
	}

	@Override
	public int getVerticalSpacing() {
		return layoutMetrics.scaleVertical(7.0);
	}

	@Override
	public Rect getPadding() {
		// The same scaled 7-unit inset on all four sides.
		return new Rect(layoutMetrics.scaleHorizontal(7.0), layoutMetrics.scaleVertical(7.0), layoutMetrics.scaleHorizontal(7.0), layoutMetrics.scaleVertical(7.0));
	}

	/**
	 * Unlike most queries here, this has no null check, so it requires an attached data source.
	 */
	@Override
	public int getPriceStyle() {
		return dataSource.getPriceStyle();
	}

	@Override
	public QuoteColumnSet getColumnDefs() {
		if (dataSource == null) return null;
		return dataSource.getColumnDefs();
	}

	@Override
    public int getViewMode() {
        if (dataSource == null) return 0;
        return dataSource.getViewMode();
    }

	@Override
	public void onColumnChanged(int columnIndex) {
		if (listener == null) return;
		listener.onColumnChanged(columnIndex);
	}

	@Override
	public boolean isHighlightEnabled() {
		if (dataSource == null) return false;
		return dataSource.isHighlightEnabled();
	}

	@Override
	public boolean isBuySellEnabled() {
		// Defaults to true when detached, unlike the other flags, which default to false.
		if (dataSource == null) return true;
		return dataSource.isBuySellEnabled();
	}

	@Override
	public boolean isSpecialQuote(byte bsType) {
		if (dataSource == null) return false;
		return dataSource.isSpecialQuote(bsType);
	}

	@Override
	public int getEmptyImageResId() {
		// Returns -1 when detached.
		if (dataSource == null) return -1;
		return dataSource.getEmptyImageResId();
	}

	@Override
	public boolean isActive() {
		if (dataSource == null) return false;
		return dataSource.isActive(getPageIndex());
	}

	@Override
	public ArrayList<QuoteSymbol> getPageQuotes(int index) {
		// Delegates to getQuotes.
		return getQuotes();
	}

	/**
	 * With paging, the data source's list is returned unfiltered. Without paging, the filtered
	 * list is built once and reused until clearCachedQuotes. For example, the first call filters
	 * and caches the list, and after setSortedItems the sorted list is returned in its place.
	 */
	@Override
	public ArrayList<QuoteSymbol> getQuoteItems() {
		if (dataSource == null) return null;
		if (dataSource.isPagingEnabled()) {
			return dataSource.getQuotes(getPageIndex());
		} else {
			if (cachedFiltered != null && cachedSymbols == null) return cachedFiltered;
			if (cachedSymbols == null) {
				pendingSort = null;
				cachedSymbols = filterAvailable(dataSource.getQuotes(getPageIndex()));

				cachedFiltered = cachedSymbols;
			}
			return cachedSymbols;
		}
	}

	@Override
	public void setSortedItems(ArrayList<QuoteSymbol> cachedSymbols) {
		// With paging, the sorted list goes back to the data source; otherwise it replaces the
		// local cache, so later reads return the sorted order.
		if (dataSource.isPagingEnabled()) {
			dataSource.setQuotes(cachedSymbols);
		} else {
			this.cachedSymbols = cachedSymbols;
		}
	}

	public ArrayList<QuoteSymbol> getCachedSymbols() {
		return cachedSymbols;
	}

	/**
	 * Drops all local caches and the sort, so the next read filters afresh from the data source.
	 */
	public void clearCachedQuotes() {
		cachedSymbols = null;
		pendingSort = null;
		cachedFiltered = null;
	}

	@Override
	public void onRowClick(QuoteSymbol quote, boolean showSymbolInfoOnly) {
		if (listener == null) return;
		listener.onRowClick(getPageIndex(), quote, showSymbolInfoOnly);
	}

	@Override
	public void onEditClick() {
		if (listener == null) return;
		listener.onEditRequested(getPageIndex());
	}

	@Override
	public void onEditClicked(MetroQuoteFragment fragment) {
		if (listener == null) return;
		listener.onEditRequested(getPageIndex());
	}

	@Override
	public void onAddClicked(MetroQuoteFragment fragment) {
		if (listener == null) return;
		listener.onRefreshRequested(getPageIndex());
	}

	@Override
	public void onListRefresh(MetroQuoteFragment fragment, ArrayList<QuoteSymbol> cachedSymbols) {
		if (listener == null) return;
		listener.onQuotesChanged(getPageIndex(), cachedSymbols);
	}

	/**
	 * Returns the cache when present. Otherwise it filters afresh on each call without storing the
	 * result and clears pendingSort; that path needs an attached data source.
	 */
	@Override
	public ArrayList<QuoteSymbol> getQuotes() {
		ArrayList<QuoteSymbol> quotes = cachedSymbols;
		if (quotes == null) {
			pendingSort = null;
			quotes = filterAvailable(dataSource.getQuotes(getPageIndex()));
		}
		return quotes;
	}

	@Override
	public void applySortState(SortState sortState) {
		// The sort is kept in the same place as the list, chosen by paging; getSortState reads
		// from that same place.
		if (dataSource.isPagingEnabled()) {
			dataSource.setSortState(sortState);
		} else {
			pendingSort = sortState;
		}
	}

	@Override
	public SortState getSortState() {
		if (dataSource.isPagingEnabled()) {
			return dataSource.getSortState();
		} else {
			return pendingSort;
		}
	}

	@Override
	public boolean isLoading() {
		if (dataSource == null) return false;
		return dataSource.isLoading(getPageIndex());
	}

	@Override
	public boolean isEditBarVisible() {
		if (dataSource == null) return false;
		return dataSource.isEditBarVisible(getPageIndex());
	}

	@Override
	public ArrayList<QuoteSymbol> getItems() {
		// Returns null when detached; otherwise follows the same paging and cache rules as
		// getQuoteItems.
		if (dataSource == null) return null;
		if (dataSource.isPagingEnabled()) {
			return dataSource.getQuotes(getPageIndex());
		} else {
			if (cachedFiltered != null && cachedSymbols == null) return cachedFiltered;

			if (cachedSymbols == null) {
				pendingSort = null;
				// Like getQuoteItems, this path applies the permission filter.
				cachedSymbols = filterAvailable(dataSource.getQuotes(getPageIndex()));
				cachedFiltered = cachedSymbols;
			}
			return cachedSymbols;
		}
	}

	public QuoteCallbacks getCallbacks() {
		return callbacks;
	}

	/**
	 * Empty callback object handed to owners through getCallbacks.
	 */
	public QuoteCallbacks callbacks = new QuoteCallbacks() {

	};

	@Override
	public boolean isTitleClickable() {
		if (dataSource == null) return false;
		return dataSource.isTitleClickable();
	}

	@Override
	public boolean isForecastEnabled() {
		return true;
	}

	public interface QuoteCallbacks {

	}

	@Override
	public void showSymbolInfo(String serviceId, String symbolId) {
		// Forwards without a null check, so the listener must be attached.
		listener.showSymbolInfo(serviceId, symbolId);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Drops the references to the parent or activity so none are held after detach.
		dataSource = null;
		listener = null;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The parent fragment is checked first and the host context second, so when both implement
		// an interface the context is the one kept.
		Fragment parent = getParentFragment();
		if (parent instanceof QuoteDataSource) {
			dataSource = (QuoteDataSource) parent;
		}

		if (parent instanceof QuoteListener) {
			listener = (QuoteListener) parent;
		}

		if (context instanceof QuoteDataSource) {
			dataSource = (QuoteDataSource) context;
		}

		if (context instanceof QuoteListener) {
			listener = (QuoteListener) context;
		}
	}

	@Override
	public void onQuotesChanged(QuoteFragment fragment, ArrayList<QuoteSymbol> quotes) {
		if (listener == null) return;
		listener.onQuotesChanged(getPageIndex(), quotes);
	}

	@Override
	public void onRefresh(QuoteFragment fragment) {
		if (listener == null) return;
		listener.onRefreshRequested(getPageIndex());
	}

	@Override
	public void onEditClick(QuoteFragment fragment) {
		if (listener == null) return;
		listener.onEditRequested(getPageIndex());
	}

	@Override
	public void onBsTypeClick(QuoteFragment fragment, byte bsType, String serviceId, String symbolId, boolean showSymbolInfoOnly, int type, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType info) {
		if (listener == null) return;
		// Wraps the three identifiers in a new QuoteSymbol, so the owner gets the same shape as
		// from the other onBsTypeClick.
		listener.onBsTypeClick(getPageIndex(), new QuoteSymbol(bsType, serviceId, symbolId), false, type, info);
	}

	@Override
	public void onBsTypeClick(QuoteSymbol quote, boolean showSymbolInfoOnly, int type, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType info) {
		if (listener == null) return;
		listener.onBsTypeClick(getPageIndex(), quote, false, type, info);
	}

	@Override
	public void onBuySellAction(QuoteSymbol quote, int type, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType info) {
		if (listener == null) return;
		listener.onBuySellAction(getPageIndex(), quote, type, info);
	}

}
