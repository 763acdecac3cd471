/*
 * Computes technical indicators over twelve hand-made day bars and reads them back exactly as the
 * charts display them. bars() turns the closes into a flat record list and loads it into a
 * PeriodSeries with two-decimal price digits. shown() gives a chart fixed settings, the series, a
 * 600×300 area, one x position per bar and the full bar range, then calls drawValue on a Canvas
 * whose drawText only records strings. It pairs the recorded strings into a label → value map.
 * Every chart draws on a fresh series, so no state carries over from one test to the next.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.protocol.DataListRequest;
import com.midero.aBkManager.symbol.PeriodSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;

/**
 * The indicators of the technical charts on twelve known day bars (closes 10 11 12 11 13 14 13 15
 * 16 15 17 18, high close + 1, low close - 1), read as the chart writes them on screen; the
 * expected values are worked out by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorChartsTest {

    /**
     * All bar values derive from these closes. For example, bar 4 has close 13, open 13, high 14,
     * low 12, volume 500 and amount 13000.
     */
    private static final double[] CLOSES = {10, 11, 12, 11, 13, 14, 13, 15, 16, 15, 17, 18};

    // The day K lines as the quote engine keeps them: rows of date, open, close, high, low, volume, amount
    private static PeriodSeries bars() {
        DataListRequest response = new DataListRequest(15);
        response.count = 0;
        response.flags2 = 7;
        // The records form one flat list, seven price levels per bar in row order, so twelve bars
        // give 84 levels.
        response.records = new ArrayList<>();
        for (int i = 0; i < CLOSES.length; i++) {
            double c = CLOSES[i];
            // The first field is a date-style integer that rises by one per bar; open equals
            // close, so every bar has an equal open and close.
            double[] row = {20240101 + i, c, c, c + 1, c - 1, 100 * (i + 1), 1000 * c};
            for (double v : row) {
                PriceLevel level = new PriceLevel();
                level.price = v;
                level.valid = true;
                response.records.add(level);
            }
        }
        PeriodSeries series = new PeriodSeries((byte) 1, "T1", "T1", false, 0, (byte) 2, null, null, null);
        // After loading, getCount() is 12, and shown() builds its x positions and range from that
        // count.
        series.loadAndRefresh(response);
        // two decimals, display code 25, as the quote engine sets them for a stock
        series.setDigits((byte) 2, (byte) 25);
        return series;
    }

    /**
     * Fixed settings shared by every chart: right axis and grid on, top axis off, label and
     * display mode 0, offline, and the same band colours in all four colour slots.
     */
    private static final BaseChart.ChartSettings SETTINGS = new BaseChart.ChartSettings() {
        @Override public boolean isTopAxisEnabled() { return false; }
        @Override public boolean isRightAxisEnabled() { return true; }
        @Override public boolean isGridVisible() { return true; }
        @Override public int getLabelMode() { return 0; }
        @Override public boolean isOnlineMode() { return false; }
        @Override public int[] getPrimaryColors() { return TaColors.bandColors; }
        @Override public int[] getSecondaryColors() { return TaColors.bandColors; }
        @Override public int[] getTertiaryColors() { return TaColors.bandColors; }
        @Override public int[] getQuaternaryColors() { return TaColors.bandColors; }
        @Override public int getDisplayMode() { return 0; }
    };

    // Lays the chart over all bars as TaFragment does and returns label -> value of bar index
    private static HashMap<String, String> shown(BaseChart chart, int index) {
        // A new series on every call, so a chart never sees a series another chart has already
        // used.
        PeriodSeries series = bars();
        chart.setSettings(SETTINGS);
        chart.setSymbol(series, null, null);
        chart.setBounds(0, 0, 600, 300);
        Vector<Float> xs = new Vector<>();
        // X positions 10 + 40·i; for example, bar 11 sits at x = 450, inside the 600-pixel width.
        for (int i = 0; i < series.getCount(); i++)
            xs.add(10f + 40f * i);
        chart.setValues(xs, new HashMap<String, String>());
        // The range covers every bar, from the first (0) to the last (11), so indicators are
        // computed over the whole series.
        chart.setRangeWithOptions(0, series.getCount() - 1, series.getCount() - 1, true, false);
        List<String> texts = new ArrayList<>();
        // The anonymous Canvas records every string passed to drawText, in order, and draws
        // nothing; the chart's other drawing still goes to the bitmap.
        chart.drawValue(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        }, index);
        HashMap<String, String> values = new HashMap<>();
        // Assumes the chart draws each label immediately before its value. For example, "MA5:",
        // "11.40" becomes MA5: → 11.40; an odd string left at the end is dropped.
        for (int i = 0; i + 1 < texts.size(); i += 2)
            values.put(texts.get(i), texts.get(i + 1));
        return values;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void movingAveragesOfTheClose() {
        // MA5 has its first value on the fifth bar: (10 + 11 + 12 + 11 + 13) / 5
        // (shown in the price format of the symbol: two decimals for display code 25)
        HashMap<String, String> bar4 = shown(new KLineChart(context(), null), 4);
        assertEquals("11.40", bar4.get("MA5:"));
        // A moving average with no full window yet is shown as zero in the price format.
        assertEquals("0.00", bar4.get("MA10:"));
        HashMap<String, String> bar11 = shown(new KLineChart(context(), null), 11);
        // MA5 at bar 11 is (15 + 16 + 15 + 17 + 18) / 5 = 16.20; MA10 is the sum of closes 2 to
        // 11, which is 144, divided by 10, giving 14.40.
        assertEquals("16.20", bar11.get("MA5:"));
        assertEquals("14.40", bar11.get("MA10:"));
    }

    @Test
    public void volumeAndItsAverages() {
        // volumes 100, 200, ... 1200: bar 4's 500, MA5 (100 + ... + 500) / 5; MA10 from bar 9 on
        HashMap<String, String> bar4 = shown(new VolumeChart(context(), null), 4);
        assertEquals("500", bar4.get("VOL:"));
        // (100 + 200 + 300 + 400 + 500) / 5 = 300.
        assertEquals("300", bar4.get("VOL5:"));
        assertEquals("0", bar4.get("VOL10:"));
        // VOL10 at bar 11 averages volumes 300 to 1200, which sum to 7500, giving 750.
        assertEquals("750", shown(new VolumeChart(context(), null), 11).get("VOL10:"));
    }

    @Test
    public void rsiSeedsThenSmoothsTheRisesAndFalls() {
        // bar 4: rises 1 + 1 + 2 = 4 and falls 1 over the first 5 bars: 100 * 0.8 / (0.8 + 0.2)
        assertEquals("80.00", shown(new RsiChart(context(), null), 4).get("RSI5:"));
        // bar 5 (+1): gain (0.8 * 4 + 1) / 5 = 0.84, loss 0.2 * 4 / 5 = 0.16
        assertEquals("84.00", shown(new RsiChart(context(), null), 5).get("RSI5:"));
        // bar 6 (-1): gain 0.672, loss 0.328
        HashMap<String, String> bar6 = shown(new RsiChart(context(), null), 6);
        assertEquals("67.20", bar6.get("RSI5:"));
        // RSI10 still neutral, its difference to RSI5 shown as DIF
        assertEquals("50.00", bar6.get("RSI10:"));
        assertEquals("17.20", bar6.get("DIF:"));
        // bar 9: RSI10 seeds on rises 8 and falls 3 over the first 10 bars
        assertEquals("72.73", shown(new RsiChart(context(), null), 9).get("RSI10:"));
    }

    @Test
    public void wmsrFromTheFirstFullWindow() {
        // bar 8: the first full nine-day window, 100 * (17 - 16) / (17 - 9)
        assertEquals("12.50", shown(new WmsrChart(context(), null), 8).get("WMSR9:"));
    }

    @Test
    public void kdFromTheNineDayRange() {
        // bar 8: RSV = 100 * (16 - 9) / (17 - 9) = 87.5, K = (2 * 50 + 87.5) / 3, D = (2 * 50 + K) / 3
        HashMap<String, String> bar8 = shown(new KdChart(context(), null), 8);
        assertEquals("62.50", bar8.get("K9:"));
        assertEquals("54.17", bar8.get("D9:"));
        // bar 9: RSV = 100 * (15 - 10) / (17 - 10) = 71.43
        HashMap<String, String> bar9 = shown(new KdChart(context(), null), 9);
        // K = (2 × 62.5 + 71.43) / 3 = 65.48 and D = (2 × 54.17 + 65.48) / 3 = 57.94. The nine-bar
        // window now covers bars 1 to 9, so the lowest low rises to 10.
        assertEquals("65.48", bar9.get("K9:"));
        assertEquals("57.94", bar9.get("D9:"));
    }

    @Test
    public void psyOfTheFirstBar() {
        // bar 0 has no previous close to compare with
        assertEquals("0.00", shown(new PsychologicalChart(context(), null), 0).get("PSY6:"));
    }
}
