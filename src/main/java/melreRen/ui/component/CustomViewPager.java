/*
 * Wraps a ViewPager whose own swiping can be switched off and which can stop its ancestors from
 * intercepting touches. With paging off, touches are not intercepted, so they reach the children.
 * An attached web view's zoom level then decides whether ancestors may take over the gesture.
 */
package melreRen.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * 需要在parent view contain webview, 指定webview控件.
     */
    private WebView webView;
    private boolean parentPagingEnabled = true;
    private boolean pagingEnabled = true;


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With parent paging off, every dispatched event asks the ancestors not to intercept, so
        // an enclosing pager cannot steal the swipe.
        if (!parentPagingEnabled) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent eve) {

        // Returning false while paging is off lets child views receive the whole gesture.
        if (pagingEnabled){
            return super.onInterceptTouchEvent(eve);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent eve) {
        if (pagingEnabled){
            return super.onTouchEvent(eve);
        }

        if (webView != null) {
            // Above the scale threshold the pager asks its ancestors to keep out, so drags go to
            // the zoomed page. Otherwise interception is allowed again, and the result of the
            // intercept check is returned as the handled flag.
            if ((100 * webView.getScale()) > 34) {
                //放大网页功能主要代码
                this.requestDisallowInterceptTouchEvent(true);

            } else {
                this.requestDisallowInterceptTouchEvent(false);

            }
            return super.onInterceptTouchEvent(eve);
        }
        // With paging off and no web view set, the event is reported as not consumed.
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setParentPagingEnabled(boolean enabled) {
        this.parentPagingEnabled = enabled;
    }

    public void setWebView(WebView web){
        this.webView = web;
    }
}
