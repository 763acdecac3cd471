/*
 * Draws a candle overlay through ChartDrawer.drawCriticalCandles and a foreground of averages
 * through drawCriticalMovingAverages. Both cover the visible bars from startIndex to endIndex,
 * scaled between upperBound and lowerBound. A cursor shows a bubble holding field 3 of the bar
 * under it.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;

public class CriticalKChart extends CriticalMovingAverageChart{
	
	public CriticalKChart(Context context, SharedPreferences settings)
	{
		super(context,"TA_IDCT_CRITICAL_K_CHART", "關鍵K",settings);
	}
	
	@Override
	protected void drawOverlay(Canvas canvas, DataSeries overlay)
	{
		Rect rect=getRect();
		ChartDrawer.drawCriticalCandles(context, canvas, paint, rect, values, startIndex, endIndex, upperBound, lowerBound, symbol, referenceSymbol, isOnlineMode());
	}
	
	@Override
	public void drawForeground(Canvas canvas)
	{
		if(symbol.getCount()==0) return;
		
		if (values==null || values.size()==0) 
			return;
		Rect rect=getRect();
		int[] colorCodes=getColorPalette();

		ChartDrawer.drawCriticalMovingAverages(canvas, paint, colorCodes, rect, values, startIndex, endIndex, upperBound, lowerBound, symbol, isOnlineMode());
	}

	@Override
	public void drawCursorValue(Canvas canvas, int index, float x)
	{
		if(symbol.getCount()==0) return;
		
		if (values==null || values.size()==0) return;
		int top=getTop();
		int bottom=getBottom();
		// The cursor index counts from the first visible bar, so startIndex is added for the
		// series lookup. The bubble anchor uses values.elementAt(index) with the window-relative
		// index.
		double value=getValueAt(startIndex+index, 3);

		String text=getFormattedText(startIndex+index,3,false);		
		float y=IndicatorMath.interpolateIndex(top,bottom, upperBound, lowerBound, value);

		drawLabelBubble(canvas, values.elementAt(index), y, text);
	}	

}
