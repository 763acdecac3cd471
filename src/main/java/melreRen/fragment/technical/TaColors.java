/*
 * Shared constants for the technical charts: line colours, {rise, fall, unchanged} palettes, the
 * key/title and key/name tables that the chart screens choose from, and two text-size helpers.
 * Everything is static, so every chart and screen reads the same values.
 */
package melreRen.fragment.technical;

import android.app.Activity;
import android.content.res.Resources;

import app.event.base.ScaleAdapter;

/**
 * Colours, indicator keys and names, and text sizes shared by the technical charts and the
 * technical-analysis screens.
 */
public class TaColors
{
	// Line colours of the indicator series, in the order the charts use them
	public static final int yellowColor = 0xFFFFFF00;
	public static final int orangeColor = 0xFFFF8000;
	/**
	 * The series colour of ChartDrawer.drawBaselineSeries.
	 */
	public static final int cyanColor = 0xFF00FFFF;
	public static final int blueColor = 0xFF3399FF;

	// Colour of the axis labels and selector texts
	public static final int axisColor = 0xFFCCCCCC;

	// Palettes {rise, fall, unchanged} of the candles and bars: the primary one, the one of amount
	// (night-session) series, and those of the two other series kinds (see BaseChart.getColorPalette)
	public static final int[] bandColors = { 0xFFFF0000, 0xFF00FF00, 0xFFFFFFFF };
	/**
	 * Each palette must keep the order rise, fall, unchanged, since ChartDrawer picks its entries
	 * by position.
	 */
	public static final int[] darkBandColors = { 0xFFCC0000, 0xFF00AA00, 0xFFCCCCCC };
	public static final int[] tealGradient = { 0xFFFF4040, 0xFF00CCCC, 0xFFFFFFFF };
	public static final int[] darkGradient = { 0xFFFF6666, 0xFF33CC33, 0xFFAAAAAA };

	// Top to bottom colours of the value bubble
	public static final int[] bubbleGradient = { 0xFF4A4A4A, 0xFF1A1A1A };

	// The main (price) charts: keys and titles, by the same index
	public static final String[] chartKeys = {
			"TA_IDCT_K_CHART",
			"TA_IDCT_SAR_CHART",
	};
	/**
	 * chartTitles[i] titles chartKeys[i], so both arrays must change together and keep the same
	 * length.
	 */
	public static final String[] chartTitles = {
			"K線圖",
			"SAR",
	};

	// The second (indicator) charts: keys and names, by the same index. 0..7 are offered for every
	// symbol, 8..17 for stocks, 18 for the indices #001 and #026, 19 for futures and options.
	public static final String[] indicatorKeys = {
			"TA_IDCT_VOL_CHART",
			"TA_IDCT_KD_CHART",
			"TA_IDCT_RSI_CHART",
			"TA_IDCT_MACD_CHART",
			"TA_IDCT_WMSR_CHART",
			"TA_IDCT_BIAS_CHART",
			"TA_IDCT_MTM_CHART",
			"TA_IDCT_PSY_CHART",
			"TA_IDCT_FOREIGN_BUY_SELL_CHART",
			"TA_IDCT_INVESTMENT_BUY_SELL_CHART",
			"TA_IDCT_DEALER_BUY_SELL_CHART",
			"TA_IDCT_FINANCE_BUY_SELL_CHART",
			"TA_IDCT_FINANCEBILL_BUY_SELL_CHART",
			"TA_IDCT_FINANCE_REMAIN_CHART",
			"TA_IDCT_FINANCEBILL_REMAIN_CHART",
			"TA_IDCT_TRUST_RATIO_CHART",
			"TA_IDCT_OFS_CHART",
			"TA_IDCT_OFS_RATIO_CHART",
			"TA_IDCT_INDEX_MARGIN_REMAIN_CHART",
			"TA_IDCT_OI_CHART",
	};
	/**
	 * indicatorNames[i] names indicatorKeys[i]. Entries 13 and 18 share one name, so a name does
	 * not identify a key; look indicators up by index or by key.
	 */
	public static final String[] indicatorNames = {
			"VOL",
			"KD",
			"RSI",
			"MACD",
			"WMSR",
			"BIAS",
			"MTM",
			"PSY",
			"外資",
			"投信",
			"自營商",
			"融資增減",
			"融券增減",
			"融資餘額",
			"融券餘額",
			"券資比",
			"當沖張數",
			"當沖比",
			"融資餘額",
			"OI",
	};

	/**
	 * Text size in pixels used where no activity is at hand: 11 scaled pixels of the device.
	 */
	public static int getDefaultSize()
	{
		// Uses the system display metrics, so it follows the user's font scale; a scaledDensity of
		// 2.5 gives 27.5, truncated to 27 px.
		return (int) (11 * Resources.getSystem().getDisplayMetrics().scaledDensity);
	}

	/**
	 * A size of base units scaled to the activity's screen.
	 */
	public static int scaledSize(Activity activity, double units)
	{
		// The scaling rule belongs to ScaleAdapter; this only forwards the activity and the units.
		return ScaleAdapter.getInstance(activity).scaleText(units);
	}
}
