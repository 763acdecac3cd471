/*
 * Computes two relative-strength series over look-back periods read from preferences, plus their
 * difference, and draws them between upperBound and lowerBound (100 and 0 by default) with dotted
 * 80/50/20 guides. release loads and clamps the periods and then calls computeData, which rebuilds
 * every series bar by bar through resetSeries and calculateAt. The rsiSeries, avgGains and
 * avgLosses arrays are shared state. Entries are appended in bar order, and each later bar reads
 * the averages stored for the bar before it. drawMain draws the period lines, drawValue prints
 * every series at the selected bar, and drawCursorValue places a bubble for the first series.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.math.BigDecimal;

public class RsiChart extends BaseChart {
	protected double upperBound = 100;
	protected double lowerBound = 0;
	/**
	 * Indexed in step with rsiSeries, so the third colour belongs to the difference series in
	 * drawValue.
	 */
	protected int lineColors[] = { TaColors.yellowColor, TaColors.orangeColor,
			TaColors.cyanColor };

	/**
	 * Each array gets periods.length + 1 slots, and the last rsiSeries slot holds the difference.
	 * calculateAt fills only the first periods.length slots of avgGains and avgLosses.
	 */
	private DataSeries rsiSeries[] = null;
	private DataSeries avgGains[] = null; // Smoothed average gain for each
											// period
	private DataSeries avgLosses[] = null; // Smoothed average loss for each
											// period

	private int periods[] = { 5, 10 };
	protected SharedPreferences prefs = null;

	public RsiChart(Context context, SharedPreferences prefs) {
		super(context, "TA_IDCT_RSI_CHART", "RSI");
		this.prefs = prefs;
		// Initialize arrays
		int count = periods.length + 1;
		// The arrays must exist before release runs, because release reaches calculateAt, which
		// appends into every slot.
		rsiSeries = new DataSeries[count];
		avgGains = new DataSeries[count];
		avgLosses = new DataSeries[count];
		for (int i = 0; i < count; i++) {
			rsiSeries[i] = new DataSeries();
			avgGains[i] = new DataSeries();
			avgLosses[i] = new DataSeries();
		}
		// Calculate values
		release();
	}

	/**
	 * calculateAt only appends, so the series must be cleared first, or they would grow past the
	 * bar count and index i would no longer be bar i. The loop must run upward because bar i reads
	 * entry i - 1.
	 */
	private void resetSeries() {
		for (int i = 0; i < rsiSeries.length; i++) {
			rsiSeries[i].clear();
			avgGains[i].clear();
			avgLosses[i].clear();
		}

		for (int i = 0; i < symbol.getCount(); i++) {
			calculateAt(i);
		}
	}

	private void clearOutputs() {
	}

	/**
	 * For each period, bars before period - 1 get a neutral 50. Bar period - 1 seeds the averages
	 * as plain means of rises and falls over the first window. After that each average becomes
	 * (previous * (period - 1) + today's move) / period. Example with period 5: previous gain 1.0
	 * and a rise of 2 give (4 + 2) / 5 = 1.2, and with a loss average of 0.8 the value is 100 *
	 * 1.2 / 2.0 = 60.
	 */
	private void calculateAt(int i) {
		int seriesCount = periods.length;
		double averageGain = 0;
		double averageLoss = 0;

		for (int j = 0; j < seriesCount; j++) {
			int period = periods[j];
			// firstPeriod is both the index of the first full window and the weight given to the
			// old average.
			int firstPeriod = period - 1;

			// Compute for this period
			if (i < firstPeriod) {
				// Need more data before computation can begin
				rsiSeries[j].add(50);
			} else if (i == firstPeriod) {
				// Calculate initial values for this period
				averageGain = IndicatorMath.sumRises(symbol, i - period + 1, i,
						isOnlineMode())
						/ period;
				averageLoss = IndicatorMath.sumFalls(symbol, i - period + 1, i,
						isOnlineMode())
						/ period;
				// Falls back to the neutral 50 when the first window has no rises and no falls.
				rsiSeries[j].add(averageGain + averageLoss == 0 ? 50
						: 100 * averageGain / (averageGain + averageLoss));
			} else {
				// Read previous values
				double previousGain = avgGains[j].get(i - 1);
				double previousLoss = avgLosses[j].get(i - 1);
				double currValue = getValueAt(i, 3);
				double prevValue = getValueAt(i - 1, 3);

				// This is the old gain scaled back to a sum over period - 1 bars, so today's rise
				// can be added before dividing by period again.
				double workValue = previousGain * firstPeriod;
				if (currValue > prevValue) {
					// Today is an up day
					averageGain = (workValue + (getValueAt(i, 3) - getValueAt(
							i - 1, 3)))
							/ period;
					// On an up bar the loss average only decays, e.g. 0.8 * 4 / 5 = 0.64 for
					// period 5.
					averageLoss = previousLoss * firstPeriod / period;
				} else {
					// Either today is a loss, or its unchanged. That's OK.
					averageGain = workValue / period;
					// An unchanged bar adds 0 here, so both averages decay by (period - 1) /
					// period.
					averageLoss = (previousLoss * firstPeriod + (getValueAt(
							i - 1, 3) - getValueAt(i, 3)))
							/ period;
				}
				rsiSeries[j].add(averageGain + averageLoss == 0 ? 50
						: 100 * averageGain / (averageGain + averageLoss));
			} // if-then-else

			// Averages are stored for warm-up bars too, so that entry i always matches bar i.
			avgGains[j].add(averageGain);
			avgLosses[j].add(averageLoss);

		} // for each series

		// Special case: calculate the difference series
		if (seriesCount == 2)
			rsiSeries[2].add(rsiSeries[0].get(i) - rsiSeries[1].get(i));

	}

	protected void drawGridLines(Canvas canvas) {
		if (noData)
			return;

		int t = getTop();
		int b = getBottom();
		int l = getLeft();
		int r = getRight();
		int a = (b - t);
		// On the top-to-bottom scale from 100 to 0, rows at 1/5, 1/2 and 4/5 of the height fall at
		// 80, 50 and 20. Example: with top 0 and bottom 200 the rows are 40, 100 and 160.
		int a1 = t + a / 5; // 80
		int a2 = t + a / 2;
		int a3 = t + a * 4 / 5;

		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11.0));
		// The colour -1 is opaque white as an ARGB int.
		paint.setColor(-1);

		for (int i = l; i < r; i += 10) { // Draw 80% reference line
			canvas.drawPoint(i, a1, paint);
		}

		String text = "80";
		float w = paint.measureText(text);
		int startTextAt = r;
		paint.setColor(-1);
		// The label is right-aligned 1 px inside the right edge, with its baseline dp(11) + 2
		// below the guide.
		canvas.drawText(text, startTextAt - w - 1, a1 + dp(11.0)
				+ 2, paint);

		paint.setColor(-1);
		for (int i = l; i < r; i += 10) { // Draw 50% reference line
			canvas.drawPoint(i, a2, paint);
		}

		text = "50";
		w = paint.measureText(text);
		paint.setColor(-1);
		canvas.drawText(text, startTextAt - w - 1, a2 + dp(11.0)
				+ 2, paint);

		paint.setColor(-1);
		for (int i = l; i < r; i += 10) { // Draw 20% reference line
			canvas.drawPoint(i, a3, paint);
		}

		text = "20";
		w = paint.measureText(text);
		paint.setColor(-1);
		canvas.drawText(text, startTextAt - w - 1, a3 + dp(11.0)
				+ 2, paint);
	}

	@Override
	public void release() {
		if (prefs != null) {
			// If prefs is null, the current periods (5 and 10 at first) are kept.
			periods[0] = prefs.getInt("TA_IDCT_RSI_CHART1", 5);
			periods[1] = prefs.getInt("TA_IDCT_RSI_CHART2", 10);
		}

		// Periods below 3 are raised to 3
		for (int i = 0; i < periods.length; i++) {
			// For example, 0 or 2 become 3, which keeps firstPeriod at least 2.
			if (periods[i] <= 2)
				periods[i] = 3;
		}

		computeData();
	}

	@Override
	protected void computeData() {
		// With no symbol, no bars or no values the old series are kept unchanged.
		if (symbol == null) {
			return;
		}
		if (symbol.getCount() == 0) {
			return;
		}
		if (values == null || values.size() == 0) {
			return;
		}
		resetSeries();
		clearOutputs();
	}

	@Override
	protected void onSelected(int position) {
		resetSeries();
		clearOutputs();
	}

	@Override
	protected void refresh() {
		clearOutputs();
	}

	@Override
	public void drawMain(Canvas canvas) {
		if (symbol.getCount() == 0) {
			return;
		}
		if (values == null || values.size() == 0) {
			return;
		}
		if (rsiSeries == null) {
			return;
		}
		if (avgGains == null || avgLosses == null) {
			return;
		}
		// The loop stops before the difference slot, so DIF is printed by drawValue but never
		// drawn as a line.
		int count = periods.length;
		Rect r = getRect();
		for (int i = 0; i < count; i++) {
			ChartDrawer.drawLines(canvas, paint, lineColors[i], r, values,
					startIndex, endIndex, upperBound, lowerBound,
					rsiSeries[i], 2);
		}
	}

	@Override
	public void drawValue(Canvas canvas, int selectedIndex) {
		if (symbol.getCount() == 0) {
			return;
		}
		if (values == null || values.size() == 0) {
			return;
		}
		if (rsiSeries == null) {
			return;
		}
		if (avgGains == null || avgLosses == null) {
			return;
		}
		float x = getLabelX() + 10;
		float y = getLabelY();
		StringBuffer sBuf = new StringBuffer();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11.0));
		for (int i = 0; i < rsiSeries.length; i++) {
			// selectedIndex counts from the first visible bar, so startIndex is added to reach the
			// series entry.
			double value = rsiSeries[i].get(startIndex + selectedIndex);
			BigDecimal d = new BigDecimal(value);
			// Rounds half-up to two places, e.g. 66.666 becomes 66.67.
			d = d.setScale(2, BigDecimal.ROUND_HALF_UP);
			int lastIndex = rsiSeries.length - 1;
			sBuf.setLength(0);
			// The last slot is labelled "DIF:", and the others "RSI" plus the period, e.g.
			// "RSI5:".
			if (i == lastIndex) {
				sBuf.append("DIF:");
			} else {
				sBuf.append("RSI");
				sBuf.append(periods[i]);
				sBuf.append(":");
			}
			String str_d = d.toString();

			paint.setColor(lineColors[i]);
			canvas.drawText(sBuf.toString(), x, y + dp(11.0), paint); // Label
			x += paint.measureText(sBuf.toString()); // Label
			paint.setColor(-1);
			canvas.drawText(str_d, x, y + dp(11.0), paint); // Value
			x += (paint.measureText(str_d) + 10);
		}
	}

	@Override
	public void drawCursorValue(Canvas canvas, int selectedIndex,
			float valueCentroid) {
		if (symbol.getCount() == 0) {
			return;
		}
		if (values == null || values.size() == 0) {
			return;
		}
		if (rsiSeries == null) {
			return;
		}
		if (avgGains == null || avgLosses == null) {
			return;
		}

		int top = getTop();
		int bottom = getBottom();

		double value;
		float y;

		// Only the first period's value gets a bubble, placed vertically between upperBound and
		// lowerBound.
		value = rsiSeries[0].get(startIndex + selectedIndex);
		BigDecimal d = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
		String strV = d.toString();
		y = IndicatorMath.interpolateIndex(top, bottom, upperBound,
				lowerBound, value);

		drawLabelBubble(canvas, values.elementAt(selectedIndex), y, strV);
	}

	@Override
	public void drawChart(Canvas canvas, boolean redrawAll) {
		if (symbol.getCount() == 0) {
			return;
		}
		if (values == null || values.size() == 0) {
			return;
		}
		// Only the guides are drawn here, and the lines come from drawMain.
		drawGridLines(canvas);
	}

}
