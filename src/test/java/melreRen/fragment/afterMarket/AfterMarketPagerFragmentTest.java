package melreRen.fragment.afterMarket;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import app.res.IdResources;
import evlanex.activity.Main.MainActivity;
import testsupport.AppSession;

import static melreRen.fragment.Category.CategoryPagesTest.openMain;
import static testsupport.AppSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.AppSession.waitFor;

/**
 * After-market statistics (issue 7, menu 773): the pages open; their data comes from a feed whose
 * endpoints the code does not hold (net.feed.FeedManager), so they show their empty state.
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
    public void pagesOpenEmpty() throws Exception {
        MainActivity main = openMain(session, 773);
        View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("外資30"), 10000);
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList(
                "三大法人上市買賣金額", "三大法人上櫃買賣金額", "上市資券餘額", "上櫃資券餘額", "外資30", "投信30", "自營商30")));
        int pages = 0;
        for (Fragment pager : main.getSupportFragmentManager().getFragments())
            for (Fragment page : pager.getChildFragmentManager().getFragments())
                if (page instanceof TradeDataFragment && page.getView() != null) {
                    ListView rows = page.getView().findViewById(IdResources.listQuote);
                    assertEquals(0, rows.getAdapter().getCount());
                    pages++;
                }
        assertTrue(pages > 0);
    }
}
