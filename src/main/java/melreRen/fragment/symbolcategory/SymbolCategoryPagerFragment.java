/*
 * Shows one tabbed page per symbol of a category packet and forwards the pages' events to the
 * hosting parent or activity. On the first quote update with a host attached, it reads its
 * settings from the host, looks up the packet by category keyword and posts a rebind request to a
 * Handler. When that message is handled, pager items are reused, created or removed to match the
 * packet, and a page is focused. Child pages report back through the listener methods, which match
 * pages by pageIndex and pass the item's keyword and name to the PagerCallback. The host and
 * callback are set in onAttach and cleared in onDetach, so every forwarding method first checks
 * for null.
 */
package melreRen.fragment.symbolcategory;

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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.res.IdResources;
import app.res.LayoutRes;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.SymbolPacket;

import java.util.ArrayList;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.symbolcategory.buysell.BuySellQuoteFragment;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteColumnSet;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

public class SymbolCategoryPagerFragment extends BaseQuoteLayoutFragment implements SymbolCategoryFragment.CategoryHost, SymbolCategoryFragment.SymbolCategoryListener
{
	private PagerSlidingTabStrip tabStrip;
	private CustomViewPager viewPager;
	private CategoryPagerAdapter pagerAdapter;
	private HostCallback host;
	private PagerCallback callback;
	/**
	 * Stays 0 until onQuoteUpdated copies the host's service type.
	 */
	private byte serviceType = 0;
	private String categoryKeyword;
	/**
	 * After a rebind, the first page whose resolved keyword equals this value gets focus.
	 */
	private String selectedKeyword;

	/**
	 * List order is page order, and the adapter reads it directly. Items are only appended or
	 * removed from the end, so each item's pageIndex always equals its position.
	 */
	private ArrayList<PagerItem> pagerItems = new ArrayList<PagerItem>();
	
	private RebindHandler handler = new RebindHandler();
	/**
	 * Non-null means the host settings were read and a packet was fetched. onQuoteUpdated then
	 * does nothing more, even if that packet was rejected by postRebind.
	 */
	private SymbolPacket boundMessage = null;
	
	/**
	 * Describes the page currently selected in the pager. While there are no pages it returns null
	 * or false.
	 */
	private SymbolSource symbolSource = new SymbolSource()
	{
		@Override
		public ArrayList<SymbolObj> getSymbols()
		{
			if (true == pagerItems.isEmpty())
			{
				return null;
			}

			// Relies on the adapter count equalling pagerItems.size(), so the current item is a
			// valid index.
			return pagerItems.get(viewPager.getCurrentItem()).getSymbolView().getCategorySymbols();
		}

		@Override
		public String getKeyword()
		{
			if (true == pagerItems.isEmpty())
			{
				return null;
			}

			return pagerItems.get(viewPager.getCurrentItem()).name;
		}

		@Override
		public boolean isGroupList()
		{
			if (true == pagerItems.isEmpty())
			{
				return false;
			}

			return pagerItems.get(viewPager.getCurrentItem()).getSymbolView().isMenu();
		}
	};

	@Override
	protected int getLayoutResId()
	{
		return LayoutRes.mbkui_layout_fragment_symbol_category_pager;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View view)
	{
		viewPager = (CustomViewPager) view.findViewById(IdResources.viewPager);
		// Uses the child fragment manager because the pages are nested fragments, and
		// rebindSymbols removes stale pages through that same manager.
		pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(IdResources.pagerSlidingTabStrip);
		tabStrip.setViewPager(viewPager);
	}

	@Override
	protected void initToolbar(FragmentManager fragmentManager, View view)
	{

	}

