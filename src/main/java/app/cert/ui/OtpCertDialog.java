/*
 * Drives a two-step SMS one-time-code check inside a dialog. The user types a phone number, the
 * host sends it through the listener, and the host reports back through onSendOtpResult and
 * onVerifyOtpResult. A successful send stores the verify count, enables code entry and starts a
 * 180-second countdown. The countdown's Timer thread posts ticks to timerHandler, which updates
 * the warning line. Confirm sends the typed code with the stored verify count, and the host's
 * verification result either closes the dialog or counts a failure. The click handler, tick
 * handler and result callbacks all share the remaining seconds, the failure count and the error
 * message.
 */
package app.cert.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import java.util.Timer;
import java.util.TimerTask;

import app.dialog.UnShakableDialog;

import app.event.BaseAppInfo;
import app.event.base.ScaleAdapter;

import melreRen.tools.TextFitHelper;

import telbeVik.format.UserPasswordCenter.CertCellRequestParam;
import telbeVik.format.UserPasswordCenter.CertDetailResult;
import telbeVik.format.UserPasswordCenter.OtpCodeResult;
import telbeVik.format.UserPasswordCenter.OtpRequestDetail;
import telbeVik.format.UserPasswordCenter.UserLoginOTPStepResEnumType_YunShin;

public class OtpCertDialog extends UnShakableDialog {

    /**
     * Interface for Otp Cert Dialog
     */
    public interface OtpCertListener {
        /**
         * Called when send is tapped, with the typed phone number; the host must answer by calling
         * onSendOtpResult.
         */
        void onSendOtp(CertCellRequestParam param);
        /**
         * Receives the typed code and the verify count from the last successful send; the host
         * answers through onVerifyOtpResult.
         */
        void onResendOtp(OtpRequestDetail param); // 送出驗證碼進行驗證
        /**
         * Called just before the dialog dismisses itself, after a 0000 verification result.
         */
        void onSuccess();                   // 驗證成功
    }

    //VIEW
    private EditText phoneInput;            // 發送驗證碼 簡訊
    private Button sendButton;              // 發送按鈕
    private TextView warningText;           // 提示文字
    private EditText codeInput;             // 驗證碼(OTP)
    private Button confirmButton;           // 確認送出
    private Button cancelButton;            // 取消送出

    private OtpCertListener listener;       // callback listener

    /**
     * Replaced on every successful send, and cancelled on timeout or on the third failure; its
     * task runs on the Timer's own thread.
     */
    private Timer countdownTimer;
    /**
     * Stays 0 until the first successful send and returns to 0 when the countdown ends, so confirm
     * is refused in both states.
     */
    private int remainingSeconds = 0;
    /**
     * Taken from a successful send result and echoed back unchanged with every verification
     * request.
     */
    private String verifyCount = "";
    /** 輸入 OTP Code 失敗次數 */
    private int failedAttempts = 0;

    /** 錯誤訊息 */
    private String errorMessage = null;

    /**
     * Disabled views are drawn at half opacity so the state is visible; enabling restores full
     * opacity.
     */
    private void setEnabledWithAlpha(View view, Boolean enabled) {
        float alpha;
        if (enabled) {
            view.setEnabled(true);
            alpha = 1.0f;
        } else {
            view.setEnabled(false);
            alpha = 0.5f;
        }
        view.setAlpha(alpha);
    }

