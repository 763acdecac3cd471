/*
 * Shows one TaSettingItem as an inflated row with a label, an editable numeric value, an optional
 * check box and an optional colour swatch, and writes edits straight back into that item. Typing
 * copies the raw text into setting.key, and the check box writes setting.enabled. When the text
 * fails isValueInRange, the value is handed to OnValueCommitListener in three cases: on a
 * search/next/done IME action, on focus loss if CommitCondition allows it, or on a layout pass
 * that finds the soft keyboard hidden. The constructor's order matters: views must be bound first,
 * and the check-box and colour visibilities must be set before applyLayoutWidths reads them.
 */
package melreRen.fragment.taSetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;

import melreRen.tools.TextFitHelper;

public class TaSettingRowView extends LinearLayout {
    private LinearLayout rootLayout = null;
    private LinearLayout checkBoxLayout = null;
    private LinearLayout editLayout = null;
    private LinearLayout textLayout = null;
    private LinearLayout colorBoxLayout = null;

    private CheckBox checkBox = null;

    /**
     * Public so that callers can reach the value field directly. The same instance is passed to
     * OnValueCommitListener.commit.
     */
    public EditText editText = null;
    private TextView textView = null;
    private ImageView outerColorBox = null;
    private ImageView innerColorBox = null;

    private ScaleAdapter sizer = null;
    private Context context = null;

    /**
     * Shared and changed in place: checkedListener writes enabled, and textWatcher writes key on
     * every text change.
     */
    public TaSettingItem setting = null;
    private OnValueCommitListener commitListener = null;
    private CommitCondition commitCondition = null;
    /**
     * Width in dp that setLabel fits the label into. It stays 96 unless applyLayoutWidths finds
     * the check box hidden, which sets it to 115.
     */
    private int widthDp = 96;


    public TaSettingRowView(Context context, TaSettingItem taSettingItem, OnValueCommitListener taSettingCommitListener, CommitCondition condition) {

        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the parent attaches the inflated views as children, which is what lets
        // bindViews find them by id.
        inflater.inflate(LayoutRes.mbkapp_layout_dialog_fragment_ta_setting_row_style1, this);

        sizer = ScaleAdapter.getInstance(context);

        this.setting = taSettingItem;
        this.commitListener = taSettingCommitListener;
        this.commitCondition = condition;

        bindViews();
        attachListeners();
        applyStyles();
        // applyColor and applyCheckBox set the visibilities that applyLayoutWidths tests, so they
        // have to run before it.
        applyColor(this.setting.defaultValue);
        applyCheckBox(this.setting.enabled);
        applyLayoutWidths();

        // setLabel must follow applyLayoutWidths because it sizes text to widthDp.
        setLabel(this.setting.name);
        // Runs after attachListeners, so textWatcher also fires here and writes the initial text
        // back into setting.key.
        setValueText(this.setting.key);
    }

    private void bindViews() {

        rootLayout = (LinearLayout) findViewById(IdResources.ll_ta_setting_row_root);
        checkBoxLayout = (LinearLayout) findViewById(IdResources.ta_setting_row_ll_checkbox);
        editLayout = (LinearLayout) findViewById(IdResources.ta_setting_row_ll_editext);
        textLayout = (LinearLayout) findViewById(IdResources.ta_setting_row_ll_textview);
        colorBoxLayout = (LinearLayout) findViewById(IdResources.ta_setting_row_ll_color_box);

        checkBox = (CheckBox) findViewById(IdResources.ta_setting_row_checkBox);
        editText = (EditText) findViewById(IdResources.ta_setting_row_editText);
        textView = (TextView) findViewById(IdResources.ta_setting_row_textView);
        outerColorBox = (ImageView)findViewById(IdResources.ta_setting_row_imageView_out_color_box);
        innerColorBox = (ImageView)findViewById(IdResources.ta_setting_row_imageView_in_color_box);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null flag means the item has no on/off state. The check box is then GONE, so it takes no
     * space, and applyLayoutWidths treats the row as check-box-less.
     */
    private void applyCheckBox(Boolean enabled) {
        if (enabled == null) {
            checkBoxLayout.setVisibility(View.GONE);
            return;
        }

        checkBox.setChecked(enabled);
    }

    /**
     * A null colour makes the swatch INVISIBLE, which keeps its space in the row, unlike the GONE
     * check box. applyLayoutWidths compares against exactly INVISIBLE.
     */
    private void applyColor(Integer color) {
        if (color == null) {
            colorBoxLayout.setVisibility(View.INVISIBLE);
            return;
        }

        innerColorBox.setBackgroundColor(color);
    }

    private void applyStyles() {

        sizer.applyScale(rootLayout);
        sizer.applyScale(checkBoxLayout);
        sizer.applyScale(editLayout);
        sizer.applyScale(textLayout);
        sizer.applyScale(colorBoxLayout);
        sizer.scaleButton(checkBox);
        sizer.scaleEditText(editText);
        sizer.scaleTextView(textView);
        sizer.applyScale(innerColorBox);
        sizer.applyScale(outerColorBox);
        textView.setTextColor(Color.WHITE);
    }

    private void applyLayoutWidths()
    {
        LinearLayout.LayoutParams params;

        // Rows that keep their check box keep the layout's own widths. Only check-box-less rows
        // get fixed scaled widths of 58 for the value and 115 for the label, plus 58 for a visible
        // swatch.
        if (checkBoxLayout.getVisibility() == View.GONE) {
            if (colorBoxLayout.getVisibility() == View.INVISIBLE) {
                params = (LinearLayout.LayoutParams) editLayout.getLayoutParams();
                params.width = sizer.scaleHorizontal(58.0);
                editLayout.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
                params.width = sizer.scaleHorizontal(115.0);
                textLayout.setLayoutParams(params);
            } else {
                params = (LinearLayout.LayoutParams) editLayout.getLayoutParams();
                params.width = sizer.scaleHorizontal(58.0);
                editLayout.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
                params.width = sizer.scaleHorizontal(115.0);
                textLayout.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) colorBoxLayout.getLayoutParams();
                params.width = sizer.scaleHorizontal(58.0);
                colorBoxLayout.setLayoutParams(params);
            }

            widthDp = 115;
        }

    }

