/*
 * Runs the main screen: a navigation drawer menu, a search action view and one content frame that
 * holds the current page fragment. Pages are chosen by integer id through menuController, which
 * supplies each page's title, fragment and intent. The title doubles as the fragment tag, so a
 * page already in the fragment manager is reused. Most of the many callback methods turn fragment
 * and menu events into intents for other activities. The state shared across methods is the
 * current page id and tag, the cached portfolio refresh listener and the handler that closes the
 * drawer after 20 seconds. setupListeners must run after initViews, because it uses the views that
 * initViews creates, and it must assign menuController before the first page switch.
 */
package evlanex.activity.Main;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.evlanex.securities.mBroker.R;

import app.report.BigDataCollector;
import app.report.EventReporter;
import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import app.order.check.OrderChecker;
import app.order.check.QuoteColumnManager;
import app.dialog2.AddStockDialog;

import httpRequester.FDC.item.FDCDailyNewsItem;

import java.util.ArrayList;

import melreRen.base.BaseQuoteFragment2;
import melreRen.fragment.Category.CategoryPagerFragment;
import melreRen.fragment.Category.FdcRegionFragment;
import melreRen.fragment.Category.QuoteCategoryFragment;
import melreRen.fragment.SystemInfo.SystemInfoFragment;
import melreRen.fragment.SystemInfo.VersionFragment;
import melreRen.fragment.afterMarket.AfterMarketPagerFragment;
import melreRen.fragment.dailynews.DailyNewsFragment;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.quote.GlobalQuoteFragment2;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.fragment.quote.QuoteColumnSet;

import app.event.DailyNewsCache;
import app.event.base.ScaleAdapter;

import evlanex.activity.BaseActivity;
import evlanex.activity.Category.FDCQuotePagerActivity;
import evlanex.activity.Category.OptionActivity;
import evlanex.activity.Category.QuotePagerActivity;
import evlanex.activity.Login.LoginActivity;
import evlanex.activity.Main.News.NewsStoryActivity;
import evlanex.activity.Main.Quote.PortfolioQuoteFragment;
import evlanex.activity.Main.Settings.FieldOrderSetting.FieldOrderSettingActivity;
import evlanex.activity.Main.Settings.SettingsTabsFragment;
import evlanex.activity.PortfolioAdd.PortfolioAddActivity;
import evlanex.activity.StockOverview.StockOverviewActivity;
import evlanex.activity.Ta.TaActivity;

/*
 * 主功能頁
 */
