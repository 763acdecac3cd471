/*
 * Renders a horizontal time axis for a list of trading sessions, each given as a start and an end
 * minute of the day, onto either the SurfaceView's canvas or an offscreen bitmap. The sessions are
 * laid end to end across startX..rightX in proportion to their lengths, with a dashed vertical
 * line and an optional hour label at every whole hour and at each session boundary. The x of each
 * marked minute is kept in timelinePositions and the summed session length in totalTime, both
 * exposed by getters. A background loop in run draws into the bitmap whenever a redraw is
 * requested and then notifies an optional listener.
 */
package melreRen.fragment.tendencyview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import app.event.base.ScaleAdapter;
import app.log.RdLog;

import com.midero.aBkManager.dataobj.SessionTimes;

import java.util.ArrayList;

public class TendencyViewTime extends SurfaceView implements Callback, Runnable {
    private SurfaceHolder holder;
    private boolean running = false;
    private boolean needsDraw = false;

    /**
     * Drawing bounds: session minutes map into startX..rightX, and vertical lines run from topY to
     * bottomY.
     */
    private float startX;    
    private float rightX; 
    private float topY;        
    private float bottomY; 
    
    private int width;   
    private int height;
    
    private float lastTextWidth;
    private int   textHeight; 

    private byte  marketType;

    /**
     * Sessions: minutes[i] is the start and offsets[i] the end of session i, in minutes of the
     * day, with size entries.
     */
    private SessionTimes sectionTime = null;
    private int totalTime = 0;
    /**
     * When true, the next drawTimeline skips all axis drawing and only clears this flag.
     */
    private boolean drawn = false;

    private Paint paint = new Paint();
    private Path path = new Path();
    private PathEffect dashEffect = new DashPathEffect(new float[]{2,3,2,3}, 1);
    private PathEffect savedEffect = null;

    /**
     * x of every marked minute in drawing order, right to left; also read while drawing to skip
     * labels that would crowd the previous one.
     */
    private ArrayList<Float> timelinePositions = new ArrayList<Float>();

    private int textSize = 0;

    private Bitmap buffer = null;

    public TendencyViewTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Swaps in the dash effect only for this path and restores the old one, so later solid lines
     * drawn with the same paint stay solid. Resetting the path stops segments from piling up
     * across calls.
     */
    private void drawDashedLine(float fromx, float fromy , float tox ,float toy, Canvas canvas, Paint paint) {
        path.moveTo(fromx,fromy);
        path.lineTo(tox,toy);
        savedEffect = paint.getPathEffect();
        paint.setPathEffect(dashEffect);
        canvas.drawPath(path, paint);
        paint.setPathEffect(savedEffect);
        path.reset();
    }

