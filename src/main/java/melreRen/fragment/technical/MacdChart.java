/*
 * Computes and draws a MACD-style indicator from a weighted typical price per bar. computeData
 * runs three steps in a fixed order. It first fills typical prices for every bar, then derives two
 * EMAs, their difference DIF, an EMA of DIF (DEA) and the histogram DIF minus DEA, and finally
 * fits symmetric vertical bounds to the visible range. The first two series are drawn as lines and
 * the third as a histogram around zero, each on its own scale. release() loads periods from
 * SharedPreferences, and refresh() recomputes only the bounds.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

/*
	DIF = EMA (n1) - EMA (n2)
	MACD = EMA (DIF, n3)
	OSC = DIF - MACD
	EMA (n) = EMA (prev day) * (n - 1)/ (n + 1) + P (typical price of today) * 2 / (n + 1)
 */
public class MacdChart extends BaseChart {
	/**
	 * Grid divisions passed to drawAxisGrid in drawChart.
	 */
	protected int gridLines = 3;

	//---- 1 series -------------
	protected double lineMax = 100;
	/**
	 * By the drawing code, lineMax/lineMin scale the histogram (series[2]) and histMax/histMin
	 * scale the two lines.
	 */
	protected double lineMin = 0;
	
	//---- 3 series -------------
	protected double histMax = 100;
	protected double histMin = 0;
	
	protected int[] lineColors = {TaColors.yellowColor, TaColors.orangeColor}; 

	/**
	 * One entry per bar, rebuilt by computeTypicalPrices and read by bar index in computeMacd.
	 */
	private DataSeries typicalPrice = new DataSeries();

	/**
	 * [0] DIF, [1] DEA, [2] DIF minus DEA; one series per entry of periods.
	 */
	private DataSeries[] series = null;

	/**
	 * Kept as fields so drawValue can show both EMAs for the selected bar.
	 */
	private DataSeries emaFast = new DataSeries();
	private DataSeries emaSlow = new DataSeries();
	/**
	 * [0] fast EMA period, [1] slow EMA period, [2] DEA period.
	 */
	private int[] periods = { 12, 26, 9 };

	protected SharedPreferences prefs = null;

	public MacdChart(Context context, SharedPreferences prefs) {
		super(context, "TA_IDCT_MACD_CHART", "MACD");
		this.prefs = prefs;
		// The series must exist before release(), because release ends in computeData, which fills
		// them.
		series = new DataSeries[periods.length];
		for (int i = 0; i < series.length; i++)
			series[i] = new DataSeries();
		this.release();
	}

	private void computeTypicalPrices() {
		typicalPrice.clear();
		for (int i = 0; i < symbol.getCount(); i++) {
			computeTypicalPrice(i);
		}
	}
	private void computeTypicalPrice(int position){
		// Counts value 3 twice against values 10 and 11: for example 10, 12 and 8 give (20 + 12 +
		// 8) / 4 = 10.
		typicalPrice.add((this.getValueAt(position, 3) * 2 + this
				.getValueAt(position, 10) + this.getValueAt(position,
				11)) / 4);
	}

