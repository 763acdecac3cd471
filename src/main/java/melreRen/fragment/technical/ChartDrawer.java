/*
 * Draws the technical charts onto an Android Canvas through static helpers. The public entry
 * points each pick a private primitive (polyline, bars, candles, extremes, kdSignals) and pass
 * along the visible range, the x positions and the value scale. Every routine that sets up a Paint
 * starts from paint.reset(), so no setting carries over from an earlier call on the shared Paint.
 * The line, bar, candle and dot routines clip to rect between save and restore, which hands the
 * canvas back with its clip unchanged. Bar i is always drawn at values.get(i - startIndex), while
 * series and symbol fields are read by absolute bar index, so the caller must keep the range, the
 * positions and the scale in step.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.SymbolDetailCache;

import java.util.Vector;

/**
 * Static drawing of the technical charts on a Canvas. Every method draws the bars startIndex..
 * endIndex inside rect; values holds the x pixel of each of them (values[0] is startIndex), and
 * a value maps to y with topValue at rect.top and bottomValue at rect.bottom.
 * Bar fields of a PeriodSeries: 9 open, 10 high, 11 low, 3 close.
 */
public class ChartDrawer
{
	/**
	 * Rise and fall colours of the histogram bars, the series bars and the KD signal triangles;
	 * FLAT_COLOR is the base line of drawBaselineSeries and the unchanged colour of
	 * drawSeriesBars.
	 */
	private static final int RISE_COLOR = 0xFFFF0000;
	private static final int FALL_COLOR = 0xFF00FF00;
	private static final int FLAT_COLOR = 0xFFFFFFFF;

	/**
	 * Maps a value to a y pixel of rect. For example, rect.top 0, rect.bottom 100, topValue 50 and
	 * bottomValue 0 put 25 at y 50; a value outside the scale lands outside rect, which is why the
	 * drawing routines clip.
	 */
	private static float y(Rect rect, double topValue, double bottomValue, double value)
	{
		return IndicatorMath.interpolateIndex(rect.top, rect.bottom, topValue, bottomValue, value);
	}

	// Number of bars that can be drawn: the range, cut to the x positions known
	private static int last(Vector<Float> values, int startIndex, int endIndex)
	{
		// Returns the last bar index that has an x position, not a count. With start 100 and end
		// 159, 60 positions give 159 and 40 positions give 139; an empty values gives startIndex -
		// 1, so the loops draw nothing.
		return Math.min(endIndex, startIndex + values.size() - 1);
	}

	// Width of one bar: 60% of the distance between two x positions, at least one pixel
	private static float barWidth(Vector<Float> values)
	{
		// With fewer than two positions there is no spacing to measure, so a fixed 4 px is used.
		// Otherwise, positions 10 and 20 give a step of 10 and a width of 6, which the callers
		// halve to 3 on each side of x.
		if (values.size() < 2)
			return 4f;
		float step = Math.abs(values.get(1) - values.get(0));
		return Math.max(1f, step * 0.6f);
	}

	private static void linePaint(Paint paint, int color, float width)
	{
		// reset drops whatever the previous routine left on the shared Paint, such as a fill style
		// or a text size, before the stroke settings go on.
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		// A negative width leaves the default hairline
		if (width > 0)
			paint.setStrokeWidth(width);
	}

	// Polyline of series over the range; with skipFillers the warm-up fillers (Double.MIN_VALUE,
	// or zeros before the first real value) are left out
	private static void polyline(Canvas canvas, Paint paint, Rect rect, Vector<Float> values, int startIndex, int endIndex,
			double topValue, double bottomValue, DataSeries series, boolean skipFillers)
	{
		// One Path collects every segment, so the whole series is stroked in a single drawPath
		// call.
		Path path = new Path();
		boolean started = false;
		int end = last(values, startIndex, endIndex);
		for (int i = startIndex; i <= end; ++i)
		{
			double v = series.get(i);
			// NaN or infinite values cannot be mapped to a pixel. Resetting started makes the next
			// good value open a new segment with moveTo, so the gap shows as a break rather than a
			// jump across it.
			if (Double.isNaN(v) || Double.isInfinite(v))
			{
				started = false;
				continue;
			}
			// Double.MIN_VALUE is skipped wherever it occurs. 0.0 is skipped only while no point
			// is on the path, which also holds again after a NaN break, so a zero right after a
			// gap is left out too.
			if (skipFillers && (v == Double.MIN_VALUE || (!started && v == 0.0)))
				continue;
			float x = values.get(i - startIndex);
			float yv = y(rect, topValue, bottomValue, v);
			if (started)
				path.lineTo(x, yv);
			else
				path.moveTo(x, yv);
			started = true;
		}
		// Clipping keeps points beyond the scale inside the pane; restore gives the caller its
		// previous clip back.
		canvas.save();
		canvas.clipRect(rect);
		canvas.drawPath(path, paint);
		canvas.restore();
	}

