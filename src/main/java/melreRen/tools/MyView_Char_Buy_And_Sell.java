/*
 * Custom view that draws a 30px-high bar split by buy, sell and other values. A white gradient
 * base spans the full width, a red sell segment is anchored right and a blue buy segment left, and
 * each share is printed as a whole percentage at its end. The values are plain package fields read
 * on every draw.
 */
package melreRen.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 畫出百分比顏色
 */
public class MyView_Char_Buy_And_Sell extends View {

	// 物件參數
	int width;
	Paint  paint            = new Paint();

	// 買賣數值
	double buyValue = 0;
	double sellValue = 0;
	double otherValue = 0;

  // 漸層色彩
	LinearGradient redGradient = new LinearGradient(0, 0, 0, 30, Color.RED, Color.BLACK, Shader.TileMode.CLAMP);
	LinearGradient blueGradient = new LinearGradient(0, 0, 0, 30, Color.rgb(0, 191, 255), Color.BLACK, Shader.TileMode.CLAMP);
	LinearGradient whiteGradient = new LinearGradient(0, 0, 0, 30, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);


  //============================================================================
  // 建構子
  public MyView_Char_Buy_And_Sell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// 畫白色背景
		width = getWidth();

		paint.setColor(Color.WHITE);
		paint.setShader(whiteGradient);
		canvas.drawRect(0, 0, width, 30, paint);

		// 計算佔比
	  double totalNumber = 1;
		// All-zero values would divide by zero, so the total becomes 1 and both ratios 0, which
		// draws no coloured segments and labels of 0%.
		if ( buyValue == 0 && sellValue == 0 && otherValue == 0 )
		  // 總數不可以是0
		  totalNumber = 1;
		else
		  totalNumber = buyValue + sellValue + otherValue;

		// 畫紅色 賣
		double sellValueRatio = sellValue / totalNumber;
    paint.setColor(Color.RED);
    paint.setShader(redGradient);
    // For buy 30, sell 50 and other 20 on a 200px width: the total is 100 and the sell ratio 0.5,
    // so red runs from x 100 to 200. Blue then covers 0 to 60, and the labels read 30% and 50%.
    canvas.drawRect((int)(width - width * sellValueRatio), 0, width, 30, paint);

    // 畫藍色 買
    double buyValueRatio = buyValue / totalNumber;
    paint.setColor(Color.BLUE);
    paint.setShader(blueGradient);
    canvas.drawRect(0, 0, (int)(width * buyValueRatio) , 30, paint);

    // 顯示比例
		paint.setColor(Color.WHITE);
		paint.setShader( null );
		paint.setTextSize( 20 );
		// The (int) cast truncates, so 0.299 shows as 29%; %2d pads single digits with a space.
		canvas.drawText( String.format( "%2d%%" , (int)( buyValueRatio * 100 ) ) , 0, 21, paint );
		canvas.drawText( String.format( "%2d%%" , (int)( sellValueRatio * 100 ) ) , width - 40, 21, paint );
	}

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width_size = MeasureSpec.getSize( widthMeasureSpec );
    int height_size = MeasureSpec.getSize( heightMeasureSpec );
    // Takes the size given in both specs as is, whatever the measure mode.
    setMeasuredDimension(width_size, height_size);
  }
}
