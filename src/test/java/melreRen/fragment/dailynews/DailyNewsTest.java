/*
 * Logs in and opens the main screen directly on the daily news menu. It finds the list tab whose
 * view already shows the newest story, then checks the story order and the request sent. Tapping
 * the fourth row yields a story intent, launched by hand into the story pager. The pager page
 * showing that story provides the linked-symbol row, whose tap starts the single-stock view,
 * checked by its symbol name. Each activity comes from the shadow application's next started
 * intent, since Robolectric records starts instead of running them.
 */
package melreRen.fragment.dailynews;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import evlanex.activity.Main.MainActivity;
import evlanex.activity.Main.News.NewsStoryActivity;
import evlanex.activity.StockOverview.StockOverviewActivity;
import melreRen.fragment.DailyNewsListFragment;
import testsupport.AppSession;

import static org.junit.Assert.assertEquals;
import static testsupport.AppSession.texts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.waitFor;

/**
 * The daily news (menu 774) against the HTTP stand-in: the list, then a story and the
 * single-stock view of its linked symbol.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DailyNewsTest {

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
    public void listLoadsAndAStoryOpens() throws Exception {
        Intent login = session.loginToMain("A123456789", "pass1234", "0912345678", 60000);
        assertNotNull(login);
        // The quote connection's login must be seen before the main screen asks it for data.
        waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);
        login.putExtra("BUNDLE_Direct", 774);
        MainActivity main = session.launch(MainActivity.class, login);

        // The first tab, 個股新聞, is category 4: its newest stories first (stubs/http/fdc/news2_4.json)
        DailyNewsListFragment[] tab = new DailyNewsListFragment[1];
        // A DailyNewsListFragment matches only once its view shows story 4, so a tab that exists
        // but has not loaded yet is not taken.
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof DailyNewsListFragment && c.getView() != null
                            && texts(c.getView()).contains("個股新聞 4"))
                        tab[0] = (DailyNewsListFragment) c;
            return tab[0] != null;
        }, 10000);
        assertNotNull("no stories of 個股新聞", tab[0]);
        List<String> rows = texts(tab[0].getView());
        // Newest first means story 4 precedes story 1 in the rendered texts.
        assertTrue(rows.toString(), rows.indexOf("個股新聞 4") < rows.indexOf("個股新聞 1"));
        // The full request is compared, so a change in category, source or paging parameters fails
        // here.
        assertTrue(session.http.getRequests().toString(), session.http.getRequests().contains(
                "fdc.datafeed.example/p/?G=news2&act=srclist&src=2&sn=0&dir=-999&tk=1&tv=4"));

        // A tap on the last row opens it in the story pager.
        ListView list = tab[0].getView().findViewById(R.id.list_headline);
        // Row 3 is the fourth row, the story 個股新聞 1 that the pager is then expected to show.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent story = shadowOf(session.app).getNextStartedActivity();
        assertNotNull(story);
        assertEquals(NewsStoryActivity.class.getName(), story.getComponent().getClassName());
        NewsStoryActivity pager = session.launch(NewsStoryActivity.class, story);
        waitFor(() -> texts(pager.getWindow().getDecorView()).contains("個股新聞 1"), 5000);
        List<String> shown = texts(pager.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("個股新聞"));
        // endsWith lets the shown body carry other text before the story's content.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("個股新聞 1 內文：範例資料，非真實新聞。")));

        // Its linked symbol's row opens the single-stock view on that symbol.
        View[] row = new View[1];
        // The pager may hold several story pages; the last one whose texts include story 1
        // supplies the linked-stock row.
        for (Fragment f : pager.getSupportFragmentManager().getFragments())
            if (f.getView() != null && texts(f.getView()).contains("個股新聞 1"))
                row[0] = f.getView().findViewById(R.id.layout_stock);
        // Visibility is checked separately because performClick fires the listener even on a
        // hidden view.
        assertEquals(View.VISIBLE, row[0].getVisibility());
        row[0].performClick();
        Intent overview = shadowOf(session.app).getNextStartedActivity();
        assertEquals(StockOverviewActivity.class.getName(), overview.getComponent().getClassName());
        StockOverviewActivity view = session.launch(StockOverviewActivity.class, overview);
        TextView name = view.findViewById(R.id.tv_symbol_name);
        // The name is awaited by its trailing code, then checked by its leading name, so the view
        // shows the linked symbol's name followed by 6214.
        waitFor(() -> name.getText().toString().endsWith("6214"), 10000);
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("範例資訊"));
    }
}
