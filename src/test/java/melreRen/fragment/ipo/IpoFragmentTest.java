/*
 * Opens the IPO calendar with the device clock set to now and waits for two lotteries to render.
 * It checks that the date three days ahead and its price are shown and that the empty-result text
 * is absent. It then taps one lottery and inspects the detail dialog Robolectric recorded as the
 * latest shown. day formats a date relative to today as yyyy-MM-dd, the form the calendar is
 * expected to display.
 */
package melreRen.fragment.ipo;

import android.app.Dialog;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import evlanex.activity.Main.MainActivity;
import testsupport.AppSession;

import static melreRen.fragment.Category.CategoryPagesTest.find;
import static melreRen.fragment.Category.CategoryPagesTest.openMain;
import static melreRen.fragment.Category.CategoryPagesTest.tap;
import static testsupport.AppSession.texts;
import static org.junit.Assert.assertTrue;
import static testsupport.AppSession.waitFor;

/** IPO calendar (menu 775): the quote stand-in's lotteries (quote/table-78.tsv) and a lottery's details. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IpoFragmentTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        // the device's clock shows today (the calendar asks for the lotteries around its date)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void calendarListsTheLotteriesAndOpensTheirDetails() throws Exception {
        MainActivity main = openMain(session, 775);
        View root = main.getWindow().getDecorView();
        // Both entries are awaited for up to 20 s; the failure message below adds the quote
        // server's events to show what was asked.
        waitFor(() -> find(root, "6901 範例新創") != null && find(root, "6902 範例綠能") != null, 20000);
        assertTrue("calendar shows " + texts(root) + "; quote server saw " + session.quote.getEvents(),
                find(root, "6901 範例新創") != null && find(root, "6902 範例綠能") != null);
        // the lottery in three days, with its underwriting price
        assertTrue(texts(root).toString(), texts(root).contains(day(3)) && texts(root).contains("45.00"));
        // 查無資料！ is the empty-result text; its absence confirms the list is not also showing the
        // empty state.
        assertTrue(find(root, "查無資料！") == null);

        assertTrue(tap(root, "6901 範例新創"));
        // getLatestDialog returns the most recently shown dialog, so waiting on its type confirms
        // the tap produced the detail dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IpoDetailDialog, 5000);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue("detail dialog: " + detail, detail instanceof IpoDetailDialog && detail.isShowing());
        String shown = texts(detail.getWindow().getDecorView()).toString();
        // The checks run on the joined list string, so a value may match inside a longer text,
        // e.g. "52.3" inside "52.30".
        assertTrue(shown, shown.contains("範例證券甲") && shown.contains("52.3") && shown.contains("初次上市"));
    }

    /**
     * Calendar.getInstance reads the JVM clock, which setUp copied into the device clock, so both
     * agree on today; adding 3 rolls into the next month when needed, and Locale.US keeps the
     * digits ASCII.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
