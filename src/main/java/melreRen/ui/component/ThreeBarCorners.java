/*
 * A pill-shaped CardView that draws a horizontal bar in three parts. A full-width base in barColor
 * sits under a left segment, leftRatio of the width, in upColor and a right segment, rightRatio of
 * the width, in downColor, with optional percent labels inside each segment. The size is read on
 * each draw until both dimensions are non-zero and then kept, and the corner radius follows half
 * that height. Each color is painted through a LinearGradient whose two stops are equal, so it
 * comes out solid. setBarColor rebuilds those shaders; the other setters only change fields read
 * on the next draw.
 */
package melreRen.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import renvaTra.e.TradeColors;

public class ThreeBarCorners extends CardView {
    private static int transparentColor = Color.argb(0,0,0,0);

    /**
     * Read from getWidth and getHeight until both are non-zero, then never updated, so later size
     * changes do not resize the bars.
     */
    private int cachedWidth, cachedHeight;
    private double leftRatio = 0.0, rightRatio = 0.0;
    private int textSize = 43;

    private Paint paint = new Paint();

    private int downColor = Color.rgb(185,0,0);
    private int upColor = Color.rgb(5,185,5);
    private int barColor = TradeColors.YELLOW;
    private int textColor = Color.parseColor("#EEEEEE");

    LinearGradient upGradient = null;
    LinearGradient downGradient = null;
    LinearGradient barGradient = null;

    private boolean disabled = false;
    private boolean isSkewed = false;
    private boolean textVisible = false;

    public ThreeBarCorners (Context context, AttributeSet attrs) {
        super(context,attrs);
        updateGradients();
    }
    /**
     * Rounds to two decimal places half-up, then formats as a whole percent: 0.456 becomes 0.46
     * and "46%", and 0.125 becomes 0.13 and "13%". Going through String.valueOf makes BigDecimal
     * round the printed decimal rather than the exact binary value.
     */
    private String formatPercent(double doubleValue){

        BigDecimal bigDecimal = new BigDecimal(String.valueOf(doubleValue));
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        doubleValue = bigDecimal.doubleValue();

        DecimalFormat formatter = new DecimalFormat("0%");
        return formatter.format(doubleValue);
    }



    private void updateGradients () {
        upGradient = new LinearGradient(0,0,0,cachedHeight,upColor,upColor,Shader.TileMode.CLAMP);
        downGradient = new LinearGradient(0,0,0,cachedHeight,downColor,downColor,Shader.TileMode.CLAMP);
        barGradient = new LinearGradient(0,0,0,cachedHeight,barColor,barColor,Shader.TileMode.CLAMP);
    }
    @Override
    public void draw (Canvas canvas) {
        super.draw(canvas);
        if (cachedWidth == 0 || cachedHeight == 0) {
            cachedWidth = getWidth();
            cachedHeight = getHeight();
        }

        // Keeps the radius at half the height, e.g. 20 for a 40 px bar, so both ends are fully
        // round; the comparison avoids calling setRadius on every draw.
        if (cachedHeight != 0 && getRadius() != (cachedHeight / 2.f) ) {
            setRadius(cachedHeight / 2.f);
        }

        // Clears the shader, text size and alignment left on the shared paint by the previous
        // pass.
        paint.reset();

        if(disabled){
            paint.setColor(transparentColor);
            canvas.drawRect(0, 0, cachedWidth, cachedHeight, paint);
        }
        else{
            paint.setColor(barColor);
            paint.setShader(barGradient);
            canvas.drawRect(0, 0, cachedWidth, cachedHeight, paint);

            if (Double.isNaN(leftRatio) || Double.isNaN(rightRatio)) return;

            if(true == isSkewed){
                // The skew is not undone within this pass, so both segments and the labels are
                // drawn sheared; x shifts by -0.8 times y, e.g. 16 px left at y = 20.
                canvas.skew(-0.8f,0.0f);
            }
            // 向上(涨)
            paint.setColor(upColor);
            paint.setShader(upGradient);
            canvas.drawRect(0, 0, (int)(leftRatio*cachedWidth), cachedHeight, paint);

            // 向下(跌)
            paint.setColor(downColor);
            paint.setShader(downGradient);
            canvas.drawRect((int)((cachedWidth)-(rightRatio*cachedWidth)), 0, cachedWidth, cachedHeight, paint);

            if(false == textVisible){
                return;
            }

            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setShader(null);
            paint.setTextAlign(Paint.Align.CENTER);
            // Baseline that centers the text vertically: half the height minus the midpoint of
            // ascent and descent.
            int cacheHeightCenterY = (int) (cachedHeight/2-((paint.descent() + paint.ascent()) / 2));

            // 向上(涨): text only when it fits inside the bar
            int currentXLocation = (int)(cachedWidth*leftRatio/2.0);
            String str = formatPercent(leftRatio);
            double tmp;
            // The width estimate is text size times character count, e.g. 43 × 3 = 129 for "46%".
            // With a 400 px bar and ratio 0.46 the segment is 184 px, so the label is drawn at its
            // center, x = 92.
            tmp = paint.getTextSize() * str.length();
            if(tmp < cachedWidth*leftRatio){
                canvas.drawText(str, currentXLocation , cacheHeightCenterY, paint);
            }


            // 向下(跌): text only when it fits inside the bar
            currentXLocation = (int)(cachedWidth-(cachedWidth*rightRatio/2.0));
            str = formatPercent(rightRatio);
            tmp = paint.getTextSize() * str.length();
            if(tmp < cachedWidth*rightRatio){
                canvas.drawText(str, currentXLocation, cacheHeightCenterY, paint);
            }

        }
    }

    /**
     * The shaders must be rebuilt because draw paints through barGradient, which overrides the
     * plain paint color. Like the other setters here, this does not request a redraw.
     */
    public void setBarColor(int color){
        barColor = color;
        updateGradients();
    }

    public void setDisable(boolean bool){
        disabled = bool;
    }

    public void setSkew(boolean bool){
        isSkewed = bool;
    }

    public void setTextSize(int size){
        textSize = size;
    }

    public void setTextVisibility(boolean bool){
        textVisible = bool;
    }
}
