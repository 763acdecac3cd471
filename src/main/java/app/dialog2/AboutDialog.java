/*
 * A modal dialog with no title bar that shows a scrollable message, an optional title and one
 * confirm button that closes it. Callers set the message, title and size before showing it.
 * onCreate inflates the layout, scales the text through the shared scaling helper and applies the
 * stored size once. onStart copies the message and title into the views each time the dialog is
 * shown.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;

public class AboutDialog extends Dialog implements View.OnClickListener
{
	private Button confirmButton = null;
	private TextView contentView = null;
	private TextView titleView = null;
	
	private String message = null;
	private String title = null;
	private int width = 0;
	private int height = 0;
	
	private ScaleAdapter styler;
	
	public AboutDialog(Activity ctx)
	{
		super(ctx);
		styler = ScaleAdapter.getInstance(ctx);
		// Window features must be requested before content is set, so this runs in the
		// constructor, ahead of onCreate's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	private void applySize()
	{
		// A zero width or height keeps the layout's own size. The size is applied only from
		// onCreate, so setSize after the first creation does not resize the dialog.
		if(0 == width || 0 == height)
			return;
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.layout_root);
		if(null == mainLayout)
			return;
		ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
		// Without existing params, new ones are built. Otherwise the existing ones are changed and
		// set again so that a new layout pass picks them up.
		if(null == params) {
			params = new ViewGroup.LayoutParams(width, height);
		}
		else {
			params.width = width;
			params.height = height;
		}
		mainLayout.setLayoutParams(params);
	}

	public void setMessage(String msg)
	{
		message = msg;
	}

	public void setSize(int w, int h)
	{
		width = w;
		height = h;
	}

	public void setTitle(String title)
	{
		this.title = title;		
		
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.button_Confirm:
			{
				dismiss();
				
				break;
			}
		}	
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbkapp_dialog_about_me);
        // Back and outside taps do not close the dialog, so the confirm button is the only way
        // out.
        setCancelable(false);
        
        confirmButton = (Button) findViewById(R.id.button_Confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, styler.scaleText(14.0));
        
        contentView = (TextView) findViewById(R.id.textView_Content);
	    contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
	    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, styler.scaleText(14.0));
	    
	    titleView = (TextView) findViewById(R.id.tv_Title);
	    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, styler.scaleText(14.0));
	    
	    applySize();
    }
	
	@Override
	public  void onStart() 
	{
		// The text is set on every start, so setMessage between showings takes effect. The scroll
		// is reset so a re-shown dialog does not keep the old position. A null title leaves
		// whatever the title view already shows.
		contentView.setText(message);
		contentView.scrollTo(0, 0);
		if(null != title)
			titleView.setText(title);
		
		super.onStart();
	}
}
