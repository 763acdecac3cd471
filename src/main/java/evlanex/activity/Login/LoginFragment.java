/*
 * Drives the broker login screen: it collects the account id and password, submits them through a
 * login presenter bound to the session, and then walks a fixed chain of follow-up steps before
 * telling the host that login is done. After a successful login it may query stock inventory, then
 * refreshes the certificate query, then connects to the quote server, downloads or uploads the
 * cloud portfolio, runs the portfolio sync, and finally offers the fingerprint guide or refreshes
 * the host's login state. Each step is started by a listener field when the previous step reports
 * back, and the numbered onMessage handlers route server replies and timeouts to the matching
 * manager object. The fragment holds at most one progress dialog at a time and one reusable
 * reconnect dialog. Managers are created in initViews, bound to model in onSessionReady, and
 * unbound in onSessionLost, so presenter calls only take effect between those two callbacks.
 */
package evlanex.activity.Login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evlanex.securities.mBroker.R;

import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import app.cert.ui.CertificateTask;
import app.portfolio.cloud.ApiUrls;
import app.portfolio.cloud.CloudClient;
import app.portfolio.cloud.PortfolioStore;
import app.login.LoginTask;
import app.portfolio.PortfolioSync;
import app.dialog2.ChangePasswordDialog;
import app.dialog2.MessageDialog;
import app.dialog2.ReissuePasswordDialog;

import app.event.base.ScaleAdapter;
import app.dialog.UnShakableProgressDialog;

import jaltaNo.OrderServiceClient;

import torbeVex.base.order.HostingOrderFragment;
import torbeVex.object.inventory.InventoryBase;

import melreRen.base.QuoteServerConnector;
import melreRen.base.QuoteStatusListener;

import telbeVik.format.SInventory.InventoryRequest;
import telbeVik.format.SInventory.InventoryResponse;
import telbeVik.format.SInventory.SInventoryResponse;
import telbeVik.format.UserLogin.LoginResult;
import telbeVik.format.UserPasswordCenter.CertResult;
import telbeVik.format.UserPasswordCenter.OtpResult;
import telbeVik.message.inquiry.InquiryBase;
import telbeVik.protocol.pstnLogin.Response2;
import telbeVik.login.reply.BaseReply;

import app.log.LogcatRecorder;
import app.log.RdLog;

import evlanex.activity.Settings.QASettingsActivity;
import evlanex.activity.Settings.RDSettingsActivity;
import evlanex.activity.fingerprint.FingerprintGuideDialog;
import evlanex.activity.fingerprint.FingerprintScanLauncher;

/**
 * setListeners must be called before the fragment needs its presenter, because createPresenter and
 * the fingerprint order-service supplier both read orderServiceProvider without a null check.
 */
public class LoginFragment extends HostingOrderFragment {
    //<editor-fold desc="登入頁面畫面物件">
    private EditText idEditText, passwordEditText;
    private ToggleButton rememberIdToggle, showPasswordToggle;
    private Button loginButton, reissueButton;
    private TextView versionNameView, telCaptionView;
    private ImageView brokerLogoView;
    private ImageButton rdSettingsButton, qaSettingsButton;
    //</editor-fold>

    /**
     * 密碼發行管理器
     */
    private CertificateTask passwordManager = null;

    /**
     * 登入管理器
     */
    private LoginTask loginManager = null;
    /**
     * 投資組合同步管理器
     */
    private PortfolioSync certTaskManager = null;
    /**
     * 雲端同步管理器
     */
    private CloudClient cloudSyncManager = null;
    /**
     * 行情連線管理器
     */
    private final QuoteServerConnector quoteManager = QuoteServerConnector.getInstance();
    /**
     * 重新連線對話視窗
     */
    private MessageDialog reconnectDialog = null;
    /**
     * 等待的進度視窗
     */
    private UnShakableProgressDialog progressDialog = null;
    /**
     * 修改密碼管理器
     */
    private ChangePasswordDialog captchaManager = null;
    /**
     * 重發密碼管理器
     */
    private ReissuePasswordDialog authManager = null;
    /**
     * 指紋管理器
     */
    private FingerprintScanLauncher fingerprintManager = null;
    /**
     * 是否進行過指紋認證
     */
    private boolean fingerprintChecked = false;
    /**
     * 歸戶編號
     */
    private String accountId = "";
    /**
     * 登入管理監聽器
     */
    private LoginTask.LoginCredentialListener loginPresenter;
    /**
     * 登入客戶端監聽
     */
    private LoginListener loginListener;
    /**
     * 委託管理監聽
     */
    private OrderServiceProvider orderServiceProvider;

    /**
     * One listener serves both toggles and tells them apart by identity; the remember toggle only
     * persists its flag, while the show-password toggle persists its flag and then applies it to
     * the password field.
     */
    private ToggleButton.OnCheckedChangeListener rememberCheckListener = new ToggleButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 記住帳號/密碼
            if (buttonView == rememberIdToggle) {
                AppSettings.getInstance2(getActivity()).setRememberMe(isChecked);
            }
            // 顯示密碼
            else if (buttonView == showPasswordToggle) {
                AppSettings.getInstance2(getActivity()).setPasswordVisible(isChecked);
                // The visibility is read back from the saved settings rather than taken from
                // isChecked, so the field always shows whatever state was just stored.
                if (AppSettings.getInstance2(getActivity()).isPasswordVisible()) {
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        }
    };

