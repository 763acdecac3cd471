/*
 * Computes and draws a momentum indicator. series[0] holds each bar's percent change against the
 * bar periods[0] earlier, and series[1] holds a simple average of series[0] over periods[1] bars.
 * release() loads both periods from SharedPreferences, raises zero to 1, and calls computeData().
 * computeData() rebuilds both series, then computeScale() turns the visible range into a scale
 * symmetric about zero, kept in maxAbs and offset. The draw methods plot series[0] against a zero
 * baseline with series[1] as a yellow line, print both values, and place a bubble at the cursor.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class MtmChart extends BaseChart 
{
	//Precision of axis.
	protected int precision			= 3;
	//Max absolute value.
	protected double maxAbs			= 100;
	//Offset value.
	protected double offset			= 0.0;
	//Derivate classes can access.
	protected SharedPreferences prefs	= null;
	/**
	 * series[0] is momentum and series[1] its average; after computeSeries() each holds exactly
	 * one entry per bar, so list position equals bar index.
	 */
	private DataSeries[] series		= null;
	private int[] periods			= {10, 10};
	
	public MtmChart(Context context, SharedPreferences prefs1)
	{
		super(context, "TA_IDCT_MTM_CHART", "MTM");

		prefs				= prefs1;
		// Both series must exist before release(), because computeData() clears and refills them.
		series				= new DataSeries[ periods.length ];

		for(int i = 0; i < periods.length; i++)
			series[i]		= new DataSeries();
		
		release();
	}
	
	private void computeSeries()
	{
		if(symbol.getCount() == 0)
			return;
		
		int seriesCount	= periods.length;
		int barCount	= symbol.getCount();
		
		for(int i = 0; i < seriesCount; i++)
			series[i].clear();

		for(int i = 0; i < barCount; i++)
			computeMomentum(i);
		
		// All momentum values are added before averaging, so computeAverage() always finds
		// series[0] filled up to its own bar.
		for(int i = 0; i < barCount; i++)
			computeAverage(i);
	}
	
	private void computeMomentum(int barIndex)
	{
		if(symbol.getCount() == 0)
			return;
		
		int seriesId	= 0;
		// The start bar is clamped to 0, so early bars compare with the first bar, and bar 0
		// compares with itself and gives 0.
		int fromIndex	= (barIndex - periods[seriesId] <  0 ? 0 : barIndex - periods[seriesId]);
		double fromData	= getValueAt(fromIndex, 3);
		double data		= 0.0;
		
		// A zero start value would divide by zero, so 0 is recorded for that bar instead.
		if(fromData != 0.0)
		{
			double nowData	= getValueAt(barIndex, 3);

			data			= nowData - fromData;
			data			= data * 100.0;
			// Percent change from start to now: a start of 50 and a current value of 55 give (5 *
			// 100) / 50 = 10.
			data			= data / fromData;
			
			series[0].add(data);
		}
		else
			series[0].add(data);
	}
	
	private void computeAverage(int barIndex)
	{
		if(symbol.getCount() == 0)
			return;
		
		// The window of periods[1] bars ending here is shortened near the start: with period 10,
		// bar 2 averages bars 0 to 2 and divides by 3.
		int fromIndex	= (barIndex - periods[1] + 1 < 0 ? 0 : barIndex - periods[1] + 1);
		int divideCount	= barIndex - fromIndex + 1;
		double sum		= 0.0;
		
		for(int i = fromIndex; i <= barIndex; i++)
			sum += series[0].get(i);
		
		//Calculate index 1.
		double average	= sum / (double) divideCount;
		
		series[1].add(average);
	}
	
	private void computeScale()
	{
		maxAbs				= 100;
		offset				= 0.0;
		
		double maxNumber	= IndicatorMath.maxRange(series[0], startIndex, endIndex);
		// Only the visible range of series[0] sets the scale; the average line is not considered.
		double minNumber	= IndicatorMath.minRange(series[0], startIndex, endIndex);
		
		if(maxNumber < 0)
			maxNumber		= -1 * maxNumber;
		
		if(minNumber < 0)
			minNumber		= -1 * minNumber;

		// The larger magnitude wins and the scale is symmetric: max 8 and min -12 give maxAbs 12
		// and offset -12. If every visible value is 0, both become 0.
		if(maxNumber > minNumber)
		{
			maxAbs			= maxNumber;
			offset			= -maxNumber;
		}
		else
		{
			maxAbs			= minNumber;
			offset			= -minNumber;
		}
	}
	
	@Override
	public void release() 
	{
		if(prefs != null)
		{
			periods[0]			= prefs.getInt("TA_IDCT_MTM_CHART", /*Default*/10);
			periods[1]			= prefs.getInt("TA_IDCT_MTM_CHART_MA", /*Default*/10);
		}
		
		// A zero period is raised to 1. A zero average period would make divideCount 0 and divide
		// by zero, and a zero momentum period would compare each bar with itself.
		if(periods[0] == 0)
			periods[0] = 1;
		
		if(periods[1] == 0)
			periods[1] = 1;
		
		computeData();
	}
	
	@Override
	protected void computeData() 
	{
		if(symbol == null)
			return;
		
		if(symbol.getCount() == 0)
			return;
		
		if(values == null || values.size() == 0)
			return;
		
		// The series are rebuilt before scaling, because computeScale() reads series[0].
		computeSeries();
		computeScale();
	}

	@Override
	protected void onSelected(int periodId) 
	{
		// No guard here, so symbol must already be set.
		computeSeries();
		computeScale();
	}
	
	@Override
	protected void refresh() 
	{	
		// Keeps both series and only rescales to the current startIndex and endIndex.
		computeScale();
	}
	
	@Override
	public void drawMain(Canvas c) 
	{
		if(symbol.getCount() == 0)
			return;
		
		if(values == null || values.size() == 0)
			return;

		if(series == null)
			return;

		Rect rect	= getRect();
		
		// Momentum is drawn against a 0.0 baseline and its average as a yellow line, both on the
		// maxAbs/offset scale.
		ChartDrawer.drawBaselineSeries(c, paint, 0.0, rect, values, startIndex, endIndex, maxAbs, offset, series[0]);
		ChartDrawer.drawLineSeries(c, paint, TaColors.yellowColor, rect, values, startIndex, endIndex, maxAbs, offset, series[1], 1.8f);
	}

	@Override
	public void drawValue(Canvas c, int index) 
	{
		if(symbol.getCount() == 0)
			return;
		
		if(values == null || values.size() == 0)
			return;

		if(series == null)
			return;

		float xStart	= getLabelX() + 10;
		float yStart	= getLabelY();
		StringBuffer sb	= new StringBuffer();
		
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(11));
		
		//MTM.
		double data				= series[0].get(startIndex + index);
		BigDecimal dec			= new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP);
		
		sb.setLength(0);
		sb.append("MTM");
		sb.append(periods[0]);
		sb.append(":");
		
		paint.setColor(Color.WHITE);
		c.drawText(sb.toString(), xStart, dp(11) + yStart, paint);
		xStart	+= paint.measureText(sb.toString());	
		
		sb.setLength(0);
		sb.append(dec.toString());
		sb.append("%");

		// The momentum value is red when positive, green when negative and white at exactly zero.
		if(data > 0)
			paint.setColor(Color.RED);
		else if(data < 0)
			paint.setColor(Color.GREEN);
		else
			paint.setColor(Color.WHITE);

		c.drawText(sb.toString(), xStart, dp(11) + yStart, paint);
		xStart	+= paint.measureText(sb.toString());	
		
		//MTM_MA.
		sb.setLength(0);
		sb.append("MTM_MA");
		sb.append(periods[1]);
		sb.append(":");
		
		paint.setColor(Color.WHITE);
		c.drawText(sb.toString(), xStart, dp(11) + yStart, paint);
		xStart	+= paint.measureText(sb.toString());		
		data				= series[1].get(startIndex + index);
		dec					= new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP);
		sb.setLength(0);
		sb.append(dec.toString());
		sb.append("%");
		// Yellow matches the average line drawn in drawMain().
		paint.setColor(TaColors.yellowColor);
		c.drawText(sb.toString(), xStart, dp(11) + yStart, paint);
	}

	@Override
	public void drawCursorValue(Canvas c, int index, float valueY) 
	{
		if(symbol.getCount() == 0)
			return;
		
		if(values == null || values.size() == 0)
			return;

		if(series == null)
			return;
		
		int yBase		= getTop();
		int yTop		= getBottom();
		
		//MTM_MA.
		double data				= series[1].get(startIndex + index);
		BigDecimal dec			= new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP);
		String dataText			= dec.toString();
		// The y position comes from the same maxAbs/offset scale used to draw the lines.
		float dataY				= IndicatorMath.interpolateIndex(yBase, yTop, maxAbs, offset, data);
		
		// values is indexed by screen position (index), while series uses the absolute bar
		// (startIndex + index).
		drawLabelBubble(c, values.elementAt(index).floatValue(), dataY, dataText);
	}

	@Override
	public void drawChart(Canvas c, boolean cross) 
	{
		if(symbol.getCount() == 0)
			return;
		
		if(values == null || values.size() == 0)
			return;
		
		// The axis grid uses the symmetric maxAbs/offset scale and the precision of 3.
		drawAxisGrid(c, true, true, true, true, 0, maxAbs, offset, precision);
	}
}
