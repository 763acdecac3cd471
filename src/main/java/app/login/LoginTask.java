/*
 * Drives a brokerage login flow on an Activity. A credential listener checks an ID and password,
 * shows a progress dialog, sends a login request through the bound TradeSession and saves the
 * credentials in AppSettings. A separate trial path asks first for a trial ID and then for a
 * password, using two dialogs. Results arrive later through the public result and timeout methods,
 * which close the progress dialog and then either show an alert or report to the
 * LoginTaskCallback. bind must run before submit or any trial step, and unbind clears that state
 * again.
 */
package app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.evlanex.securities.mBroker.R;

import jaltaNo.TradeSession;

import telbeVik.protocol.pstnLogin.AccountResponse;
import telbeVik.protocol.pstnLogin.BasicRequest;
import telbeVik.protocol.pstnLogin.Response2;
import telbeVik.format.UserLogin.LoginData;
import telbeVik.format.UserLogin.LoginRequest;
import telbeVik.format.UserLogin.LoginResult;

import torbeVex.object.AppSettings;
import app.dialog2.MessageDialog;
import app.log.RdLog;

public class LoginTask {

    /**
     * Receives the outcome of a valid login result: onFirstLogin when the result marks a
     * first-time ID, otherwise onLoginSucceeded, never both for one result.
     */
    public interface LoginTaskCallback {
        public void onLoginSucceeded();
        public void onFirstLogin();
    }


    /**
     * Handed out by bind; the screen calls submit with the entered ID and password.
     */
    public interface LoginCredentialListener{
        public void submit(String id, String password);
    }

    private Activity activity = null;
    /**
     * Set by bind and nulled by unbind; every request path calls into it, so using this task while
     * unbound throws a NullPointerException.
     */
    private TradeSession orderService = null;

    /**
     * Null after unbind, which makes onLoginResult return right after closing the progress dialog.
     */
    private LoginTaskCallback callback = null;


    public LoginTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Picks the trial step from stored settings: with no trial ID it opens the ID dialog, with an
     * ID but no password it opens the password dialog, and only when both are stored does it log
     * in with them. Reached from the retry alert's confirm button and from the password dialog's
     * reset action.
     */
    private void login() {
        if (!AppSettings.getInstance2(activity).hasTrialId()) {
            showTrialIdDialog();
            return;
        }

        if (!AppSettings.getInstance2(activity).hasTrialPassword()) {
            showTrialPasswordDialog();
            return;
        }
        showProgress("試用登入中...");
        performTrialLogin( AppSettings.getInstance2(activity).getUserTrialId()
                , AppSettings.getInstance2(activity).getUserTrialPassword());
    }
    /**
     * Holds the ID typed into the ID dialog until onTrialAccountResult stores it; it also
     * pre-fills that dialog when it is shown again.
     */
    private String trialAccount = null;
    private void showTrialIdDialog() {
        new TrialIdDialog(this.activity
                , new TrialIdDialog.TrialIdProvider() {
                    @Override
                    public String getTrialId() {
                        // An empty string instead of null, so the dialog's field starts blank on
                        // the first request.
                        return (trialAccount == null) ? "" : trialAccount;
                    }
                }
                , new TrialIdDialog.TrialIdListener() {
                    @Override
                    public void onIdEntered(String trialAccount) {
                        // Stored before the request is sent, so the later account result can save
                        // this ID.
                        LoginTask.this.trialAccount = trialAccount;
                        // The progress dialog stays up until onTrialAccountResult or a timeout
                        // handler dismisses it.
                        showProgress("體驗帳號申請中...");
                        //發送體驗帳號密碼簡訊
                        BasicRequest request = new BasicRequest();
                        String account = LoginTask.this.trialAccount;
                        orderService.pushMarketData(request);
                    }
                }).show();
    }

