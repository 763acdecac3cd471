/*
 * Draws field 51 of the symbol as bars, with up to three moving averages of that field as lines,
 * scaled from zero up to the visible peak. release reads the average periods and an on/off mask
 * from preferences keyed by the chart name, then recomputes. computeData and onSelected rebuild
 * the averages and the scale, while refresh rebuilds only the scale. setSymbol decides whether the
 * series kind and period allow the panel at all and discards the old averages, so drawing waits
 * until the next computeData or onSelected.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.SymbolDetailCache;

/**
 * 未平倉
 */
public class OpenInterestChart extends BaseChart {
	protected int tickCount = 3;
	/**
	 * Window lengths for the three averages; release may replace them from preferences.
	 */
	protected int maPeriods[] = {5,10,20};
	/**
	 * Which averages get built; set from the digits of the saved mask.
	 */
	private boolean maEnabled[] = {true, true, false};
	protected int maColors[] = {TaColors.yellowColor, TaColors.orangeColor,
			  TaColors.cyanColor};
	/**
	 * One slot per period, null when that average is disabled; the whole array is null until it is
	 * computed for the current symbol.
	 */
	protected DataSeries maSeries[] = null;
	private double scaleMax = 0, scaleMin = 0;
	/**
	 * Also the field that is averaged and shown in the cursor bubble.
	 */
	protected int period = 51;		// the field of the bars
	protected SharedPreferences prefs = null;

	public OpenInterestChart(Context context, SharedPreferences prefs) {
		this(context, prefs, "TA_IDCT_OI_CHART", "OI");
	}

	/** A chart of the same kind under its own settings key (name) and title. */
	protected OpenInterestChart(Context context, SharedPreferences prefs, String name, String title) {
		super(context, name, title);
		this.prefs = prefs;
		setDecimalPlaces(0);
		// Loads settings and computes at once; computeData returns early while no symbol is set.
		release();
	}

	/**
	 * Keeps the old scale unless both indices are valid bars. A peak of 5000 gives a top of 5500,
	 * and the bottom is always 0.
	 */
	private void updateScale() {
		if (startIndex < 0 || startIndex > (symbol.getCount() - 1))
			return;
		if (endIndex < 0 || endIndex > (symbol.getCount() - 1))
			return;
		
		// 未平倉以峰值為基準
		double p1 = IndicatorMath.maxOf(period, symbol, startIndex, endIndex, isOnlineMode());

		this.scaleMax = p1 * 1.1;
		this.scaleMin = 0.0;
	}

	/**
	 * Builds a fresh array on each call. Entries before a full window are 0, so each series stays
	 * aligned with the bars. With a period of 5, bars 0 to 3 get 0 and bar 4 averages bars 0 to 4.
	 */
	private void computeMaSeries() {
		int i, j, count, len;
		double p;

		count = symbol.getCount();
		len = maPeriods.length;
		maSeries = new DataSeries[len];
		for (j = 0; j < len; ++j) {
			if (maEnabled[j]) {
				maSeries[j] = new DataSeries();
				for (i = 0; i < count; ++i) {
					p = (i < (maPeriods[j] - 1)) ? 0.0 : IndicatorMath.average(period, symbol,
							i - maPeriods[j] + 1, i, isOnlineMode());
					maSeries[j].add(p);
				}
			} else
				maSeries[j] = null;
		}
	}

	private void drawMaLines(Canvas canvas) {
		Rect rect = getRect();

		for (int x = 0; x < maPeriods.length; x++)
			if (maSeries[x] != null)
				ChartDrawer.drawLine(canvas, paint, maColors[x], rect, values,
						startIndex, endIndex, scaleMax, scaleMin,
						maSeries[x], 1.6f);
	}
	
	private void drawBars(Canvas canvas) {
		Rect rect = getRect();
		ChartDrawer.drawFieldBars(canvas, paint, values, startIndex, endIndex, rect, scaleMax, scaleMin, this.period, symbol, isOnlineMode());
	}
	
