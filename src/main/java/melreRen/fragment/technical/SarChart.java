/*
 * Computes a stop-and-reverse series with its extreme points and acceleration factors, then draws
 * it as dots over a price line on a padded price scale. release loads the period, step and cap
 * from preferences, and computeData then runs calculateSar, updateRange and computeScale. That
 * order matters, because computeScale reads the bounds that updateRange sets. calculateSar appends
 * exactly one entry per bar to each of the three series, so entry i belongs to bar i and the next
 * bar can read entry i - 1. refresh redoes only the range and scale, while onSelected also
 * rebuilds the series.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.midero.aBkManager.dataobj.PriceDisplay;
import com.midero.aBkManager.parser.PriceFormatter;

import java.math.BigDecimal;

public class SarChart extends BaseChart {

	/**
	 * period limits how many bars the uptrend extreme looks back over. accelStep is added to the
	 * factor on qualifying bars, and accelMax caps it.
	 */
	private int period = 6;
	private double accelStep = 0.02;
	private double accelMax = 0.2;

	private DataSeries sarValues = null;
	private DataSeries extremePoints = null;
	private DataSeries accelFactors = null;

	protected int sarColor = TaColors.yellowColor;
	protected int afColor = TaColors.orangeColor;

	protected int divisions = 5;
	/**
	 * updateRange sets upperPrice and lowerPrice. computeScale widens them into paddedHigh and
	 * paddedLow, which every drawing method uses as its scale.
	 */
	protected double upperPrice = 0;
	protected double lowerPrice = 0;
	protected double paddedHigh = 0;
	protected double paddedLow = 0;

	protected SharedPreferences prefs = null;

	private void calculateSar() {
		double previousSar, previousEp, previousAf;
		double previousHigh, previousLow;
		double high, low;
		sarValues = new DataSeries();
		extremePoints = new DataSeries();
		accelFactors = new DataSeries();

		// True while the code follows an upward move, false during a downward one.
		boolean accelerating = false;
		int rangeSize = 0;

		int count = symbol.getCount();
		for (int i = 0; i < count; i++) {
			high = getValueAt(i, 11);
			low = getValueAt(i, 10);

			// The first bar has no previous bar, so SAR and extreme start at 0 with factor 0.02.
			if (i == 0) {
				sarValues.add(0);
				extremePoints.add(0);
				accelerating = false;
				previousAf = 0.02;
			} else if (i == 1) {
				previousHigh = getValueAt(i - 1, 11);
				previousLow = getValueAt(i - 1, 10);

				// The second bar picks the direction. If its `high` (field 11) is not below the
				// previous bar's, the trend starts upward with SAR at the previous `high`.
				if (high >= previousHigh) {
					sarValues.add(previousHigh);
					extremePoints.add(low);
					accelerating = true;
				} else {
					sarValues.add(previousLow);
					extremePoints.add(high);
					accelerating = false;
				}
				previousAf = 0.02;
			} else {
				previousHigh = getValueAt(i - 1, 11);
				previousLow = getValueAt(i - 1, 10);
				previousSar = sarValues.get(i - 1);
				previousEp = extremePoints.get(i - 1);
				previousAf = accelFactors.get(i - 1);

				if (accelerating) {
					// An upward SAR above the previous bar's `high` flips the trend, and the new
					// SAR starts at the old extreme.
					if (previousSar > previousHigh) {
						// Trend has reversed;
						// should set Sar=current bar's previous Ep,
						// and initialize variables for downward move
						sarValues.add(previousEp);
						extremePoints.add(high);
						accelerating = false;
						previousAf = 0.02;
					} else {
						// Trend is continuing
						if (previousSar == 0) {
							// Keeps the larger of this bar's `low` and the previous extreme.
							if (low > previousEp)
								extremePoints.add(low);
							else
								extremePoints.add(previousEp);
						} else {
							// Not the first bar of the trend: use the extreme
							// over the last period bars
							rangeSize = 0;
							// Example with period 6: at i = 3 the window is bars 0 to 3, and from
							// i = 5 on it is always the last 6 bars.
							if (i + 1 < period)
								rangeSize = i + 1;
							else
								rangeSize = period;
							double window = IndicatorMath.maxOf(10, symbol, i
									- rangeSize + 1, i, isOnlineMode());
							extremePoints.add(window);
						}
						// Example: previous SAR 100, extreme 110 and factor 0.02 give 100 + 10 *
						// 0.02 = 100.2.
						sarValues.add(previousSar
								+ (previousEp - previousSar) * previousAf);

						// Adjust acceleration factor, if necessary
						if (low > previousEp) {
							// The factor rises by one step when `low` passes the previous extreme.
							// With the defaults, 0.18 becomes 0.20 and then stays capped at 0.20.
							previousAf = previousAf + accelStep;
						}

						if (previousAf > accelMax)
							previousAf = accelMax;
					}
				} else {
					// A downward SAR below the previous bar's `low` flips the trend upward.
					if (previousSar < previousLow) {
						// Trend has reversed; change everything, and
						// initialize variables for upward move
						sarValues.add(previousEp);
						extremePoints.add(low);
						accelerating = true;
						previousAf = 0.02;

					} else {
						// Downtrend is continuing
						if (period == 0) {
							// This branch is taken only when period is 0.
							if (high < previousEp)
								extremePoints.add(high);
							else
								extremePoints.add(previousEp);
						} else {
							// Otherwise the extreme is this bar's field 11 alone.
							double window = IndicatorMath.maxOf(11, symbol, i, i,
									isOnlineMode());
							extremePoints.add(window);
						}

						// Example: previous SAR 110, extreme 100 and factor 0.04 give 110 - 10 *
						// 0.04 = 109.6.
						sarValues.add(previousSar
								- ((previousSar - previousEp) * previousAf));

						if (high < previousEp) {
							previousAf = previousAf + accelStep;
						}

						if (previousAf > accelMax)
							previousAf = accelMax;
					}
				}
			}

			// The factor is stored for every bar, because the next bar reads it back as
			// previousAf.
			accelFactors.add(previousAf);
		}
	}

	private void updateRange() {
		// If either visible index is outside 0 to count - 1, the old bounds are kept.
		if ((startIndex > symbol.getCount() - 1) || (startIndex < 0))
			return;
		if ((endIndex > symbol.getCount() - 1) || (endIndex < 0))
			return;
		double high = IndicatorMath.maxOf(10, symbol, startIndex, endIndex,
				isOnlineMode());
		double low = IndicatorMath.minOf(11, symbol, startIndex, endIndex,
				isOnlineMode());

		// Adds 1/20 of the span on each side. Example: 110 and 90 become 111 and 89.
		double padding = (high - low) / 20.0;
		high += padding;
		low -= padding;

		upperPrice = high;
		lowerPrice = low;
	}

	public void computeScale() {
		double high = upperPrice;
		double low = lowerPrice;
		// A flat nonzero range is stretched upward by 7% so the scale never has zero height.
		// Example: 100 and 100 become 107 and 100, then 107.7 and 99.3 after padding.
		if (upperPrice == lowerPrice && upperPrice != 0) {
			high = upperPrice * 1.07;
			low = lowerPrice;
		} else {
			high = upperPrice;
			low = lowerPrice;
		}
		// Adds half of one grid division on each side. Example: 89 to 111 with 5 divisions gives
		// 2.2, so the scale runs from 86.8 to 113.2.
		double padding = (high - low) / (divisions) / 2;
		paddedHigh = high + padding;
		paddedLow = low - padding;
	}

	private void drawSarDots(Canvas canvas) {
		Rect r = getRect();
		double upper = paddedHigh;
		double lower = paddedLow;
		// Dots use paddedHigh and paddedLow, the same scale as the price line.
		ChartDrawer.drawDots(canvas, paint, sarColor, r, values, startIndex,
				endIndex, upper, lower, sarValues, 2);
	}

	protected void drawSarLine(Canvas canvas) {

		Rect r = getRect();

		ChartDrawer.drawLine(context, canvas, paint, r, values, startIndex,
				endIndex, paddedHigh, paddedLow, symbol, referenceSymbol,
				TaSettings.isPriceFormatEnabled(), isOnlineMode());
	}

	/**
	 * release reads the preferences before the first computation.
	 */
	public SarChart(Context context, SharedPreferences prefs) {
		super(context, "TA_IDCT_SAR_CHART", "SAR");
		this.prefs = prefs;
		// Calculate values
		release();
	}

	@Override
	public void release() {
		if (prefs != null) {
			period = prefs.getInt("TA_IDCT_SAR_CHART", period);
			// Step and cap are stored as whole percents, so 2 becomes 0.02 and 20 becomes 0.20.
			int accleStep = prefs.getInt("TA_IDCT_SAR_CHART_STEP", 2);
			int aMax = prefs.getInt("TA_IDCT_SAR_CHART_MAX", 20);
			accelStep = (double) accleStep / 100D;
			accelMax = (double) aMax / 100D;
		}
		computeData();
	}

	@Override
	protected void computeData() {
		if (symbol == null) {
			return;
		}
		if (symbol.getCount() == 0) {
			return;
		}
		if (values == null || values.size() == 0) {
			return;
		}
		calculateSar();
		updateRange();
		computeScale();
	}

	@Override
	protected void onSelected(int position) {
		calculateSar();
		updateRange();
		computeScale();
	}

	@Override
	protected void refresh() {
		updateRange();
		computeScale();
	}

	@Override
	public void drawMain(Canvas canvas) {
		if (symbol.getCount() == 0) {
			return;
		}
		if (values == null || values.size() == 0) {
			return;
		}
		if (sarValues == null) {
			return;
		}
		if (extremePoints == null) {
			return;
		}
		if (accelFactors == null) {
			return;
		}
		// The line is painted first so the dots appear on top of it.
		drawSarLine(canvas);
		drawSarDots(canvas); // Draw the dots marking the SAR values

	}

	@Override
	public void drawForeground(Canvas canvas) {
		if (symbol.getCount() == 0) {
			return;
		}
		if (values == null || values.size() == 0) {
			return;
		}
		Rect r = getRect();
		int[] colors = getColorPalette();
		ChartDrawer.drawExtremes(canvas, paint, colors, r, values, startIndex,
				endIndex, paddedHigh, paddedLow, symbol, isOnlineMode());
	}

	@Override
	public void drawValue(Canvas canvas, int selectedIndex) {
		if (symbol.getCount() == 0) {
			return;
		}
		if (values == null || values.size() == 0) {
			return;
		}
		if (sarValues == null) {
			return;
		}
		if (extremePoints == null) {
			return;
		}
		if (accelFactors == null) {
			return;
		}

		float x = getLabelX() + 10;
		float y = getLabelY();
		StringBuffer sBuf = new StringBuffer();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11.0));

		// selectedIndex counts from the first visible bar, so startIndex is added.
		double value = sarValues.get(startIndex + selectedIndex);

		BigDecimal d = new BigDecimal(value);
		d = d.setScale(2, BigDecimal.ROUND_HALF_UP);

		sBuf.setLength(0);
		sBuf.append("SAR");
		// The label carries the period, e.g. "SAR6:".
		sBuf.append(period + "");
		sBuf.append(":");
		String str_d = d.toString();

		// With price formatting enabled, the SAR value uses the symbol's display digits instead of two
		// decimals.
		if (true == TaSettings.isPriceFormatEnabled()) {
			PriceDisplay priceDiplay = PriceFormatter.toDisplay(value,
					(short) symbol.getDisplayDigits());
			if (priceDiplay != null) {
				str_d = priceDiplay.getDisplayText();
			}
		}

		paint.setColor(sarColor);
		canvas.drawText(sBuf.toString(), x, y + dp(11.0), paint); // Label
		x += paint.measureText(sBuf.toString()); // Label
		paint.setColor(-1);
		canvas.drawText(str_d, x, y + dp(11.0), paint); // Value
		x += (paint.measureText(str_d) + 10);

		// The factor is printed to two places, e.g. 0.04.
		value = accelFactors.get(startIndex + selectedIndex);
		d = new BigDecimal(value);
		d = d.setScale(2, BigDecimal.ROUND_HALF_UP);

		sBuf.setLength(0);
		sBuf.append("AF");
		sBuf.append(":");

		str_d = d.toString();

		paint.setColor(afColor);
		canvas.drawText(sBuf.toString(), x, y + dp(11.0), paint); // Label
		x += paint.measureText(sBuf.toString()); // Label
		paint.setColor(-1);
		canvas.drawText(str_d, x, y + dp(11.0), paint); // Value
		x += paint.measureText(str_d);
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
		if (sarValues == null) {
			return;
		}
		if (extremePoints == null) {
			return;
		}
		if (accelFactors == null) {
			return;
		}

		int top = getTop();
		int bottom = getBottom();

		double value;
		float y;

		// The bubble shows field 3 of the bar, not the SAR, placed on the padded price scale.
		value = getValueAt(startIndex + selectedIndex, 3);

		String strV = getFormattedText(startIndex + selectedIndex, 3, false);
		y = IndicatorMath.interpolateIndex(top, bottom, paddedHigh,
				paddedLow, value);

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
		if (sarValues == null) {
			return;
		}
		if (extremePoints == null) {
			return;
		}
		if (accelFactors == null) {
			return;
		}

		// The grid uses the same padded bounds and division count that computeScale used, so the
		// grid rows line up with the padding.
		drawAxisGrid(canvas, false, false, Boolean.FALSE, redrawAll, 1, paddedHigh,
				paddedLow, divisions);

	}

}
