/*
 * Shows a borderless message dialog whose text and sizes come from outside: the caller sets the
 * title and content strings, and show() copies them into the layout's two text views. The
 * constructor loads the layout and takes the ScaleAdapter that onCreate later uses to scale each
 * view. onCreate caches the title and content views and routes clicks on both the confirm button
 * and the confirm row to onClick.
 */
package app.order.check;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;

import melreRen.tools.ButtonWithImage;

// 顯示標題與內容的訊息對話框，點擊確認或內容區即關閉
public class ConfirmDialog extends Dialog  implements android.view.View.OnClickListener {
	
    protected ButtonWithImage	confirmButton		= null;
    /**
     * Held here and copied to the views only by show(), so a change made while the dialog is
     * visible appears only at the next show().
     */
    protected String title="";
    protected String content="";
    protected ScaleAdapter mViewHelper;

    private LinearLayout confirmLayout			= null;
    private TextView     titleView              = null;
    private TextView     contentView            = null;
    
    public ConfirmDialog(Activity activity) {
		super(activity);
        mViewHelper = ScaleAdapter.getInstance(activity);
		// Must come before setContentView, because the window refuses feature requests once its
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.yung_shin_layout_showinfo_res_dialog);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setContent(String content) { this.content = content; }    
    public void setTitle(String title) { this.title = title; }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The only branch is default, so a click on any registered view closes the dialog.
        switch(id) {
            default:
                dismiss();
        }    	    	
    }   
    
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
        confirmLayout = (LinearLayout) findViewById(R.id.sorder_confirm_ll);
        mViewHelper.applyScale(findViewById(R.id.layout_root));        
        mViewHelper.applyScale(findViewById(R.id.LinearLayout_check));        
        mViewHelper.applyScale(findViewById(R.id.sorder_confirm_ll));        
        confirmButton = (ButtonWithImage) findViewById(R.id.button_Confirm);
        mViewHelper.scaleButton(confirmButton);
        mViewHelper.applyScale(findViewById(R.id.title_sep));
        mViewHelper.applyScale(findViewById(R.id.tv_Hlin));
        mViewHelper.scaleTextView((TextView) findViewById(R.id.tv_Title));
        mViewHelper.scaleTextView((TextView) findViewById(R.id.tv_Content));       
        
        titleView = (TextView) findViewById(R.id.tv_Title);         
        contentView = (TextView) findViewById(R.id.tv_Content);          
        
        confirmButton.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
    }
    
    @Override
    public void onStart()
    {
    	super.onStart();    
    }

    @Override
    public void show()
    {
    	// super.show() must run first: on the first show it triggers onCreate, which fills
    	// titleView and contentView, and the setText calls below would otherwise hit null.
    	super.show();

    	titleView.setText(title);
    	contentView.setText(content);
    	// Lets long content scroll inside its TextView instead of being cut off.
    	contentView.setMovementMethod(new ScrollingMovementMethod());
    }
}
