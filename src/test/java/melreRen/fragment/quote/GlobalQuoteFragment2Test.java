package melreRen.fragment.quote;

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

import app.res.IdResources;
import evlanex.activity.Main.MainActivity;
import testsupport.AppSession;

import static melreRen.fragment.Category.CategoryPagesTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.waitFor;

/**
 * Global markets (issue 7, menu 769): the economic calendar and market holiday tabs hand their web
 * views the addresses QuoteUrls builds (the test calls no host: the web view only gets the URL).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GlobalQuoteFragment2Test {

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
    public void webTabsLoadTheirAddresses() throws Exception {
        MainActivity main = openMain(session, 769);
        GlobalQuoteFragment2 found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof GlobalQuoteFragment2) found = (GlobalQuoteFragment2) f;
        assertNotNull(found);
        final GlobalQuoteFragment2 global = found;
        ViewPager pager = global.getView().findViewById(IdResources.viewPager);

        // tabs 4 and 5: the economic calendar and the market holidays
        for (int tab = 4; tab <= 5; tab++) {
            pager.setCurrentItem(tab);
            final int page = tab;
            waitFor(() -> loadedUrl(global, page) != null, 10000);
            assertEquals(QuoteUrls.buildUrl(tab - 1), loadedUrl(global, tab));
        }
    }

    /** The URL the web view of the pager's page at position tab was given, or null. */
    private static String loadedUrl(GlobalQuoteFragment2 global, int tab) {
        for (Fragment f : global.getChildFragmentManager().getFragments()) {
            if (!(f instanceof WebPageFragment) || f.getView() == null || ((WebPageFragment) f).getPageNo() != tab - 1) continue;
            View web = f.getView().findViewById(IdResources.wv1);
            return web == null ? null : shadowOf((WebView) web).getLastLoadedUrl();
        }
        return null;
    }
}
