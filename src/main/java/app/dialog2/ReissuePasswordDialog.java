/*
 * Collects an ID, phone number and birthday, sends them as an InquiryData request through the
 * TradeSession given to setOrderService, and waits for the caller to pass the reply to
 * onOrderResult or onRequestTimeout. onCreate finds the views, scales them, then attaches
 * listeners, and onStart clears the three fields each time the dialog is shown. The confirm button
 * stays disabled until all three fields have text. A verify count from a successful reply is kept
 * in orderId and sent with the next request from the same instance.
 */
package app.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import app.dialog.UnShakableDialog;
import app.event.BaseAppInfo;
import app.event.base.ScaleAdapter;
import jaltaNo.TradeSession;
import telbeVik.message.inquiry.InquiryBase;
import telbeVik.message.inquiry.InquiryData;
import telbeVik.message.inquiry.InquiryResult;

/**
 * 補發密碼視窗：輸入身分資訊後送出申請
 */
public class ReissuePasswordDialog extends UnShakableDialog {
    /**
     * Must be set before confirm is pressed, because the click handler calls it without a null
     * check.
     */
    private TradeSession orderService;

    private TextView caption = null;
    private TextView explainText = null;
    private TextView idLabel = null;
    private EditText idInput = null;
    private TextView phoneLabel = null;
    private EditText phoneInput = null;
    private TextView birthdayLabel = null;
    private EditText birthdayInput = null;
    private Button confirmButton = null;
    private Button cancelButton = null;

    /**
     * Starts as "0" and is sent as verifyCount; it is replaced only by a non-empty verify count
     * from a successful result and is kept across shows of the same instance.
     */
    private String orderId = "0";

    public ReissuePasswordDialog(Context context, BaseAppInfo baseAppInfo) {
        super(context, baseAppInfo);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initViews() {
        setContentView(R.layout.mbkapp_layout_dialog_reissue_password);

        caption = findViewById(R.id.tvTitle);
        explainText = findViewById(R.id.tvExplain);
        idLabel = findViewById(R.id.tvId);
        idInput = findViewById(R.id.etId);
        // AllCaps upper-cases typed letters and LengthFilter stops input at 10 characters;
        // setFilters replaces any filters the layout defined.
        InputFilter[] newFilters = {new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)};
        idInput.setFilters(newFilters);
        phoneLabel = findViewById(R.id.tvPhone);
        phoneInput = findViewById(R.id.etPhone);
        birthdayLabel = findViewById(R.id.tvBirthday);
        birthdayInput = findViewById(R.id.etBirthday);
        confirmButton = findViewById(R.id.button_Yes);
        cancelButton = findViewById(R.id.button_No);

        // Disabled at start because all three fields begin empty.
        setButtonEnabled(confirmButton, false);
    }

    /**
     * Half alpha gives the disabled state a visible cue alongside setEnabled.
     */
    private void setButtonEnabled(View button, Boolean isEnabled) {
        if (isEnabled) {
            button.setEnabled(true);
            button.setAlpha(1.0f);
        } else {
            button.setEnabled(false);
            button.setAlpha(0.5f);
        }
    }

    private void bindListeners() {
        idInput.addTextChangedListener(inputWatcher);
        phoneInput.addTextChangedListener(inputWatcher);
        birthdayInput.addTextChangedListener(inputWatcher);

        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    private void styleViews() {
        ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getContext());
        scaleAdapter.applyScale(findViewById(R.id.linearLayout_Root));

        scaleAdapter.scaleTextView(caption);

        scaleAdapter.applyScale(findViewById(R.id.imageView_Line));

        scaleAdapter.applyScale(findViewById(R.id.llContent));

        scaleAdapter.scaleTextView(explainText);

        scaleAdapter.applyScale(findViewById(R.id.llId));
        scaleAdapter.scaleTextView(idLabel);
        scaleAdapter.scaleEditText(idInput);

        scaleAdapter.applyScale(findViewById(R.id.llPhone));
        scaleAdapter.scaleTextView(phoneLabel);
        scaleAdapter.scaleEditText(phoneInput);

        scaleAdapter.applyScale(findViewById(R.id.llBirthday));
        scaleAdapter.scaleTextView(birthdayLabel);
        scaleAdapter.scaleEditText(birthdayInput);

        scaleAdapter.applyScale(findViewById(R.id.relativeLayout_Button));
        scaleAdapter.scaleButton(confirmButton);
        scaleAdapter.scaleButton(cancelButton);
    }

    /**
     * The popup has only a confirm caption, so only its Yes button shows, and its empty callbacks
     * leave this dialog as it is.
     */
    private void showMessage(String message) {
        MessageDialog messageDialog = new MessageDialog(getContext(), new MessageDialog.ActionListener() {
            @Override
            public void onYes() {
            }

            @Override
            public void onNo() {
            }
        });
        messageDialog.setTitleText(getContext().getString(R.string.mbkapp_string_fragment_login_reissue_password_caption));
        messageDialog.setContent(message);
        messageDialog.setYesText(getContext().getString(R.string.mbkui_string_confirm));
        messageDialog.show();
    }

    public void setOrderService(TradeSession orderService) {
        this.orderService = orderService;
    }

    public void clearOrderService() {
        this.orderService = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first: styleViews and bindListeners read the view fields it fills and
        // would throw on null otherwise.
        initViews();
        styleViews();
        bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Clearing fires inputWatcher with empty text, which disables confirm again for the new
        // session.
        idInput.setText("");
        phoneInput.setText("");
        birthdayInput.setText("");

        idInput.requestFocus();
    }

    public void onOrderResult(InquiryBase result) {
        // Replies that arrive after the dialog has closed are dropped without showing anything.
        if (!isShowing())
            return;

        // Any other InquiryBase subtype makes this cast throw ClassCastException.
        final InquiryResult inquiryResult = (InquiryResult) result;
        // The message is shown before the success check, so failures and successes both show the
        // server's text.
        showMessage(inquiryResult.getErrorMessage());
        // On failure the dialog stays open with its input, so the user can send again.
        if (!inquiryResult.isSuccess())
            return;
        if (!inquiryResult.getVerifyCount().isEmpty()) {
            orderId = inquiryResult.getVerifyCount();
        }
        dismiss();
    }

    public void onRequestTimeout() {
        if (!isShowing())
            return;

        // The dialog stays open after a timeout, so the same input can be sent again.
        showMessage(getContext().getString(R.string.mbkapp_string_order_request_timeout));
    }

    // listeners

    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            final String inputText = editable.toString();
            // Whenever the edited field becomes empty, confirm is disabled.
            if (inputText.isEmpty()) {
                setButtonEnabled(confirmButton, false);
                return;
            }
            // If another field is still empty the button is left as is; it was already disabled.
            // Example: ID and phone filled, birthday empty, typing in ID leaves confirm disabled.
            if (idInput.getText().toString().isEmpty() ||
                    phoneInput.getText().toString().isEmpty() ||
                    birthdayInput.getText().toString().isEmpty()) {
                return;
            }
            setButtonEnabled(confirmButton, true);
        }
    };

    // Button callback listeners
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Confirm does not dismiss; closing waits for a successful onOrderResult, while cancel
            // closes at once.
            switch (view.getId()) {
                case R.id.button_Yes:
                    InquiryData inquiryData = new InquiryData();
                    inquiryData.idNo = idInput.getText().toString();
                    inquiryData.phone = phoneInput.getText().toString();
                    inquiryData.birthday = birthdayInput.getText().toString();
                    inquiryData.verifyCount = orderId;

                    orderService.pushCashTransfer(inquiryData);
                    break;
                case R.id.button_No:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
