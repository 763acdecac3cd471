/*
 * Opens the after-market pager through the shared openMain helper and checks the tab titles
 * against the feed rows. It also checks the first institutional row of two display types, and the
 * first rank row after moving the pager to page 4, plus the request the rank page sent. A second
 * test moves to page 2, taps the first margin row and follows the started activity into
 * TaActivity, waiting for the chart's labels. rows finds a page by both its fragment class and its
 * DisplayType argument, since one class serves several pages, and firstRow renders row 0 of that
 * list through its adapter.
 */
package melreRen.fragment.afterMarket;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

import app.res.IdResources;
import com.evlanex.securities.mBroker.R;

import evlanex.activity.Main.MainActivity;
import evlanex.activity.Ta.TaActivity;
import evlanex.activity.Ta.TaActivityTest;
import testsupport.AppSession;

import static melreRen.fragment.Category.CategoryPagesTest.launchNext;
import static melreRen.fragment.Category.CategoryPagesTest.openMain;
import static testsupport.AppSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppSession.waitFor;

/**
 * After-market statistics (menu 773): the pages show the rows of the feed
 * (net.feed.FeedManager) that the HTTP stand-in answers from stubs/http/feed/; a margin row opens
 * the index's chart.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AfterMarketPagerFragmentTest {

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
    public void pagesShowTheFeedsRows() throws Exception {
        MainActivity main = openMain(session, 773);
        View root = main.getWindow().getDecorView();
        // 外資30 is a tab title; waiting on it ensures the pager and all its titles exist before the
        // full set is compared.
        waitFor(() -> texts(root).contains("外資30"), 10000);
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList(
                "三大法人上市買賣金額", "三大法人上櫃買賣金額", "上市資券餘額", "上櫃資券餘額", "外資30", "投信30", "自營商30")));

        // institutional.tsv, newest day first: foreign, trust, dealer and their total
        assertEquals(Arrays.asList("2024/05/10", "61.48", "-0.91", "7.66", "68.23"), firstRow(main, TradeDataFragment.class, 0));
        // TradeDataFragment with display type 1 is a separate page with its own first row, so both
        // types are checked.
        assertEquals(Arrays.asList("2024/05/10", "4.52", "3.17", "0.95", "8.64"), firstRow(main, TradeDataFragment.class, 1));

        // netbuy.tsv: the foreign investors' largest net buy and largest net sell (long names wrap)
        ViewPager pager = root.findViewById(IdResources.viewPager);
        // Selecting page 4 brings the rank page into the pager's created pages, so the rows helper
        // below can find it.
        pager.setCurrentItem(4);
        assertEquals(Arrays.asList("範例\n半導體", "15320", "範例\n金控甲", "-12560"), firstRow(main, AfterMarketRankFragment.class, 0));
        // The full query string is compared, so a change in the investor parameter or path fails
        // here.
        assertTrue(session.http.getRequests().toString(), session.http.getRequests().contains(
                "feed.market-feed.com.tw.example/feed/BrokerNetAmount.xml?investor=QFII"));
    }

    @Test
    public void marginRowOpensTheIndexChartWithItsMarginBalance() throws Exception {
        MainActivity main = openMain(session, 773);
        ((ViewPager) main.findViewById(IdResources.viewPager)).setCurrentItem(2);
        // Display type 0 selects which DeficitFragment page on the current tab is used.
        ListView rows = rows(main, DeficitFragment.class, 0);
        // Building row 0 through the adapter gives a view for the click whether or not the list
        // has laid out its children.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        TaActivity ta = launchNext(session, TaActivity.class);
        View chart = ta.getSupportFragmentManager().findFragmentById(R.id.frameLayout_ta).getView();
        // (the main looper's clock stands still: the chart draws on the data's arrival)
        waitFor(() -> TaActivityTest.texts(chart).contains("MA5:") && TaActivityTest.texts(chart).contains("餘額:"), 20000);
        List<String> shown = TaActivityTest.texts(chart);
        // #001's K bars over the index margin balance and its change from the day before
        assertTrue(shown.toString(), shown.contains("MA5:") && shown.contains("前日差額:"));
        // The text after the 餘額: label is parsed as a number, so a non-numeric value fails with
        // NumberFormatException and a zero or negative balance fails the check.
        assertTrue(shown.toString(), Double.parseDouble(shown.get(shown.indexOf("餘額:") + 1)) > 0);
    }

    /** The texts of the first row of the after-market page of type c and display type type. */
    private static List<String> firstRow(MainActivity main, Class<? extends Fragment> c, int type) throws Exception {
        ListView rows = rows(main, c, type);
        // getView with a null convertView asks the adapter for a fresh view of position 0, so the
        // texts reflect the data rather than recycled views.
        return texts(rows.getAdapter().getView(0, null, rows));
    }

    /** The list of the after-market page of type c and display type type, once it has rows. */
    private static ListView rows(MainActivity main, Class<? extends Fragment> c, int type) throws Exception {
        // A one-element array lets the lambda below hand out the list it finds.
        ListView[] rows = new ListView[1];
        // Every page of class c is expected to carry arguments holding DisplayType; only pages
        // whose view exists are matched.
        waitFor(() -> {
            for (Fragment pager : main.getSupportFragmentManager().getFragments())
                for (Fragment page : pager.getChildFragmentManager().getFragments())
                    if (c.isInstance(page) && page.getArguments().getInt("DisplayType") == type && page.getView() != null)
                        rows[0] = page.getView().findViewById(IdResources.listQuote);
            return rows[0] != null && rows[0].getAdapter().getCount() > 0;
        }, 10000);
        // waitFor returns quietly when time runs out, so this assertion turns a missing or empty
        // list into a failure naming the page.
        assertTrue(c.getSimpleName() + " " + type + " has no rows", rows[0] != null && rows[0].getAdapter().getCount() > 0);
        return rows[0];
    }
}
