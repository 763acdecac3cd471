/*
 * Draws a draggable page-number handle on one edge of a PDFView. The handle moves along Y when
 * relatedView.E() is true and along X otherwise. setupLayout must run before any other method,
 * because it attaches the handle and stores relatedView, which every other method reads. setScroll
 * takes a progress fraction, shows the handle or cancels a pending hide, and then moves it.
 * Dragging moves the handle and passes the new fraction to relatedView.V. Releasing schedules
 * hiding after one second on the Handler.
 */
package com.github.barteksc.pdfviewer.j;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.f_2;
import com.github.barteksc.pdfviewer.l.d_2;

/**
 * Default page scroll handle, implementing {@link b_2}
 */
public class a_2 extends RelativeLayout implements b_2 {

    protected Context context;
    private boolean fromStart;

    protected TextView pageText;

    private static final int TEXT_COLOR = -16777216;
    private static final int HANDLE_LONG = 65;
    /**
     * HANDLE_SHORT is the handle's extent along the axis it moves on, in both orientations, which
     * is why setPosition clamps with it.
     */
    private static final int HANDLE_SHORT = 40;

    private Handler handler = new Handler();
    private PDFView relatedView;
    /**
     * Offset from the handle's top or left edge to the point that stands for the current position.
     * calculateMiddle recomputes it after every move.
     */
    private float relativeHandlerMiddle = 0f;

    /**
     * Kept in a field so that removeCallbacks can cancel the exact instance that was posted.
     */
    private Runnable hidePageScrollHandle = new Runnable() {
        @Override
        public void run() {
            e();
        }
    };

    public a_2(Context context) {
        this(context, false);
    }

    /**
     * When fromStart is true, the handle goes on the left or top edge instead of the right or
     * bottom. It starts invisible until setScroll or a() shows it.
     */
    public a_2(Context context, boolean fromStart) {
        super(context);
        this.context = context;
        this.fromStart = fromStart;
        pageText = new TextView(context);

        setVisibility(INVISIBLE);
        setTextColor(TEXT_COLOR);
        setTextSize(16);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        int align, width, height;
        Drawable background;

        if (pdfView.E()) {
            width = HANDLE_LONG;
            height = HANDLE_SHORT;
            if (fromStart) {
                align = ALIGN_PARENT_LEFT;
                background = androidx.core.content.a_2.e(context, f_2.default_scroll_handle_left);
            } else {
                align = ALIGN_PARENT_RIGHT;
                background = androidx.core.content.a_2.e(context, f_2.default_scroll_handle_right);
            }
        } else {
            width = HANDLE_SHORT;
            height = HANDLE_LONG;
            if (fromStart) {
                align = ALIGN_PARENT_TOP;
                background = androidx.core.content.a_2.e(context, f_2.default_scroll_handle_top);
            } else {
                align = ALIGN_PARENT_BOTTOM;
                background = androidx.core.content.a_2.e(context, f_2.default_scroll_handle_bottom);
            }
        }
        // setBackground only exists from API 16, so older devices use the deprecated call.
        if (Build.VERSION.SDK_INT < 16) {
            setBackgroundDrawable(background);
        } else {
            setBackground(background);
        }

        RelativeLayout.LayoutParams lp = new LayoutParams(d_2.a(context, width), d_2.a(context, height));
        lp.setMargins(0, 0, 0, 0);

        RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the page number inside the handle.
        tvlp.addRule(CENTER_IN_PARENT, -1);

        addView(pageText, tvlp);

        // Pins the handle to the chosen parent edge before it is added to the PDFView.
        lp.addRule(align);
        pdfView.addView(this, lp);
        relatedView = pdfView;
    }

    @Override
    public void c() {
        relatedView.removeView(this);
    }

    private float touchOffset;

    @Override
    public void a() {
        setVisibility(VISIBLE);
    }

    @Override
    public void b() {
        handler.postDelayed(hidePageScrollHandle, 1_000L);
    }

