/*
 * Draws a horizontal buy/sell bar inside the view's bounds. A white background is drawn first,
 * then a red block anchored at the right edge and a green block anchored at the left edge, each as
 * wide as its ratio field times the width. Single-colour gradients are built once for the first
 * non-empty size and reused on every later draw. When disabled, only a transparent rectangle is
 * drawn.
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

public class BuySellBarView extends View {
    private static int transparent = Color.argb(0, 0, 0, 0);
    private int viewWidth;
    private int viewHeight;
    private float redRatio = 0;
    private float greenRatio = 0;
    private Paint paint = new Paint();
    LinearGradient greenGradient = null;
    LinearGradient redGradient = null;
    LinearGradient grayGradient = null;
    private boolean disabled = false;

    public BuySellBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Gradients are built only while a cached dimension is still zero, so the first non-empty size
     * is the one kept and used by later draws.
     */
    private void updateGradients(){
        if((viewWidth != this.getWidth() || viewHeight != this.getHeight())
                && (viewWidth == 0 || viewHeight == 0)){
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();
            greenGradient = new LinearGradient(0, 0, 0, viewHeight, Color.rgb(5, 185, 5),
                    Color.rgb(5, 185, 5),
                    Shader.TileMode.CLAMP);
            redGradient = new LinearGradient(0, 0, 0, viewHeight, Color.rgb(185, 0, 0),
                    Color.rgb(185, 0, 0),
                    Shader.TileMode.CLAMP);
            grayGradient = new LinearGradient(0, 0, 0, viewHeight, Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        updateGradients();
		// Nothing is drawn until the view has been laid out with a non-zero width and height.
		if(viewWidth == 0 || viewHeight == 0){
			return;
		}
        if(disabled){
            paint.setColor(transparent);
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
            return;
        }

        paint.setColor(Color.WHITE);
        paint.setShader(grayGradient);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

        // A NaN ratio leaves only the white background, so neither coloured block is drawn.
        if(Float.isNaN(redRatio) || Float.isNaN(greenRatio)){
            return;
        }

        paint.setColor(Color.RED);
        paint.setShader(redGradient);
        // The red block grows leftward from the right edge: for width 200 and redRatio 0.25 it
        // spans x 150 to 200.
        canvas.drawRect((int)(viewWidth - redRatio * viewWidth), 0, viewWidth, viewHeight, paint);

        paint.setColor(Color.BLUE);
        paint.setShader(greenGradient);
        // The green block grows rightward from the left edge: for width 200 and greenRatio 0.4 it
        // spans x 0 to 80.
        canvas.drawRect(0, 0, (int)(greenRatio * viewWidth), viewHeight, paint);
    }

    public void setDisable(boolean disable) {
        this.disabled = disable;
    }

}
