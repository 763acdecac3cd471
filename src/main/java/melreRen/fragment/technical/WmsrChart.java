/*
 * Computes one series that places close_value within the high/low range of a configurable window
 * on a 0 to 100 scale, and draws it against fixed 20, 50 and 80 guide lines. release reads the
 * period from preferences and calls computeData. computeData rebuilds values2 for every bar
 * through computeAll and computeValueAt. The draw methods then read values2 at startIndex +
 * cursorIndex against the fixed minScale and maxScale, so, unlike a data-fitted chart, there is no
 * scale-fitting step.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class WmsrChart extends BaseChart {
	/**
	 * Single window length, read from preferences in release; a stored 0 becomes 1.
	 */
	private int[] periods = { 9 };
	protected int[] colors = { TaColors.yellowColor };
	/**
	 * Fixed bounds passed to drawing; nothing in this class reassigns them.
	 */
	protected int maxScale = 100;
	protected int minScale = 0;
	/**
	 * One series per period, each holding one value per bar of symbol after computeAll.
	 */
	private DataSeries[] values2 = null;
	protected SharedPreferences prefs = null;

	public WmsrChart(Context context, SharedPreferences prefs) {
		super(context, "TA_IDCT_WMSR_CHART", "WMSR");

		this.prefs = prefs;
		values2 = new DataSeries[periods.length];
		for (int i = 0; i < values2.length; i++)
			values2[i] = new DataSeries();
		this.release();
	}

	private void refreshOutput() {
	}

	private void computeAll() {
		if (symbol.getCount() == 0)
			return;

		int output_count = periods.length;
		int size = symbol.getCount();

		// clear old data from previous computation
		for (int i = 0; i < output_count; i++)
			values2[i].clear();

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
			// Bars before a full window get the midline 50, which keeps one entry per bar so that
			// index i matches the bar.
			if (i < inputPeriod - 1)
				values2[j].add(50);
			else if (i >= inputPeriod - 1) {
				// Window max of field 10 and min of field 11 over bars i - period + 1 through i,
				// both inclusive; with period 9 and i = 8 that is bars 0 to 8.
				double max_value = IndicatorMath.maxOf(10,
						symbol, i - inputPeriod + 1, i, isOnlineMode());
				double min_value = IndicatorMath.minOf(11,
						symbol, i - inputPeriod + 1, i, isOnlineMode());
				double close_value = getValueAt(i, 3);
				// 0 when the close equals the window high and 100 when it equals the low. For high
				// 20, low 10 and close 12 this gives 100 * 8 / 10 = 80. A flat window (high ==
				// low) gets the midline 50.
				double value = (max_value == min_value) ? 50 : 100.0 * (max_value - close_value)
						/ (max_value - min_value);

				this.values2[j].add(value);
			}
		}
	}

	/**
	 * Draws three dotted horizontal lines, a dot every 10 px from left to right, each labelled at
	 * the right edge; nothing is drawn while noData is set.
	 */
	protected void drawGridLines(Canvas canvas) {
		if (this.noData)
			return;

		int top = getTop();
		int bottom = getBottom();
		int left = getLeft();
		int right = getRight();

		int height = (bottom - top);
		// For a height of 200 the lines sit 160, 100 and 40 px below top and are labelled 80, 50
		// and 20, so the 80 line is nearest the bottom.
		int line80 = top + 4 * height / 5;
		int line50 = top + 1 * height / 2;
		int line20 = top + 1 * height / 5;

		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11));
		paint.setColor(Color.WHITE);

		String strText;
		float y;
		int x;
		float textW;
		int dist = 10;

		// upper line
		for (x = left; x < right; x += dist) {
			canvas.drawPoint(x, line20, paint);
		}

		strText = "20";
		textW = paint.measureText(strText);
		paint.setColor(Color.WHITE);
		y = line20 + 2;
		// Right-aligns the label one pixel in from the right edge, with its baseline dp(11) plus 2
		// px below the line.
		canvas.drawText(strText, right - textW - 1, y + dp(11), paint);

		// middle line
		for (x = left; x < right; x += dist) {
			canvas.drawPoint(x, line50, paint);
		}

		strText = "50";
		textW = paint.measureText(strText);
		paint.setColor(Color.WHITE);
		y = line50 + 2;
		canvas.drawText(strText, right - textW - 1, y + dp(11), paint);

		for (x = left; x < right; x += dist) {
			canvas.drawPoint(x, line80, paint);
		}

		strText = "80";
		textW = paint.measureText(strText);
		paint.setColor(Color.WHITE);
		y = line80 + 2;
		canvas.drawText(strText, right - textW - 1, y + dp(11), paint);
	}

	@Override
	public void release() {
		if (null != prefs) {
			periods[0] = prefs.getInt("TA_IDCT_WMSR_CHART", 9);
		}

		// Only 0 is replaced; a period of 1 gives a one-bar window whose high and low come from
		// that bar alone.
		if (periods[0] == 0)
			periods[0] = 1;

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

		computeAll();
		refreshOutput(); // data will be ready
	}

	@Override
	protected void onSelected(int index) {
		computeAll();
		refreshOutput(); // data will be ready
	}

	@Override
	protected void refresh() {
		refreshOutput(); // data will be ready
	}

	@Override
	public void drawMain(Canvas canvas) {
		if (symbol.getCount() == 0)
			return;

		if(values == null || values.size() == 0)
			return;
		
		if (values2 == null)
			return;

		int outputCount = periods.length;
		Rect rect = this.getRect();
        for (int i = 0; i < outputCount; i++) {
            ChartDrawer.drawRangeLine(canvas, paint, colors[i], rect, values, startIndex, endIndex,
                    this.minScale, this.maxScale, values2[i], 2.0f);
        }
	}

	@Override
	public void drawValue(Canvas canvas, int cursorIndex) {
		if (symbol.getCount() == 0)
			return;

		if(values == null || values.size() == 0)
			return;
		
		if (values2 == null)
			return;

		float sx = getLabelX();
		sx += 10;
		float sy = getLabelY();

		StringBuffer strLabel = new StringBuffer();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11));

		// Each label reads WMSR plus the period and a colon, such as WMSR9:, followed by the value
		// in white rounded half up to two decimals.
		for (int i = 0; i < values2.length; i++) {
			double f = values2[i].get(startIndex + cursorIndex);
			BigDecimal b = new BigDecimal(f);
			String strValue = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();

			strLabel.setLength(0);
			strLabel.append("WMSR");
			strLabel.append(periods[i]);
			strLabel.append(":");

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
		
		if (values2 == null)
			return;

		int h0 = getTop();
		int h1 = getBottom();

		int dataStartIndex = startIndex + cursorIndex;

		// The bubble shows only the first series; its y comes from interpolateIndex applied to f
		// with minScale and maxScale over top and bottom.
		double f = values2[0].get(dataStartIndex);
		BigDecimal b = new BigDecimal(f);
		String strCursorValue = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();

		float cy = IndicatorMath.interpolateIndex(h0, h1, minScale,
				maxScale, f);
		drawLabelBubble(canvas, values.elementAt(cursorIndex).floatValue(), cy, strCursorValue);
	}

	@Override
	public void drawChart(Canvas canvas, boolean blnEraseBackground) {
		if (symbol.getCount() == 0)
			return;

		if(values == null || values.size() == 0)
			return;
		
		// 畫格線
		drawGridLines(canvas);
	}
}
