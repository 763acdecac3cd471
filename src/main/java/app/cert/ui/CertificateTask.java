/*
 * Drives the certificate workflow of a trading session. It queries certificate status and, through
 * dialogs, lets the user apply for a certificate (after OTP verification), register it or renew
 * it, then reports the end of the flow to a TaskCallback. Requests go out through
 * TradeSession.setCertificate, and the caller later invokes refreshCertState, which reads the
 * session's certificate result and picks the next step: an OK Apply or Renew is followed by
 * Register, and an OK Register ends with a success dialog. TaskState records the pending tracked
 * request, so that attach after an interruption can mark it completed and drop its late response.
 * A Handler runs queryRunnable every three seconds until the session's RSA key object changes or
 * the retries run out; attach must come before the request methods, and release drops the session
 * and callback.
 */
package app.cert.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.evlanex.securities.mBroker.R;

import jaltaNo.TradeSession;

import app.log.RdLog;
import torbeVex.object.AppSettings;
import app.dialog2.MessageDialog;
import app.dialog2.WarningDialog;

import telbeVik.format.UserCert.UserCertRes_EvlaNex;
import telbeVik.format.UserCert.CertRequest;
import telbeVik.format.UserPasswordCenter.OtpCodeResult;
import telbeVik.format.UserPasswordCenter.CertCellRequestParam;
import telbeVik.format.UserPasswordCenter.CertDetailResult;
import telbeVik.format.UserPasswordCenter.CertResult;
import telbeVik.format.UserPasswordCenter.OtpResult;
import telbeVik.format.UserPasswordCenter.OtpRequestDetail;

/**
 * 自建憑證執行模組
 *
 */
public class CertificateTask implements OtpCertDialog.OtpCertListener
{
    /**
     * Session that sends certificate, OTP and login requests and holds the certificate result. It
     * is null until attach and again after release; refreshCertState and refreshCertQuery return
     * early while it is null.
     */
    private TradeSession certService;
    private Activity activity;

    /**
     * Request code that onRequestPermissionsResult must see, with every permission granted, before
     * it starts a status query.
     */
    private int permissionRequestCode = 10;
    /**
     * Number of polling runs allowed. attach restores retryCount from it only when it is positive,
     * while reset restores it unconditionally.
     */
    private int defaultRetryCount     = 4;
    /**
     * Decremented by each queryRunnable run that does not time out; once it is zero or below, the
     * next run sends message 1000 instead of polling.
     */
    private int retryCount            = defaultRetryCount;

    /**
     * Snapshot of the session's RSA key taken by applyCert and renewCert; queryRunnable keeps
     * polling while the session still returns this same object.
     */
    private String rsaKey = "";
    /**
     * When true, attach is ignored and neither refreshCertQuery nor the retry dialog sends a
     * query; runs of queryRunnable that are already posted are not removed.
     */
    private boolean suspended = false;

    private TaskCallback callback;

    /**
     * At most one progress dialog exists, because showProgress dismisses the previous one before
     * creating a new one.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Kept so that showStatusDialog can dismiss a status dialog that is still visible before
     * showing the next.
     */
    private MessageDialog statusDialog = null;
    /**
     * OTP dialog opened for Apply; OTP send and verify results reach it through
     * onPasswordDialogResult and onPasswordResult.
     */
    private OtpCertDialog passwordDialog = null;

    /**
     * Tracks the last non-silent request and whether its response is pending; it is created once
     * in the constructor and never replaced.
     */
    private TaskState taskState = null;
    /**
     * Consulted only after a permission is denied without a rationale to show; while it is null,
     * no settings prompt appears.
     */
    private PermissionChecker permissionChecker;

    /**
     * @param activity
     */
    public CertificateTask(Activity activity)
    {
        // Only the activity is kept here; the session, checker and callback arrive later through
        // attach.
        this.activity = activity;
        this.taskState = new TaskState();
        this.rsaKey = "";
    }

    /**
     * 檢查當前作業結束狀態並清除狀態
     *
     */
    private boolean consumeCompletedTask()
    {
        // Called when a response or timeout arrives. waiting is cleared every time, while
        // completed is left unchanged and returned, so the caller drops a response to a task that
        // attach marked as interrupted.
        taskState.waiting   = false;

        if (taskState.completed == true)
            return true;

        taskState.completed = false;
        return false;
    }

    /**
     * 結束下載憑證作業
     *
     */
    private void cancelCertTask()
    {
        // The account check is only logged. Whatever its outcome, progress is dismissed, polling
        // is stopped and the callback's onSuccess is called; every No button, timeout confirm and
        // denied permission ends the flow this way.
        boolean configFail = certService == null ? true : certService.hasAccount(AppSettings.getInstance2(activity).getRootDir())==false;
        if (configFail == true)
        {
            RdLog.error("RDLOG", "[CertificateTask][cancelCertTask]Load CA FAIL!!");
        }

        this.dismissProgress();
        this.pollHandler.removeCallbacks(queryRunnable);

        if (this.callback != null)
            this.callback.onSuccess();
    }