    /**
     * With offlineDraw the bitmap is drawn into and nothing is posted; otherwise the holder's
     * canvas is locked, and a null canvas (surface not ready) ends the call with no drawing.
     */
    public void drawTimeline(boolean offlineDraw, Bitmap offlineBitmap) {
        Canvas canvas = null;
        if(offlineDraw) {
           canvas = new Canvas();
           canvas.setBitmap(offlineBitmap);
           canvas.drawColor(0);
        }
        else {
           canvas = holder.lockCanvas(null);
           if(canvas == null) return;

           canvas.drawColor(0, Mode.CLEAR);
        }
        try {
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);

        if(!drawn) {
            timelinePositions.clear();
            totalTime = 0;
            // totalTime is the summed length of all sessions; a session from 1260 to 300 crosses
            // midnight, so its end becomes 1740 and it adds 480 minutes.
            for(int i=0; i<sectionTime.size; i++) {
                int start = sectionTime.minutes[i];
                int end = sectionTime.offsets[i];
                // a session that ends after midnight
                if(end < start) end += 24 * 60;

                totalTime += end - start;
            }

            int lineColor = Color.rgb(255, 255, 255);
            // Pixels per minute: a 300-pixel span over 300 minutes gives 1.0.
            float averageTime = (rightX - startX) / totalTime;
            int c = 0;

            // Sessions are walked last to first and minutes end to start, so positions are
            // recorded from right to left.
            for(int i=sectionTime.size - 1; i>=0; i--) {
                int start = sectionTime.minutes[i];
                int end = sectionTime.offsets[i];
                if(end < start) end += 24 * 60;

                // passTime is the total length of all earlier sessions, which places session i
                // just after them on the axis.
                float passTime = 0;
                int first = i - 1;
                for(int j=first;j>=0;j--) {
                    int s = sectionTime.minutes[j];
                    int e = sectionTime.offsets[j];
                    if(e < s) e += 24 * 60;
                    passTime += e - s;
                }

                for(int m=end; m>=start; m--) {
                    int m0 = m % 60;
                    // Only whole hours and the two ends of each session are marked.
                    if(m0 == 0 || m == start || m == end) {
                        paint.setStyle(Style.FILL);
                        paint.setColor(Color.rgb(99, 99, 99));
                        paint.setTextSize(textSize);
                        
                        int xm;
                        if(m < sectionTime.minutes[i]) xm = m + 24 * 60;
                        else xm = m;
                        // With a first session of 150 minutes, a second session starting at 780
                        // and m = 840, x = startX + (840 + 150 - 780) * averageTime = startX + 210
                        // * averageTime.
                        float x = startX + (xm + passTime - sectionTime.minutes[i]) * averageTime;
                        
                        if(m0 == 0) {
                            // For market types 1 and 109 with two or more sessions, hour labels
                            // are drawn only while c is even, so every other marked minute loses
                            // its label.
                            boolean NeedPaint = !((marketType == 1 || marketType == 109) && sectionTime.size >= 2 && c%2 != 0);
                            
                            if(NeedPaint) {
                                // No label at the end minute of any session except the last one.
                                if(!(m == sectionTime.offsets[i] && i < sectionTime.size - 1)) {
                                    // Hours past midnight wrap: m = 1500 gives hour 25, shown as
                                    // "1".
                                    String t = Integer.toString(m / 60 >= 24 ? m / 60 - 24 : m / 60);
                                    lastTextWidth = paint.measureText(t);
                                    // A label at a session's start is left-aligned on its line,
                                    // other labels are centred, and a label that would pass the
                                    // view width is right-aligned to the line.
                                    float ofx = m == sectionTime.minutes[i] ? x : x - lastTextWidth / 2;
                                    if(ofx + lastTextWidth >= width) ofx = x - lastTextWidth;
                                    
                                    
                                    boolean drawText = true;
                                    // With textSize 20 and "10", textDistance = 10 * 2 / 2 = 10
                                    // pixels; the label is skipped when the previously recorded
                                    // line lies less than that to the right.
                                    int textDistance = (textSize / 2) * t.length() / 2;
                                    if(timelinePositions.size() > 0 && timelinePositions.get(timelinePositions.size() - 1) - x < textDistance) drawText = false;
                    
                                    Paint.FontMetrics fm = paint.getFontMetrics();
	                                // Shifts the baseline so the text sits vertically centred in a
	                                // band of textHeight below topY.
	                                float baselineOffset = (fm.bottom - fm.top) / 2 - fm.bottom;
	                                float baseLine = topY + textHeight / 2 + baselineOffset;
	                                if(drawText) canvas.drawText(t, ofx, baseLine, paint);
                                }
                            }
                        }
                        // c counts every marked minute, labelled or not, and drives the
                        // alternate-label rule above.
                        c++;

                        paint.setStrokeWidth(1);
                        paint.setStyle(Style.STROKE);
                        paint.setColor(lineColor);

                        drawDashedLine(x, topY, x, bottomY, canvas, paint);

                        // For market types 1 and 109, the end of session 0 and the start of
                        // session 1 also get a solid line, scaled to one horizontal unit wide,
                        // over the dashed one.
                        if(marketType == 1 || marketType == 109) {
                            if(sectionTime.size >= 2) {
                                if((i == 1 && m == sectionTime.minutes[i]) ||
                                   (i == 0 && m == sectionTime.offsets[i])) {
                                    float lineWidth = (float)ScaleAdapter.getInstance((Activity) getContext()).scaleHorizontal(1.0);
                                    paint.setStrokeWidth(lineWidth);
                                    canvas.drawLine(x, topY, x, bottomY, paint);
                                }
                            }
                        }

                        timelinePositions.add(x);
                    }
                }
            }

        }
        else drawn = false;
        }
        finally {
            // Unlocking in finally posts the surface even if drawing throws, so the canvas is
            // never left locked.
            if(!offlineDraw) holder.unlockCanvasAndPost(canvas);
        }
    }

    public void init(Context context) {
        this.setDrawingCacheEnabled(true);

        holder = this.getHolder();
        holder.addCallback(this);
        // A transparent surface format lets views behind this one show through the cleared areas.
        holder.setFormat(PixelFormat.TRANSPARENT);
        this.setFocusable(true);

        DisplayMetrics displayMetrics = ScaleAdapter.getInstance((Activity) getContext()).getDisplayMetrics();
        if(displayMetrics != null) {
            float density = displayMetrics.density;
        }
    }

    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Stops the drawing loop when the surface goes away.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    /**
     * Ends the run loop and clears the sessions, so nothing is drawn until new sessions are set.
     */
    public void stop() {
        running = false;
        totalTime = 0;
        sectionTime = null;
    }
     
    public SessionTimes getSectionTime() {
        return sectionTime;
    }
    
    public ArrayList<Float> getTimelinePostion() {
    	return timelinePositions;
    }
    
    public int getTotaltime() {
    	return totalTime;
    }

    /**
     * Polls every 100 ms; a redraw happens only when one is requested and there are sessions and a
     * non-zero size. needsDraw is cleared before drawing, so a request made during a draw triggers
     * another pass, and drawing errors end only that pass.
     */
    public void run() {
        while(running) {
            if(needsDraw && sectionTime != null && sectionTime.size != 0 && width != 0 && height != 0) {
                needsDraw = false;
                try {
                    drawTimeline(true, buffer);
                    if(drawListener != null) drawListener.onDrawn();
                }
                catch(Exception ex) {
                    // drawing errors are ignored
                }
            }
            else {
                try {
                    Thread.sleep(100);
                }
                catch(InterruptedException ex) {
                    RdLog.logException("RDLog:", ex);
                }
            }
        }
    }

    /**
     * Called on the drawing thread after each offscreen draw finishes.
     */
    public interface OnDrawnListener {
        void onDrawn();
    }

    private OnDrawnListener drawListener = null;
}
