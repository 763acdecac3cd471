/*
 * Computes and draws a stochastic-style oscillator. Each bar gets an RSV from where its value sits
 * in a rolling high/low window, with K and D as running averages of it and, optionally, two
 * derived lines, J and 3K-2D. release() loads the periods from SharedPreferences and calls
 * computeData(). computeData() rebuilds all series in bar order through computeAll and then fits
 * the vertical scale to the visible range through computeBounds. The draw methods only read the
 * series and bounds and return early while any series is empty; refresh() recomputes only the
 * bounds.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

/*
RSV (period)= (Pt - MinPrice (period))/ (MaxPrice (period) - MinPrice (period)) * 100
K (period) =  2/3 * K (prev period) + 1/3 * RSV (period)
D (period) =  2/3 * D (prev period) + 1/3 * K (period)
or
K (period) = K (prev period) * (1 - 1 / period) + RSV (period)/period
D (period) = D (prev period) * (1 - 1 / period) + K (period)/period
 */
public class KdChart extends BaseChart {
    /**
     * Number of horizontal grid divisions passed to drawAxisGrid in drawChart.
     */
    protected int gridLines = 5;
    /**
     * Vertical scale shared by all drawn lines; computeBounds resets it to 0..100 and widens it
     * only when J or 3K-2D leave that band.
     */
    protected double maxValue = 100;
    protected double minValue = 0;

    /**
     * Only the first three colours are used, for K, D and J in drawMain.
     */
    protected int[] lineColors = {TaColors.yellowColor, TaColors.orangeColor, TaColors.cyanColor, 0xFFFF00FF, TaColors
            .blueColor};

    /**
     * When both switch entries of periods are 1, computeAll gives every series one entry per bar,
     * so index i refers to the same bar in each.
     */
    protected DataSeries rsvSeries = new DataSeries();
    protected DataSeries kSeries = new DataSeries();
    protected DataSeries dSeries = new DataSeries();
    protected DataSeries jSeries = new DataSeries();
    protected DataSeries threeKTwoDSeries = new DataSeries();
    /**
     * Layout: [0] high/low window length, [1] K smoothing, [2] D smoothing, [3] and [4] switches
     * where 1 enables J and 3K-2D. release overwrites only the first three.
     */
    protected int[] periods = new int[]{9, 3, 3, 1, 1};

    //---- Constructor -----------------------------------------------------
    protected SharedPreferences prefs = null;

    /**
     * Uses the fixed key and label, then loads periods and computes at once; computeData simply
     * returns if no symbol is set yet.
     */
    public KdChart(Context context, SharedPreferences prefs) {
        super(context, "TA_IDCT_KD_CHART", "KD,J");
        this.prefs = prefs;
        this.release();
    }

    public KdChart(Context context, String key, String label, SharedPreferences prefs) {
        super(context, key, label);
        this.prefs = prefs;
        this.release();
    }

    //---- Compute ----------------------------------------------------
    private void computeAll() {
        // Clearing first is required because computeAt appends and reads entry position - 1 by
        // index, so it assumes each series holds exactly position entries when called.
        rsvSeries.clear();
        kSeries.clear();
        dSeries.clear();
        jSeries.clear();
        threeKTwoDSeries.clear();
        for (int i = 0; i < symbol.getCount(); i++) {
            computeAt(i);
        }
    }

    private void computeBounds() {
        // Bounds depend on J and 3K-2D only when one of them is enabled; otherwise the fixed
        // 0..100 band is used.
        if (periods[periods.length - 1] == 1 || periods[periods.length - 2] == 1) {
            double max, min, tmp, tmp1;
            maxValue = 100;
            minValue = 0;
            max = IndicatorMath.maxRange(jSeries, startIndex, endIndex);
            min = IndicatorMath.minRange(jSeries, startIndex, endIndex);
            tmp = IndicatorMath.maxRange(threeKTwoDSeries, startIndex, endIndex);
            tmp1 = IndicatorMath.minRange(threeKTwoDSeries, startIndex, endIndex);
            max = tmp > max ? tmp : max;
            min = tmp1 < min ? tmp1 : min;
            // The extra 1 keeps the outermost point off the edge: a min of -5 gives minValue -6
            // and a max of 120 gives maxValue 121. A min above 0 keeps 0, a min of exactly 0 gives
            // -1, and a max at or below 100 keeps 100.
            minValue = min > 0 ? 0 : min - 1;
            maxValue = max > maxValue ? max + 1 : maxValue;
        } else {
            maxValue = 100;
            minValue = 0;
        }
    }