    /**
     * 統一處理超時邏輯
     */
    private void handleTimeout() {
        errorMessage = null; //清空舊錯誤訊息
        // Reached both from the countdown's final tick and from confirm when time is up or three
        // codes have failed; the same timeout text is shown in either case.
        warningText.setText(getContext().getString(R.string.mbkapp_string_apply_cert_otp_error_time_out));
        // 清除 code
        codeInput.setText("");
        // 不能再輸入
        setEnabledWithAlpha(codeInput, false);
        // 停止倒數
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * 簡訊發送成功後，開始做三分鐘的倒數計時
     */
    private void startCountdown() {
        // Each new send cancels the running Timer before making a fresh one, so only one task
        // changes remainingSeconds.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // The task below runs at once and then every 1000 ms. It shows 180 at the start and 1
        // after 179 s, and posts the timeout on the run at 180 s, when the count reads 0.
        remainingSeconds = 180; // 180秒

        warningText.setVisibility(View.VISIBLE);

        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This runs off the view thread, so it only posts what=1 (timeout) or what=2
                // (tick) to timerHandler and leaves all view work to the handler.
                Message msg = new Message();
                if (remainingSeconds <= 0) {
                    // 時間結束
                    msg.what = 1;
                    timerHandler.sendMessage(msg);
                } else {

                    // 繼續倒數
                    msg.what = 2;
                    timerHandler.sendMessage(msg);
                    remainingSeconds--;
                }
            }

        };
        countdownTimer.schedule(task, 0, 1000);
        warningText.setVisibility(View.VISIBLE);
    }

    // Dialog Constructor
    public OtpCertDialog(Context context, BaseAppInfo baseAppInfo, OtpCertListener listener) {
        // The listener is called without a null check on every send, confirm and success, so it
        // must be non-null.
        super(context, baseAppInfo);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbkapp_layout_dialog_otp_certificate);


        // Scales the root, title, content, input row and button row through the shared
        // ScaleAdapter. The two action buttons then go through TextFitHelper with their layout
        // widths and the values 12.0 and 10.0.
        ScaleAdapter adapter = ScaleAdapter.getInstance(getContext());
        adapter.applyScale(findViewById(R.id.linearLayout_Root));
        adapter.scaleTextView((TextView) findViewById(R.id.textView_Title));
        adapter.scaleTextView((TextView) findViewById(R.id.textView_Content));

        adapter.applyScale(findViewById(R.id.ll_code));
        phoneInput = findViewById(R.id.et_Phone_Number);
        adapter.scaleEditText(phoneInput);
        sendButton = findViewById(R.id.btn_sent_number);
        adapter.scaleButton(sendButton);

        warningText = findViewById(R.id.tv_warning);
        adapter.scaleTextView(warningText);
        // INVISIBLE keeps the warning line's space in the layout, so showing it later does not
        // shift the dialog.
        warningText.setVisibility(View.INVISIBLE);

        codeInput =  findViewById(R.id.et_code);
        adapter.scaleEditText(codeInput);

        adapter.applyScale(findViewById(R.id.relativeLayout_Button));

        confirmButton = findViewById(R.id.button_Yes);
        adapter.scaleButton(confirmButton);
        TextFitHelper.fitTextSize(adapter, confirmButton, confirmButton.getLayoutParams().width, 12.0, 10.0);

        cancelButton = findViewById(R.id.button_No);
        adapter.scaleButton(cancelButton);
        TextFitHelper.fitTextSize(adapter, cancelButton, cancelButton.getLayoutParams().width, 12.0, 10.0);

        // 設置事件監聽器
        sendButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // 設置文字變更監聽器
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A number is legal only with at most 10 characters, all passing
                // Character.isDigit. So 0912345678 enables send, while 09123456789 (11 characters)
                // or 0912-34 disables it and shows the format warning.
                String phoneNumber = phoneInput.getText().toString();
                // 檢查是否大於10碼 或是有非數字,手機號碼輸入錯誤
                boolean isNumberLegal = true;
                //檢查超過10碼,手機號碼輸入錯誤
                if (!(phoneNumber.length() <= 10)) {
                    isNumberLegal = false;
                }
                //檢查有無非數字
                for (int i = 0; i < phoneNumber.length() && isNumberLegal; i++) {
                    char number = phoneNumber.charAt(i);
                    if (Character.isDigit(number) && isNumberLegal) {
                        isNumberLegal = true;
                    } else {
                        isNumberLegal = false;
                    }
                }

                // An empty field only disables send and leaves the warning line as it was.
                if (phoneNumber.length() == 0) {
                    setEnabledWithAlpha(sendButton, false);
                } else if (!isNumberLegal) {
                    // 電話格式不符
                    setEnabledWithAlpha(sendButton, false);
                    warningText.setText(getContext().getString(R.string.mbkapp_string_apply_cert_otp_number_format_err));
                    warningText.setVisibility(View.VISIBLE);
                } else {
                    setEnabledWithAlpha(sendButton, true);
                    warningText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is enabled exactly when the code field is non-empty; no length or digit
                // check is made here.
                String code = codeInput.getText().toString();
                boolean enabled = !TextUtils.isEmpty(code);
                setEnabledWithAlpha(confirmButton, enabled);
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Setting the text fires the watcher registered above, leaving confirm disabled. Send and
        // the code field also start disabled, until a valid number is typed and a send succeeds.
        codeInput.setText("");
        setEnabledWithAlpha(sendButton, false);
        setEnabledWithAlpha(codeInput, false);

    }


    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * the dialog, and the tick view updates run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what=1 ends the countdown and what=2 shows the remaining seconds; other values only
            // reach the base handler.
            switch (msg.what) {
                case 1:
                    // 時間結束
                    handleTimeout();
                    return;

                case 2:
                    // 繼續倒數
                    String countdownText =
                            String.format(String.format(
                                    getContext().getString(R.string.mbkapp_string_apply_cert_otp_warning_timer),
                                    String.valueOf(remainingSeconds)));
                    // 第二次打錯時,錯誤訊息要疊加
                    if (!TextUtils.isEmpty(errorMessage)) {
                        // A stored code error goes on a second line under the countdown text until
                        // confirm or a timeout clears it.
                        countdownText = String.format("%s\n%s", countdownText, errorMessage);
                    }
                    warningText.setText(countdownText);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 處理 Button click
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //發送按鈕
            if (v.getId() == sendButton.getId()) {
                // Only the typed phone number is sent; the result arrives later through
                // onSendOtpResult.
                CertCellRequestParam param = new CertCellRequestParam();
                param.cellPhone = phoneInput.getText().toString();
                listener.onSendOtp(param);

                // 發送驗證碼時重設失敗次數
                failedAttempts = 0;
            }
            //確認送出
            else if (v.getId() == confirmButton.getId()) {
                // 清空舊的錯誤訊息
                errorMessage = null;
                // 判斷是否可以繼續輸入
                if (!(remainingSeconds > 0) || !(failedAttempts < 3)) {
                    // With no seconds left (including before any send) or three failures recorded,
                    // the code is not sent and the timeout state is shown instead.
                    handleTimeout();
                    return;
                }

                // Sends the typed code with the verify count from the last successful send; the
                // host replies through onVerifyOtpResult.
                OtpRequestDetail param = new OtpRequestDetail();
                param.verifyCount = verifyCount;
                param.verifyPassword = codeInput.getText().toString();
                listener.onResendOtp(param);
            }
            // 取消送出
            else if (v.getId() == cancelButton.getId()) {
                // Cancel closes the dialog without calling the listener.
                dismiss();
            }
        }
    };

    /**
     * 簡訊發送結果
     *
     * @param responseBody 簡訊發送結果
     */
    public void onSendOtpResult(CertDetailResult responseBody) {
        // Return text 0000 marks a sent SMS. The verify count is then read from the result's
        // Verifycnt item, the countdown restarts at 180, and the code field is cleared and
        // enabled.
        if (responseBody.getText().equals("0000")) {
            verifyCount = responseBody.getDisplayItem(UserLoginOTPStepResEnumType_YunShin.Verifycnt).getName();
            startCountdown();
            codeInput.setText("");
            setEnabledWithAlpha(codeInput, true);
        } else {
            // Any other text shows the result's hint and keeps code entry cleared and disabled.
            warningText.setText(responseBody.getHint());
            warningText.setVisibility(View.VISIBLE);
            codeInput.setText("");
            setEnabledWithAlpha(codeInput, false);
        }
    }

    /**
     * 被輸入驗證碼後,回傳結果
     *
     * @param responseBody OTP驗證結果
     */
    public void onVerifyOtpResult(OtpCodeResult responseBody) {
        //送出成功
        if (responseBody.getText().equals("0000")) {
            // Success is reported to the listener before the dialog closes.
            listener.onSuccess();
            dismiss();
        } else {
            // Every non-0000 result counts as a failure. The third stops the countdown and
            // disables entry, while the first and second keep the hint in errorMessage for the
            // next tick to show.
            failedAttempts ++;
            //判斷失敗幾次
            if (failedAttempts >= 3) {
                // 被輸入驗證碼超過3次
                // stop countdown
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                // Clearing the error keeps only the limit notice on screen.
                errorMessage = null;
                warningText.setText(getContext().getString(R.string.mbkapp_string_apply_cert_otp_error_times_limit));
                warningText.setVisibility(View.VISIBLE);
                // 清除 code
                codeInput.setText("");

                setEnabledWithAlpha(codeInput, false);
            } else {
                // 第二次打錯時,錯誤訊息要疊加
                errorMessage = responseBody.getHint();

            }
        }
    }

}
