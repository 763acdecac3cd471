/*
 * Plots, per bar, the ratio of one daily series to another, using the same two data types
 * RemainChart requests. setSymbol clears cached lists and, for non-snapshot futures-flagged
 * symbols, requests both types. computeData builds both lists once each has rows and matches the
 * bar count, then fills the raw and ratio series and sizes the axis. refresh re-sizes the axis for
 * a new visible window. drawMain draws the ratio line, drawValue prints the ratio beside both raw
 * values, and drawCursorValue shows the rounded ratio in a bubble.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.SymbolDetailCache;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TrustRatioChart extends BaseChart
{
    protected int gridLines = 4;
    /**
     * Bounds for the ratio line, set by computeRange; they stay 0 until data has been computed.
     */
    protected double maxValue = 0.0;
    protected double minValue = 0.0;

    private DataSeries stockValues = new DataSeries();
    private DataSeries bondValues = new DataSeries();
    private DataSeries ratios = new DataSeries();
    /**
     * Per-bar values for the two requested types, null until computeData builds them and discarded
     * on each setSymbol.
     */
    private ArrayList<Double> stockPrices = null;
    private ArrayList<Double> bondPrices = null;

    public TrustRatioChart(Context context)
    {
        // Two decimals match the ratio rounding used in drawValue and drawCursorValue.
        super(context, "TA_IDCT_TRUST_RATIO_CHART", "券資比");
        setDecimalPlaces(2);
    }

    /**
     * Keeps the old bounds when there is no data or either window index falls outside the bars.
     * The top is 5% above the larger magnitude and the bottom 5% of that range below the lowest
     * ratio; e.g. ratios 0.2 to 0.8 give maxValue 0.84 and minValue 0.158.
     */
    private void computeRange()
    {
        if (noData)
            return;
        if ((ratios.size() == 0))
            return;
        int lastIdx = symbol.getCount() - 1;
        if (startIndex > lastIdx || startIndex < 0) return;
        if (endIndex > lastIdx || endIndex < 0) return;
        double hi_ratio = IndicatorMath.maxRange(ratios, startIndex, endIndex);
        double low_ratio = IndicatorMath.minRange(ratios, startIndex, endIndex);
        double range = Math.abs(low_ratio) > hi_ratio ? Math.abs(low_ratio) : hi_ratio;
        range = range * 1.05d;
        maxValue = 1.0d * range;
        minValue = low_ratio - range * 0.05d;
    }

    /**
     * Fills the three series in step, one entry per bar; callers first check that both lists hold
     * symbol.getCount() entries. The zero guard avoids a division giving infinity or NaN; e.g. a
     * first value of 1500 and a second of 300 give 0.2.
     */
    private void fillSeries()
    {
        stockValues.clear();
        bondValues.clear();
        ratios.clear();
        int cnt = symbol.getCount();
        double stkval, bndval;
        for (int i = 0; i < cnt; i++) {
            stkval = stockPrices.get(i).doubleValue();
            stockValues.add(stkval);
            bndval = bondPrices.get(i).doubleValue();
            bondValues.add(bndval);
            // ratio of the second series over the first, zero when the first is zero
            if (stkval != 0)
                ratios.add(bndval / stkval);
            else
                ratios.add(0.0d);
        }
    }

    @Override
    public void setSymbol(PeriodSeries series, BestQuoteCache detailCache, SymbolDetailCache symbolDetailCache)
    {
        // Cached lists and series from any earlier symbol are discarded before the checks, so a
        // rejected symbol leaves nothing to draw.
        super.setSymbol(series, detailCache, symbolDetailCache);
        if (stockPrices != null) {
            stockPrices.clear();
            stockPrices = null;
        }
        if (bondPrices != null) {
            bondPrices.clear();
            bondPrices = null;
        }
        stockValues.clear();
        bondValues.clear();
        ratios.clear();
        noData = false;
        if (detailCache == null) {
            noData = true;
            return;
        }
        // Unlike RemainChart, snapshot symbols are rejected outright, so only non-snapshot
        // futures-flagged symbols request data.
        if (detailCache.isSnapshot() || !detailCache.isFutures()) {
            noData = true;
            return;
        }
        // Both types are requested, and computeData waits until each reports rows.
        DataRequest.request(1736);
        DataRequest.request(1741);
    }

    @Override
    protected void computeData()
    {
        if(noData)
            return;
        if (symbol.getCount() == 0)
            return;
        if (DataRequest.getCount(1736) == 0)
            return;
        if (DataRequest.getCount(1741) == 0)
            return;

        if ((values == null) || (values.size() == 0))
            return;
        // buildSeries gets true as its second argument here, where RemainChart passes false; each
        // list is built once per symbol and reused.
        if (stockPrices == null)
            stockPrices = buildSeries(1736, true, true);
        if (bondPrices == null)
            bondPrices = buildSeries(1741, true, true);
        // Both lists are null-checked here. If either list does not match the bar count,
        // the build waits for a later call instead of drawing misaligned data.
        if (stockPrices == null || bondPrices == null)
            return;
        int cnt = symbol.getCount();
        if (cnt != bondPrices.size())
            return;
        if (cnt != stockPrices.size())
            return;
        fillSeries();
        computeRange();
    }

    @Override
    protected void refresh()
    {
        // Keeps the series and recomputes only the bounds for the current window.
        if (noData) return;
        computeRange();
    }

    @Override
    public void drawMain(Canvas canvas)
    {
        if (noData) return;
        if ((ratios.size() == 0))
            return;
        if ((values == null) || (values.size() == 0))
            return;

        Rect chartRect = getRect();
        ChartDrawer.drawRatioLine(canvas, paint, TaColors.yellowColor,
                chartRect, values, startIndex, endIndex, maxValue, minValue, ratios, 2.6f);
    }

    @Override
    public void drawValue(Canvas canvas, int index)
    {
        if (symbol.getCount() == 0)
            return;
        if ((values == null) || (values.size() == 0))
            return;
        if ((ratios.size() == 0))
            return;

        float left = getLabelX();
        float top = getLabelY();
        left += 10;
        StringBuffer sb = new StringBuffer();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(dp(11.0));
        // index is window-relative, so startIndex is added to reach the series entry; the ratio is
        // rounded half-up to two places, e.g. 0.125 prints 0.13.
        double curValue = ratios.get(startIndex + index);
        BigDecimal curBD = new BigDecimal(curValue);
        curBD = curBD.setScale(2, BigDecimal.ROUND_HALF_UP);
        sb.setLength(0);
        sb.append("券資比:");
        paint.setColor(TaColors.yellowColor);
        canvas.drawText(sb.toString(), left, top + dp(11.0), paint);
        left = left + paint.measureText(sb.toString());
        sb.setLength(0);
        sb.append(curBD.toString());
        paint.setColor(0xFFFFffff);
        canvas.drawText(sb.toString(), left, top + dp(11.0), paint);
        left = left + paint.measureText(sb.toString());

        // The raw values are printed as whole numbers, rounded half-up, after the ratio on the
        // same line; left advances by each measured text width so the pieces do not overlap.
        double bValue = bondValues.get(startIndex + index);
        BigDecimal bValueBD = new BigDecimal(bValue);
        bValueBD = bValueBD.setScale(0, BigDecimal.ROUND_HALF_UP);
        sb.setLength(0);
        sb.append("券:");
        paint.setColor(TaColors.yellowColor);
        canvas.drawText(sb.toString(), left, top + dp(11.0), paint);
        left = left + paint.measureText(sb.toString());

        sb.setLength(0);
        sb.append((bValueBD.toString()));
        paint.setColor(0xFFFFffff);
        canvas.drawText(sb.toString(), left, top + dp(11.0), paint);
        left = left + paint.measureText(sb.toString());

        double sValue = stockValues.get(startIndex + index);
        BigDecimal sValueBD = new BigDecimal(sValue);
        sValueBD = sValueBD.setScale(0, BigDecimal.ROUND_HALF_UP);
        sb.setLength(0);
        sb.append("資:");
        paint.setColor(TaColors.yellowColor);
        canvas.drawText(sb.toString(), left, top + dp(11.0), paint);
        left = left + paint.measureText(sb.toString());

        sb.setLength(0);
        sb.append((sValueBD.toString()));
        paint.setColor(0xFFFFffff);
        canvas.drawText(sb.toString(), left, top + dp(11.0), paint);
    }

    @Override
    public void drawCursorValue(Canvas canvas, int index, float y)
    {
        if (symbol.getCount() == 0)
            return;
        if ((values == null) || (values.size() == 0))
            return;
        if ((ratios.size() == 0))
            return;
        int top = getTop();
        int bottom = getBottom();

        double curValue = ratios.get(startIndex + index);
        BigDecimal curBD = new BigDecimal(curValue);
        curBD = curBD.setScale(2, BigDecimal.ROUND_HALF_UP);
        String str = curBD.toString();
        float fx = (float) values.elementAt(index);
        // y comes from IndicatorMath.interpolateIndex on the same bounds as the line, so the
        // bubble follows the plotted ratio.
        float fy = IndicatorMath.interpolateIndex(top, bottom, maxValue, minValue, curValue);
        drawLabelBubble(canvas, fx, fy, str);
    }

    @Override
    public void drawChart(Canvas canvas, boolean isActive)
    {
        if (symbol.getCount() == 0)
            return;
        if ((values == null) || (values.size() == 0))
            return;
        Boolean rightMaxflag = false;
        // Grid lines follow the ratio bounds from computeRange, passing gridLines.
        drawAxisGrid(canvas, false, false, rightMaxflag, true, 0, maxValue, minValue, gridLines);
    }
}