	// Bars from base to each value: rising (>= base) in red, falling in green
	private static void bars(Canvas canvas, Paint paint, double base, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, DataSeries series)
	{
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		// Half the bar width, so each bar is centred on its x position.
		float half = barWidth(values) / 2;
		// The base is mapped once; each bar then spans from this y to the y of its own value.
		float yBase = y(rect, topValue, bottomValue, base);
		int end = last(values, startIndex, endIndex);
		canvas.save();
		canvas.clipRect(rect);
		for (int i = startIndex; i <= end; ++i)
		{
			double v = series.get(i);
			float x = values.get(i - startIndex);
			float yv = y(rect, topValue, bottomValue, v);
			// A value exactly equal to base counts as rising.
			paint.setColor(v >= base ? RISE_COLOR : FALL_COLOR);
			// min and max order the edges, so drawRect always gets its top above its bottom
			// whether the bar goes up or down from base.
			canvas.drawRect(x - half, Math.min(yv, yBase), x + half, Math.max(yv, yBase), paint);
		}
		canvas.restore();
	}

	private static double field(PeriodSeries symbol, int index, int field, boolean online)
	{
		// online reads the factored value of the field, otherwise the raw value; every price read
		// in this class goes through here, so one flag switches all of them.
		return online ? symbol.getFactoredValue(index, field) : symbol.getRawValue(index, field);
	}

	// Candle colour of a bar: its close against its open, by the palette {rise, fall, flat}
	private static int candleColor(int[] palette, double open, double close)
	{
		// palette needs at least three entries in the order rise, fall, unchanged; open equal to
		// close picks palette[2].
		if (close > open)
			return palette[0];
		if (close < open)
			return palette[1];
		return palette[2];
	}

	// mode 0 candles, 1 OHLC bars, 2 close line; a candle of a bar in highlight gets a thicker outline
	private static void candles(Canvas canvas, Paint paint, int[] palette, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, PeriodSeries symbol, int mode, boolean online, boolean[] highlight)
	{
		// Bounded both by the x positions and by the bars in symbol, so a range past the end of
		// the series draws only the bars that exist.
		int end = Math.min(last(values, startIndex, endIndex), symbol.getCount() - 1);
		float half = barWidth(values) / 2;
		canvas.save();
		canvas.clipRect(rect);
		// Close-line mode strokes one path in the unchanged colour and returns before the candle
		// loop.
		if (mode == 2)
		{
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(palette[2]);
			Path path = new Path();
			for (int i = startIndex; i <= end; ++i)
			{
				float x = values.get(i - startIndex);
				float yc = y(rect, topValue, bottomValue, field(symbol, i, 3, online));
				// The first bar of the range starts the path and every later bar extends it.
				if (i == startIndex)
					path.moveTo(x, yc);
				else
					path.lineTo(x, yc);
			}
			canvas.drawPath(path, paint);
			canvas.restore();
			return;
		}
		for (int i = startIndex; i <= end; ++i)
		{
			double open = field(symbol, i, 9, online);
			double high = field(symbol, i, 10, online);
			double low = field(symbol, i, 11, online);
			double close = field(symbol, i, 3, online);
			float x = values.get(i - startIndex);
			float yo = y(rect, topValue, bottomValue, open);
			float yh = y(rect, topValue, bottomValue, high);
			float yl = y(rect, topValue, bottomValue, low);
			float yc = y(rect, topValue, bottomValue, close);

			// Resetting on each bar restores the default fill style and width, since the candle
			// branch below changes the style per bar.
			paint.reset();
			paint.setColor(candleColor(palette, open, close));
			// highlight is indexed from startIndex like values, so it needs end - startIndex + 1
			// entries; null highlights nothing.
			paint.setStrokeWidth(highlight != null && highlight[i - startIndex] ? 3f : 1f);
			// The high-low wick is drawn first; in candle mode the body is drawn over it.
			canvas.drawLine(x, yh, x, yl, paint);
			if (mode == 1)
			{
				// open tick to the left, close tick to the right
				canvas.drawLine(x - half, yo, x, yo, paint);
				canvas.drawLine(x, yc, x + half, yc, paint);
			}
			else
			{
				// rising candles hollow, falling and flat ones filled
				paint.setStyle(close > open ? Paint.Style.STROKE : Paint.Style.FILL);
				float bodyTop = Math.min(yo, yc);
				// A bar whose open equals its close gives bodyTop == bodyBottom; forcing at least
				// 1 px keeps such a candle visible as a line.
				float bodyBottom = Math.max(Math.max(yo, yc), bodyTop + 1);
				canvas.drawRect(x - half, bodyTop, x + half, bodyBottom, paint);
			}
		}
		canvas.restore();
	}

