/*
 * Hosts one of two warrant screens, chosen by the int extra "啟始進入點": 0 shows a
 * WarrantMerchandiseFragment titled "依標的", 1 shows a WarrantFilterFragment titled "權證篩選", and any
 * other value adds no fragment. A search view in the action bar reports the chosen symbol through
 * symbolSelectListener. The activity keeps that symbol in selectedSymbol, shows its id and name,
 * and passes it on to the matching fragment listener. Quote-row callbacks save the fragment's
 * symbol list in the order store under pageTitle and open StockOverviewActivity, while buy/sell
 * grid callbacks hand the row to a new OrderChecker. Call order matters: onInitialize must set
 * entryPoint and the fragment listeners before onAttachListeners wires search and filter mode, and
 * expanding the search bar needs the menu saved in onCreateOptionsMenu.
 */
package evlanex.activity.Warrant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import app.order.check.OrderChecker;
import app.order.check.QuoteColumnManager;
import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.fragment.Category.WarrantFilterFragment;
import melreRen.fragment.Category.WarrantMerchandiseFragment;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteColumnSet;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import app.event.base.ScaleAdapter;

import evlanex.activity.BaseActivity;
import evlanex.activity.PortfolioAdd.PortfolioAddActivity;
import evlanex.activity.StockOverview.StockOverviewActivity;

public class WarrantMerchandiseQuoteActivity extends BaseActivity implements WarrantMerchandiseFragment.QuoteModeHost,WarrantMerchandiseFragment.WarrantMerchandiseCallback, WarrantFilterFragment.QuoteHost, WarrantFilterFragment.WarrantActionListener
{
	/** 上方商品資訊區域 */
	private LinearLayout merchandiseInfoLayout;			//商品資訊
	private LinearLayout filterHintLayout;				//篩選模式提示
	private LinearLayout filterResultLayout;			//篩選模式時的商品資訊區域

	/** 查詢狀態資訊元件 */
	private ImageView searchResultImage;					//篩選模式的搜尋結果圖示
	private TextView searchHintView;					//搜尋提示
	private TextView merchandiseIdView;					//商品代號
	private TextView merchandiseNameView;				//商品名稱
	private TextView hintTextView;						//內容提示
	/** 顯示傳進來的是任務為何 (依標的/權證篩選) */
	private String pageTitle;
	/** 主動啟動此Activity的進入點。<p>
	 * <pre>
	 * 0:依標的
	 * 1:權證篩選
	 * </pre> */
	private int entryPoint;
	/** 目前選定的商品 */
	private SymbolObj selectedSymbol;
	/**
	 * Set by showFilterFragment only when entryPoint is 0 and null otherwise, so callers check it
	 * before use.
	 */
	private WarrantMerchandiseFragment.SymbolSelectionListener quoteListener;
	/**
	 * Set by showFilterFragment only when entryPoint is 1 and null otherwise.
	 */
	private WarrantFilterFragment.FilterPanelListener filterListener;
	/**
	 * Saved at the end of onCreateOptionsMenu; expandSearchAction looks up the search item through
	 * it.
	 */
	private Menu optionsMenu = null;
	private WarrantMerchandiseQuoteSearchView searchView;
	/**
	 * Returned when the selection listener is registered in onAttachListeners; onNewIntent passes
	 * incoming intents to it.
	 */
	private WarrantMerchandiseQuoteSearchView.SearchIntentHandler searchIntentHandler;
	private WarrantMerchandiseQuoteSearchView.SymbolSelectListener symbolSelectListener = new WarrantMerchandiseQuoteSearchView.SymbolSelectListener() {

		@Override
		public void onSymbolSelected(int serviceType, String symbolId, String symbolName) {
			// Choosing the symbol already shown is ignored, so the fragment is not notified again
			// and no filter restarts. Only the id is compared, so the same id under another
			// service type is ignored too.
			if((selectedSymbol != null) && (selectedSymbol.getSymbolId().equals(symbolId) == true))
				return;

			filterResultLayout.setVisibility(View.VISIBLE);
			// The int service type is narrowed to a byte to build the SymbolObj.
			selectedSymbol = new SymbolObj(symbolId, symbolName, (byte)serviceType);
			merchandiseNameView.setText(symbolName);
			merchandiseIdView.setText(symbolId);
			//選定了有效股票，更新查詢介面的提示狀態
			switch (entryPoint)
			{
			// By-underlying mode: the fragment gets the new symbol, then the result area's
			// background is cleared.
			case 0:
				if (null != quoteListener)
					quoteListener.onSymbolSelected(selectedSymbol);

				filterResultLayout.setBackgroundColor(Color.TRANSPARENT);
				break;
			// Filter mode: a filter starts only when none is loading. A symbol chosen during a
			// load is stored and shown, but no new run starts for it.
			case 1:
				if ((null != filterListener) && (false == filterListener.isLoading()))
					filterListener.startFilter();
				break;
			}
			// Runs after the id text is set, because hint visibility is derived from
			// merchandiseIdView's text.
			updateFilterHintVisibility();
		}
	};
	/**
	 * Immediate set title+entryPoint, and SymbolSearch view
	 */
	@Override
	protected void onInitialize()
	{
		// The order matters here. The entry point must be read before showFilterFragment(), and
		// that call sets pageTitle, which setTitleText() then uses.
		super.onInitialize();

		searchView = new WarrantMerchandiseQuoteSearchView(this);

		// With no extra the value defaults to 0, which opens the by-underlying mode.
		entryPoint = getIntent().getIntExtra("啟始進入點", 0);
		showFilterFragment();
		setTitleText(pageTitle);
	}

