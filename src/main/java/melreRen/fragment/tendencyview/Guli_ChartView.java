/*
 * A chart view that renders on its own background thread, in one of two layouts. Mode 2 draws a
 * single monthly price curve with a month grid. Mode 3 draws two panels: a price line on top, and
 * below it revenue bars or one of three rate curves. setData stores a RecordBatch and its keys,
 * and onDataLoaded pulls history from the QuoteRequestQueue and rebuilds the DataPoint list.
 * Touches set the selected point and cycle the lower panel, and run polls needsRedraw to repaint.
 * points and selectedIndex are swapped under the object's lock, while needsRedraw is set by the UI
 * and build paths and cleared by the render thread.
 */
package melreRen.fragment.tendencyview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.log.RdLog;
import com.midero.aBkManager.symbol.PeriodSeries;
import app.packet.RecordBatch;
import melreRen.base.QuoteRequestQueue;
import app.event.base.ScaleAdapter;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class Guli_ChartView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Three gradient stops that fill the whole surface from top (lightest) to bottom (darkest)
     * before anything else is drawn.
     */
    private static final int[] backgroundColors = {
            Color.rgb(90, 90, 90),
            Color.rgb(60, 60, 60),
            Color.rgb(30, 30, 30),
    };
    /**
     * Gradient stops for the lower-panel bars and rate curve; the shader spans plotTop to
     * valueBottom, so colour follows height within that panel.
     */
    private static final int[] curveColors = {
            Color.rgb(0, 180, 255),
            Color.rgb(0, 120, 170),
            Color.rgb(0, 60, 100),
    };
    /**
     * Axis gradient used only by drawSegmentChart (mode 2).
     */
    private static final int[] gridColors = {
            Color.rgb(255, 128, 0),
            Color.rgb(120, 60, 0),
            Color.rgb(80, 50, 20),
    };
    /**
     * Axis gradient used only by drawLineChart (mode 3); that shader runs from the bottom of the
     * surface upward.
     */
    private static final int[] axisColors = {
            Color.rgb(255, 128, 0),
            Color.rgb(180, 90, 0),
            Color.rgb(180, 60, 0),
    };

    private SurfaceHolder holder = null;
    private Thread thread;
    /**
     * Loop condition for run; startDrawing sets it and stopDrawing clears it, so the render loop
     * ends within one sleep of 100 ms.
     */
    private boolean running = false;

    private int width; // width of display area
    private int height; // height of display area

    /**
     * run clears this before it draws, so a set that lands during a frame causes one more frame
     * rather than being lost.
     */
    private boolean needsRedraw = false; // redraw flag

    private byte dataType;
    private String symbol;
    /**
     * In mode 2 startKey and endKey bound the monthly range taken from the quote (row 0, columns 6
     * and 7 of the series); in mode 3 startKey is the code that picks the preselected point.
     */
    private int startKey;
    private int endKey;
    /**
     * Each row's items hold the date code in column 0, volume in column 1, and the three rates in
     * columns 2, 3 and 5.
     */
    private RecordBatch series;              // reference data
    private PeriodSeries quote = null;      // quote data
    /**
     * Replaced as a whole by the build methods under the lock, then read by the draw and touch
     * code under the same lock.
     */
    private ArrayList<DataPoint> points = null; // chart points
    // chart size
    private float plotLeft; // left border of value chart
    private float plotRight;
    private float valueTop; // top border of value chart
    private float valueBottom; // bottom border of value chart
    private float midY;
    private float gridTop; // top border of grid chart
    private float plotBottom; // bottom border of grid chart
    /**
     * In mode 3 the lower panel starts here; in mode 2 configureChart sets it to the full height,
     * so there is no lower panel.
     */
    private float plotTop; // top border of small charts

    /**
     * Only 2 and 3 lead to building or drawing; any other value draws nothing.
     */
    private byte chartMode = 1;
    /**
     * Set to 0 for mode 2 and 2 for mode 3; passed to the provider and matched in onDataLoaded to
     * filter notifications.
     */
    private int chartId = 0;

    private int labelSize = 20; // height of time labels
    private int valueTextSize = 30; // font size of value

    /**
     * Receives a Message whose what field is the selected point's code each time a point is
     * selected.
     */
    private Handler selectionHandler = null; // handler object to notify other
    /**
     * -1 means no point is selected and no crosshair is drawn.
     */
    private int selectedIndex = -1;     // index of selected point

    /**
     * 1 shows volume bars; 2, 3 and 4 show rateA, rateB and rateC as curves.
     */
    private byte displayMode = 1;           // display rate or volume
    private QuoteRequestQueue provider = null; // reference to data source

    ScaleAdapter scale;

    /**
     * Drawn above other views with a transparent pixel format; both text sizes are scaled from 13
     * by the ScaleAdapter.
     */
    public Guli_ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initialize holder
        this.setZOrderOnTop(true);
        holder = this.getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        // set text size
        scale = ScaleAdapter.getInstance(context);
        valueTextSize = scale.scaleText(13);
        labelSize = scale.scaleText(13);
    }

    // Call back functions for MotionEvent
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In mode 3, a press below plotTop advances displayMode and re-lays the lower panel in
        // place; any other press selects a point. A move selects only above plotTop, or anywhere
        // in mode 2, where plotTop is the full height. Returning true keeps the rest of the
        // gesture coming to this view.
        boolean done = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if ((chartMode == 3) && (event.getY() > plotTop)) {
                displayMode = (byte) (displayMode + 1);
                // Wraps 4 back to 1, so each tap steps volume, A, B, C, volume.
                if (displayMode > 4)
                    displayMode = 1;

                // bar coordinates in points are rewritten here while the render thread may be
                // reading them, so the same lock as the draw methods is held.
                synchronized (this) {
                    switch (displayMode) {
                        case 1: // volume
                            this.layoutVolumePoints(points);
                            break;
                        case 2: // percent A
                        case 3: // percent B
                        case 4: // percent C
                            this.layoutPercentPoints(points, displayMode);
                            break;
                    }
                    done = true;
                }
            }
            // Selection is skipped when the tap has just changed display mode.
            if (!done)
                done = selectPointAt(event.getX());
        } else if ((event.getAction() == MotionEvent.ACTION_MOVE)
                && ((event.getY() < plotTop) || (chartMode == 2)))
            done = selectPointAt(event.getX());

        if (done)
            needsRedraw = true;
        return true;
    }

    /**
     * Gives each point a lower-panel position for the chosen rate: x is the centre of its equal
     * slot, and y maps the maximum to plotTop and the minimum to valueBottom. For example, with
     * max 10, min -10, plotTop 100 and valueBottom 300, a rate of 0 lands at 100 + 200*10/20 =
     * 200.
     */
    private void layoutPercentPoints(ArrayList<DataPoint> points, byte displayMode) {
        if (points == null)
            return;
        double rateValue;
        // The sentinels start inverted so that the first value sets both bounds.
        double max = -999999.99, min = 999999.99;
        // Slot width; with plotLeft 6, plotRight 606 and 12 points, step is 50 and the first
        // centre is at 31.
        double step = (double) (plotRight - plotLeft) / (double) points.size();
        DataPoint point;
        // 1. get range of values
        for (int i = 0; i < points.size(); i++) {
            point = points.get(i);
            // Any displayMode outside 2..4 gives 0 for every point.
            rateValue = 0;
            if (displayMode == 2) // Rate-A
                rateValue = point.rateA;
            else if (displayMode == 3) // Rate-B
                rateValue = point.rateB;
            else if (displayMode == 4) // Rate-C
                rateValue = point.rateC;

            if (rateValue > max)
                max = rateValue;
            if (rateValue < min)
                min = rateValue;
        }
        // 2. build value points
        for (int i = 0; i < points.size(); i++) {
            point = points.get(i);
            rateValue = 0;
            if (displayMode == 2) // Rate-A
                rateValue = point.rateA;
            else if (displayMode == 3) // Rate-B
                rateValue = point.rateB;
            else if (displayMode == 4) // Rate-C
                rateValue = point.rateC;

            // bar is created on first layout and reused when the mode changes later.
            if (point.bar == null)
                point.bar = new PointF();

            point.bar.x = (float) (plotLeft + step * (double) i + (step / 2.0));
            point.bar.y = (float) (plotTop + (valueBottom - plotTop) * (float) (max - rateValue) / (max - min));
        }
    }

    /**
     * Places volume bar tops so that the largest volume reaches plotTop and zero sits at
     * valueBottom. For example, with max 200, plotTop 100 and valueBottom 300, a volume of 50 tops
     * out at 100 + 200*150/200 = 250.
     */
    private void layoutVolumePoints(ArrayList<DataPoint> points) {
        if (points == null)
            return;
        int volume;
        // Starts at 0, so max is never below zero.
        int max = 0;
        double step = (double) (plotRight - plotLeft) / (double) points.size();
        DataPoint point;
        // 1. get range of values
        for (int i = 0; i < points.size(); i++) {
            point = points.get(i);
            volume = point.volume;
            if (volume > max)
                max = volume;
        }
        // 2. build value points
        for (int i = 0; i < points.size(); i++) {
            point = points.get(i);

            if (point.bar == null)
                point.bar = new PointF();

            point.bar.x = (float) (plotLeft + step * (double) i + (step / 2.0));
            point.bar.y = plotTop + (valueBottom - plotTop) * (max - point.volume) / max;
        }
    }

    // Draw cursor
    private void drawCrosshair(float gridX, float gridY, float axisTextY, String axisText, String valueText, Paint pen, Canvas canvas) {
        // draw grid X line
        pen.setStrokeWidth(scale.scaleHorizontal(2));
        // The vertical cursor line is drawn in two pieces with a gap around the text baseline at
        // axisTextY; the lower piece is drawn only when that text clears plotBottom.
        pen.setColor(Color.rgb(255, 255, 0));

        canvas.drawLine(gridX, gridTop, gridX, axisTextY - labelSize, pen);

        if ((axisTextY + labelSize) < plotBottom)
            canvas.drawLine(gridX, axisTextY + 2, gridX, plotBottom, pen);

        // draw axis text - Year/Month
        pen.setStyle(Style.FILL);
        pen.setTextSize(labelSize);
        Rect rect = new Rect();
        // valueText is measured so that it can be centred horizontally on gridX at the axisTextY
        // baseline.
        pen.getTextBounds(valueText, 0, valueText.length(), rect);

        canvas.drawText(valueText, gridX - (rect.width() / 2), axisTextY, pen);

        // draw value text
        pen.setTextSize(valueTextSize);
        pen.setColor(Color.argb(128, 255, 255, 0));

        float textX = gridX;
        float textY = gridY;

        // axisText sits just right of the cursor, or flips three text sizes to the left near the
        // right edge; its baseline is kept at least valueTextSize so the text stays on screen.
        if (gridX > plotRight - (valueTextSize * 3))
            textX = gridX - (valueTextSize * 3);
        else
            textX = gridX + 3;

        if (gridY < valueTextSize)
            textY = valueTextSize;

        canvas.drawText(axisText, textX, textY, pen);

        // Leaves the pen black for the caller.
        pen.setColor(Color.BLACK);
    }

    /**
     * Picks the point whose x-interval [pos.x, next pos.x) holds posX, or the last point at or
     * past its x. With xs 31, 81 and 131, posX 90 picks 1, 200 picks 2 and 20 picks nothing. It
     * still returns true when nothing is picked, so the redraw clears the cursor.
     */
    private boolean selectPointAt(float posX) {
        synchronized (this) {
            selectedIndex = -1;
            if (points == null)
                return false;
            int n = points.size();
            if ((n > 0) && (posX >= points.get(n - 1).pos.x)) {
                selectedIndex = n - 1;
            } else {
                // try to calc selected index
                for (int i = 0; i < (n - 1); i++) {
                    if ((posX >= points.get(i).pos.x)
                            && (posX < points.get(i + 1).pos.x)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            // The handler learns the selected point's code rather than its index.
            if ((selectedIndex != -1) && (selectionHandler != null)) {
                Message m = new Message();
                m.what = points.get(selectedIndex).code;
                selectionHandler.sendMessage(m);
            }
        }
        return true;
    }

    /**
     * Draws the layout that matches chartMode; other modes leave the surface untouched.
     */
    private void drawCurrentChart() {
        switch (chartMode) {
            case 2:
                this.drawSegmentChart();
                break;
            case 3:
                this.drawLineChart();
                break;
        }
    }

    /****************************************************************************************
     * Draw monthly volume and price
     **************************************************************************************/
    @SuppressLint("DefaultLocale")
    private void drawLineChart() {
        // Holding the lock keeps points and selectedIndex fixed for the whole frame; lockCanvas
        // can return null while the surface is not ready, and then the frame is skipped.
        synchronized (this) {
            Canvas canvas = holder.lockCanvas(null);
            if (canvas != null) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // draw background
                Shader curveShader = new LinearGradient(0, 0, 0, height,
                        backgroundColors, null, TileMode.CLAMP);
                // Rectangle covering the whole surface, filled with the background gradient.
                Path chartPath = new Path();
                chartPath.moveTo(0, 0);
                chartPath.lineTo(width, 0);
                chartPath.lineTo(width, height);
                chartPath.lineTo(0, height);
                chartPath.lineTo(0, 0);
                paint.setShader(curveShader);
                paint.setStyle(Style.FILL);
                canvas.drawPath(chartPath, paint);

                // draw axis
                paint.setShader(new LinearGradient(0, height, 0, 0, axisColors, null, TileMode.CLAMP));
                paint.setStrokeWidth(scale.scaleHorizontal(2));
                // Bottom axis, panel separator at midY+6, and the left edges of the upper and
                // lower panels.
                canvas.drawLine(6, plotBottom, width - 6, plotBottom, paint); // bottom
                canvas.drawLine(6, midY + 6, width - 6, midY + 6, paint); // middle
                canvas.drawLine(6, 6, 6, midY + 6, paint);
                canvas.drawLine(6, plotTop - 6, 6, plotBottom, paint);

                // draw grid and time
                paint.setStrokeWidth(scale.scaleHorizontal(2));
                paint.setStyle(Style.STROKE);
                // Price line first, then month grid and labels over it.
                if (points != null) {
                    this.drawPricePath(canvas, paint);
                    // drawPricePath ends with paint.reset, which turns anti-aliasing off, so it is
                    // set again here.
                    paint.setAntiAlias(true);
                    // draw time label
                    int size = points.size();
                    int lastcode = 0; // YYYYMM
                    // The last point gets no grid line or label because the loop stops at size-1.
                    for (int i = 0; i < (size - 1); i++) {  // draw Y-M(D)
                        boolean draw_line = false;
                        // Nothing is drawn at the first point: both branches of the ternary give
                        // false.
                        if (i == 0) {
                            int alist = points.get(i).code % 100;
                            draw_line = alist == 10 || alist == 7 ? false : false;
                        } else if (((points.get(i).code / 100) % 100) != ((lastcode / 100) % 100))
                            draw_line = true;
                        else if ((points.get(i).code % 100) == 7)
                            draw_line = true;

                        if (draw_line) {
                            // Lighter grey where the hundreds pair changes, darker grey for the
                            // other marked lines.
                            paint.setColor((((points.get(i).code / 100) % 100) != ((lastcode / 100) % 100)) ?
                                    Color.rgb(200, 200, 200) :
                                    Color.rgb(120, 120, 120));
                            paint.setStyle(Style.STROKE);
                            paint.setStrokeWidth(scale.scaleHorizontal(2));
                            this.drawDashedLine(points.get(i).pos.x, gridTop, points.get(i).pos.x, plotBottom, canvas, paint);

                            paint.setStyle(Style.FILL);
                            paint.setTextSize(labelSize);
                            // The label is shifted left by labelSize and placed one label height
                            // below the separator.
                            canvas.drawText(String.format("%d/%d",
                                    (points.get(i).code / 100) % 100, points
                                            .get(i).code % 100), points.get(i).pos.x
                                    - labelSize, midY + 6 + labelSize, paint);
                        }
                        lastcode = points.get(i).code;
                    }

                    // The crosshair text baseline sits below the separator; it shows the point's
                    // price label and code%100.
                    if (selectedIndex != -1) {
                        paint.setShader(null);
                        this.drawCrosshair(points.get(selectedIndex).pos.x,
                                points.get(selectedIndex).pos.y, midY + 6
                                        + labelSize,
                                points.get(selectedIndex).label,
                                "" + points.get(selectedIndex).code % 100,
                                paint, canvas);
                    }
                }

                // display mode label
                paint.setStyle(Style.FILL);
                paint.setTextSize(valueTextSize);
                paint.setColor(Color.argb(170, 0xFF, 0xFF, 0xFF));
                // The lower panel is drawn for the current displayMode, followed by its caption at
                // the bottom-left of the panel.
                switch (displayMode) {
                    case 1:
                        this.drawVolumeBars(canvas, paint);
                        // The colour is set again because the bar and curve painters leave the
                        // paint black or reset.
                        paint.setColor(Color.argb(170, 0xFF, 0xFF, 0xFF));
                        canvas.drawText("單月營收", plotLeft, valueBottom - 3, paint);
                        break;
                    case 2:
                        this.drawPercentCurve(canvas, paint, displayMode);
                        paint.setColor(Color.argb(170, 0xFF, 0xFF, 0xFF));
                        paint.setStyle(Style.FILL);
                        canvas.drawText("單月月增率", plotLeft, valueBottom - 3, paint);
                        break;
                    case 3:
                        this.drawPercentCurve(canvas, paint, displayMode);
                        paint.setColor(Color.argb(170, 0xFF, 0xFF, 0xFF));
                        paint.setStyle(Style.FILL);
                        canvas.drawText("年增率", plotLeft, valueBottom - 3, paint);
                        break;
                    case 4:
                        this.drawPercentCurve(canvas, paint, displayMode);
                        paint.setColor(Color.argb(170, 0xFF, 0xFF, 0xFF));
                        paint.setStyle(Style.FILL);
                        canvas.drawText("累積年增率", plotLeft, valueBottom - 3, paint);
                        break;
                }

                // Posts the frame and releases the canvas obtained by lockCanvas.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void drawPercentCurve(Canvas canvas, Paint paint, byte displayMode) {
        if (points == null)
            return;
        paint.setColor(Color.BLACK);
        paint.setStyle(Style.STROKE);
        Shader curveShader = new LinearGradient(0, plotTop, 0, valueBottom, curveColors, null, TileMode.CLAMP);
        paint.setShader(curveShader);

        // get curve path
        Path chartPath = new Path();
        int size = points.size();
        paint.setStrokeWidth(scale.scaleHorizontal(2));
        for (int i = 0; i < size; i++) {
            PointF p = points.get(i).bar;

            if (i == 0)
                chartPath.moveTo(p.x, p.y);
            else
                chartPath.lineTo(p.x, p.y);
        }
        paint.setShadowLayer(3, 3, 1, Color.BLACK);
        canvas.drawPath(chartPath, paint);
        // Clears only the shader; the shadow layer stays until the reset below or the caller's
        // next reset.
        paint.setShader(null);

        if (selectedIndex != -1) {
            // Reset drops the shadow and stroke settings so that the value text is drawn plain.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Style.FILL);
            paint.setTextSize(valueTextSize);
            paint.setColor(Color.argb(128, 255, 255, 0));
            DataPoint point = points.get(selectedIndex);
            float value_x = point.bar.x;
            float value_y = point.bar.y;

            // The same rules as drawCrosshair: flip left near the right edge and clamp the
            // baseline below the top.
            if (point.bar.x > plotRight - (valueTextSize * 3))
                value_x = point.bar.x - (valueTextSize * 3);
            else
                value_x = point.bar.x + 3;

            if (point.bar.y < valueTextSize)
                value_y = valueTextSize;

            String text = "";
            if (displayMode == 2)
                text = String.format("%.2f%%", point.rateA);
            else if (displayMode == 3)
                text = String.format("%.2f%%", point.rateB);
            else if (displayMode == 4)
                text = String.format("%.2f%%", point.rateC);
            canvas.drawText(text, value_x, value_y, paint);
        }
    }

    /**
     * Draws the upper-panel price line through each pos, then resets the paint, clearing colour,
     * shadow, stroke and anti-aliasing for the caller.
     */
    private void drawPricePath(Canvas canvas, Paint paint) {
        if (points == null || points == null)
            return;

        paint.setStyle(Style.STROKE);
        paint.setShader(null);
        paint.setColor(Color.argb(200, 0xFF, 0xFF, 0xFF));

        Path chartPath = new Path();
        int size = points.size();
        paint.setStrokeWidth(scale.scaleHorizontal(2));
        for (int i = 0; i < size; i++) {
            PointF p = points.get(i).pos;

            if (i == 0)
                chartPath.moveTo(p.x, p.y);
            else
                chartPath.lineTo(p.x, p.y);
        }
        paint.setShadowLayer(3, 3, 3, Color.BLACK);
        canvas.drawPath(chartPath, paint);
        paint.reset();
    }

    /**
     * Draws one vertical gradient line per point, from its bar top down to just above plotBottom;
     * it needs bar filled by layoutVolumePoints.
     */
    private void drawVolumeBars(Canvas canvas, Paint paint) {
        if (points == null)
            return;

        paint.setColor(Color.BLACK);
        Shader curveShader = new LinearGradient(0, plotTop, 0, valueBottom, curveColors, null, TileMode.CLAMP);
        paint.setShader(curveShader);

        int size = points.size();
        paint.setStrokeWidth(scale.scaleHorizontal(2));
        for (int i = 0; i < size; i++) {
            PointF p = points.get(i).bar;

            canvas.drawLine(p.x, p.y, p.x, plotBottom - 2, paint);
        }
        paint.setShader(null);
    }

    /****************************************************************************************
     * Draw price curve with month grid
     **************************************************************************************/
    @SuppressLint("DefaultLocale")
    private void drawSegmentChart() {
        // Mode 2 frame: background, axes, month grid and price segments, with the same lock and
        // null-canvas handling as drawLineChart.
        synchronized (this) {
            Canvas canvas = holder.lockCanvas(null);
            if (canvas != null) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // draw background
                Shader curveShader = new LinearGradient(0, 0, 0, height,
                        backgroundColors, null, TileMode.CLAMP);
                Path chartPath = new Path();
                chartPath.moveTo(0, 0);
                chartPath.lineTo(width, 0);
                chartPath.lineTo(width, height);
                chartPath.lineTo(0, height);
                chartPath.lineTo(0, 0);
                paint.setShader(curveShader);
                paint.setStyle(Style.FILL);
                canvas.drawPath(chartPath, paint);

                // draw axis
                paint.setShader(new LinearGradient(0, height, 0, 0, gridColors, null, TileMode.CLAMP));
                paint.setStrokeWidth(scale.scaleHorizontal(2));
                canvas.drawLine(6, plotBottom, width - 6, plotBottom, paint);
                canvas.drawLine(6, 6, 6, plotBottom, paint);

                // draw grid and time
                paint.setStrokeWidth(scale.scaleHorizontal(2));
                paint.setStyle(Style.STROKE);
                if (points != null) {
                    int size = points.size();
                    int lastcode = 0;

                    // Each pass draws the segment from point i to i+1, so the last point is
                    // reached only as an endpoint.
                    for (int i = 0; i < (size - 1); i++) {
                        // draw Y-M(D)
                        if (((i == 0) || (((points.get(i).code / 100) % 100) != ((lastcode / 100) % 100)))) {
                            paint.setStyle(Style.STROKE);
                            paint.setStrokeWidth(scale.scaleHorizontal(2));
                            this.drawDashedLine(points.get(i).pos.x, gridTop, points.get(i).pos.x, plotBottom, canvas, paint);
                        }

                        // draw curve
                        paint.setStyle(Style.STROKE);
                        paint.setStrokeWidth(scale.scaleHorizontal(2));
                        canvas.drawLine(points.get(i).pos.x, points.get(i).pos.y, points.get(i + 1).pos.x, points.get(i + 1).pos.y, paint);
                        lastcode = points.get(i).code;
                    }

                    // Only an empty list shows the no-data caption; a null list shows nothing.
                    if (size <= 0) {
                        paint.setStyle(Style.FILL);
                        paint.setShader(null);
                        paint.setColor(Color.argb(170, 0xFF, 0xFF, 0xFF));
                        paint.setTextSize(valueTextSize);
                        canvas.drawText("無資料", plotLeft, valueBottom - 3, paint);
                    }

                    if (selectedIndex != -1) {
                        paint.setShader(null);
                        // The crosshair text is placed at plotBottom and shows the code as
                        // hundreds pair/last two digits next to the price label.
                        String month = String.format("%d/%d",
                                (points.get(selectedIndex).code / 100) % 100,
                                points.get(selectedIndex).code % 100);
                        this.drawCrosshair(points.get(selectedIndex).pos.x,
                                points.get(selectedIndex).pos.y, plotBottom,
                                points.get(selectedIndex).label, month, paint, canvas);
                    }
                }

                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    // Build points according to quote data
    private void buildCurrentData() {
        // Rebuilds points for the current chartMode; any other mode keeps the old points.
        switch (chartMode) {
            case 2:
                this.buildMonthlyPoints();
                break;
            case 3:
                this.buildQuotePoints();
                break;
        }
    }

    // Build quote price curve
    private void buildQuotePoints() {
        // For each series row, scans the quote from quoteIndex and compares the row's date code
        // with the quote code divided by 100. An equal code gives a point with that quote price
        // and its formatted label. A later quote code gives a point labelled "-" that uses that
        // later row's price. Earlier quote rows are skipped, and if the scan runs out the row gets
        // no point.
        if (quote == null)
            return;

        DataPoint quotePoint = null;
        int quoteIndex = 0;
        ArrayList<DataPoint> quotePoints = new ArrayList<DataPoint>();
        int count = quote.getCount();
        int pointNum = series.rows.size();
        // Price bounds for the upper panel, built only from the points that were added.
        double max = -99999.99;
        double min = 99999.99;
        // 1. build PriceData
        for (int i = 0; i < pointNum; i++) {
            quotePoint = null;
            // Column 0's price carries the row's date code.
            int dataDate = (int) series.rows.get(i).items[0].price;
            // quoteIndex only moves on when a point was built
            int nextIndex = quoteIndex;
            int index = quoteIndex;
            while (index < count) {
                int nowDate = (int) quote.getRawValue(index, 32) / 100;
                if (dataDate == nowDate) {
                    quotePoint = new DataPoint();
                    quotePoint.label = quote.formatValue(index, 3);
                    nextIndex = index + 1;
                } else if (dataDate < nowDate) {
                    quotePoint = new DataPoint();
                    quotePoint.label = "-";
                    // On a placeholder the pointer stays, so the same quote row can still match a
                    // later series row.
                    nextIndex = index;
                }

                if (quotePoint == null) {
                    index++;
                    continue;
                }

                quotePoint.code = dataDate;
                // Volume comes from column 1 and the three rates from columns 2, 3 and 5 of the
                // same series row.
                quotePoint.volume = (int) series.rows.get(i).items[1].price;
                quotePoint.rateA = series.rows.get(i).items[2].price;
                quotePoint.rateB = series.rows.get(i).items[3].price;
                quotePoint.rateC = series.rows.get(i).items[5].price;
                quotePoint.price = quote.getRawValue(index, 3);

                quotePoints.add(quotePoint);

                // get min max value
                if (quotePoint.price < min)
                    min = quotePoint.price;
                if (quotePoint.price > max)
                    max = quotePoint.price;
                break;
            }
            quoteIndex = nextIndex;
        }
        // 2. build price point
        double width = (double) (this.plotRight - this.plotLeft) / (double) quotePoints.size();
        // The local scale shadows the ScaleAdapter field here. The maximum price maps to valueTop
        // and the minimum to midY: with max 50, min 40, valueTop 10 and midY 210, a price of 45
        // lands at 10 + 5*20 = 110.
        double scale = (double) (this.midY - this.valueTop) / (max - min);
        int selected = -1;
        for (int i = 0; i < quotePoints.size(); i++) {
            quotePoint = quotePoints.get(i);
            quotePoint.pos.x = (float) (this.plotLeft + i * width + width / 2.0);
            double value = quote.getRawValue(i, 3);
            value = quotePoint.price;
            quotePoint.pos.y = (float) (this.valueTop + (max - value) * scale);

            // Preselects the point whose code equals the key passed to setData; the selection
            // stays -1 when none matches.
            if (startKey == quotePoint.code)
                selected = i;
        }

        // 3. build lower panel points
        if (displayMode == 1)
            this.layoutVolumePoints(quotePoints);
        else
            this.layoutPercentPoints(quotePoints, displayMode);

        // The new list and the selection are swapped together under the draw lock.
        synchronized (this) {
            selectedIndex = selected;
            points = (ArrayList<DataPoint>) quotePoints.clone();
        }
        needsRedraw = true;
    }

    // Build monthly price points
    private void buildMonthlyPoints() {
        // Takes the quote rows whose codes fall between startKey and endKey, maps each row's price
        // into the single mode-2 panel, and selects the last point by default.
        if (quote == null)
            return;

        int n = quote.getCount();
        int start = -1, end = -2;
        int code;
        // Step1. 取得起始與結束的index
        for (int index = 0; index < n; index++) {
            code = (int) quote.getRawValue(index, 32);

            // start and end become the last index whose code is at or below each key. A start key
            // earlier than every code starts the range at the first row; the range stays empty
            // when no code is at or below endKey.
            if (code <= startKey)
                start = index;
            if (code <= endKey)
                end = index;
        }
        // A startKey earlier than every code starts the range at row 0.
        if (start < 0)
            start = 0;
        // Step2. Get Price min/max
        double min = 99999.99, max = -99999.99, value;
        // Min and max are taken only over the chosen rows, so the curve fills the panel from
        // valueTop to valueBottom.
        for (int index = start; index <= end; index++) {
            value = quote.getRawValue(index, 3);
            if (value < min)
                min = value;
            if (value > max)
                max = value;
        }

        // Step3. BuildData for grid curve
        ArrayList<DataPoint> dataPoints = new ArrayList<DataPoint>();
        DataPoint dataPoint = null;
        double scale_y = (valueBottom - valueTop) / (max - min);
        // With start 2, end 5, plotLeft 26 and plotRight 426, each slot is 100 wide, so row 3 is
        // centred at 26 + 100 + 50 = 176.
        double scale_x = (plotRight - plotLeft)
                / (double) (end - start + 1);
        for (int index = start; index <= end; index++) {
            // Append for grid curve
            dataPoint = new DataPoint();
            dataPoint.pos.x = (float) (plotLeft + scale_x
                    * (double) (index - start) + scale_x / 2.0);
            value = quote.getRawValue(index, 3);
            dataPoint.pos.y = (float) (valueTop + (max - value) * scale_y);
            dataPoints.add(dataPoint);

            dataPoint.code = (int) quote.getRawValue(index, 32);
            // value label
            dataPoint.label = quote.formatValue(index, 3);
        }

        // Step4. Refresh points
        synchronized (this) {
            // The latest point is selected by default, unlike mode 3, which selects by startKey.
            points = (ArrayList<DataPoint>) dataPoints.clone();
            if (!points.isEmpty())
                selectedIndex = points.size() - 1;
            else
                selectedIndex = -1;
        }
        needsRedraw = true;
    }

    /**
     * Draws a dashed segment (2 on, 3 off, phase 1) and restores the pen's previous path effect,
     * so later solid lines on the same pen stay solid.
     */
    private void drawDashedLine(float x1, float y1, float x2, float y2, Canvas canvas, Paint pen) {
        Path pathObj = new Path();
        DashPathEffect mEffects = new DashPathEffect(new float[]{2, 3, 2, 3}, 1);
        pathObj.moveTo(x1, y1);
        pathObj.lineTo(x2, y2);
        PathEffect oldEffect = pen.getPathEffect();
        pen.setPathEffect(mEffects);
        canvas.drawPath(pathObj, pen);
        pen.setPathEffect(oldEffect);
        pathObj.reset();
    }

    /**
     * A null batch is stored and the call stops there. chartMode must already be set by
     * configureChart, because the keys are read per mode and mode 1 sets none. onDataLoaded is
     * then called with the view's own type, symbol and id, so its filters always pass.
     */
    public void setData(byte dataType, String symbol, RecordBatch value, int code) {
        // set data source
        series = value;

        if (series == null)
            return;

        this.dataType = dataType;
        this.symbol = symbol;

        if (chartMode == 2) {
            // Mode 2 takes both range keys from the first row, so the batch needs at least one
            // row.
            this.startKey = (int) series.rows.get(0).items[6].price;
            this.endKey = (int) series.rows.get(0).items[7].price;
        } else if (chartMode == 3) {
            this.startKey = code;
        }

        this.onDataLoaded(this.dataType, this.symbol, chartId);
    }

    // Reload quote data and rebuild points
    public void onDataLoaded(byte dataType, String symbol, int id) {
        // Ignores loads meant for another chart id, data type or symbol, then fetches history for
        // this chart and rebuilds the points.
        if (this.chartId != id)
            return;

        if ((this.dataType != dataType) || (!this.symbol.equals(symbol)))
            return;

        // Uses the provider that startDrawing stores.
        quote = provider.getHistory(this.dataType, this.symbol, chartId);
        buildCurrentData();
    }

    public void stopDrawing() {
        // Unregisters the current type and symbol from the provider and lets the render loop end.
        provider.unRegSymbol(this.dataType, this.symbol);
        this.running = false;
    }

    /**
     * Registers the current type and symbol with the provider, then starts a new render thread;
     * each call starts one more thread.
     */
    public void startDrawing(QuoteRequestQueue provider) {
        this.provider = provider;
        provider.regSymbol(this.dataType, this.symbol);

        this.running = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        // All drawing happens on this thread; when idle it sleeps for 100 ms between checks of the
        // redraw flag.
        while (this.running) {
            if (needsRedraw) {
                needsRedraw = false;
                drawCurrentChart();
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    RdLog.logException("RDLog:", e);
                }
            }
        }
    }

    /**
     * Sets the mode and the selection handler, then computes the layout from the current width and
     * height, which stay 0 until surfaceChanged has run. If scaleVertical returned its argument, a
     * mode 3 height of 400 with labelSize 13 would give midY 193, plotTop 213, valueBottom 391 and
     * plotBottom 393.
     */
    public void configureChart(byte mode, Handler h) {
        this.chartMode = mode;
        this.selectionHandler = h;

        plotLeft = 6;
        plotRight = width;

        valueTop = scale.scaleVertical(7);
        gridTop = scale.scaleVertical(7);

        if (this.chartMode == 2) {
            // Mode 2 keeps a labelSize margin on both sides and leaves room for time labels under
            // the plot.
            plotLeft += labelSize;
            plotRight -= labelSize;

            this.chartId = 0;

            valueBottom = height - labelSize - scale.scaleVertical(7);
            plotBottom = height - labelSize;

            plotTop = height;
        } else if (this.chartMode == 3) {
            this.chartId = 2;

            valueBottom = height - scale.scaleVertical(7) - scale.scaleVertical(2);

            plotBottom = height - scale.scaleVertical(7);

            midY = (height / 2 - scale.scaleVertical(7));

            plotTop = midY + scale.scaleVertical(7) + labelSize;
        } else // other mode ...
            return;

        needsRedraw = true;
    }

    // Call back functions for Surface Holder
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The layout is recomputed only when the size really changes, and then with the same
        // per-mode rules as configureChart.
        if ((this.width != width) || (this.height != height)) {
            this.width = width;
            this.height = height;

            plotLeft = 6;
            plotRight = this.width;

            valueTop = scale.scaleVertical(7);
            gridTop = scale.scaleVertical(7);

            if (this.chartMode == 2) {
                plotLeft += labelSize;
                plotRight -= labelSize;

                chartId = 0;

                valueBottom = this.height - labelSize - scale.scaleVertical(7);
                plotBottom = this.height - labelSize;
            } else if (this.chartMode == 3) {
                this.chartId = 2;

                valueBottom = this.height - scale.scaleVertical(7) - scale.scaleVertical(2);

                plotBottom = this.height - scale.scaleVertical(7);

                midY = this.height / 2 - scale.scaleVertical(7);

                plotTop = midY + scale.scaleVertical(7) + labelSize;
            } else {// other mode...
                return;
            }
            needsRedraw = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Destroying the surface unregisters the symbol and stops the render loop.
        this.stopDrawing();
    }

    /**
     * One chart sample: a date code, a price label and price, volume and three rates. pos is its
     * upper-panel position, always allocated; bar is its lower-panel position, created by the
     * layout methods.
     */
    class DataPoint {

        int code;
        String label;
        double price;
        int volume;
        double rateA, rateB, rateC;
        PointF pos = null;
        PointF bar = null;

        public DataPoint() {
            this.pos = new PointF();
        }
    }
}
