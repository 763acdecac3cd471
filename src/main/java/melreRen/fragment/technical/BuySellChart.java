/*
 * Draws a buy/sell indicator pane from the id pair chosen by the chart name. It requests two quote
 * series, lines each up with the period series (a missing date counts as zero) and derives the
 * per-period buy minus sell and its running total. setSymbol must come first, since it drops
 * cached series and decides noData. computeData then builds the series only when both quote
 * counts, the X pixel values and matching sizes are present, and computeScale sets symmetric
 * bounds for the current start and end index. drawMain plots the differences as a histogram and
 * the running total as a line on its own scale, while drawValue, drawCursorValue and drawChart add
 * labels and the axis grid.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import app.log.RdLog;

import com.midero.aBkManager.symbol.BestQuoteCache;
import com.midero.aBkManager.symbol.PeriodSeries;
import com.midero.aBkManager.symbol.SymbolDetailCache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Vector;

public class BuySellChart extends BaseChart
{

	// The indicator's reference axis configuration
	protected int gridLines = 3;
	/**
	 * Symmetric bounds for the difference histogram, set by computeScale; they stay at 0 until a
	 * scale has been computed.
	 */
	protected double maxScale = 0;
	protected double minScale = 0;

	// indicator's max , min value
	protected double maxNet = 1;
	/**
	 * Bounds for the running-total line, kept apart from maxScale and minScale so the line has its
	 * own scale in the same pane.
	 */
	protected double minNet = 0;

	/**
	 * These four series line up with the period series: entry i of each belongs to period i, and
	 * the drawing code reads them at startIndex plus an offset into the range.
	 */
	private DataSeries diffSerial = new DataSeries(); // differences
	private DataSeries buySerial = new DataSeries(); // chart data
	private DataSeries sellSerial = new DataSeries(); // chart data
	private DataSeries netSerial = new DataSeries(); // chart data
	/**
	 * Period-aligned buy and sell quotes from buildSeries, cached across computeData calls until
	 * setSymbol drops them.
	 */
	private ArrayList<Double> buyTemp = null;
	private ArrayList<Double> sellTemp = null;

	private int buyId;
	private int sellId;

	/**
	 * Constructor for creating a Buy Sell object
	 *
	 * @param context The context for the indicator
	 * @param name The name of the indicator
	 */
	public BuySellChart(Context context, String name)
	{
		// Name and title are filled in at the end through setNames, once the name has picked the
		// id pair.
		super(context, "", "");

		// Decimal place for labels
		setDecimalPlaces(0);

		String title;

		// default title
		if (name.equals("TA_IDCT_FOREIGN_BUY_SELL_CHART"))
		{
			buyId = 1769;
			sellId = 1770;
			title = "\u5916\u8cc7\u8cb7\u8ce3";
		}
		else if (name.equals("TA_IDCT_INVESTMENT_BUY_SELL_CHART"))
		{
			buyId = 1784;
			sellId = 1785;
			title = "\u6295\u4fe1\u8cb7\u8ce3";
		}
		else if (name.equals("TA_IDCT_DEALER_BUY_SELL_CHART"))
		{
			buyId = 1780;
			sellId = 1781;
			title = "\u81ea\u71df\u5546\u8cb7\u8ce3";
		}
		else if (name.equals("TA_IDCT_FINANCE_BUY_SELL_CHART"))
		{
			buyId = 1728;
			sellId = 1729;
			title = "\u878d\u8cc7\u8cb7\u8ce3";
		}
		else
		{
			// Any name not matched above gets this pair.
			buyId = 1733;
			sellId = 1734;
			title = "\u878d\u5238\u8cb7\u8ce3";
		}

		setNames(name, title);
	}

	/**
	 * Compute the buy/sell differences and their running sum
	 */
	private void computeDiffs()
	{
		// Clear the reset the series
		diffSerial.clear();
		netSerial.clear();
		buySerial.clear();
		sellSerial.clear();

		int startX = 0;
		int endX = symbol.getCount();

		double dSum = 0d;
		double dTD = 0d;
		double dSell = 0d;
		double dBuy = 0d;

		// Example: buy 5,3 and sell 2,4 give differences 3,-1 and running totals 3,2.
		for (int peak = startX; peak < endX; ++peak)
		{
			dBuy = buyTemp.get(peak);
			dSell = sellTemp.get(peak);

			dTD = dBuy-dSell;
			RdLog.error("RDLog", "[dBuy]"+dBuy+" [dSell]"+dSell);
			diffSerial.add(dTD);

			// sum all np in series
			dSum += dTD;
			netSerial.add(dSum);
			// The buy and sell series are cleared at the top of this method, so a second call
			// rebuilds them from period 0.
			buySerial.add(dBuy);
			sellSerial.add(dSell);
		}
	}

	/**
	 * Calculates auto-scale y-coordinates
	 */
	private void computeScale()
	{
		if (noData)
			return;

		if (diffSerial.size() == 0)
			return;

		// Skip if the range is out of bounds
		if (startIndex > symbol.getCount()-1 ||  startIndex < 0 )
			return;

		// When either index lies outside 0..count-1 the method returns, so the earlier bounds stay
		// in place for drawing.
		if (endIndex > symbol.getCount()-1 ||  endIndex < 0 )
			return;

		// Calculate the max  min y value
		double dMax = IndicatorMath.maxRange(diffSerial, startIndex, endIndex);
		double dMin = IndicatorMath.minRange(diffSerial, startIndex, endIndex);
		// The scale is symmetric about zero and uses the larger magnitude. A range under 1 gains
		// 0.1, so a flat zero series still gets a nonzero span. Example: max 3 and min -1 give 3,
		// scaled to 3.3, so the bounds become 3.3 and -3.3.
		double dRange;

		// Take the larger of the two y values.
		dRange = (Math.abs(dMin)>dMax) ? Math.abs(dMin) : dMax;

		// Scale the data
		dRange = (dRange < 1) ? dRange + 0.1 : dRange * 1.1;

		// Set the scale to the data
		maxScale = dRange * 1;
		minScale = dRange * -1;

		// The running total is scaled the same way on its own, so totals 3 and 2 also give bounds
		// of 3.3 and -3.3.
		dMax = IndicatorMath.maxRange(netSerial, startIndex, endIndex);
		dMin = IndicatorMath.minRange(netSerial, startIndex, endIndex);

		// Take the larger of the two y values.
		dRange = (Math.abs(dMin)>dMax) ? Math.abs(dMin) : dMax;

		// Scale the data
		dRange = (dRange < 1) ? dRange + 0.1 : dRange * 1.1;

		// Set the scale to the data
		maxNet = dRange * 1;
		minNet = dRange * -1;
	}

	@Override
	public void setSymbol(PeriodSeries aSymbol, BestQuoteCache aChartData, SymbolDetailCache aReferenceSymbol)
	{
		super.setSymbol(aSymbol, aChartData, aReferenceSymbol);

		// Cached series belong to the previous symbol, so they are dropped, which makes
		// computeData rebuild them.
		if (buyTemp != null)
		{
			buyTemp.clear();
			buyTemp = null;
		}
		if (sellTemp != null)
		{
			sellTemp.clear();
			sellTemp = null;
		}
		diffSerial.clear();
		netSerial.clear();
		buySerial.clear();
		sellSerial.clear();

		// noData is decided afresh here. Quotes are requested only for non-snapshot data where
		// isFutures holds. Every other case marks the chart as having no data, which makes
		// drawMain, computeScale and the base axis drawing return early.
		noData = false;

		if (null != chartData)
		{
			// request chart data
			if (!chartData.isSnapshot() && chartData.isFutures())
			{
				chartData.requestQuotes(buyId);
				chartData.requestQuotes(sellId);
			}
			else
				noData = true;
		}
		else
			noData = true;
	}

	@Override
	protected void computeData()
	{
		if (noData)
			return;

		if (symbol.getCount() == 0)
			return;

		// Both quote series must have arrived; if not, computeData returns and a later call tries
		// again.
		int buyCount = chartData.getQuoteCount(buyId);
		int sellCount = chartData.getQuoteCount(sellId);
		if (buyCount == 0 || sellCount == 0)
			return;

		if (null == values || values.size() == 0)
			return;

		//  Get data series
		if(buyTemp == null)
		{
			// fillZero true and dupLast false make dates with no quote, and the missing tail, read
			// as zero instead of repeating the last price.
			buyTemp = buildSeries(buyId, true, false);
		}

		//  Get data series
		if(sellTemp == null)
		{
			sellTemp = buildSeries(sellId, true, false);
		}

		if ((buyTemp != null) && (sellTemp != null))
		{
			int count = symbol.getCount();

			// computeDiffs walks every period of the symbol, so this size check keeps it from
			// reading past the end of either list.
			if (count == buyTemp.size() && count == sellTemp.size())
			{
				computeDiffs();
				computeScale();
			}
		}
	}

	@Override
	protected void refresh()
	{
		// A range change reuses the computed series and only rescales to the new start and end
		// index.
		computeScale();
	}

	@Override
	public void drawMain(Canvas canvas)
	{
		if (noData)
			return;

		if (diffSerial.size() == 0)
			return;

		if (null == values || values.size() == 0)
			return;

		// Draw each point in range specified
		Rect bounds = getRect();
		// Differences are drawn as bars around a 0.0 baseline, then the running total is drawn
		// over them using its own bounds.
		ChartDrawer.drawHistogram(canvas, paint, 0.0, bounds, values, startIndex, endIndex, maxScale, minScale, diffSerial);
		ChartDrawer.drawLine(canvas, paint, TaColors.yellowColor, bounds, values, startIndex, endIndex, maxNet, minNet, netSerial, 1.8f);
	}

	@Override
	public void drawValue(Canvas canvas, int index)
	{
		if (symbol.getCount() == 0)
			return;

		if (null == values || values.size() == 0)
			return;

		if (diffSerial.size() == 0)
			return;

		float x = getLabelX()+10;
		float y = getLabelY();
		StringBuffer buffer=new StringBuffer();

		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(toPixels(11));

		// index is relative to the visible range, so startIndex is added to reach the series
		// entry.
		double dValue = buySerial.get(startIndex + index);
		BigDecimal bd = new BigDecimal(dValue);
		bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);

		buffer.setLength(0);
		buffer.append("\u8cb7\u9032:");
		paint.setColor(Color.RED);
		canvas.drawText(buffer.toString(), x, y+toPixels(11), paint);
		// Each label and value are drawn in turn, with x advanced by the measured text width so
		// they sit side by side.
		x += paint.measureText(buffer.toString());

		buffer.setLength(0);
		buffer.append(bd.toString());
		paint.setColor(Color.WHITE);
		canvas.drawText(buffer.toString(), x, y+toPixels(11), paint);
		x = x+paint.measureText(buffer.toString());

		dValue = sellSerial.get(startIndex + index);
		bd = new BigDecimal(dValue);
		bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);

		buffer.setLength(0);
		buffer.append("\u8ce3\u51fa:");
		paint.setColor(Color.GREEN);
		canvas.drawText(buffer.toString(), x, y+toPixels(11), paint);
		x = x+paint.measureText(buffer.toString());

		buffer.setLength(0);
		buffer.append(bd.toString());
		paint.setColor(Color.WHITE);
		canvas.drawText(buffer.toString(), x, y+toPixels(11), paint);
	}

	@Override
	public void drawCursorValue(Canvas canvas, int index, float cursorY)
	{
		if (symbol.getCount() == 0)
			return;

		if (null == values || values.size() == 0)
			return;

		if (diffSerial.size() == 0)
			return;

		int top = getTop();
		int bottom = getBottom();

		// The bubble shows the difference for this period at its height on the histogram scale.
		// values is indexed by offset into the range, so it takes index directly.
		double net = diffSerial.get(startIndex + index);
		String valueText = new BigDecimal(net).setScale(0, BigDecimal.ROUND_HALF_UP).toString();

		float yValue = IndicatorMath.interpolateIndex(top, bottom, maxScale, minScale, net);
		drawLabelBubble(canvas, values.elementAt(index).floatValue(), yValue, valueText);
	}

	@Override
	public void drawChart(Canvas canvas, boolean fullRange)
	{
		if (symbol.getCount() == 0)
			return;

		if (null == values || values.size() == 0)
			return;

		// With zero decimal places and singleLabel set, each inner grid label becomes "0". When
		// all three grid lines fit, that middle line sits at the zero level of the symmetric
		// scale.
		drawAxisGrid(canvas, true, true, Boolean.TRUE, true, 0, maxScale, minScale, gridLines);
	}
}