    // RSV(period)=(Pt - MinPrice(period))/(MaxPrice(period)-MinPrice(period))*
    // 100
    // K(period + x)=2/3*K(period + x - 1)+1/3*RSV(period + x)
    // D(period + x)=2/3*D(period + x - 1)+1/3*K(period + x)
    protected void computeAt(int position) {
        int m = periods[0];
        int x = periods[1];
        int y = periods[2];
        double high, low, rsv;

        // Warm-up: until a full window of m bars exists, every series gets the neutral 50, which
        // also seeds the K and D recursions below.
        if (position < m - 1) {
            this.rsvSeries.add(50);
            kSeries.add(50);
            dSeries.add(50);
            this.jSeries.add(50);
            this.threeKTwoDSeries.add(50);
        } else {
            // High and low come from IndicatorMath over the window from position - periods[0] + 1
            // up to position.
            high = IndicatorMath.maxOf(10, this.symbol,
                    position - this.periods[0] + 1, position, this.isOnlineMode());
            low = IndicatorMath.minOf(11, this.symbol,
                    position - this.periods[0] + 1, position, this.isOnlineMode());
            // A flat window would divide by zero, so RSV falls back to 50.
            if (high == low) {
                rsv = 50.0;
            } else {
                // Example: high 12, low 8 and value 11 give 100 * 3 / 4 = 75.
                rsv = 100.0 * (this.getValueAt(position, 3) - low) / (high - low);
            }
            rsvSeries.add(rsv);

            // K is a running average weighted (x-1):1 toward the previous K; with x = 3, previous
            // K 50 and RSV 80 this gives (2*50 + 80) / 3 = 60. Reading position - 1 is valid
            // because periods[0] is at least 2 after release, so this branch never runs at
            // position 0.
            kSeries.add(((double) (x - 1) * kSeries.get(position - 1) + rsv) / x);
            // D smooths K the same way with y; continuing the example with previous D 50 gives
            // (2*50 + 60) / 3 = 53.33.
            dSeries.add(((double) (y - 1) * dSeries.get(position - 1) + kSeries.get(position))
                    / y);

            // Continuing the example, J = 3*53.33 - 2*60 = 40 and 3K-2D = 180 - 106.67 = 73.33.
            if (this.periods[periods.length - 2] == 1) {
                jSeries.add(3.0 * dSeries.get(position) - 2.0 * kSeries.get(position));
            }
            if (this.periods[periods.length - 1] == 1) {
                threeKTwoDSeries.add(3.0 * kSeries.get(position) - 2.0 * dSeries.get(position));
            }
        }
    }

    //---- Propeties ---------------------------------------------------------
    @Override
    public void release() {
        if (prefs != null) {
            periods[0] = prefs.getInt("TA_IDCT_KD_CHART1",
                    9);
            periods[1] = prefs.getInt("TA_IDCT_KD_CHART2",
                    3);
            periods[2] = prefs.getInt("TA_IDCT_KD_CHART3",
                    3);

            // Clamping periods[0] to at least 2 keeps the first full-window bar at position 1 or
            // later, so computeAt can read the previous K and D. Zero smoothing periods become 1
            // to avoid dividing by zero in the K and D formulas.
            if (periods[0] <= 1)
                periods[0] = 2;
            if (periods[1] == 0)
                periods[1] = 1;
            if (periods[2] == 0)
                periods[2] = 1;
        }

        // Recomputes series and bounds with the new periods.
        this.computeData();
    }
    //---UI events override-----------------------------------------------------

    @Override
    protected void computeData() {
        // Nothing is computed until there is a symbol with bars and a non-empty values list; the
        // series keep their previous contents until then.
        if (symbol == null)
            return;
        if (this.symbol.getCount() == 0) return;
        if (values == null || values.size() == 0)
            return;

        computeAll();
        computeBounds();
    }

    @Override
    protected void onSelected(int displayIndex) {
        // Unlike refresh, a selection rebuilds the series as well as the bounds.
        this.computeAll();
        this.computeBounds();
    }

    @Override
    protected void refresh() {
        computeBounds();
    }

    @Override
    public void drawMain(Canvas canvas) {
        if (this.symbol.getCount() == 0) return;
        if (values == null || values.size() == 0)
            return;

        // Guards against drawing before computeAll has filled the series.
        if (kSeries.size() == 0 || dSeries.size() == 0 || threeKTwoDSeries.size() == 0
                || jSeries.size() == 0)
            return;
        Rect rect = this.getRect();

        // Only K, D and the optional J are drawn as lines; 3K-2D appears only as text in
        // drawValue.
        ChartDrawer
                .drawLine(canvas, paint, lineColors[0], rect, values, startIndex, endIndex, maxValue, minValue, kSeries, 2.0F);
        ChartDrawer
                .drawLine(canvas, paint, lineColors[1], rect, values, startIndex, endIndex, maxValue, minValue, dSeries, 2.0F);
        if (periods[periods.length - 2] == 1) {
            ChartDrawer.drawLine(canvas, paint, lineColors[2], rect, values, startIndex,
                    endIndex, maxValue, minValue, jSeries, 2.0F);
        }
    }

