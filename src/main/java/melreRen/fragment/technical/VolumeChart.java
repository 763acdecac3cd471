/*
 * Configures OpenInterestChart for volume and replaces its value legend with a row of coloured
 * label and value pairs for the bar at the given index.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;

import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.SymbolDetailCache;

/**
 * 成交量: the volume bars of the K lines (field 2) with up to three moving averages of the volume,
 * drawn as OpenInterestChart draws open interest, whose periods and switches come from the
 * TA_IDCT_VOL_CHART settings. Every series has a volume.
 */
public class VolumeChart extends OpenInterestChart {

	public VolumeChart(Context context, SharedPreferences prefs) {
		super(context, prefs, "TA_IDCT_VOL_CHART", "VOL");
		// The field index read through getValueAt; 2 selects the volume.
		period = 2;
	}

	@Override
	public void setSymbol(PeriodSeries ps, BestQuoteCache qt, SymbolDetailCache sd) {
		super.setSymbol(ps, qt, sd);
		// Set after the superclass's setSymbol, so noData is always false after this call,
		// whatever the superclass set.
		noData = false;
	}

	// The bar's volume, then each average: VOL:1234 VOL5:1100 ...
	@Override
	public void drawValue(Canvas canvas, int index) {
		// Draws nothing until a symbol with bars, the computed values and the averages array all
		// exist.
		if (symbol == null || symbol.getCount() == 0 || values == null || values.size() == 0 || maSeries == null)
			return;
		float x = getLabelX() + 10, y = getLabelY() - 2 + dp(11);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11));
		// With i = -1 the loop draws the raw volume, then each non-null average. With title VOL
		// and maPeriods[0] = 5, the labels are VOL: and VOL5:. Values are cast to long, which
		// drops decimals, and each pair moves x right by its text widths plus 10 pixels.
		for (int i = -1; i < maSeries.length; ++i) {
			if (i >= 0 && maSeries[i] == null)
				continue;
			String label = title + (i < 0 ? "" : String.valueOf(maPeriods[i])) + ":";
			String value = "" + (long) (i < 0 ? getValueAt(startIndex + index, period) : maSeries[i].get(startIndex + index));
			paint.setColor(i < 0 ? Color.WHITE : maColors[i]);
			canvas.drawText(label, x, y, paint);
			x += paint.measureText(label);
			paint.setColor(Color.WHITE);
			canvas.drawText(value, x, y, paint);
			x += paint.measureText(value) + 10;
		}
	}
}
