package evlanex.activity.Ta;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evlanex.securities.mBroker.R;
import com.midero.aBkManager.symbol.PeriodSeries;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.res.IdResources;
import melreRen.fragment.taSetting.TaSettingDialogFragment;
import melreRen.fragment.technical.TaFragment;
import melreRen.fragment.technical.TaTaskBarLayout;
import testsupport.AppSession;
import torbeVex.object.AppSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Technical analysis: the K lines of the quote stand-in by period; the volume
 * pane and the indicator pickers of the portrait and landscape charts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TaActivityTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** Lets the app's threads work and the main looper's clock run (the chart polls its data). */
    static void waitRunning(BooleanSupplier cond, long ms) throws InterruptedException {
        // Each round advances the looper clock by 100 ms so delayed posts fire. It returns without
        // failing on timeout, so callers assert afterwards.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static PeriodSeries series(TaActivity ta, int period) {
        // Null while the activity has no queue or the series has at most one bar, so waits keep
        // polling until the history arrives. Periods 0, 1 and 4 are the day, week and 5-minute
        // requests below.
        PeriodSeries s = ta.getQuoteQueue() == null ? null : ta.getQuoteQueue().getHistory((byte) 16, "6214", period);
        // more than the one bar the series makes of today's quote while the history is out
        return s != null && s.getCount() > 1 ? s : null;
    }

    @Test
    public void showsKLinesOfThePeriodAndAsksAgainOnAPeriodChange() throws Exception {
        // logged in (trade and quote), as before any screen opens the chart
        assertNotNull(session.loginToMain("A123456789", "pass1234", "0912345678", 60000));
        // The quote login has to be recorded before the chart opens, or its kline requests would
        // have no session.
        AppSession.waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);
        // the intent StockOverviewActivity.openTa builds for a stock page (16/6214, of the first
        // portfolio group)
        Intent intent = new Intent(session.app, TaActivity.class);
        intent.putExtra("ServiceID", (byte) 16);
        intent.putExtra("SymbolID", "6214");
        intent.putExtra("SymbolName", "範例資訊");
        intent.putExtra("iCategoryNo", 24);
        TaActivity ta = session.launch(TaActivity.class, intent);

        // (the app's request first: reading the series would ask for it too)
        waitRunning(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("kline 16/6214 period=0"))
                && series(ta, 0) != null, 20000);
        System.out.println("quote events: " + session.quote.getEvents());
        assertTrue("day K lines asked for", session.quote.getEvents().stream().anyMatch(e -> e.startsWith("kline 16/6214 period=0")));
        PeriodSeries days = series(ta, 0);
        assertNotNull("day K lines arrived", days);
        // 120 past trading days and today; yesterday closes at the reference price
        assertTrue("bars " + days.getCount(), days.getCount() >= 121);
        // Index count − 2 is yesterday, the last bar being today's; column 3 is read as the close.
        assertEquals(62.30, days.getRawValue(days.getCount() - 2, 3), 1e-6);

        // the chart draws them
        TaFragment fragment = (TaFragment) ta.getSupportFragmentManager().findFragmentById(R.id.frameLayout_ta);
        View chart = fragment.getView();
        // texts needs a positive size, since a bitmap cannot be created with zero width or height.
        assertTrue(chart.getWidth() > 0 && chart.getHeight() > 0);
        waitRunning(() -> texts(chart).contains("MA5:"), 5000);
        assertTrue(texts(chart).toString(), texts(chart).contains("MA5:"));
        // under them the volume pane: the day's volume and its averages
        assertTrue(texts(chart).toString(), texts(chart).contains("VOL:") && texts(chart).contains("VOL5:"));
        // the indicator row under the chart offers the indicators; KD takes the volume's pane
        tap(ta.findViewById(R.id.layout_taidctselectlayout), "KD");
        waitRunning(() -> texts(chart).contains("K9:"), 5000);
        // VOL5 must be gone, showing KD replaced the volume pane rather than adding a new one.
        assertTrue(texts(chart).toString(), texts(chart).contains("K9:") && !texts(chart).contains("VOL5:"));

        // the week button of the period bar asks for week K lines
        TaTaskBarLayout bar = ta.findViewById(R.id.layout_tataskbar);
        ((ViewGroup) bar).getChildAt(1).performClick();
        // (the app's request first: reading the series would ask for it too)
        waitRunning(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("kline 16/6214 period=1"))
                && series(ta, 1) != null, 20000);
        assertTrue("week K lines asked for", session.quote.getEvents().stream().anyMatch(e -> e.startsWith("kline 16/6214 period=1")));
        PeriodSeries weeks = series(ta, 1);
        assertNotNull("week K lines arrived", weeks);
        // Weeks must be fewer than days and number at least 24.
        assertTrue(weeks.getCount() < days.getCount() && weeks.getCount() >= 24);
        // a past week (before today's) is dated on its last day and closes at that day's close
        // (while no trade date has come from the quote server, the series adds a bar dated 0 of
        // today's quote at the end)
        double today = days.getRawValue(days.getCount() - 1, 32);
        int week = weeks.getCount() - 1;
        // Steps back past weeks dated today or later and past the zero-dated bar at the end. For
        // example, if the last week is dated 0 and the one before it today or later, week lands
        // two bars back.
        while (week > 0 && (weeks.getRawValue(week, 32) >= today || weeks.getRawValue(week, 32) <= 0))
            week--;
        double weekDate = weeks.getRawValue(week, 32);
        // If no day carries that date, day stops at 0 and the assertion below prints the last four
        // week dates.
        int day = days.getCount() - 1;
        while (day > 0 && days.getRawValue(day, 32) != weekDate)
            day--;
        StringBuilder dates = new StringBuilder();
        for (int i = Math.max(0, weeks.getCount() - 4); i < weeks.getCount(); i++)
            dates.append((long) weeks.getRawValue(i, 32)).append(' ');
        assertEquals("week dates " + dates, weekDate, days.getRawValue(day, 32), 0);
        // The week's close must equal its last day's close.
        assertEquals(days.getRawValue(day, 3), weeks.getRawValue(week, 3), 1e-6);
        // the chart shows the week K lines with their averages
        waitRunning(() -> texts(chart).contains("MA5:"), 5000);
        assertTrue(texts(chart).toString(), texts(chart).contains("MA5:"));

        // the 5-minute button: today's bars of the stand-in merged into 5-minute bars
        ((ViewGroup) bar).getChildAt(4).performClick();
        waitRunning(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("kline 16/6214 period=4"))
                && series(ta, 4) != null, 20000);
        PeriodSeries fives = series(ta, 4);
        assertNotNull("5-minute K lines arrived", fives);
        for (int i = 0; i < fives.getCount(); i++) {
            // bar time yyyyMMddHHmm00: each bar ends on a 5-minute mark of the session
            long hhmm = (long) fives.getRawValue(i, 32) / 100 % 10000;
            assertEquals("bar " + i + " at " + hhmm, 0, (hhmm / 100 * 60 + hhmm % 100) % 5);
            // Bar times must strictly increase.
            assertTrue(i == 0 || fives.getRawValue(i, 32) > fives.getRawValue(i - 1, 32));
        }
        waitRunning(() -> texts(chart).contains("MA5:"), 5000);

        // the setting button: the first average of the K-line chart set to 6 days and confirmed
        ta.findViewById(R.id.imbtnSetting).performClick();
        AppSession.waitFor(() -> ta.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TaSettingDialogFragment), 5000);
        TaSettingDialogFragment dialog = (TaSettingDialogFragment) ta.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TaSettingDialogFragment).findFirst().get();
        AppSession.waitFor(() -> dialog.getView() != null && dialog.getView().findViewById(R.id.ta_setting_row_editText) != null, 5000);
        EditText ma1 = dialog.getView().findViewById(R.id.ta_setting_row_editText);
        // The first average starts at 5, matching the MA5 label the chart showed.
        assertEquals("5", ma1.getText().toString());
        ma1.setText("6");
        dialog.getView().findViewById(IdResources.button_Confirm).performClick();
        waitRunning(() -> texts(chart).contains("MA6:"), 5000);
        // kept in the preferences the charts read, and used by the chart on screen
        assertEquals(6, AppSettings.getInstance2(ta).getDefaultPrefs().getInt("TA_IDCT_K_CHART_MA1", 5));
        List<String> shown = texts(chart);
        assertTrue(shown.toString(), shown.contains("MA6:") && !shown.contains("MA5:"));

        // turned sideways: the landscape chart, whose second pane's label strip offers the
        // indicators in a popup; RSI takes the pane
        TaLandscapeActivity land = session.launch(TaLandscapeActivity.class, intent);
        View landChart = ((TaFragment) land.getSupportFragmentManager().findFragmentById(R.id.frameLayout_ta)).getView();
        waitRunning(() -> texts(landChart).contains("VOL5:"), 10000);
        assertTrue(texts(landChart).toString(), texts(landChart).contains("VOL5:"));
        // A down event at two thirds of the height plus 2 px hits the second pane's label strip,
        // which opens the indicator popup; coordinates are view-local.
        landChart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, landChart.getHeight() * 2 / 3 + 2, 0));
        // The popup is taken from the application shadow as the most recent one shown.
        tap(shadowOf(session.app).getLatestPopupWindow().getContentView(), "RSI");
        waitRunning(() -> texts(landChart).contains("RSI5:"), 5000);
        assertTrue(texts(landChart).toString(), texts(landChart).contains("RSI5:") && !texts(landChart).contains("VOL5:"));
    }

    private static void tap(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the label, so the count check below also catches
        // longer labels that include it.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(label, 1, found.size());
        found.get(0).performClick();
    }

    /** The texts a view draws. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is captured; text drawn through
        // other overloads is not collected.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}