    private void attachListeners() {
        checkBox.setOnCheckedChangeListener(checkedListener);
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(focusListener);
        editText.setOnEditorActionListener(editorActionListener);

        // Listens for every layout pass of the window so the row can notice the soft keyboard
        // closing, which fires no focus or editor event.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(rect);
                int rootViewHeight = rootLayout.getRootView().getHeight();
                // Screen height minus the bottom of the visible frame. For example, 1920 − 1920 =
                // 0 with no keyboard, while 1920 − 1100 = 820 means a keyboard covers the bottom.
                int keyboardHeight = rootViewHeight - rect.bottom;

                // Once nothing covers the bottom, a value still outside the range is committed on
                // each such layout pass until the text becomes valid.
                if (keyboardHeight <= 0) {
                    if (!isValueInRange()) {
                        commitListener.commit(editText, setting);
                    }
                }
            }
        });


    }


    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setting.enabled = isChecked;
        }
    };

    private void setValueText(String value) {
        editText.setText(value);
    }

    private void setLabel(String name) {
        textView.setText(name);

        // Fits the label into the scaled pixel width for widthDp, passing 14.0 and 10.0 as the
        // size arguments to TextFitHelper.
        TextFitHelper.fitTextSize(sizer,
                textView,
                sizer.scaleHorizontal(widthDp),
                14.0,
                10.0);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // No validation is done here, so setting.key can hold empty or non-numeric text. Range
            // checking happens only in isValueInRange.
            setting.key = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Starts true, so a plain focus loss commits normally. Only the editor-action path sets it to
     * false.
     */
    private boolean suppressFocusCommit = true;

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A non-null event means a key event, such as Enter from a hardware keyboard. In that
            // case nothing is committed here.
            if (event != null) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (!event.isShiftPressed()) {
                        // Consuming Enter without Shift stops it from reaching the EditText. With
                        // Shift held, the event falls through to return false.
                        return true;
                    }
                }
            } else {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE) {

                    if (!isValueInRange()) {
                        // suppressFocusCommit keeps the following focus loss from committing a second time
                        suppressFocusCommit = false;
                        commitListener.commit(editText, setting);
                    } else {
                        // For an in-range value, DONE closes the keyboard and drops focus. The
                        // resulting focus loss ends early in focusListener because the value is in
                        // range.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            hideKeyboard(editText);
                            editText.clearFocus();
                        }
                    }

                    // Returning false leaves the IME action unconsumed, so the framework's default
                    // handling, such as moving focus on NEXT, still runs.
                    return false;
                }
            }

            return false;

        }
    };

    private View.OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus needs no action. Only losing it can lead to a commit.
            if (hasFocus) {
                return;
            }

            if (isValueInRange()) {
                return;
            }

            if (context == null) {
                return;
            }

            // suppressFocusCommit keeps the focus loss after an editor action from committing a second time
            if (!suppressFocusCommit) {
                suppressFocusCommit = true;
                return;
            }

            // CommitCondition is consulted only on this focus-loss path. The editor-action and
            // keyboard-hidden paths commit without it.
            if (commitCondition.isCommittable()) {
                commitListener.commit(editText, setting);
            }

        }
    };

    /**
     * Both bounds are inclusive. With minValue 1 and maxValue 100, "1" and "100" pass, while "0",
     * "101", "", "abc" and "99999999999" all return false.
     */
    public boolean isValueInRange() {
        if (editText.getText().toString().isEmpty()) {
            return false;
        }

        // Non-numeric text, or a value past int range, counts as out of range.
        int val;
        try {
            val = Integer.parseInt(editText.getText().toString());
        } catch (NumberFormatException e) {
            return false;
        }
        Integer maxValue = setting.maxValue;
        Integer minValue = setting.minValue;

        if (val <= maxValue && val >= minValue) {
            return true;
        }

        return false;
    }

    /**
     * Called only with a value that failed isValueInRange, together with the EditText and the item
     * it edits.
     */
    public interface OnValueCommitListener {
        void commit(EditText editText, TaSettingItem item);
    }

    /**
     * Lets the owner veto commits triggered by focus loss.
     */
    public interface CommitCondition {
        boolean isCommittable();
    }
}
