/*
 * Exercises the custom-group edit screen against a cleared portfolio, the app's order store and
 * the cloud endpoint the session serves. The first test opens the edit screen as the portfolio
 * page does, through its edit menu item and a started-for-result intent, reorders and deletes rows
 * and leaves with back. It then checks the local group, the uploaded JSON, the portfolio page
 * after the result is delivered and a fresh edit screen. The second test opens the screen
 * directly, delivers a query as an ACTION_SEARCH intent and adds the first suggestion; waits with
 * a never-true condition serve as fixed pauses.
 */
package evlanex.activity.PortfolioEdit;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlanex.securities.mBroker.R;
import com.mobeta.android.dslv.DragSortListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dialog2.MessageDialog;
import app.order.check.InventoryChecker;
import evlanex.activity.Main.MainActivity;
import evlanex.activity.Main.Quote.PortfolioQuoteFragment;
import testsupport.AppSession;
import torbeVex.object.AppSettings;

import static testsupport.AppSession.ids;
import static org.junit.Assert.assertEquals;
import static testsupport.AppSession.texts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static melreRen.fragment.Category.CategoryPagesTest.find;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static testsupport.AppSession.waitFor;

/**
 * Editing a custom group: a reorder and a delete are kept, uploaded and shown on the
 * portfolio page that opened the edit; 新增 opens the search, whose chosen symbol joins the group.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PortfolioEditActivityTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
        // Emptying the saved portfolio first gives group 0 the three starting items the first test
        // asserts.
        session.clearPortfolio();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** Opens the edit screen of a group as the portfolio page's edit item does. */
    PortfolioEditActivity openEdit(int group) {
        Intent intent = new Intent(session.app, PortfolioEditActivity.class);
        // The extra carries the group index; 0 is the first custom group.
        intent.putExtra("自選群組別", group);
        return session.launch(PortfolioEditActivity.class, intent);
    }

    @Test
    public void reorderAndDeleteAreKeptAndUploaded() throws Exception {
        MainActivity main = session.loginAndOpenMain();
        // The order store is cast to InventoryChecker to read custom groups directly, without
        // going through any screen.
        InventoryChecker checker = (InventoryChecker) AppSettings.getInstance2(session.app).getOrderStore();
        // The device UUID is the key session.cloud stores the uploaded groups under.
        String uuid = AppSettings.getInstance2(session.app).getDeviceUuid();
        // ids lists each item as service/symbol in list order.
        assertEquals("1/WTX& 16/#001 16/6214", ids(checker.getCustomGroup(0).getItems()));
        // the portfolio page on screen: the group's tab
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The current tab's fragment view is kept so the same page can be checked again after the
        // edit's result returns.
        View group = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // Up to 15 seconds for the group's index row to load before editing starts.
        waitFor(() -> find(group, "範例加權指數") != null, 15000);

        // the portfolio page's edit item opens the screen on its group
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PortfolioQuoteFragment)
                .findFirst().get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_Edit));
        // The menu item starts the edit for a result; the intent is taken from the shadow and
        // launched through the session by hand.
        Intent editIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        PortfolioEditActivity edit = session.launch(PortfolioEditActivity.class, editIntent);
        waitFor(() -> false, 500);
        DragSortListView rows = edit.findViewById(R.id.dragSortListView);
        // Three rows, one per item of group 0.
        assertEquals(3, rows.getCount());
        // 6214 dragged to the top, as the drag handle's drop does
        rows.moveItem(2, 0);
        // After moving row 2 to position 0 the order is 6214, WTX&, #001.
        waitFor(() -> false, 300);
        // the index row (now third) deleted with its remove button and the dialog's yes
        rows.getChildAt(2).findViewById(R.id.imageView_Remove).performClick();
        // The remove button asks first: the dialog must be a MessageDialog, and its yes confirms
        // the delete.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MessageDialog);
        confirm.findViewById(R.id.button_Yes).performClick();
        waitFor(() -> false, 500);
        // 3 rows less the deleted one leaves a total of 2.
        assertEquals("2", ((TextView) edit.findViewById(R.id.textView_Total)).getText().toString());

        // Leaving with back is what saves and uploads; the wait polls up to 10 seconds until the
        // uploaded JSON starts with 6214 followed by an item of service 1.
        edit.onBackPressed();
        waitFor(() -> session.cloud.getGroups(uuid) != null
                && session.cloud.getGroups(uuid).contains("[{\"systexService\":\"16\",\"systexSymbolid\":\"6214\"},{\"systexService\":\"1\""), 10000);
        // The local group now matches: 6214 then WTX&, with #001 gone.
        assertEquals("16/6214 1/WTX&", ids(checker.getCustomGroup(0).getItems()));
        // back on the portfolio page (still on screen), it shows the group as edited
        shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        waitFor(() -> find(group, "範例加權指數") == null, 10000);
        assertNull(find(group, "範例加權指數"));
        assertNotNull(find(group, "範例資訊 6214"));
        // The uploaded text is a JSON array of groups; group 0's listStock holds the two items in
        // their new order.
        JSONArray saved = new JSONArray(session.cloud.getGroups(uuid));
        JSONArray stocks = saved.getJSONObject(0).getJSONArray("listStock");
        assertEquals(2, stocks.length());
        assertEquals("6214", stocks.getJSONObject(0).getString("systexSymbolid"));
        assertEquals("WTX&", stocks.getJSONObject(1).getString("systexSymbolid"));

        // Opened again, the screen lists the group as it was left.
        PortfolioEditActivity again = openEdit(0);
        // A fresh screen on group 0 reads the saved order: the 6214 row's text comes before the
        // WTX& row's name.
        waitFor(() -> false, 500);
        List<String> shown = texts(again.findViewById(R.id.dragSortListView));
        assertTrue(shown.toString(), shown.indexOf("(6214)") >= 0 && shown.size() == 3
                && shown.indexOf("台指期近一") > shown.indexOf("(6214)"));
    }

    @Test
    public void newOpensTheSearchAndItsSymbolIsAdded() throws Exception {
        // loginToMain's result must be non-null before the edit screen is opened.
        assertNotNull(session.loginToMain("A123456789", "pass1234", "0912345678", 60000));
        PortfolioEditActivity edit = openEdit(0);
        waitFor(() -> false, 500);
        // The new button opens a search view inside the edit screen; its id comes from IdResources
        // rather than R.
        edit.findViewById(R.id.button_New).performClick();
        waitFor(() -> false, 300);
        androidx.appcompat.widget.SearchView box = edit.findViewById(app.res.IdResources.service_select_searchview);
        assertNotNull("the search opened by 新增", box);
        // a query arrives as a search intent, as the search framework delivers it
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(edit, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "2330"));
        // The query delivered through onNewIntent is written into the search box.
        assertEquals("2330", box.getQuery().toString());
        // Polls up to 10 seconds for at least one suggestion for 2330, then taps the add button of
        // the first one, built from the adapter.
        waitFor(() -> box.getSuggestionsAdapter() != null && box.getSuggestionsAdapter().getCount() > 0, 10000);
        box.getSuggestionsAdapter().getView(0, null, box).findViewById(R.id.imageButton_Add).performClick();
        waitFor(() -> false, 300);
        // The add is confirmed by a toast, and the total grows from 3 to 4.
        assertEquals("新增成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("4", ((TextView) edit.findViewById(R.id.textView_Total)).getText().toString());
        assertTrue(texts(edit.findViewById(R.id.dragSortListView)).contains("(2330)"));
    }
}
