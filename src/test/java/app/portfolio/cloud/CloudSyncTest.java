/*
 * Checks how login merges portfolio groups with the cloud copy kept under the device UUID. setUp
 * resets the local portfolio, stores CLOUD_GROUPS for the device and takes the InventoryChecker
 * that holds the groups. ids renders a group as one string, so whole groups can be compared. In
 * one test the local groups are older, so the cloud's groups 0 and 3 replace them and nothing is
 * sent back. In the other a local change is saved first, so the local groups stay and the cloud
 * copy is rewritten.
 */
package app.portfolio.cloud;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;


import app.order.check.InventoryChecker;
import app.symbol.store.SymbolEntry;
import app.symbol.store.SymbolGroup;
import testsupport.AppSession;
import torbeVex.object.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static testsupport.AppSession.waitFor;

/**
 * The portfolio cloud sync at login: groups the cloud holds for the device are merged
 * into the local ones when they are newer; local groups changed later win and go up instead.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CloudSyncTest {

    private AppSession session;
    private InventoryChecker checker;
    private String uuid;

    /** Two groups as another device of the user saved them on 2024-03-01. */
    private static final String CLOUD_GROUPS = "["
            + "{\"grpID\":\"0\",\"groupName\":\"長期\",\"listStock\":[{\"systexService\":\"16\",\"systexSymbolid\":\"6214\"},"
            + "{\"systexService\":\"16\",\"systexSymbolid\":\"#011\"}],\"modifyTime\":\"2024-03-01 09:00:00\"},"
            + "{\"grpID\":\"3\",\"groupName\":\"短線\",\"listStock\":[{\"systexService\":\"1\",\"systexSymbolid\":\"WTX&\"}],"
            + "\"modifyTime\":\"2024-03-01 09:00:00\"}]";

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
        session.clearPortfolio();
        checker = (InventoryChecker) AppSettings.getInstance2(session.app).getOrderStore();
        uuid = AppSettings.getInstance2(session.app).getDeviceUuid();
        session.cloud.putGroups(uuid, CLOUD_GROUPS);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Renders the name, a colon, then each entry as service/symbol, for example "長期: 16/6214
     * 16/#011".
     */
    static String ids(SymbolGroup group) {
        StringBuilder b = new StringBuilder(group.getGroupName()).append(':');
        for (SymbolEntry e : group.getItems()) b.append(' ').append(e.getServiceId()).append('/').append(e.getSymbolId());
        return b.toString();
    }

    @Test
    public void loginMergesTheCloudGroups() throws Exception {
        assertNotNull(session.loginToMain("A123456789", "pass1234", "0912345678", 60000));
        assertEquals("長期: 16/6214 16/#011", ids(checker.getCustomGroup(0)));
        assertEquals("短線: 1/WTX&", ids(checker.getCustomGroup(3)));
        // groups the cloud does not hold stay as they were
        assertEquals("自選2: 1/WTX& 16/#001 16/6214", ids(checker.getCustomGroup(1)));
        // nothing newer to send back
        assertEquals(CLOUD_GROUPS, session.cloud.getGroups(uuid));
    }

    @Test
    public void groupsChangedHereAfterTheCloudCopyWinAndGoUp() throws Exception {
        // This device changed its first group after the cloud copy was made (as AddStockDialog saves).
        SymbolGroup first = checker.getCustomGroup(0);
        // Adds a fourth entry so the local group differs from the cloud's group 0.
        first.addLast(new SymbolEntry((byte) 16, "#007", "範例食品類指數"));
        if (checker.saveCustomGroup(0, first))
            checker.clearPortfolio();

        assertNotNull(session.loginToMain("A123456789", "pass1234", "0912345678", 60000));
        // The cloud copy changes only when the device uploads, so this waits for that upload.
        waitFor(() -> !CLOUD_GROUPS.equals(session.cloud.getGroups(uuid)), 10000);
        assertEquals("自選1: 1/WTX& 16/#001 16/6214 16/#007", ids(checker.getCustomGroup(0)));
        // Slot 3 also keeps its local content instead of taking the cloud's 短線 group.
        assertEquals("自選4: 1/WTX& 16/#001 16/6214", ids(checker.getCustomGroup(3)));
        JSONArray saved = new JSONArray(session.cloud.getGroups(uuid));
        // The upload carries all five local groups, the first with its four entries ending in
        // #007.
        assertEquals(5, saved.length());
        assertEquals(4, saved.getJSONObject(0).getJSONArray("listStock").length());
        assertEquals("#007", saved.getJSONObject(0).getJSONArray("listStock").getJSONObject(3).getString("systexSymbolid"));
    }
}
