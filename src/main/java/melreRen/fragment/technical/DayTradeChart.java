/*
 * Draws a futures day-trade panel in one of two modes, and the constructor fixes the mode once.
 * Mode 0 draws the per-bar values of data set 1719 as bars. Mode 1 draws each of those values
 * divided by field 2 of the same bar as a line. setSymbol either requests data set 1719 or marks
 * the panel empty. computeData later builds the cached series once the request state is non-zero,
 * fills volumeSeries and ratioSeries bar by bar, and sets the scale; onSelected and refresh only
 * rescale, and the draw methods read the shared series, scale and mode.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.SymbolDetailCache;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 當沖比例 & 當沖量
 */
public class DayTradeChart extends BaseChart {
	/**
	 * Number of horizontal grid ticks handed to drawAxisGrid.
	 */
	protected int tickCount = 5;
	/**
	 * Per-bar values copied from dayTradeValues; entry i belongs to bar i of symbol.
	 */
	private DataSeries volumeSeries = new DataSeries();
	/**
	 * Each bar's value divided by its field 2, or 0 when field 2 is zero; indexed like
	 * volumeSeries.
	 */
	private DataSeries ratioSeries = new DataSeries();
	/**
	 * Vertical range of the visible bars; the minimum stays 0 and updateScale sets the maximum.
	 */
	private double scaleMax = 0, scaleMin = 0;
	/**
	 * Field number passed to getValueAt as the ratio's denominator; drawValue shows the same field
	 * after its third label.
	 */
	private int period = 2;
	private int chartMode; // view mode: 0=當沖張數; 1=當沖比
	/**
	 * Built once per symbol by computeData and dropped by setSymbol; it must hold at least
	 * symbol.getCount() entries or computeVolumes fails on get.
	 */
	private ArrayList<Double> dayTradeValues = null;
	/**
	 * Digits used for the cursor bubble: 0 in mode 0, 3 in mode 1.
	 */
	private int decimalPlaces2;

	public DayTradeChart(Context context,String szChartType) {
		super(context, "", "");
		String szTitle;
		
		// Any other chart type selects ratio mode; a null type throws here.
		if( szChartType.equals("TA_IDCT_OFS_CHART") ) {
			decimalPlaces2 = 0;
			chartMode = 0;
			szTitle = "當沖張數";
		}
		else {
			decimalPlaces2 = 3;
			chartMode = 1;
			szTitle = "當沖比";
		}
		setDecimalPlaces(decimalPlaces2);
		setNames( szChartType,szTitle);
	}

	/**
	 * Keeps the previous scale unless both startIndex and endIndex are valid bar indices. In mode
	 * 0 a peak below 1 gets 0.1 added (0.4 gives 0.5) and a larger peak gets 10% headroom (200
	 * gives 220). In mode 1 the peak gets 5% (0.8 gives 0.84).
	 */
	private void updateScale() {
		if (startIndex < 0 || startIndex > (symbol.getCount() - 1))
			return;
		if (endIndex < 0 || endIndex > (symbol.getCount() - 1))
			return;
		
		double m;

		if( chartMode == 0 ) { //當沖張數

			m = IndicatorMath.maxRange(volumeSeries, startIndex, endIndex);
			if (m < 1.0)
				m += 0.1;
			else
				m *= 1.1;
		}
		else { //當沖比
			m = IndicatorMath.maxRange(ratioSeries, startIndex, endIndex);
			m *= 1.05;
		}
		this.scaleMax = m;
		this.scaleMin = 0.0;
		this.scaleMax *= 1.0;
		
	}

	/**
	 * Rebuilds both series from scratch, so their length always equals the bar count. Example: a
	 * value of 300 over a field-2 value of 1200 gives a ratio of 0.25, and a zero denominator
	 * gives 0 instead of an infinite or NaN ratio.
	 */
	private void computeVolumes() {
		double vol, ratio, vol5;
		int i, count;

		volumeSeries.clear();
		ratioSeries.clear();
		count = symbol.getCount();
		for (i = 0; i < count; ++i) {
			vol = dayTradeValues.get(i);
			volumeSeries.add(vol);
			vol5 = getValueAt(i, period);
			if (vol5 != 0.0)
				ratio = vol / vol5;
			else
				ratio = 0.0;
			ratioSeries.add(ratio);
		}
	}

	@Override
	public void setSymbol(PeriodSeries ps, BestQuoteCache qt, SymbolDetailCache sd) {
		super.setSymbol(ps, qt, sd);

		// Drops the previous symbol's series so that computeData rebuilds it for the new one.
		if (dayTradeValues != null) {
			dayTradeValues.clear();
			dayTradeValues = null;
		}
		volumeSeries.clear();
		ratioSeries.clear();
		noData = false;
		// Only a non-snapshot futures quote requests data; a missing quote or a snapshot leaves
		// the panel empty.
		if (qt != null) {

			if (qt.isSnapshot() || !qt.isFutures()) {
				noData = true;
			} else {
				DataRequest.requestData(1719);
			}
		} else {
			noData = true;
		}
	}

