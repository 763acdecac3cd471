/*
 * Checks the global-markets screen that menu 769 opens, in two cases. In the first, the default
 * login grants markets and leaves three pager tabs; each tab is selected by clicking its title in
 * the tab strip, and then the first price of that tab's grid is polled until it falls within 5% of
 * a reference value. In the second, an account without those markets is loaded into the trade
 * gateway stub and logs in, and MainActivity is launched straight at 769; it then has six tabs,
 * and the web pages at positions 4 and 5 are checked for the URL QuoteUrls builds. Every test gets
 * a fresh AppSession, which is started before it and stopped after it.
 */
package melreRen.fragment.quote;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import app.res.IdResources;
import evlanex.activity.Main.MainActivity;
import testsupport.AppSession;

import static melreRen.fragment.Category.CategoryPagesTest.find;
import static melreRen.fragment.Category.CategoryPagesTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.waitFor;

/**
 * Global markets (menu 769): the tabs MainActivity enables for the markets the quote login
 * grants, reached through the tab strip (the pager does not swipe), with the stand-in's prices;
 * without those markets all six tabs show, and the economic calendar and market holiday tabs hand
 * their web views the addresses QuoteUrls builds (the test calls no host: the web view only gets
 * the URL).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GlobalQuoteFragment2Test {

    /**
     * Holds the stub servers, the bound services and every launched activity for one test; it is
     * created fresh in setUp.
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
    public void marketTabsAreReachedByTheStripAndShowPrices() throws Exception {
        GlobalQuoteFragment2 global = global(openMain(session, 769));
        ViewPager pager = global.getView().findViewById(IdResources.viewPager);
        // each tab's first row: TWI, YDX and A00086 of stubs/server/resources/quote/symbols.tsv
        String[] titles = {"國際指數", "外匯", "原物料"};
        double[] reference = {17500, 104.20, 78.50};
        // Three tabs is the count when the login grants these markets; the second test expects six
        // when it does not.
        assertEquals(3, pager.getAdapter().getCount());
        for (int tab = 0; tab < 3; tab++) {
            View title = find(global.getView().findViewById(IdResources.pagerSlidingTabStrip), titles[tab]);
            // getGlobalVisibleRect returns false when the title is clipped or off screen, so this
            // fails for a tab the strip cannot show.
            assertTrue(titles[tab] + " on screen", title.getGlobalVisibleRect(new Rect()));
            while (!title.hasOnClickListeners()) title = (View) title.getParent();
            title.performClick();
            // The pager follows a strip click rather than a swipe, so its current item must now
            // equal the tab index.
            assertEquals(tab, pager.getCurrentItem());
            View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            // firstPrice returns -1 until the grid has a parseable first row, so this polls until
            // a real price arrives, for at most 10 s.
            waitFor(() -> firstPrice(page) > 0, 10000);
            assertEquals(titles[tab], reference[tab], firstPrice(page), reference[tab] * 0.05);
        }
    }

    @Test
    public void withoutTheGlobalMarketsAllTabsShowAndTheWebTabsLoadTheirAddresses() throws Exception {
        // B223456789's quote login grants the Taiwan services only (accounts.tsv); here it needs no
        // first-login password change
        session.trade.loadAccounts(new ByteArrayInputStream(("B223456789\tfirst123\tN\t陳美麗\t9A00\t0054321\t0922333444\t19900515\t\n").getBytes(StandardCharsets.UTF_8)));
        Intent intent = session.loginToMain("B223456789", "first123", "0922333444", 60000);
        // MainActivity is launched only after the quote server stub has logged a login event, so
        // the screen opens on a live quote session.
        waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);
        // BUNDLE_Direct makes MainActivity open menu 769 at once instead of needing a drawer tap.
        intent.putExtra("BUNDLE_Direct", 769);
        GlobalQuoteFragment2 global = global(session.launch(MainActivity.class, intent));
        ViewPager pager = global.getView().findViewById(IdResources.viewPager);
        // Without the global markets, the pager keeps all six tabs.
        assertEquals(6, pager.getAdapter().getCount());

        // tabs 4 and 5: the economic calendar and the market holidays
        for (int tab = 4; tab <= 5; tab++) {
            // The pager is driven directly here because only the web views' URLs are checked, not
            // the strip.
            pager.setCurrentItem(tab);
            // A final copy of the loop index, so the lambda below can capture it.
            final int page = tab;
            waitFor(() -> loadedUrl(global, page) != null, 10000);
            // A WebPageFragment's page number is one less than its pager position, so tab 4 is
            // compared with buildUrl(3) and tab 5 with buildUrl(4).
            assertEquals(QuoteUrls.buildUrl(tab - 1), loadedUrl(global, tab));
        }
    }

    /**
     * Returns the GlobalQuoteFragment2 hosted by main; if more than one is attached, the last one
     * in the fragment manager's list wins.
     */
    private static GlobalQuoteFragment2 global(MainActivity main) throws InterruptedException {
        // Because the condition is always false, this just runs the main looper for the full 500
        // ms so the fragment transactions can commit.
        waitFor(() -> false, 500);
        GlobalQuoteFragment2 found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof GlobalQuoteFragment2) found = (GlobalQuoteFragment2) f;
        assertNotNull(found);
        return found;
    }

    /** The price of a grid page's first row, or -1 while it shows none. */
    private static double firstPrice(View page) {
        com.inqbarna.tablefixheaders.TableFixHeaders table = AppSession.find(page, com.inqbarna.tablefixheaders.TableFixHeaders.class);
        View cell = table == null ? null : table.I(0, 0);
        // Any RuntimeException ends in -1: a missing table or cell (NullPointerException on cell),
        // a missing text view, or text that is not a number. Commas are stripped first, so
        // "17,500.00" parses to 17500.0.
        try {
            return Double.parseDouble(((android.widget.TextView) cell.findViewById(IdResources.tv1)).getText().toString().replace(",", ""));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The URL the web view of the pager's page at position tab was given, or null. */
    private static String loadedUrl(GlobalQuoteFragment2 global, int tab) {
        for (Fragment f : global.getChildFragmentManager().getFragments()) {
            // Only a WebPageFragment with a view whose page number is tab - 1 qualifies; the
            // others are skipped.
            if (!(f instanceof WebPageFragment) || f.getView() == null || ((WebPageFragment) f).getPageNo() != tab - 1) continue;
            View web = f.getView().findViewById(IdResources.wv1);
            // The shadow reports the last URL passed to loadUrl, and null until one has been
            // passed.
            return web == null ? null : shadowOf((WebView) web).getLastLoadedUrl();
        }
        // Returns null while no matching page exists yet, which keeps the caller's waitFor
        // polling.
        return null;
    }
}