	@Override
	public void setSymbol(PeriodSeries ps, BestQuoteCache qt, SymbolDetailCache sd) {
		super.setSymbol(ps, qt, sd);
		noData = false;
		
		// These averages belong to the previous symbol; clearing them makes the draw methods skip
		// until the averages are rebuilt.
		maSeries = null;
		this.scaleMax = this.scaleMin = 0.0f;

		// The panel is empty when the kind is not 1 and the type is neither 109 nor 106; otherwise
		// it is empty when the period type is above 2. A null series leaves the panel enabled.
		if (ps != null) {
			if ((ps.getKind() != 1)
					&& (ps.getSeriesType() != 109)
					&& (ps.getSeriesType() != 106)) {
				noData = true;
			} else {
				if (ps.getPeriodType() > 2)
					noData = true;
			}
		}
	}

	@Override
	public void release() {
		int mask;
		int n;
		if (prefs != null) {
			// Mask digits switch the averages: the hundreds digit the first, the tens digit the
			// second, the units digit the third. The default 110 enables the first two, and 11
			// enables only the second and third.
			mask = prefs.getInt(name + "_SWITCH", 110);
			// Each period keeps its current value when its key is absent.
			for (n = 1; n <= 3; ++n)
				maPeriods[n - 1] = prefs.getInt(name + "_MA" + n, maPeriods[n - 1]);
			maEnabled[0] = (mask / 100 != 0);
			maEnabled[1] = ((mask / 10) % 10 != 0);
			maEnabled[2] = (mask % 10 != 0);
		}
		computeData();
	}

	@Override
	protected void computeData() {
		if (symbol == null)
			return;
		
		if (noData)
			return;
		if (symbol.getCount() == 0)
			return;
		
		if (values == null || values.size() == 0)
			return;

		computeMaSeries();
		updateScale();
	}

	@Override
	protected void onSelected(int option) {
		if (noData)
			return;
		computeMaSeries();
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

		if (maSeries == null)
			return;
		
		// Bars are drawn first so that the average lines are painted over them.
		drawBars(canvas);
		// draw OI's MA
		drawMaLines(canvas);
	}

	@Override
	public void drawValue(Canvas canvas, int index) {
		if (symbol.getCount() == 0)
			return;
		if (values == null || values.size() == 0)
			return;
		if (maSeries == null)
			return;
		
		float x = getLabelX() + 10, y = getLabelY() - 2;
		int value;
		StringBuffer text = new StringBuffer();
		String s;
		int color;
		
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11));
		
		// Skips disabled averages; each entry is a colored label and a white value, followed by a
		// gap of 10.
		for (int i = 0; i < maSeries.length; ++i) {
			if (maSeries[i] == null)
				continue;

			// The cast truncates, so 1234.9 shows as 1234.
			value = (int) maSeries[i].get(startIndex + index);
			text.setLength(0);
			text.append("OI");
			text.append(maPeriods[i]);
			text.append(":");
			s = "" + value;
			color = maColors[i];

			paint.setColor(color);
			
			canvas.drawText(text.toString(), x, y + dp(11), paint);
			x += paint.measureText(text.toString());

			paint.setColor(Color.WHITE);
			canvas.drawText(s, x, y + dp(11), paint);
			x += paint.measureText(s) + 10;
		}
	}

	@Override
	public void drawCursorValue(Canvas canvas, int index, float cursorPos) {
		if (symbol.getCount() == 0)
			return;
		if (values == null || values.size() == 0)
			return;
		
		if (maSeries == null)
			return;
		
		int yPos1 = getTop();
		int yPos2 = getBottom();
		String s;
		
		// update axis label
        double indexVal = getValueAt(startIndex + index, period);
        // The bubble shows and positions the raw field value at the cursor bar, not an average.
        s = getFormattedText(startIndex + index, period, false);
		float y = IndicatorMath.interpolateIndex(yPos1, yPos2, scaleMax, scaleMin, indexVal);
		drawLabelBubble(canvas, values.elementAt(index), y, s);
	}

	/**
	 * The grid spans the current scale with three ticks.
	 */
	@Override
	public void drawChart(Canvas canvas, boolean drawAxisLine) {
		if (symbol.getCount() == 0)
			return;
		if (values == null || values.size() == 0)
			return;

		// draw horizontal grid lines
		drawAxisGrid(canvas, true, false, false, true, 0, scaleMax, scaleMin, tickCount);
	}
}
