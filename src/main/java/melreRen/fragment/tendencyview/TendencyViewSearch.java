/*
 * Shows touch-driven selection over a TendencyViewTendency series on a transparent SurfaceView.
 * Touches on the UI thread store an x position clamped to [minX, maxX], with bounds set from the
 * surface width in surfaceChanged, and raise redrawPending. The Runnable loop reads those shared
 * fields, redraws into bitmap when asked, and otherwise checks every 100 ms for a long press that
 * toggles selectingEnabled. While selecting, draw asks the series for the QuoteItem at that x and
 * draws an info box of its code, symbolKey and name. It also draws a marker line and a point at
 * (value, change). A second tap within 200 ms toggles the series' frozen state.
 */
package melreRen.fragment.tendencyview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.event.base.ScaleAdapter;
import app.log.RdLog;

public class TendencyViewSearch extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder holder;
    private TendencyViewTendency tendency;
    private float baseY = 0;
    private boolean running = false;
    private boolean redrawPending = false;
    private boolean skipNextDraw = false;

    private boolean selectingEnabled = false;
    private float selectingX = 0;
    private QuoteItem selected;
    /**
     * Three semi-transparent greys, from light to dark, spread diagonally across the info box.
     */
    private static final int[] gradientColors = {Color.argb(170, 100, 100, 120), Color.argb(170, 60, 60, 70), Color.argb(170, 20, 20, 30)};

    /**
     * Pixel text size set in init from the display density. It stays 0 if the metrics are null.
     */
    private int textSize = 0;

    private Bitmap bitmap = null;

    public TendencyViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void draw(boolean useThread, Bitmap b) {

        Canvas canvas = null;

        if (useThread) {
            canvas = new Canvas();
            canvas.setBitmap(b);
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            canvas = holder.lockCanvas(null);
            if (canvas == null) { return; }
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setTextSize(textSize);

        if(skipNextDraw) {
            skipNextDraw = false;
        }else {
            if (selectingEnabled) {
                // The lookup repeats on every redraw, so a new selectingX or changed series data
                // picks a different item.
                selected = tendency.findPointAt(selectingX);
                if (selected != null) {
                    float w = paint.measureText(selected.code);
                    float w2 = paint.measureText(selected.symbolKey);
                    float w3 = paint.measureText(selected.name);
                    // The box is as wide as the widest of the three strings.
                    if (w < w2) {
                        w = w2;
                    }
                    if (w < w3) {
                        w = w3;
                    }

                    // This local shadows the field but holds the same value, since the paint was
                    // given the field's size.
                    float textSize = paint.getTextSize();
                    // Three text lines tall plus a 10 px margin. For example, textSize 32 gives h
                    // = 96 and bottom = 106.
                    float h = textSize * 3.0f;
                    float h2 = 10.0f;
                    float ww = 6.0f;
                    float offsetY = 0;
                    float selectBoxW = 12.0f;

                    float textX = selected.value;

                    float left;
                    float right;
                    float bottom = h + h2;

                    // keep the info box inside the horizontal bounds
                    if (textX + w/2.0f + ww > maxX) {
                        // The box is pinned flush to the right edge. With maxX = 1000, textX = 980
                        // and w = 100, 980 + 50 + 6 = 1036 exceeds 1000, so the box spans 888 to
                        // 1000.
                        left = maxX - w - selectBoxW;
                        right = maxX;
                    } else if (textX - w/2.0f - ww < minX) {
                        left = minX;
                        right = w + minX + selectBoxW;
                    } else {
                        // Otherwise the box is centred on the item's x with 6 px of padding per
                        // side.
                        left = textX - w / 2.0f - ww;
                        right = textX + w / 2.0f + ww;
                    }

                    LinearGradient gradient = new LinearGradient(left, offsetY, right, bottom, gradientColors, null, Shader.TileMode.CLAMP);

                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setShader(gradient);
                    canvas.drawRect(left, offsetY, right, bottom, paint);
                    paint.setShader(null);

                    // box outer line
                    paint.setColor(Color.rgb(255, 255, 255));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(1);
                    canvas.drawRect(left, offsetY, right, bottom, paint);

                    paint.setShader(null);
                    paint.setStrokeWidth(1);
                    paint.setStyle(Paint.Style.FILL);

                    paint.setColor(Color.YELLOW);
                    // Right-aligned text ends 5 px inside the box. Baselines fall at textSize + 2,
                    // 2 × textSize + 4 and h + 6.
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(selected.code, right - 5.0f, textSize + 2.0f, paint);

                    paint.setColor(Color.WHITE);
                    canvas.drawText(selected.symbolKey, right - 5.0f, textSize * 2.0f + 4.0f, paint);

                    paint.setColor(Color.rgb(0, 255, 255));
                    canvas.drawText(selected.name,  right - 5.0f, h + 6.0f, paint);

                    // The item's value is used as the x coordinate and its change as the y of the
                    // point. The connector runs from baseY to the box bottom, in the cyan still
                    // set on the paint.
                    canvas.drawLine(selected.value, baseY, selected.value, bottom, paint);

                    paint.setColor(Color.rgb(255, 215, 0));
                    paint.setStrokeWidth(5);
                    canvas.drawPoint(selected.value, selected.change, paint);
                }
            }

        }

        if (!useThread) {
            holder.unlockCanvasAndPost(canvas);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        minX = 0;
        // The surface width becomes the clamp range for selectingX and the box edges.
        maxX = width;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    public void init(Context context){
        setDrawingCacheEnabled(true);

        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        setFocusable(true);

        // The cast requires the view's context to be an Activity.
        ScaleAdapter sizer = ScaleAdapter.getInstance((Activity)getContext());
        DisplayMetrics metrics = sizer.getDisplayMetrics();
        // Converts 16 dp to pixels. For example, density 2.0 gives 32.
        if( metrics != null ) textSize = (int)(metrics.density*16);
    }

    public void stop() {
        running = false;
        // Clearing the series means any later selection draw using it would throw.
        tendency = null;
    }

    private long lastTouchTime = 0;
    private boolean isTouchDown = false;

    public boolean onTouchEvent (MotionEvent event){
        // A press always consumes the event and requests a redraw, whether or not selection is on.
        if( event.getAction() == MotionEvent.ACTION_DOWN ){
            selectingX = event.getX();
            if( selectingX < minX ) selectingX = minX;
            if( selectingX > maxX ) selectingX = maxX;

            long currentTime = System.currentTimeMillis();
            // Because moves also refresh lastTouchTime, a press within 200 ms of the previous
            // press or move counts as a double tap.
            if(currentTime - lastTouchTime < 200 && tendency != null){
                tendency.toggleFrozen();
            }

            lastTouchTime = currentTime;

            redrawPending = true;

            isTouchDown = true;

            return true;
        }else if( event.getAction() == MotionEvent.ACTION_UP ){
            // Releasing clears isTouchDown, so the run loop's long-press check no longer fires.
            isTouchDown = false;
            return true;

        }else if( event.getAction() == MotionEvent.ACTION_MOVE ){

            // Dragging moves the selection only while selecting is on. Otherwise the move just
            // refreshes the timestamp and is not consumed.
            if( selectingEnabled ){
                selectingX = event.getX();
                if( selectingX < minX ) selectingX = minX;
                if( selectingX > maxX ) selectingX = maxX;
                redrawPending = true;

                lastTouchTime = System.currentTimeMillis();
                return true;
            }
            lastTouchTime = System.currentTimeMillis();
        }

        return false;
    }

    private float minX, maxX;

    public void run() {
        while (running) {

            if (redrawPending) {
                redrawPending = false;
                draw(true, bitmap);
                // Skipping the sleep lets back-to-back redraw requests render without a 100 ms
                // delay.
                continue;
            } else {
                try {
                    Thread.sleep(100);

                    // a long press toggles the selection mode
                    if(isTouchDown) {
                        // A press counts as long once 500 ms pass with no new down or move event.
                        // Each trigger flips selectingEnabled and redraws, and clearing
                        // isTouchDown stops it from repeating until the next press.
                        if(System.currentTimeMillis() - lastTouchTime > 500){
                            isTouchDown = false;

                            selectingEnabled = !selectingEnabled;
                            redrawPending = true;

                        }
                    }
                } catch (InterruptedException ie) {
                    RdLog.logException("RDLog:",ie);
                }
            }
        }
    }
}