	// Marks the highest high and the lowest low of the range with their values
	private static void extremes(Canvas canvas, Paint paint, int[] colors, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, PeriodSeries symbol, boolean online)
	{
		// Same bound as in candles; an empty range draws no marks.
		int end = Math.min(last(values, startIndex, endIndex), symbol.getCount() - 1);
		if (end < startIndex)
			return;
		int hiIndex = startIndex;
		int loIndex = startIndex;
		// Strict comparisons keep the earliest bar when several bars share the extreme value.
		for (int i = startIndex; i <= end; ++i)
		{
			if (field(symbol, i, 10, online) > field(symbol, hiIndex, 10, online))
				hiIndex = i;
			if (field(symbol, i, 11, online) < field(symbol, loIndex, 11, online))
				loIndex = i;
		}
		paint.reset();
		paint.setAntiAlias(true);
		// The label size comes from the system display metrics, not from an activity-scaled size.
		paint.setTextSize(TaColors.getDefaultSize());
		// colors[0] labels the highest high above its point and colors[1] the lowest low below its
		// point, each with the symbol's own formatting of that field.
		drawMark(canvas, paint, colors[0], rect, values.get(hiIndex - startIndex),
				y(rect, topValue, bottomValue, field(symbol, hiIndex, 10, online)), symbol.formatValue(hiIndex, 10), true);
		drawMark(canvas, paint, colors[1], rect, values.get(loIndex - startIndex),
				y(rect, topValue, bottomValue, field(symbol, loIndex, 11, online)), symbol.formatValue(loIndex, 11), false);
	}

	private static void drawMark(Canvas canvas, Paint paint, int color, Rect rect, float x, float yv, String text, boolean above)
	{
		paint.setColor(color);
		// The label normally starts 4 px right of the mark. With x 300, a text width of 40 and
		// rect.right 330, 344 would pass the edge, so the label starts at 256, to the left of the
		// mark.
		float w = paint.measureText(text);
		// the label stays inside the rect, on the side of the mark with more room
		float tx = (x + w + 4 > rect.right) ? x - w - 4 : x + 4;
		// Above the mark, the baseline sits at the mark but no higher than one text height below
		// rect.top, so the glyphs are not cut off. Below the mark, the baseline is one text height
		// under it, but no lower than 2 px above rect.bottom.
		float ty = above ? Math.max(rect.top + paint.getTextSize(), yv) : Math.min(rect.bottom - 2, yv + paint.getTextSize());
		canvas.drawText(text, tx, ty, paint);
	}

