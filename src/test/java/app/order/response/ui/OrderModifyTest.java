/*
 * Robolectric tests with a paused looper that seed orders straight into session.trade's order
 * book, then log in and open the order results page. They drive the page's dialogs by clicking
 * views, then poll with AppSession.waitFor until the book and the list rows reach the expected
 * state. setUp starts a fresh AppSession for each test, and tearDown stops it. The delete-all
 * tests go through deleteAll, which wraps the page's TradeSession in a proxy so that code can run
 * on the batch thread after each sendBatch.
 */
package app.order.response.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;
import evlanex.activity.OrderRequest.StockOrderRequestActivity;
import jaltaNo.TradeSession;
import stubs.trade.OrderBook;
import testsupport.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Changing orders from the order results: StockOrderModifyDialog's new price,
 * reduce and delete reach the trade stand-in's book (functions 1 with otype P, C, D), and their
 * order pushes refresh the order results.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderModifyTest {
    /**
     * A new session is created for each test in setUp, so orders placed in one test never reach
     * another.
     */
    private AppSession session;
    /**
     * Set by deleteAll, so that lambdas in the calling test can read the list after that helper
     * returns.
     */
    private ExpandableListView results;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** Logs in and opens the order results page (drawer 1025). */
    private StockOrderRequestActivity openOrderResults() throws Exception {
        // Login has to finish before the activity is launched, because the page is opened inside
        // an already logged-in session.
        session.loginToMain("A123456789", "pass1234", "0912345678", 60000);
        Intent intent = new Intent(session.app, StockOrderRequestActivity.class);
        // Asks the activity to start on page index 0 through this extra.
        intent.putExtra("啟始顯示頁", 0);
        return session.launch(StockOrderRequestActivity.class, intent);
    }

    /** Opens the modify dialog of the order shown in row index, as a tap on its "改單" button does. */
    private static Dialog openModify(ExpandableListView list, int index) throws InterruptedException {
        // getChildAt only returns rows that are laid out, so the helper waits until the list is
        // shown and has more than index children.
        AppSession.waitFor(() -> list.isShown() && list.getChildCount() > index, 10000);
        // This button, despite the delete in its id, is what opens the StockOrderModifyDialog.
        list.getChildAt(index).findViewById(R.id.sorder_res_activity_expandableListView_group_delete_sub_imageBtn).performClick();
        AppSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof StockOrderModifyDialog && ShadowDialog.getLatestDialog().isShowing(), 3000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Builds a fresh group view from the adapter with no convertView. It therefore reflects the
     * adapter's current data even for a row that is not on screen.
     */
    private static String rowText(ExpandableListView list, int group, int id) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        View row = adapter.getGroupView(group, false, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void changesPriceReducesAndDeletesFromTheOrderResults() throws Exception {
        OrderBook book = session.trade.getOrderBook();
        // 3000 shares at 500 makes 3 lots of 1000, which the later checks count down from.
        OrderBook.Order tsmc = book.place("9A00", "0012345", "2330", "B", "0", "0", "0", 3000, 500);
        OrderBook.Order etf = book.place("9A00", "0012345", "0050", "B", "0", "0", "0", 1000, 100);
        StockOrderRequestActivity page = openOrderResults();
        ExpandableListView list = page.findViewById(R.id.expandableListView);
        AppSession.waitFor(() -> list.getChildCount() >= 2, 10000);
        // Two placed orders must give exactly two groups, one per order.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // New price 505 for the 2330 order.
        Dialog modify = openModify(list, 0);
        // Switches the dialog to its price-change mode before the price field is filled.
        modify.findViewById(R.id.sorder_delete_modify_dialog_modify_buttons).performClick();
        ((EditText) modify.findViewById(R.id.stock_order_frg_price_et)).setText("505");
        modify.findViewById(R.id.button_Confirm).performClick();
        AppSession.waitFor(() -> tsmc.price == 505, 10000);
        assertEquals(505.0, tsmc.price, 0.001);
        // The price change must leave the quantity untouched at 3000.
        assertEquals(3000, tsmc.left());

        // Reduce it by the 2 lots the picker offers.
        modify = openModify(list, 0);
        modify.findViewById(R.id.sorder_delete_modify_dialog_reduce_buttons).performClick();
        // The picker defaults to lots left minus one: 3 lots left gives 2.
        assertEquals("2", ((EditText) modify.findViewById(R.id.timepicker_input)).getText().toString());
        modify.findViewById(R.id.button_Confirm).performClick();
        // Reducing by 2 lots leaves 3000 − 2 × 1000 = 1000 shares.
        AppSession.waitFor(() -> tsmc.left() == 1000, 10000);
        assertEquals(1000, tsmc.left());

        // Delete the 0050 order (the dialog opens on delete).
        modify = openModify(list, 1);
        // No mode button is clicked here, so confirming applies the delete the dialog opened on.
        modify.findViewById(R.id.button_Confirm).performClick();
        AppSession.waitFor(() -> etf.left() == 0, 10000);
        assertEquals("cancelled", etf.state());

        // Refreshed by the order pushes, the page shows the 2330 order at 505 with 1 lot open and
        // the 0050 order with nothing left to change.
        AppSession.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2
                && rowText(list, 1, R.id.sorder_res_activity_expandableListView_group_wkqty_value_textView).endsWith(" 0"), 10000);
        // The cancelled order stays in the list, so the group count is still 2 after the refresh.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("範例\n半導體", rowText(list, 0, R.id.sorder_res_activity_expandableListView_group_Stocknm_textView));
        assertEquals("505", rowText(list, 0, R.id.sorder_res_activity_expandableListView_group_Price_textView));
        // Remaining shares are shown with a thousands separator, so 1000 appears as 1,000.
        assertTrue(rowText(list, 0, R.id.sorder_res_activity_expandableListView_group_wkqty_value_textView).endsWith(" 1,000"));
        assertTrue(rowText(list, 1, R.id.sorder_res_activity_expandableListView_group_wkqty_value_textView).endsWith(" 0"));
        View deleted = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        // An order with nothing left hides its modify button, but keeps its space in the row.
        assertEquals(View.INVISIBLE, deleted.findViewById(R.id.sorder_res_activity_expandableListView_group_delete_sub_imageBtn).getVisibility());
    }

    @Test
    public void partlyFilledOrderShowsAndReducesOnlyWhatIsLeft() throws Exception {
        OrderBook.Order tsmc = session.trade.getOrderBook().place("9A00", "0012345", "2330", "B", "0", "0", "0", 3000, 500);
        // Marks one of the 3 lots as traded before the page opens, so the page loads the partly
        // filled state.
        tsmc.filled = 1000;
        ExpandableListView list = openOrderResults().findViewById(R.id.expandableListView);

        // 3 lots ordered, 1 traded: 2 left, of which the picker offers to reduce 1.
        Dialog modify = openModify(list, 0);
        // (3000 − 1000) / 1000 = 2 lots left.
        assertEquals("2張", ((TextView) modify.findViewById(R.id.sorder_rqty)).getText().toString());
        modify.findViewById(R.id.sorder_delete_modify_dialog_reduce_buttons).performClick();
        // Picker default is 2 − 1 = 1, which matches the lots-left-minus-one rule.
        assertEquals("1", ((EditText) modify.findViewById(R.id.timepicker_input)).getText().toString());
    }

    /**
     * Logs in, opens the order results with n rows, has the page's session run after on the batch
     * thread after each sendBatch it passes on, and confirms the delete-all; returns the progress.
     */
    private Dialog deleteAll(int n, Runnable after) throws Exception {
        StockOrderRequestActivity a = openOrderResults();
        results = a.findViewById(R.id.expandableListView);
        AppSession.waitFor(() -> results.getChildCount() >= n, 10000);
        // If several fragments are OrderResultFragment, the last one in the list is used.
        OrderResultFragment page = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof OrderResultFragment) page = (OrderResultFragment) f;
        // Reads the page's private orderServiceInterface field so the proxy can forward calls to
        // the real session.
        Field field = Class.forName("torbeVex.base.OrderBasePage").getDeclaredField("orderServiceInterface");
        field.setAccessible(true);
        TradeSession real = (TradeSession) field.get(page);
        // Every call is forwarded to real. Only after sendBatch returns does after run, on the
        // thread that called it. A RuntimeException thrown by after reaches that caller, which is
        // how the send-failure test injects its failure.
        page.setOnMBkOrderServiceInterface((TradeSession) Proxy.newProxyInstance(TradeSession.class.getClassLoader(),
                new Class<?>[] { TradeSession.class }, (proxy, m, args) -> {
                    Object r = m.invoke(real, args);
                    if (m.getName().equals("sendBatch")) after.run();
                    return r;
                }));
        a.findViewById(R.id.btnDelAll).performClick();
        // Delete-all is confirmed through this AlertDialog's negative button.
        AppSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 3000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The progress dialog appearing shows that the batch has started.
        AppSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 3000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void deleteAllCancelsEveryOrderWhenTheResultsRefreshMidBatch() throws Exception {
        OrderBook book = session.trade.getOrderBook();
        // Three one-lot orders at prices 500, 501 and 502 fill three rows.
        OrderBook.Order[] orders = { book.place("9A00", "0012345", "2330", "B", "0", "0", "0", 1000, 500),
                book.place("9A00", "0012345", "2330", "B", "0", "0", "0", 1000, 501),
                book.place("9A00", "0012345", "2330", "B", "0", "0", "0", 1000, 502) };
        CountDownLatch refreshed = new CountDownLatch(1);
        // After the first sendBatch, the batch thread blocks for up to 10 s until the list has
        // refreshed.
        Dialog progress = deleteAll(3, () -> {
            try {
                refreshed.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // The first cancel's push refreshes the results (its order no longer deletable) before
        // the batch goes on.
        AppSession.waitFor(() -> results.getExpandableListAdapter().getGroupCount() == 3 && rowText(results, 0,
                R.id.sorder_res_activity_expandableListView_group_wkqty_value_textView).endsWith(" 0"), 10000);
        // Lets the paused batch go on, now that the results were rebuilt while it waited.
        refreshed.countDown();
        AppSession.waitFor(() -> !progress.isShowing(), 10000);
        // All three orders must end up cancelled, even though the list changed between sends.
        for (OrderBook.Order o : orders)
            assertEquals("cancelled", o.state());
    }

    @Test
    public void deleteAllClosesItsProgressWhenASendFails() throws Exception {
        session.trade.getOrderBook().place("9A00", "0012345", "2330", "B", "0", "0", "0", 1000, 500);
        // The first sendBatch throws, so the batch ends after one send.
        Dialog progress = deleteAll(1, () -> { throw new IllegalStateException("send failed"); });
        // Closing the progress dialog is the only outcome checked here.
        AppSession.waitFor(() -> !progress.isShowing(), 5000);
        assertTrue(!progress.isShowing());
    }
}