    private String trialPassword = null;
    private void showTrialPasswordDialog() {
        // Cleared each time the dialog opens, so a password from an earlier attempt is never
        // reused.
        trialPassword = null;
        new TrialPasswordDialog(this.activity, new TrialPasswordDialog.TrialPasswordListener() {
            @Override
            public void onResetId() {
                // The stored ID is copied into trialAccount before being cleared. login() then
                // finds no trial ID and opens the ID dialog, which comes up pre-filled with the
                // old ID.
                trialAccount = AppSettings.getInstance2(activity).getUserTrialId();
                AppSettings.getInstance2(activity).clearUserTrialId();
                login();
            }
            @Override
            public void onPasswordEntered(String password) {
                trialPassword = password;
                showProgress("首次試用登入中...");
                performTrialLogin(AppSettings.getInstance2(activity).getUserTrialId(), trialPassword);
            }
        }).show();
    }

    private ProgressDialog progressDialog = null;
    /**
     * Dismisses any earlier dialog first, so only one progress dialog is ever held; the last
     * argument makes it cancelable by the user.
     */
    private void showProgress(String message) {
        dismissProgress();
        progressDialog = ProgressDialog.show(activity, activity.getString(R.string.mbroker_app_name), message, false, true);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shared by the automatic trial login and the password dialog. loginTypeT true sets the flag
     * to true, whereas submit sends false. The privacy setting is applied right after sending,
     * without waiting for the result.
     */
    private void performTrialLogin(String account, String password) {
        LoginRequest request = new LoginRequest();
        request.idno = account;
        request.password = password;
        request.loginTypeT = true;
        request.appVersion = activity.getString(R.string.mbroker_app_version_name);
        orderService.pushLogin(request);
        AppSettings.getInstance2(activity).applyPrivacySetting(activity, true);
    }

    /**
     * Shows a confirm-only alert whose actions do nothing, used where no retry is offered.
     */
    private void showErrorAlert(String message) {
        MessageDialog dialog = new MessageDialog(activity, new MessageDialog.ActionListener() {
            @Override public void onYes() {}
            @Override public void onNo() {}
        });
        dialog.setTitleText(activity.getString(R.string.mbroker_app_name));
        dialog.setContent(message);
        dialog.setYesText(activity.getString(R.string.mbkui_string_confirm));
        dialog.show();
    }

    /**
     * Same alert as showErrorAlert, except that confirming restarts the trial flow through
     * login().
     */
    private void showRetryAlert(String message) {
        MessageDialog dialog = new MessageDialog(activity, new MessageDialog.ActionListener() {
            @Override public void onYes() { login(); }
            @Override public void onNo() {}
        });
        dialog.setTitleText(activity.getString(R.string.mbroker_app_name));
        dialog.setContent(message);
        dialog.setYesText(activity.getString(R.string.mbkui_string_confirm));
        dialog.show();
    }

    private LoginCredentialListener credentialListener = new LoginCredentialListener(){

        // Checks emptiness only, so a null id or password would throw. The first empty field shows
        // its own alert and makes submit stop.
        private boolean validateCredentials(String id, String password) {
            if (id.isEmpty()) {
                showErrorAlert("身分證字號不得為空！");
                return false;
            }

            if (password.isEmpty()) {
                showErrorAlert("登入密碼不得為空！");
                return false;
            }

            return true;
        }

        @Override
        public void submit(String id, String password) {

            if (!validateCredentials(id, password)) {return;}

            showProgress("登入中...");

            String idNo = id;
            LoginRequest request = new LoginRequest();
            request.idno = idNo;
            request.password = password;
            request.loginTypeT = false;
            request.appVersion = LoginTask.this.activity.getString(R.string.mbroker_app_version_name);
            LoginTask.this.orderService.pushLogin(request);
            //記憶身分證字號與密碼
            AppSettings.getInstance2(LoginTask.this.activity).setUserBrokerId(idNo);
            // Saved along with the ID just before this, while the result is still unknown, so a
            // rejected login still overwrites the stored credentials. The privacy setting is
            // applied with false here and with true on the trial path.
            AppSettings.getInstance2(LoginTask.this.activity).setUserBrokerPassword(password);
            AppSettings.getInstance2(LoginTask.this.activity).applyPrivacySetting(LoginTask.this.activity, false);
        }
    };

    /**
     * Always returns the same credential listener instance, so calling bind again only replaces
     * the session and callback.
     */
    public LoginCredentialListener bind(TradeSession orderService, LoginTaskCallback callback){
        this.orderService = orderService;
        this.callback = callback;
        return this.credentialListener;
    }

    /**
     * Returns null so a caller can clear its listener reference in one assignment; only the
     * progress dialog is closed, and alerts already shown stay open.
     */
    public LoginCredentialListener unbind(){
        dismissProgress();
        this.orderService = null;
        this.callback = null;
        return null;
    }

    /**
     * The cast throws ClassCastException for any Response2 that is not an AccountResponse. On
     * success or account-exists, the entered ID becomes the stored trial ID and trialAccount is
     * cleared. On any other failure the stored ID is cleared but trialAccount is kept, so a retry
     * reopens the ID dialog pre-filled. Every branch clears the stored trial password, so after a
     * kept ID, a retry leads to the password dialog.
     */
    public void onTrialAccountResult(Response2 result) {
        dismissProgress();
        AccountResponse response = (AccountResponse) result;

        //處理查詢體驗帳號憑證
        String errorMessage = "";
        if (true == response.isSuccess() ) {
            AppSettings.getInstance2(activity).setUserTrialId(trialAccount);
            trialAccount = null;
            errorMessage = "體驗帳號申請成功，稍後將發送體驗簡訊給您！";
        } else if (response.isAccountExists()) {
            AppSettings.getInstance2(activity).setUserTrialId(trialAccount);
            trialAccount = null;
            errorMessage = "體驗帳號申請失敗！\n" + response.getErrorMessage();
        } else {
            AppSettings.getInstance2(activity).clearUserTrialId();
            errorMessage = "體驗帳號申請失敗！\n" + response.getErrorMessage();
        }
        showRetryAlert(errorMessage);
        AppSettings.getInstance2(activity).clearUserTrialPassword();
    }


    /**
     * A result whose isValid is false is logged, and its message is formatted into a failure
     * alert. A valid one stores the session token taken from orderService, marks the app as logged
     * in and clears the logout time before exactly one callback method runs.
     */
    public void onLoginResult(LoginData result) {
        dismissProgress();

        if (this.callback == null) {
            return;
        }

        LoginResult response = (LoginResult) result;
        if (false == response.isValid()) {
            RdLog.error("RDLOG",  "[UserLoginTask][uiOnReceiveLoginAccount]" + "使用者登入失敗！");
            showErrorAlert(String.format(activity.getString(R.string.mbkapp_string_order_login_fail)
                    , response.getErrorMessage()));
            return;
        }

        Toast.makeText(activity, activity.getString(R.string.mbkapp_string_order_login_success)
                , Toast.LENGTH_SHORT).show();

        String token = this.orderService.getSessionToken();
        AppSettings.getInstance2(activity).updateBrokerInfo(activity, token);
        AppSettings.getInstance2(activity).setLogin(true);
        AppSettings.getInstance2(activity).clearLoginOutTime();

        //若為首次登入，先變更密碼
        if(true == response.isIdFirst()) {
            // Returns here so a first-time login never also reaches onLoginSucceeded.
            this.callback.onFirstLogin();
            return;
        }

        this.callback.onLoginSucceeded();
    }

    /**
     * Offers a retry and clears the stored trial password, so confirming with a stored trial ID
     * opens the password dialog.
     */
    public void onRequestTimeout() {
        dismissProgress();
        showRetryAlert(activity.getString(R.string.mbkapp_string_order_request_timeout));
        AppSettings.getInstance2(activity).clearUserTrialPassword();
    }
    /**
     * Unlike onRequestTimeout, offers no retry and leaves the stored trial password alone.
     */
    public void onTimeoutError() {
        dismissProgress();
        showErrorAlert(activity.getString(R.string.mbkapp_string_order_request_timeout));
    }

}