public class MainActivity extends BaseActivity
		implements
		PortfolioQuoteFragment.OrderServiceHost,
		AfterMarketPagerFragment.ChartHost,
		SystemInfoFragment.SystemInfoListener,
		VersionFragment.VersionListener,
		DailyNewsFragment.NewsListener,
		QuoteCategoryFragment.QuoteCategoryStateProvider,
		QuoteCategoryFragment.QuoteCategoryListener,
		CategoryPagerFragment.CategoryPagerStateProvider,
		CategoryPagerFragment.CategoryPagerListener,
		FdcRegionFragment.FdcRegionListener,
		GlobalQuoteFragment2.QuoteTabProvider,
		SettingsTabsFragment.ServiceProvider,
		SettingsTabsFragment.SettingsRefreshListener
{
	/*
	 * 宣告
	 */
	private String currentPageTag = "";
	/**
	 * Id of the page in the content frame; currentPageTag holds its title, which is also its
	 * fragment tag. Id 256 is the portfolio quote page.
	 */
	private int currentPageId;
    private MainSearchView searchView;
    private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	/**
	 * Assigned only in setupListeners from menuView.attachListener, so it is null before then. It
	 * maps page ids to titles, fragments and intents.
	 */
	private MainMenuView.MenuProvider menuController;
	private ActionBarDrawerToggle actionBarToggle;
    /**
     * Created with the activity so the drawer and menu callbacks can post and cancel
     * autoCloseDrawerTask on it.
     */
    private Handler handler = new Handler();
	/**
	 * Returned by searchView.attachActionListener; onNewIntent passes incoming intents to it.
	 */
	private MainSearchView.SearchIntentListener searchListener;
    /**
     * Cleared on the first call to onFirstResume so the version login is sent once per activity
     * instance.
     */
    private boolean isFirstLaunch = true;
    private MainMenuView menuView;
    /**
     * Refresh listener of the portfolio fragment. It is set when switchPage creates that fragment,
     * or fetched on demand in the add-stock confirmation when a reused fragment skipped that step.
     */
    private PortfolioQuoteFragment.RefreshListener portfolioController = null;


	/*
	 *  顯示產品版本資訊
	 */
	private void showVersionInfo()
	{
		// The version title is the version name followed directly by the develop name, with no
		// separator; sendBigDataInfo builds the same string.
		String versiontitle =  String.format("%s%s", getString(R.string.mbroker_app_version_name), getString(R.string.mbroker_app_develop_name));
		tradeController.sendBigDataLogin(6, 28, versiontitle);
	}

	/*
	 * 記錄大數據資訊
	 */
	private void sendBigDataInfo()
	{
		String product         = getString(R.string.mbkapp_string_big_data_product_name);
		String broker          = AppSettings.getInstance2(this).getBrokerName(this);
		String bigDataBroker   = getString(R.string.mbroker_app_big_data_broker);
		String versiontitle    = String.format("%s%s", getString(R.string.mbroker_app_version_name), getString(R.string.mbroker_app_develop_name));
		// Called only from onConnectionChanged, when the server answer is true.
		EventReporter.getInstance(this).logLogin( product, broker, bigDataBroker, versiontitle );
	}

	/*
	 * 切換功能至指定分頁
	 */
    private void switchPage( final int pageId )
    {
    	// The title doubles as the fragment tag. An id with no title leaves the current page, id
    	// and tag unchanged.
    	String targetPageTag = this.menuController.getTitle( pageId );
    	if ( targetPageTag==null ) { return; }
    	// Both fields are updated before the lookup so the lookup and the replace both use the new
    	// tag.
    	this.currentPageId  = pageId;
    	this.currentPageTag = targetPageTag;
    	FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// A fragment still registered under this tag is reused. Only a newly created one goes
		// through ensurePortfolioController.
		Fragment controller = getSupportFragmentManager().findFragmentByTag(this.currentPageTag);
		if (controller==null)
        {
			controller = this.menuController.createFragment(this.currentPageId);
            ensurePortfolioController( this.currentPageId, controller );
        }
        // replace removes whatever fragment the frame held and adds this one under the page's tag.
        t.replace(R.id.frameLayout, controller, this.currentPageTag);
		t.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_FADE );
        // commit() only schedules the transaction, so the title and tutorial below may run before
        // the new fragment is attached.
        t.commit();
		setTitleText( this.currentPageTag );
		showTutorial(pageId);
    }

    private boolean handleDirectIntent( Intent intent )
    {
        // getInt returns 0 for a missing key, so 0 means that no direct page was asked for. For
        // example, BUNDLE_Direct = 256 switches to the portfolio page and returns true.
        Bundle extras = intent.getExtras();
        if ( null==extras ) { return false; }
        if ( 0 != extras.getInt("BUNDLE_Direct") )
        {
            switchPage( extras.getInt("BUNDLE_Direct") );
            return true;
        }
        return false;
    }

    private void refreshPage( int pageId )
    {
        // Acts only when the id is the current page. The current fragment must then be a
        // BaseQuoteFragment2 registered under currentPageTag.
        if ( pageId != currentPageId ) { return; }
        BaseQuoteFragment2 fragment = (BaseQuoteFragment2)getSupportFragmentManager().findFragmentByTag(this.currentPageTag);
        fragment.refreshAll();
    }

    // 256: 自選報價分頁
    private void ensurePortfolioController( int pageId, Fragment fragment )
    {
        // The cast relies on menuController creating a PortfolioQuoteFragment for id 256.
        if ( pageId != 256 ) { return; }
        PortfolioQuoteFragment portfolioFragment = (PortfolioQuoteFragment)fragment;
        portfolioController = portfolioFragment.getRefreshListener();
    }

    private void showTutorial( int pageId )
    {
    	String pageTag = this.menuController.getTitle( pageId );
    	// The portfolio page is the only page that shows a tutorial popup. It passes the page
    	// title and that page's tutorial image.
    	if ( pageId == 256 )
    	{
    		showTutorialPopup( true, pageTag, R.drawable.mbkapp_tutorial_portfolio );
    	}
    }

	@Override
	public void loadNews(int index, String title, int id, ArrayList<FDCDailyNewsItem> newslist )
	{
		// The id argument, not index, is sent as the news position. The list goes through the
		// DailyNewsCache singleton instead of the intent.
		Intent intent = new Intent(this, NewsStoryActivity.class);
		intent.putExtra("CategoryName", title );
		intent.putExtra("NewsIndex",id);
		DailyNewsCache.getInstance().setNews(newslist);
		startActivity(intent);
	}

	@Override
	public void onSymbolSelected( int index, SymbolObj item, ArrayList<SymbolObj> itemlist )
	{
		// Opens the pager at the chosen symbol, with the whole list passed as an extra.
		Intent intent = new Intent(this, FDCQuotePagerActivity.class);
		intent.putExtra( "啟始進入點", 1);
		intent.putExtra( "進入點關鍵字", item.getSymbolId() );
		intent.putExtra( "進入點清單", itemlist );
		intent.putExtra( "標題名稱", "追蹤地區");
		startActivity(intent);
	}

	@Override
	public void addToPortfolio( int index, String title, ArrayList<SymbolObj> itemlist )
	{
		// The list is handed to the next screen through the shared order store under the given
		// title, not through the intent.
		AppSettings.getInstance2(this).getOrderStore().setSymbolList( title, itemlist );

		Intent intent = new Intent(this, PortfolioAddActivity.class);
		intent.putExtra( "啟始進入點", 1);
		startActivity( intent );
	}

	@Override
	public void refreshPage()
	{
		// Despite its name, this opens the field-order settings screen; it has no link to
		// refreshPage(int).
		Intent intent = new Intent( this, FieldOrderSettingActivity.class );
		startActivity( intent );
	}


	@Override
	public String getVersionText(){
		return AppSettings.getInstance2(this).getVersionName();
	}

	/**
	 * 57: the quote server's answer to the product login of showVersionInfo, whether it takes the
	 * usage records; BigDataCollector uploads them while it does.
	 */
	@Override
	public void onConnectionChanged(boolean admin)
	{
		// The login event is logged only on a true answer, but the collector hears about every
		// answer.
		if ( true == admin ) { sendBigDataInfo(); }
		BigDataCollector.getInstance().onLoginResponse(admin);
	}

	// ------------------------------------------------

	public void bindTitleToggleDrawer()
	{
		// Compares the release strings as text, so "4.1.2" goes on to bind the title while "5.0"
		// returns at once.
		if ( Build.VERSION.RELEASE.compareTo("4.2")>0 ) { return; }
		final View decor_view = getWindow().getDecorView();
		// Looks up the platform's action bar title view by name. If there is no such id or view,
		// nothing is bound.
		final int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
		final View titleView = decor_view.findViewById(titleId);
		if (titleView != null){
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A tap on the title closes an open drawer or opens a closed one.
					if (arg0.getId() == titleId) {
						if (drawerLayout != null) {
							if (drawerLayout.isDrawerOpen(Gravity.START))
								drawerLayout.closeDrawers();
							else
								drawerLayout.openDrawer(Gravity.START);
						}
					}
				}
			});
		}
	}

	@Override
	public void changeQuoteMode(int index) {
		// The index is ignored; the single stored quote mode in AppSettings is cycled.
		AppSettings.getInstance2(this).cycleQuoteMode();
	}

	/**
	 * Setting this listener replaces the toggle as the drawer's listener, so each event is
	 * forwarded to actionBarToggle to keep its indicator in step.
	 */
	private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener()
	{
		@Override
		public void onDrawerStateChanged(int newState)
		{
			actionBarToggle.onDrawerStateChanged(newState);
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset)
		{
			actionBarToggle.onDrawerSlide(drawerView, slideOffset);
		}

		@Override
		public void onDrawerOpened(View drawerView)
		{
			actionBarToggle.onDrawerOpened(drawerView);
			MainActivity.this.setTitleText( getString(R.string.mbroker_app_name) );
            // The drawer closes itself after 20000 ms, that is 20 seconds, unless onMenuChanged
            // restarts the timer or a manual close cancels it.
            MainActivity.this.handler.postDelayed( MainActivity.this.autoCloseDrawerTask, 20000 );
		}

		@Override
		public void onDrawerClosed(View drawerView)
		{
			actionBarToggle.onDrawerClosed(drawerView);
			MainActivity.this.setTitleText( MainActivity.this.currentPageTag );
			// Cancelling here keeps an old timer from closing the drawer shortly after it is next
			// opened.
			if ( handler!=null ) { handler.removeCallbacks(autoCloseDrawerTask); }
		}
	};

    /**
     * Kept as one final instance because removeCallbacks only removes that same Runnable object.
     */
    private final Runnable autoCloseDrawerTask = new Runnable()
    {
        public void run ()
        {
            MainActivity.this.drawerLayout.closeDrawers();
        }
    };

    private MainSearchView.SearchActionListener searchViewListener = new MainSearchView.SearchActionListener()
    {
    	@Override
		public void onOrder( byte serviceId, String symbolId, String symbolName )
		{
    		// A new OrderChecker is built for each request from the activity's trade controller
    		// and order service.
    		OrderChecker orderCtr = new OrderChecker(MainActivity.this, MainActivity.this.tradeController, MainActivity.this.orderService );
			orderCtr.openOrder(serviceId, symbolId, symbolName);
		}

		@Override
		public void onSelect( byte serviceId, String symbolId, String symbolName )
		{
			// When the portfolio page is showing, all its pages are refreshed before the overview
			// opens.
			if ( MainActivity.this.currentPageTag == MainActivity.this.menuController.getTitle(256) )
			{
				PortfolioQuoteFragment controller = (PortfolioQuoteFragment)getSupportFragmentManager().findFragmentByTag(MainActivity.this.currentPageTag);
				if ( controller != null ){
					controller.refreshAllPages();
				}
			}
			// Starts the stock overview with entry value 3. showQuoteList uses the same keys with
			// value 2.
			Intent intent = new Intent( MainActivity.this, StockOverviewActivity.class );
			intent.putExtra( "\u555f\u59cb\u9032\u5165\u9ede", 3);
			intent.putExtra( "\u7576\u524d\u5546\u54c1ServiceID", serviceId );
			intent.putExtra( "\u7576\u524d\u5546\u54c1SymbolID", symbolId );
			startActivity( intent );
		}

		@Override
		public void onAdd( byte serviceId, String symbolId, String symbolName )
		{
			// Confirming only acts on the portfolio page. It refreshes the portfolio listener and
			// then the whole current fragment.
			new AddStockDialog( MainActivity.this, serviceId, symbolId, symbolName, new AddStockDialog.Listener()
			{
				@Override
				public void onConfirmed()
				{
					if ( MainActivity.this.currentPageId != 256 ) { return; }
					// switchPage skips ensurePortfolioController for a reused fragment, so the
					// listener can still be null here.
					if ( portfolioController==null )
					{
						PortfolioQuoteFragment fragment = (PortfolioQuoteFragment)getSupportFragmentManager().findFragmentByTag(MainActivity.this.currentPageTag);
						portfolioController = fragment.getRefreshListener();
					}
					portfolioController.refresh();
					MainActivity.this.refreshPage(currentPageId);
				}

				@Override
				public void onCancelled() {}

			}).show();
		}
    };

	private MainMenuView.MenuActions menuListener = new MainMenuView.MenuActions()
    {
        @Override
        public void showOrderDialog( String title, String message, String tel, String confirmText, String cancelText, int type )
        {
            MainActivity.this.showOrderDialog( title, message, tel, confirmText, cancelText, type );
        }

        @Override
        public void logout()
        {
            // Calls the anonymous class's own logoutAndExit below, not an activity method.
            this.logoutAndExit();
        }

        @Override
        public void openOrderPage( int pageId )
        {
			// The drawer closes even when no intent exists for the id, in which case nothing
			// starts.
			MainActivity.this.drawerLayout.closeDrawers();
			Intent intent = menuController.createIntent( pageId );
    		if ( intent==null ) { return; }
    		startActivity( intent );
        }

        @Override
        public void onMenuChanged()
        {
			// Restarts the 20-second auto-close timer, so any use of the menu puts off closing the
			// drawer.
			if ( handler!=null )
			{
				handler.removeCallbacks( autoCloseDrawerTask );
				handler.postDelayed( autoCloseDrawerTask, 20000 );
			}
        }

        @Override
        public void onAccountChanged()
        {
			// The stored login flag is cleared first so the login screen starts logged out.
			AppSettings.getInstance2(MainActivity.this).setLogin( false );
            this.logoutAndExit();
        }

        @Override
        public void onRefresh()
        {
			drawerLayout.closeDrawers();
			// Refreshes only when the portfolio page (256) is current, since refreshPage(int)
			// ignores other ids.
			refreshPage( 256 );
        }

        @Override
        public void openWebPage( String url )
        {
            MainActivity.this.drawerLayout.closeDrawers();
            // If no installed app handles ACTION_VIEW for the parsed URL, startActivity throws
            // ActivityNotFoundException.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
		}

		@Override
		public void exitApp()
		{
			showExitDialog(MainActivity.this.getString( R.string.mbkapp_string_system_exit_app), true);
		}

		@Override
		public void openPage( int pageId )
		{
			MainActivity.this.drawerLayout.closeDrawers();
			// The drawer closes first. Choosing the page already shown does nothing else.
			if ( MainActivity.this.currentPageId == pageId ) { return; }
			switchPage( pageId );
		}

		// Resets the order service, clears the stored logout time, releases the trade controller
		// if one exists, opens the login screen and then finishes this activity.
		private void logoutAndExit()
		{
			MainActivity.this.orderService.reset();
			AppSettings.getInstance2(MainActivity.this).clearLoginOutTime();
			if ( null != MainActivity.this.tradeController )
			{
				MainActivity.this.tradeController.release();
			}
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			MainActivity.this.startActivity(intent);
			MainActivity.this.finish();
		}

    };

	@Override
	protected int getLayoutId()
	{
		return R.layout.mbkapp_layout_activity_main;
	}

	@Override
	protected void initViews()
	{
		super.initViews();
        // The search view is built in code, not found in the layout, so onCreateOptionsMenu can
        // install it as the menu item's action view.
        this.searchView = new MainSearchView( this );
		drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout_MainMenu);
		drawerLayout.setFocusableInTouchMode(false);
		menuView = (MainMenuView)findViewById(R.id.mainMenuView);
		this.navigationView = (NavigationView)findViewById(R.id.navigation_view);
        // The same app-name string serves as both the open and the close description.
        actionBarToggle = new ActionBarDrawerToggle( this, drawerLayout, R.string.mbroker_app_name, R.string.mbroker_app_name );
        bindTitleToggleDrawer();
	}

	@Override
	public int getPageCount()
	{
		// Returns fixed values, 0 pages and current page 1, whatever the state.
		return 0;
	}

	@Override
	public int getCurrentPage()
	{
		return 1;
	}

	@Override
	protected void bindFragments(FragmentManager f)
	{
		// Registers the search and menu views as helpers; the FragmentManager argument is not
		// used.
		attachViewHelper( searchView );
		attachViewHelper( this.menuView );
	}

	@Override
	protected boolean onHandleMessage(Message msg) {
		// Returns false for every message, so no message is handled here.
		return false;
	}

	@Override
	protected void setupListeners()
	{
		// menuController must be set before any page switch, because switchPage reads titles and
		// fragments from it.
		searchListener = searchView.attachActionListener( this.searchViewListener );
		this.drawerLayout.setDrawerListener( this.drawerListener );
		menuController = menuView.attachListener( this.menuListener );
		handleDirectIntent( getIntent() );
		// The portfolio page (256) is the default only when the launch intent names no direct
		// page.
		if ( !handleDirectIntent( getIntent() ) )
		{
			switchPage(256);
		}
	}

	@Override
	protected void registerNavigationView(ScaleAdapter adapter) {
        super.registerNavigationView(adapter);
        // Scaling is applied to the navigation view after the base class registers it.
        adapter.applyScale( this.navigationView );
    }

	@Override
	public QuoteColumnSet getQuoteState( int category )
	{
        QuoteColumnManager manager = QuoteColumnManager.getInstance(this);
        // Categories 770 and 1281 to 1283 get the full columns, 5122 to 5124 the standard ones and
        // every other value the compact ones. For example, 1282 gives full, 5123 gives standard
        // and 0 gives compact.
        switch (category){
			case 770:
			case 1281:
			case 1282:
			case 1283:
                return manager.getFullColumns();
            case 5122:
            case 5123:
            case 5124:
                return manager.getStandardColumns();
        }
		return manager.getCompactColumns();
	}

	@Override
	public ModeQuoteFragment.E_QuoteMode getQuoteMode( int category ){
		// Returns null for every category, while getCurrentQuoteMode returns the single stored
		// mode whatever the category.
		return null;
	}

	@Override
	public ModeQuoteFragment.E_QuoteMode getCurrentQuoteMode( int category ){
		return AppSettings.getInstance2(this).getQuoteMode();
	}

	@Override
	public boolean isLicenseAvailable(){
		return false;
	}

	@Override
	public String getLicenseText(){
    	return null;
	}

	@Override
	public void onQuoteDataChanged(int index, byte serviceID, String symbolID, String symbolName, int stockQuotePrice, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType quoteSide, String event)
	{
		// Opens a board order filled in with the quoted price and side.
		OrderChecker orderCtr = new OrderChecker(this, this.tradeController, this.orderService );
		orderCtr.openBoardOrderDefault(serviceID, symbolID, symbolName, stockQuotePrice, quoteSide, event );
	}

	@Override
	public void refreshGridQuote(int index, QuoteSymbol symbol, String grp, String items, int count, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType mode, ArrayList<SymbolObj> itemlist )
	{
		// Despite its name, this places an order for the symbol with the given count and side;
		// grp, items and itemlist are not used.
		OrderChecker orderCtr = new OrderChecker(this, this.tradeController, this.orderService );
		orderCtr.placeOrder(symbol.type, symbol.symbolId, symbol.symbolName, count, mode );
	}

	@Override
	public void showQuoteList( int index, String idctName, int position, QuoteSymbol symbol, ArrayList<SymbolObj> itemList, boolean fdc )
	{
		// The stored order object must be an InventoryChecker, or the cast throws. The list is
		// saved under idctName for the overview screen.
		InventoryChecker checker = (InventoryChecker)AppSettings.getInstance2(this).getOrderStore();
		checker.setSymbolList( idctName, itemList );

		Intent intent = new Intent( this, StockOverviewActivity.class );
		intent.putExtra( "\u555f\u59cb\u9032\u5165\u9ede", 2 );
		intent.putExtra( "\u7576\u524d\u5546\u54c1ServiceID", symbol.type );
		intent.putExtra( "\u7576\u524d\u5546\u54c1SymbolID", symbol.symbolId );
		// When the fdc flag is set, the overview also gets a target-tab extra of 31.
		if ( fdc ) {
			intent.putExtra( "\u79fb\u52d5\u5230\u6307\u5b9a\u9801\u7c64", 31);
		}
		startActivity( intent );
	}

	@Override
	public void onQuoteListRequested( int index, QuoteSymbol symbol, String grp, String idctName, ArrayList<SymbolObj> itemList, boolean fdc )
	{
		// Builds the same intent as showQuoteList.
		InventoryChecker checker = (InventoryChecker)AppSettings.getInstance2(this).getOrderStore();
		checker.setSymbolList( idctName, itemList );

		//開啟個股報價-資料
		Intent intent = new Intent( this, StockOverviewActivity.class );
		intent.putExtra( "\u555f\u59cb\u9032\u5165\u9ede", 2 );
		intent.putExtra( "\u7576\u524d\u5546\u54c1ServiceID", symbol.type );
		intent.putExtra( "\u7576\u524d\u5546\u54c1SymbolID", symbol.symbolId );
		if ( fdc ) {
			intent.putExtra( "\u79fb\u52d5\u5230\u6307\u5b9a\u9801\u7c64", 31);
		}
		startActivity( intent );
	}

	@Override
	public void onSymbolsAdded( int index, byte serviceID, String greatCls, String bigCls, String smallCls, String itemName, ArrayList<SymbolObj> itemList )
	{
		Intent intent;
		// smallCls must hold at least two characters, or substring throws; a null value throws
		// too.
		String cls = smallCls.substring( 0, 2 );
		// A code starting with "6D" opens OptionActivity with only the service id under its own
		// key. Other codes open QuotePagerActivity with the root class extras. Both get smallCls
		// and itemName.
		if ( cls.equals("6D") ) {
			intent = new Intent( this, OptionActivity.class);
			intent.putExtra( "\u985e\u80a1\u5206\u985e\u76e4\u5225", serviceID );
		} else {
			intent = new Intent( this, QuotePagerActivity.class );
			intent.putExtra( "\u985e\u80a1\u6839\u5206\u985e\u76e4\u5225", serviceID );
			intent.putExtra( "\u985e\u80a1\u6839\u5206\u985e\u4ee3\u78bc", greatCls );
			intent.putExtra( "\u985e\u80a1\u6839\u5206\u985e\u540d\u7a31", bigCls );
		}
		intent.putExtra( "\u985e\u80a1\u5206\u985e\u4ee3\u78bc", smallCls );
		intent.putExtra( "\u985e\u80a1\u5206\u985e\u540d\u7a31", itemName );
		startActivity( intent );
	}

	public void onQuoteRefresh() {}

	@Override
	public void onSymbolsAddedWithFlag(int index, byte serviceID, String greatCls, String bigCls, String smallCls, String itemName, ArrayList<SymbolObj> itemList, boolean fdc)
	{
		// Always opens QuotePagerActivity, with no "6D" branch; itemList and fdc are not used.
		Intent intent = new Intent(this, QuotePagerActivity.class);
		intent.putExtra("\u985e\u80a1\u6839\u5206\u985e\u76e4\u5225", serviceID);
		intent.putExtra("\u985e\u80a1\u6839\u5206\u985e\u4ee3\u78bc", greatCls);
		intent.putExtra("\u985e\u80a1\u6839\u5206\u985e\u540d\u7a31", bigCls);
		intent.putExtra("\u985e\u80a1\u5206\u985e\u4ee3\u78bc", smallCls);
		intent.putExtra("\u985e\u80a1\u5206\u985e\u540d\u7a31", itemName);
		startActivity( intent );
	}

	@Override
	public ArrayList<Integer> getEnabledTabs( int pageId )
	{
		// Every page gets tabs 0, 1 and 2.
		ArrayList<Integer> tabs = new ArrayList<Integer>();

		tabs.add(0);

		tabs.add(1);

		tabs.add(2);

		return tabs;
	}

	@Override
	public boolean canSwitchMode( int category )
	{
		// Mode switching and selection are allowed for every category, and adding to the portfolio
		// is refused for every category.
		return true;
	}

	@Override
	public boolean isSelectable( int category )
	{
		return true;
	}

	@Override
	public boolean canAddToPortfolio( int category, int pageId )
	{
        return false;
	}

	@Override
	public void onDeveloperModeUnlocked()
	{
		// The debug flag is stored first so the menu controller sees it when it is told the data
		// changed.
		AppSettings.getInstance2(this).setDebugFlagRd( true );
		menuController.onDataChanged();
	}


	@Override
	public boolean isPushEnabled()
	{
		return false;
	}


	@Override
	public String getVersionItemText( int item )
	{
		// The item index is ignored; this returns the same version name as getVersionText.
		return AppSettings.getInstance2(this).getVersionName();
	}



	@Override
	public void onChartSelected(int category, byte serviceID, String greatCls, String bigCls, String firstIdctLayoutID, String secondIdctLayoutID)
	{
		// greatCls is sent as the symbol id and bigCls as the symbol name.
		Intent intent = new Intent(this, TaActivity.class);
		intent.putExtra("ServiceID", serviceID);
		intent.putExtra("SymbolID", greatCls);
		intent.putExtra("SymbolName", bigCls);
		intent.putExtra("FirstIdctLayoutId", firstIdctLayoutID);
		intent.putExtra("SecondIdctLayoutId", secondIdctLayoutID);
		startActivity(intent);
	}

	@Override
	public jaltaNo.OrderServiceClient getOrderService(){
		// Returns the order client held by the base activity.
		return getOrderClient();
	}

	public void switchToSelfSelectPage()
	{
		// Away from the portfolio page, a toast is shown and openPage closes the drawer and
		// switches to page 256.
		if ( currentPageId != 256 )
		{
			Toast.makeText(MainActivity.this, "切換至「自選報價」畫面", Toast.LENGTH_SHORT).show();
			menuListener.openPage( 256 );
		}
	}

	@Override
	public void onNavigate( int pageId )
	{

	}

	@Override
	protected void onStopExtra(){}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
	    super.onConfigurationChanged(newConfig);
	    // The toggle must see configuration changes so its indicator redraws.
	    actionBarToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Adds one search item with id 0 that is always shown and collapses into the search view;
		// the item is handed back to the view.
		MenuItem item = menu.add( 0, 0, 0, R.string.mbkui_string_search).setIcon( R.drawable.mbkui_icon_action_bar_search ).setActionView( this.searchView );
		item.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW );
		this.searchView.setMenuItem( item );
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only toggles the drawer and is consumed, so it never reaches the base
		// handler.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			if(drawerLayout.isDrawerOpen(Gravity.START)){
				drawerLayout.closeDrawers();
			}else{
				drawerLayout.openDrawer(Gravity.START);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		// A logout request ends handling at once; the search, shake and direct-page steps are
		// skipped.
		if ( "Y".equals( intent.getStringExtra("MLogoutWork") ) )
		{
			menuListener.logout();
			return;
		}
        // Every other intent goes to the search listener first.
        this.searchListener.processQuery( intent );
		String MShakeWork = intent.getStringExtra("MShakeWork");
		if (MShakeWork != null && MShakeWork.equals("Y"))
		{
			switchToSelfSelectPage();
		}
        // Runs last, so a direct page in the same intent replaces the portfolio switch made for
        // the shake extra.
        handleDirectIntent( intent );
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toggle gets the first chance at the selection so the home icon opens and closes the
		// drawer.
		if ( actionBarToggle.onOptionsItemSelected(item) ) { return true; }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
	    super.onPostCreate(savedInstanceState);
	    // Syncs the indicator after the state has been restored so it matches the drawer's open or
	    // closed state.
	    actionBarToggle.syncState();
	}

	@Override
	protected void onFirstResume() {
		// The flag keeps the version login to one call even if onFirstResume runs more than once.
		if ( this.isFirstLaunch == true )
		{
			this.isFirstLaunch = false;
			showVersionInfo();
		}
		super.onFirstResume();
	}
	
	// ------------------------------------------------
}