	@Override
	protected void initListeners(View view)
	{
		tabStrip.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	protected void bindData(View view, ScaleAdapter scaleAdapter)
	{
		// The height in the inflated layout is scaled by the ScaleAdapter and written back into
		// the same LayoutParams object.
		int height = scaleAdapter.scaleVertical(tabStrip.getLayoutParams().height);
		tabStrip.getLayoutParams().height = height;
	}

	@Override
	protected void onQuoteUpdated()
	{
		// When the packet lookup returns null, boundMessage stays null, so the next quote update
		// tries again.
		if (null != host && null == this.boundMessage)
		{
			tabStrip.setShowPageForOne(host.isShowPageForOne());
			
			serviceType = host.getServiceType();
			categoryKeyword = host.getCategoryKeyword();
			selectedKeyword = host.getSelectedKeyword();
			host.getPendingKeyword();
			
			this.boundMessage = quoteController.getSymbolCateByKeyword(serviceType, categoryKeyword);
			
			if (null == this.boundMessage)
			{
				return;
			}
			
			host.isRealtimeEnabled();
	
			if (true != postRebind(this.boundMessage))
			{
				return;
			}
			
		}
	}
	
	@Override
	protected void onQuoteRefresh()
	{
		handler.cancelRebind();
	}
	
	@Override
	public void onAccountUpdate(SymbolPacket message)
	{
		postRebind(message);
	}
	
	/**
	 * Accepts only packets whose code equals categoryKeyword; msg.code must be non-null. Before
	 * onQuoteUpdated has run, categoryKeyword is null and every packet is rejected.
	 */
	private boolean postRebind(SymbolPacket msg)
	{
		// same category keyword?
		if (true != msg.code.equals(categoryKeyword))
		{
			return false;
		}
		
		// 6005: rebind the child fragments
		handler.obtainMessage(6005, msg).sendToTarget();
		
		return true;		
	}
	
	@SuppressLint("HandlerLeak")
	private class RebindHandler extends Handler
	{		
		/**
		 * Drops only rebind messages that have not been handled yet. A rebind already in progress
		 * is not affected.
		 */
		public void cancelRebind()
		{
			this.removeMessages(6005);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 6005:
			{			
				SymbolPacket message = (SymbolPacket) msg.obj;
				this.rebindSymbols(message);
			}
			break;
			default:
			{
				super.handleMessage(msg);
			}
			break;
			}
		}
		
		/**
		 * Walks the packet's symbols in order, updating the item at each position or appending a
		 * new one. Example: with 3 items and 5 symbols, items 0 to 2 are updated and items 3 and 4
		 * are created. With 2 symbols instead, items 0 and 1 are updated and item 2 is removed.
		 */
		private void rebindSymbols(SymbolPacket message)
		{	
			final int cntSymbols = message.symbols.size();

			PagerItem pagerItem = null;
			SymbolObj symbol = null;

			int idxFocused = -1;
			
			int index = 0;
			while (index < cntSymbols)
			{
				symbol = message.symbols.get(index);
				// create the item if not present yet
				if (pagerItems.size() == index)
				{
					// The page fragment type is chosen in the constructor from the raw symbol id,
					// before any "#" resolution.
					PagerItem item = new PagerItem(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName(), pagerItems.size());

					pagerItems.add(item);
					pagerItem = item;
				}
				else
				{
					pagerItem = pagerItems.get(index);
				}

				// A reused item takes the new symbol's values but keeps the page fragment built
				// when it was created.
				pagerItem.serviceType = symbol.getServiceId();
				pagerItem.keyword = symbol.getSymbolId();
				pagerItem.name = symbol.getSymbolName();

				// Keywords starting with "#" are replaced by the controller's resolved keyword; if
				// resolution returns null the "#" keyword is kept and the error is only logged.
				if (pagerItem.keyword.startsWith("#"))
				{
					String sRealKW = quoteController.convertSymbol(pagerItem.keyword);
					if (sRealKW == null)
					{
						RdLog.error("RDLOG",
								"[SymbolCatePagerFragment][handleMessage_RebindChildFragment]"
										+ "sRealKW NULL, pagerItem.m_strCategoryKeyword="
										+ pagerItem.keyword);
					}
					else
					{
						pagerItem.keyword = sRealKW;
					}
				}

				// focus the first page matching the selected keyword
				if (-1 == idxFocused && pagerItem.keyword.equals(selectedKeyword))
				{
					idxFocused = index;
				}

				++index;
			}
			
			// release the fragments of pages no longer present
			{
				// Removes items from the tail down to cntSymbols. Example: with 5 items and 2
				// symbols, count starts at 4, so items 4, 3 and 2 are removed. Removing from the
				// end keeps the remaining positions aligned with their pageIndex.
				index = cntSymbols;
				int count = pagerItems.size() - 1;
				while (index <= count)
				{
					PagerItem item = pagerItems.get(count);

					FragmentTransaction tx = getChildFragmentManager().beginTransaction();
					tx.remove(item.pageFragment);
					tx.commit();

					pagerItems.remove(count);
					--count;
				}
			}
						
			tabStrip.setViewPager(viewPager);

			// Makes the adapter call getItemPosition, which returns POSITION_NONE for the
			// fragments just removed from pagerItems.
			pagerAdapter.notifyDataSetChanged();

			viewPager.setCurrentItem(idxFocused);
		}
	};

