/*
 * Extends WebView so that it keeps drag gestures for itself. Each move event asks the parent not
 * to intercept, so an enclosing scroll container or pager does not take the touch away.
 */
package melreRen.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setCallback(Callback2 callback) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes this view handle every touch itself, rather than passing it to any
        // child views.
        return true;
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Move events are the ones a scrolling parent would claim. The null check covers a
            // view that is not attached to a parent.
            if (this.getParent() != null) {
                this.getParent().requestDisallowInterceptTouchEvent(true);
            }

        }
        return super.onTouchEvent(ev);
    }

    public interface Callback2
    {
        void onEvent();//你想定义多少方法自己定义，可以加参数
    }
}