    @Override
    public OrderServiceClient createPresenter() {
        // Throws if setListeners has not supplied orderServiceProvider yet.
        return orderServiceProvider.getOrderService();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_login;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View wholeView) {
        rdSettingsButton = wholeView.findViewById(R.id.imageButton_RDSettings);
        // The RD and QA settings buttons are hidden unless the matching debug flag is on, but they
        // are still looked up so that setupListeners and bindData can use them unconditionally.
        if (!AppSettings.getInstance2(getActivity()).isDebugRd())
            rdSettingsButton.setVisibility(View.GONE);
        qaSettingsButton = wholeView.findViewById(R.id.imageButton_QASettings);
        if (!AppSettings.getInstance2(getActivity()).isDebugQa())
            qaSettingsButton.setVisibility(View.GONE);
        //  歸戶代號
        idEditText = wholeView.findViewById(R.id.editText_ID);
        // AllCaps runs first and then LengthFilter(10), so typing "a12" shows "A12", and an
        // eleventh character is rejected.
        InputFilter[] inputFilters = new InputFilter[2];
        inputFilters[0] = new InputFilter.AllCaps();
        inputFilters[1] = new InputFilter.LengthFilter(10);
        idEditText.setFilters(inputFilters);
        //  密碼
        passwordEditText = wholeView.findViewById(R.id.editText_Password);
        //  記住歸戶代號跟密碼
        rememberIdToggle = (ToggleButton) wholeView.findViewById(R.id.toggleButton_RememberMe);
        //  顯示密碼
        showPasswordToggle = (ToggleButton) wholeView.findViewById(R.id.toggleButton_ShowPassword);
        //  登入
        loginButton = (Button) wholeView.findViewById(R.id.button_Login);
        //  重發密碼
        reissueButton = (Button) wholeView.findViewById(R.id.button_Reissue);
        //  顯示版本號
        versionNameView = (TextView) wholeView.findViewById(R.id.textView_VersionName);
        String versionShow = getResources().getString(R.string.mbkapp_string_fragment_login_version) + AppSettings.getInstance2(getActivity()).getVersionName();
        versionNameView.setText(versionShow);
        // Any quote mode index other than 10 paints the version label red.
        if (10 != AppSettings.getInstance2(getActivity()).getQuoteModeIndex(getActivity()))
            versionNameView.setTextColor(Color.RED);
        telCaptionView = (TextView) wholeView.findViewById(R.id.tv_tel_caption);
        if (AppSettings.getInstance2(getActivity()).isTelCaptionHighlighted(getActivity()))
            telCaptionView.setTextColor(Color.RED);
        //  LOGO圖片
        brokerLogoView = (ImageView) wholeView.findViewById(R.id.iv_brokerLogo);
        // The login flag is cleared on every view creation, so the session always starts out as
        // not logged in until the host's state is refreshed again.
        passwordManager = new CertificateTask(getActivity());
        //  取消登入狀況
        AppSettings.getInstance2(getActivity()).setLogin(false);
        loginManager = new LoginTask(getActivity());
        // certTaskListener is handed over here, so the portfolio sync reports its end back to this
        // fragment and leads into the fingerprint step.
        certTaskManager = new PortfolioSync(getContext(), certTaskListener);
        cloudSyncManager = CloudClient.create(cloudSyncListener);
        // The shared PortfolioStore instance reports import results to cloudCallback, which either
        // finishes the cloud step or asks for an upload.
        PortfolioStore.getInstance(getContext()).setCallback(cloudCallback);
        captchaManager = new ChangePasswordDialog(getActivity());
        authManager = new ReissuePasswordDialog(getActivity(), AppSettings.getInstance2(getActivity()));
        // This has to run after idEditText, passwordEditText and rememberIdToggle are looked up,
        // because it writes into all three.
        restoreSavedLogin();
        // The launcher asks for the order service lazily through orderServiceSupplier, so the
        // provider does not have to exist yet while the views are being built.
        fingerprintManager = new FingerprintScanLauncher(getActivity(), getParentFragmentManager(), orderServiceSupplier, fingerprintResultListener);
        // progressDialog is normally null at this point because no progress window has been opened
        // yet.
        quoteManager.init(getActivity(), AppSettings.getInstance2(getActivity()), progressDialog);
    }

    @Override
    protected void setupChildFragments(androidx.fragment.app.FragmentManager fragmentManager, View wholeView) {

    }

    /**
     * 設定Listener
     *
     * @param loginListener         登入事件客戶端
     * @param orderServiceProvider  委託事件接口
     */
    public void setListeners(LoginListener loginListener, LoginFragment.OrderServiceProvider orderServiceProvider){
        // Both references are kept for the fragment's lifetime and are read later by the presenter
        // factory, the fingerprint supplier and the login-state callbacks.
        this.loginListener = loginListener;
        this.orderServiceProvider = orderServiceProvider;
    }

