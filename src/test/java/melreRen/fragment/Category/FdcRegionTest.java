/*
 * Drives the ETF region flow end to end under Robolectric with a paused main looper: log in, open
 * the region menu in MainActivity, tap a region, then build the quote pager activity from the
 * started intent by hand. From that pager it opens PortfolioAddActivity, selects two rows and
 * checks that they land at the end of the first custom group. It then pages to the fourth region
 * and runs main-looper tasks one at a time, so the screen can be paused and resumed after that
 * list's data arrives but before it is shown.
 */
package melreRen.fragment.Category;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import com.evlanex.securities.mBroker.R;

import app.order.check.InventoryChecker;
import app.res.IdResources;
import app.symbol.store.SymbolEntry;
import evlanex.activity.Category.FDCQuotePagerActivity;
import evlanex.activity.Main.MainActivity;
import evlanex.activity.PortfolioAdd.PortfolioAddActivity;
import melreRen.fragment.symbolcategory2.SymbolCategoryPageFragment;
import testsupport.AppSession;
import torbeVex.object.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.texts;
import static testsupport.AppSession.waitFor;

/**
 * The ETF region (menu 1105): the regions, then the ETFs of the one tapped, and some of
 * them added to a custom group from that list (PortfolioAddActivity).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FdcRegionTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
        // Emptying the portfolio first keeps the group contents checked below independent of
        // earlier tests.
        session.clearPortfolio();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void regionListsItsEtfsAndSomeGoIntoAGroup() throws Exception {
        Intent login = session.loginToMain("A123456789", "pass1234", "0912345678", 60000);
        assertNotNull(login);
        // Opening the menu before the quote connection has logged in could leave the region page
        // without data.
        waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);
        MainActivity main = session.launch(MainActivity.class, login.putExtra("BUNDLE_Direct", 1105));
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("美國"), 10000);
        // the regions of stubs/http/fdc/etf001_wtw_ETF.json, the known ones in the page's order
        List<String> regions = texts(main.getWindow().getDecorView());
        // indexOf returns -1 for a missing name, so this checks only relative order, not presence.
        assertTrue(regions.toString(), regions.indexOf("台灣") < regions.indexOf("中國")
                && regions.indexOf("日本") < regions.indexOf("美國"));

        ListView list = main.findViewById(IdResources.listView);
        // Row 0 is 台灣, the first region, so the intent it starts should carry TWN.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(session.app).getNextStartedActivity();
        assertEquals("TWN", next.getStringExtra("進入點關鍵字"));
        // Robolectric records started activities without creating them, so the pager is built and
        // brought up here from that intent.
        ActivityController<FDCQuotePagerActivity> screen = Robolectric.buildActivity(FDCQuotePagerActivity.class, next).setup();
        FDCQuotePagerActivity quotes = screen.get();
        // the page of 台灣 lists the ETFs given for TWN (bas001_etf_TWN.TW.json), each with its name
        // and price from the quote stand-in
        List<String>[] twn = new List[1];
        // A one-slot array lets the lambda store the page texts while staying effectively final.
        waitFor(() -> {
            for (Fragment f : quotes.getSupportFragmentManager().getFragments())
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof SymbolCategoryPageFragment && c.getUserVisibleHint() && c.getView() != null)
                        twn[0] = texts(c.getView());
            // The text after the ETF name is its price; "-" means no quote yet, so waiting on it
            // ensures prices were applied.
            return twn[0] != null && twn[0].contains("範例高股息") && !twn[0].get(twn[0].indexOf("範例高股息") + 1).equals("-");
        }, 10000);
        assertTrue(String.valueOf(twn[0]), twn[0].contains("範例高股息") && twn[0].contains("範例台五十乙")
                && !twn[0].contains("範例中國指數") && !twn[0].get(twn[0].indexOf("範例高股息") + 1).equals("-"));

        // the list's menu item 加入自選 (PortfolioAddActivity): two of its ETFs into 自選1
        assertTrue(shadowOf(quotes).clickMenuItem(R.id.menu_AddPortfolio));
        PortfolioAddActivity adder = session.launch(PortfolioAddActivity.class, shadowOf(session.app).getNextStartedActivity());
        // The condition is never true, so this only lets the given time pass.
        waitFor(() -> false, 500);
        List<String> offered = texts(adder.getWindow().getDecorView());
        assertTrue(offered.toString(), offered.contains("(0050)") && offered.contains("(0056)") && offered.contains("(006208)"));
        ListView rows = adder.findViewById(IdResources.listView);
        // Rows 1 and 2 are expected to be 0056 and 006208, the two codes checked in the group
        // below.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        // Two taps select two rows, giving the counter 已選：2.
        assertTrue(texts(adder.getWindow().getDecorView()).contains("已選：2"));
        // Pressing back is what sends the selection; the screen only finishes after that.
        adder.onBackPressed();
        // the screen closes once the upload is answered
        waitFor(adder::isFinishing, 10000);
        assertTrue(adder.isFinishing());
        StringBuilder first = new StringBuilder();
        for (SymbolEntry e : ((InventoryChecker) AppSettings.getInstance2(session.app).getOrderStore()).getCustomGroup(0).getItems())
            first.append(e.getServiceId()).append('/').append(e.getSymbolId()).append(' ');
        // The two picks must be the last items, in tap order, each with service ID 16, for example
        // "… 16/0056 16/006208 ".
        assertTrue(first.toString(), first.toString().endsWith(" 16/0056 16/006208 "));

        // the fourth region (美國): its list arrives, the screen pauses before showing it, then resumes
        ((ViewPager) quotes.findViewById(IdResources.viewPager)).setCurrentItem(3, false);
        SymbolCategoryPageFragment[] last = new SymbolCategoryPageFragment[1];
        // Tasks are run one by one and only once due, so the loop can stop as soon as the page
        // holds quotes but before a later task shows them.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            for (Fragment c : quotes.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments())
                if (c instanceof SymbolCategoryPageFragment && c.getUserVisibleHint()) last[0] = (SymbolCategoryPageFragment) c;
            if (!last[0].getQuotes(0).isEmpty()) break;
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis())
                shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Pausing and resuming at this point checks that the list still appears after the
        // interruption.
        screen.pause().resume();
        waitFor(() -> texts(last[0].getView()).contains("範例美國五百"), 10000);
        assertTrue(texts(last[0].getView()).toString(), texts(last[0].getView()).contains("範例美國五百"));
        // Tearing the pager down explicitly keeps it from running past the session's stop.
        screen.pause().stop().destroy();
    }
}
