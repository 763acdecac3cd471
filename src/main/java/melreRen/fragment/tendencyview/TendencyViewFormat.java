/*
 * Draws a fixed chart frame onto a transparent SurfaceView. The frame has a light-cyan top line
 * and left axis, a teal line at midY + gap, and dashed white lines at midY and topY − gap. draw
 * renders either into a caller-supplied bitmap or straight onto the locked surface. The run loop
 * polls redrawPending every 100 ms while running is true, and surfaceDestroyed ends the loop
 * through stop.
 */
package melreRen.fragment.tendencyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.log.RdLog;

public class TendencyViewFormat extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {

    private SurfaceHolder holder;
    public int viewWidth;
    private int originX;
    private int originY;
    private float leftX ;
    private float rightX;
    private float topY;
    private float midY;
    private float gap;
    private boolean running = false;
    private boolean redrawPending = false;
    private boolean skipNextDraw = false;
    /**
     * One Paint is reused for every line, so each block sets its colour, width and style before
     * drawing.
     */
    private Paint paint = new Paint();
    private Path path = new Path();
    /**
     * Dash pattern of 2 px on and 3 px off, repeated, starting with a phase of 1.
     */
    private PathEffect effectLine = new DashPathEffect(new float[] { 2, 3, 2, 3 }, 1);
    private PathEffect oldPath = null;
    private Bitmap bitmap = null;

    public TendencyViewFormat( Context context, AttributeSet attrs){
        super(context, attrs);
        setDrawingCacheEnabled(true);

        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        setFocusable(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    /**
     * Saves the paint's current path effect and restores it afterwards, so later strokes stay
     * solid. The path is reset so that segments don't pile up across calls.
     */
    private void drawDashedLine(float x1, float y1, float x2, float y2, Canvas canvas, Paint paint) {
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        oldPath = paint.getPathEffect();
        paint.setPathEffect(effectLine);
        canvas.drawPath(path, paint);
        paint.setPathEffect(oldPath);
        path.reset();
    }

    public void draw(boolean useThread, Bitmap b) {

        Canvas canvas = null;

        // With useThread, drawing goes into bitmap b through a new Canvas and the surface is not
        // touched. Otherwise the surface canvas is locked, and a null lock aborts the frame.
        if(useThread) {
            canvas = new Canvas();
            canvas.setBitmap(b);
            canvas.drawColor(Color.TRANSPARENT);
        }
        else {
            canvas = holder.lockCanvas(null);
            if (canvas == null) { return; }
            // CLEAR mode wipes the previous frame to full transparency, which plain SRC_OVER
            // drawing of a transparent colour would not.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);

        // The skip flag suppresses exactly one frame's lines and is then reset.
        if(skipNextDraw){
            skipNextDraw = false;
        }else {
            paint.setStrokeWidth(3);
            paint.setColor(Color.rgb(185, 245, 255));

            canvas.drawLine(originX, topY, viewWidth - originX, topY, paint);
            canvas.drawLine(originX, topY, originX, originY, paint);

            paint.setStrokeWidth(2);
            paint.setColor(Color.rgb(0, 163, 163));

            canvas.drawLine(leftX, midY + gap, rightX,  midY + gap, paint);

            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.rgb(255, 255, 255));
            drawDashedLine(leftX, midY, rightX, midY, canvas, paint);
            drawDashedLine(leftX, topY - gap , rightX, topY - gap, canvas, paint);

            if (!useThread) {
                holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    public void stop() {
        running = false;
    }

    public void run() {
        // Draws at most once per wake-up. While no redraw is pending, the loop sleeps 100 ms
        // between checks, and an interrupt is only logged, so the loop continues.
        while (running) {
            if (redrawPending) {
                redrawPending=false;
                draw(true, bitmap);
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    RdLog.logException("RDLog:",ie);
                }
            }
        }
    }

}