	//---- Compute -----------------------------------------------------------
	private void computeHistogramBounds(){
		// Works on copies of the visible range; if either end lies outside the bars it returns
		// early and the previous bounds stay in force.
		int startIndex = this.startIndex, endIndex = this.endIndex;
		int count = symbol.getCount();
		if ((startIndex > count - 1 || startIndex < 0) || endIndex > count - 1 || endIndex < 0)
			return;
		double max = 0;
		int n = periods.length;
		
		// Takes the largest absolute value over all three series so the scale is symmetric about
		// zero.
		for (int i = 0; i < n; i++) {
			if (series[i] == null)
				continue;
			double tmp = IndicatorMath.maxRange(series[i], startIndex, endIndex);
			if (Math.abs(tmp) > max)
				max = Math.abs(tmp);
			tmp = IndicatorMath.minRange(series[i], startIndex, endIndex);
			if (Math.abs(tmp) > max)
				max = Math.abs(tmp);

		}
		
		// Padding keeps the range non-zero: extremes -2.5 and 1.8 give 2.5 * 1.1 = 2.75, so ±2.75,
		// while an all-zero range gives ±0.1.
		if (max < 1) max = max + 0.1;
		else max = max * 1.1;
		
		histMax = 1.0f * max;
		histMin = -1.0f * max;

		// The second pair of bounds is taken from series[2] alone.
		max = IndicatorMath.maxRange(series[2], startIndex, endIndex);
		double min = IndicatorMath.minRange(series[2], startIndex, endIndex);
		//---
		if (Math.abs(min) > max)
			max = Math.abs(min);
		//---
		if (max < 1) max = max + 0.1;
		else max = max * 1.1;
		
		lineMax = 1.0f * max;
		lineMin = -1.0f * max;
	}
	public void computeMacd() {
		int count = symbol.getCount();
		// m comes from IndicatorMath.maxInt over periods from index 0 to periods.length - 2, and
		// no EMA is computed before bar m - 1.
		int m = IndicatorMath.maxInt(periods, 0, periods.length - 2);
		int n1 = periods[0];
		int n2 = periods[1];
		int n3 = periods[2];

		DataSeries dif = series[0];
		DataSeries dea = series[1];
		DataSeries macd = series[2];
		// Every output is cleared and refilled with exactly one entry per bar, because the
		// recursions read entry i - 1 by index; typicalPrice must already be filled.
		dif.clear();
		dea.clear();
		macd.clear();
		emaFast.clear();
		emaSlow.clear();

		// Per bar: the EMAs, then DIF, then DEA, seeded at bar m - 1 by averaging the last n3 DIF
		// values and smoothed like the EMAs afterwards, then DIF minus DEA.
		for (int i = 0; i < count; i++) {
			// computing EMA1 & EMA2
			if (i < m - 1) {
				// Warm-up bars get 0, which also makes their DIF 0, so a DEA seed window with n3 >
				// 1 includes those zeros.
				emaFast.add(0d);
				emaSlow.add(0d);
			} else if (i == m - 1) {
				// At bar m - 1 each EMA is seeded with a plain average of its last n1 or n2
				// typical prices.
				emaFast.add(IndicatorMath.average(typicalPrice, i - n1 + 1, i));
				emaSlow.add(IndicatorMath.average(typicalPrice, i - n2 + 1, i));
			} else {
				// EMA step with weight 2 / (n + 1): for n1 = 12 the weight is about 0.1538, so a
				// previous 10 and a price of 11.3 give about 10.2.
				emaFast.add(emaFast.get(i - 1) + 2.0 / (n1 + 1)
						* (typicalPrice.get(i) - emaFast.get(i - 1)));
				emaSlow.add(emaSlow.get(i - 1) + 2.0 / (n2 + 1)
						* (typicalPrice.get(i) - emaSlow.get(i - 1)));
			}
			
			//---computing Dif
			dif.add(emaFast.get(i) - emaSlow.get(i));
			
			// computing DEA
			if (i < m - 1)
				dea.add(0d);
			else if (i == m - 1)
				dea.add(IndicatorMath.average(dif, i - n3 + 1, i));
			else
				dea.add(dea.get(i - 1) + 2.0 / (n3 + 1)
						* (dif.get(i) - dea.get(i - 1)));
			// computing MACD
			macd.add((dif.get(i) - dea.get(i)) * 1);
		}
	}

	//---- Propeties ---------------------------------------------------------
	@Override
	public void release() {
		if (prefs != null) {
			periods[0] = prefs.getInt("TA_IDCT_MACD_CHART1", 12);
			periods[1] = prefs.getInt("TA_IDCT_MACD_CHART2", 26);
			periods[2] = prefs.getInt("TA_IDCT_MACD_CHART3", 9);
		}
		// Zero periods become 1 so each averaging window covers at least one bar; this applies
		// with or without prefs.
		for (int i=0; i<periods.length; i++)
			if (periods[i] == 0) periods[i] = 1;
		// Recomputes everything with the new periods.
		this.computeData();
	}

	//---UI events override-----------------------------------------------------

	@Override
	protected void computeData() {
		// Nothing is computed until there is a symbol with bars and a non-empty values list.
		if (symbol == null)
			return;
		if(this.symbol.getCount()==0) return;
		if(values==null||values.size()==0)
			return;
		
		computeTypicalPrices();
		computeMacd();
		computeHistogramBounds();
	}

	@Override
	protected void refresh() {
		// Only the bounds depend on the visible range, so the series are left as they are.
		computeHistogramBounds();
	}