	/**
	 * Group-list pages always swipe. Other pages stop swiping in grid mode, both in this pager and
	 * in its parent, and swipe in every other mode. The parent pager is only ever disabled here,
	 * never re-enabled.
	 */
	private void updatePagingState()
	{
		if (symbolSource.isGroupList())
		{
			// enable swipe for the list
			viewPager.setPagingEnabled(true);
		}
		else
		{
			// disable swiping if showing a grid view
			if (ModeQuoteFragment.E_QuoteMode.Grid == host.getCurrentQuoteMode())
			{
				viewPager.setPagingEnabled(false);
				viewPager.setParentPagingEnabled(false);
			}
			else
			{
				viewPager.setPagingEnabled(true);
			}
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			if (null == callback)
			{
				return;
			}

			final PagerItem item = pagerItems.get(position);

			callback.onCategoryChanged(item.keyword, item.name);
			updatePagingState();
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}
	};

	@Override
	public void onGridCategoryChanged(int index, QuoteSymbol current, ArrayList<SymbolObj> symbols, boolean committed)
	{
		if (null == callback)
		{
			return;
		}

		for (PagerItem item : pagerItems)
		{
			if (index != item.pageIndex)
			{
				continue;
			}

			callback.onGridCategoryChanged(current, item.keyword, item.name, symbols, committed);
			break;
		}
	}

	@Override
	public void onPageLoaded(int index)
	{
		if (null == callback)
		{
			return;
		}

		final PagerItem item = pagerItems.get(viewPager.getCurrentItem());

		if (index == viewPager.getCurrentItem())
		{
			callback.onCategoryRefresh(item.keyword, item.name);
		}

		updatePagingState();
	}

	@Override
	public void onQuoteReady(int index, boolean hasChildren, String currentKeyword, String currentName, ArrayList<SymbolObj> symbols)
	{
		if (null == this.callback)
		{
			return;
		}

		for (PagerItem item : pagerItems)
		{
			if (index != item.pageIndex)
			{
				continue;
			}

			RdLog.info("RDLog", "AA " + "bIsGroupList=" + hasChildren);
			RdLog.info("RDLog", "AA " + "m_strCategoryKeyword=" + item.keyword + "|" + "m_strCategoryName=" + item.name + "|" + "strCategoryKeyword=" + currentKeyword + "|"
					+ "strCategoryName=" + currentName);

			PagerCallback llback = callback;

			final byte currentService = item.serviceType;
			final String currentKW = item.keyword;
			final String currentTitle = item.name;

			if (!hasChildren)
			{
				llback.onCategorySelected(currentService, currentKW, currentTitle, currentKeyword, currentName, symbols);
			}
			else
			{
				final boolean committed = host.isRealtimeEnabled();
				llback.onGroupListSelected(currentService, currentKW, currentTitle, currentKeyword, currentName, symbols, committed);
			}
			
			break;
		}
	}

	/**
	 * FragmentPagerAdapter first looks for a fragment already attached at a position and calls
	 * getItem only when none exists. Pages therefore come from the fragments stored in pagerItems.
	 */
	private class CategoryPagerAdapter extends FragmentPagerAdapter
	{
		public CategoryPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return pagerItems.get(position).pageFragment;
		}

		/**
		 * instantiateItem returns the fragment already attached at index, or adds the one from
		 * getItem.
		 */
		public Fragment getPageFragment(ViewPager pager, int index)
		{
			Fragment fragment = (Fragment) this.instantiateItem(pager, index);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return pagerItems.get(position).name;
		}

		@Override
		public int getCount()
		{
			if (null == pagerItems)
			{
				return 0;
			}

			return pagerItems.size();
		}

