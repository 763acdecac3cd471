/*
 * Draws K and D lines with signal marks from drawLongKdSignals, scaled between maxValue and
 * minValue over the visible bars, and writes the selected bar's K and D values as a text row. Each
 * draw method returns early unless the symbol has bars, values is non-empty and all four series
 * are non-empty, so nothing shows until every series is filled, though only K and D are used.
 */
package melreRen.fragment.technical;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.math.BigDecimal;

public class LongTermKdChart extends KdChart{
	
	public LongTermKdChart(Context context, SharedPreferences settings)
	{
		super(context,"TA_IDCT_EVERUNION_KD_LONG_CHART", "長線波動",settings);
		// Assigned after super returns, replacing any array the superclass constructor set, so
		// later uses of periods see these five entries.
		periods=new int[] {20,10,5,0,0};
	}
	
	@Override
	public void drawMain(Canvas canvas)
	{
		if(symbol.getCount()==0) return;
		
		if (values==null || values.size()==0) 
			return;
		if(kSeries.size()==0 || dSeries.size()==0 || threeKTwoDSeries.size()==0 || jSeries.size()==0) 
			return;
		
		Rect rect=getRect();
		
		// Signals are drawn first, so the K and D lines paint over them.
		ChartDrawer.drawLongKdSignals(canvas, paint, rect, values, startIndex, endIndex, maxValue, minValue, kSeries, dSeries);
		ChartDrawer.drawLine(canvas, paint, lineColors[0], rect, values, startIndex, endIndex, maxValue, minValue, kSeries, -1);
		ChartDrawer.drawLine(canvas, paint, lineColors[1], rect, values, startIndex, endIndex, maxValue, minValue, dSeries, -1);	
	}
	
	@Override
	public void drawValue(Canvas canvas, int index)
	{
		if(symbol.getCount()==0) return;
		
		if (values==null || values.size()==0) 
			return;
		if(kSeries.size()==0 || dSeries.size()==0 || threeKTwoDSeries.size()==0 || jSeries.size()==0) 
			return;
		
		float x1 = getLabelX()+10;
		float y = getLabelY();
		String text;
		StringBuffer buf=new StringBuffer();

		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(TaColors.getDefaultSize());		

		double value1=kSeries.get(startIndex+index);
		// new BigDecimal(double) keeps the exact binary value, so 12.345, stored just below that,
		// rounds half-up to 12.34 rather than 12.35.
		BigDecimal value1Decimal=new BigDecimal(value1);
		value1Decimal=value1Decimal.setScale(2,BigDecimal.ROUND_HALF_UP);		
		buf.setLength(0);
		buf.append("長線波動");
		buf.append(":");
		text=buf.toString();
		paint.setColor(TaColors.yellowColor);
		canvas.drawText(text, x1, y+TaColors.getDefaultSize(), paint);
		// x1 advances by the width of each drawn text, plus a 10-unit gap after each number.
		x1+=paint.measureText(text);
		
		buf.setLength(0);
		buf.append(value1Decimal.toString());
		text=buf.toString();
		paint.setColor(Color.WHITE);
		canvas.drawText(text, x1, y+TaColors.getDefaultSize(), paint);
		x1+=paint.measureText(text)+10;
		
		double value2=dSeries.get(startIndex+index);
		BigDecimal value2Decimal=new BigDecimal(value2);
		value2Decimal=value2Decimal.setScale(2,BigDecimal.ROUND_HALF_UP);		
		buf.setLength(0);
		buf.append("長線波動");
		buf.append(":");
		text=buf.toString();
		// Both entries share the same label text; only the colour, yellow for K and orange for D,
		// tells them apart.
		paint.setColor(TaColors.orangeColor);
		canvas.drawText(text, x1, y+TaColors.getDefaultSize(), paint);
		x1+=paint.measureText(text);
		
		buf.setLength(0);
		buf.append(value2Decimal.toString());
		text=buf.toString();
		paint.setColor(Color.WHITE);
		canvas.drawText(text, x1, y+TaColors.getDefaultSize(), paint);
		x1+=paint.measureText(text)+10;		

	}		
}
