/*
 * An abstract base for order dialogs that shows a subclass-supplied layout in a window with no
 * title and a transparent background, and that the user cannot dismiss with back or an outside
 * touch. The constructor calls getLayoutId before any subclass field initializer has run, so that
 * method must not depend on subclass fields. onCreate scales the shared header and button views
 * and sends taps on the confirm and cancel wrapper layouts to their buttons. Each show runs
 * refreshData once before showing, then loadData and refreshData again from onStart.
 */
package order.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.dialog.DatePickerFragment;
import app.event.base.ScaleAdapter;

import com.evlanex.securities.mBroker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import melreRen.tools.ButtonWithImage;

/**
 * Both click and spinner-selection listener, so subclasses can register this for their own widgets
 * and override onClick or onItemSelected.
 */
public abstract class BaseOrderDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    protected ScaleAdapter viewStyler;
    protected ButtonWithImage confirmButton = null;
    protected ButtonWithImage cancelButton = null;
    protected Activity activity = null;
    protected Context context;
    /**
     * setToday writes the same formatted text into this field and selectedDate.
     */
    protected String dateText = "";
    protected String selectedDate = "";
    private LinearLayout confirmLayout = null;
    private LinearLayout cancelLayout = null;


    /** Creates a dialog with the given activity context **/
    public BaseOrderDialog(Activity activity) {

        super(activity);

        this.context = activity;
        this.activity = activity;
        viewStyler = ScaleAdapter.getInstance(activity);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(getLayoutId());

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }

    /** Returns the resource ID of the layout to inflate **/
    protected abstract int getLayoutId();

    /** Opens a date picker with the given view ID **/
    public void showDatePicker(int viewId) {
        // The date picker writes the chosen date into this TextView; the ID must exist in the
        // inflated layout.
        TextView dateView = (TextView) findViewById(viewId);
        DatePickerFragment picker = new DatePickerFragment();
        picker.setDateTextView(dateView);
        // Precondition: the hosting activity must be a FragmentActivity, or this cast throws
        // ClassCastException.
        picker.show(((FragmentActivity) activity).getSupportFragmentManager(), "DatePicker");
    }



    /** Passes data to the dialog **/
    public abstract void bindData(Object data);

    /** Called when dialog starts **/
    protected abstract void loadData();

    /** Called when dialog starts and when it is shown **/
    protected abstract void refreshData();

    /** Sets both date strings to today's date **/
    protected void setToday() {
        // The pattern gives four-digit year, two-digit month and two-digit day joined by hyphens.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date currentTimestamp = new Date(System.currentTimeMillis());
        selectedDate = dateText = dateFormat1.format(currentTimestamp);
    }



    public void onClick(View v) {

        // A tap on a wrapper layout is forwarded with performClick, which calls the button's
        // listener with the button's own ID; that ID matches neither branch here, so forwarding
        // does not loop.
        if(v.getId() == R.id.sorder_confirm_ll)
        {
            confirmButton.performClick();
        }
        else if(v.getId() == R.id.sorder_cancel_ll)
        {
            cancelButton.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // These IDs, and the others looked up below, must exist in every subclass layout, since
        // the lookups are used without null checks.
        confirmLayout = (LinearLayout)findViewById(R.id.sorder_confirm_ll);
        cancelLayout = (LinearLayout)findViewById(R.id.sorder_cancel_ll);

        viewStyler.applyScale(findViewById(R.id.layout_root));
        viewStyler.applyScale(findViewById(R.id.LinearLayout_check));
        viewStyler.applyScale(findViewById(R.id.sorder_confirm_ll));
        viewStyler.applyScale(findViewById(R.id.sorder_cancel_ll));

        confirmButton = (ButtonWithImage)findViewById(R.id.button_Confirm);
        cancelButton= (ButtonWithImage)findViewById(R.id.button_Cancel);

        viewStyler.scaleButton(confirmButton);
        viewStyler.scaleButton(cancelButton);

        viewStyler.applyScale(findViewById(R.id.title_sep));
        viewStyler.applyScale(findViewById(R.id.tv_Vlin));
        viewStyler.applyScale(findViewById(R.id.tv_Hlin));


        viewStyler.scaleTextView((TextView)findViewById(R.id.tv_Title));


        // Buttons and their wrapper layouts share this listener, so the whole wrapper area acts as
        // the button.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        confirmLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialog.show calls onStart on every display, so loadData runs again each time the dialog
        // reappears, not only on first creation.
        loadData();
        refreshData();
    }

    @Override
    public void show() {
        // Runs before super.show, so on first display this comes before onCreate has bound any
        // views.
        refreshData();
        super.show();
    }
}
