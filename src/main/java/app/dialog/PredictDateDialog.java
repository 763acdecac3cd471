/*
 * Shows a modal dialog with no title bar whose title, two content texts and confirm area are
 * resized through ScaleAdapter; tapping the confirm area closes it. Because it extends
 * UnShakableDialog, showing and dismissing also update the shared open count and the app's
 * unshake-UI flag.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.base.ScaleAdapter;
import app.event.BaseAppInfo;
import app.res.IdResources;
import app.res.LayoutRes;

public class PredictDateDialog extends UnShakableDialog implements View.OnClickListener{
        
    private TextView titleView = null;
    private TextView subsContentView = null;
    private TextView subsContentMoreView = null;
    private TextView confirmView = null;
    private RelativeLayout confirmLayout = null;
    
    private ScaleAdapter viewStyler = null;
    
	public PredictDateDialog(Context context, BaseAppInfo theAppInfo) {
		super(context,theAppInfo);
		viewStyler = ScaleAdapter.getInstance(context);
		// Window features must be requested before content is set, so this happens in the
		// constructor, ahead of setContentView in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
    public void onClick(View v) {
		
	    int currentViewId = v.getId();
        
		// Only confirmLayout registers this listener, and its id is still checked before
		// dismissing.
		if( currentViewId == confirmLayout.getId() ){
		    
		    dismiss();
			
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.mbkapp_layout_dialog_pradictdate);
		// Outside taps do not close it; the confirm area is the in-layout way out.
		setCanceledOnTouchOutside(false);
		
		titleView           = findViewById(IdResources.tv_Title);					
		subsContentView     = findViewById(IdResources.tv_SubsContent);
		subsContentMoreView = findViewById(IdResources.tv_SubsContentMore);
		confirmView         = findViewById(IdResources.tv_confirm);
		confirmLayout       = findViewById(IdResources.rl_confirm);
		
		viewStyler.scaleTextView(titleView);
        viewStyler.scaleTextView(subsContentView);
        viewStyler.scaleTextView(subsContentMoreView);
        viewStyler.scaleTextView(confirmView);
        // The casts require these ids to be a LinearLayout, LinearLayout and ImageView in the
        // layout.
        viewStyler.applyScale((LinearLayout) findViewById(IdResources.ll_content));
        viewStyler.applyScale((LinearLayout) findViewById(IdResources.ll_dialog));
        viewStyler.applyScale((ImageView) findViewById(IdResources.iv_confirm));
        viewStyler.applyScale(confirmLayout);
        
        confirmLayout.setOnClickListener(this);
		
	}
	
	/**
	 * Adds nothing beyond the superclass behaviour.
	 */
	@Override
    public void onStart() {
        super.onStart();
	}
	
}
