/*
 * Checks the six pager pages of the account query activity against a trade book and account
 * figures seeded in setUp. The activity is opened once per page with the start-page extra. Pages
 * are found by their fragment's PagerFlag argument and read row by row through their adapters,
 * after waiting for the expected row count, because the data arrive asynchronously after login.
 * The filter test narrows the orders page by symbol and sets the bill page's dates to yesterday to
 * reach its empty state. The XML test swaps in a different JAXP DocumentBuilderFactory and
 * restores it afterwards. The last test creates and destroys the activity without logging in, then
 * checks that no main-thread task is queued within a few milliseconds.
 */
package evlanex.activity.OrderRequest;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.popup.TutorialPopupWindow;
import stubs.trade.AccountQueries;
import stubs.trade.OrderBook;
import testsupport.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account query pages, opened as drawer 1025–1030 open them, against the trade
 * stand-in's book: one buy of 2330 filled at 500, one open sell of 2330, one sell of 0050 filled at
 * 130, on top of the account's inventory (2330 2000 shares, 0050 1000 shares).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StockOrderRequestActivityTest {
    /**
     * A new session per test; setUp seeds its trade book before any page queries it.
     */
    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
        OrderBook book = session.trade.getOrderBook();
        // Three orders on one account: a buy of 1000 shares of 2330 at 500, a sell of 1000 at 530,
        // and a sell of 1000 shares of 0050 at 130.
        book.place("9A00", "0012345", "2330", "B", "0", "0", "0", 1000, 500);
        book.place("9A00", "0012345", "2330", "S", "0", "0", "0", 1000, 530);
        book.place("9A00", "0012345", "0050", "S", "0", "0", "0", 1000, 130);
        // With 2330 at 498 and 0050 at 131, the assertions expect the buy at 500 and the 0050 sell
        // at 130 to fill and the sell at 530 to stay open: three order rows, two fill rows.
        book.setPrice("2330", 498);
        book.setPrice("0050", 131);
        book.checkFills();
        AccountQueries queries = session.trade.getAccountQueries();
        // Feeds the gain pages: the 2330 shares cost 450 and are valued at 510; the 0050 shares
        // cost 120.
        queries.setCost("2330", 450);
        queries.setCost("0050", 120);
        queries.setLastPrice("2330", 510);
        queries.setLastPrice("0050", 131);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** Opens the page as the drawer's menu id 1025 + page does. */
    private StockOrderRequestActivity open(int page) {
        Intent intent = new Intent(session.app, StockOrderRequestActivity.class);
        // The start-page extra picks the pager page, which the test reads as 0 orders, 1 fills, 2
        // unrealized gains, 3 realized gains, 4 bill, 5 inventory.
        intent.putExtra("啟始顯示頁", page);
        return session.launch(StockOrderRequestActivity.class, intent);
    }

    /** The root view of page's fragment. */
    private static View page(StockOrderRequestActivity a, int page) {
        // Only the fragment whose PagerFlag argument equals the page and which already has a view
        // counts; null means that page is not created yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("PagerFlag", -1) == page && f.getView() != null)
                return f.getView();
        return null;
    }

    /**
     * The texts of view id in each group row of the page's expandable list, once it has n rows (the
     * line breaks the rows put into long names taken out).
     */
    private static List<String> column(StockOrderRequestActivity a, int page, int n, int id) throws InterruptedException {
        // Polls for up to 10 s until the page exists, its list has an adapter and the adapter
        // reports exactly n groups.
        AppSession.waitFor(() -> page(a, page) != null && ((ExpandableListView) page(a, page).findViewById(R.id.expandableListView)).getExpandableListAdapter() != null
                && ((ExpandableListView) page(a, page).findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount() == n, 10000);
        ExpandableListView list = page(a, page).findViewById(R.id.expandableListView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
            texts.add(((TextView) list.getExpandableListAdapter().getGroupView(i, false, null, list).findViewById(id)).getText().toString().replace("\n", ""));
        return texts;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesShowTheAccountsOrdersFillsGainsBillAndInventory() throws Exception {
        session.loginToMain("A123456789", "pass1234", "0912345678", 60000);

        StockOrderRequestActivity orders = open(0);
        // The expected lists follow the order in which setUp placed the orders: two for 2330, then
        // one for 0050.
        assertEquals(List.of("範例半導體", "範例半導體", "範例五十"),
                column(orders, 0, 3, R.id.sorder_res_activity_expandableListView_group_Stocknm_textView));
        assertEquals(List.of("現買", "現賣", "現賣"), column(orders, 0, 3, R.id.sorder_res_activity_expandableListView_group_BSType_textView));
        // The orders page shows the order prices, including the unfilled 530.
        assertEquals(List.of("500", "530", "130"), column(orders, 0, 3, R.id.sorder_res_activity_expandableListView_group_Price_textView));
        // the first view's tutorial is over the screen, on this view only
        PopupWindow tutorial = shadowOf(session.app).getLatestPopupWindow();
        assertTrue("tutorial: " + tutorial, tutorial instanceof TutorialPopupWindow && tutorial.isShowing());

        StockOrderRequestActivity fills = open(1);
        // Opening the fills page shows no new popup: the latest popup is still the one from the
        // orders page.
        assertSame(tutorial, shadowOf(session.app).getLatestPopupWindow());
        assertEquals(List.of("範例半導體", "範例五十"), column(fills, 1, 2, R.id.stransaction_res_activity_expandableListView_group_Stocknm_textView));
        // Volumes carry thousands separators, so 1000 reads 1,000.
        assertEquals(List.of("1,000", "1,000"), column(fills, 1, 2, R.id.stransaction_res_activity_expandableListView_group_tradevol_textView));
        assertEquals(List.of("500", "130"), column(fills, 1, 2, R.id.stransaction_res_activity_expandableListView_group_avgPrice_textView));

        // Unrealized: 2330 2000 shares at 450 + 1000 bought at 500, valued at 510.
        StockOrderRequestActivity unrealized = open(2);
        // The 2000 held shares plus the 1000 bought give one row of 3,000 shares.
        assertEquals(List.of("3,000"), column(unrealized, 2, 1, R.id.sRealtimeInventory_res_activity_tradevol_category_textView));
        assertEquals(List.of("現股"), column(unrealized, 2, 1, R.id.srealizedgains_res_activity_tradetype_category_textView));
        View totals = page(unrealized, 2);
        // Cost is 2000 × 450 + 1000 × 500 = 1,400,000; value is 3000 × 510 = 1,530,000; profit is
        // their difference, 130,000.
        assertEquals("130,000", text(totals, R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalprofit_text));
        assertEquals("1,530,000", text(totals, R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalmarketvalue_text));
        assertEquals("1,400,000", text(totals, R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_cost_text));
        // Profit over cost in percent, two decimals: 130,000 / 1,400,000 = 9.2857 %, shown as
        // 9.29.
        assertEquals("9.29", text(totals, R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalratio_text));

        // Realized: 0050 sold at 130 against a cost of 120.
        StockOrderRequestActivity realized = open(3);
        // The realized page uses a plain ListView; the wait asks for more than one row before
        // reading the row at position 0.
        AppSession.waitFor(() -> page(realized, 3) != null && ((ListView) page(realized, 3).findViewById(R.id.ListView)).getCount() > 1, 10000);
        ListView realizedList = page(realized, 3).findViewById(R.id.ListView);
        View sold = realizedList.getAdapter().getView(0, null, realizedList);
        assertEquals("1,000", text(sold, R.id.srealizedgains_res_activity_cqty_category_textView));
        // Profit is 1000 × (130 − 120) = 10,000; the ratio is 10,000 / 120,000 = 8.33 %.
        assertEquals("10,000", text(sold, R.id.srealizedgains_res_activity_profit_category_textView));
        assertEquals("8.33", text(sold, R.id.srealizedgains_res_activity_pl_ratio_category_textView));

        StockOrderRequestActivity bill = open(4);
        // Amounts are signed by direction: the buy pays 1000 × 500 = 500,000 and the 0050 sale
        // brings 1000 × 130 = 130,000, so the net is −370,000; the unfilled sell adds nothing.
        assertEquals(List.of("-500,000", "130,000"), column(bill, 4, 2, R.id.sbilllist_res_activity_stocknetamt_group_category_textView));
        assertEquals(List.of("現買", "現賣"), column(bill, 4, 2, R.id.sbilllist_res_activity_tradetype_group_category_textView));
        assertEquals("-370,000", text(page(bill, 4), R.id.sbilllist_res_activity_netamt_category_textView));

        StockOrderRequestActivity inventory = open(5);
        assertEquals(List.of("範例半導體", "範例五十"), column(inventory, 5, 2, R.id.sinventory_res_activity_expandableListView_group_Stocknm_textView));
        // Shares held: 2330 has 2000 + 1000 = 3000, 0050 has 1000 − 1000 = 0; this column shows no
        // separators.
        assertEquals(List.of("3000", "0"), column(inventory, 5, 2, R.id.tv_Shares_n_Cn));
    }

    @Test
    public void theBillTableShowsWithTheDevicesXmlParser() throws Exception {
        session.loginToMain("A123456789", "pass1234", "0912345678", 60000);
        // The device's own DocumentBuilderFactory, which takes none of the SAX entity features.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl");
        try {
            assertEquals(List.of("-500,000", "130,000"), column(open(4), 4, 2, R.id.sbilllist_res_activity_stocknetamt_group_category_textView));
        } finally {
            // Cleared in finally so later tests get the default factory even if the assertion
            // fails.
            System.clearProperty("javax.xml.parsers.DocumentBuilderFactory");
        }
    }

    @Test
    public void filterNarrowsTheOrdersAndAnEmptyDayShowsNoData() throws Exception {
        session.loginToMain("A123456789", "pass1234", "0912345678", 60000);

        // Order results filtered on stock 0050.
        StockOrderRequestActivity orders = open(0);
        // Reading the column first waits for all three rows, so the filter acts on a loaded list.
        column(orders, 0, 3, R.id.sorder_res_activity_expandableListView_group_Stocknm_textView);
        page(orders, 0).findViewById(R.id.filter).performClick();
        AppSession.waitFor(() -> false, 300);
        Dialog filter = ShadowDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.et_SymbolId)).setText("0050");
        filter.findViewById(R.id.button_Confirm).performClick();
        // Only the 0050 order remains, one row priced 130, and the filter label under the page
        // becomes visible.
        assertEquals(List.of("130"), column(orders, 0, 1, R.id.sorder_res_activity_expandableListView_group_Price_textView));
        assertTrue(page(orders, 0).findViewById(R.id.sorder_res_activity_filter_stock_textview).isShown());

        // The bill table of yesterday: nothing traded, the empty state.
        StockOrderRequestActivity bill = open(4);
        // Waits for the two bill rows before opening the filter, so the empty state that follows
        // comes from the new dates.
        column(bill, 4, 2, R.id.sbilllist_res_activity_stocknetamt_group_category_textView);
        page(bill, 4).findViewById(R.id.filter).performClick();
        AppSession.waitFor(() -> false, 300);
        filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.sp_Period)).setSelection(1);
        AppSession.waitFor(() -> false, 300);
        // LocalDate.toString gives the ISO form, for example 2024-03-01 style text, set on both
        // date buttons.
        String yesterday = LocalDate.now().minusDays(1).toString();
        ((Button) filter.findViewById(R.id.button_BeginDate)).setText(yesterday);
        ((Button) filter.findViewById(R.id.button_EndDate)).setText(yesterday);
        filter.findViewById(R.id.button_Confirm).performClick();
        View noData = page(bill, 4).findViewById(R.id.textView_NoData);
        // The empty-state text must appear, and the list must be hidden at the same time.
        AppSession.waitFor(noData::isShown, 10000);
        assertTrue(noData.isShown());
        assertFalse(page(bill, 4).findViewById(R.id.expandableListView).isShown());
    }

    @Test
    public void aPageClosedBeforeItIsLaidOutLeavesNoTutorialWaitingForItsAnchor() throws Exception {
        // closed before its first layout, so the tutorial's anchor never gets a size
        Robolectric.buildActivity(StockOrderRequestActivity.class, new Intent(session.app, StockOrderRequestActivity.class)).create().destroy();
        // Runs the main looper one second ahead, so anything creation posted has run or
        // rescheduled itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        // The next scheduled time is 0 when nothing is queued; otherwise it must be more than 5 ms
        // away, so a task that keeps reposting itself at short intervals fails here.
        assertTrue("next main-thread task in " + (next - SystemClock.uptimeMillis()) + " ms", next == 0 || next - SystemClock.uptimeMillis() > 5);
    }
}