	// Triangles at the crossings of K and D: up (red) below the bar where K crosses above D, down
	// (green) where it crosses below; with bounds set, only crossings below low / above high count
	private static void kdSignals(Canvas canvas, Paint paint, Rect rect, Vector<Float> values, int startIndex, int endIndex,
			double topValue, double bottomValue, DataSeries kSeries, DataSeries dSeries, double low, double high)
	{
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// The triangle size equals one bar width, so the signals scale with the zoom.
		float size = barWidth(values);
		int end = last(values, startIndex, endIndex);
		// Starts at bar 1 at the least, because each crossing compares a bar with the one before
		// it.
		for (int i = Math.max(startIndex, 1); i <= end; ++i)
		{
			double k0 = kSeries.get(i - 1), d0 = dSeries.get(i - 1);
			double k1 = kSeries.get(i), d1 = dSeries.get(i);
			float x = values.get(i - startIndex);
			float yv = y(rect, topValue, bottomValue, k1);
			Path p = new Path();
			// Upward crossing: K at or under D on the previous bar, above D now, and K at or under
			// low. With low 20, K 15 / D 18 followed by K 19 / D 17 is marked; a crossing that
			// ends at K 25 is not.
			if (k0 <= d0 && k1 > d1 && k1 <= low)
			{
				paint.setColor(RISE_COLOR);
				// Screen y grows downward, so an apex at yv + size and a base at yv + 2 * size put
				// an upward-pointing triangle just under K's point.
				p.moveTo(x, yv + size);
				p.lineTo(x - size, yv + 2 * size);
				p.lineTo(x + size, yv + 2 * size);
			}
			else if (k0 >= d0 && k1 < d1 && k1 >= high)
			{
				// Mirror of the upward case: a downward-pointing triangle with its apex size
				// pixels above K's point.
				paint.setColor(FALL_COLOR);
				p.moveTo(x, yv - size);
				p.lineTo(x - size, yv - 2 * size);
				p.lineTo(x + size, yv - 2 * size);
			}
			else
				continue;
			p.close();
			canvas.drawPath(p, paint);
		}
	}

	/** Line of series (width -1: hairline). */
	public static void drawLine(Canvas canvas, Paint paint, int color, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, DataSeries series, float width)
	{
		// A negative width reaches linePaint, which then keeps the hairline default.
		linePaint(paint, color, width);
		polyline(canvas, paint, rect, values, startIndex, endIndex, topValue, bottomValue, series, false);
	}

	/** Price line of the bars under an indicator drawn on the price scale: their candles. */
	public static void drawLine(Context context, Canvas canvas, Paint paint, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, PeriodSeries symbol, SymbolDetailCache referenceSymbol,
			boolean priceFormat, boolean online)
	{
		candles(canvas, paint, TaColors.bandColors, rect, values, startIndex, endIndex, topValue, bottomValue, symbol, 0, online, null);
	}

	/** Line of series, integer width. */
	public static void drawLines(Canvas canvas, Paint paint, int color, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, DataSeries series, int width)
	{
		// The integer width is cast to float; -1 still gives a hairline.
		drawLine(canvas, paint, color, rect, values, startIndex, endIndex, topValue, bottomValue, series, (float) width);
	}

	/** Line of an average series, leaving out the bars before its first full window. */
	public static void drawLineSeries(Canvas canvas, Paint paint, int color, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, DataSeries series, float width)
	{
		linePaint(paint, color, width);
		// Warm-up fillers are left out, so the average line starts at its first real value rather
		// than climbing up from zero.
		polyline(canvas, paint, rect, values, startIndex, endIndex, topValue, bottomValue, series, true);
	}

	/** Line of an oscillator on its fixed range. */
	public static void drawRangeLine(Canvas canvas, Paint paint, int color, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, DataSeries series, float width)
	{
		drawLine(canvas, paint, color, rect, values, startIndex, endIndex, topValue, bottomValue, series, width);
	}

	/** Line of a ratio series. */
	public static void drawRatioLine(Canvas canvas, Paint paint, int color, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, DataSeries series, float width)
	{
		drawLine(canvas, paint, color, rect, values, startIndex, endIndex, topValue, bottomValue, series, width);
	}

	/** Line of a balance series. */
	public static void drawBalanceLine(Canvas canvas, Paint paint, int color, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, DataSeries series, float width)
	{
		drawLine(canvas, paint, color, rect, values, startIndex, endIndex, topValue, bottomValue, series, width);
	}

	/** Bars of series from base: red at or above it, green below. */
	public static void drawHistogram(Canvas canvas, Paint paint, double base, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, DataSeries series)
	{
		bars(canvas, paint, base, rect, values, startIndex, endIndex, topValue, bottomValue, series);
	}

