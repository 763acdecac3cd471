/*
 * Plots, for two window lengths, the percentage of bars in a trailing window whose field 3 rose
 * above the previous bar, on a fixed 0 to 100 scale. release loads both lengths from preferences
 * and recomputes. computeData and onSelected rebuild both series from the first bar, while refresh
 * only restores the fixed scale. Each series holds one entry per bar, and the draw methods read
 * entry startIndex + index.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class PsychologicalChart extends BaseChart {
	protected int tickCount = 3;
	/**
	 * Fixed range; resetScale restores it after every recompute or refresh.
	 */
	protected double scaleMax = 100.0, scaleMin = 0.0;
	protected int lineColors[] = { TaColors.yellowColor, TaColors.cyanColor };
	
	private DataSeries[] psySeries = null;
	/**
	 * Window lengths; computePsySeries fills exactly two series.
	 */
	private int[] periods = {6,13};
	protected SharedPreferences prefs = null;

	public PsychologicalChart(Context context, SharedPreferences prefs) {
		super(context, "TA_IDCT_PSY_CHART", "PSY");
		this.prefs = prefs;
		psySeries = new DataSeries[periods.length];
		for (int n = 0; n < psySeries.length; ++n)
			psySeries[n] = new DataSeries();
		release();
	}

	private void resetScale() {
		scaleMax = 100.0;
		scaleMin = 0.0;
	}

	/**
	 * Clears and rebuilds both series bar by bar, so entry i of each belongs to bar i.
	 */
	private void computePsySeries() {
		
		if (symbol.getCount() == 0)
			return;
		
		int l = periods.length;
		int end = symbol.getCount();
		
		for (int n = 0; n < l; ++n)
			psySeries[n].clear();

		for (int i = 0; i < end; ++i) {
			updateRatio(0, i);
			updateRatio(1, i);
		}
	}

	/**
	 * Appends one percentage for bar index to series n. Each bar is compared with the bar before
	 * it, so a window starting at bar 0 starts at bar 1 and holds one bar fewer. Example: period 6
	 * at index 10 compares bars 5 to 10, but at index 3 only bars 1 to 3. Four rises out of six
	 * give 66.67.
	 */
	private void updateRatio(int n, int index) {
		if (symbol.getCount() == 0)
			return;
		
		double pa = 0, pb = 0;
		int i, begin, end;

		begin = (index - periods[n]) + 1 < 0 ? 0 : (index - periods[n]) + 1;
		end = index;
		if (begin == 0) ++begin; // Get prev
		for (i = begin; i <= end; ++i) {
			if (getValueAt(i, 3) > getValueAt(i - 1, 3))
				++pa; // up
			else
				++pb; // down or equal
		}
		// At index 0 no bar is compared, so pa + pb is 0 and the entry is NaN; the text display
		// shows it as 0.
		psySeries[n].add(100.0 * pa / (pa + pb));
	}

	@Override
	public void release() {
		if (prefs != null) {
			periods[0] = prefs.getInt("TA_IDCT_PSY_CHART1", 6);
			periods[1] = prefs.getInt("TA_IDCT_PSY_CHART2", 13);
		}
		// A zero period is raised to 1, because otherwise begin passes end, no bar is compared and
		// every entry is NaN. With period 1 each entry is 0 or 100.
		if (periods[0] == 0)
			periods[0] = 1;
		if (periods[1] == 0)
			periods[1] = 1;
		computeData();
	}

	@Override
	protected void computeData() {
		if ( symbol == null || symbol.getCount() == 0)
			return;
		
		if (values == null || values.size() == 0)
			return;

		computePsySeries();
		resetScale();
	}

	@Override
	protected void onSelected(int option) {
		computePsySeries();
		resetScale();
	}

	@Override
	protected void refresh() {
		// The scale never depends on the visible range, so a refresh only resets it.
		resetScale();
	}

	@Override
	public void drawMain(Canvas canvas) {
		if (symbol.getCount() == 0)
			return;
		
		if (values == null || values.size() == 0)
			return;

		if (psySeries == null)
			return;
		
		Rect rect = getRect();
		int count = periods.length;

		// Passes a range one unit wider on each side, 101 down to -1, than the grid and the cursor
		// bubble use.
		for (int i = 0; i < count; ++i)
			ChartDrawer.drawLine(canvas, paint, lineColors[i],
					rect, values, startIndex, endIndex,
					scaleMax + 1, scaleMin - 1, psySeries[i], 1.8f);
	}

	@Override
	public void drawValue(Canvas canvas, int index) {
		if (symbol.getCount() == 0)
			return;
		
		if (values == null || values.size() == 0)
			return;
		
		if (psySeries == null)
			return;
		
		float x = getLabelX() + 10, y = getLabelY();
		double psy;
		StringBuffer text = new StringBuffer();
		BigDecimal bigDec;
		int color;

		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11));

		psy = this.psySeries[0].get(startIndex + index);
		// NaN entries show as 0.00; other values are rounded half up to two decimals.
		bigDec = new BigDecimal(Double.isNaN(psy) ? 0 : psy).setScale(2, BigDecimal.ROUND_HALF_UP);
		text.setLength(0);
		text.append("PSY");
		text.append(periods[0]);
		text.append(":");
		color = lineColors[0];
		paint.setColor(color);
		
		canvas.drawText(text.toString(), x, y + dp(11), paint);
		x += paint.measureText(text.toString());

		text.setLength(0);
		text.append(bigDec.toString());
		color = Color.WHITE;
		paint.setColor(color);
		
		canvas.drawText(text.toString(), x, y + dp(11), paint);
		x += paint.measureText(text.toString());

		text.setLength(0);
		text.append("PSY");
		text.append(periods[1]);
		text.append(":");
		color = lineColors[1];
		paint.setColor(color);
		
		canvas.drawText(text.toString(), x, y + dp(11), paint);
		x += paint.measureText(text.toString());

		psy = this.psySeries[1].get(startIndex + index);
		bigDec = new BigDecimal(Double.isNaN(psy) ? 0 : psy).setScale(2, BigDecimal.ROUND_HALF_UP);
		text.setLength(0);
		text.append(bigDec.toString());
		color = Color.WHITE;
		paint.setColor(color);
		
		canvas.drawText(text.toString(), x, y + dp(11), paint);
	}

	@Override
	public void drawCursorValue(Canvas canvas, int index, float cursorPos) {
		if (symbol.getCount() == 0)
			return;
		
		if (values == null || values.size() == 0)
			return;
		
		if (psySeries == null)
			return;

		int yPos1 = getTop();
		int yPos2 = getBottom();
		double psy;
		BigDecimal bigDec;
		String s;

		// Only the first series appears in the cursor bubble.
		psy = psySeries[0].get(startIndex + index);
		bigDec = new BigDecimal(Double.isNaN(psy) ? 0 : psy).setScale(2, BigDecimal.ROUND_HALF_UP);
		s = bigDec.toString();
		float y = IndicatorMath.interpolateIndex(yPos1, yPos2, scaleMax, scaleMin, psy);
		drawLabelBubble(canvas, values.elementAt(index), y, s);
	}

	/**
	 * The grid spans the fixed 0 to 100 range with three ticks.
	 */
	@Override
	public void drawChart(Canvas canvas, boolean drawAxisLine) {
		if (symbol.getCount() == 0)
			return;
		
		if (values == null || values.size() == 0)
			return;

		// draw horizontal grid lines
		drawAxisGrid(canvas, true, true, false, true, 0, scaleMax, scaleMin, tickCount);
	}
}
