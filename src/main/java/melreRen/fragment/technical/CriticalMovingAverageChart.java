/*
 * Draws up to five simple moving-average lines and prints their values at a chosen bar. When prefs
 * is set, release() reads each period and its on/off switch from SharedPreferences, then calls
 * computeData(). computeData() builds one DataSeries per enabled period, takes the visible high
 * and low, and pads them into upperBound and lowerBound. The line drawing and the axis grid both
 * use those bounds. refresh() redoes only the bounds, onSelected() redoes everything, and the draw
 * methods return early until maSeries exists.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class CriticalMovingAverageChart extends BaseChart 
{
	//Periods.
	private int[] periods					= {5, 10, 20, 30, 60};
	/**
	 * Parallel to periods: slot i is computed and drawn only when true. release() overwrites these
	 * from the switch digits.
	 */
	private boolean[] periodEnabled			= {false, false, false, false, false};
	//Moving Averages.
	private DataSeries[] maSeries			= null;
	private DataSeries criticalSeries			= null;
	//Colors.
	protected int[] maColors				= {TaColors.yellowColor, TaColors.orangeColor, TaColors.cyanColor, 0xffff00ff, TaColors.blueColor};
	//Line with.
	protected int lineWidth					= 5;
	//Bars data of current screen.
	protected double high					= 0.0;
	protected double low					= 0.0;
	/**
	 * The vertical range actually handed to drawing: high and low after computePaddedBounds() adds
	 * its margin.
	 */
	protected double upperBound				= 0.0;
	protected double lowerBound				= 0.0;
	//Derivate classes can access.
	protected SharedPreferences prefs		= null;
	
	public CriticalMovingAverageChart(Context context, String chartId, String text, SharedPreferences prefs1)
	{
		super(context, chartId, text);
		prefs		= prefs1;
		// prefs is assigned first because release() loads periods and switches only when prefs is
		// non-null.
		release();
	}

	private void computeMaSeries()
	{
		int count		= symbol.getCount();
		int maCount		= periods.length;
		// A fresh array of periods.length slots is built on each call. Disabled periods leave a
		// null slot, which drawMaLines() and drawValue() skip.
		maSeries		= new DataSeries[ maCount ];
		
		for(int i = 0; i < maCount; i++)
		{
			if(periodEnabled[i])
			{
				DataSeries series	= new DataSeries();
				maSeries[i]			= series;
				
				for(int j = 0; j < count; j++)
				{
					// Bars before the first full window get 0.0 with a false flag. With period 5,
					// bars 0 to 3 are placeholders and bar 4 first averages bars 0 through 4.
					if(j < periods[i]-1) {
						series.add( 0.0);
						series.addFlag(false);
					} else
					{
						series.add( IndicatorMath.average(
								3, symbol, j - periods[i] + 1, j, isOnlineMode() ));
						series.addFlag(true);
					}
				}
			}
			else
				maSeries[i]	= null;
		}
	}

	public DataSeries getCriticalSeries()
	{
		if (criticalSeries != null)
			return criticalSeries;
		return null;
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
			// Widens the range by a twentieth on each side: high 110 and low 90 give a gap of 1,
			// so 111 and 89.
			double gap			= distance / (double) 20;
			
			high				= Math.abs(high + gap);
			low					= Math.abs(low - gap);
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
		// A flat non-zero range would have no height, so the top is lifted 7%: high and low of 100
		// become 107 and 100 before padding.
		if ((high == low) && (high != 0.0))
		{
			//全壘打
			upperBound		= high * 1.07;
			lowerBound		= low;
		} else {
			upperBound		= high;
			lowerBound		= low;
		}
		
		double boundGap	= upperBound - lowerBound;
		// Adds half of range/lineWidth on each side: 111 and 89 give a range of 22 and padding of
		// 2.2, so the bounds become 113.2 and 86.8.
		double padding	= boundGap / (double) lineWidth;
		
		padding			= padding / (double) 2;
		upperBound		= upperBound + padding;
		lowerBound		= lowerBound - padding;
	}
	
	protected void drawOverlay(Canvas c, DataSeries series) 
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
			int switches	= prefs.getInt("TA_IDCT_CRITICAL_K_CHART_SWITCH", /*default*/0);
			
			for(int i = 1; i <= 5; i++)
				periods[i - 1]		= prefs.getInt("TA_IDCT_CRITICAL_K_CHART_MA" + i, /*default*/periods[i - 1]);

			// Each decimal digit of switches turns one period on, with the first period in the
			// ten-thousands place. So 11100 enables the first three, and the default 0 enables
			// none.
			periodEnabled[0]		= (switches / 10000) != 0;
			periodEnabled[1]		= ((switches / 1000) % 10) != 0;
			periodEnabled[2]		= ((switches / 100) % 10) != 0;
			periodEnabled[3]		= ((switches / 10) % 10) != 0;
			periodEnabled[4]		= (switches % 10) != 0;
		}
		
		// Runs even without prefs, so the chart still computes with the built-in periods.
		computeData();
	}
	
	@Override
	protected void computeData() 
	{
		// These guards leave the series and bounds untouched until a symbol with bars and screen
		// values exists.
		if(symbol == null)
			return;
		
		if(symbol.getCount() == 0)
			return;
		
		if(values == null || values.size() == 0)
			return;
		
		// Order matters: the bounds are padded from the high and low that computeEndpoints() has
		// just set.
		computeMaSeries();
		computeEndpoints();
		computePaddedBounds();
	}
	
	@Override
	protected void onSelected(int periodId) 
	{
		// Unlike computeData(), this runs no guard, so symbol must already be set.
		computeMaSeries();
		computeEndpoints();
		computePaddedBounds();
	}
	
	@Override
	protected void refresh() 
	{	
		// Reuses the cached MA series and redoes only high, low and the bounds for the current
		// startIndex and endIndex.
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
		
		// The overlay is painted before the MA lines, so the lines appear on top of it.
		drawOverlay(c, getCriticalSeries());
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
		paint.setTextSize(dp(11));
		
		for(int i = 0; i < maSeries.length; i++)
		{
			if(maSeries[i] != null)
			{
				// index counts from the first visible bar, so startIndex is added to reach the
				// series position.
				double data		= maSeries[i].get(startIndex + index);
				// Rounded half up to two decimals: 12.3456 shows as 12.35, and placeholder bars
				// show 0.00.
				BigDecimal dec	= new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP);
				
				sb.setLength(0);
				sb.append("MA");
				sb.append(periods[i]);
				sb.append(":");
				
				String dataText	= dec.toString();
				
				paint.setColor(maColors[i]);
				c.drawText(sb.toString(), xStart, dp(11) + yStart, paint);
				// Each label is measured and xStart is advanced, so the white value follows its
				// colored name and a 10-pixel gap separates one MA from the next.
				xStart	+= paint.measureText(sb.toString());				
				paint.setColor(Color.WHITE);
				c.drawText(dataText, xStart, dp(11) + yStart, paint);
				xStart += paint.measureText(dataText) + 10;
			}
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
		
		// The grid gets the same upperBound and lowerBound as drawMaLines(), so lines and axis
		// share one vertical scale.
		drawAxisGrid(c, false, false, false, false, 0, upperBound, lowerBound, lineWidth );
	}

}