    /**
     * 結束下載憑證作業
     *
     * @param success
     */
    private void completeCertTask(boolean success)
    {
        // Clears the old RSA key and calls isValidUser with the root dir, which the log text marks
        // as saving the certificate, before reporting. A failure goes straight to onCancel; a
        // success waits until the user confirms the dialog, whose Yes also calls onCancel.
        RdLog.info("RDTest", "[CertificateTask][completeCertTask]存憑證");
        this.getCertResult().setOldRsaKey("");
        this.certService.isValidUser(AppSettings.getInstance2(activity).getRootDir());
        if (success == false)
        {
            if (this.callback != null)
                this.callback.onCancel();
            return ;
        }

        MessageDialog dialog = new MessageDialog(activity, new MessageDialog.ActionListener()
        {
            @Override
            public void onYes()
            {
                if (callback != null)
                    callback.onCancel();
            }
            @Override
            public void onNo(){}
        });
        dialog.setTitleText("憑證訊息");
        dialog.setContent("憑證作業成功！");
        dialog.setYesText(activity.getString(R.string.mbkui_string_confirm));
        dialog.show();
    }

    /**
     * 關閉憑證進度中對話框
     *
     */
    private void dismissProgress()
    {
        // The null check makes this idempotent, so showProgress, cancel paths and reset can call
        // it freely.
        if (null != progressDialog)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 取得憑證屬性物件, 未下單載入憑證皆為不合法
     *
     * @return
     */
    private UserCertRes_EvlaNex getCertResult()
    {
        // Returns whatever the session holds, cast to UserCertRes_EvlaNex; it is null only when no
        // session is attached.
        if (certService == null)
            return null;
        return (UserCertRes_EvlaNex)certService.getCert();
    }

    /**
     * 取得憑證屬性物件
     *
     * @return
     */
    private UserCertRes_EvlaNex getValidCert()
    {
        // Callers treat null as having no certificate; getCertStatus, for example, maps it to
        // NoCert.
        if (certService == null)
            return null;
        UserCertRes_EvlaNex cert = this.getCertResult();
        // Before a login the session holds no certificate record: none is valid then.
        if (null != cert && true == cert.isCertValid())
            return cert;
        return null;
    }

    /**
     * 傳送申請自建憑證作業
     *
     * @param strSerial
     */
    private void applyCert(String strSerial)
    {
        // The key is captured before sending so that queryRunnable can tell when the session has
        // replaced it. Marking the task as waiting and not completed lets refreshCertState handle
        // the Apply response, and lets attach treat the task as interrupted if the activity is
        // reattached first.
        this.rsaKey = this.getCertResult().getRsaKey();

        taskState.task = UserCertRes_EvlaNex.E_CertTask.Apply;
        taskState.waiting = true;
        taskState.completed = false;

        this.showProgress("憑證申請中...");

        CertRequest param = new CertRequest();
        param.certTask = UserCertRes_EvlaNex.E_CertTask.Apply;
        // Every shown caller passes an empty serial.
        param.requestNo = strSerial;
        param.requestData = AppSettings.getInstance2(activity).getRootDir();

        this.certService.setCertificate(param);
    }

    /**
     * 傳送憑證狀態更新請求
     *
     * @param bSilent Task state will not be recorded.
     */
    private void queryCertStatus(boolean bSilent)
    {
        // Returns silently when no certificate result exists, so nothing is sent without a
        // session.
        UserCertRes_EvlaNex res = this.getCertResult();

        if (res == null)
            return ;

        UserCertRes_EvlaNex.E_CertStatus eStatus = res.getCertStatus();
        // A new progress dialog is shown unless the status is CreateCa and one is already visible,
        // so repeated polling during creation keeps the same dialog on screen.
        if (UserCertRes_EvlaNex.E_CertStatus.CreateCa != eStatus || progressDialog == null || progressDialog.isShowing() == false)
            this.showProgress("憑證狀態查詢中...");

        CertRequest param = new CertRequest();
        UserCertRes_EvlaNex.E_CertTask task = UserCertRes_EvlaNex.E_CertTask.Query;
        // A silent query, as sent through queryRunnable, leaves taskState untouched so an
        // interrupted Apply, Register or Renew stays the tracked task; both branches send a Query
        // request.
        if (bSilent == false)
        {
            taskState.task      = task;
            taskState.waiting   = true;
            taskState.completed = false;

            param.certTask = task;
        }
        else
            param.certTask = task;

        param.requestNo = "";
        param.requestData = AppSettings.getInstance2(activity).getRootDir();

        this.certService.setCertificate(param);
    }

    /**
     * 傳送憑證註冊作業
     *
     */
    private void registerCert()
    {
        // Unlike apply and renew, the Register request carries no root-dir requestData and rsaKey
        // is not refreshed.
        taskState.task = UserCertRes_EvlaNex.E_CertTask.Register;
        taskState.waiting = true;
        taskState.completed = false;

        this.showProgress("憑證註冊中...");

        CertRequest param = new CertRequest();
        param.certTask = UserCertRes_EvlaNex.E_CertTask.Register;
        param.requestNo = "";

        this.certService.setCertificate(param);
    }

    /**
     * 傳送憑證更新作業
     *
     * @param enabled
     */
    private void renewCert(boolean enabled)
    {
        // Same bookkeeping as applyCert; enabled is forwarded unchanged, and every shown caller
        // passes true.
        this.rsaKey = this.getCertResult().getRsaKey();

        taskState.task = UserCertRes_EvlaNex.E_CertTask.Renew;
        taskState.waiting = true;
        taskState.completed = false;

        this.showProgress("憑證更新中...");

        CertRequest param = new CertRequest();
        param.certTask = UserCertRes_EvlaNex.E_CertTask.Renew;
        param.requestNo = "";
        param.requestData = AppSettings.getInstance2(activity).getRootDir();
        param.enabled = enabled;

        this.certService.setCertificate(param);
    }

    /**
     * 顯示憑證異常對話框，可重新查詢憑證狀態
     */
    private void showRetryQueryDialog()
    {
        MessageDialog dialog = new MessageDialog(activity, new MessageDialog.ActionListener()
        {
            @Override
            public void onYes()
            {
                // Retry sets the login option for the root dir before querying again. The query is
                // sent only while a callback is attached and the task is not suspended; otherwise
                // the dialog simply closes.
                certService.setLoginOption(AppSettings.getInstance2(activity).getRootDir(), true);
                if (callback != null && suspended == false)
                    queryCertStatus(false);
            }

            @Override
            public void onNo()
            {
                cancelCertTask();
            }
        });

        dialog.setTitleText("憑證訊息");
        dialog.setContent("您好，提醒您目前手機端憑證出現異常！請點選\"重新查詢\"重新查詢憑證狀態。");
        dialog.setYesText("重新查詢");
        dialog.setNoText(this.activity.getString(R.string.mbkui_string_cancel));
        dialog.show();
    }

    /**
     * 顯示查詢中斷對話框
     *
     */
    private void showInterruptedDialog()
    {
        MessageDialog dialog = new MessageDialog(activity, new MessageDialog.ActionListener()
        {
            @Override
            public void onYes()
            {
                // Continue starts polling at once instead of resending the interrupted request.
                // The text below depends on the tracked task and stays empty for any other task.
                pollHandler.post(queryRunnable);
            }
            @Override
            public void onNo() {}
        });

        String strAlert = "";
        if (taskState.task == UserCertRes_EvlaNex.E_CertTask.Apply)
            strAlert = "憑證作業中斷，請繼續申請";
        else if (taskState.task == UserCertRes_EvlaNex.E_CertTask.Renew)
            strAlert = "憑證作業中斷，請繼續更新";
        else if (taskState.task == UserCertRes_EvlaNex.E_CertTask.Register)
            strAlert = "憑證作業中斷，請繼續註冊";

        dialog.setTitleText("憑證訊息");
        dialog.setContent(strAlert);
        dialog.setYesText(activity.getString(R.string.mbkui_string_continue));
        dialog.show();
    }

    /**
     * Show error dialog for certificate status
     *
     * @param strMessage
     * @param strBtnName
     * @param taskNext
     */
    private void showErrorDialog(String strMessage, String strBtnName, final UserCertRes_EvlaNex.E_CertTask taskNext)
    {
        MessageDialog dialog = new MessageDialog(this.activity, new MessageDialog.ActionListener()
        {
            @Override
            public void onYes()
            {
                // Confirming retries only when the next task is Apply, by sending a fresh apply
                // with an empty serial; any other next task, including Query, cancels the flow.
                if (taskNext != UserCertRes_EvlaNex.E_CertTask.Apply)
                    cancelCertTask();
                else
                    applyCert("");
            }
            @Override
            public void onNo(){}
        });

        dialog.setTitleText("憑證狀態查詢");
        dialog.setContent("憑證狀態查詢失敗！\n" + strMessage);
        dialog.setYesText(strBtnName);
        dialog.show();
    }

    /**
     * Show error dialog for certificate task
     *
     * @param strMessage
     * @param taskNext
     */
    private void showErrorWithTask(String strMessage, UserCertRes_EvlaNex.E_CertTask taskNext)
    {
        // Uses the confirm string as the button label.
        this.showErrorDialog(strMessage, this.activity.getString(R.string.mbkui_string_confirm), taskNext);
    }

    /**
     * 顯示憑證進度中對話框
     *
     * @param strMessage
     */
    private void showProgress(String strMessage)
    {
        // With cancelable false, the user cannot dismiss the dialog with Back, so it stays until
        // dismissProgress runs.
        this.dismissProgress();
        String title = "憑證作業";
        progressDialog = ProgressDialog.show(this.activity, title, strMessage, false, false);
    }

    /**
     * 依據憑證狀態顯示不同訊息對話框
     *
     * @param status
     * @param strErrorCode
     * @param strMessage
     * @param strEndDate
     */
    private void showStatusDialog(UserCertRes_EvlaNex.E_CertStatus status, String strErrorCode, String strMessage, String strEndDate)
    {
        // Maps a status to the dialog text, the button label and the task offered on Yes. For
        // example, SoonExpire with end date D offers Renew with a renew button plus a cancel
        // button; Expired, NoCert, Revoked and StatusError offer Apply, and UnInstall offers
        // Register. OtherError and CreateCa return without a status dialog, as does any status not
        // listed, such as OK.
        String strError = "[" + strErrorCode + "]" + strMessage;
        String strBtnName = "申請";
        boolean bCancelBtn = false;
        String strContent;
        UserCertRes_EvlaNex.E_CertTask task;

        switch(status)
        {
            case Expired:
                task = UserCertRes_EvlaNex.E_CertTask.Apply;
                strContent = "您好，您的憑證已於 "+ strEndDate +" 到期，是否重新申請憑證？";
                break;
            case SoonExpire:
                task = UserCertRes_EvlaNex.E_CertTask.Renew;
                strContent = "您好，您的憑證即將於 "+ strEndDate +" 到期，是否立即展期憑證？";
                strBtnName = "展期";
                bCancelBtn = true;
                break;
            case NoCert:
                task = UserCertRes_EvlaNex.E_CertTask.Apply;
                strContent = "您好，請點申請以申請交易憑證。";
                break;
            case Revoked:
                task = UserCertRes_EvlaNex.E_CertTask.Apply;
                strContent = "您好，您的憑證已廢止，是否重新申請憑證？";
                bCancelBtn = true;
                break;
            case UnInstall:
                // Stops any pending poll and clears completed, so the Register response that
                // follows is handled rather than dropped.
                this.pollHandler.removeCallbacks(this.queryRunnable);
                taskState.completed = false;

                strContent = "進行憑證載入，請繼續安裝";
                strBtnName = "繼續";
                task       = UserCertRes_EvlaNex.E_CertTask.Register;
                break;
            case OtherError:
            {
                UserCertRes_EvlaNex.E_CertTask taskNext = UserCertRes_EvlaNex.E_CertTask.Query;

                // Code 6020 turns the error into an Apply retry with a password-error text. 32774
                // and 28676 are only logged and show nothing. Any other code shows an error dialog
                // whose confirm cancels the flow.
                if (strErrorCode.equals("6020"))
                {
                    taskNext = UserCertRes_EvlaNex.E_CertTask.Apply;
                    strError = "憑證下載密碼錯誤，請修正！";
                }
               //更新憑證金鑰資料 無法匯入憑證
               else if (strErrorCode.equals("32774"))
                {
                    RdLog.warn("RDLOG", "[CT][showWarnDialog]更新憑證，匯入憑證失敗");
                    return ;
                }
                //申請憑證金鑰資料錯誤
                else if  (strErrorCode.equals("28676"))
                {
                    RdLog.warn("RDLOG", "[CT][showWarnDialog]申請憑證，金鑰資料錯誤");
                    return ;
                }
                this.showErrorWithTask(strError, taskNext);
            }
            return ;
            case CreateCa:
            /* 等待DL返還回應，處理下一輪 */
                this.pollHandler.postDelayed(this.queryRunnable, 3000);
                return ;
            case StatusError:
                task = UserCertRes_EvlaNex.E_CertTask.Apply;
                strContent = "您好，提醒您目前手機端憑證狀態出現異常！請點選\"重新申請\"重新下載憑證。";
                strBtnName = "重新申請";
                bCancelBtn = true;
                break;
            default:
                return ;
        }
        // Only one status dialog is visible at a time.
        if (null != this.statusDialog && this.statusDialog.isShowing())
            this.statusDialog.dismiss();

        final UserCertRes_EvlaNex.E_CertTask certTask = task;
        statusDialog = new MessageDialog(this.activity, new MessageDialog.ActionListener()
        {
            @Override
            public void onYes()
            {
                // Yes runs the offered task. Renew resends with enabled true. Register first
                // clears the old key and saves via isValidUser, then registers. Apply opens the
                // OTP dialog, whose onSuccess sends applyCert.
                if (certTask == UserCertRes_EvlaNex.E_CertTask.Renew){
                    renewCert(true);}
                //註冊憑證
                else if (certTask == UserCertRes_EvlaNex.E_CertTask.Register)
                {
                    getCertResult().setOldRsaKey("");
                    certService.isValidUser(AppSettings.getInstance2(activity).getRootDir());

                    registerCert();
                }
                // 申請自新憑證
                else{
                    // passwordDialog is replaced on each Apply so later OTP results reach the
                    // newest dialog; it is made non-cancelable before it is shown.
                    passwordDialog = new OtpCertDialog(activity, AppSettings.getInstance2(activity), CertificateTask.this);

                    if (passwordDialog.isShowing() == false)
                    {
                        passwordDialog.setCancelable(false);
                        passwordDialog.show();
                    }
                }
            }

            @Override
            public void onNo()
            {
                // Declining a renewal shows a warning whose buttons both cancel; declining any
                // other offer cancels at once.
                if (certTask == UserCertRes_EvlaNex.E_CertTask.Renew)
                    showWarningDialog("憑證訊息", "您選擇不立即展期憑證，確定嗎?", "提醒您，若您未於到期日前展期成功者，則憑證將會過期失效，屆時將會無法進行交易，且必須重新申請您的憑證!!", "OK");
                else
                    cancelCertTask();
            }
        });

        statusDialog.setTitleText("憑證狀態查詢");
        statusDialog.setContent(strContent);
        statusDialog.setYesText(strBtnName);
        if (bCancelBtn == true)
            statusDialog.setNoText(this.activity.getString(R.string.mbkui_string_cancel));

        statusDialog.show();
    }

    /**
     * 顯示警告對話框
     *
     * @param strTitle
     * @param strMessage
     * @param strContent
     * @param strBtnName
     */
    private void showWarningDialog(String strTitle, String strMessage, String strContent, String strBtnName)
    {
        // Both buttons end the flow the same way; the dialog only informs the user.
        WarningDialog dialog = new WarningDialog(this.activity, new WarningDialog.ConfirmListener()
        {
            @Override
            public void onYes()
            {
                cancelCertTask();
            }

            @Override
            public void onNo()
            {
                cancelCertTask();
            }
        });

        dialog.setTitleText(strTitle);
        dialog.setContent(strMessage);
        dialog.setWarningText(strContent);
        dialog.setYesText(strBtnName);
        dialog.show();
    }

    /**
     * Handler of permission request callback<br>
     *
     * Call this to passing callback if permission is requested.
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Starts as granted when at least one result exists, and the loop stops at the first
        // denied permission. Example: for results [GRANTED, DENIED], index 0 is skipped, then
        // index 1 cancels the task and clears granted, so no query is sent.
        boolean granted = grantResults != null && grantResults.length > 0;

        int i = 0;
        while( i < grantResults.length)
        {
            if (grantResults[i] != PackageManager.PERMISSION_DENIED)
            {
                ++i;
                continue;
            }

            boolean asking = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permissions[i]);
            // The settings prompt appears only when the system would not show a rationale and an
            // attached checker returns false.
            if (asking != true && this.permissionChecker != null && this.permissionChecker.isSettingsPromptAllowed() != true)
                showPermissionSettingDialog(this.activity.getString(R.string.mbkapp_string_dialog_permission_setting_certificate));

            cancelCertTask();
            granted = false;
            break;
        }

        // A query is sent only when every result was granted and the request code matches
        // permissionRequestCode, which is 10.
        if (true == granted && requestCode == this.permissionRequestCode)
            queryCertStatus(false);
    }

    /**
     * 取得憑證有效截止日
     *
     * @return
     */
    public String getCertSerial()
    {
        // Returns the certificate's end date-time, or "-" when there is no valid certificate or it
        // is revoked; getCertStatus reads the certificate a second time.
        UserCertRes_EvlaNex cert = getValidCert();
        if (null == cert)
            return "-";
        if (UserCertRes_EvlaNex.E_CertStatus.Revoked == this.getCertStatus())
            return "-";
        return cert.getEndDateTime();
    }

    /**
     * 取得憑證序號或未註冊憑證狀態
     *
     * @return
     */
    public String getCertStatusText()
    {
        // Returns the serial number, with fixed texts for no valid certificate and for a revoked
        // one.
        UserCertRes_EvlaNex cert = getValidCert();
        if (cert == null)
            return "無憑證";
        if (UserCertRes_EvlaNex.E_CertStatus.Revoked == this.getCertStatus())
            return "已廢止";
        return cert.getSerialNumber();
    }

    /**
     * 取得憑證起始日
     *
     * @return
     */
    public String getCertHash()
    {
        // Returns the certificate's start date-time, with "-" for no valid certificate or a
        // revoked one.
        UserCertRes_EvlaNex cert = getValidCert();
        if (cert == null)
            return "-";
        if (UserCertRes_EvlaNex.E_CertStatus.Revoked == this.getCertStatus())
            return "-";
        return cert.getStartDateTime();
    }

    /**
     * 取得憑證狀態
     *
     * @return
     */
    public UserCertRes_EvlaNex.E_CertStatus getCertStatus()
    {
        // A missing or invalid certificate is logged and reported as NoCert, so callers never
        // receive null.
        UserCertRes_EvlaNex cert = this.getValidCert();
        if (null == cert)
        {
            RdLog.error("RDLOG", "[CertificateTask][uiGetCertStatus]NoCert!!");
            return UserCertRes_EvlaNex.E_CertStatus.NoCert;
        }
        return cert.getCertStatus();
    }

    /**
     * 取得登入中憑證資訊
     *
     * @return
     */
    public String getCertInfo()
    {
        // Builds the broker id, root dir and the session's status message as multi-line text; it
        // needs an attached session because the certificate result is dereferenced.
        String strInfo = "";

        strInfo += "\n【憑證帳號】\n";
        strInfo += AppSettings.getInstance2(activity).getBrokerId();
        strInfo += "\n\n【憑證檔路徑】\n";
        strInfo += AppSettings.getInstance2(activity).getRootDir() + "\n" + this.getCertResult().getStatusMessage();

        return strInfo;
    }

    /**
     * 釋放對UI的引用
     *
     */
    public void release()
    {
        // After release, refreshCertState only dismisses progress and refreshCertQuery does
        // nothing until attach supplies a session again; the activity reference is kept.
        this.reset();
        this.certService = null;
        this.callback = null;
    }

    /**
     * Attach the trade service and callbacks, and resume an interrupted task.<br>
     *
     * @param certService Certificate backend trade service.
     * @param checker Permission checking.
     * @param callback
     */
    public void attach(TradeSession certService, PermissionChecker checker, TaskCallback callback)
    {
        // While suspended, the call is ignored completely and the previous session and callback
        // stay in place.
        if (true == suspended)
            return ;

        this.certService        = certService;
        this.permissionChecker  = checker;
        this.callback = callback;

        this.dismissProgress();
        if (this.defaultRetryCount > 0)
            this.retryCount = this.defaultRetryCount;
        taskState.completed = false;

        boolean alive = true;

        // A request still waiting here was sent before the activity was reattached. It is marked
        // completed so consumeCompletedTask and refreshCertState drop its late response. For
        // Apply, Register or Renew the user is asked to continue, which resumes polling; a pending
        // Query is dropped silently.
        if (taskState.waiting == true)
        {
            taskState.waiting = false;
            taskState.completed = true;

            if (taskState.task != null && taskState.task != UserCertRes_EvlaNex.E_CertTask.Query)
            {
                alive = false;
                this.showInterruptedDialog();
            }
        }

        // The account check only logs, and it is skipped when the interrupted dialog is shown.
        if (alive == true && certService.hasAccount(AppSettings.getInstance2(activity).getRootDir())==false)
        {
            RdLog.error("RDLOG", "[CertificateTask][cancelCertTask]Load CA FAIL!!");
        }
    }

    /**
     * Reset internal status of task.
     */
    public void reset()
    {
        // Returns to idle without touching taskState or the callback.
        this.dismissProgress();
        this.retryCount = this.defaultRetryCount;
        this.pollHandler.removeCallbacks(queryRunnable);
    }

    /**
     * Implementation of {@link OtpCertDialog.OtpCertListener#onSuccess()}<br>
     * Send apply request.<br>
     */
    @Override
    public void onSuccess()
    {
        // Called by OtpCertDialog once the OTP step succeeds; sends the apply request with an
        // empty serial.
        this.applyCert("");
    }

    /**
     * 處理憑證作業回應結果
     *
     */
    public void refreshCertState()
    {
        // Without a session there is nothing to read, so only the progress dialog is closed.
        if (this.certService == null)
        {
            this.dismissProgress();
            return ;
        }

        if (taskState.task == UserCertRes_EvlaNex.E_CertTask.Query)
        {
            // A tracked Query whose task was interrupted is dropped here; otherwise waiting is
            // cleared and processing continues.
            if (consumeCompletedTask() == true)
                return ;
        }

        UserCertRes_EvlaNex cert = this.getCertResult();
        // Task and status come from the session's result, not from taskState, so a silent query is
        // handled as a Query here.
        UserCertRes_EvlaNex.E_CertTask task = cert.getCertTask();
        UserCertRes_EvlaNex.E_CertStatus status = cert.getCertStatus();

        // After an interruption, taskState.task stays Apply, Register or Renew while polling sends
        // silent Queries. Forcing CreateCa routes such a response into the non-OK branch, where
        // the certificate is saved and showStatusDialog receives the real status.
        if (UserCertRes_EvlaNex.E_CertTask.Query == task && taskState.completed==true)
            status = UserCertRes_EvlaNex.E_CertStatus.CreateCa;

        if (UserCertRes_EvlaNex.E_CertStatus.OK != status)
        {
            taskState.waiting = false;

            // For a Query, every status except OtherError saves the certificate through
            // isValidUser. A non-OK Apply, Register or Renew response is dropped if its task was
            // interrupted.
            if (UserCertRes_EvlaNex.E_CertTask.Query == task)
            {
                if (UserCertRes_EvlaNex.E_CertStatus.OtherError != status)
                {
                    RdLog.info("RDTest", "[CertificateTask][uiOnReceiveCertificateTask]存憑證");
                    this.certService.isValidUser(AppSettings.getInstance2(activity).getRootDir());
                }
            }
            else if (UserCertRes_EvlaNex.E_CertTask.Apply == task ||
                    UserCertRes_EvlaNex.E_CertTask.Renew == task ||
                    UserCertRes_EvlaNex.E_CertTask.Register == task)
            {
                if (taskState.completed == true)
                    return ;
            }

            // Progress stays up during CreateCa because polling continues.
            if (UserCertRes_EvlaNex.E_CertStatus.CreateCa != cert.getCertStatus())
                this.dismissProgress();

            this.showStatusDialog(cert.getCertStatus(), cert.getErrorCode(), cert.getErrorMessage(), cert.getEndDate());
            return ;
        }

        // OK responses chain the steps: Apply saves the certificate and registers, Register ends
        // with the success dialog, and Renew saves and registers. Each one drops the response if
        // attach marked the task interrupted.
        switch (task)
        {
            case Apply:
            {
                if (consumeCompletedTask() == true)
                    return ;
                cert.setOldRsaKey("");
                this.certService.isValidUser(AppSettings.getInstance2(activity).getRootDir());

                this.dismissProgress();
                this.registerCert();
            }
            break;
            case Register:
            {
                if (consumeCompletedTask() == true)
                    return ;
                this.dismissProgress();
                this.completeCertTask(true);
            }
            break;
            case Renew:
            {
                if (consumeCompletedTask() == true)
                    return ;

                this.dismissProgress();

                this.certService.isValidUser(AppSettings.getInstance2(activity).getRootDir());

                this.registerCert();
            }
            break;
            case Revoke:
                this.dismissProgress();
                // An OK Revoke response offers a new application, as for NoCert.
                this.showStatusDialog(UserCertRes_EvlaNex.E_CertStatus.NoCert, "", "", cert.getEndDate());
                break;
            default:
                // An OK Query, or any other task, ends through completeCertTask(false), which
                // calls onCancel without showing a dialog.
                this.dismissProgress();
                this.completeCertTask(false);
                break;
        }
    }

    /**
     * Implementation of {@link OtpCertDialog.OtpCertListener#onResendOtp(OtpRequestDetail)}<br>
     *
     * @param requestDetail
     */
    @Override
    public void onResendOtp(OtpRequestDetail requestDetail)
    {
        // Both OTP requests carry the session token; replies reach the dialog only through
        // onPasswordDialogResult and onPasswordResult.
        requestDetail.value = certService.getSessionToken();
        certService.setPasswordPolicy(requestDetail);
    }

    /**
     * Pass the OTP sending result to the password dialog.
     *
     * @param res
     */
    public void onPasswordDialogResult(CertResult res)
    {
        // The result is cast to CertDetailResult and dropped when no OTP dialog exists.
        if (passwordDialog != null)
            passwordDialog.onSendOtpResult((CertDetailResult) res);
    }

    /**
     * Implementation of {@link OtpCertDialog.OtpCertListener#onSendOtp(CertCellRequestParam)}<br>
     *
     * @param param
     */
    @Override
    public void onSendOtp(CertCellRequestParam param)
    {
        param.value = certService.getSessionToken();
        certService.pushPasswordChange(param);
    }

    /**
     * Pass the OTP verifying result to the password dialog.
     *
     * @param res
     */
    public void onPasswordResult(OtpResult res)
    {
        // The result is cast to OtpCodeResult and ignored when no OTP dialog exists.
        if (passwordDialog != null)
            passwordDialog.onVerifyOtpResult((OtpCodeResult)res);
    }

    /**
     * 顯示等待回應超時訊息對話框
     *
     */
    public void showTimeoutDialog()
    {
        // A timeout for a task that attach marked interrupted is ignored; in every case waiting is
        // cleared.
        if (consumeCompletedTask() == true)
            return ;
        MessageDialog dialog = new MessageDialog(activity, new MessageDialog.ActionListener()
        {
            @Override
            public void onYes()
            {
                cancelCertTask();
            }
            @Override
            public void onNo(){}
        });

        dialog.setTitleText("憑證訊息");
        dialog.setContent(activity.getString(R.string.mbkapp_string_order_request_timeout));
        dialog.setYesText(activity.getString(R.string.mbkui_string_confirm));
        dialog.show();
    }

    /**
     * 檢查當前是否擁有可用的憑證<br>
     *
     * @return true if has a valid certificate, otherwise false
     */
    public boolean checkCertValid()
    {
        // Only OK and SoonExpire return true. Without a valid certificate the retry dialog
        // appears, and the listed failing statuses show the status dialog. Any other status, such
        // as CreateCa, returns false with nothing shown.
        boolean bRes = false;
        UserCertRes_EvlaNex cert = this.getValidCert();
        if (null == cert)
        {
            this.showRetryQueryDialog();
            return bRes;
        }

        switch (cert.getCertStatus())
        {
            case OK:
            case SoonExpire:
                bRes = true;
                break;
            case Expired:
            case NoCert:
            case Revoked:
            case StatusError:
            case OtherError:
            case Reinstall:
                this.showStatusDialog(cert.getCertStatus(), cert.getErrorCode(), cert.getErrorMessage(), cert.getEndDate());
                break;
            default:
                break;
        }
        return bRes;
    }

    /**
     * 傳送憑證狀態更新請求<br>
     *
     * @param bSilent Task state will not be recorded.
     */
    public void refreshCertQuery(boolean bSilent)
    {
        if (this.certService == null)
            return ;
        boolean configFail = false;

        // The account check is skipped while a non-Query task is waiting, and its result is only
        // logged.
        if (taskState.waiting == true)
        {
            if (taskState.task == null || taskState.task == UserCertRes_EvlaNex.E_CertTask.Query)
                configFail = certService.hasAccount(AppSettings.getInstance2(activity).getRootDir())==false;
        }
        else
            configFail = certService.hasAccount(AppSettings.getInstance2(activity).getRootDir())==false;

        if (configFail == true)
        {
            RdLog.error("RDLOG", "[CertificateTask][cancelCertTask]Load CA FAIL!!");
        }

        // The query goes out regardless of the account check, as long as a callback is attached
        // and the task is not suspended.
        if (this.callback != null && false == suspended)
            queryCertStatus(bSilent);
    }

    /**
     * Suspend certificate query and internet dependent flow.
     *
     * @param bState false: Resume, true: Pause.
     */
    public void setSuspended(boolean bState)
    {
        // Only sets the flag; pending polling is not cancelled.
        this.suspended = bState;
    }

    /**
     * Go to Android setting to enable permission.
     *
     * @param strMessage
     */
    public void showPermissionSettingDialog(String strMessage)
    {
        MessageDialog dialog = new MessageDialog(activity, new MessageDialog.ActionListener()
        {
            @Override
            public void onYes()
            {
                // Opens this app's details page in system settings; the task is not cancelled on
                // this path.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null));
                activity.startActivity(intent);
            }

            @Override
            public void onNo()
            {
                cancelCertTask();
            }
        });

        dialog.setTitleText(this.activity.getString(R.string.mbroker_app_name));
        dialog.setContent(strMessage);
        dialog.setYesText(this.activity.getString(R.string.mbkui_string_continue));
        dialog.setNoText(this.activity.getString(R.string.mbkui_string_cancel));
        dialog.show();
    }

    /**
     * @return if {@link #suspended} is true or not.
     */
    public boolean isSuspended()
    {
        return this.suspended;
    }

    /**
     *
     * Interface definition for callbacks to be invoked by {@link CertificateTask}<br>
     *
     * This implement must be passing when call on attach(TradeSession, PermissionChecker, TaskCallback)
     *
     */
    public interface TaskCallback
    {
        /**
         * Called from cancelCertTask, which every cancel, timeout and denied-permission path
         * reaches.
         */
        void onSuccess();
        /**
         * Called from completeCertTask: directly on failure, or after the user confirms the
         * success dialog.
         */
        void onCancel();
    }

    /**
     * Interface definition for module OR app to check permission state. <br>
     *
     * CertificateTask calls it after a permission is denied without a rationale to show.
     *
     */
    public interface PermissionChecker
    {

        /**
         * @return false to prompt the user to enable permission in the settings, otherwise true.
         */
        boolean isSettingsPromptAllowed();
    }

    private class TaskState
    {
        /**
         * Last task sent non-silently; null until the first tracked request.
         */
        UserCertRes_EvlaNex.E_CertTask task = null;
        /**
         * True from sending a tracked request until its response, its timeout or the next attach.
         */
        boolean waiting = false;
        /** True after a waiting task was interrupted by re-attach. */
        boolean completed = false;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * CertificateTask. The object must therefore be built on a Looper thread such as the UI
     * thread, and messages and runnables run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler pollHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                /* 憑證狀態更新逾時 */
                case 1000:
                {
                    // Reached once retries run out. The error message, not the error code, picks
                    // the action: "1000" sets the login option and offers a fresh apply, and
                    // "0100" resends a renewal. Anything else shows code and message, and
                    // confirming applies only if the certificate's task is Apply.
                    UserCertRes_EvlaNex res = getCertResult();
                    String strErrorCode = res.getErrorMessage();
                    if (strErrorCode.equals("1000"))
                    {
                        certService.setLoginOption(AppSettings.getInstance2(activity).getRootDir(), true);
                        showErrorDialog("憑證作業失敗，請重新申請", "確定", UserCertRes_EvlaNex.E_CertTask.Apply);
                    }
                    else if ((res.getErrorMessage()).equals("0100"))
                    {
                        RdLog.warn("RDLOG", "[CT][handleMessage]重新送更新");
                        renewCert(true);
                    }
                    else
                        showErrorWithTask("[" + res.getErrorCode() + "]" + res.getErrorMessage(), res.getCertTask());
                }
                break;
                default:
                    super.handleMessage(message);
                            break;

            }
            // Removes any poll posted in the meantime so the timeout ends polling.
            pollHandler.removeCallbacks(queryRunnable);
        }
    };

    private Runnable queryRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Example with retryCount 4 and an unchanged key: four runs three seconds apart each
            // poll and count down to 0, and the fifth run sends the timeout message.
            UserCertRes_EvlaNex res = getCertResult();
            if (retryCount <= 0)
            {
                dismissProgress();

                Message message = new Message();
                message.what = 1000;
                pollHandler.sendMessage(message);
            }
            else
            {
                // == compares object identity, so polling continues while getRsaKey returns the
                // very object captured in rsaKey. Any other object, even with equal text, triggers
                // a silent status query instead, and that query's response reposts this runnable
                // only for CreateCa.
                if (res.getRsaKey() == rsaKey)
                {
                    RdLog.warn("RDTest", "[CT][QueryRunnable]等待[RSAKey]為空");

                    showProgress("憑證狀態查詢中...");
                /* polling for certificate status */
                    pollHandler.postDelayed(this, 3000);
                }
                else
                {
                    RdLog.warn("RDTest", "[CT][QueryRunnable]中斷後再次查詢");
                    refreshCertQuery(true);
                }

               // The count drops on both branches, so a silent query also uses up one retry.
               retryCount--;
            }
        }
    };
}
