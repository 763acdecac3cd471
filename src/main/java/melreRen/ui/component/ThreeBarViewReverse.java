/*
 * The same bar as ThreeBarView with the sides of the colors swapped. The rgb(5,185,5) segment
 * grows from the right edge by rightRatio of the width and the rgb(185,0,0) segment from the left
 * edge by leftRatio, both over a full-width base in the color -1. draw caches the size once it is
 * non-zero and then keeps it, so the shaders and bar geometry follow the first measured size.
 */
package melreRen.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ThreeBarViewReverse extends View {
    private static int transparentColor = Color.argb(0,0,0,0);

    private int cachedWidth, cachedHeight;
    private float leftRatio = 0.0f, rightRatio = 0.0f;

    private Paint paint = new Paint();

    LinearGradient upGradient = null;
    LinearGradient downGradient = null;
    LinearGradient barGradient = null;

    private boolean disabled = false;

    public ThreeBarViewReverse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the shaders only while a cached dimension is zero. After that, any size change
     * returns early, so a bar cached at 300 px wide stays 300 px.
     */
    private void updateGradients () {
        if (cachedWidth != getWidth() || cachedHeight != getHeight()) {
            if (cachedWidth != 0 && cachedHeight != 0) {
                return;
            } else {
                cachedWidth = getWidth();
                cachedHeight = getHeight();
                upGradient = new LinearGradient(0,0,0,cachedHeight,Color.rgb(5,185,5),Color.rgb(5,185,5),Shader.TileMode.CLAMP);
                downGradient = new LinearGradient(0,0,0,cachedHeight,Color.rgb(185,0,0),Color.rgb(185,0,0),Shader.TileMode.CLAMP);
                barGradient = new LinearGradient(0,0,0,cachedHeight,-1,-1,Shader.TileMode.CLAMP);
            }
        }
    }


    /**
     * With a 200 px view, leftRatio 0.3 and rightRatio 0.5 give a segment from 0 to 60 on the left
     * and one from 100 to 200 on the right. No redraw is requested here.
     */
    public void setRatios (float leftRatio, float rightRatio) {
        this.leftRatio = leftRatio;
        this.rightRatio = rightRatio;
    }

    @Override
    public void draw (Canvas canvas) {
        updateGradients();

        if (cachedWidth == 0 || cachedHeight == 0)
            return;

        float start= 0, end = cachedWidth;

        if(disabled){
            paint.setColor(transparentColor);
            canvas.drawRect(start, 0, end, cachedHeight, paint);
        }
        else{
            paint.setColor(Color.WHITE);
            paint.setShader(barGradient);
            canvas.drawRect(start, 0, end, cachedHeight, paint);

            // A NaN ratio leaves only the base drawn.
            if (Float.isNaN(leftRatio) || Float.isNaN(rightRatio))
                return;

            // 向上(涨)
            paint.setColor(Color.BLUE);
            paint.setShader(upGradient);
            canvas.drawRect((int)(cachedWidth-(rightRatio*cachedWidth)), 0, cachedWidth, cachedHeight, paint);

            // 向下(跌)
            paint.setColor(Color.RED);
            paint.setShader(downGradient);
            // Drawn last, so where the ratios add up to more than 1 the left segment covers the
            // overlap.
            canvas.drawRect(0, 0, (int)(leftRatio*cachedWidth), cachedHeight, paint);
        }
    }

    public void setDisable(boolean bool){
        disabled = bool;
    }
}
