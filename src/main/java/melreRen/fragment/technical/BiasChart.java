/*
 * Computes and draws a bias indicator: for each of two periods, the percent gap between field 3 of
 * the symbol at a bar and the average of that field over the window of that many bars ending
 * there, plus a third series holding the difference of the two. release reads the periods from
 * preferences and calls computeData. computeData fills values3 for every bar through
 * recomputeValues and computeValueAt. It then fits a scale around zero for the visible
 * startIndex..endIndex range in computeScale. The draw methods only read values3 and the scale;
 * drawMain paints the difference histogram first, so the two lines are drawn over it.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class BiasChart extends BaseChart {
	/**
	 * Window lengths for the two bias lines; release overwrites them from preferences and raises
	 * any value of 1 or less to 2.
	 */
	private int[] periods = { 5, 10 };
	protected int[] colors = { TaColors.yellowColor, TaColors.orangeColor,
			TaColors.cyanColor };
	protected int lineWidth = 3;
	protected double maxScale = 100;
	protected double minScale = 0;
	/**
	 * One series per period, followed by the difference series at index periods.length, so with
	 * two periods it holds three; each holds one value per bar of symbol once computed.
	 */
	private DataSeries[] values3 = null;
	protected SharedPreferences prefs = null;

	public BiasChart(Context context, SharedPreferences prefs) {
		super(context, "TA_IDCT_BIAS_CHART", "BIAS");

		values3 = new DataSeries[periods.length + 1]; // 指標資料
		for (int i = 0; i < values3.length; i++)
			values3[i] = new DataSeries();
		this.prefs = prefs;
		this.release();
	}

	private void recomputeValues() {
		if (symbol.getCount() == 0)
			return;

		int output_count = periods.length;
		int size = symbol.getCount();

		// clear old data from previous computation
		for (int i = 0; i < output_count; i++)
			values3[i].clear();
		
		// The difference slot must be cleared too, since computeValueAt appends to it once per bar
		// and it has to stay aligned with the per-period series.
		if(output_count >= 2)
		values3[output_count].clear();

		for (int i = 0; i < size; ++i) {
			computeValueAt(i);
		}
	}

	private void computeValueAt(int i) {
		if (symbol.getCount() == 0)
			return;

		int output_count = periods.length;
		for (int j = 0; j < output_count; j++) {
			int inputPeriod = periods[j];
			// Bars before a full window exists get 0, so every series still gets exactly one entry
			// per bar and index i matches the bar index.
			if (i < inputPeriod - 1)
				values3[j].add(0);
			else {
				double sum_value = IndicatorMath.average(
						3, symbol, i - inputPeriod + 1, i,
						isOnlineMode());
				double close_value = getValueAt(i, 3);
				// For a window average of 50 and close_value 55 this gives (55 - 50) * 100 / 50 =
				// 10.
				double value = (close_value - sum_value) * 100 / sum_value;

				this.values3[j].add(value);
			}
		}

		// Reads back the two values just appended at index i, which relies on recomputeValues
		// having cleared the series and calling this in bar order from 0.
		if (output_count >= 2) {
			double a = this.values3[0].get(i);
			double b = this.values3[1].get(i);
			double c = a - b;
			this.values3[output_count].add(c);
		}
	}

	private void computeScale() {
		int size = symbol.getCount();
		// The visible range must lie inside the data; otherwise the previous maxScale and minScale
		// are kept unchanged.
		if (startIndex > size - 1 || startIndex < 0)
			return;

		if (endIndex > size - 1 || endIndex < 0)
			return;

		int outputIndex = periods.length;
		int seriesCount = outputIndex >= 2 ? outputIndex + 1 : outputIndex;
		for (int i = 0; i < seriesCount; ++i) {
			double tmpMaxValue = IndicatorMath.maxRange(this.values3[i],
					startIndex, endIndex);
			double tmpMinValue = IndicatorMath.minRange(this.values3[i],
					startIndex, endIndex);
			if (i == 0) {
				this.maxScale = tmpMaxValue;
				this.minScale = tmpMinValue;
			} else {
				if (tmpMaxValue > this.maxScale) {
					this.maxScale = tmpMaxValue;

				}

				if (tmpMinValue < this.minScale) {
					this.minScale = tmpMinValue;
				}
			}
		}

		// An all-zero range would give a zero-height scale, so it is widened to plus or minus 0.1.
		if (this.maxScale == 0 && this.minScale == 0) {
			this.maxScale = 0.1;
			this.minScale = -0.1;
		}

		// make the scale symmetric around zero
		if (this.maxScale > 0 && this.minScale > 0) {
			this.minScale = this.maxScale * -1.0;
		} else if (this.maxScale < 0 && this.minScale < 0) {
			this.maxScale = this.minScale * -1.0;
		} else {
			// With mixed signs the larger magnitude wins, so max 5 and min -8 become 8 and -8.
			if (this.maxScale > (this.minScale * -1.0)) {
				this.minScale = this.maxScale * -1.0;
			} else {
				this.maxScale = this.minScale * -1.0;
			}
		}

		// Adds a 1% margin on each side, so 8 and -8 become 8.08 and -8.08.
		this.maxScale += Math.abs(this.maxScale * 0.01);
		this.minScale -= Math.abs(this.minScale * 0.01);
	}

	@Override
	public void release() {
		if (null != prefs) {
			periods[0] = prefs.getInt("TA_IDCT_BIAS_CHART1", 5);
			periods[1] = prefs.getInt("TA_IDCT_BIAS_CHART2", 10);
		}

		// Periods of 1 or less become 2; 0 or a negative period would put the window start i -
		// period + 1 past i.
		for (int i = 0; i < periods.length; ++i)
			if (periods[i] <= 1)
				periods[i] = 2;

		computeData();
	}

	@Override
	protected void computeData() {
		if (symbol == null)
			return;

		if (symbol.getCount() == 0)
			return;
		
		if(values == null || values.size() == 0)
			return;

		recomputeValues();
		computeScale();
	}

	@Override
	protected void onSelected(int index) {
		recomputeValues();
		computeScale();		
	}

	/**
	 * Only refits the scale to the current startIndex and endIndex; unlike onSelected it leaves
	 * the series as they were computed.
	 */
	@Override
	protected void refresh() {
		computeScale();
	}

	@Override
	public void drawMain(Canvas canvas) {
		if (symbol.getCount() == 0)
			return;

		if(values == null || values.size() == 0)
			return;
		
		if (values3 == null)
			return;

		int outputCount = periods.length;
		Rect rect = this.getRect();

		if (values3[outputCount] != null)
			ChartDrawer.drawHistogram(canvas, paint, 0.0, rect, values, startIndex,
					endIndex, this.maxScale, this.minScale, values3[outputCount]);

		for (int i = 0; i < outputCount; i++) {
			ChartDrawer.drawLine(canvas, paint, colors[i], rect, values, startIndex,
					endIndex, this.maxScale, this.minScale, values3[i], 2.0f);
		}
	}

	@Override
	public void drawValue(Canvas canvas, int cursorIndex) {
		if (symbol.getCount() == 0)
			return;

		if(values == null || values.size() == 0)
			return;
		
		if (values3 == null)
			return;

		float sx = getLabelX();
		sx += 10;
		float sy = getLabelY();

		StringBuffer strLabel = new StringBuffer();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11));

		// The last series is labelled DIF and the others BIAS plus their period; each label is
		// drawn in its series color and its value in white, with sx advancing by both measured
		// widths plus 10.
		for (int i = 0; i < values3.length; i++) {
			// startIndex + cursorIndex turns the cursor position within the visible window into a
			// bar index.
			double f = values3[i].get(startIndex + cursorIndex);
			BigDecimal b = new BigDecimal(f);
			// Rounds half up to two decimals, so 3.457 shows as 3.46.
			String strValue = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();

			int size = values3.length;
			strLabel.setLength(0);
			if (i == size - 1) {
				strLabel.append("DIF:");
			} else {
				strLabel.append("BIAS");
				strLabel.append(periods[i]);
				strLabel.append(":");
			}

			paint.setColor(colors[i]);
			canvas.drawText(strLabel.toString(), sx, sy + dp(11), paint);

			sx += paint.measureText(strLabel.toString());

			paint.setColor(Color.WHITE);
			canvas.drawText(strValue, sx, sy + dp(11), paint);

			sx += paint.measureText(strValue);
			sx += 10;
		}
	}

	@Override
	public void drawCursorValue(Canvas canvas, int cursorIndex, float cx) {
		if (symbol.getCount() == 0)
			return;

		if(values == null || values.size() == 0)
			return;
		
		if (values3 == null)
			return;

		int h0 = getTop();
		int h1 = getBottom();

		int dataStartIndex = startIndex + cursorIndex;

		// The bubble shows only the first series at the cursor bar, placed at the y that
		// interpolateIndex gives for it between top and bottom.
		double f = values3[0].get(dataStartIndex);
		BigDecimal b = new BigDecimal(f);
		String strCursorValue = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();

		float cy = IndicatorMath.interpolateIndex(h0, h1, maxScale,
				minScale, f);
		// The x position comes from values at the cursor position within the window, while the
		// shown value is read at startIndex + cursorIndex.
		drawLabelBubble(canvas, values.elementAt(cursorIndex).floatValue(), cy, strCursorValue);
	}

	@Override
	public void drawChart(Canvas canvas, boolean blnEraseBackground) {
		if (symbol.getCount() == 0)
			return;

		if(values == null || values.size() == 0)
			return;
		
		// 畫格線
		drawAxisGrid(canvas, true, true, true, true, 0, this.maxScale,
				this.minScale, this.lineWidth);
	}
}