		// pages still backed by a pager item keep their position
		@Override
		public int getItemPosition(Object object)
		{
			// Compares by identity, so a fragment no longer referenced by any item gets
			// POSITION_NONE and is dropped by the pager.
			SymbolCategoryFragment item = (SymbolCategoryFragment) object;
			for (PagerItem pager : pagerItems)
			{
				if (item == pager.pageFragment)
				{
					return POSITION_UNCHANGED;
				}
			}

			return POSITION_NONE;
		}

	}

	/**
	 * Holds one page's symbol values and its fragment. pageIndex is fixed at creation and equals
	 * the item's list position.
	 */
	private class PagerItem
	{
		public byte serviceType;
		public String keyword;
		public String name;
		public int pageIndex = 0;
		public SymbolCategoryFragment.SymbolSource symbolView;
		public Fragment pageFragment;

		public PagerItem(byte serviceType, String keyword, String name, int pageIndex)
		{
			this.pageIndex = pageIndex;
			this.serviceType = serviceType;
			this.keyword = keyword;
			this.name = name;

			// A keyword equal to "Main_Contract", ignoring case, gets a buy/sell page; every other
			// keyword gets a standard category page.
			if (keyword.equalsIgnoreCase("Main_Contract"))
			{
				this.pageFragment = BuySellQuoteFragment.newInstance(this.pageIndex);
				this.symbolView = ((BuySellQuoteFragment) this.pageFragment).getSymbolSource();
			}
			else
			{
				this.pageFragment = SymbolCategoryFragment.createForPage(this.pageIndex);
				this.symbolView = ((SymbolCategoryFragment)this.pageFragment).getSymbolSource();
			}
		}

		/**
		 * Only when symbolView is null does this ask the adapter for the fragment at pageIndex and
		 * read its symbol source again. The cast follows the same keyword rule as the constructor.
		 */
		public SymbolCategoryFragment.SymbolSource getSymbolView()
		{
			// lazily resolve the symbol view from the page fragment
			if (null == symbolView && null != pagerAdapter && null != viewPager)
			{
				pageFragment = pagerAdapter.getPageFragment(viewPager, this.pageIndex);
				if ((null != keyword) && keyword.equalsIgnoreCase("Main_Contract"))
				{
					symbolView = ((BuySellQuoteFragment) pageFragment).getSymbolSource();
				}
				else
				{
					symbolView = ((SymbolCategoryFragment) pageFragment).getSymbolSource();
				}
			}

			return this.symbolView;
		}

	}

	@Override
	public ModeQuoteFragment.E_QuoteMode getMode()
	{
		return host.getCurrentQuoteMode();
	}

	@Override
	public String getPrefix()
	{
		return this.categoryKeyword;
	}

	@Override
	public QuoteColumnSet getColumnConfig()
	{
		// This and the following getters delegate to the host, each returning a fixed fallback
		// while no host is attached.
		if (null == host)
		{
			return null;
		}

		return host.getHostQuoteOptions();
	}

	@Override
	public byte getModeAt(int selected)
	{
		// Any index at or past the end of the list yields service type 0.
		if (null == pagerItems || selected >= pagerItems.size())
		{
			return 0;
		}

		return pagerItems.get(selected).serviceType;
	}

	/**
	 * Resolves a "#" keyword on demand and stores the result in the item, so later calls skip the
	 * conversion. If no item has the given pageIndex, a fixed default keyword is returned.
	 */
	@Override
	public String getKeyAt(int selected)
	{
		for (PagerItem item : pagerItems)
		{
			if (selected != item.pageIndex)
			{
				continue;
			}

			if (item.keyword.startsWith("#"))
			{
				String sRealKW = quoteController.convertSymbol(item.keyword);
				if (sRealKW == null)
				{
					RdLog.error("RDLOG", "[SymbolCatePagerFragment][getSymbolCategoryKeyword]"
							+ "sRealKW NULL, pagerItem.m_strCategoryKeyword=" + item.keyword);
				}
				else
				{
					item.keyword = sRealKW;
				}
			}

			return item.keyword;
		}

		return "Systex_Stock";
	}

	@Override
	public boolean isEmptyAllowed()
	{
		if (null == host)
		{
			return true;
		}

		return host.canNavigateHost();
	}

	@Override
	public int getSelectedCount()
	{
		if (null == host)
		{
			return 0;
		}

		return host.getHostCount();
	}

	@Override
	public boolean isCheckboxShown()
	{
		if (null == host)
		{
			return false;
		}

		return host.isHostMultiSelect();
	}

	@Override
	public boolean isPagingEnabled()
	{
		if (null == host)
		{
			return false;
		}

		return host.isPagingLocked();
	}

	@Override
	public int getItemCount()
	{
		if (null == host)
		{
			return 0;
		}

		return host.getHostIndex();
	}

	@Override
	public boolean isMultiSelect()
	{
		if (null == host)
		{
			return false;
		}

		return host.isRealtimeEnabled();
	}

	@Override
	public boolean isSortable()
	{
		if (null == host)
		{
			return false;
		}

		return host.isAutoSelect();
	}

	@Override
	public void onColumnAction(int index, QuoteSymbol symbol, int row, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType column, ArrayList<SymbolObj> qts)
	{
		if (null == this.callback)
		{
			return;
		}

		// The page is matched by pageIndex, and the click is forwarded with that item's keyword
		// and name.
		for (PagerItem item : pagerItems)
		{
			if (index != item.pageIndex)
			{
				continue;
			}

			this.callback.onBsColumnClick(symbol, item.keyword, item.name, row, column, qts);
			break;
		}
	}

	@Override
	public void onOrderRequested(int selNo, byte serviceId, String keyword, String mainKeyword, int row, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType column, String price)
	{
		if (null == this.callback)
		{
			return;
		}
		
		// Passes the request on unchanged; no pager item is looked up.
		this.callback.onQuoteAction(selNo, serviceId, keyword, mainKeyword, row, column, price);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		// After this, every forwarding method returns early until the fragment is attached again.
		this.host = null;
		this.callback = null;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// The parent fragment is checked before the activity, so when both implement an interface,
		// the activity's implementation wins.
		Fragment parent = getParentFragment();
		
		if(parent instanceof HostCallback)
		{
			host = (HostCallback)parent;
		}

		if(parent instanceof PagerCallback)
		{
			callback = (PagerCallback)parent;
		}
		
		if (activity instanceof HostCallback)
		{
			host = (HostCallback) activity;
		}

		if (activity instanceof PagerCallback)
		{
			callback = (PagerCallback) activity;
		}
	}

	/**
	 * Returns the single anonymous instance, which always reflects whichever page is current.
	 */
	public SymbolSource getSymbolSource()
	{
		return this.symbolSource;
	}

	/**
	 * Implemented by the parent fragment or activity to receive page selection, refresh and order
	 * events.
	 */
	public static interface PagerCallback
	{
		void onQuoteAction(int selNo, byte serviceId, String mainKeyword, String keyword, int row, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType column, String price);

		void onBsColumnClick(QuoteSymbol symbol, String currentKeyword, String currentTitle, int selectedIdxCol, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsColumnType, ArrayList<SymbolObj> symbols);

		void onCategoryChanged(String keyword, String title);

		void onCategoryRefresh(String keyword, String title);

		void onCategorySelected(byte serviceType, String parentKeyword, String parentName, String targetKeyword, String targetName, ArrayList<SymbolObj> symbols);

		void onGridCategoryChanged(QuoteSymbol current, String targetKeyword, String targetName, ArrayList<SymbolObj> symbols, boolean committed);

		void onGroupListSelected(byte serviceType, String currentKeyword, String currentName, String targetKeyword, String targetName, ArrayList<SymbolObj> symbols, boolean committed);
	}

	/**
	 * Read-only view of the current page's keyword, symbols and group-list flag.
	 */
	public static interface SymbolSource
	{
		public boolean isGroupList();

		public String getKeyword();

		public ArrayList<SymbolObj> getSymbols();
	}

	/**
	 * Implemented by the parent fragment or activity. It supplies the settings read in
	 * onQuoteUpdated and the values returned by this fragment's delegating getters.
	 */
	public interface HostCallback
	{
		boolean isShowPageForOne();

		byte getServiceType();

		String getSelectedKeyword();

		String getPendingKeyword();

		String getCategoryKeyword();

		ModeQuoteFragment.E_QuoteMode getCurrentQuoteMode();

		ModeQuoteFragment.E_QuoteMode getGridQuoteMode();

		boolean isRealtimeEnabled();

		boolean isPagingLocked();

		boolean canNavigateHost();

		boolean isAutoSelect();

		int getHostIndex();

		int getHostCount();

		boolean isHostMultiSelect();

		QuoteColumnSet getHostQuoteOptions();

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		MenuItem menuGrid = menu.findItem(IdResources.menu_GridQuote);
		if(null!=menuGrid)
		{
			menuGrid.setVisible(false);
		}
		
		MenuItem menuBuySell = menu.findItem(IdResources.menu_BuySellQuote);
		if(null!=menuBuySell)
		{
			menuBuySell.setVisible(false);
		}
		
		MenuItem menuLast = menu.findItem(IdResources.menu_LastPriceQuote);
		if(null!=menuLast)
		{
			menuLast.setVisible(false);
		}
		
		MenuItem menuMetro = menu.findItem(IdResources.menu_MetroQuote);
		if(null!=menuMetro)
		{
			menuMetro.setVisible(false);
		}
		
		ModeQuoteFragment.E_QuoteMode mode = host.getGridQuoteMode();
		
		if(ModeQuoteFragment.E_QuoteMode.BuySell == mode)
		{
			menuBuySell.setVisible(true);
		}
		else if (ModeQuoteFragment.E_QuoteMode.LastPrice == mode)
		{
			menuLast.setVisible(true);
		}
		else if (ModeQuoteFragment.E_QuoteMode.Grid == mode)
		{
			menuGrid.setVisible(true);
		}
		else if (ModeQuoteFragment.E_QuoteMode.Metro == mode)
		{
			menuMetro.setVisible(true);
		}
	}

	@Override
	public void onQuoteDataReady()
	{
	}
}
