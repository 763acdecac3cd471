/*
 * Turns one daily balance series into two plotted series: the balance itself and its change from
 * the previous bar. The constructor picks the series from the chart name. setSymbol resets state,
 * decides through noData whether the symbol qualifies, and requests the data type. computeData
 * later builds the balance list once rows have arrived, fills both series and sizes the axes,
 * while refresh only re-sizes the axes for a new visible window. drawMain draws changes as bars
 * against maxValue/minValue and balances as a line against rightMax/rightMin.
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

public class RemainChart extends BaseChart
{
    protected int gridLines = 3;
    /**
     * Symmetric bounds for the difference bars, set by computeBounds so that minValue is always
     * the negative of maxValue.
     */
    protected double maxValue = 0.0;
    protected double minValue = 0.0;
    /**
     * Bounds for the balance line, which has its own scale; these defaults hold until
     * computeBounds runs with valid window indices.
     */
    protected double rightMax = 1.0;
    protected double rightMin = 0.0;

    /**
     * Digits kept when values are rounded for display, also passed to setDecimalPlaces.
     */
    private int decimals;
    private int dataType;
    private DataSeries diffs = new DataSeries();
    private DataSeries balances = new DataSeries();
    /**
     * Balance per bar from buildSeries; null until computeData builds it, and dropped on every
     * setSymbol so a new symbol is rebuilt.
     */
    private ArrayList<Double> amounts = null;

    /**
     * A name other than the two matched ones falls to the third data type with two decimals, so
     * any name yields a configured chart. The base is built with empty names and setNames fills
     * them once the label is chosen.
     */
    public RemainChart(Context context, String name)
    {
        super(context, "", "");
        String label;
        if (name.equals("TA_IDCT_FINANCE_REMAIN_CHART")) {
            dataType = 1736;
            decimals = 0;
            label = "融資餘額";
        } else if (name.equals("TA_IDCT_FINANCEBILL_REMAIN_CHART")) {
            dataType = 1741;
            decimals = 0;
            label = "融券餘額";
        } else {
            dataType = 1790;
            decimals = 2;
            label = "大盤融資餘額";
        }
        setDecimalPlaces(decimals);
        setNames(name, label);
    }

    /**
     * Rebuilds both series from amounts, one entry per bar; the caller must have checked that
     * amounts holds symbol.getCount() entries. The first bar has no predecessor, so its difference
     * is 0; e.g. balances 100, 120, 90 give differences 0, 20, -30.
     */
    private void computeDiffs()
    {
        balances.clear();
        diffs.clear();
        double diff, balance, prev = 0.0d;
        int cnt = symbol.getCount();
        for (int i = 0; i < cnt; i++) {
            balance = amounts.get(i).doubleValue();
            balances.add(balance);
            if (i != 0)
                diff = balance - prev;
            else
                diff = 0.0d;
            diffs.add(diff);
            prev = balance;
        }
    }

    /**
     * Leaves the previous bounds untouched when nothing has been computed yet or when either
     * window index falls outside the bars.
     */
    private void computeBounds()
    {
        if ((diffs.size() == 0))
            return;
        int lastIdx = symbol.getCount() - 1;

        if (startIndex > lastIdx || startIndex < 0) return;
        if (endIndex > lastIdx || endIndex < 0) return;
        // symmetric range around zero for the day-over-day differences
        double hi_range = IndicatorMath.maxRange(diffs, startIndex, endIndex);
        double low_range = IndicatorMath.minRange(diffs, startIndex, endIndex);
        // Taking the larger magnitude keeps zero centred: differences from -50 to 20 give hi_range
        // 50 and range 55, so the bars span -55 to 55.
        hi_range = Math.abs(low_range) > hi_range ? Math.abs(low_range) : hi_range;
        double range = 0.0d;
        // Small magnitudes get a fixed 0.1 margin instead of 10%, so an all-zero window still
        // yields a non-empty range of -0.1 to 0.1.
        if (hi_range < 1.0d) range = hi_range + 0.1d;
        else range = hi_range * 1.1d;
        maxValue = range * 1.0d;
        minValue = range * (-1.0d);
        // separate range for the balance line
        hi_range = IndicatorMath.maxRange(balances, startIndex, endIndex);
        low_range = IndicatorMath.minRange(balances, startIndex, endIndex);
        hi_range = Math.abs(low_range) > hi_range ? Math.abs(low_range) : hi_range;
        range = 0.0d;
        if (hi_range < 1.0d) range = hi_range + 0.1d;
        else range = hi_range * 1.1d;
        rightMax = range;
        // The top is the larger magnitude plus 10%, while the bottom sits 10% of that range below
        // the lowest balance; e.g. balances 800 to 1000 give rightMax 1100 and rightMin 690.
        rightMin = low_range - range * 0.1d;
    }

    @Override
    public void setSymbol(PeriodSeries series, BestQuoteCache detailCache, SymbolDetailCache symbolDetailCache)
    {
        // Base setup runs first, and everything derived from the previous symbol is then discarded
        // so stale balances are never drawn.
        super.setSymbol(series, detailCache, symbolDetailCache);
        if (amounts != null) {
            amounts.clear();
            amounts = null;
        }
        diffs.clear();
        balances.clear();
        // noData is cleared here and set again on each rejection below; only a symbol passing
        // every check reaches the data request.
        noData = false;
        if (detailCache == null) {
            noData = true;
            return;
        }
        if (!detailCache.isFutures()) {
            noData = true;
            return;
        }
        // Snapshot symbols are accepted only under the index-margin chart name and only when the
        // series is also futures-flagged; non-snapshot symbols are accepted for every other name.
        if (detailCache.isSnapshot()) {
            if (!series.isFutures()) {
                noData = true;
                return;
            }
            if (!name.equals("TA_IDCT_INDEX_MARGIN_REMAIN_CHART")) {
                noData = true;
                return;
            }
        } else if (name.equals("TA_IDCT_INDEX_MARGIN_REMAIN_CHART")) {
            noData = true;
            return;
        }
        // computeData does not assume the data is ready; it checks DataRequest.getCount before
        // building from it.
        DataRequest.request(dataType);
    }

    @Override
    protected void computeData()
    {
        if(noData)
            return;
        if (symbol.getCount() == 0)
            return;
        if (DataRequest.getCount(dataType) == 0)
            return;
        if ((values == null) || (values.size() == 0))
            return;

        // Built once per symbol and reused by later calls.
        if (amounts == null)
            amounts = buildSeries(dataType, false, true);

        if (amounts == null)
            return;
        // A length mismatch with the bar count skips computation rather than indexing past either
        // list.
        if (symbol.getCount() != amounts.size())
            return;
        computeDiffs();
        computeBounds();
    }

    @Override
    protected void refresh()
    {
        // Only the visible window changed, so the series stay and just the bounds follow the new
        // startIndex and endIndex.
        if (noData)
            return;
        computeBounds();
    }

    @Override
    public void drawMain(Canvas canvas)
    {
        if (noData)
            return;
        if ((diffs.size() == 0))
            return;
        if ((values == null) || (values.size() == 0))
            return;

        Rect chartRect = getRect();
        // Bars rise from the 0.0 baseline on the symmetric scale, while the line uses the separate
        // balance scale, so the two are not drawn in shared units.
        ChartDrawer.drawDiffBars(canvas, paint, 0.0,
                chartRect, values, startIndex, endIndex, maxValue, minValue, diffs);

        ChartDrawer.drawBalanceLine(canvas, paint, TaColors.yellowColor,
                chartRect, values, startIndex, endIndex, rightMax, rightMin, balances, 1.8f);
    }

    @Override
    public void drawValue(Canvas canvas, int index)
    {
        if (symbol.getCount() == 0)
            return;
        if ((values == null) || (values.size() == 0))
            return;
        if ((diffs.size() == 0))
            return;

        float left = getLabelX();
        float top = getLabelY();
        left += 10;
        double curValue = 0.0d;
        StringBuffer sb = new StringBuffer();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(dp(11.0));
        // index is relative to the visible window, so startIndex is added to reach the series
        // position.
        curValue = diffs.get(startIndex + index);
        // Rounded half-up to decimals; e.g. 1234.5 with 0 decimals prints 1235.
        BigDecimal curBD = new BigDecimal(curValue);
        curBD = curBD.setScale(decimals, BigDecimal.ROUND_HALF_UP);
        sb.setLength(0);
        sb.append("前日差額:");
        paint.setColor(TaColors.yellowColor);
        canvas.drawText(sb.toString(), left, top + dp(11.0), paint);
        left = left + paint.measureText(sb.toString());
        sb.setLength(0);
        sb.append((curBD.toString()));

        if (curValue > 0) {
            paint.setColor(0xFFFF0000);
        } else if (curValue < 0) {
            paint.setColor(0xFF00FF00);
        } else {
            paint.setColor(0xFFFFFFff);
        }
        canvas.drawText(sb.toString(), left, top + dp(11.0), paint);
        left = left + paint.measureText(sb.toString());

        curValue = balances.get(startIndex + index);
        curBD = new BigDecimal(curValue);
        curBD = curBD.setScale(decimals, BigDecimal.ROUND_HALF_UP);
        sb.setLength(0);
        sb.append("餘額:");
        paint.setColor(TaColors.yellowColor);
        canvas.drawText(sb.toString(), left, top + dp(11.0), paint);
        left = left + paint.measureText(sb.toString());
        sb.setLength(0);
        sb.append(curBD.toString());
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
        if ((diffs.size() == 0))
            return;

        int top = getTop();
        int bottom = getBottom();
        double curValue = diffs.get(startIndex + index);
        BigDecimal curBD = new BigDecimal(curValue);
        curBD = curBD.setScale(decimals, BigDecimal.ROUND_HALF_UP);
        String str = curBD.toString();
        float fx = (float) values.elementAt(index);
        // The y position comes from IndicatorMath.interpolateIndex on the same maxValue and
        // minValue as the bars, not on the balance scale.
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
        Boolean rightMaxflag = true;
        // The grid is labelled from the difference bounds, not from rightMax and rightMin.
        drawAxisGrid(canvas, true, true, rightMaxflag, true, 0, maxValue, minValue, gridLines);
    }
}
