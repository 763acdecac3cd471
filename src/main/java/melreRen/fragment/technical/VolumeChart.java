package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * 成交量: the volume bars of the K lines (field 2) with up to three moving averages of the volume,
 * whose periods and switches come from the TA_IDCT_VOL_CHART settings.
 */
public class VolumeChart extends BaseChart {
	private static final int FIELD = 2;
	private int maPeriods[] = {5, 10, 20};
	private boolean maEnabled[] = {true, true, false};
	private int maColors[] = {TaColors.yellowColor, TaColors.orangeColor, TaColors.cyanColor};
	private DataSeries maSeries[] = null;
	private double scaleMax = 0;
	private SharedPreferences prefs = null;

	public VolumeChart(Context context, SharedPreferences prefs) {
		super(context, "TA_IDCT_VOL_CHART", "VOL");
		this.prefs = prefs;
		setDecimalPlaces(0);
		release();
	}

	// From zero to 10% above the highest visible volume
	private void updateScale() {
		if (startIndex < 0 || endIndex < 0 || endIndex > symbol.getCount() - 1)
			return;
		scaleMax = IndicatorMath.maxOf(FIELD, symbol, startIndex, endIndex, isOnlineMode()) * 1.1;
	}

	private void computeMaSeries() {
		maSeries = new DataSeries[maPeriods.length];
		for (int j = 0; j < maPeriods.length; ++j) {
			if (!maEnabled[j])
				continue;
			maSeries[j] = new DataSeries();
			for (int i = 0; i < symbol.getCount(); ++i)
				maSeries[j].add(i < maPeriods[j] - 1 ? 0.0
						: IndicatorMath.average(FIELD, symbol, i - maPeriods[j] + 1, i, isOnlineMode()));
		}
	}

	@Override
	public void release() {
		if (prefs != null) {
			// three decimal digits, one per average: the default 110 shows the first two
			int mask = prefs.getInt("TA_IDCT_VOL_CHART_SWITCH", 110);
			for (int n = 1; n <= 3; ++n)
				maPeriods[n - 1] = prefs.getInt("TA_IDCT_VOL_CHART_MA" + n, maPeriods[n - 1]);
			maEnabled[0] = (mask / 100 != 0);
			maEnabled[1] = ((mask / 10) % 10 != 0);
			maEnabled[2] = (mask % 10 != 0);
		}
		computeData();
	}

	private boolean hasData() {
		return symbol != null && symbol.getCount() > 0 && values != null && values.size() > 0;
	}

	@Override
	protected void computeData() {
		if (!hasData())
			return;
		computeMaSeries();
		updateScale();
	}

	@Override
	protected void onSelected(int option) {
		computeData();
	}

	@Override
	protected void refresh() {
		if (hasData())
			updateScale();
	}

	@Override
	public void drawMain(Canvas canvas) {
		if (!hasData() || maSeries == null)
			return;
		Rect rect = getRect();
		ChartDrawer.drawFieldBars(canvas, paint, values, startIndex, endIndex, rect, scaleMax, 0, FIELD, symbol, isOnlineMode());
		for (int i = 0; i < maSeries.length; i++)
			if (maSeries[i] != null)
				ChartDrawer.drawLine(canvas, paint, maColors[i], rect, values, startIndex, endIndex, scaleMax, 0, maSeries[i], 1.6f);
	}

	// The bar's volume, then each average: VOL:1234 VOL5:1100 ...
	@Override
	public void drawValue(Canvas canvas, int index) {
		if (!hasData() || maSeries == null)
			return;
		float x = getLabelX() + 10, y = getLabelY() - 2 + dp(11);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11));
		for (int i = -1; i < maSeries.length; ++i) {
			if (i >= 0 && maSeries[i] == null)
				continue;
			String label = title + (i < 0 ? "" : String.valueOf(maPeriods[i])) + ":";
			String value = "" + (long) (i < 0 ? getValueAt(startIndex + index, FIELD) : maSeries[i].get(startIndex + index));
			paint.setColor(i < 0 ? Color.WHITE : maColors[i]);
			canvas.drawText(label, x, y, paint);
			x += paint.measureText(label);
			paint.setColor(Color.WHITE);
			canvas.drawText(value, x, y, paint);
			x += paint.measureText(value) + 10;
		}
	}

	@Override
	public void drawCursorValue(Canvas canvas, int index, float cursorPos) {
		if (!hasData())
			return;
		float y = IndicatorMath.interpolateIndex(getTop(), getBottom(), scaleMax, 0, getValueAt(startIndex + index, FIELD));
		drawLabelBubble(canvas, values.elementAt(index), y, getFormattedText(startIndex + index, FIELD, false));
	}

	@Override
	public void drawChart(Canvas canvas, boolean drawAxisLine) {
		if (hasData())
			drawAxisGrid(canvas, true, false, false, true, 0, scaleMax, 0, 3);
	}
}
