/*
 * Pure static computations used by the charts: value-to-pixel mapping and its inverse, range
 * extremes and means over a DataSeries or a PeriodSeries field, and sums of close-to-close rises
 * and falls. The DataSeries and field windows raise a negative from to 0 and return 0 when empty,
 * but to is never clamped, so it must lie within the data. Prices are read factored in online mode
 * and raw otherwise, the same rule ChartDrawer uses.
 */
package melreRen.fragment.technical;

import com.midero.aBkManager.symbol.PeriodSeries;

/**
 * Static helpers of the technical charts: windows over the bars of a PeriodSeries (field 3 close,
 * 10 high, 11 low, ...), windows over a DataSeries, and the mapping between values and y pixels.
 * Every window is inclusive, from..to, with indices before bar 0 left out.
 */
public class IndicatorMath
{
	// Value of a field at a bar: factored (adjusted) in online mode, raw otherwise, as in
	// BaseChart.getValueAt.
	private static double valueAt(PeriodSeries symbol, int field, int index, boolean online)
	{
		return online ? symbol.getFactoredValue(index, field) : symbol.getRawValue(index, field);
	}

	/**
	 * y pixel of value on a scale with topValue at yTop and bottomValue at yBottom; a flat scale
	 * puts every value on yBottom.
	 */
	public static float interpolateIndex(int yTop, int yBottom, double topValue, double bottomValue, double value)
	{
		// A flat scale would divide by zero, so every value goes to yBottom. Otherwise, with yTop
		// 0, yBottom 100, topValue 50 and bottomValue 0, the value 25 maps to 50 and 60 maps to
		// -20, above the top.
		if (topValue == bottomValue)
			return yBottom;
		return (float) (yTop + (topValue - value) * (yBottom - yTop) / (topValue - bottomValue));
	}

	/**
	 * The value at pixel yDraw on a scale with topValue at yTop and bottomValue at yBottom (the
	 * inverse of interpolateIndex).
	 */
	public static double interpolateValue(int yTop, int yBottom, double topValue, double bottomValue, double yDraw)
	{
		// Inverse of the example above: with yTop 0, yBottom 100, topValue 50 and bottomValue 0,
		// yDraw 50 gives 50 - 50 * 50 / 100 = 25. A zero-height scale returns topValue.
		if (yTop == yBottom)
			return topValue;
		return topValue - (yDraw - yTop) * (topValue - bottomValue) / (yBottom - yTop);
	}

	/**
	 * Largest value of series over from..to (0 for an empty window).
	 */
	public static double maxRange(DataSeries series, int from, int to)
	{
		if (from < 0)
			from = 0;
		if (from > to)
			return 0;
		// Seeding from the first element rather than from 0 keeps an all-negative window correct;
		// the 0 returned for an empty window cannot be told apart from a real 0.
		double max = series.get(from);
		for (int i = from + 1; i <= to; ++i)
			max = Math.max(max, series.get(i));
		return max;
	}

	/**
	 * Smallest value of series over from..to (0 for an empty window).
	 */
	public static double minRange(DataSeries series, int from, int to)
	{
		if (from < 0)
			from = 0;
		if (from > to)
			return 0;
		double min = series.get(from);
		for (int i = from + 1; i <= to; ++i)
			min = Math.min(min, series.get(i));
		return min;
	}

	/**
	 * Largest value of field over the bars from..to.
	 */
	public static double maxOf(int field, PeriodSeries symbol, int from, int to, boolean online)
	{
		if (from < 0)
			from = 0;
		if (from > to)
			return 0;
		double max = valueAt(symbol, field, from, online);
		for (int i = from + 1; i <= to; ++i)
			max = Math.max(max, valueAt(symbol, field, i, online));
		return max;
	}

	/**
	 * Smallest value of field over the bars from..to.
	 */
	public static double minOf(int field, PeriodSeries symbol, int from, int to, boolean online)
	{
		if (from < 0)
			from = 0;
		if (from > to)
			return 0;
		double min = valueAt(symbol, field, from, online);
		for (int i = from + 1; i <= to; ++i)
			min = Math.min(min, valueAt(symbol, field, i, online));
		return min;
	}

	/**
	 * Simple mean of field over the bars from..to, e.g. the close (field 3) of bars 0..4 for MA5.
	 */
	public static double average(int field, PeriodSeries symbol, int from, int to, boolean online)
	{
		if (from < 0)
			from = 0;
		// The window is clamped before dividing, so from -3 to 4 becomes 0..4 and divides by 5,
		// not 8.
		if (from > to)
			return 0;
		double sum = 0;
		for (int i = from; i <= to; ++i)
			sum += valueAt(symbol, field, i, online);
		return sum / (to - from + 1);
	}

	/**
	 * Simple mean of series over from..to.
	 */
	public static double average(DataSeries series, int from, int to)
	{
		if (from < 0)
			from = 0;
		if (from > to)
			return 0;
		double sum = 0;
		for (int i = from; i <= to; ++i)
			sum += series.get(i);
		return sum / (to - from + 1);
	}

	/**
	 * Sum of the close-to-close rises of the bars from..to, each bar against the bar before it
	 * (bar 0 has none): closes 10, 12, 11, 13 over 0..3 give 2 + 2 = 4.
	 */
	public static double sumRises(PeriodSeries symbol, int from, int to, boolean online)
	{
		double sum = 0;
		// Bar 0 has no previous close, so the loop starts at 1 at the least; from -2 to 3 gives
		// the same sum as 1 to 3.
		for (int i = Math.max(from, 1); i <= to; ++i)
		{
			double change = valueAt(symbol, 3, i, online) - valueAt(symbol, 3, i - 1, online);
			if (change > 0)
				sum += change;
		}
		return sum;
	}

	/**
	 * Sum of the close-to-close falls of the bars from..to, as a positive number: closes 10, 12,
	 * 11, 13 over 0..3 give 1.
	 */
	public static double sumFalls(PeriodSeries symbol, int from, int to, boolean online)
	{
		double sum = 0;
		for (int i = Math.max(from, 1); i <= to; ++i)
		{
			double change = valueAt(symbol, 3, i, online) - valueAt(symbol, 3, i - 1, online);
			// Subtracting a negative change adds its size, so the result is never negative.
			if (change < 0)
				sum -= change;
		}
		return sum;
	}

	/**
	 * Largest entry of values over from..to.
	 */
	public static int maxInt(int[] values, int from, int to)
	{
		// Unlike the other windows, nothing here is clamped: from must be a valid index, and from
		// > to returns values[from].
		int max = values[from];
		for (int i = from + 1; i <= to; ++i)
			max = Math.max(max, values[i]);
		return max;
	}
}