    @Override
    protected void setupListeners(View wholeView) {
        // A single click listener handles all four buttons and dispatches on the view id.
        rdSettingsButton.setOnClickListener(clickListener);
        qaSettingsButton.setOnClickListener(clickListener);
        //  讀取歸戶代號(時時監聽)
        idEditText.addTextChangedListener(accountIdWatcher);
        //  讀取密碼
        passwordEditText.setOnEditorActionListener(passwordActionListener);
        // 記住歸戶代號/密碼
        rememberIdToggle.setOnCheckedChangeListener(rememberCheckListener);
        // 顯示密碼
        showPasswordToggle.setOnCheckedChangeListener(rememberCheckListener);
        //  開始登入
        loginButton.setOnClickListener(clickListener);
        //  重發密碼
        reissueButton.setOnClickListener(clickListener);
    }

    @Override
    protected void bindData(View wholeView, ScaleAdapter scaler) {
        // Every container and text widget goes through the scaler so the layout sizes itself to
        // the device screen; the text views go through the text-specific scale call.
        scaler.applyScale(wholeView.findViewById(R.id.relativeLayout_Title));
        scaler.applyScale(rdSettingsButton);
        scaler.applyScale(qaSettingsButton);
        scaler.applyScale(wholeView.findViewById(R.id.relativeLayout_ID));
        scaler.scaleEditText(idEditText);
        scaler.applyScale(wholeView.findViewById(R.id.relativeLayout_Password));
        scaler.scaleEditText(passwordEditText);
        scaler.applyScale(wholeView.findViewById(R.id.relativeLayout_RememberMe));
        scaler.scaleTextView((TextView) wholeView.findViewById(R.id.textView_RememberMe));
        scaler.applyScale(rememberIdToggle);
        scaler.applyScale(showPasswordToggle);
        scaler.scaleTextView((TextView) wholeView.findViewById(R.id.textView_ShowPassword));
        scaler.applyScale(wholeView.findViewById(R.id.relativeLayout_Login));
        scaler.scaleButton(loginButton);
        scaler.scaleButton(reissueButton);
        scaler.scaleTextView(versionNameView);
        scaler.applyScale(brokerLogoView);
        scaler.applyScale(wholeView.findViewById(R.id.linearLayout_tel));
        scaler.applyScale(wholeView.findViewById(R.id.linearLayout_mail));
        scaler.scaleTextView(telCaptionView);
        scaler.scaleTextView((TextView) wholeView.findViewById(R.id.tv_tel_content));
        scaler.scaleTextView((TextView) wholeView.findViewById(R.id.tv_mail_caption));
        scaler.scaleTextView((TextView) wholeView.findViewById(R.id.tv_mail_content));
    }

    /**
     * Reports the outcome of a submitted login; a first-time login only shows the change-password
     * prompt and does not start the inventory and certificate chain.
     */
    private LoginTask.LoginTaskCallback loginManagerListener = new LoginTask.LoginTaskCallback() {
        @Override
        public void onLoginSucceeded() {
            // If no stock inventory is held yet, an inventory query is sent and this path stops;
            // the chain then continues in onSInventoryResult once the reply or a timeout arrives.
            if (checkPasswordChangeNeeded(false)) {
                return;
            }

            // The futures check never returns true, because its branch is empty, so control always
            // falls through to the certificate query here.
            if (checkPasswordChangeNeeded(true)) {
                return;
            }

            // The certificate task reports through passwordCenterListener, whose success and
            // cancel both go on to the quote server connection.
            passwordManager.refreshCertQuery(false);
        }

        @Override
        public void onFirstLogin() {
            showFirstLoginDialog();
        }
    };

    /**
     * Keeps accountId in step with whatever the user types in the id field.
     */
    private TextWatcher accountIdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 忽略該事件
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 忽略該事件
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();

            // Text containing "*" is wiped without being stored; clearing the Editable calls this
            // watcher again with an empty string, which then sets accountId to "".
            if (str.contains("*")) {
                s.clear();
                return;
            }

