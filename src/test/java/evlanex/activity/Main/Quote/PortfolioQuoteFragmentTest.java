/*
 * Drives the portfolio quotes page that MainActivity opens first: it waits for tiles to get prices
 * from the session's quote server, switches to grid mode with onOptionsItemSelected, clicks grid
 * cells and tiles, and checks the intents and toasts that follow before opening the inventory tab.
 * The helpers search the view tree depth first: table returns the first shown TableFixHeaders, and
 * tile returns the tile whose tv_name text matches. Price and cell parse the shown numbers and
 * give -1 when nothing parses, so waits can poll them. Prices are checked within 5% of reference
 * values because pushes keep moving them.
 */
package evlanex.activity.Main.Quote;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlanex.securities.mBroker.R;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import evlanex.activity.Main.MainActivity;
import evlanex.activity.OrderOperate.BaseOrderActivity;
import evlanex.activity.PortfolioEdit.PortfolioEditActivity;
import evlanex.activity.StockOverview.StockOverviewActivity;
import testsupport.AppSession;

import static melreRen.fragment.Category.CategoryPagesTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The portfolio quotes page, MainActivity's default page: the new first group's symbols
 * (InventoryChecker: 1/WTX&, 16/#001, 16/6214) as tiles with the quote stand-in's names and prices,
 * a pushed change reaching its tile, the same quotes in the grid mode (its tab strip reaching the
 * next group), whose bid cell opens the order form preset, a tile opening the
 * single-stock view, and the stock inventory tab listing the account's holdings.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PortfolioQuoteFragmentTest {

    /**
     * Assigned in setUp and stopped in tearDown, so quote subscriptions never reach another test.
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
    public void groupTilesShowTheQuotesFollowChangesOpenTheSingleStockViewAndInventoryTab() throws Exception {
        MainActivity main = session.loginAndOpenMain();
        // The decor view is the root for every search, so tiles on any visible page are found.
        View root = main.getWindow().getDecorView();

        // The name comes from the stand-in's symbol file (the stored group says 精誠), the price
        // from its quotes around the 62.30 reference of symbols.tsv.
        AppSession.waitFor(() -> price(tile(root, "範例資訊 6214")) > 0, 15000);
        View stock = tile(root, "範例資訊 6214");
        assertNotNull("6214 tile", stock);
        double first = price(stock);
        // The 5% band around 62.30 runs from 59.185 to 65.415.
        assertTrue("6214 price " + first, first >= 62.30 * 0.95 && first <= 62.30 * 1.05);
        View index = tile(root, "範例加權指數");
        assertNotNull("#001 tile", index);
        AppSession.waitFor(() -> price(index) > 0, 5000);
        // Within 5% of 17500 means from 16625 to 18375.
        assertTrue("#001 price " + price(index), Math.abs(price(index) - 17500) <= 17500 * 0.05);
        // The page must have subscribed both symbols on the quote server, not just shown cached
        // values.
        assertTrue(session.quote.getEvents().contains("subscribe 16/6214"));
        assertTrue(session.quote.getEvents().contains("subscribe 1/WTX&"));

        // the stand-in's next pushes move the price on the tile
        AppSession.waitFor(() -> price(tile(root, "範例資訊 6214")) != first, 15000);
        // The 0.0001 delta makes the assertion fail only when the price is effectively the same as
        // the first one.
        assertNotEquals("price follows the pushes", first, price(tile(root, "範例資訊 6214")), 0.0001);

        // the grid mode of the menu shows the same quotes in the table's columns
        PortfolioQuoteFragment page = null;
        // Scans every fragment of the activity and keeps the last PortfolioQuoteFragment found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PortfolioQuoteFragment) {
                page = (PortfolioQuoteFragment) f;
            }
        }
        assertNotNull(page);
        // Calls the page's menu handler directly with an item that carries only the id.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_GridQuote));
        // Each poll looks the table up again and also requires table.I(2, 0) to be non-null and
        // its number positive.
        AppSession.waitFor(() -> table(root) != null && table(root).I(2, 0) != null && cell(table(root), 2, 0) > 0, 10000);
        TableFixHeaders table = table(root);
        assertNotNull("grid", table);
        assertEquals("成交", texts(table.I(-1, 0)));
        assertEquals("範例資訊", texts(table.I(2, -1)));
        assertTrue("grid price", Math.abs(cell(table, 2, 0) - 62.30) <= 62.30 * 0.05);
        // The reference column must equal 62.30 within 0.001, since it does not move with pushes.
        assertEquals("grid reference", 62.30, cell(table, 2, 13), 0.001);
        assertTrue("grid total volume", cell(table, 2, 4) > 0);
        // The time column must read as hh:mm:ss, for example 09:15:02.
        assertTrue("grid time " + texts(table.I(2, 14)), texts(table.I(2, 14)).matches("\\d\\d:\\d\\d:\\d\\d"));
        // the grid does not swipe: the next group is reached through the tab strip over it
        ViewPager groups = main.findViewById(R.id.viewPager);
        // Remembered so the first group can be selected again after the tab check.
        int group1 = groups.getCurrentItem();
        View second = find(main.findViewById(R.id.pagerSlidingTabStrip), "自選2");
        // getGlobalVisibleRect returns true only when some part of the tab is on screen.
        assertTrue("strip on screen", second.getGlobalVisibleRect(new Rect()));
        // Climbs from the tab's text view to the first ancestor with a click listener, which is
        // the view that switches pages.
        while (!second.hasOnClickListeners()) {
            second = (View) second.getParent();
        }
        second.performClick();
        // The pager's current page must now carry the title 自選2.
        assertEquals("自選2", String.valueOf(groups.getAdapter().getPageTitle(groups.getCurrentItem())));
        // Back on the first group, so row 2 of the table is 6214 again for the bid check.
        groups.setCurrentItem(group1);

        // the row's bid cell is its buy button: the order form opens on 6214 with the regular board,
        // buy and the bid price (field 12) set
        int bid = 0;
        while (!"買價".equals(texts(table.I(-1, bid)))) bid++;
        table.I(2, bid).performClick();
        // The order form is started through the application, so its intent is read from the
        // application's shadow and launched by hand.
        BaseOrderActivity order = session.launch(BaseOrderActivity.class, shadowOf(session.app).getNextStartedActivity());
        RadioButton buy = order.findViewById(R.id.stock_order_activity_btype_mode1_imagebtn);
        EditText price = order.findViewById(R.id.stock_order_frg_price_et);
        // Waits until buy is checked and the price field holds only digits and dots, meaning the
        // preset has been applied.
        AppSession.waitFor(() -> buy.isChecked() && price.getText().toString().matches("[0-9.]+"), 10000);
        assertTrue(buy.isChecked() && ((RadioButton) order.findViewById(R.id.full_share)).isChecked());
        assertTrue("price " + price.getText(), Math.abs(Double.parseDouble(price.getText().toString()) - 62.30) <= 62.30 * 0.05);
        // Finishing the order form keeps it from covering later steps on the main screen.
        order.finish();
        // a row that takes no odd-lot orders (the futures 1/WTX&) says so on its odd-lot cell
        int odd = 0;
        while (!"零股成交".equals(texts(table.I(-1, odd)))) odd++;
        // Row 0 is 1/WTX&, the futures symbol, which takes no odd-lot orders.
        table.I(0, odd).performClick();
        // The toast must name WTX& and then any further text inside the brackets.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("此商品\\[WTX&,.+\\]不支援零股下單！"));

        // Back to tile mode, so tile() can find the tiles again.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_MetroQuote));
        AppSession.waitFor(() -> price(tile(root, "範例資訊 6214")) > 0, 10000);

        // The click goes to the name background, the part of the tile that opens the single-stock
        // view.
        tile(root, "範例資訊 6214").findViewById(R.id.RelativeLayout_name_bg).performClick();
        Intent intent = shadowOf(session.app).getNextStartedActivity();
        assertNotNull("a started activity", intent);
        assertEquals(StockOverviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("6214", intent.getStringExtra("當前商品SymbolID"));
        assertEquals(16, intent.getByteExtra("當前商品ServiceID", (byte) 0));
        // Group 0 is the group the tile belongs to; -1 would mean the extra is missing.
        assertEquals(0, intent.getIntExtra("自選群組別", -1));

        // the stock inventory tab: the login's inventory query (133) filled InventoryChecker's group
        // with the account's holdings (accounts.txt: 2330, 0050), shown with the stand-in's prices;
        // its refresh item asks again and the answer closes the progress dialog
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals("證券庫存", String.valueOf(pager.getAdapter().getPageTitle(0)));
        // The tab text is in a child view, so the loop below climbs to the clickable ancestor.
        View tab = find(main.findViewById(R.id.pagerSlidingTabStrip), "證券庫存");
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        assertEquals(0, pager.getCurrentItem());
        // The inventory page's views are searched separately from the decor root, so its tiles are
        // not confused with the group tiles.
        View holdings = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        AppSession.waitFor(() -> price(tile(holdings, "範例半導體")) > 0 && price(tile(holdings, "範例五十 0050")) > 0, 15000);
        // Within 5% of 580 is 551 to 609; for 0050 below, 132.25 gives about 125.64 to 138.86.
        assertTrue("2330 price", Math.abs(price(tile(holdings, "範例半導體")) - 580) <= 580 * 0.05);
        assertTrue("0050 price", Math.abs(price(tile(holdings, "範例五十 0050")) - 132.25) <= 132.25 * 0.05);
        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_SInventory));
        // The refresh item shows a progress dialog at once; the wait below needs the server's
        // answer to close it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppSession.waitFor(() -> !progress.isShowing(), 10000);
        assertFalse("the answer closes the progress dialog", progress.isShowing());
        // The holdings tiles must still be there after the refreshed answer is applied.
        assertNotNull(tile(holdings, "範例半導體"));
        assertNotNull(tile(holdings, "範例五十 0050"));
    }

    @Test
    public void aTapOnTheEditCellOpensTheGroupsEditScreen() throws Exception {
        MainActivity main = session.loginAndOpenMain();
        View root = main.getWindow().getDecorView();
        // Waits for the edit cell's text to appear anywhere in the window.
        AppSession.waitFor(() -> find(root, "編輯") != null, 15000);
        // a touch at the middle of the edit cell
        AppSession.touch(root, find(root, "編輯"));
        // The edit screen is started for a result, so it is read from the for-result queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PortfolioEditActivity.class.getName(), intent.getComponent().getClassName());
        PortfolioEditActivity edit = session.launch(PortfolioEditActivity.class, intent);
        // The edit screen's title must name the first group, the one whose edit cell was tapped.
        assertNotNull(find(edit.getWindow().getDecorView(), "編輯自選1"));
    }

    private static TableFixHeaders table(View v) {
        // isShown excludes tables in hidden views, so only the grid that is currently on screen is
        // returned.
        if (v instanceof TableFixHeaders && v.isShown()) {
            return (TableFixHeaders) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TableFixHeaders found = table(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // No shown table anywhere under v gives null, which the waits treat as not ready.
        return null;
    }

    /** The texts of a cell's text views. */
    private static String texts(View v) {
        // Texts are joined with no separator, so a header cell compares equal to its whole label.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }

    /** The number a grid cell shows, or -1. */
    private static double cell(TableFixHeaders table, int row, int column) {
        try {
            // Thousands separators are dropped first, so "17,512.30" parses to 17512.3; anything
            // else that does not parse gives -1.
            return Double.parseDouble(texts(table.I(row, column)).replace(",", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The grid tile (layout_framelayout) whose name reads text, or null. */
    private static View tile(View v, String text) {
        // Only a tv_name TextView whose text equals the argument exactly counts as a match.
        if (v instanceof TextView && v.getId() == R.id.tv_name && text.equals(((TextView) v).getText().toString())) {
            View p = v;
            // Climbs from the name to the enclosing layout_framelayout, which holds both the name
            // and the price views.
            while (p != null && p.getId() != R.id.layout_framelayout) {
                p = (View) p.getParent();
            }
            return p;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tile(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The price a tile shows, or -1 while it shows none. */
    private static double price(View tile) {
        // A missing tile reads as -1, so waits can poll before the tile has been built.
        if (tile == null) {
            return -1;
        }
        // The number sits in tv_price_view_num inside tv_priceview; commas are removed before
        // parsing and any other text gives -1.
        TextView num = tile.findViewById(R.id.tv_priceview).findViewById(R.id.tv_price_view_num);
        try {
            return Double.parseDouble(num.getText().toString().replace(",", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
