/*
 * Asks for the password of a trial ID that is already stored, showing that ID from AppSettings
 * next to a reset button. Each start reloads the ID and empties the password field. Reset tells
 * the listener to drop the ID, and a non-empty password is passed to the listener. Either action
 * then closes the dialog.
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

import com.evlanex.securities.mBroker.R;

import torbeVex.object.AppSettings;
import app.event.base.ScaleAdapter;

class TrialPasswordDialog extends Dialog {

    public interface TrialPasswordListener {
        public void onResetId();
        public void onPasswordEntered(String password);
    }

    private TrialPasswordListener listener = null;

    public TrialPasswordDialog(Context context, TrialPasswordListener listener) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
    }

    //-----------------------------------------------------------------------------------------------
    //	Views
    //-----------------------------------------------------------------------------------------------
    private EditText idInput;
    private EditText passwordInput;
    /**
     * Both buttons share one click listener that tells them apart by view ID; the ID field is
     * filled for display and never read back.
     */
    private void initViews() {
        setContentView(R.layout.mbkapp_layout_user_login_task_dialog_enter_trial_password);
        idInput = (EditText) findViewById(R.id.editText_ID);
        resetButton = (Button) findViewById(R.id.imageButton_ResetID);
        passwordInput = (EditText) findViewById(R.id.editText_Password);
        passwordButton = (Button) findViewById(R.id.imageButton_Password);
        resetButton.setOnClickListener(clickListener);
        passwordButton.setOnClickListener(clickListener);
    }

    private Button resetButton;
    private Button passwordButton;
    /**
     * Needs initViews first, since it scales the fields that initViews assigns.
     */
    private void applyStyles() {
        ScaleAdapter adapter = ScaleAdapter.getInstance(getContext());
        adapter.applyScale(findViewById(R.id.linearLayout_Root));
        adapter.scaleTextView((TextView) findViewById(R.id.textView_Title));
        adapter.applyScale(findViewById(R.id.imageView_Line));
        adapter.scaleEditText(idInput);
        adapter.applyScale(resetButton);
        adapter.scaleTextView((TextView) findViewById(R.id.textView_Content));
        adapter.scaleEditText(passwordInput);
        adapter.applyScale(passwordButton);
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
        // Read fresh from settings on every start, so the dialog always shows the currently stored
        // trial ID.
        idInput.setText(AppSettings.getInstance2(getContext()).getUserTrialId());
        passwordInput.setText("");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (resetButton.getId() == v.getId()) {
                resetId();
            } else if (passwordButton.getId() == v.getId()) {
                submitPassword();
            }
        }

        // The listener runs before the dialog closes; in LoginTask it clears the stored ID and
        // restarts login, which opens the ID dialog.
        private void resetId(){
            if (listener != null) { listener.onResetId(); }
            dismiss();
        }

        // Only emptiness is checked, so any non-empty text, even spaces, is accepted. An empty
        // field shows a toast and keeps the dialog open.
        private void submitPassword(){
            String password = TrialPasswordDialog.this.passwordInput.getText().toString();

            if (password.isEmpty()) {
                Toast.makeText(TrialPasswordDialog.this.getContext(), "驗證碼不得為空！", Toast.LENGTH_SHORT).show();
                return;
            }

            if (listener != null) { listener.onPasswordEntered(password); }
            dismiss();
        }
    };
}
