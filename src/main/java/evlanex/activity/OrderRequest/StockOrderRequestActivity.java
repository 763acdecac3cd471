/*
 * Shows six order-related query pages as pager tabs and ties them to an account chosen in the
 * action bar. Each tab slot holds a page type and builds its fragment lazily. Picking an account,
 * the refresh item or a page change re-queries only the visible page. Pages ask canRequest before
 * querying and call onResult after, which hide and then restore the refresh and account items.
 * fillAccountSpinner runs from three callbacks and fills the spinner once, whichever of the order
 * service and the menu becomes available last.
 */
package evlanex.activity.OrderRequest;

import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import order.ui.base.BaseOrderFragment;
import app.billtable.ui.BillTableResFragment;
import app.inventory.view.StockInventoryFragment;
import app.order.response.ui.OrderResultFragment;
import app.solmefen.SolmeFenFragment;
import app.jaldator.TransResFragment;
import torbeVex.object.AppSettings;

import app.event.base.ScaleAdapter;

import jaltaNo.OrderServiceClient;

import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.OptionItem;
import melreRen.ui.component.TitleSpinner;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

import telbeVik.format.UserLogin.AccountData;

import app.popup.TutorialPopupWindow;

import evlanex.activity.BaseActivity;
import evlanex.fragment.OrderRequest.SUnrealizedGainsRes.SUnrealizedGainsResFragment;

