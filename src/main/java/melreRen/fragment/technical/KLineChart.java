/*
 * Draws candles through ChartDrawer.drawCandles, passing the display mode taken from the settings
 * field. Moving averages from drawMovingAverages form the foreground. Both cover bars startIndex
 * to endIndex, scaled between upperBound and lowerBound.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;

public class KLineChart extends MovingAverageChart
{
	
	public KLineChart(Context context, SharedPreferences settings)
	{
		super(context,"TA_IDCT_K_CHART", "K線圖",settings);
	}

	@Override
	protected void drawOverlay2(Canvas canvas)
	{
		Rect rect=getRect();
		ChartDrawer.drawCandles(context, canvas, paint, rect, values, startIndex, endIndex, upperBound, lowerBound, symbol, referenceSymbol, settings.getDisplayMode(), isOnlineMode());
	}
	
	@Override
	public void drawForeground(Canvas canvas)
	{
		if(symbol.getCount()==0) return;
		
		if (values==null || values.size()==0) 
			return;
		Rect rect=getRect();
		int[] colorCodes=getColorPalette();

		ChartDrawer.drawMovingAverages(canvas, paint, colorCodes, rect, values, startIndex, endIndex, upperBound, lowerBound, symbol, isOnlineMode());
	}

	@Override
	public void drawCursorValue(Canvas canvas, int index, float x)
	{
		if(symbol.getCount()==0) return;
		
		if (values==null || values.size()==0) return;
		int top=getTop();
		int bottom=getBottom();
		// startIndex turns the window-relative cursor index into a series position. The bubble is
		// anchored at values.elementAt(index), at the height interpolateIndex gives for this value
		// between top and bottom.
		double value=getValueAt(startIndex+index, 3);

		String text=getFormattedText(startIndex+index,3,false);		
		float y=IndicatorMath.interpolateIndex(top,bottom, upperBound, lowerBound, value);

		drawLabelBubble(canvas, values.elementAt(index), y, text);
	}	

}
