/*
 * Drives the main screen under Robolectric with the main looper paused: each test starts a new
 * AppSession in setUp, logs in to reach MainActivity and stops the session in tearDown. Drawer
 * entries are tapped by menu id through AppSession.tapMenu. Each entry is then checked in one of
 * two ways: by the fragment left in the frame layout, or by the next activity the shadow reports
 * as started. The search test works the action bar's search view and its suggestion adapter. The
 * password, account, exit and logout tests drive dialogs found through ShadowDialog, and the
 * password test also checks the trade server's stored password.
 */
package evlanex.activity.Main;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.dialog2.ChangePasswordDialog;
import evlanex.activity.Login.LoginActivity;
import evlanex.activity.Main.MobileMessage.MobileMessageActivity;
import evlanex.activity.Main.Quote.PortfolioQuoteFragment;
import evlanex.activity.Main.Settings.SettingsTabsFragment;
import evlanex.activity.OrderRequest.StockOrderRequestActivity;
import evlanex.activity.StockOverview.StockOverviewActivity;
import melreRen.fragment.Category.IndexCategoryFragment;
import melreRen.fragment.SystemInfo.SystemInfoFragment;
import melreRen.fragment.quote.GlobalQuoteFragment2;
import testsupport.AppSession;

import static testsupport.AppSession.tapMenu;
import static testsupport.AppSession.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.content;
import static testsupport.AppSession.waitFor;