	@Override
	public void drawMain(Canvas canvas) {
		Rect rect;
		int n;
		if(this.symbol.getCount()==0) return;
		if(values==null||values.size()==0)
			return;

		// n is the index of the histogram series; the line loop covers the entries before it,
		// taking one colour each from lineColors.
		n = periods.length - 1;
		rect = this.getRect();
		if (series[n] != null) {
			// Histogram bars are drawn against a 0.0 baseline.
			ChartDrawer.drawHistogram(canvas, paint, 0.0, rect, values, startIndex,
					endIndex, lineMax, lineMin, series[n]);
		}
		// Draw lines
		for (int i = 0; i < n; i++) {
			if (series[i] != null) {
				ChartDrawer.drawLine(canvas, paint, lineColors[i], rect, values, startIndex,
						endIndex, histMax, histMin, series[i], 2.0F);
			}
		} 
	}

	@Override
	public void drawValue(Canvas canvas, int startY){
		if(this.symbol.getCount()==0) return;
		if(values==null||values.size()==0)
			return;
		
		double d;
		BigDecimal bigdec;
		StringBuffer label = new StringBuffer();
		float x = this.getLabelX() + 10;
		float y = this.getLabelY();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11));
		// The entry captioned MACD shows series[1] (DEA), followed by DIF; values are read at
		// startIndex + startY and rounded half-up to two places.
		d = series[1].get(startIndex + startY);
		bigdec = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
		
		label.setLength(0);
		label.append("MACD:");
		paint.setColor(TaColors.orangeColor);
		canvas.drawText(label.toString(), x, y + dp(11), paint);
		x = x + paint.measureText(label.toString());
		label.setLength(0);
		label.append(bigdec.toString());
		paint.setColor(Color.WHITE);
		canvas.drawText(label.toString(), x, y + dp(11), paint);
		x = x + (paint.measureText(label.toString()) + 10);
		
		d = series[0].get(startIndex + startY);
		bigdec = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
		label.setLength(0);
		label.append("DIF:");
		paint.setColor(TaColors.yellowColor);
		canvas.drawText(label.toString(), x, y + dp(11), paint);
		x = x + paint.measureText(label.toString());
		label.setLength(0);
		label.append(bigdec.toString());
		paint.setColor(Color.WHITE);
		canvas.drawText(label.toString(), x, y + dp(11), paint);

		x = x + (paint.measureText(label.toString()) + 10);

		// The EMA captions carry their periods, giving EMA12 and EMA26 with the defaults.
		d = emaFast.get(startIndex + startY);
		bigdec = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
		label.setLength(0);
		label.append("EMA" + periods[0] + ":");
		paint.setColor(TaColors.cyanColor);
		canvas.drawText(label.toString(), x, y + dp(11), paint);
		x = x + paint.measureText(label.toString());
		label.setLength(0);
		label.append(bigdec.toString());
		paint.setColor(Color.WHITE);
		canvas.drawText(label.toString(), x, y + dp(11), paint);
		x = x + (paint.measureText(label.toString()) + 10);

		d = emaSlow.get(startIndex + startY);
		bigdec = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
		label.setLength(0);
		label.append("EMA" + periods[1] + ":");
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
	public void drawCursorValue(Canvas canvas, int startY, float touchedXValue){
		if(this.symbol.getCount()==0) return;
		if(values==null||values.size()==0)
			return;
		
		String valueText;
		float yValue;
		int top, bottom;
		BigDecimal bigdec;
		double d;
		
		top = this.getTop();
		bottom = this.getBottom();
		// The bubble shows DEA, placed on the same histMax/histMin scale the lines use.
		d = series[1].get(startIndex + startY);
		bigdec = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
		valueText = bigdec.toString();
		yValue = IndicatorMath.interpolateIndex(top, bottom, histMax, histMin, d);
		this.drawLabelBubble(canvas, values.elementAt(startY).floatValue(), yValue, valueText);
	}

	@Override
	public void drawChart(Canvas canvas, boolean isSnapShot) {
		if(this.symbol.getCount()==0) return;
		if (values == null || values.size() == 0)
			return;
		// The grid uses the histMax/histMin scale.
		drawAxisGrid(canvas, false, false, true, true, 0, histMax, histMin, gridLines);
	}
}
