package evlanex.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.RdLog;

import com.evlanex.securities.mBroker.R;

import java.util.Formatter;

/**
 * Compound widget with a decrement button, a text field and an increment button inflated from
 * LAYOUTRESID. Changes made through the buttons or committed text stay within [minimumValue,
 * maximumValue]. Holding a button down repeats the step every speed milliseconds.
 */
public class NumberPicker extends LinearLayout implements OnClickListener, OnFocusChangeListener, OnLongClickListener
{
    /**
     * The callback interface used to indicate the number value has been
     * adjusted.
     */
    public interface OnValueChangeListener
    {
        /**
         * @param picker   The NumberPicker associated with this listener.
         * @param oldVal   The previous value.
         * @param newVal   The new value.
         */
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final static int LAYOUTRESID = R.layout.mbkapp_number_picker_layout;
    /**
     * Interface used to format current value into a string for presentation
     */
    public interface ValueFormatter
    {
        /**
         * Formats a string representation of the current value.
         * @param value      The currently selected value.
         * @return String    Formatted String.
         */
        String format(int value);
    }

    /**
     * An editable text view that shows the current value.
     */
    private final EditText textField;
    /**
     * The values to show in the picker.
     */
    private String[] displayedValues;

    /**
     * The lower value of the range of numbers allowed for the NumberPicker
     */
    protected int minimumValue;

    /**
     * The upper value of the range of numbers allowed for the NumberPicker
     */
    protected int maximumValue;

    /**
     * The current value
     */
    protected int value;
    /**
     * Listener to be notified upon current value change.
     */
    private OnValueChangeListener listener;
    
    /**
     * Formatter for for displaying the current value.
     */
    private ValueFormatter formatter;

    /**
     * The speed (in milliseconds) at which the numbers will scroll
     * when the increment or decrement buttons are long pressed
     */
    private long speed = 100;
    /**
     * Set to true if we are incrementing a number
     * by holding down the increment button
     */
    private boolean incrementing;

    /**
     * Set to true if we are decrementing a number
     * by holding down the decrement button
     */
    private boolean decrementing;

    private static final char[] DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /**
     * Two-digit formatter; it is not applied as the default formatter.
     */
    private static final ValueFormatter TWO_DIGIT_FORMATTER =
        new ValueFormatter()
        {
            // These buffers are reused on every call. Because the field is static, every picker
            // that uses this formatter shares them.
            final StringBuilder mBuilder = new StringBuilder();
            final Formatter mFmt = new Formatter(mBuilder);
            final Object[] mArgs = new Object[1];

            @Override
            public String format(int value)
            {
                mArgs[0] = value;
                // The builder must be cleared first, otherwise each result would be appended to
                // the previous one. For example, 7 gives "07" and 12 gives "12".
                mBuilder.delete(0, mBuilder.length());
                mFmt.format("%02d", mArgs);
                
                return mFmt.toString();
            }
        };
        
    /**
     * The textfield input filter
     */
    private final InputFilter numberFilter;
    private final Handler handler;
    /**
     * Reposts itself every speed ms for as long as the matching flag stays true. The button clears
     * the flag on release. At a bound, changeValue keeps clamping to the same value, but the
     * listener is still notified on each tick.
     */
    private final Runnable repeatRunnable =
        new Runnable()
        {
            @Override
            public void run()
            {
                if (NumberPicker.this.incrementing)
                {
                    NumberPicker.this.changeValue(NumberPicker.this.value + 1);
                    NumberPicker.this.handler.postDelayed(this, NumberPicker.this.speed);
                }
                else if (NumberPicker.this.decrementing)
                {
                    NumberPicker.this.changeValue(NumberPicker.this.value - 1);
                    NumberPicker.this.handler.postDelayed(this, NumberPicker.this.speed);
                }
            }
        };
    
    /**
     * The previous value
     */
    protected int previousValue;
    /**
     * The increment button
     */
    private NumberPickerButton incrementButton;
    /**
     * The decrement button
     */
    private NumberPickerButton decrementButton;

    //建構函式供元件從外部之UI設集設定
    public NumberPicker(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    //建構函式供元件從外部之UI設集設定
    public NumberPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        
        //聯結目前使用的XML UI
        setOrientation(LinearLayout.HORIZONTAL);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LAYOUTRESID, this, true);
        this.handler = new Handler();
        
        // PrefixInputFilter delegates to numberFilter when there are no displayed values.
        // numberFilter is only read at filter time, so creating it on the next line is fine.
        InputFilter inputFilter = new NumberPicker.PrefixInputFilter();
        numberFilter = new NumberInputFilter();
        
        //數字控制的UI
        this.incrementButton = findViewById(R.id.increment);
        this.decrementButton = findViewById(R.id.decrement);        
        this.textField = findViewById(R.id.timepicker_input);
        
        //UI Designer模式不執行
        if (isInEditMode())
        {
        	return;
        }
        