	/**
	 * Fragment exists here
	 */
	@Override
	protected void onFragmentManagerReady(androidx.fragment.app.FragmentManager fm)
	{
		setActionBarView(searchView);
		// The search view asks the quote service for underlyings, so it joins the screen's quote
		// connection as the main screen's search does.
		attachViewHelper(searchView);
	}

	@Override
	protected void onAttachListeners()
	{
		// Registers the selection callback on the search view and keeps the intent handler it
		// returns for onNewIntent.
		searchIntentHandler = searchView.setSymbolSelectListener(symbolSelectListener);
		// Needs entryPoint from onInitialize and the views bound in initViews.
		setupFilterMode();
	}

	@Override
	protected void onScreenReady()
	{
		// Until the menu exists, the search item cannot be expanded. The method returns here and
		// also skips super.onScreenReady().
		if(optionsMenu == null)
			return;

		//如果還沒選定股票時，自動展開查詢列
		if(selectedSymbol == null)
			expandSearchAction();

		super.onScreenReady();
	}


	@Override
	protected int getLayoutResId()
	{
		return R.layout.mbkapp_layout_activity_warrant_merchandies;
	}

	@Override
	protected void initViews(ScaleAdapter scaleAdapter)
	{
		super.initViews(scaleAdapter);

		//商品資訊
		merchandiseInfoLayout = (LinearLayout) findViewById(R.id.ll_merchandiseInfo);
		filterResultLayout = (LinearLayout) findViewById(R.id.ll_warrant_filter_result);
		merchandiseIdView = (TextView) findViewById(R.id.tv_merchandiseID);
		merchandiseNameView = (TextView) findViewById(R.id.tv_merchandiseName);
		searchHintView = (TextView) findViewById(R.id.tv_searchHint);
		searchResultImage = (ImageView) findViewById(R.id.imageView_searchResult);

		scaleAdapter.scaleTextView(merchandiseIdView);
		scaleAdapter.scaleTextView(merchandiseNameView);
		scaleAdapter.scaleTextView(searchHintView);

		scaleAdapter.applyScale(merchandiseInfoLayout);
		scaleAdapter.applyScale(filterResultLayout);

		filterHintLayout = (LinearLayout) findViewById(R.id.ll_warrant_filter_hint);
		hintTextView = (TextView) findViewById(R.id.tv_hintText);

		scaleAdapter.applyScale(filterHintLayout);
		scaleAdapter.scaleTextView(hintTextView);
	}


	@Override
	protected boolean onHandleMessage(Message msg)
	{
		return false;
	}

	@Override
	protected void onReloadData()
	{

	}

	@Override
	public int getPageCount() {
		return 1;
	}

	@Override
	public void addToPortfolio(String groupName, ArrayList<SymbolObj> symbols)
	{
		// The symbols are stored under the group name before PortfolioAddActivity starts, so the
		// list is in place when that screen opens.
		AppSettings.getInstance2(this).getOrderStore().setSymbolList(groupName, symbols);
		Intent i = new Intent(WarrantMerchandiseQuoteActivity.this, PortfolioAddActivity.class);
		i.putExtra("啟始進入點", 1);
		startActivity(i);

	}

	@Override
	public void refreshQuoteMode()
	{
		// Advances the mode stored in AppSettings; getDefaultQuoteMode reads it back.
		AppSettings.getInstance2(this).cycleQuoteMode();
	}

	@Override
	public QuoteColumnSet getQuoteSettings()
	{
		return QuoteColumnManager.getInstance(this).getFullColumns();
	}