	/** Bars of the daily differences from base. */
	public static void drawDiffBars(Canvas canvas, Paint paint, double base, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, DataSeries series)
	{
		bars(canvas, paint, base, rect, values, startIndex, endIndex, topValue, bottomValue, series);
	}

	/** Line of series with the base level drawn under it. */
	public static void drawBaselineSeries(Canvas canvas, Paint paint, double base, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, DataSeries series)
	{
		// The base line is drawn first, as a hairline across the full width of rect and without
		// clipping, so the series stroke lies on top of it.
		linePaint(paint, FLAT_COLOR, -1);
		float yBase = y(rect, topValue, bottomValue, base);
		canvas.drawLine(rect.left, yBase, rect.right, yBase, paint);
		linePaint(paint, TaColors.cyanColor, 1.8f);
		// The series itself is always drawn in TaColors.cyanColor at 1.8 px.
		polyline(canvas, paint, rect, values, startIndex, endIndex, topValue, bottomValue, series, false);
	}

	/** A dot of radius at each value of series. */
	public static void drawDots(Canvas canvas, Paint paint, int color, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, DataSeries series, int radius)
	{
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		int end = last(values, startIndex, endIndex);
		canvas.save();
		canvas.clipRect(rect);
		for (int i = startIndex; i <= end; ++i)
		{
			// A zero is skipped at any bar, not only at bar 0, so a real value of zero never gets
			// a dot.
			double v = series.get(i);
			// bar 0 has no SAR yet
			if (v == 0.0)
				continue;
			canvas.drawCircle(values.get(i - startIndex), y(rect, topValue, bottomValue, v), radius, paint);
		}
		canvas.restore();
	}

	/** Bars of series from zero, coloured by the bar's close against the previous close. */
	public static void drawSeriesBars(Canvas canvas, Paint paint, Vector<Float> values, int startIndex, int endIndex, Rect rect,
			double topValue, double bottomValue, DataSeries series, PeriodSeries symbol, boolean online)
	{
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		float half = barWidth(values) / 2;
		// These bars always grow from zero, not from a caller's base.
		float yBase = y(rect, topValue, bottomValue, 0);
		// Also bounded by the bars in symbol, since the colour of each bar comes from symbol at
		// the same index.
		int end = Math.min(last(values, startIndex, endIndex), symbol.getCount() - 1);
		canvas.save();
		canvas.clipRect(rect);
		for (int i = startIndex; i <= end; ++i)
		{
			float x = values.get(i - startIndex);
			int cmp = symbol.compareWithPrevious(i, 3, online);
			// A compareWithPrevious result of 0 takes the rise colour and 1 takes the fall colour;
			// any other result takes the flat colour.
			paint.setColor(cmp == 0 ? RISE_COLOR : (cmp == 1 ? FALL_COLOR : FLAT_COLOR));
			float yv = y(rect, topValue, bottomValue, series.get(i));
			canvas.drawRect(x - half, Math.min(yv, yBase), x + half, Math.max(yv, yBase), paint);
		}
		canvas.restore();
	}

	/** Bars of a bar field (volume, open interest) from zero, coloured as drawSeriesBars. */
	public static void drawFieldBars(Canvas canvas, Paint paint, Vector<Float> values, int startIndex, int endIndex, Rect rect,
			double topValue, double bottomValue, int field, PeriodSeries symbol, boolean online)
	{
		DataSeries series = new DataSeries();
		// The series is built from bar 0, not from startIndex, so it is indexed like the bars and
		// drawSeriesBars can read it by absolute index; a new series is built on every call.
		for (int i = 0; i <= Math.min(endIndex, symbol.getCount() - 1); ++i)
			series.add(field(symbol, i, field, online));
		drawSeriesBars(canvas, paint, values, startIndex, endIndex, rect, topValue, bottomValue, series, symbol, online);
	}

	/** Candles of the bars in the display mode (0 candles, 1 OHLC bars, 2 close line). */
	public static void drawCandles(Context context, Canvas canvas, Paint paint, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, PeriodSeries symbol, SymbolDetailCache referenceSymbol, int mode,
			boolean online)
	{
		candles(canvas, paint, TaColors.bandColors, rect, values, startIndex, endIndex, topValue, bottomValue, symbol, mode, online, null);
	}

