/*
 * After logging in, opens the single-stock view on symbol 6214 of service 16 and waits for the
 * trend page to build its chart and for the day's minute data to load. It forces the chart surface
 * size and hands drawPriceCurve a recording Canvas to check where the price path lies within the
 * 270-minute session. Next it finds the after-hours odd-lot page by title and checks its price,
 * bid, ask and time. Finally it opens the odd-lot view and counts the volume bars drawn from
 * service 17's minute data. Throughout, waitRunning steps the paused main looper's clock so the
 * pages' posted and delayed work runs.
 */
package melreRen.fragment.chart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlanex.securities.mBroker.R;

import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.symbol.MinuteData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import evlanex.activity.OddLots.OddLotOverviewActivity;
import evlanex.activity.StockOverview.StockOverviewActivity;
import testsupport.AppSession;

import static testsupport.AppSession.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The intraday trend: page 0 of the single-stock view draws the quote stand-in's minute
 * bars; the odd lots: the after-hours odd-lot page and the odd-lot view's volume bars.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuoteTendencyFragmentTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** Lets the app's threads work and the main looper's clock run (the page polls its layout). */
    private static void waitRunning(BooleanSupplier cond, long ms) throws InterruptedException {
        // The deadline is wall-clock time; each round advances the looper clock 50 ms and sleeps
        // 20 ms so background threads progress, and a timeout returns quietly, leaving the
        // assertions to report.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Looks only one level deep: a top-level QuoteTendencyFragment or a child of a top-level
     * fragment, else null; callers call it repeatedly because the page may be created later.
     */
    private static QuoteTendencyFragment trend(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuoteTendencyFragment)
                return (QuoteTendencyFragment) f;
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof QuoteTendencyFragment)
                    return (QuoteTendencyFragment) c;
        }
        return null;
    }

    @Test
    public void drawsTheMinuteBarsOfTheDay() throws Exception {
        assertNotNull(session.loginToMain("A123456789", "pass1234", "0912345678", 60000));
        AppSession.waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);

        // a row of the first portfolio group (16/6214), opened as the portfolio page opens a stock:
        // the single-stock view on its first page, the trend
        Intent intent = new Intent(session.app, StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 1);
        intent.putExtra("自選群組別", 0);
        // The cast stores a byte extra; without it the literal would go in as an int under the
        // same key.
        intent.putExtra("當前商品ServiceID", (byte) 16);
        intent.putExtra("當前商品SymbolID", "6214");
        StockOverviewActivity a = session.launch(StockOverviewActivity.class, intent);

        // Both the page and its tendencyView must exist, since the chart is built after the
        // fragment itself.
        waitRunning(() -> trend(a) != null && trend(a).tendencyView != null, 20000);
        QuoteTendencyFragment page = trend(a);
        assertNotNull("trend page", page);
        assertNotNull("trend chart built on the session times", page.tendencyView);
        // the day's minute bars, asked of the stand-in for the trading day
        MinuteData[] minutes = new MinuteData[1];
        // The assignment inside the condition keeps the last fetched MinuteData for use after the
        // wait; more than one bar is needed for the extent check below.
        waitRunning(() -> (minutes[0] = ApiFacade.getSymbolMeta((byte) 16, "6214")) != null && minutes[0].getBarCount() > 1, 10000);
        assertTrue(session.quote.getEvents().toString(), session.quote.getEvents().contains("minutes 16/6214"));
        assertTrue("minute bars", minutes[0] != null && minutes[0].getBarCount() > 1);
        int bars = minutes[0].getBarCount();

        // the chart's surface comes (Robolectric's SurfaceView reports none), then its price curve
        // runs from the left edge to the last minute bar of the 270-minute session
        ChartView chart = find(page.tendencyView, ChartView.class);
        assertTrue(chart.getWidth() > 0 && chart.getHeight() > 0);
        // Passing the view's own measured width and height lets the chart size itself before the
        // curve is drawn.
        chart.surfaceChanged(chart.getHolder(), 0, chart.getWidth(), chart.getHeight());
        List<RectF> curves = new ArrayList<>();
        // The bitmap-backed Canvas gives other draw calls a target, while drawPath only records
        // each path's bounds; computeBounds with true gives exact bounds of the curve.
        page.tendencyView.chartHelper.drawPriceCurve(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                curves.add(bounds);
            }
        });
        assertTrue("price curve drawn", !curves.isEmpty());
        RectF curve = curves.get(0);
        // A left edge under 10 px means the curve starts at the chart's edge; a positive height
        // rules out a flat or empty path.
        assertTrue(curve.toString(), curve.left < 10 && curve.height() > 0);
        // Bar n sits at index n-1 of 270 slots: with 136 bars, (136 - 1) / 270 = 0.5, so the curve
        // should end at half the width, within 0.05.
        assertEquals(curve + " of " + bars + " bars", (bars - 1) / 270.0, curve.right / chart.getWidth(), 0.05);

        // the after-hours odd lots page: the last match the stand-in sends, at 6214's reference
        ViewPager pages = a.findViewById(R.id.viewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pages.getAdapter();
        int oddPage = 0;
        // Walks the titles from page 0 until the after-hours odd-lot title; contentEquals is used
        // because getPageTitle returns a CharSequence.
        while (!"盤後零股".contentEquals(adapter.getPageTitle(oddPage)))
            oddPage++;
        pages.setCurrentItem(oddPage);
        Fragment oddLots = adapter.getItem(oddPage);
        // Waiting on the value and not only the view covers the gap between the page's creation
        // and its data arriving.
        waitRunning(() -> oddLots.getView() != null && "62.30".equals(text(oddLots, R.id.TextViewOddLotsPrice)), 10000);
        assertEquals("62.30", text(oddLots, R.id.TextViewOddLotsPrice));
        assertEquals("62.20", text(oddLots, R.id.TextViewOddLotsBid));
        assertEquals("62.40", text(oddLots, R.id.TextViewOddLotsAsk));
        // startsWith accepts any seconds after 14:30.
        assertTrue(text(oddLots, R.id.TextViewOddLotsTime), text(oddLots, R.id.TextViewOddLotsTime).startsWith("14:30"));

        // the odd-lot view's trend: the odd lots' (service 17) minute volumes, drawn as bars
        Intent odd = new Intent(session.app, OddLotOverviewActivity.class);
        odd.putExtra("SymbolID", "6214");
        odd.putExtra("SymbolName", "範例資訊");
        OddLotOverviewActivity oddView = session.launch(OddLotOverviewActivity.class, odd);
        // The same holder is reused, now for service 17; the wait requires the odd-lot trend page,
        // its chart and more than one bar.
        waitRunning(() -> trend(oddView) != null && trend(oddView).tendencyView != null
                && (minutes[0] = ApiFacade.getSymbolMeta((byte) 17, "6214")) != null && minutes[0].getBarCount() > 1, 20000);
        // Column 2 of the last bar is checked as the minute volume and must be positive.
        assertTrue("odd-lot minute volume", minutes[0].getValue(minutes[0].getBarCount() - 1, 2) > 0);
        ChartView oddChart = find(trend(oddView).tendencyView, ChartView.class);
        oddChart.surfaceChanged(oddChart.getHolder(), 0, oddChart.getWidth(), oddChart.getHeight());
        int[] volumeBars = {0};
        // Only drawLine calls are counted, so the check relies on the volume bars being drawn as
        // lines.
        trend(oddView).tendencyView.chartHelper.drawVolumeBars(new Canvas(Bitmap.createBitmap(oddChart.getWidth(), oddChart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                volumeBars[0]++;
            }
        });
        assertTrue("volume bars", volumeBars[0] > 0);
    }

    /**
     * Reads a TextView's current text; page.getView() must be non-null, which is why the waits
     * test it first.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
