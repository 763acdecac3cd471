package app.dialog2;

import android.app.Dialog;
import android.content.Intent;

import com.evlanex.securities.mBroker.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.widget.ListView;

import app.order.check.InventoryChecker;
import evlanex.activity.Main.MainActivity;
import testsupport.AppSession;
import torbeVex.object.AppSettings;

import static testsupport.AppSession.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppSession.waitFor;

/** Adding one symbol to a custom group: the group keeps it and the cloud gets it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddStockDialogTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
        session.clearPortfolio();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void symbolAddedFromTheSearchIsKeptAndUploaded() throws Exception {
        // loginToMain returns the intent for MainActivity, or null when login did not get there.
        // The same intent is then used to launch main.
        Intent login = session.loginToMain("A123456789", "pass1234", "0912345678", 60000);
        assertNotNull(login);
        // The app's order store is cast to InventoryChecker, whose custom groups the assertions
        // read.
        InventoryChecker checker = (InventoryChecker) AppSettings.getInstance2(session.app).getOrderStore();
        String uuid = AppSettings.getInstance2(session.app).getDeviceUuid();
        // ids lists the items as service/symbol, separated by spaces.
        assertEquals("1/WTX& 16/#001 16/6214", ids(checker.getCustomGroup(1).getItems()));
        login.putExtra("BUNDLE_Direct", 256);
        MainActivity main = session.launch(MainActivity.class, login);
        waitFor(() -> false, 500);

        // The add button of a search result (MainSearchView) on the portfolio page
        Field f = MainActivity.class.getDeclaredField("searchViewListener");
        f.setAccessible(true);
        Object search = f.get(main);
        Method onAdd = search.getClass().getMethod("onAdd", byte.class, String.class, String.class);
        // setAccessible lets invoke reach onAdd even when the listener's class is not public.
        onAdd.setAccessible(true);
        // Service 16 and symbol 2330 are what later shows up as "16/2330" in the group and in the
        // cloud JSON.
        onAdd.invoke(search, (byte) 16, "2330", "範例半導體");
        waitFor(() -> false, 300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddStockDialog && dialog.isShowing());
        ListView groups = dialog.findViewById(R.id.listView);
        // The dialog lists five groups.
        assertEquals(5, groups.getCount());
        // 自選2 ticked
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        dialog.findViewById(R.id.relativeLayout_Confirm).performClick();
        // The dialog closes once the upload is answered.
        waitFor(() -> !dialog.isShowing(), 10000);
        assertFalse(dialog.isShowing());

        assertEquals("1/WTX& 16/#001 16/6214 16/2330", ids(checker.getCustomGroup(1).getItems()));
        // Group 0 is unchanged, which shows the symbol went only to the ticked group.
        assertEquals("1/WTX& 16/#001 16/6214", ids(checker.getCustomGroup(0).getItems()));
        JSONArray saved = new JSONArray(session.cloud.getGroups(uuid));
        // Index 1 in the cloud array is the group with grpID "1". The three items it had plus 2330
        // give four, and the new symbol is last, at index 3.
        assertEquals("1", saved.getJSONObject(1).getString("grpID"));
        JSONArray stocks = saved.getJSONObject(1).getJSONArray("listStock");
        assertEquals(4, stocks.length());
        assertEquals("2330", stocks.getJSONObject(3).getString("systexSymbolid"));
        assertEquals("16", stocks.getJSONObject(3).getString("systexService"));
        // the other groups went up unchanged
        assertEquals(3, saved.getJSONObject(0).getJSONArray("listStock").length());
    }
}