	@Override
	public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
		return null;
	}

	@Override
	public ModeQuoteFragment.E_QuoteMode getDefaultQuoteMode()
	{
		return AppSettings.getInstance2(this).getQuoteMode();
	}

	@Override
	public boolean isPageLoaded()
	{
		return true;
	}

	@Override
	public boolean isRealtime() {
		return true;
	}

	@Override
	public int getPageIndex()
	{
		return 0;
	}

	public void onStatusChanged()
	{

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		/** 處理查詢事件 */
		searchIntentHandler.handleIntent(intent);
	}

	@Override
	public void onLastPriceRequested(WarrantMerchandiseFragment hostFragment, QuoteSymbol selection, ArrayList<SymbolObj> symbols,
			boolean isExchangeMode)
	{
		// The order store is cast to InventoryChecker, and the fragment's list is saved under the
		// page title. The overview then opens with entry point 2, the row's service and symbol
		// ids, and the tab extra 31 only in exchange mode.
		InventoryChecker orderStore = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();
		orderStore.setSymbolList(pageTitle, symbols);

		// set to StockOverview
		final Intent intent = new Intent(this, StockOverviewActivity.class);
		intent.putExtra("啟始進入點", 2);
		intent.putExtra("當前商品ServiceID", selection.type);
		intent.putExtra("當前商品SymbolID", selection.symbolId);
		if(isExchangeMode == true)
			intent.putExtra("移動到指定頁籤", 31);
		startActivity(intent);
	}

	@Override
	public void onGridItemClick(WarrantFilterFragment hostFragment, byte serviceType, String symbolId, String symbolName,
			ArrayList<SymbolObj> symbols, boolean isExchangeMode, int dataIndex,
			T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType inColType)
	{
		// Same flow as onLastPriceRequested, but the service type and id arrive as arguments
		// instead of a QuoteSymbol.
		InventoryChecker orderStore = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();
		orderStore.setSymbolList(pageTitle, symbols);

		// StockOverview
		final Intent intent = new Intent(this, StockOverviewActivity.class);
		intent.putExtra("啟始進入點", 2);
		intent.putExtra("當前商品ServiceID", serviceType);
		intent.putExtra("當前商品SymbolID", symbolId);
		if(isExchangeMode == true)
			intent.putExtra("移動到指定頁籤", 31);
		startActivity(intent);
	}

	@Override
	public void openQuoteDetail(WarrantFilterFragment hostFragment, QuoteSymbol selection, ArrayList<SymbolObj> symbols,
			boolean isExchangeMode)
	{
		// Same store-and-open flow as onLastPriceRequested, for the filter fragment.
		InventoryChecker orderStore = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();
		orderStore.setSymbolList(pageTitle, symbols);

		// set to StockOverview
		final Intent intent = new Intent(this, StockOverviewActivity.class);
		intent.putExtra("啟始進入點", 2);
		intent.putExtra("當前商品ServiceID", selection.type);
		intent.putExtra("當前商品SymbolID", selection.symbolId);
		if(isExchangeMode == true)
			intent.putExtra("移動到指定頁籤", 31);
		startActivity(intent);
	}

	@Override
	public void onGridOrderRequested(WarrantMerchandiseFragment hostFragment, QuoteSymbol selection, int dataIndex,
			T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType inBSType)
	{
		// Each request builds a new OrderChecker from the current request queue and order session,
		// so it always uses the latest queue and session.
		OrderChecker orderChecker = new OrderChecker(this, tradeController, orderService);
		orderChecker.placeOrder(selection.type, selection.symbolId, selection.symbolName, dataIndex, inBSType);

	}

	@Override
	public void onBuySellRequested(WarrantMerchandiseFragment hostFragment,
			QuoteSymbol selection, ArrayList<SymbolObj> symbols, boolean isExchangeMode,
			int dataIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType inColType)
	{
		// Opens the overview like the other row callbacks but never adds the tab extra, even when
		// isExchangeMode is true.
		InventoryChecker orderStore = (InventoryChecker) AppSettings.getInstance2(this).getOrderStore();
		orderStore.setSymbolList(pageTitle, symbols);

		// set to StockOverview
		final Intent intent = new Intent(this, StockOverviewActivity.class);
		intent.putExtra("啟始進入點", 2);
		intent.putExtra("當前商品ServiceID", selection.type);
		intent.putExtra("當前商品SymbolID", selection.symbolId);
		startActivity(intent);
	}

	@Override
	public void requestSymbolInput()
	{
		// Opens the search bar so the user can pick an underlying.
		expandSearchAction();
	}

	@Override
	public void onAttachListener(WarrantMerchandiseFragment hostFragment)
	{
		expandSearchAction();
	}

	@Override
	public void onGridBuySellClick(WarrantFilterFragment hostFragment, QuoteSymbol selection, int dataIndex,
			T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType inBSType)
	{
		// As in onGridOrderRequested, each click builds its own OrderChecker.
		OrderChecker orderChecker = new OrderChecker(this, tradeController, orderService);
		orderChecker.placeOrder(selection.type, selection.symbolId, selection.symbolName, dataIndex, inBSType);
	}

	/**
	 * setup API for query condition(filter mode)
	 */
	private void setupFilterMode()
	{
		//啟動進入點為依權證篩選
		switch(entryPoint)
		{
		// Only filter mode shows the result icon and hint and makes both areas clickable; in mode
		// 0 they get no click listener.
		case 1:
			searchResultImage.setVisibility(View.VISIBLE);
			//篩選提示
			filterHintLayout.setVisibility(View.VISIBLE);
			filterHintLayout.setOnClickListener(filterClickListener);
			filterResultLayout.setOnClickListener(filterClickListener);
			break;
		}
	}
	/** extend search action */
	private void expandSearchAction() {
		// Item id 0 is the search item added in onCreateOptionsMenu. Expanding it opens the search
		// view set as its action view.
		optionsMenu.findItem(0).expandActionView();
	}

	/** 點擊篩選提示或結果區域時展開查詢列 */
	private View.OnClickListener filterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			// Refreshes the hint first. Both views registered in setupFilterMode pass the id
			// check, so either one opens the search bar.
			updateFilterHintVisibility();
			if((v.getId() == filterHintLayout.getId()) || (v.getId() == filterResultLayout.getId()))
				expandSearchAction();
		}
	};
	/**
	 * 設定篩選提示文字是否顯示，只有權證篩選才有提示
	 */
	private void updateFilterHintVisibility()
	{
		switch(entryPoint)
		{
		// In filter mode the hint shows only while no symbol id is displayed. For example, once a
		// selection sets the id text, the length is above 0 and the hint is hidden.
		case 1:
			//目前查詢項目為空
			if(merchandiseIdView.getText().length() == 0)
				filterHintLayout.setVisibility(View.VISIBLE);
			//有內容
			else {
				filterHintLayout.setVisibility(View.GONE);
			}
			break;
		// Every other mode never shows the hint.
		default:
			filterHintLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * show requested fragment .<p>
	 * 依標的、權證篩選
	 * */
	private void showFilterFragment() {
		BaseQuoteLayoutFragment entryFragment = null;
		switch(entryPoint)
		{
		//進入點:依標的
		case 0:
			{
				pageTitle = "依標的";
				WarrantMerchandiseFragment fragment = new WarrantMerchandiseFragment();
				entryFragment = fragment;
				quoteListener = fragment.getSymbolListener();
			}
			break;
		//進入點:權證篩選
		case 1:
			{
				pageTitle = "權證篩選";
				WarrantFilterFragment fragment = new WarrantFilterFragment();
				entryFragment = fragment;
				filterListener = fragment.getFilterListener();
			}
			break;
		default:
			// An unknown entry point adds no fragment and leaves pageTitle and both listeners
			// unset.
			return;

		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in the frame. The fragment is tagged with the page
		// title.
		transaction.replace(R.id.frameLayout, entryFragment, pageTitle);
		transaction.commit();
	}

	@Override
	public SymbolObj getSelectedSymbol()
	{
		return selectedSymbol;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Id 0 is what expandSearchAction looks up. The search view becomes the item's action
		// view, so expanding the item shows it.
		MenuItem searchItem = menu.add(Menu.NONE, 0, Menu.NONE, R.string.mbkui_string_search)
				.setIcon(R.drawable.mbkui_icon_action_bar_search)
				.setActionView(searchView);
		//SHOW_AS_ACTION_ALWAYS、SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW，為展開后Icon都在右上方位置不變，同Quote
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		/** set search text size */
		Context context = searchView.getContext();
		// Looks up the platform search text field by resource name to resize its text. The null
		// check skips resizing when no such view is found.
		int searchComponentId = context.getResources().getIdentifier("android:id/search_src_text", null, null);
		TextView searchPlate = (TextView) searchView.findViewById(searchComponentId);
		if(searchPlate != null)
			searchPlate.setTextSize(16f);
		// Passes the menu item to the search view; collapseSearch there presumably acts on this
		// item.
		searchView.setMenuItem(searchItem);
		optionsMenu = menu;
		return true;
	}
}
