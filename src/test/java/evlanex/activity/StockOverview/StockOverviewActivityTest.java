package evlanex.activity.StockOverview;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import evlanex.activity.OddLots.OddLotOverviewActivity;
import testsupport.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single-stock view of 16/6214 as the portfolio page opens it, with its pages fed by
 * the quote stand-in (header, quote, best five, ticks, analysis lists) and the HTTP stand-in, and
 * the odd-lot view its odd-lot button opens (quotes of 17/6214).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StockOverviewActivityTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        // the device's clock shows today (the stock calendar asks for the events around its date)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void quotePagesShowTheStandInsDataAndTheOddLotButtonOpensTheOddLotView() throws Exception {
        session.loginAndOpenMain();
        // as PortfolioQuoteFragment.openStockOverview builds it for a row of the first group
        Intent intent = new Intent(session.app, StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 1);
        intent.putExtra("自選群組別", 0);
        intent.putExtra("當前商品ServiceID", (byte) 16);
        intent.putExtra("當前商品SymbolID", "6214");
        StockOverviewActivity view = session.launch(StockOverviewActivity.class, intent);
        ViewPager pages = view.findViewById(R.id.viewPager);

        // header: name from the symbol file, price around the 62.30 reference
        AppSession.waitFor(() -> number(view.findViewById(R.id.tv_price)) > 0, 15000);
        // the waiting page found the quote ready: no timeout text comes up over the pages later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(View.GONE, view.findViewById(R.id.tv_TimeOut_Bottom).getVisibility());
        String name = text(view.findViewById(R.id.tv_symbol_name));
        assertTrue(name, name.startsWith("範例資訊") && name.endsWith("6214"));
        assertTrue(text(view.findViewById(R.id.tv_price)), Math.abs(number(view.findViewById(R.id.tv_price)) - 62.30) <= 62.30 * 0.05);

        // quote page: the reference and the limits the stand-in sends (reference ± 10 %, in ticks)
        View quote = select(pages, "行情報價");
        AppSession.waitFor(() -> "62.30".equals(text(quote.findViewById(R.id.textView_tableview_stock_yesterdayclose))), 5000);
        assertEquals("62.30", text(quote.findViewById(R.id.textView_tableview_stock_yesterdayclose)));
        assertEquals("68.50", text(quote.findViewById(R.id.textView_tableview_stock_ulimit)));
        assertEquals("56.10", text(quote.findViewById(R.id.textView_tableview_stock_flimit)));

        // best five: five bids a tick apart under the asks, with volumes
        View five = select(pages, "最佳五檔");
        AppSession.waitFor(() -> number(five.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy5)) > 0, 5000);
        assertFiveLevels(five);

        // ticks: the day's ticks the stand-in answered for the day its market state gave
        View ticks = select(pages, "分時明細");
        ListView tickList = ticks.findViewById(R.id.list_view_stock_tick);
        AppSession.waitFor(() -> tickList.getAdapter() != null && tickList.getAdapter().getCount() > 0, 10000);
        // a stock's market state is asked for the whole market (an empty base code)
        assertTrue(session.quote.getEvents().contains("market state 16/"));
        assertTrue(session.quote.getEvents().stream().anyMatch(e -> e.startsWith("ticks 16/6214 count=")));
        assertTickRow(tickList, 62.30);

        // the lists of the analysis pages show rows: price-volume table, the foreign
        // investors' days (F1 08), the brokers' ranking of the HTTP stand-in's day, the calendar (table 70)
        shows(pages, "分價量表", R.id.ListView);
        shows(pages, "外資買賣", R.id.Legal_Person_List);
        View brokers = shows(pages, "券商買超", R.id.ListView_BrokerOver);
        assertEquals("2024-03-01", text(brokers.findViewById(R.id.TextView_Date)));
        assertTrue(AppSession.texts(brokers).contains("券商甲"));
        shows(pages, "個股行事曆", R.id.Stock_Calendar_List);

        // the odd-lot button shows on the trend page and opens the odd-lot view of the symbol
        select(pages, "行情走勢");
        View oddLot = view.findViewById(R.id.btn_odd_lot);
        assertEquals(View.VISIBLE, oddLot.getVisibility());
        oddLot.performClick();
        Intent odd = shadowOf(session.app).getNextStartedActivity();
        assertNotNull(odd);
        assertEquals(OddLotOverviewActivity.class.getName(), odd.getComponent().getClassName());
        assertEquals("6214", odd.getStringExtra("SymbolID"));

        OddLotOverviewActivity oddView = session.launch(OddLotOverviewActivity.class, odd);
        View info = oddView.findViewById(R.id.frameLayout_oddlot_info);
        AppSession.waitFor(() -> number(info.findViewById(R.id.tv_price)) > 0, 10000);
        assertTrue(session.quote.getEvents().contains("subscribe 17/6214"));
        // odd-lot name and price (reference 62.20 of the 17/6214 row)
        assertEquals("範例資訊\n(零)6214", text(info.findViewById(R.id.tv_symbol_name)));
        assertTrue(text(info.findViewById(R.id.tv_price)), Math.abs(number(info.findViewById(R.id.tv_price)) - 62.20) <= 62.20 * 0.05);
        View oddFive = oddView.findViewById(R.id.frameLayout_bidAsk);
        AppSession.waitFor(() -> number(oddFive.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy5)) > 0, 5000);
        assertFiveLevels(oddFive);
        ListView oddTicks = oddView.findViewById(R.id.frameLayout_lastTick).findViewById(R.id.list_view_stock_tick);
        AppSession.waitFor(() -> oddTicks.getAdapter() != null && oddTicks.getAdapter().getCount() > 0, 10000);
        assertTickRow(oddTicks, 62.20);
    }

    @Test
    public void aQuoteOfAServiceTheAccountLacksShowsTheNoPermissionMark() throws Exception {
        session.loginAndOpenMain();
        // the stand-in's account has no service 22, so a quote of it shows the no-permission mark
        android.widget.ImageView icon = new android.widget.ImageView(session.app);
        melreRen.tools.QuoteIconUtil.setQuoteStatusIcon(icon, (byte) 22, "NK225", null, 40);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    /** Shows the page titled title and returns its view once it has one. */
    private static View select(ViewPager pages, String title) throws InterruptedException {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pages.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.contentEquals(adapter.getPageTitle(i))) {
                pages.setCurrentItem(i);
                Fragment page = adapter.getItem(i);
                AppSession.waitFor(() -> page.getView() != null, 5000);
                AppSession.waitFor(() -> false, 1000);
                return page.getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** Shows the page titled title and returns its view once its list is laid out with rows. */
    private static View shows(ViewPager pages, String title, int list) throws InterruptedException {
        View page = select(pages, title);
        ListView rows = page.findViewById(list);
        AppSession.waitFor(() -> rows.getChildCount() > 0 && rows.getHeight() > 0, 15000);
        assertTrue(title + ": " + rows.getChildCount() + " rows, " + rows.getHeight() + " px", rows.getChildCount() > 0 && rows.getHeight() > 0);
        return page;
    }

    private static void assertFiveLevels(View five) {
        int[] bids = {R.id.text_view_stock_overview_buy_and_sell_price_of_buy1, R.id.text_view_stock_overview_buy_and_sell_price_of_buy2,
                R.id.text_view_stock_overview_buy_and_sell_price_of_buy3, R.id.text_view_stock_overview_buy_and_sell_price_of_buy4,
                R.id.text_view_stock_overview_buy_and_sell_price_of_buy5};
        int[] asks = {R.id.text_view_stock_overview_buy_and_sell_price_of_sell1, R.id.text_view_stock_overview_buy_and_sell_price_of_sell2,
                R.id.text_view_stock_overview_buy_and_sell_price_of_sell3, R.id.text_view_stock_overview_buy_and_sell_price_of_sell4,
                R.id.text_view_stock_overview_buy_and_sell_price_of_sell5};
        double bid1 = number(five.findViewById(bids[0]));
        assertEquals("spread of the first level", 0.2, number(five.findViewById(asks[0])) - bid1, 0.001);
        for (int k = 1; k < 5; k++) {
            assertEquals("bid " + (k + 1), bid1 - 0.1 * k, number(five.findViewById(bids[k])), 0.001);
            assertEquals("ask " + (k + 1), bid1 + 0.2 + 0.1 * k, number(five.findViewById(asks[k])), 0.001);
        }
        assertTrue(number(five.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_buy1)) > 0);
    }

    /** The list's first row reads a time and a price near reference. */
    private static void assertTickRow(ListView list, double reference) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(0, null, list);
        String time = text(row.findViewById(R.id.text_view_stock_tick_list_time));
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
        double price = number(row.findViewById(R.id.text_view_stock_tick_list_price));
        assertTrue("tick price " + price, Math.abs(price - reference) <= reference * 0.05);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static double number(View v) {
        try {
            return Double.parseDouble(text(v).replace(",", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
