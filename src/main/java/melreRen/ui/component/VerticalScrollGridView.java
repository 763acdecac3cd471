package melreRen.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView whose constructors and touch interception pass straight to GridView, so it behaves
 * the same as the plain widget. The override of onInterceptTouchEvent just returns the parent's
 * decision.
 */
public class VerticalScrollGridView extends GridView {

	public VerticalScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	 
	public VerticalScrollGridView(Context context, AttributeSet attrs, int defStyle) {  
	    super(context, attrs, defStyle);  
	}  
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	     
	    return super.onInterceptTouchEvent(ev);
	}

}