    @Override
    public void drawValue(Canvas canvas, int startY) {
        if (this.symbol.getCount() == 0) return;
        if (values == null || values.size() == 0)
            return;
        if (kSeries.size() == 0 || dSeries.size() == 0 || threeKTwoDSeries.size() == 0
                || jSeries.size() == 0)
            return;
        double d;
        BigDecimal bigdec;
        StringBuffer label = new StringBuffer();
        // Each entry is a coloured caption followed by a white value, with x advanced by each
        // measured width plus a 10-pixel gap between entries.
        float x = this.getLabelX() + 10;
        float y = this.getLabelY();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(dp(11));
        // startY is an offset into the visible range, so the bar shown is startIndex + startY.
        // BigDecimal rounds the double half-up to two places and throws on NaN or infinity.
        d = kSeries.get(startIndex + startY);
        bigdec = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);

        label.setLength(0);
        label.append("K").append(periods[0]).append(":");
        paint.setColor(TaColors.yellowColor);
        canvas.drawText(label.toString(), x, y + dp(11), paint);
        x = x + paint.measureText(label.toString());
        label.setLength(0);
        label.append(bigdec.toString());
        paint.setColor(Color.WHITE);
        canvas.drawText(label.toString(), x, y + dp(11), paint);
        x = x + (paint.measureText(label.toString()) + 10);

        d = dSeries.get(startIndex + startY);
        bigdec = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);

        label.setLength(0);
        // The D caption also shows periods[0], the window length, not the D smoothing period.
        label.append("D").append(periods[0]).append(":");
        paint.setColor(TaColors.orangeColor);
        canvas.drawText(label.toString(), x, y + dp(11), paint);
        x = x + paint.measureText(label.toString());
        label.setLength(0);
        label.append(bigdec.toString());
        paint.setColor(Color.WHITE);
        canvas.drawText(label.toString(), x, y + dp(11), paint);
        x = x + (paint.measureText(label.toString()) + 10);

        if (periods[periods.length - 2] == 1) {
            d = jSeries.get(startIndex + startY);
            bigdec = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);

            label.setLength(0);
            label.append("J:");
            paint.setColor(TaColors.cyanColor);
            canvas.drawText(label.toString(), x, y + dp(11), paint);
            x = x + paint.measureText(label.toString());
            label.setLength(0);
            label.append(bigdec.toString());
            paint.setColor(Color.WHITE);
            canvas.drawText(label.toString(), x, y + dp(11), paint);
            x = x + (paint.measureText(label.toString()) + 10);
        }

        if (periods[periods.length - 1] == 1) {
            d = threeKTwoDSeries.get(startIndex + startY);
            bigdec = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);

            label.setLength(0);
            label.append("3K-2D:");
            paint.setColor(TaColors.cyanColor);
            canvas.drawText(label.toString(), x, y + dp(11), paint);
            x = x + paint.measureText(label.toString());
            label.setLength(0);
            label.append(bigdec.toString());
            paint.setColor(Color.WHITE);
            canvas.drawText(label.toString(), x, y + dp(11), paint);
            x = x + (paint.measureText(label.toString()) + 10);
        }

        // RSV is always shown last, after the optional J and 3K-2D entries.
        d = rsvSeries.get(startIndex + startY);
        bigdec = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);

        label.setLength(0);
        label.append("RSV:");
        paint.setColor(TaColors.cyanColor);
        canvas.drawText(label.toString(), x, y + dp(11), paint);
        x = x + paint.measureText(label.toString());
        label.setLength(0);
        label.append(bigdec.toString());
        paint.setColor(Color.WHITE);
        canvas.drawText(label.toString(), x, y + dp(11), paint);
        paint.measureText(label.toString());
    }

    @Override
    public void drawCursorValue(Canvas canvas, int startY, float touchedXValue) {
        if (this.symbol.getCount() == 0) return;
        if (values == null || values.size() == 0)
            return;
        if (kSeries.size() == 0 || dSeries.size() == 0 || threeKTwoDSeries.size() == 0
                || jSeries.size() == 0)
            return;
        String valueText;
        float yValue;
        int top, bottom;
        BigDecimal bigdec;
        double d;

        top = this.getTop();
        bottom = this.getBottom();
        // The bubble shows K for the offset bar, placed vertically between getTop and getBottom by
        // IndicatorMath.interpolateIndex using the same bounds as the lines.
        d = kSeries.get(startIndex + startY);
        bigdec = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
        valueText = bigdec.toString();
        yValue = IndicatorMath.interpolateIndex(top, bottom, maxValue, minValue, d);
        // The horizontal position comes from values at startY alone, while the series are read at
        // startIndex + startY.
        this.drawLabelBubble(canvas, values.elementAt(startY).floatValue(), yValue, valueText);
    }

    @Override
    public void drawChart(Canvas canvas, boolean isSnapShot) {
        if (this.symbol.getCount() == 0) return;
        if (values != null && values.size() != 0) {
            // The grid spans the current maxValue..minValue bounds with gridLines divisions.
            drawAxisGrid(canvas, false, false, false, true, 0, maxValue, minValue, gridLines);
        }
    }
}