        this.incrementButton.setOnClickListener(this);
        this.incrementButton.setOnLongClickListener(this);
        this.incrementButton.setNumberPicker(this);
        
        this.decrementButton.setOnClickListener(this);
        this.decrementButton.setOnLongClickListener(this);
        this.decrementButton.setNumberPicker(this);
        
        this.textField.setOnFocusChangeListener(this);
        this.textField.setFilters(new InputFilter[] { inputFilter });
        this.textField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        
        // Pushes a disabled state from the XML down to the buttons and the text field through the
        // setEnabled override.
        if (!isEnabled())
        {
        	setEnabled(false);
        }
    }

    /**
     * Adapter for valueFormater
     *
     * @param value   the int number to be displayed.
     * @return        the value after formating.
     */
    private String formatValue(int value)
    {
        return (formatter != null) ? formatter.format(value) : String.valueOf(value);        
    }

    @SuppressLint("DefaultLocale")
	private int parseValue(String val)
    {
        // Without displayed values, text that is not an int throws NumberFormatException. That
        // includes "", which is why commitText handles empty text separately.
        if (this.displayedValues == null)
        {
            return Integer.parseInt(val);
        }
        
        // Case-insensitive prefix match where the first match wins. The index is offset by
        // minimumValue. For example, with {"Jan", "Feb"} and a minimum of 1, "f" gives 2.
        for (int i = 0; i < this.displayedValues.length; i++)
        {
        	val = val.toLowerCase();
        	if (this.displayedValues[i].toLowerCase().startsWith(val))
            {
                return i + minimumValue;
            }
        }

        try
        {
            return Integer.parseInt(val);
        }
        catch (NumberFormatException e)
        {
            // Text that matches no displayed value and is not a number falls back to the minimum.
            return this.minimumValue;
        }
    }
    
    private void setValueFromText(CharSequence val)
    {
        int orginalValue = parseValue(val.toString());
        
        // Out-of-range text leaves the value unchanged. updateDisplay then overwrites the field
        // with the current value.
        if ((orginalValue >= this.minimumValue) && (orginalValue <= this.maximumValue))
        {
            if (this.value != orginalValue)
            {
                this.previousValue = this.value;
                this.value = orginalValue;
                notifyChanged();
            }
        }
        updateDisplay();
    }
    
    /**
     * Empty text is not parsed. The field just shows the current value again.
     */
    private void commitText(View v)
    {
        String currentValue = String.valueOf(((TextView) v).getText());
        if ("".equals(currentValue))
        {
            updateDisplay();
        }
        else
        {
            setValueFromText(currentValue);
        }
    }

    /**
     * Obtains the current value
     *
     * @return	the currently set value.
     */
    public int getCurrent()
    {
        // Reads the text field, not value, so while the user is typing the result can differ from
        // value. Blank text gives 0.
        String settingValue = this.textField.getText().toString();
        if ((settingValue != null) && (settingValue.trim().length() > 0) )
    	{
			return Integer.parseInt(settingValue);
    	}
        else
        {
        	return 0;
        }
    }

    public void stopDecrement()
    {
        this.decrementing = false;
    }

    public void stopIncrement()
    {
        this.incrementing = false;
    }

    /**
     * Sets the current value, clamped to the range, and notifies the listener.
     *
     * @param increment the new value.
     */
    protected void changeValue(int increment)
    {
        // Clamp to the range. For example, with a range of 0..59 and a value of 59, +1 stays 59
        // and the listener still gets (59, 59).
        if (increment > this.maximumValue)
        {
        	increment = this.maximumValue;
        }
        else if (increment < this.minimumValue)
        {
        	increment = this.minimumValue;
        }
        
       // previousValue must be set before value so that the listener receives (old, new).
       this.previousValue = this.value;
       this.value = increment;
       notifyChanged();
       updateDisplay();
    }

    public int getMinValue()
    {
    	return this.minimumValue;
    }
    
