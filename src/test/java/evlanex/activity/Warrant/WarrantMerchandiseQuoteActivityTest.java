/*
 * Drives the warrant screens end to end under Robolectric. Each test logs in through the
 * CategoryPagesTest helpers and opens pages through MainActivity's private menuListener, which it
 * reads by reflection. It then launches each activity the app asked to start, using the recorded
 * intent. The underlying search box inside WarrantMerchandiseQuoteActivity is also reached by
 * reflection. Its suggestions are read from the suggestion adapter's cursor and picked by clicking
 * a row view that the adapter builds. Assertions check both the texts on screen and the quote
 * server's event log.
 */
package evlanex.activity.Warrant;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.IdResources;
import evlanex.activity.Category.QuotePagerActivity;
import evlanex.activity.Main.MainActivity;
import evlanex.activity.Main.MainMenuView;
import testsupport.AppSession;

import static melreRen.fragment.Category.CategoryPagesTest.currentPage;
import static melreRen.fragment.Category.CategoryPagesTest.find;
import static melreRen.fragment.Category.CategoryPagesTest.launchNext;
import static melreRen.fragment.Category.CategoryPagesTest.openMain;
import static melreRen.fragment.Category.CategoryPagesTest.tap;
import static testsupport.AppSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.waitFor;

/**
 * Warrants: by issuer (menu 5122), by underlying (menu 5121, with its search) and the
 * warrant filter (menu 5125), on the quote stand-in's warrants (stubs/server/resources/quote/
 * symbols.tsv, rows with an underlying).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WarrantMerchandiseQuoteActivityTest {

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
    public void issuerListAndUnderlyingSearchShowTheirWarrants() throws Exception {
        // by issuer: the issuers the server lists, then one issuer's warrants
        MainActivity main = openMain(session, 5122);
        View root = main.getWindow().getDecorView();
        // waitFor returns quietly when its time runs out, as the always-false conditions used
        // below as plain pauses show, so a missing result surfaces in the assertion that follows
        // rather than here.
        waitFor(() -> find(root, "範例證券甲") != null, 20000);
        assertTrue(tap(root, "範例證券甲"));
        // peekNextStartedActivity leaves the intent in place, so launchNext below can still take
        // it and launch QuotePagerActivity with the extras the app set.
        waitFor(() -> shadowOf(session.app).peekNextStartedActivity() != null, 10000);
        assertEquals("10_W5_A", shadowOf(session.app).peekNextStartedActivity().getStringExtra("類股分類代碼"));
        QuotePagerActivity issuer = launchNext(session, QuotePagerActivity.class);
        waitFor(() -> shows(currentPage(issuer), "範例晶片甲購01"), 20000);
        assertTrue(texts(currentPage(issuer)).toString(),
                shows(currentPage(issuer), "範例半導體甲購01") && shows(currentPage(issuer), "範例晶片甲購01"));
        assertFalse(shows(currentPage(issuer), "範例半導體乙購02"));

        // by underlying: the search asks the server for underlyings, narrows them as the user types,
        // and the picked one lists its call, put and bull warrants
        Field f = MainActivity.class.getDeclaredField("menuListener");
        f.setAccessible(true);
        ((MainMenuView.MenuActions) f.get(main)).openOrderPage(5121);
        WarrantMerchandiseQuoteActivity warrants = launchNext(session, WarrantMerchandiseQuoteActivity.class);
        // An always-false condition turns waitFor into a one-second pause, so the new activity has
        // built its search view before searchBox reads it by reflection.
        waitFor(() -> false, 1000);
        SearchView box = searchBox(warrants);
        // An iconified SearchView shows only its icon; expanding it first lets setQuery reach the
        // text field and start the suggestion lookup.
        box.setIconified(false);
        box.setQuery("範例", false);
        waitFor(() -> suggestions(box).size() == 3, 10000);
        // The event must match exactly, so the server has to have answered with these three ids in
        // this order.
        assertTrue("underlying search: " + session.quote.getEvents(), session.quote.getEvents().contains("underlying search 範例 found 2317,2330,2454"));
        assertEquals(Arrays.asList("2317", "2330", "2454"), suggestions(box));
        // Narrowing example: with 2317, 2330 and 2454 on offer, typing 23 keeps 2317 and 2330 and
        // drops 2454.
        box.setQuery("23", false);
        waitFor(() -> suggestions(box).size() == 2, 5000);
        assertEquals(Arrays.asList("2317", "2330"), suggestions(box));

        pick(box, "2330");
        View list = warrants.getWindow().getDecorView();
        waitFor(() -> shows(list, "範例半導體乙牛01"), 20000);
        for (String w : new String[] {"範例半導體甲購01", "範例半導體乙購02", "範例半導體甲售01", "範例半導體乙牛01"})
            assertTrue(w + " in " + texts(list), shows(list, w));
        assertFalse(shows(list, "範例晶片甲購01"));
        assertTrue(texts(list).contains("2330"));

        // the warrant filter (menu 5125): the underlying's call warrants that are in the money
        ((MainMenuView.MenuActions) f.get(main)).openOrderPage(5125);
        WarrantMerchandiseQuoteActivity filter = launchNext(session, WarrantMerchandiseQuoteActivity.class);
        waitFor(() -> false, 1000);
        SearchView box2 = searchBox(filter);
        box2.setIconified(false);
        box2.setQuery("2330", false);
        // The query is a full id, so the wait looks for that id among the suggestions instead of a
        // fixed count.
        waitFor(() -> suggestions(box2).contains("2330"), 10000);
        pick(box2, "2330");
        View panel = filter.getWindow().getDecorView();
        ((Spinner) panel.findViewById(IdResources.sp_cate)).setSelection(0);          // 認購權證
        ((Spinner) panel.findViewById(IdResources.sp_inoutmoney)).setSelection(1);    // 價內
        // The first filter run is started by the button; the later one below is started by the
        // pick alone.
        panel.findViewById(IdResources.btn_filter).performClick();
        waitFor(() -> shows(panel, "範例半導體甲購01"), 20000);
        assertTrue(texts(panel).toString(), shows(panel, "範例半導體甲購01"));
        assertFalse(shows(panel, "範例半導體乙購02"));      // out of the money
        assertFalse(shows(panel, "範例半導體甲售01"));      // a put

        // picking another underlying runs the filter again, without the button
        box2.setQuery("2454", false);
        waitFor(() -> suggestions(box2).contains("2454"), 10000);
        pick(box2, "2454");
        waitFor(() -> shows(panel, "範例晶片甲購01"), 20000);
        assertTrue(texts(panel).toString(), shows(panel, "範例晶片甲購01"));
        assertFalse(shows(panel, "範例半導體甲購01"));
    }

    /**
     * Checks that the search text field is shown on arrival, hidden once an underlying is picked,
     * and shown again after a touch on the list's edit cell.
     */
    @Test
    public void theUnderlyingSearchIsOpenOnArrivalAndOnTheEditCell() throws Exception {
        // the toolbar's search item holds the search box, opened while no underlying is picked
        MainActivity main = openMain(session, 5122);
        Field f = MainActivity.class.getDeclaredField("menuListener");
        f.setAccessible(true);
        ((MainMenuView.MenuActions) f.get(main)).openOrderPage(5121);
        WarrantMerchandiseQuoteActivity warrants = launchNext(session, WarrantMerchandiseQuoteActivity.class);
        waitFor(() -> false, 1000);
        View root = warrants.getWindow().getDecorView();
        SearchView box = searchBox(warrants);
        // search_src_text is the id of the EditText inside AppCompat's SearchView; isShown is true
        // only when it and all its ancestors are visible.
        EditText typed = box.findViewById(androidx.appcompat.R.id.search_src_text);
        assertTrue(typed.isShown());

        typed.setText("2330");
        waitFor(() -> suggestions(box).contains("2330"), 10000);
        pick(box, "2330");
        waitFor(() -> shows(root, "範例半導體甲購01"), 20000);
        assertFalse(typed.isShown());

        // a touch at the middle of the list's edit cell
        AppSession.touch(root, find(root, "編輯"));
        assertTrue(typed.isShown());
    }

    private static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /**
     * Depth-first search for the first view with a click listener, checking the view itself and
     * then its children in order; returns null when the subtree has none.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((android.view.ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        return null;
    }

    /**
     * searchView is a private WarrantMerchandiseQuoteSearchView field of the activity; the
     * SearchView proper is found inside it by its id.
     */
    private static SearchView searchBox(WarrantMerchandiseQuoteActivity a) throws Exception {
        Field f = WarrantMerchandiseQuoteActivity.class.getDeclaredField("searchView");
        f.setAccessible(true);
        WarrantMerchandiseQuoteSearchView search = (WarrantMerchandiseQuoteSearchView) f.get(a);
        return search.findViewById(app.res.IdResources.service_select_searchview);
    }

    /** The symbol ids of the suggestions the search box shows. */
    private static List<String> suggestions(SearchView box) {
        // An empty list while there is no adapter or cursor lets waitFor poll from before any
        // query has been answered.
        List<String> ids = new ArrayList<>();
        if (box.getSuggestionsAdapter() == null || box.getSuggestionsAdapter().getCursor() == null) return ids;
        Cursor c = box.getSuggestionsAdapter().getCursor();
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            ids.add(new melreRen.ui.searchView.symbol.SymbolSuggestion(c).symbolId);
        }
        return ids;
    }

    /** Taps the suggestion row of symbolId, as a user does. */
    private static void pick(SearchView box, String symbolId) throws Exception {
        int i = suggestions(box).indexOf(symbolId);
        // The adapter builds a fresh row for that position, not attached to the popup list, so
        // selection here rests on a click listener inside the row, which clickable finds.
        View row = box.getSuggestionsAdapter().getView(i, null, box);
        clickable(row).performClick();
        // A short pause lets the work started by the click run before the caller looks at the
        // screen.
        waitFor(() -> false, 300);
    }
}
