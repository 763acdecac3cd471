/*
 * Loads three bulletins into the session's trade server, opens the messages screen from drawer
 * entry 2322 and checks how the expandable list groups them. MainActivity only records the start
 * request, so the activity is built from that intent with session.launch. The list's text is read
 * by laying it out at a fixed size and joining every TextView's text, each followed by a bar.
 */
package evlanex.activity.Main.MobileMessage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import evlanex.activity.Main.MainActivity;
import testsupport.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.waitFor;

/** System and mobile messages (drawer 2322): the gateway's announcements, by kind. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MobileMessageActivityTest {

    /**
     * Created before each test and stopped after it, so the loaded bulletins stay within one test.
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
    public void listsTheGatewaysMessages() throws Exception {
        MainActivity main = session.loginAndOpenMain();
        // Tab-separated rows; only the first has 1 in the second column, matching one child in
        // group 0 and two children in group 1 below.
        session.trade.loadBulletins(new ByteArrayInputStream((
                "7\t1\t20260101\t20991231\thttps://example.test/a\t颱風停止交易公告\n"
                + "8\t0\t20260101\t20991231\t\t除權息公告\n"
                + "9\t0\t20260101\t20991231\t\t系統維護公告\n").getBytes(StandardCharsets.UTF_8)));

        testsupport.AppSession.tapMenu(main, 2322);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MobileMessageActivity.class.getName(), started.getComponent().getClassName());
        // The intent only records the request, so launch creates the activity from it.
        MobileMessageActivity messages = session.launch(MobileMessageActivity.class, started);
        ExpandableListView list = messages.findViewById(R.id.expandableListView);
        // Waits up to 10 s for the list to show both rows of group 1 before reading it.
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 2, 10000);

        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        // Group headers and rows read in order, each text ending in a bar, so the assertions can
        // match adjacent texts.
        String shown = text(list);
        assertTrue(shown, shown.contains("緊急公告訊息|1. 颱風停止交易公告|https://example.test/a|"));
        assertTrue(shown, shown.contains("一般公告訊息|1. 除權息公告|"));
        assertTrue(shown, shown.contains("2. 系統維護公告|"));
    }

    /** All texts under v, depth first, after laying the list out. */
    private static String text(View v) {
        // Without measure and layout an ExpandableListView has created no row views, so collect
        // would see only an empty list; 1080 by 4000 is tall enough for all five rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
        return collect(v);
    }

    private static String collect(View v) {
        // A TextView ends the descent; its text plus a bar marks where one text stops and the next
        // starts.
        if (v instanceof TextView)
            return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                b.append(collect(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
