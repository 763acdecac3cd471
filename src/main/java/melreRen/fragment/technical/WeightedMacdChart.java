/*
 * Builds one value per bar from two averages given by IndicatorMath.average over the windows
 * i-1..i and i-3..i. It smooths each average recursively and expresses their gap relative to the
 * slow one, then draws the series as a histogram with a line over it, on a scale symmetric about
 * zero. computeData and onSelected rebuild the series and then the bounds. refresh only rescales,
 * so it relies on a series already built for the current symbol.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import java.math.BigDecimal;

public class WeightedMacdChart extends BaseChart
{
	protected int period=3;
	protected DataSeries macdValues;
	/**
	 * Starting scale, used until updateBounds succeeds; updateBounds keeps the old pair whenever
	 * the visible range falls outside the bars.
	 */
	protected double upperBound=100.0;
	protected double lowerBound=0;


	public WeightedMacdChart(Context context)
	{
		super(context,"TA_IDCT_EVERUNION_MACD_CHART", "法人");
		macdValues=new DataSeries();
	}
	
	private void computeMacd()
	{
		macdValues.clear();
		int bound=symbol.getCount();

		// Double.MIN_VALUE is the smallest positive double, used as a marker that no smoothed
		// value exists yet, so the first computed bar takes the raw averages.
		double maFastLast=Double.MIN_VALUE;
		double maSlowLast=Double.MIN_VALUE;
		for(int i=0;i<bound;i++)
		{
			// The first three bars get 0, since the slow window needs bars i-3 through i.
			if(i<3)
			{
				macdValues.add(0);
				continue;
			}
			
			
			double maFastC=IndicatorMath.average(3, symbol, i-1, i, isOnlineMode());
			double maSlowC=IndicatorMath.average(3, symbol, i-3, i, isOnlineMode());
			
			double maFast,maSlow;
			if(maFastLast==Double.MIN_VALUE && maSlowLast==Double.MIN_VALUE)
			{
				maFast=maFastC;
				maSlow=maSlowC;
			}
			else
			{
				maFast=(maFastLast+maFastC)/2;
				// Example: previous fast 100 and current 102 give 101; previous slow 100 and
				// current 104 give (300+104)/4 = 101.
				maSlow=(3*maSlowLast+maSlowC)/4;
			}
			
			maFastLast = maFast;
			maSlowLast = maSlow;

			// Relative spread between the smoothed fast and slow averages, scaled by 10000
			double macd=(maFast-maSlow)/maSlow*10000;
			macdValues.add(macd);
		}

	}
	
	private void updateBounds()
	{
		int bound=symbol.getCount();
		if(startIndex>bound-1 || startIndex<0)
			return;
		if(endIndex>bound-1 || endIndex<0)
			return;
		
		upperBound=IndicatorMath.maxRange(macdValues, startIndex, endIndex);

		lowerBound=IndicatorMath.minRange(macdValues, startIndex, endIndex);
		
		// Example: max 40 and min -50 give upper 50, widened by 10% to 55, and lower -55, so the
		// scale is symmetric about zero.
		if(Math.abs(lowerBound)>upperBound){
			upperBound=Math.abs(lowerBound);
		}
		
		upperBound=upperBound*1.1;
		lowerBound=-1*upperBound;
	}
	
	@Override
	protected void computeData()
	{
		if(symbol.getCount()==0) return;
		
		if (values==null || values.size()==0) return;

		computeMacd();

		updateBounds();

	}
	
	@Override
	protected void onSelected(int lastIndex)
	{
		computeMacd();

		updateBounds();

	}
	
	@Override
	protected void refresh()
	{
		updateBounds();
	}
	
	
	@Override
	public void drawMain(Canvas canvas)
	{
		if(symbol.getCount()==0) return;
		
		if (values==null || values.size()==0) 
			return;
		
		// The histogram goes first so the yellow line stays visible over the bars.
		ChartDrawer.drawHistogram(canvas, paint, 0, getRect(), values, startIndex, endIndex, upperBound, lowerBound, macdValues);
		ChartDrawer.drawLine(canvas, paint, TaColors.yellowColor, getRect(), values, startIndex, endIndex, upperBound, lowerBound, macdValues, -1);
	}
	
	@Override
	public void drawValue(Canvas canvas, int index)
	{
		if(symbol.getCount()==0) return;
		
		if (values==null || values.size()==0) 
			return;
		
		float x1 = getLabelX()+10;
		float y = getLabelY();
		String text;
		StringBuffer buf=new StringBuffer();

		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(TaColors.getDefaultSize());		

		double value1=macdValues.get(startIndex+index);
		BigDecimal value1Decimal=new BigDecimal(value1);
		value1Decimal=value1Decimal.setScale(2,BigDecimal.ROUND_HALF_UP);		
		buf.setLength(0);
		buf.append("法人");
		buf.append(":");
		text=buf.toString();
		paint.setColor(TaColors.yellowColor);
		canvas.drawText(text, x1, y+TaColors.getDefaultSize(), paint);
		x1+=paint.measureText(text);
		
		buf.setLength(0);
		buf.append(value1Decimal.toString());
		text=buf.toString();
		paint.setColor(Color.WHITE);
		canvas.drawText(text, x1, y+TaColors.getDefaultSize(), paint);
		x1+=paint.measureText(text)+10;

	}
	
	@Override
	public void drawCursorValue(Canvas canvas, int index, float x)
	{
		if(symbol.getCount()==0) return;
		
		if (values==null || values.size()==0) return;
		int top=getTop();
		int bottom=getBottom();
		double value=macdValues.get(startIndex+index);

		BigDecimal valueDecimal=new BigDecimal(value);
		valueDecimal=valueDecimal.setScale(2,BigDecimal.ROUND_HALF_UP);
		String text=valueDecimal.toString();
		float y=IndicatorMath.interpolateIndex(top,bottom, upperBound, lowerBound, value);

		drawLabelBubble(canvas, values.elementAt(index), y, text);

	}	

	@Override
	public void drawChart(Canvas canvas,boolean isOverlay)
	{
		if(symbol.getCount()==0) return;
		
		if (values==null || values.size()==0) return;

		drawAxisGrid(canvas, true, true, false, true, 0, upperBound, lowerBound, period);
	}
}