/** The main screen: its drawer menu, search, password, account, logout. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

    /**
     * One session per test, created in setUp and stopped in tearDown, so each test starts from a
     * new login.
     */
    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void drawerEntriesOpenTheirPages() throws Exception {
        // Each test begins on the main screen; loginAndOpenMain returns that activity once the
        // login is done.
        MainActivity main = session.loginAndOpenMain();
        // the quote server's answer to the product login lets the login's usage record go to it
        waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("usage record")), 10000);
        // The whole record must appear word for word among the quote server's events; the event
        // list is the failure message, so a mismatch shows what did arrive.
        assertTrue(session.quote.getEvents().toString(), session.quote.getEvents().contains("usage record 61=mBroker 62 90 72 68 86 80 81 82 20 21;"));
        // the portfolio page is the first page; the quote stand-in grants services 1, 16, 17 and 109
        // and the global markets' 29, 30, 65 and 101 (quote/accounts.tsv)
        assertTrue(page(main) instanceof PortfolioQuoteFragment);
        // Collects the drawer's group ids in adapter order; containsAll checks only that each
        // listed group is present, not their order and not that no others exist.
        List<Long> groups = groupIds(main);
        assertTrue("groups: " + groups, groups.containsAll(java.util.Arrays.asList(768L, 1104L, 5120L, 1024L, 1280L, 1792L, 2304L)));
        // the portfolio page's first-view tutorial is over the screen
        android.widget.PopupWindow tutorial = shadowOf(session.app).getLatestPopupWindow();
        // The popup is kept so the end of the test can check that this same window was hidden and
        // no new one replaced it.
        assertTrue("tutorial: " + tutorial, tutorial instanceof app.popup.TutorialPopupWindow && tutorial.isShowing());

        // After each tap, page() lets 300 ms pass before reading the frame layout, so the fragment
        // transaction the tap started has run by the time it is checked.
        tapMenu(main, 769);
        assertTrue(String.valueOf(page(main)), page(main) instanceof GlobalQuoteFragment2);
        tapMenu(main, 770);
        assertTrue(String.valueOf(page(main)), page(main) instanceof IndexCategoryFragment);
        tapMenu(main, 2305);
        assertTrue(String.valueOf(page(main)), page(main) instanceof SettingsTabsFragment);
        tapMenu(main, 2312);
        assertTrue(String.valueOf(page(main)), page(main) instanceof SystemInfoFragment);
        // Besides the page, entry 2312 also sets the action bar title to the system-info string.
        assertEquals(main.getString(R.string.mbkapp_string_view_main_menu_SystemInfo), main.getSupportActionBar().getTitle());

        // entries that open an activity
        tapMenu(main, 1027);
        // getNextStartedActivity takes the intent off the shadow's queue, so the later call after
        // entry 2322 sees only what that tap started.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(StockOrderRequestActivity.class.getName(), started.getComponent().getClassName());
        // Entry 1027 opens the query activity on page 2 of its pager: the page extra is the menu
        // id minus 1025, the mapping StockOrderRequestActivityTest.open follows.
        assertEquals(2, started.getIntExtra("啟始顯示頁", -1));
        tapMenu(main, 2322);
        assertEquals(MobileMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the header's portfolio entry brings the first page back
        main.findViewById(R.id.relativeLayout_Portfolio).performClick();
        // A condition that never holds makes waitFor spend its whole 300 ms, giving the click's
        // work time to run before page() looks.
        waitFor(() -> false, 300);
        assertTrue(String.valueOf(page(main)), page(main) instanceof PortfolioQuoteFragment);
        // the tutorial shows only on the first view
        assertTrue(shadowOf(session.app).getLatestPopupWindow() == tutorial && !tutorial.isShowing());
    }

    @Test
    public void searchQuoteOpensTheSingleStockView() throws Exception {
        MainActivity main = session.loginAndOpenMain();
        // The search box exists only after searchView has expanded the action bar item.
        MainSearchView search = searchView(main);
        androidx.appcompat.widget.SearchView box = search.findViewById(app.res.IdResources.service_select_searchview);
        // Un-iconifying opens the input so queries set on it produce suggestions.
        box.setIconified(false);
        // an option row's name breaks at its ";" into the two lines
        box.setQuery("TXO", false);
        // Suggestions arrive from the quote server asynchronously; the adapter can still be null
        // right after the query, hence both checks.
        waitFor(() -> box.getSuggestionsAdapter() != null && box.getSuggestionsAdapter().getCount() > 0, 10000);
        // With no convert view the adapter builds and binds a fresh row for position 0.
        android.view.View option = box.getSuggestionsAdapter().getView(0, null, box);
        assertTrue(((TextView) option.findViewById(R.id.textView_Id)).getText().toString().startsWith(";"));
        // and an option name without ";" stays whole on the first line
        android.database.MatrixCursor plain = new android.database.MatrixCursor(melreRen.ui.searchView.symbol.SymbolSuggestion.COLUMNS);
        plain.addRow(new melreRen.ui.searchView.symbol.SymbolSuggestion(false, (byte) 109, "TXO1", "範例臺指選").toRow(0));
        plain.moveToFirst();
        // bindView rebinds the row made for the TXO result, so its name field now reflects only
        // the plain row.
        box.getSuggestionsAdapter().bindView(option, main, plain);
        assertEquals("範例臺指選", ((TextView) option.findViewById(R.id.textView_Name)).getText().toString());
        box.setQuery("2330", false);
        waitFor(() -> box.getSuggestionsAdapter() != null && box.getSuggestionsAdapter().getCount() > 0, 10000);
        // The failure message carries the quote server's events to show which query, if any,
        // reached it.
        assertTrue("suggestions for 2330; quote server saw " + session.quote.getEvents(), box.getSuggestionsAdapter().getCount() > 0);

        // a row's add button offers the portfolio groups
        android.view.View row = box.getSuggestionsAdapter().getView(0, null, box);
        assertTrue(((TextView) row.findViewById(R.id.textView_Name)).getText().length() > 0);
        row.findViewById(R.id.imageButton_Add).performClick();
        waitFor(() -> false, 300);
        // The click posts its dialog; after 300 ms the latest dialog must be the add-stock dialog.
        assertTrue("add dialog: " + ShadowDialog.getLatestDialog(), ShadowDialog.getLatestDialog() instanceof app.dialog2.AddStockDialog);
        ShadowDialog.getLatestDialog().dismiss();
        box.setIconified(false);
        box.setQuery("2330", false);
        waitFor(() -> box.getSuggestionsAdapter() != null && box.getSuggestionsAdapter().getCount() > 0, 10000);

        // choosing the suggestion opens the single-stock view on that symbol
        androidx.appcompat.widget.SearchView.SearchAutoComplete input = box.findViewById(androidx.appcompat.R.id.search_src_text);
        // Calling the input's item-click listener for position 0 acts as choosing the first
        // suggestion without a laid-out dropdown.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor(() -> false, 300);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(StockOverviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2330", started.getStringExtra("當前商品SymbolID"));
        // The byte extra defaults to 0 here, so a nonzero value shows the intent carried a service
        // id.
        assertTrue(started.getByteExtra("當前商品ServiceID", (byte) 0) != 0);
    }

    @Test
    public void changePasswordKeepsTheNewPassword() throws Exception {
        MainActivity main = session.loginAndOpenMain();
        // Entry 2309 opens the change-password dialog; the old password typed below is the one the
        // session logs in with.
        tapMenu(main, 2309);
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue("change-password dialog: " + change, change instanceof ChangePasswordDialog && change.isShowing());
        ((EditText) change.findViewById(R.id.editText_Old)).setText("pass1234");
        ((EditText) change.findViewById(R.id.editText_New)).setText("newpass77");
        ((EditText) change.findViewById(R.id.editText_Check)).setText("newpass77");
        // Confirming sends the change to the trade server; its reply comes later as a new dialog,
        // hence the wait of up to 20 s.
        change.findViewById(R.id.relativeLayout_Confirm).performClick();
        waitFor(() -> content(ShadowDialog.getLatestDialog()).contains("成功"), 20000);
        assertTrue("reply shown: " + content(ShadowDialog.getLatestDialog()), content(ShadowDialog.getLatestDialog()).contains("成功"));
        // The trade server now stores the new password for the login id, so the change reached the
        // server and not only the screen.
        assertEquals("newpass77", session.trade.getPassword("A123456789"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Yes).performClick();
        waitFor(() -> false, 300);
        // Acknowledging the reply also closes the change-password dialog.
        assertTrue(!change.isShowing());
    }

    @Test
    public void accountExitAndLogout() throws Exception {
        MainActivity main = session.loginAndOpenMain();
        // account selection lists the stock account of the login
        tapMenu(main, 2308);
        Dialog accounts = ShadowDialog.getLatestDialog();
        assertTrue("account dialog: " + accounts, accounts instanceof AccountSelectDialog && accounts.isShowing());
        ExpandableListView list = accounts.findViewById(R.id.expandableListView);
        // Group 0 of the dialog's list holds the login's accounts; exactly one child means one
        // stock account.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        accounts.findViewById(R.id.relativeLayout_Cancel).performClick();
        waitFor(() -> false, 300);
        assertTrue(!accounts.isShowing());

        // exit asks first
        tapMenu(main, 2321);
        // The exit entry only asks; pressing No leaves the activity running, so the logout below
        // still acts on it.
        assertEquals(main.getString(R.string.mbkapp_string_system_exit_app), content(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_No).performClick();
        waitFor(() -> false, 300);

        // logout goes back to the login screen
        tapMenu(main, 2320);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Logout both starts the login screen and finishes the main activity.
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------

    private static Fragment page(MainActivity main) throws InterruptedException {
        // Waits 300 ms so pending fragment transactions run, then returns whatever fragment
        // R.id.frameLayout holds, or null.
        waitFor(() -> false, 300);
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static ExpandableListView menuList(MainActivity main) {
        // The drawer's list sits inside the main menu view, so the lookup is narrowed to that view
        // first.
        return main.findViewById(R.id.mainMenuView).findViewById(R.id.expandableListView);
    }

    private static List<Long> groupIds(MainActivity main) {
        ExpandableListAdapter a = menuList(main).getExpandableListAdapter();
        List<Long> ids = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) ids.add(a.getGroupId(g));
        return ids;
    }

    /** Taps the action bar's search icon and returns the search view it opens. */
    private static MainSearchView searchView(MainActivity main) throws InterruptedException {
        waitFor(() -> false, 300);
        // find searches the decor view for an ActionMenuView; without one, the assertion fails
        // with a message.
        androidx.appcompat.widget.ActionMenuView bar = find(main.getWindow().getDecorView(), androidx.appcompat.widget.ActionMenuView.class);
        assertNotNull("action bar menu", bar);
        // The search item is taken as the menu's first item; expanding it creates the action view,
        // which is cast to MainSearchView.
        android.view.MenuItem item = bar.getMenu().getItem(0);
        item.expandActionView();
        waitFor(() -> false, 300);
        return (MainSearchView) item.getActionView();
    }
}
