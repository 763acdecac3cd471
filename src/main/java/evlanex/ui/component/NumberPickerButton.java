/*
 * Ends the hold-to-repeat stepping of its NumberPicker. The picker's long-click handler sets a
 * repeat flag and posts a repeating task, and this button clears that flag when a touch, trackball
 * press, or Enter/centre key is released.
 */
package evlanex.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.evlanex.securities.mBroker.R;

public class NumberPickerButton extends Button
{
	/**
	 * The NumberPicker this button belongs to
	 */
	private NumberPicker picker;
	
	public NumberPickerButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public NumberPickerButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Picks the flag to clear by view id; a button with neither id does nothing. setNumberPicker
	 * must have been called first, since picker starts null.
	 */
	private void stopRepeat()
	{
		if (R.id.increment == this.getId())
		{
			this.picker.stopIncrement();
		}
		else if (R.id.decrement == this.getId())
		{
			this.picker.stopDecrement();
		}
	}
	
	private void handleTouchRelease(MotionEvent event)
	{
        // Cancel counts as a release, so a gesture taken away by the parent also stops repeating.
        // The event is still passed on, so normal click handling runs.
        if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP))
        {
        	stopRepeat();
        }
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        {
        	stopRepeat();
        }
		
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		handleTouchRelease(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		handleTouchRelease(event);
		return super.onTrackballEvent(event);
	}

	public void setNumberPicker(NumberPicker picker)
	{
		this.picker = picker;
	}

}