	/**
	 * Candles with the critical ones outlined thicker: a critical K is a bar whose body (|close -
	 * open|) is at least twice the average body of the range.
	 */
	public static void drawCriticalCandles(Context context, Canvas canvas, Paint paint, Rect rect, Vector<Float> values,
			int startIndex, int endIndex, double topValue, double bottomValue, PeriodSeries symbol,
			SymbolDetailCache referenceSymbol, boolean online)
	{
		// Same bound as candles computes, so the critical array below matches the bars that
		// candles draws.
		int end = Math.min(last(values, startIndex, endIndex), symbol.getCount() - 1);
		if (end < startIndex)
			return;
		double total = 0;
		for (int i = startIndex; i <= end; ++i)
			total += Math.abs(field(symbol, i, 3, online) - field(symbol, i, 9, online));
		// Mean body size of the visible bars only, so the threshold changes as the range scrolls.
		double average = total / (end - startIndex + 1);
		boolean[] critical = new boolean[end - startIndex + 1];
		// average > 0 stops a range of all flat bars from marking every bar, since 0 >= 0 would
		// hold. Bodies 1, 1, 1 and 5 give an average of 2, so only the body of 5 (at least 4) is
		// outlined.
		for (int i = startIndex; i <= end; ++i)
			critical[i - startIndex] = average > 0 && Math.abs(field(symbol, i, 3, online) - field(symbol, i, 9, online)) >= 2 * average;
		// Always drawn as candles (mode 0), whatever display mode the other charts use.
		candles(canvas, paint, TaColors.bandColors, rect, values, startIndex, endIndex, topValue, bottomValue, symbol, 0, online, critical);
	}

	/** Highest high and lowest low of the range, marked over the candles and averages. */
	public static void drawMovingAverages(Canvas canvas, Paint paint, int[] colors, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, PeriodSeries symbol, boolean online)
	{
		extremes(canvas, paint, colors, rect, values, startIndex, endIndex, topValue, bottomValue, symbol, online);
	}

	/** Highest high and lowest low of the range on the critical-K chart. */
	public static void drawCriticalMovingAverages(Canvas canvas, Paint paint, int[] colors, Rect rect, Vector<Float> values,
			int startIndex, int endIndex, double topValue, double bottomValue, PeriodSeries symbol, boolean online)
	{
		extremes(canvas, paint, colors, rect, values, startIndex, endIndex, topValue, bottomValue, symbol, online);
	}

	/** Highest high and lowest low of the range on the SAR chart. */
	public static void drawExtremes(Canvas canvas, Paint paint, int[] colors, Rect rect, Vector<Float> values, int startIndex,
			int endIndex, double topValue, double bottomValue, PeriodSeries symbol, boolean online)
	{
		extremes(canvas, paint, colors, rect, values, startIndex, endIndex, topValue, bottomValue, symbol, online);
	}

	/** Long-term signals: K crossing D upward below 20 (buy) or downward above 80 (sell). */
	public static void drawLongKdSignals(Canvas canvas, Paint paint, Rect rect, Vector<Float> values, int startIndex, int endIndex,
			double topValue, double bottomValue, DataSeries kSeries, DataSeries dSeries)
	{
		// Long-term bounds: only an upward crossing with K at or under 20, or a downward crossing
		// with K at or over 80, gets a triangle.
		kdSignals(canvas, paint, rect, values, startIndex, endIndex, topValue, bottomValue, kSeries, dSeries, 20, 80);
	}

	/** Short-term signals: every crossing of K and D. */
	public static void drawShortKdSignals(Canvas canvas, Paint paint, Rect rect, Vector<Float> values, int startIndex, int endIndex,
			double topValue, double bottomValue, DataSeries kSeries, DataSeries dSeries)
	{
		// These bounds make both range tests hold for any finite K, so every crossing of K and D
		// gets a triangle.
		kdSignals(canvas, paint, rect, values, startIndex, endIndex, topValue, bottomValue, kSeries, dSeries,
				Double.MAX_VALUE, -Double.MAX_VALUE);
	}
}
