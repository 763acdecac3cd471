/*
 * Opens category, ranking, futures and option pages after login and checks both what the quote
 * server logged and what the screens show. Its public static helpers, shared with other tests,
 * cover the path a test takes. They log in and open MainActivity on a page, switch pages through
 * the private menu listener, launch the activity the app started, and find and click views by
 * their text the way a user would. Most checks poll with waitFor and then repeat the condition in
 * an assertion whose message shows the texts on screen.
 */
package melreRen.fragment.Category;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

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

import evlanex.activity.Category.OptionActivity;
import evlanex.activity.Category.QuotePagerActivity;
import evlanex.activity.Main.MainActivity;
import evlanex.activity.Main.MainMenuView;
import evlanex.activity.StockOverview.StockOverviewActivity;
import melreRen.fragment.symbolcategory.SymbolCategoryFragment;
import testsupport.AppSession;

import static org.junit.Assert.assertEquals;
import static testsupport.AppSession.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.waitFor;

/**
 * Category and sector lists, each opened from its MainActivity menu id after login, with
 * the quote stand-in's category tree (stubs/server/resources/quote/categories.tsv) and quotes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CategoryPagesTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** Stock categories (771): the sector grid shows the index quotes; a sector opens QuotePagerActivity on its stocks. Index list (770): a row opens the single-stock view. */
    @Test
    public void sectorGridOpensTheSectorsQuotesAndIndexRowOpensTheStock() throws Exception {
        MainActivity main = openMain(session, 771);
        View root = main.getWindow().getDecorView();
        // the grid cell of the finance index (#010) gets the stand-in's quote
        waitFor(() -> hasNumber(itemTexts(root, "金融類")), 20000);
        assertTrue("finance index cell: " + itemTexts(root, "金融類"), hasNumber(itemTexts(root, "金融類")));
        assertTrue(session.quote.getEvents().contains("subscribe 16/#010"));

        assertTrue(tap(root, "金融類"));
        waitFor(() -> shadowOf(session.app).peekNextStartedActivity() != null, 10000);
        // Peeking leaves the intent for launchNext, which launches QuotePagerActivity with the
        // extras checked here.
        Intent next = shadowOf(session.app).peekNextStartedActivity();
        assertEquals("Systex_Stock_TWSE", next.getStringExtra("類股根分類代碼"));
        assertEquals("10_S1_17", next.getStringExtra("類股分類代碼"));
        QuotePagerActivity pager = launchNext(session, QuotePagerActivity.class);
        // the sector's page lists the stand-in's stocks of category 17 with their quotes
        waitFor(() -> hasNumber(rowTexts(currentPage(pager), "範例金控甲")) && hasNumber(rowTexts(currentPage(pager), "範例金控乙")), 20000);
        // startsWith is used because the logged event may go on past the listed stocks.
        assertTrue(session.quote.getEvents().stream().anyMatch(e -> e.startsWith("category 10_S1_17 list 2881:範例金控甲,2882:範例金控乙")));
        assertTrue(rowTexts(currentPage(pager), "範例金控甲").toString(), hasNumber(rowTexts(currentPage(pager), "範例金控甲")));
        assertTrue(rowTexts(currentPage(pager), "範例金控乙").toString(), hasNumber(rowTexts(currentPage(pager), "範例金控乙")));
        assertFalse(texts(currentPage(pager)).contains("範例水泥"));

        // The index list opens in the same MainActivity, so root still covers it.
        openPage(main, 770);
        waitFor(() -> find(root, "範例加權指數") != null, 20000);
        assertTrue(texts(root).containsAll(Arrays.asList("範例加權指數", "範例半導體類指數")));
        assertTrue("tap on " + texts(root), tap(root, "範例加權指數"));
        waitFor(() -> shadowOf(session.app).peekNextStartedActivity() != null, 10000);
        // getNextStartedActivity consumes the intent, since this activity is only inspected, not
        // launched.
        Intent stock = shadowOf(session.app).getNextStartedActivity();
        assertEquals(StockOverviewActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("#001", stock.getStringExtra("當前商品SymbolID"));
        // The default of 0 makes a missing extra fail the comparison with 16.
        assertEquals(16, stock.getByteExtra("當前商品ServiceID", (byte) 0));
    }

    /** Top rank (512) and the second category tree (772): a ranking or a concept opens QuotePagerActivity listing the stand-in's answer in its order. */
    @Test
    public void rankingAndConceptListTheStandInsAnswerInOrder() throws Exception {
        MainActivity main = openMain(session, 512);
        View root = main.getWindow().getDecorView();
        waitFor(() -> find(root, "上市成交量排行") != null, 20000);
        assertTrue(tap(root, "上市成交量排行"));
        waitFor(() -> shadowOf(session.app).peekNextStartedActivity() != null, 10000);
        assertTrue("QuotePagerActivity started; quote server saw " + session.quote.getEvents(), shadowOf(session.app).peekNextStartedActivity() != null);
        assertEquals("RK_Vol;2", shadowOf(session.app).peekNextStartedActivity().getStringExtra("類股分類代碼"));
        QuotePagerActivity ranking = launchNext(session, QuotePagerActivity.class);
        String rank = "category RK_Vol;2 rank ";
        // At least five entries keep an empty or short ranking from making the order check
        // trivial.
        assertTrue("ranking answered: " + session.quote.getEvents(), answer(rank).size() >= 5);
        // the page follows the stand-in's latest answer (a ranking is asked again when it expires)
        waitFor(() -> names(currentPage(ranking), answer(rank)).equals(answer(rank)), 20000);
        assertEquals("page shows " + texts(ranking.getWindow().getDecorView()), answer(rank), names(currentPage(ranking), answer(rank)));

        openPage(main, 772);
        waitFor(() -> find(root, "範例晶片概念") != null, 20000);
        assertTrue(tap(root, "範例晶片概念"));
        waitFor(() -> shadowOf(session.app).peekNextStartedActivity() != null, 10000);
        assertEquals("10_N3", shadowOf(session.app).peekNextStartedActivity().getStringExtra("類股根分類代碼"));
        QuotePagerActivity concept = launchNext(session, QuotePagerActivity.class);
        List<String> chips = answer("category 10_N3_#10001 list ");
        // Four entries in any order; the page must then show them in the logged order.
        assertTrue(chips.toString(), chips.size() == 4 && chips.containsAll(Arrays.asList("2330:範例半導體", "2303:範例電子甲", "2454:範例晶片", "3008:範例光學")));
        waitFor(() -> names(currentPage(concept), chips).equals(chips), 20000);
        assertEquals(chips, names(currentPage(concept), chips));
    }

    /** Near-month futures (1281) list with quotes; an options series (1283) opens OptionActivity whose chain shows the strikes. */
    @Test
    public void futuresListAndOptionChain() throws Exception {
        MainActivity main = openMain(session, 1281);
        View root = main.getWindow().getDecorView();
        // rowTexts covers both an adapter item and a plain row laid out after the name.
        waitFor(() -> hasNumber(rowTexts(root, "範例指數期")), 20000);
        assertTrue(rowTexts(root, "範例指數期").toString(), hasNumber(rowTexts(root, "範例指數期")));
        assertTrue(texts(root).containsAll(Arrays.asList("範例小型指數期", "範例電子期", "範例金融期")));

        openPage(main, 1283);
        waitFor(() -> find(root, "範例臺指選一月") != null, 20000);
        assertTrue(tap(root, "範例臺指選一月"));
        waitFor(() -> shadowOf(session.app).peekNextStartedActivity() != null, 10000);
        assertEquals("6D_WTXO_1", shadowOf(session.app).peekNextStartedActivity().getStringExtra("類股分類代碼"));
        OptionActivity option = launchNext(session, OptionActivity.class);
        View chain = option.getWindow().getDecorView();
        List<String> strikes = Arrays.asList("17000", "17100", "17200", "17300", "17400");
        // The chain fills in asynchronously, so all five strikes are awaited before the check.
        waitFor(() -> texts(chain).containsAll(strikes), 20000);
        assertTrue(texts(chain).toString(), texts(chain).containsAll(strikes));
    }

    // ------------------------------------------------------------------ helpers (used by other tests too)

    /** Logs in and opens MainActivity on pageId, as a launch intent naming a page (BUNDLE_Direct) does. */
    public static MainActivity openMain(AppSession session, int pageId) throws Exception {
        // loginToMain returns the intent for MainActivity, or null when the login does not get
        // there within 60 seconds.
        Intent intent = session.loginToMain("A123456789", "pass1234", "0912345678", 60000);
        if (intent == null) throw new AssertionError("login did not reach MainActivity");
        // The launch waits until the quote server has logged a login event, so the page opens on a
        // quote session that has logged in.
        waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);
        intent.putExtra("BUNDLE_Direct", pageId);
        MainActivity main = session.launch(MainActivity.class, intent);
        // A fixed half-second pause for the page to build; waitFor with a false condition only
        // waits.
        waitFor(() -> false, 500);
        return main;
    }

    /** Opens a page as a drawer entry does (MainActivity's menu listener). */
    public static void openPage(MainActivity main, int pageId) throws Exception {
        Field f = MainActivity.class.getDeclaredField("menuListener");
        f.setAccessible(true);
        ((MainMenuView.MenuActions) f.get(main)).openPage(pageId);
        waitFor(() -> false, 300);
    }

    /** Launches the activity the app started last, as the app asked, or fails naming what it started. */
    public static <T extends Activity> T launchNext(AppSession session, Class<T> type) {
        // The intent is taken off Robolectric's list, so each started activity is launched once; a
        // wrong class fails with the intent in the message.
        Intent next = shadowOf(session.app).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        return session.launch(type, next);
    }

    /** The "id:name" entries of the list the stand-in logged after prefix (its last answer). */
    private List<String> answer(String prefix) {
        // Returns an empty list when no event starts with prefix. Example: with events "P a:1,b:2"
        // then "P b:2,a:1" and prefix "P ", the result is [b:2, a:1], the later answer.
        List<String> out = new ArrayList<>();
        for (String e : session.quote.getEvents())
            if (e.startsWith(prefix))
                out = new ArrayList<>(Arrays.asList(e.substring(prefix.length()).split(",")));
        return out;
    }

    /**
     * Which of the "id:name" entries the view shows, in the order it shows them: a row shows the
     * name, the id (before its name is known) or both.
     */
    private static List<String> names(View v, List<String> entries) {
        // Example: entries 2330:X and 2454:Y with texts "Y 12.3" then "2330" give [2454:Y,
        // 2330:X]; an entry matched again by a later text is not added twice.
        List<String> out = new ArrayList<>();
        for (String t : texts(v))
            for (String e : entries) {
                // Splits at the first colon: the id is what precedes it and the name is everything
                // after.
                String id = e.substring(0, e.indexOf(':')), name = e.substring(e.indexOf(':') + 1);
                if ((t.equals(id) || t.equals(name) || t.startsWith(name + " ")) && !out.contains(e)) out.add(e);
            }
        return out;
    }

    /** The view of the page a QuotePagerActivity shows (its pager's current SymbolCategoryFragment). */
    public static View currentPage(FragmentActivity a) {
        // Without a pager the whole window is returned, so the helper also serves screens that are
        // a single list.
        ViewPager pager = findPager(a.getWindow().getDecorView());
        if (pager == null) return a.getWindow().getDecorView();
        // Only the child fragments one level under each top-level fragment are searched; the page
        // whose PageIndex argument equals the pager's current item is taken.
        for (Fragment host : a.getSupportFragmentManager().getFragments())
            for (Fragment f : host.getChildFragmentManager().getFragments())
                if (f instanceof SymbolCategoryFragment && f.getView() != null
                        && f.getArguments().getInt("PageIndex") == pager.getCurrentItem())
                    return f.getView();
        // When no page matches, the whole window is the fallback.
        return a.getWindow().getDecorView();
    }

    private static ViewPager findPager(View v) {
        // Depth-first search that returns the first ViewPager met, checking the view itself before
        // its children.
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    /** The visible text view showing text, or null. */
    public static View find(View v, String text) {
        // A view that is not VISIBLE is skipped with its whole subtree, so text inside a hidden
        // container is never found.
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        String t = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
        // A text matches when it equals the wanted text or starts with it followed by a space, as
        // a name with a figure after it does.
        if (t != null && (t.equals(text) || t.startsWith(text + " "))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The texts of the list item or grid cell showing text (empty if none shows it). */
    private static List<String> itemTexts(View root, String text) {
        View v = find(root, text);
        // Climbs parent by parent until the parent is an AdapterView, which makes v the list item
        // or grid cell; a view outside any adapter view climbs off the top and gives an empty
        // list.
        while (v != null && !(v.getParent() instanceof AdapterView))
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v == null ? new ArrayList<>() : texts(v);
    }

    /** The texts of the quote row showing name: its item, or the horizontal row the name starts. */
    private static List<String> rowTexts(View root, String name) {
        List<String> item = itemTexts(root, name);
        if (!item.isEmpty()) return item;
        List<String> all = texts(root);
        int i = all.indexOf(name);
        // Takes the name and the next three texts, clamped at the end: with the name at index 10
        // of 12 texts, it takes indexes 10 and 11.
        return i < 0 ? new ArrayList<>() : all.subList(i, Math.min(all.size(), i + 4));
    }

    private static boolean hasNumber(List<String> texts) {
        for (String t : texts)
            if (t.matches("-?[0-9][0-9,]*\\.[0-9]+")) return true;
        return false;
    }

    /**
     * Taps the row or cell showing text: its nearest clickable view; in a list item or grid cell
     * without one, the cell's first area that takes taps (the name area of a quote cell), else the
     * item itself.
     */
    public static boolean tap(View root, String text) {
        View v = find(root, text);
        while (v != null) {
            // The first ancestor with a click listener, starting with the matched view itself,
            // takes the click.
            if (v.hasOnClickListeners()) return v.performClick();
            if (v.getParent() instanceof AdapterView) {
                View area = firstClickable(v);
                if (area != null) return area.performClick();
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // Without a clickable area, the tap goes through the adapter view as an item
                // click, with the position and id it reports for this item.
                int pos = list.getPositionForView(v);
                return list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // Returns false when no view shows the text, or when the climb leaves the window without
        // meeting a clickable view or an adapter item.
        return false;
    }

    private static View firstClickable(View v) {
        // Depth-first search that checks the view itself before its children; returns null when
        // nothing in the subtree has a click listener.
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = firstClickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        return null;
    }
}