    @Override
    public void setScroll(float progress) {
        // If the handle is already visible, the pending hide is cancelled so it stays shown while
        // scrolling continues.
        if (!d()) {
            a();
        } else {
            handler.removeCallbacks(hidePageScrollHandle);
        }

        float scroll;
        if (relatedView.E()) {
            scroll = relatedView.getHeight();
        } else {
            scroll = relatedView.getWidth();
        }
        // Example: progress 0.5 on a view 1000 tall gives position 500.
        setPosition(scroll * progress);
    }

    private boolean isReady() {
        return relatedView != null && relatedView.getPageCount() > 0 && !relatedView.u();
    }

    private void setPosition(float position) {
        // A NaN or infinite position cannot be applied, so the handle stays where it is.
        if (Float.isInfinite(position) || Float.isNaN(position)) {
            return;
        }

        float handlerPosition;
        float pdfViewSize;
        if (relatedView.E()) {
            pdfViewSize = relatedView.getHeight();
            // Subtracting the middle offset puts that point, not the handle's edge, at the given
            // position.
            handlerPosition = position - relativeHandlerMiddle;
        } else {
            pdfViewSize = relatedView.getWidth();
            handlerPosition = position - relativeHandlerMiddle;
        }

        // Example: if pdfViewSize is 1000 and d_2.a(context, HANDLE_SHORT) returns 100, the handle
        // edge is kept within 0 to 900.
        if (handlerPosition < 0) {
            handlerPosition = 0;
        } else if (handlerPosition > pdfViewSize - d_2.a(context, HANDLE_SHORT)) {
            handlerPosition = pdfViewSize - d_2.a(context, HANDLE_SHORT);
        }

        if (relatedView.E()) {
            setY(handlerPosition);
        } else {
            setX(handlerPosition);
        }

        calculateMiddle();
        invalidate();
    }

    private void calculateMiddle() {
        float pos;
        float viewSize;
        float pdfViewSize;
        if (relatedView.E()) {
            pos = getY();
            viewSize = getHeight();
            pdfViewSize = relatedView.getHeight();
        } else {
            pos = getX();
            viewSize = getWidth();
            pdfViewSize = relatedView.getWidth();
        }
        // Scales the middle by how far along the view the handle sits. Example: pos 450, old
        // middle 50, pdfViewSize 1000 and viewSize 100 give (500/1000)*100 = 50. At the start edge
        // it tends to 0, and at the far edge it tends to the handle's size.
        relativeHandlerMiddle = ((pos + relativeHandlerMiddle) / pdfViewSize) * viewSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are only handled once the handle is attached, the document has pages and
        // relatedView.u() is false.
        if (!isReady()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                relatedView.X();
                handler.removeCallbacks(hidePageScrollHandle);
                if (relatedView.E()) {
                    // Remembers where inside the handle the finger landed, in raw screen
                    // coordinates, so the drag does not make the handle jump.
                    touchOffset = event.getRawY() - getY();
                } else {
                    touchOffset = event.getRawX() - getX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Both MOVE and DOWN fall through to the repositioning code below the switch.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                b();
                return true;
            default:
                return super.onTouchEvent(event);
        }
        if (relatedView.E()) {
            // Raw minus offset gives the new handle edge, and adding the middle offset undoes the
            // subtraction in setPosition. Dividing the middle by the handle size turns it back
            // into a fraction: a middle of 50 on a handle 100 tall gives 0.5.
            setPosition(event.getRawY() - touchOffset + relativeHandlerMiddle);
            relatedView.V(relativeHandlerMiddle / getHeight(), false);
        } else {
            setPosition(event.getRawX() - touchOffset + relativeHandlerMiddle);
            relatedView.V(relativeHandlerMiddle / getWidth(), false);
        }

        return true;
    }

    @Override
    public boolean d() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void e() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void setPageNum(int pageNum) {
        String text = String.valueOf(pageNum);
        // Sets the text only when it differs from what is already shown.
        if (!pageText.getText().equals(text)) {
            pageText.setText(text);
        }
    }

    public void setTextColor(int color) {
        pageText.setTextColor(color);
    }

    /**
     * @param size text size in dp
     */
    public void setTextSize(int size) {
        pageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