public class StockOrderRequestActivity extends BaseActivity implements
		BaseOrderFragment.ServiceProvider, BaseOrderFragment.RequestCallback {

	private CustomViewPager viewPager;
	private TabAdapter tabAdapter;
	private PagerSlidingTabStrip tabStrip;
	private int currentPage;
	protected Menu optionsMenu = null;

	private TitleSpinner accountSpinner = null;

	// 帳號列表項目選擇事件
	private AdapterView.OnItemSelectedListener accountSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (null == orderService)
				return;
			orderService.selectAccount((int) id);
			tabAdapter.refreshCurrentTab();
		}
		@Override public void onNothingSelected(AdapterView<?> parent) {}
	};

	/**
	 * Pairs a page type (the position field, which is a type and not a pager index) with its
	 * cached fragment and connection listener.
	 */
	private class TabSlot {
		public int position;
		public BaseOrderFragment fragment;
		public BaseOrderFragment.ConnectionListener pageView;

		public TabSlot(int p) {
			position = p;
			fragment = null;
			pageView = null;
		}

		/**
		 * The first call gets the fragment the pager really holds through instantiateItem, which
		 * reuses a fragment already in the FragmentManager or else calls getItem. It then caches
		 * that fragment's listener. Later calls return the cached listener. If nothing is cached
		 * and the adapter or pager is still null, it returns null.
		 */
		public BaseOrderFragment.ConnectionListener getPageView(int index) {
			if (null == pageView && null != tabAdapter && null != viewPager) {
				fragment = (BaseOrderFragment) tabAdapter.fragmentAt(viewPager, index);
				pageView = fragment.getConnectionListener();
			}
			return pageView;
		}

		public void setFragment(BaseOrderFragment f) {
			fragment = f;
		}
	}

	private class TabAdapter extends FragmentPagerAdapter {
		private ArrayList<TabSlot> tabs;

		public TabAdapter(FragmentManager fm) {
			super(fm);
			tabs = new ArrayList<TabSlot>();
			// Slot positions are page types 0 to 5; their order here sets the tab order, and
			// indexOfType, getPageTitle and getItem all depend on it.
			tabs.add(new TabSlot(0));
			tabs.add(new TabSlot(1));
			tabs.add(new TabSlot(2));
			tabs.add(new TabSlot(3));
			tabs.add(new TabSlot(4));
			tabs.add(new TabSlot(5));
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles follow the slot's page type, not the pager index. A type outside 0 to 5 gets
			// a fallback label.
			if (tabs.get(position).position == 0)
				return getString(R.string.mbkapp_string_view_main_menu_SOrderRes);
			else if (1 == tabs.get(position).position)
				return getString(R.string.mbkapp_string_view_main_menu_STransactionRes);
			else if (2 == tabs.get(position).position)
				return getString(R.string.mbkapp_string_view_main_menu_SUnrealizedGainsRes);
			else if (3 == tabs.get(position).position)
				return getString(R.string.mbkapp_string_view_main_menu_SSolmeFenRes);
			else if (4 == tabs.get(position).position)
				return getString(R.string.mbkapp_string_view_main_menu_SBillTableRes);
			else if (5 == tabs.get(position).position)
				return getString(R.string.mbkapp_string_view_main_menu_SInventoryRes);
			else
				return "未定義";
		}

		@Override
		public Fragment getItem(int position) {
			// Each slot builds its fragment once and reuses it afterwards. The argument passed to
			// newInstance equals the page type. An unknown type falls back to the order result
			// page with type 0.
			if (null == tabs.get(position).fragment) {
				BaseOrderFragment fragment = null;
				if (tabs.get(position).position == 0)
					fragment = OrderResultFragment.newInstance(0);
				else if (1 == tabs.get(position).position)
					fragment = TransResFragment.newInstance(1);
				else if (2 == tabs.get(position).position)
					fragment = SUnrealizedGainsResFragment.newInstance(2);
				else if (3 == tabs.get(position).position)
					fragment = SolmeFenFragment.newInstance(3);
				else if (4 == tabs.get(position).position)
					fragment = BillTableResFragment.newInstance(4);
				else if (5 == tabs.get(position).position)
					fragment = StockInventoryFragment.newInstance(5);
				else
					fragment = OrderResultFragment.newInstance(0);
				tabs.get(position).setFragment(fragment);
			}
			return tabs.get(position).fragment;
		}

		public Fragment fragmentAt(ViewPager viewPager, int position) {
			return (Fragment) instantiateItem(viewPager, position);
		}

		/**
		 * Linear search from page type to pager index. An unknown type returns 0, so an unknown
		 * start page or callback maps to the first tab. With the current order, type 3 gives index
		 * 3.
		 */
		public int indexOfType(int type) {
			for (int index = 0; index < tabs.size(); index++) {
				if (type == tabs.get(index).position)
					return index;
			}
			return 0;
		}

		public void refreshCurrentTab() {
			// Tells the visible page it is connected, which makes it query again; the slot and the
			// fragment index are both the pager's current item. Before the pager's first layout
			// there is no page yet (asking for it here would add it twice); it queries once it
			// connects.
			if (viewPager.getChildCount() == 0)
				return;
			tabs.get(viewPager.getCurrentItem()).getPageView(viewPager.getCurrentItem()).onConnected();
		}
	}

	@Override
	protected boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	protected void onDataRefresh() {
		// Gives the spinner a chance to fill before the base class refresh runs.
		fillAccountSpinner();
		super.onDataRefresh();
	}

	@Override
	protected void showTutorialPopup(boolean onlyOnce, String preferenceKey, int pageType) {
		// Dismisses any earlier popup first, so only one tutorial popup is shown at a time.
		if (null != tutorialPopup) {
			tutorialPopup.dismiss();
			tutorialPopup = null;
		}
		tutorialPopup = new TutorialPopupWindow(this, R.layout.mbkapp_layout_popup_close_buttom);
		tutorialPopup.setAnimationStyle(R.style.style_tutorial_popup_anim);
		tutorialPopup.setCountDown(20, false);
		// With onlyOnce, the preference key decides whether the popup has already been shown.
		if (onlyOnce)
			tutorialPopup.showOnce(preferenceKey, R.id.layout_root, pageType);
		else
			tutorialPopup.showForAnchor(R.id.layout_root, pageType);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so that canRequest and onResult can hide and show menu items later.
		optionsMenu = menu;
		getMenuInflater().inflate(R.menu.mbkapp_menu_activity_order_request_stock, menu);
		// The account spinner is the action view of a menu item, so it exists only after the menu
		// is inflated.
		accountSpinner = (TitleSpinner) menu.findItem(R.id.menu_TitleSpinner_Account).getActionView();
		accountSpinner.setOnItemSelectedListener(accountSelectedListener);
		fillAccountSpinner();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (R.id.menu_Refresh == item.getItemId()) {
			tabAdapter.refreshCurrentTab();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		fillAccountSpinner();
	}

	public void onSettingsChanged() {
	}

	@Override
	public OrderServiceClient getService() {
		return getOrderClient();
	}

	/**
	 * 填入帳號
	 */
	private void fillAccountSpinner() {
		// All three guards must pass. A non-null adapter means the spinner is already filled, so
		// later calls do nothing and keep the user's choice.
		if (null == orderService)
			return;
		if (null == accountSpinner)
			return;
		if (null != accountSpinner.getAdapter())
			return;
		ArrayList<OptionItem> listData = new ArrayList<OptionItem>();
		ArrayList<AccountData> accounts = orderService.getAccounts();
		for (int i = 0; i < accounts.size(); i++) {
			AccountData data = accounts.get(i);
			// Each label is the company and account number joined by "-". The OptionItem id is the
			// list index i.
			String text = data.uiGetCompany() + "-" + data.uiGetActno();
			listData.add(new OptionItem(i, text));
		}
		accountSpinner.setAdapterData(listData);

		// The saved default account index from settings becomes the initial selection.
		int defaultAccount = AppSettings.getInstance2(this).getSecuritiesAccountIndex(this);
		accountSpinner.setSelection(defaultAccount);
	}

	@Override
	public boolean canRequest(int pageType) {
		// Drops requests from pages that are not visible by comparing the pager index of the page
		// type with the current item.
		if (tabAdapter.indexOfType(pageType) != viewPager.getCurrentItem())
			return false;
		// Refresh and account change are hidden until onResult, so no second request can start
		// while one is running. A page that connects before onCreateOptionsMenu has no menu to
		// hide yet.
		if (null != optionsMenu) {
			optionsMenu.findItem(R.id.menu_Refresh).setVisible(false);
			optionsMenu.findItem(R.id.menu_TitleSpinner_Account).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onResult(int pageType, boolean isEmpty) {
		// Uses the same visibility check as canRequest, so only the visible page's result shows
		// the hidden items again.
		if (tabAdapter.indexOfType(pageType) != viewPager.getCurrentItem())
			return false;
		if (null != optionsMenu) {
			optionsMenu.findItem(R.id.menu_Refresh).setVisible(true);
			optionsMenu.findItem(R.id.menu_TitleSpinner_Account).setVisible(true);
		}
		return true;
	}

	// *****************************************************************/
	// * User Interface
	// ****************************************************************
	//
	@Override
	protected int getLayoutResId() {
		return R.layout.mbkapp_layout_activity_order_request_stock;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitleText(getString(R.string.mbkapp_string_view_main_menu_StockOrderInfo));

		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		tabAdapter = new TabAdapter(getSupportFragmentManager());
		viewPager.setAdapter(tabAdapter);
		// readStartPage calls the adapter, so the adapter must be created before it.
		currentPage = readStartPage();

		viewPager.setCurrentItem(currentPage);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
		tabStrip.setViewPager(viewPager);

		onPageSelected(currentPage);
		showTutorialPopup(true, "order_request2.0", R.drawable.mbkapp_tutorial_order_request);
	}

	private int readStartPage() {
		Bundle startData = getIntent().getExtras();
		if (null == startData) {
			return 0;
		}
		else {
			// The extra holds a page type, default 0, which is converted to a pager index. For
			// example, type 5 gives index 5.
			int startPagge = startData.getInt("啟始顯示頁", 0);
			return tabAdapter.indexOfType(startPagge);
		}
	}

	@Override
	protected void setupFragments(FragmentManager manager) {
	}

	@Override
	protected void bindListeners() {
		// The listener is attached to the tab strip, which was bound to the pager in initViews.
		tabStrip.setOnPageChangeListener(pageChangeListener);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Records the new index before the refresh, then re-queries the page now visible.
			currentPage = position;
			tabAdapter.refreshCurrentTab();
			StockOrderRequestActivity.this.onPageSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	protected void applyScaling(ScaleAdapter scaleAdapter) {
		super.applyScaling(scaleAdapter);

		scaleAdapter.applyScale(tabStrip);
	}

	@Override
	public void onReady() {
	}

	@Override
	public void onRefresh() {
		// Re-queries only the visible page.
		tabAdapter.refreshCurrentTab();
	}

	private void onPageSelected(int position) {
	}
}
