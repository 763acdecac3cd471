/*
 * Draws up to five moving-average lines and writes their values at a chosen bar, optionally
 * price-formatted and followed by an adjust-factor note. When prefs is present, release() reads
 * the periods and on/off switches from SharedPreferences. It then calls computeData(), which
 * builds the MA series, widens the visible high and low, and pads them into upperBound and
 * lowerBound. drawMaLines() and drawAxisGrid() both use those bounds. refresh() recomputes only
 * the bounds, onSelected() recomputes everything, and the draw methods return early until maSeries
 * exists.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.midero.aBkManager.dataobj.PriceDisplay;
import com.midero.aBkManager.parser.PriceFormatter;

import java.math.BigDecimal;

public class MovingAverageChart extends BaseChart 
{
	//Periods.
	private int[] periods					= {5, 10, 20, 30, 60};
	/**
	 * The first three periods, 5, 10 and 20, start enabled, but release() replaces these flags
	 * from the switch digits whenever prefs is set.
	 */
	private boolean[] periodEnabled			= {true, true, true, false, false};
	//Moving Averages.
	private DataSeries[] maSeries			= null;
	//Colors.
	protected int[] maColors				= {TaColors.yellowColor, TaColors.orangeColor, TaColors.cyanColor, 0xffff00ff, TaColors.blueColor};
	//Line with.
	protected int lineWidth					= 5;
	//Bars data of current screen.
	protected double high					= 0.0;
	protected double low					= 0.0;
	protected double upperBound				= 0.0;
	protected double lowerBound				= 0.0;
	//Derivate classes can access.
	protected SharedPreferences prefs		= null;
	
	public MovingAverageChart(Context context, String chartId, String text, SharedPreferences prefs1)
	{
		super(context, chartId, text);
		prefs		= prefs1;
		// prefs must be assigned before release(), because release() skips reading preferences
		// when prefs is null.
		release();
	}

	private void computeMaSeries()
	{
		int count		= symbol.getCount();
		int maCount		= periods.length;
		// Rebuilt on each call with periods.length slots. Disabled periods stay null and are
		// skipped by both line drawing and the value labels.
		maSeries		= new DataSeries[ maCount ];
		
		for(int i = 0; i < maCount; i++)
		{
			if(periodEnabled[i])
			{
				DataSeries series	= new DataSeries();
				maSeries[i]			= series;
				
				for(int j = 0; j < count; j++)
				{
					// Bars before the first full window get Double.MIN_VALUE, the smallest
					// positive double, as a filler value; period 5 first has a value at bar 4.
					if(j < periods[i] - 1)
						series.add( Double.MIN_VALUE );
					else
					{
						// Averages the window ending at bar j: with period 10, bar 9 covers bars 0
						// through 9.
						double ma	= IndicatorMath.average(3, symbol, j - periods[i] + 1, j, isOnlineMode());
						series.add(ma);
					}
				}
			}
			else
				maSeries[i]	= null;
		}
	}
	
	private void computeEndpoints()
	{
		int count	= symbol.getCount();

		// Both indexes must lie inside the bar data; otherwise high and low keep their previous
		// values.
		if(startIndex <= count - 1 && startIndex >= 0 && endIndex <= count - 1 && endIndex >= 0)
		{
			high				= IndicatorMath.maxOf(10, symbol, startIndex, endIndex, isOnlineMode());
			low					= IndicatorMath.minOf(11, symbol, startIndex, endIndex, isOnlineMode());
			
			double distance		= high - low;
			// Adds a twentieth of the range on each side, so 110 and 90 become 111 and 89.
			double gap			= distance / (double) 20;
			
			high				+= gap;
			low					-= gap;
		}	
	}
	
	private void drawMaLines(Canvas c)
	{
		Rect rect	= getRect();
		
		for(int i = 0; i < maSeries.length; i++) 
		{
			if(maSeries[i] != null)
				ChartDrawer.drawLineSeries(c, paint, maColors[i], rect, values, startIndex, endIndex, upperBound, lowerBound, maSeries[i],1.6f);
		}		
	}
	
	public void computePaddedBounds()
	{
		// A flat non-zero range is given height by raising the top 7%. High and low of 50 become
		// 53.5 and 50, and after padding of 0.35 they become 53.85 and 49.65.
		if ((high == low) && (high != 0.0))
		{
			//全壘打!(不要5%, 直接7%, 動一下)
			upperBound		= high * 1.07;
			lowerBound		= low;
		} else {
			upperBound		= high;
			lowerBound		= low;
		}
		
		double boundGap	= upperBound - lowerBound;
		// Padding is half of range/lineWidth: a range of 22 gives 2.2 on each side.
		double padding	= boundGap / (double) lineWidth;
		
		padding			= padding / (double) 2;
		upperBound		= upperBound + padding;
		lowerBound		= lowerBound - padding;
	}
	
	protected void drawOverlay2(Canvas c) 
	{
		/**
		 * Derivate classes.
		 */
		throw null;
	}
	
	@Override
	public void release() 
	{	
		if(prefs != null)
		{
			// Each decimal digit switches one period, the leftmost digit being the first. The
			// default 11100 therefore enables the first three.
			int switches	= prefs.getInt("TA_IDCT_K_CHART_SWITCH", /*default*/11100);
			
			for(int i = 1; i <= 5; i++)
				periods[i - 1]		= prefs.getInt("TA_IDCT_K_CHART_MA" + i, /*default*/periods[i - 1]);

			periodEnabled[0]		= (switches / 10000) != 0;
			periodEnabled[1]		= ((switches / 1000) % 10) != 0;
			periodEnabled[2]		= ((switches / 100) % 10) != 0;
			periodEnabled[3]		= ((switches / 10) % 10) != 0;
			periodEnabled[4]		= (switches % 10) != 0;
		}
		
		// Runs even without prefs, so the built-in periods and flags are still computed.
		computeData();
	}
	
	@Override
	protected void computeData() 
	{
		// These guards leave the series and bounds unchanged until a symbol with bars and screen
		// values exists.
		if(symbol == null)
			return;
		
		if(symbol.getCount() == 0)
			return;
		
		if(values == null || values.size() == 0)
			return;
		
		// Order matters: computePaddedBounds() works from the high and low that computeEndpoints()
		// has just set.
		computeMaSeries();
		computeEndpoints();
		computePaddedBounds();
	}
	
	@Override
	protected void onSelected(int periodId) 
	{
		// No guard here, so symbol must already be set.
		computeMaSeries();
		computeEndpoints();
		computePaddedBounds();
	}
	
	@Override
	protected void refresh() 
	{	
		// Keeps the cached MA series and recomputes only the range for the current startIndex and
		// endIndex.
		computeEndpoints();
		computePaddedBounds();
	}
	
	@Override
	public void drawMain(Canvas c) 
	{
		if(symbol.getCount() == 0)
			return;
		
		if(values == null || values.size() == 0)
			return;

		if(maSeries == null)
			return;
		
		// The overlay is painted first, so the MA lines are drawn over it.
		drawOverlay2(c);
		drawMaLines(c);
	}

	@Override
	public void drawValue(Canvas c, int index) 
	{
		if(symbol.getCount() == 0)
			return;
		
		if(values == null || values.size() == 0)
			return;

		if(maSeries == null)
			return;
		
		float xStart	= getLabelX() + 10;
		float yStart	= getLabelY();
		StringBuffer sb	= new StringBuffer();
		
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(10));
		
		for(int i = 0; i < maSeries.length; i++)
		{
			if(maSeries[i] != null)
			{
				double data		= maSeries[i].get(startIndex + index);
				// Two decimals, rounded half up. The Double.MIN_VALUE filler therefore shows as
				// 0.00.
				BigDecimal dec	= new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP);
				
				sb.setLength(0);
				sb.append("MA");
				sb.append(periods[i]);
				sb.append(":");
				
				String dataText	= dec.toString();
				
				// When price formatting is on, the value is rendered with the symbol's display
				// digits. A null result from the formatter keeps the two-decimal text.
				if(true == TaSettings.isPriceFormatEnabled())
				{
					PriceDisplay display	= PriceFormatter.toDisplay(data, (short) symbol.getDisplayDigits());
					
					if(display != null)
						dataText	= display.getDisplayText();
				}
				
				paint.setColor(maColors[i]);
				c.drawText(sb.toString(), xStart, dp(11) + yStart, paint);
				xStart	+= paint.measureText(sb.toString());				
				paint.setColor(Color.WHITE);
				c.drawText(dataText, xStart, dp(11) + yStart, paint);
				xStart += paint.measureText(dataText) + 10;
			}
		}

		// The adjust-factor note follows the last MA value. Offline it is always 1.0; online it is
		// the symbol's raw text for the same bar. It is drawn in the paint's current color, which
		// is white once any MA value has been written.
		if(true == TaSettings.isAdjustFactorShown())
		{
			String data	= "1.0";
			
			if(isOnlineMode())
				data	= symbol.getRawText(startIndex + index);
			
			c.drawText(String.format("%s%s", " 還原權值：", data), xStart, dp(11) + yStart, paint);
		}
	}
	
	@Override
	public void drawChart(Canvas c, boolean cross) 
	{
		if(symbol.getCount() == 0)
			return;
		
		if(values == null || values.size() == 0)
			return;
		
		if(maSeries == null)
			return;
		
		// The grid is given the same bounds as the MA lines, so both share one vertical scale.
		drawAxisGrid(c, false, false, false, cross, 1, upperBound, lowerBound, lineWidth );
	}
}
