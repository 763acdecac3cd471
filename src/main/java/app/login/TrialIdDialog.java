/*
 * Collects a trial account ID in a title-less dialog that ignores touches outside it. Each time
 * the dialog starts, the field is refilled from the provider. Confirming passes the text to the
 * listener only when the terms toggle is checked and the text has at least 10 characters, and the
 * dialog then closes. Views are bound in onCreate, and both onStart and the click handler rely on
 * those fields.
 */
package app.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;

class TrialIdDialog extends Dialog {

    public interface TrialIdProvider{
        public String getTrialId();
    }

    public interface TrialIdListener {
        public void onIdEntered(String trialAccount);
    }

    private TrialIdProvider provider = null;
    private TrialIdListener listener = null;

    public TrialIdDialog(Context context, TrialIdProvider provider, TrialIdListener listener) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.provider = provider;
        this.listener = listener;
    }
    //-----------------------------------------------------------------------------------------------
    //	Views
    //-----------------------------------------------------------------------------------------------
    private EditText idInput;
    private Button confirmButton;
    private ToggleButton agreeToggle;
    /**
     * Only the confirm button gets a listener, so the toggle's state is read just once, at submit
     * time.
     */
    private void initViews() {
        setContentView(R.layout.mbkapp_layout_user_login_task_dialog_enter_trial_id);
        idInput = (EditText) findViewById(R.id.editText_ID);
        confirmButton = (Button) findViewById(R.id.imageButton_ID);
        agreeToggle = (ToggleButton) findViewById(R.id.toggleButton_Agree);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Must run after initViews, because it scales the fields that initViews assigns.
     */
    private void applyStyles() {
        ScaleAdapter adapter = ScaleAdapter.getInstance(getContext());
        adapter.applyScale(findViewById(R.id.linearLayout_Root));
        adapter.scaleTextView((TextView) findViewById(R.id.textView_Title));
        adapter.applyScale(findViewById(R.id.imageView_Line));
        adapter.scaleEditText(idInput);
        adapter.applyScale(confirmButton);
        adapter.applyScale(findViewById(R.id.relativeLayout_Agree));
        adapter.applyScale(agreeToggle);
        adapter.scaleTextView((TextView) findViewById(R.id.textView_Agree));
        adapter.scaleTextView((TextView) findViewById(R.id.textView_Content));
    }

    //-----------------------------------------------------------------------------------------------
    //	生命週期函式Override
    //-----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        applyStyles();
    }

    @Override
    protected void onStart() {
        // Refilled on every start, so reopening shows the provider's current ID instead of earlier
        // text.
        idInput.setText(provider.getTrialId());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compares view IDs, so only the confirm button triggers submission.
            if (confirmButton.getId() == v.getId()) {
                submitTrialId();
            }
        }

        private void submitTrialId(){
            if (!agreeToggle.isChecked()) {
                Toast.makeText(getContext(), "請先閱讀並同意使用者條款！", Toast.LENGTH_SHORT).show();
                return;
            }
            String trialId = TrialIdDialog.this.idInput.getText().toString();
            // Only a lower bound is checked and nothing is trimmed. For example, a 9-character
            // entry shows a toast and keeps the dialog open, while 10 or more characters, spaces
            // included, pass.
            if (trialId.length() < 10) {
                Toast.makeText(TrialIdDialog.this.getContext()
                        , getContext().getString(R.string.mbkapp_string_system_error_input_length)
                        , Toast.LENGTH_SHORT).show();
                return;
            }
            // A null listener still closes the dialog; invalid entries never reach this point.
            if(listener != null){ listener.onIdEntered(trialId); }
            dismiss();
        }
    };
}