	@Override
	protected void computeData() {
		if (noData)
			return;
		
		if (symbol.getCount() == 0)
			return;
		
		// While the request state is 0 nothing is built, and a later call retries.
		if (DataRequest.getDataState(1719) == 0) {
			return;
		}
		
		if (values == null || values.size() == 0)
			return;

		// Built only once per symbol; later calls reuse it and recompute only the derived series
		// and the scale.
		if (dayTradeValues == null)
			dayTradeValues = buildSeries(1719, true, true);

		computeVolumes();
		updateScale();
	}

	@Override
	protected void onSelected(int option) {
		// A change of visible range needs only a new scale, because the series cover the whole
		// symbol, not the range.
		if (noData)
			return;
		updateScale();
	}

	@Override
	protected void refresh() {
		if (noData)
			return;
		
		updateScale();
	}

	@Override
	public void drawMain(Canvas canvas) {
		if (noData)
			return;
		
		if (symbol.getCount() == 0)
			return;
		
		if (values == null || values.size() == 0)
			return;

		// Mode 0 draws value bars and mode 1 draws a yellow ratio line of width 2.6; both use the
		// scale from updateScale.
		Rect rect = getRect();
		if( chartMode == 0 ) { //當沖張數

			ChartDrawer.drawSeriesBars(canvas, paint, values, startIndex, endIndex,
					rect, scaleMax, scaleMin, volumeSeries, symbol, isOnlineMode());
		}
		else { //當沖比
			ChartDrawer.drawRatioLine(canvas, paint, TaColors.yellowColor, rect, values,
					startIndex, endIndex, scaleMax, scaleMin, ratioSeries, 2.6f);
		}
	}

	@Override
	public void drawValue(Canvas canvas, int index) {
		if (symbol.getCount() == 0)
			return;
		
		if (values == null || values.size() == 0)
			return;

		// An empty ratio series also covers the no-data case: setSymbol clears it and computeData
		// returns before filling it.
		if (ratioSeries.size() == 0)
			return;

		// Draws each label in yellow followed by its value in white, moving x right by the
		// measured text width: the day-trade value, the ratio, then field 2's text, in both modes.
		float x = getLabelX() + 10, y = getLabelY();
		StringBuffer text = new StringBuffer();
		String s;
		int color;
		
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11));
		// index counts from startIndex, so this reads absolute bar startIndex + index.
		double vol = this.volumeSeries.get(startIndex + index);
		// Rounded half up to a whole number, e.g. 1234.5 shows as 1235.
		BigDecimal integer = new BigDecimal(vol).setScale(0, BigDecimal.ROUND_HALF_UP);
		text.setLength(0);
		text.append("當沖:");
		color = TaColors.yellowColor;
		paint.setColor(color);
		canvas.drawText(text.toString(), x, y + dp(11), paint);
		x += paint.measureText(text.toString());

		text.setLength(0);
		text.append(integer.toString());
		color = Color.WHITE;
		paint.setColor(color);
		canvas.drawText(text.toString(), x, y + dp(11), paint);
		x += paint.measureText(text.toString());

		text.setLength(0);
		text.append("比:");
		color = TaColors.yellowColor;
		paint.setColor(color);
		canvas.drawText(text.toString(), x, y + dp(11), paint);
		x += paint.measureText(text.toString());

		double val = this.ratioSeries.get(startIndex + index) ;

		// Always three decimals here whatever the mode, e.g. 0.25 shows as 0.250.
		BigDecimal bd2 = new BigDecimal(val).setScale(3, BigDecimal.ROUND_HALF_UP);

		text.setLength(0);
		text.append(bd2.toString());
		color = Color.WHITE;

		paint.setColor(color);
		canvas.drawText(text.toString(), x, y + dp(11), paint);
		x += paint.measureText(text.toString());

		text.setLength(0);
		text.append("總量:");
		color = TaColors.yellowColor;

		paint.setColor(color);
		canvas.drawText(text.toString(), x, y + dp(11), paint);
		x += paint.measureText(text.toString());

		s = getSymbolText(startIndex + index, 2);
		text.setLength(0);
		text.append(s);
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

		int yPos1 = getTop();
		int yPos2 = getBottom();
		DataSeries theData;
		String s;

		// The bubble follows the series this mode draws, uses that mode's digits (0 or 3), and
		// sits at the value's height between top and bottom under the current scale.
		theData = (chartMode == 0) ? volumeSeries : ratioSeries;

		double val = theData.get(startIndex + index);
		
		BigDecimal bigDec = new BigDecimal(val).setScale(decimalPlaces2, BigDecimal.ROUND_HALF_UP);
		s = bigDec.toString();

		float y = IndicatorMath.interpolateIndex(yPos1, yPos2, scaleMax, scaleMin, val);
		drawLabelBubble(canvas, values.elementAt(index), y, s);
	}

	@Override
	public void drawChart(Canvas canvas, boolean drawAxisLine) {
		if (symbol.getCount() == 0)
			return;
		
		if (values == null || values.size() == 0)
			return;

		// draw horizontal grid lines
		drawAxisGrid(canvas, false, false ,false, true, 0, scaleMax, scaleMin, tickCount);
	}
}