            // accountId, not the field text, is what gets submitted, so a stored id restored by
            // restoreSavedLogin stays in use until the user edits the field.
            accountId = str;
        }
    };

    private TextView.OnEditorActionListener passwordActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Go action on the soft keyboard submits; it does the same work as the login
            // button.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                if (model != null) {
                    model.reset();
                }
                if (loginPresenter != null) {
                    loginPresenter.submit(accountId, passwordEditText.getText().toString());
                }
            }
            // Returning false leaves the editor action unconsumed, so the keyboard's default
            // handling still runs.
            return false;
        }

    };
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ids are compared instead of view references, so any view that shares one of these
            // ids would trigger the same branch.
            if (rdSettingsButton.getId() == v.getId()) {
                openRdSettings();
            } else if (qaSettingsButton.getId() == v.getId()) {
                openQaSettings();
            } else if (loginButton.getId() == v.getId()) {
                submitLogin();
            } else if (reissueButton.getId() == v.getId()) {
                authManager.show();
            }
        }

        private void openRdSettings() {
            Intent intent = new Intent(getActivity(), RDSettingsActivity.class);
            startActivity(intent);
        }

        private void openQaSettings() {
            Intent intent = new Intent(getActivity(), QASettingsActivity.class);
            startActivity(intent);
        }

        // Resets model before the submit so the new login starts fresh; without a bound presenter,
        // which means before onSessionReady or after onSessionLost, the tap does nothing.
        private void submitLogin() {
            if (model != null) {
                model.reset();
            }
            if (loginPresenter != null) {
                loginPresenter.submit(accountId, passwordEditText.getText().toString());
            }
        }

    };

    /**
     * 執行密碼後檢查
     */
    private CertificateTask.PermissionChecker passwordCheckCallback = new CertificateTask.PermissionChecker() {
        /**
         * 執行密碼後檢查
         *
         * @return 一律回傳 true
         */
        @Override
        public boolean isSettingsPromptAllowed() {
            // Always allowing the prompt lets the certificate task ask for the settings or
            // permission step without extra conditions from this screen.
            return true;
        }
    };

    /**
     * 更新密碼結果監聽
     */
    private CertificateTask.TaskCallback passwordCenterListener = new CertificateTask.TaskCallback() {
        /**
         * 處理成功
         */
        @Override
        public void onSuccess() {
            // Success and cancel lead to the same next step, so a declined certificate refresh
            // still continues the login chain to the quote server.
            registerQuoteListener();
        }

        /**
         * 處理取消
         */
        @Override
        public void onCancel() {
            registerQuoteListener();
        }
    };
    /**
     * 雲端同步結果監聽
     */
    private CloudClient.ResultListener cloudSyncListener = new CloudClient.ResultListener() {
        /**
         * 結果成功
         *
         * @param result 雲端下載結果字串
         */
        @Override
        public void onPortfolioLoaded(String result) {
            // An empty download result is skipped here and is not imported.
            if (TextUtils.isEmpty(result))
                return;

            // The import result comes back through cloudCallback, either as completed or as a
            // request to upload.
            PortfolioStore.getInstance(getContext()).importPortfolio(result);
        }

        /**
         * 下載失敗
         *
         * @param errorMessage 錯誤訊息
         */
        @Override
        public void onDownloadFailed(String errorMessage) {
            // Download, upload-done and upload-failure all close the progress window and start the
            // portfolio sync, so cloud problems never stop the login chain; only the failures show
            // a toast.
            dismissProgressDialog();
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            certTaskManager.start();
        }

        /**
         * 上傳完成
         *
         * @param errorMessage 結果訊息
         */
        @Override
        public void onUploaded(String errorMessage) {
            dismissProgressDialog();
            certTaskManager.start();
        }

        /**
         * 上傳失敗
         *
         * @param errorMessage 錯誤訊息
         */
        @Override
        public void onUploadFailed(String errorMessage) {
            dismissProgressDialog();
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            certTaskManager.start();
        }
    };
    /**
     * 已經處理完所有的同步投資組合資訊
     */
    private final PortfolioSync.FinishListener certTaskListener = new PortfolioSync.FinishListener() {
        @Override
        public void onFinished() {
            // End of the portfolio sync, which is the last network step; the fingerprint step
            // decides whether to show a guide or refresh the host's login state.
            dismissProgressDialog();
            handleFingerprintState();
        }
    };
    /**
     * 行情客戶端事件監聽
     */
    private final QuoteStatusListener quoteCallback = new QuoteStatusListener() {
        /**
         * 行情伺服器登入失敗通知
         *
         * @param code    錯誤碼
         * @param message 錯誤訊息
         */
        @Override
        public void onErrorReceived(int code, String message) {
            // A quote login failure drops the progress window, resets the connector and shows the
            // reconnect dialog.
            dismissProgressDialog();
            // When the server sends no text, a fallback is built from the resource string and the
            // code, for example code 7 gives the error text followed by "(7)"; the fragment must
            // still be attached for getString to work.
            if (TextUtils.isEmpty(message) && getContext() != null)
                message = String.format("%s(%s)", getString(R.string.mbkapp_string_quote_login_error), code);
            quoteManager.reset();
            showReconnectDialog(message);
        }

        /**
         * 行情伺服器訊息通知
         *
         * @param resultType 訊息等級
         * @param message    訊息內容
         */
        @Override
        public void onStatusChanged(int resultType, String message) {
            // Empty messages and messages that arrive while the activity is finishing are only
            // logged; every message actually shown returns before the log line.
            if (TextUtils.isEmpty(message))
                message = "OnMessage is Empty";
            else if (getActivity().isFinishing())
                message = "OnMessage: " + message;
            else {
                // Type 0 opens a confirm dialog, 1 a short toast, 2 a long toast, and any other
                // type is dropped without logging.
                switch (resultType) {
                    case 0:
                        MessageDialog showMsg = new MessageDialog(getActivity(), null);
                        showMsg.setTitleText("訊息");
                        showMsg.setContent(message);
                        showMsg.setYesText(getString(R.string.mbkapp_string_dialog_confirm_text));
                        showMsg.show();
                        return;
                    case 1:
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        return;
                    case 2:
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        return;
                    default:
                        return;
                }
            }

            RdLog.warn("RDLog", message);
        }

        /**
         * 開始下載雲端投資組合
         */
        @Override
        public void onConnected() {
            // A successful quote connection starts the cloud portfolio download, which is the next
            // step of the chain.
            startCloudDownload();
        }

        /**
         * 與行情伺服器連線中斷通知
         */
        @Override
        public void onClosed() {
            // A dropped quote connection is handled like a login error, with a fixed disconnect
            // message, or null if the fragment is detached.
            dismissProgressDialog();
            quoteManager.reset();
            showReconnectDialog(getContext() == null ? null : getString(R.string.mbkapp_string_quote_server_disconnect));
        }
    };

    /**
     * 移除進度視窗
     */
    private void dismissProgressDialog() {
        // Nulling the field after dismissing keeps later calls harmless, and lets each show method
        // open a new window without leaking the old one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 取得雲端同步結果
     */
    private PortfolioStore.SyncCallback cloudCallback = new PortfolioStore.SyncCallback() {
        // Called by PortfolioStore after an import; completion moves on to the portfolio sync,
        // while a required upload starts startCloudUpload, whose result then comes back through
        // cloudSyncListener.
        @Override
        public void onCompleted() {
            dismissProgressDialog();
            certTaskManager.start();
        }

        @Override
        public void onUploadRequired() {
            startCloudUpload();
        }
    };

    /**
     * 從雲端下載投資組合訊息
     */
    private void startCloudDownload() {
        // The progress window opens before the request so it covers the wait; it is closed by
        // whichever cloud callback answers.
        showCloudProgress(true);
        String apiUrl = ApiUrls.buildUrl(getContext(), true);
        cloudSyncManager.downloadPortfolio(apiUrl);
    }

    /**
     * 更新雲端投資組合訊息
     */
    private void startCloudUpload() {
        showCloudProgress(false);
        // The order store is cast to InventoryChecker so the portfolio export can read holdings
        // from it; the download passes true to buildUrl and the upload passes false.
        InventoryChecker oStoreService = (InventoryChecker) AppSettings.getInstance2(getContext()).getOrderStore();
        String apiUrl = ApiUrls.buildUrl(getContext(), false);
        String portfolio = PortfolioStore.getInstance(getContext()).exportPortfolio(oStoreService);
        cloudSyncManager.uploadPortfolio(apiUrl, portfolio);
    }

    @Override
    public void onMessage5605(SInventoryResponse response) {
        // The reply is cast to InventoryResponse before it is handled; a reply of another subtype
        // would fail the cast.
        onSInventoryResult((InventoryResponse) response);
    }

    /**
     * 處理庫存查詢結果
     *
     * @param rs 庫存查詢結果，null 時重新查詢證券庫存
     */
    private void onSInventoryResult(InventoryResponse rs) {
        // Also reached with null from the timeout dialog's confirm, which asks the order store to
        // query stock inventory again instead of storing a result.
        dismissProgressDialog();

        if (null == rs) {
            ((InventoryBase) AppSettings.getInstance2(getActivity()).getOrderStore()).queryStockInventory();
        } else {
            ((InventoryBase) AppSettings.getInstance2(getActivity()).getOrderStore()).onInventoryResult(rs);
        }

        // This check only ever returns false, so the chain always continues to the certificate
        // query, whether the inventory reply arrived or a re-query was just requested.
        if (checkPasswordChangeNeeded(true))
            return;

        passwordManager.refreshCertQuery(false);
    }

    /**
     * 顯示首次登入變更密碼提示
     */
    private void showFirstLoginDialog() {
        // Confirming opens the change-password dialog, whose cancel clears and refocuses the
        // password field; declining only closes this prompt.
        MessageDialog messageDialog = new MessageDialog(getActivity(), new MessageDialog.ActionListener() {
            @Override
            public void onYes() {
                captchaManager.show();
            }

            @Override
            public void onNo() {
                // empty
            }
        });
        messageDialog.setTitleText(getString(R.string.mbroker_app_name));
        messageDialog.setContent("您好，由於您為首次登入，請先點選\"" + getString(R.string.mbkui_string_confirm) + "\"進行密碼變更。");
        messageDialog.setYesText(getString(R.string.mbkui_string_confirm));
        messageDialog.setNoText(getString(R.string.mbkui_string_cancel));
        messageDialog.show();
    }

    /**
     * 顯示庫存查詢相關訊息
     *
     * @param msg    顯示訊息
     * @param result 結果代碼("S" 確認後重新查詢)
     */
    private void showSInventoryDialog(String msg, String result) {
        MessageDialog messageDialog = new MessageDialog(getActivity(), new MessageDialog.ActionListener() {
            @Override
            public void onYes() {
                // Only result "S" re-enters onSInventoryResult with null; "F" is only logged, and
                // any other value does nothing on confirm.
                if (result.equals("S"))
                    onSInventoryResult(null);
                else if (result.equals("F"))
                    RdLog.info("RDTest", "F");
            }

            @Override
            public void onNo() {
                // empty
            }
        });
        messageDialog.setTitleText(getString(R.string.mbroker_app_name));
        messageDialog.setContent(msg);
        messageDialog.setYesText(getString(R.string.mbkui_string_confirm));
        messageDialog.show();
    }

    /**
     * 顯示進度條，正在取得期權/證券的庫存商品
     *
     * @param isFuture 是否為期權
     */
    private void showDownloadSInventoryProgress(boolean isFuture) {
        // Any progress window already open is closed first, so at most one is ever held in
        // progressDialog.
        dismissProgressDialog();
        String showTitle = isFuture ? "正在取得期權庫存商品..." : "正在取得證券庫存商品...";
        // Both trailing false flags are passed the same way as for the cloud progress window.
        progressDialog = UnShakableProgressDialog.create(getActivity(), AppSettings.getInstance2(getActivity()), getString(R.string.mbroker_app_name), showTitle, false, false);
    }

    /**
     * 顯示向雲端取得投資組合的進度條視窗
     *
     * @param isDownload 是否為下載進度條
     */
    private void showCloudProgress(boolean isDownload) {
        dismissProgressDialog();
        int messageRid = isDownload ? R.string.mbkapp_string_view_download_cloud_message : R.string.mbkapp_string_view_upload_cloud_message;
        String show = getString(messageRid);
        progressDialog = UnShakableProgressDialog.create(getActivity(), AppSettings.getInstance2(getActivity()), getString(R.string.mbroker_app_name), show, false, false);
    }

    /**
     * 顯示重新連線行情伺服器對話視窗
     *
     * @param message 重新連線訊息
     */
    private void showReconnectDialog(String message) {
        // The dialog is built once and then reused; if the fragment is detached and no dialog
        // exists yet, nothing is shown.
        if (reconnectDialog == null && getContext() != null) {
            reconnectDialog = new MessageDialog(getContext(), new MessageDialog.ActionListener() {
                @Override
                public void onYes() {
                    // Reconnect registers quoteCallback again, so a later success restarts from
                    // the cloud download step.
                    registerQuoteListener();
                }

                @Override
                public void onNo() {
                    // Exit stops log recording, resets model, finishes the activity and then ends
                    // the whole process.
                    LogcatRecorder.getInstance().stopRecording();
                    if (model != null) {
                        model.reset();
                    }
                    getActivity().finish();
                    System.exit(0);
                }
            });
            reconnectDialog.setTitleText(getString(R.string.mbroker_app_name));
            reconnectDialog.setYesText("重新連線");
            reconnectDialog.setNoText(getString(R.string.mbkui_string_exit));
        }
        if (reconnectDialog == null) {
            return;
        }
        // Content is replaced on every call, so a repeated error updates the open dialog instead
        // of stacking a second one.
        reconnectDialog.setContent(message);
        if (!reconnectDialog.isShowing()) {
            reconnectDialog.show();
        }
    }

    @Override
    public void onMessage5606() {
        RdLog.error("RDLOG", "[LoginFrgment][onSendSInventoryResTimeOut]=========================================");
        // Passing "S" means confirming the timeout dialog re-queries stock inventory and then
        // continues the login chain.
        showSInventoryDialog(getString(R.string.mbkapp_string_dialog_sinventory_message_commit_timeout), "S");
    }

    @Override
    public void onMessage5517() {
        RdLog.error("RDLOG", "[LoginFrgment][onSendCertificateTaskTimeOut]=========================================");
        // Each timeout or reply handler below forwards to the manager that owns that request; the
        // logs only mark which timeout fired.
        passwordManager.showTimeoutDialog();
    }

    @Override
    public void onMessage5516() {
        // This handler only asks the certificate task to refresh its state.
        passwordManager.refreshCertState();
    }

    @Override
    public void onMessage5515() {
        RdLog.error("RDLOG", "[LoginFrgment][onSendApplyAccountTimeOut]=========================================");
        // This timeout and the one routed to onTimeoutError are separate requests inside the login
        // task.
        loginManager.onRequestTimeout();
    }

    @Override
    public void onMessage5531() {
        authManager.onRequestTimeout();
    }

    @Override
    public void onMessage5511() {
        RdLog.error("RDLOG", "[LoginFrgment][onSendLoginAccountTimeOut]=========================================");
        loginManager.onTimeoutError();
    }

    @Override
    public void onMessage5513() {
        RdLog.error("RDLOG", "[LoginFrgment][onSendChangePasswordTimeOut]=========================================");
        captchaManager.onTimeout();
    }

    @Override
    public void onMessage5522(CertResult result) {
        RdLog.info("RDTest", "[LoginFrgment][onReceivePasswordRemakeStep2]=========================================");
        // The two certificate replies are forwarded to different steps of the certificate task.
        passwordManager.onPasswordDialogResult(result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded to the certificate task, which is the part of this
        // screen that asks for them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        passwordManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onMessage5524(OtpResult otpResult) {
        RdLog.info("RDTest", "[LoginFrgment][onReceivePasswordRemakeStep3]=========================================");
        passwordManager.onPasswordResult(otpResult);
    }

    @Override
    public void onMessage5514(Response2 response2) {
        loginManager.onTrialAccountResult(response2);
    }

    @Override
    public void onMessage5510(LoginResult loginData) {
        loginManager.onLoginResult(loginData);
    }

    @Override
    public void onMessage5512(BaseReply reply) {
        captchaManager.onResponse(reply);
    }

    @Override
    public void onMessage5530(InquiryBase inquiry) {
        authManager.onOrderResult(inquiry);
    }

    /**
     * 取得上次成功登入的登入資訊
     */
    private void restoreSavedLogin() {
        // The stored id is used only when remember-me is on; the field then shows the masked form
        // while accountId holds the full stored id.
        if (AppSettings.getInstance2(getActivity()).isRememberMe()) {
            accountId = AppSettings.getInstance2(getActivity()).getUserBrokerId();
            // The pattern allows letters, digits, "|" and "."; the empty string also matches, so
            // "A123456789" is kept, while "A12-3" is rejected, shows a toast and is cleared.
            if (accountId.matches("[a-zA-Z0-9|\\.]*")) {
                idEditText.setText(AppSettings.getInstance2(getActivity()).getMaskedUserBrokerId());
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.mbkapp_string_fragment_login_illegalchar), Toast.LENGTH_SHORT).show();
                accountId = "";
                idEditText.setText("");
            }
            (accountId.length() > 0 ? passwordEditText : idEditText).requestFocus();
            // Focus moves to the password field when an id was restored, otherwise to the id
            // field; checking the toggle keeps the remember setting on.
            rememberIdToggle.setChecked(true);
        }

        // The saved password is restored on its own flag, independent of remember-me.
        if (AppSettings.getInstance2(getActivity()).isRememberPassword()) {
            passwordEditText.setText(AppSettings.getInstance2(getActivity()).getUserBrokerPassword());
        }
    }

    @Override
    protected void onSessionReady() {
        // Binds every manager to model now that the session exists; onSessionLost undoes the same
        // bindings.
        passwordManager.attach(model, passwordCheckCallback, passwordCenterListener);
        passwordManager.setSuspended(false);
        // loginPresenter is non-null only after this bind, which is why the submit paths check it
        // before use.
        loginPresenter = loginManager.bind(model, loginManagerListener);
        captchaManager.setCallbacks(model, captchaListener);
        authManager.setOrderService(model);
        // setChecked only fires rememberCheckListener when the state actually changes, so the
        // field keeps its default transformation if the saved value matches the toggle's current
        // state.
        showPasswordToggle.setChecked(AppSettings.getInstance2(getActivity()).isPasswordVisible());
        // Fingerprint login is tried only once per fragment instance, on the first session that
        // becomes ready.
        tryFingerprintLogin();
    }

    /**
     * 修改密碼結果監聽
     */
    private ChangePasswordDialog.Callback2 captchaListener = new ChangePasswordDialog.Callback2() {
        /**
         * 修改密碼成功
         */
        @Override
        public void onSuccess() {
        }

        /**
         * 取消修改密碼
         */
        @Override
        public void onCancel() {
            // Cancelling the password change clears the password so the user has to enter one
            // again.
            passwordEditText.setText("");
            passwordEditText.requestFocus();
        }
    };

    /**
     * 處理登入狀態
     */
    private void updateLoginState() {
        // Without a host listener the login chain ends here silently.
        if (null == loginListener) {
            return;
        }
        loginListener.refreshState();
    }

    /**
     * 顯示指紋登入確認視窗
     */
    private void handleFingerprintState() {
        // Hardware support is recorded every time, so the settings reflect the current device.
        boolean isAvailableFingerprint = fingerprintManager.isFingerprintAvailable();
        AppSettings.getInstance2(getActivity()).setHardwareFingerPrintSupported(isAvailableFingerprint);

        // The guide opens only when the hardware works, scanning is not yet enabled and the guide
        // flag is still true; otherwise the host is told to refresh login state right away.
        if ((true == isAvailableFingerprint)
                && (false == AppSettings.getInstance2(getActivity()).isFingerPrintScanEnabled())
                && (true == AppSettings.getInstance2(getActivity()).isFingerPrintGuideShown())) {
            FingerprintGuideDialog guideDialog = FingerprintGuideDialog.newInstance(fingerprintListener);
            guideDialog.show(getActivity().getSupportFragmentManager(), guideDialog.toString());
        } else {
            updateLoginState();
        }
    }

    /**
     * 指紋引導視窗處理結果
     */
    private final FingerprintGuideDialog.GuideResultListener fingerprintListener = new FingerprintGuideDialog.GuideResultListener() {
        @Override
        public void onConfirmed(boolean dontShowAgain) {
            // Storing the negation means ticking "don't show again" writes false, which fails the
            // guide condition in handleFingerprintState next time.
            AppSettings.getInstance2(getActivity()).setFingerPrintGuideShown(!dontShowAgain); // !dontShowAgain true時不顯示
            updateLoginState();
        }

        @Override
        public void onDismissed(boolean dontShowAgain) {
            // Dismissing the guide makes the host cancel instead of refreshing its login state.
            AppSettings.getInstance2(getActivity()).setFingerPrintGuideShown(!dontShowAgain); // !dontShowAgain true時不顯示
            if (null != loginListener) {
                loginListener.onCancel();
            }
        }
    };

    /**
     * 進行指紋登入
     */
    private void tryFingerprintLogin() {
        // The flag is set before the other checks, so even an attempt that returns early counts,
        // and later sessions never retry.
        if (true == fingerprintChecked) {
            return;
        }
        fingerprintChecked = true;

        // Both a stored id and a stored password are needed before a scan is offered.
        if (AppSettings.getInstance2(getActivity()).getUserBrokerId().isEmpty())
            return;

        if (AppSettings.getInstance2(getActivity()).getStoredPassword(getActivity()).isEmpty()) {
            return;
        }

        // 機器無指紋時不會執行這段
        if ((true == AppSettings.getInstance2(getActivity()).isFingerPrintScanEnabled())
                && (true == fingerprintManager.isFingerprintAvailable())
                && (!AppSettings.getInstance2(getActivity()).getStoredPassword(getActivity()).isEmpty())
                && (false == accountId.isEmpty())) {
            RdLog.debug("RDLOG", "進行指紋辨識");
            // A passing scan is reported to fingerprintResultListener, which fills in the stored
            // credentials and submits them.
            fingerprintManager.showScanDialog();
        }
    }

    /**
     * 指紋掃描器存取委託客戶端
     */
    private final FingerprintScanLauncher.OrderServiceSupplier orderServiceSupplier = new FingerprintScanLauncher.OrderServiceSupplier() {
        @Override
        public OrderServiceClient getOrderService() {
            // Read when the fingerprint launcher needs it, so the provider set by setListeners is
            // used.
            return orderServiceProvider.getOrderService();
        }
    };

    /**
     * 指紋掃描器執行結果
     */
    private final FingerprintScanLauncher.ScanResultListener fingerprintResultListener = new FingerprintScanLauncher.ScanResultListener() {
        @Override
        public void onResult(boolean isPass) {
            // A failed scan does nothing, leaving the user to log in by hand.
            if (true == isPass) {
                fillLoginInfo(AppSettings.getInstance2(getActivity()).getUserBrokerId(), AppSettings.getInstance2(getActivity()).getStoredPassword(getActivity()));
            }
        }
    };

    /**
     * 填入登入資訊，進行自動登入
     *
     * @param accountId 歸戶編號
     * @param password  密碼
     */
    private void fillLoginInfo(String accountId, String password) {
        // The password is shown in the field but the id field is not changed; the stored id is
        // submitted directly.
        passwordEditText.setText(password);
        if (model != null) {
            model.reset();
        }
        // loginPresenter is used without a null check here.
        loginPresenter.submit(accountId, password);
    }

    @Override
    protected void onSessionLost() {
        // loginPresenter gets whatever unbind returns, and the submit paths check it for null
        // before use.
        passwordManager.reset();
        loginPresenter = loginManager.unbind();
        captchaManager.clearCallbacks();
        authManager.clearOrderService();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Guarded because initViews may never have run if the view was not created.
        if (null != passwordManager) {
            passwordManager.release();
        }
    }

    /**
     * 註冊行情伺服器事件通知監聽器
     */
    private void registerQuoteListener() {
        // connect hands quoteCallback to the shared connector, so each connection attempt reports
        // back through the same listener.
        quoteManager.connect(quoteCallback);
    }

    /**
     * 檢查是否需要先下載庫存商品
     *
     * @param isFuture 是否為期權
     * @return 是否已送出庫存查詢
     */
    private boolean checkPasswordChangeNeeded(boolean isFuture) {
        // 尚無證券庫存時，先查詢證券庫存
        if (!isFuture && !AppSettings.getInstance2(getActivity()).hasStockInventory(getActivity())) {
            // Only a stock-side call without stock inventory sends a query: a progress window
            // opens and an empty InventoryRequest goes out through model.
            showDownloadSInventoryProgress(false);
            InventoryRequest request = new InventoryRequest();
            model.pushInventory(request);
            // Returning true tells the caller to stop, since the reply or its timeout resumes the
            // chain later.
            return true;
        }

        // The futures case does nothing, so every call with true returns false.
        if (isFuture && !AppSettings.getInstance2(getActivity()).hasFuturesInventory(getActivity())) {
            // 期權庫存目前不做處理
        }

        return false;
    }

    /**
     * Supplies the order service both for createPresenter and for the fingerprint launcher.
     */
    public interface OrderServiceProvider {
        OrderServiceClient getOrderService();
    }

    /**
     * 登入狀態管理接口
     */
    public interface LoginListener{

        /**
         * 更新登入狀態
         */
        void refreshState();

        /**
         * 中斷執行
         */
        void onCancel();

    }
}