    protected void notifyChanged()
    {
        if (this.listener != null)
        {
            this.listener.onValueChange(this, this.previousValue, this.value);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Typed text is committed first so that the step starts from what the user entered, not
        // from the stale value.
        commitText(this.textField);
        if (!this.textField.hasFocus())
        {
        	this.textField.requestFocus();
        }
        
        if (R.id.increment == v.getId())
        {
        	changeValue(this.value + 1);
        }
        else if (R.id.decrement == v.getId())
        {
        	changeValue(this.value - 1);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
        	commitText(v);
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Clearing focus fires onFocusChange, which commits any typed text before the repeat
        // starts.
        this.textField.clearFocus();
        
        if (R.id.increment == v.getId())
        {
        	this.incrementing = true;
        }
        else if (R.id.decrement == v.getId())
        {
        	this.decrementing = true;
        }
        else
        {
        	// A view that is neither button starts no repeat, but the long click is still
        	// consumed.
        	return true;
        }
        
        // The first step runs on the next loop turn, and later steps follow every speed ms.
        this.handler.post(this.repeatRunnable);
        return true;
    }

    /**
     * Sets the background resources of number picker buttons.
     */
    public void setBackgrounds(int normalDecrementId, int normalIncrementId, int normalTextId)
    {
        try
        {
        	this.decrementButton.setBackgroundResource(normalDecrementId);
        	this.incrementButton.setBackgroundResource(normalIncrementId);
            this.textField.setBackgroundResource(normalTextId);
        }
        catch (Exception e)
        {
        	RdLog.error("RDLOG", "[NumberPicker][setBackground]" + "Exception=" + e.getMessage());
        }
    }

    /**
     * Sets the range of values.
     *
     * @param start	the start number.
     * @param end   the ending number
     */
    public void setRange(int start, int end)
    {
    	// Neither the order of start and end nor the value is checked here. The value jumps to end
    	// and the listener is not notified.
    	this.minimumValue = start;
    	this.maximumValue = end;
    	this.value = end;
    	updateDisplay();
    }

    /**
     * Sets the text size of the number picker wheel.
     */
    public void setTextSize(int unit, float size)
    {
    	if (this.textField != null)
    	{
    		this.textField.setTextSize(unit, size);
    	}
    	
    	if (this.incrementButton != null)
    	{
    		this.incrementButton.setTextSize(unit, size);
    	}
    	
    	if (this.decrementButton != null)
    	{
    		this.decrementButton.setTextSize(unit, size);
    	}
    }
    
    /**
     * With displayed values, the array is indexed by value - minimumValue, so value must lie
     * within the range and the array must cover it.
     */
    protected void updateDisplay()
    {
    	if (this.displayedValues == null)
            this.textField.setText(formatValue(this.value));
        else
            this.textField.setText(this.displayedValues[this.value - this.minimumValue]);
        
        // Keeps the cursor at the end of the text.
        this.textField.setSelection(this.textField.getText().length());
    }

    /**
     * Sets the current value of this NumberPicker
     *
     * @param pos	the set value.
     */
    public void setCurrent(int pos)
    {
        // No clamping, no listener call, and previousValue is left unchanged.
        this.value = pos;
        updateDisplay();
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        this.incrementButton.setEnabled(enabled);
        this.decrementButton.setEnabled(enabled);
        this.textField.setEnabled(enabled);
    }

    /**
     * Set the formatter to be used for the number output.
     *
     * @param formatter The formatter object.  If formatter is set to null,
     *   String.valueOf() will be used.
     */
    public void setFormatter(ValueFormatter formatter)
    {
    	// Takes effect on the next updateDisplay only.
    	this.formatter = formatter;
    }

    /**
     * Sets the listener to be notified on change of the current value.
     *
     * @param listener The listener.
     */
    public void setOnChangeListener(OnValueChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Set the speed at which the numbers will scroll
     * when the increment or decrement buttons are long pressed
     *
     * @param speed The speed (in milliseconds) at which the numbers will scroll
     */
    public void setSpeed(long speed)
    {
    	this.speed = speed;
    }

    public void setTextColor(int textColor)
    {
    	this.textField.setTextColor(textColor);
    }

    /**
     * Accepts an edit only when the whole resulting text, ignoring case, is a prefix of some
     * displayed value. Returning "" drops the edit.
     */
    private class PrefixInputFilter implements InputFilter
    {
    	@SuppressLint("DefaultLocale")
		@Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // If we don't have displayed values then use the
            // default number input filter.
            if (NumberPicker.this.displayedValues == null)
            {
                return numberFilter.filter(source, start, end, dest, dstart, dend);
            }
            
            String filtered = String.valueOf(source.subSequence(start, end));
            // The text after the edit is dest before dstart, then the inserted characters, then
            // dest after dend.
            String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());
            result = result.toLowerCase();
            
            for (String val : NumberPicker.this.displayedValues)
            {
                String valLowerCase = val.toLowerCase();
                if (valLowerCase.startsWith(result))
                {
                	return filtered;
                }
            }
            return "";
        }
    }
    
    /**
     * Accepts digits only and rejects edits that would exceed the maximum. There is no minimum
     * check, so "1" can still be typed on the way to "15" with a minimum of 10. The range is
     * enforced on commit.
     */
    private class NumberInputFilter extends NumberKeyListener
    {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
            // A null result from the key listener means the source was accepted unchanged.
            if (filtered == null)
            {
                filtered = source.subSequence(start, end);
            }
            String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());
            // Empty text is allowed so that the field can be cleared.
            if ("".equals(result))
            {
            	return result;
            }
            int val;
            try
            {
                val = parseValue(result);
            }
            catch (NumberFormatException e)
            {
                return "";
            }
            if (val > NumberPicker.this.maximumValue)
            {
            	return "";
            }
            else
            {
                return filtered;
            }
        }

        @Override
        protected char[] getAcceptedChars()
        {
            return NumberPicker.DIGITS;
        }

        @Override
        public int getInputType()
        {
            return InputType.TYPE_CLASS_NUMBER;
        }
    }
}
