/*
 * A dialog with one text field, an optional message and up to two buttons. The constructor takes
 * an InputConfig for the input type, maximum length and hint, and an InputCallback for the result.
 * The content and button texts must be set before the first show, because onCreate reads them only
 * once. A button appears only when its text was set. Tapping it reports the entered text or a
 * negative result, then closes the dialog.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;
import melreRen.tools.TextFitHelper;

public class InputDialog extends Dialog
{
	public interface InputConfig
	{
		int getInputType();
		
		int getMaxLength();
		
		String getHint();
	}
	
	public interface InputCallback
	{
		void onPositive(String value);
		void onNegative();
	}
	
	private String title = null;
	private String content = null;
	private String positiveText = null;
	private String negativeText = null;
	
	private EditText inputView = null;
	private InputCallback callback = null;
	private InputConfig config = null;
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Any other view id returns without closing. Both button cases close the dialog after
			// the callback, even when the callback is null.
			switch (v.getId())
			{
			case R.id.button_Yes:
				if (null != callback)
				{
					// Before onCreate has bound the field, an empty string is reported.
					String value = (null != inputView) ? inputView.getText().toString() : "";
					callback.onPositive(value);
				}
				break;
			case R.id.button_No:
				if (null != callback)
					callback.onNegative();
				break;
			default:
				return;
			}
			
			dismiss();
		}
	};
	
	public InputDialog(Context context, InputConfig config, final InputCallback callback)
	{
		super(context, R.style.dialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.config = config;
        this.callback = callback;
	}
	
	public void setPositiveText(String text)
	{
        positiveText = text;
    }
    
	public void setNegativeText(String text)
	{
        negativeText = text;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.mbkapp_layout_dialog_input);
        
        ScaleAdapter scaler = ScaleAdapter.getInstance(getContext());
        
        scaler.applyScale(findViewById(R.id.linearLayout_Root));
        
        TextView titleView = (TextView) findViewById(R.id.textView_Title);
        if (null != title)
        	titleView.setText(title);
        scaler.scaleTextView(titleView);
        
        scaler.applyScale(findViewById(R.id.imageView_Line));
        
        TextView contentView = (TextView) findViewById(R.id.textView_Content);
        scaler.scaleTextView(contentView);
        // With no content the message view is removed from the layout, so no blank space is left.
        if (null != content)
        	contentView.setText(content);
        else
        	contentView.setVisibility(View.GONE);
        
        inputView = (EditText) findViewById(R.id.editText_Input);
        scaler.scaleEditText(inputView);
        // Without a config the field keeps the input type, length and hint from the layout.
        if (null != config)
        {
        	inputView.setInputType(config.getInputType());
    		// The length filter replaces any filters the layout set on the field.
    		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(config.getMaxLength()) });
    		inputView.setHint(config.getHint());
        }
        
        scaler.applyScale(findViewById(R.id.relativeLayout_Button));
        
        Button yesButton = (Button) findViewById(R.id.button_Yes);
        scaler.scaleButton(yesButton);
        // A button without text is hidden and never gets the click listener, so only buttons with
        // text can close the dialog.
        if(null != positiveText)
        {
	        yesButton.setOnClickListener(this.clickListener);
	        yesButton.setText(positiveText);
        }
        else
        {
        	yesButton.setVisibility(View.GONE);
        }
        // The text size is fitted against the width in the button's layout params. This runs
        // whether or not the button is visible.
        TextFitHelper.fitTextSize(scaler, yesButton, yesButton.getLayoutParams().width, 15, 10);
        
        Button noButton = (Button) findViewById(R.id.button_No);
        scaler.scaleButton(noButton);
        if(null != negativeText)
        {
	        noButton.setOnClickListener(this.clickListener);
	        noButton.setText(negativeText);
        }
        else
        {
        	noButton.setVisibility(View.GONE);
        }
        TextFitHelper.fitTextSize(scaler, noButton, noButton.getLayoutParams().width, 15, 10);
    }
}
