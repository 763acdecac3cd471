/*
 * Runs the splash screen that gates entry into the app: it shows an animated logo, connects to the
 * order service, checks the app version, shows announcements and a device warning, then opens
 * either the instructions screen or the login screen. Service callbacks on orderListener never do
 * the work themselves; they post message codes to handler, and handler runs each step. The steps
 * go connect, version check, announcements, device check, next screen. orderSession, set by
 * connectionListener, carries the version and announcement requests. Fatal conditions go through
 * showErrorDialog, which releases the service and ends the process on confirm.
 */
package evlanex.activity.Start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import AppSecurity.SecurityCheck;

import torbeVex.object.AppSettings;

import app.dialog2.MessageDialog;

import app.event.ConnectionChecker;

import jaltaNo.OrderServiceClient;
import jaltaNo.TradeListener;
import jaltaNo.TradeSession;

import melreRen.tools.ImageLoader;

import renvaTra.SettingsStore;

import telbeVik.protocol.voipLogin.LoginRequest;
import telbeVik.protocol.voipLogin.LoginResponse;
import telbeVik.protocol.voipLogin.Response2;
import telbeVik.format.SystemMessage.SystemMessageList;
import telbeVik.format.SystemMessage.SystemMessageRequest;
import telbeVik.format.SystemMessage.SystemMessageResult;

import app.log.RdLog;

import evlanex.activity.Login.LoginActivity;
import evlanex.activity.Main.SystemInfo.InstructionsActivity;

public class StartActivity extends Activity {
    /**
     * Receives this activity and handler in onCreate; no other code in this class calls it.
     */
    private ConnectionChecker cacheHelper = new ConnectionChecker();
    private OrderServiceClient orderService = null;
    /**
     * Set when the service reports a connection and cleared on disconnect; the RELOGIN and
     * FETCH_ANNOUNCE steps call it directly, so they need a connection to have been reported
     * first.
     */
    private TradeSession orderSession = null;
    /**
     * Launch extras, replaced by each new intent and forwarded to whichever screen
     * startNextActivity opens.
     */
    private Bundle extras = null;
    private ProgressDialog progressDialog = null;
    /**
     * True only while the notification-permission prompt is pending, so the pause that prompt
     * causes does not finish the activity; onPause clears it again.
     */
    private boolean permissionRequested = false;
    private OrderServiceClient.ServiceCallback connectionListener = new OrderServiceClient.ServiceCallback() {
        @Override
        public void onConnected(TradeSession session) {
            // The session is configured at once with account type 0 and credentials built from the
            // stored analytics id and the app name, before any request is sent through it.
            orderSession = session;
            orderSession.setAccountType(0);
            orderSession.updateCredentials(AppSettings.getInstance2(StartActivity.this).getAnalyticsId(), getString(R.string.mbroker_app_name));
        }
        @Override
        public void onDisconnected() {
            orderSession = null;
        }
    };// OrderServiceClient.ServiceCallback
    /**
     * Only a few callbacks take part in startup. Connecting (5501) shows progress. Connected (5502)
     * starts the version check. Its result (5553) either offers an update or fetches
     * announcements. The announcements (5550) are shown, then the app is entered. A failed
     * version check (5554) and failed announcements (5551) are shortcuts into that chain, and a
     * given-up connection (5503) ends it. Every other callback is deliberately ignored on this
     * screen.
     */
    private TradeListener orderListener = new TradeListener() {
        @Override
        public void onMessage5554() {
            dismissProgress();
            // A failed version check does not block startup; it moves on to the announcement step
            // as if the version were current.
            handler.sendEmptyMessage(HANDLER_WHAT_FETCH_ANNOUNCE);
        }
        @Override
        public void onMessage5503() {
            dismissProgress();
            // The error dialog offers only a confirm, which exits the app.
            showErrorDialog(getString(R.string.mbkapp_string_order_server_disconnect));
        }
        @Override
        public void onMessage5551() {
            dismissProgress();
            // This goes straight to the device check, skipping the announcement step.
            handler.sendEmptyMessage(HANDLER_WHAT_ENTER_APP);
        }
        @Override
        public void onMessage5502() {
            dismissProgress();
            handler.sendEmptyMessage(HANDLER_WHAT_RELOGIN);
        }
        @Override
        public void onMessage5553(Response2 data) {
            dismissProgress();
            // The cast assumes the service delivers a LoginResponse here. Any other Response2
            // type would throw.
            LoginResponse lr = (LoginResponse) data;
            // Only when this build's version name counts as older than the server's limit is the
            // update dialog shown.
            boolean isLowVersion = lr.isOlderThan(getString(R.string.mbroker_app_version_name));
            if (isLowVersion) {
                MessageDialog dialog = new MessageDialog(StartActivity.this, new MessageDialog.ActionListener() {

                    @Override
                    public void onYes() {
                        handler.sendEmptyMessage(HANDLER_WHAT_ENTER_GOOGLE_PLAY);
                    }

                    // Declining closes the dialog without posting any message, so startup stops on
                    // this screen.
                    @Override
                    public void onNo() {
                    }
                });
                dialog.setTitleText("版本檢核");
                // The text joins the app name, the required version from getVsLimit and the
                // confirm button's label.
                String content = getString(R.string.mbroker_app_name) + "已有新版本"
                        + lr.getVsLimit() + "！\n點選"
                        + getString(R.string.mbkui_string_confirm) + "前往Google Play更新！";
                dialog.setContent(content);
                dialog.setYesText(getString(R.string.mbkui_string_confirm));
                dialog.show();
            } else {
                // An up-to-date build goes on to fetch announcements.
                handler.sendEmptyMessage(HANDLER_WHAT_FETCH_ANNOUNCE);
            }
        }
        @Override
        public void onMessage5550(SystemMessageResult data) {
            dismissProgress();
            // Closing this dialog is the only way onward from a successful announcement fetch.
            SystemMessageDialog smd = new SystemMessageDialog(StartActivity.this, (SystemMessageList) data, new SystemMessageDialog.CloseListener() {
                @Override
                public void onClose() {
                    handler.sendEmptyMessage(HANDLER_WHAT_ENTER_APP);
                }
            });
            smd.show();
        }
        @Override
        public void onMessage5501() {
            // Only progress is shown here; the next step waits for the connected callback.
            showProgress(getString(R.string.mbkapp_string_order_server_start_connect));
        }
    };// TradeListener

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Startup steps run one at a time through this switch on the thread whose looper the
            // handler was built on; callbacks only queue a code, and the step runs when the queue
            // reaches it.
            switch (msg.what) {
                case HANDLER_WHAT_ATTEMPT_APP: {
                    initialize();
                }
                break;
                case HANDLER_WHAT_FORCE_CLOSE: {
                    // Finishing and then calling System.exit(0) ends the whole process, not just
                    // this screen.
                    StartActivity.this.finish();
                    System.exit(0);
                }
                break;
                case HANDLER_WHAT_NO_SD_CARD: {
                    String msggg = String.format("%s 需要使用SD卡，目前偵測不到您有安裝SD卡\n點選確認將離開程式", getString(R.string.mbroker_app_name));
                    showErrorDialog(msggg);
                }
                break;
                case HANDLER_WHAT_NO_NETWORK: {
                    String msggg = String.format("%s 需要使用網路，目前偵測不到您的可用網路\n點選確認將離開程式", getString(R.string.mbroker_app_name));
                    showErrorDialog(msggg);
                }
                break;
                case HANDLER_WHAT_RELOGIN: {
                    // The version check is a LoginRequest sent through pushFee; its reply comes
                    // back as onMessage5553, or onMessage5554 on failure.
                    showProgress("版本檢核中...");
                    LoginRequest request = new LoginRequest();
                    orderSession.pushFee(request);
                }
                break;
                case HANDLER_WHAT_FETCH_ANNOUNCE: {
                    showProgress("查詢公告中...");
                    // The reply comes back as onMessage5550, or onMessage5551 when the fetch
                    // fails.
                    orderSession.postSystemMessage(new SystemMessageRequest());
                }
                break;
                case HANDLER_WHAT_ENTER_APP: {
                    checkDeviceSecurity();
                }
                break;
                case HANDLER_WHAT_ENTER_GOOGLE_PLAY: {
                    openPlayStore();
                }
                break;
                default: {
                    // Any code not listed falls through to the base Handler.
                    super.handleMessage(msg);
                }
                break;
            }
        }
    };


    protected final void checkDeviceSecurity() {
        MessageDialog dialog = new MessageDialog(this, new MessageDialog.ActionListener() {

            @Override
            public void onYes() {
                startNextActivity();
            }

            @Override
            public void onNo() {
            }
        });
        // A compromised device only gets a warning: confirming still continues, while declining
        // leaves the user on this screen.
        if (SecurityCheck.isCompromised()) {
            dialog.setTitleText(getString(R.string.mbroker_app_name));
            String msg = "若您的行動裝置曾安裝任何破解軟體，\n可能對本應用系統造成不確定性影響，煩請多加注意。";
            dialog.setContent(msg);
            dialog.setYesText(getString(R.string.mbkui_string_confirm));
            dialog.show();
        } else {
            startNextActivity();
        }
    }

    private void startNextActivity() {
        AppSettings ss = AppSettings.getInstance2(this);
        Intent it;
        // When isRootCheckEnabled is true, the instructions screen opens with the "切換來源" extra set
        // to 1; otherwise the login screen opens directly.
        if (ss.isRootCheckEnabled()) {
            it = new Intent(StartActivity.this, InstructionsActivity.class);
            it.putExtra("切換來源", 1);
        } else {
            it = new Intent(StartActivity.this, LoginActivity.class);
        }
        if (extras != null) {
            RdLog.info("StartActivity", "getExtras ");
            it.putExtras(extras);
        }
        // This activity does not finish here; the pause caused by the new screen finishes it in
        // onPause, because permissionRequested is false by then.
        startActivity(it);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Nulling the field makes the next showProgress create a new dialog instead of reusing
            // this one.
            progressDialog = null;
        }
    }

    private void showProgress(String message) {
        // A dialog is created only when none exists and the activity is not finishing; an existing
        // one just gets the new text and is shown again if hidden.
        if (progressDialog == null) {
            if (!isFinishing()) {
                progressDialog = ProgressDialog.show(StartActivity.this, getString(R.string.mbroker_app_name), message, false, false);
            }
        } else {
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()&&!isFinishing()) {
                progressDialog.show();
            }
        }
    }

    private void initialize() {
        // Settings are set up and loaded before the version string is built and before any
        // connection starts.
        AppSettings.init2(this);
        AppSettings.getInstance2(this).loadSettings();
        SettingsStore ss = SettingsStore.getInstance(this);
        String sfc = getResources().getString(R.string.mbroker_app_version_name);
        // The stored version is the version name followed directly by the develop-name string; for
        // example, "2.1" and "T" give "2.1T".
        ss.setApVersion(String.format("%s%s", sfc, getResources().getString(R.string.mbroker_app_develop_name)));

        // When the permission prompt has been started, connecting waits for
        // onRequestPermissionsResult instead.
        if (!requestNotificationPermission()) {
            orderService.connect(this);
        }
    }

    private void removePendingMessages() {
        // All eight message codes are removed, so no queued step runs after the screen is paused.
        handler.removeMessages(HANDLER_WHAT_ATTEMPT_APP);
        handler.removeMessages(HANDLER_WHAT_NO_SD_CARD);
        handler.removeMessages(HANDLER_WHAT_NO_NETWORK);
        handler.removeMessages(HANDLER_WHAT_ENTER_GOOGLE_PLAY);
        handler.removeMessages(HANDLER_WHAT_FORCE_CLOSE);
        handler.removeMessages(HANDLER_WHAT_ENTER_APP);
        handler.removeMessages(HANDLER_WHAT_RELOGIN);
        handler.removeMessages(HANDLER_WHAT_FETCH_ANNOUNCE);
    }

    private final void showErrorDialog(String message) {
        // The service is released before the dialog appears; confirming posts FORCE_CLOSE, and
        // declining does nothing.
        orderService.release(this);
        MessageDialog dialog = new MessageDialog(this, new MessageDialog.ActionListener() {

            @Override
            public void onYes() {
                handler.obtainMessage(HANDLER_WHAT_FORCE_CLOSE).sendToTarget();
            }

            @Override
            public void onNo() {
            }
        });
        dialog.setContent(message);
        dialog.setYesText(getString(R.string.mbkui_string_confirm));
        dialog.show();
    }

    private void openPlayStore() {
        String appId = getPackageName();
        // Builds the store details address from this app's package name and hands it to whatever
        // app handles ACTION_VIEW.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
    }

    private static final int HANDLER_WHAT_ATTEMPT_APP = 6021;
    private static final int HANDLER_WHAT_NO_SD_CARD = 6022;
    private static final int HANDLER_WHAT_NO_NETWORK = 6023;
    private static final int HANDLER_WHAT_ENTER_APP = 6001;
    private static final int HANDLER_WHAT_FORCE_CLOSE = 6002;
    private static final int HANDLER_WHAT_ENTER_GOOGLE_PLAY = 6004;
    private static final int HANDLER_WHAT_FETCH_ANNOUNCE = 6100;
    private static final int HANDLER_WHAT_RELOGIN = 6101;

    // Returns true when the notification permission request has been started.
    private boolean requestNotificationPermission() {
        // Below Android 13 (TIRAMISU) this permission has no runtime prompt, so false is returned
        // and connecting goes ahead at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                permissionRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
                return true;
            }
        }
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Connects whatever the user chose, so a denial only means no notifications and startup
        // still continues.
        if (requestCode == 1) {
            orderService.connect(this);
        }
    }


    protected void setupView() {
/////////////////////////////////////////////////////////////////////////////動畫
        ImageView iv = (ImageView) findViewById(R.id.imageView);
        Animation blashAnime = AnimationUtils.loadAnimation(this, R.anim.mbkui_anim_activity_start);
        iv.setAnimation(blashAnime);
        ImageLoader.setBigImage(StartActivity.this, iv, R.drawable.mbkapp_icon_activiry_start);
        // The connection gets both listeners before reconnect, so its callbacks reach
        // orderListener and connectionListener.
        orderService = new ralveLio.OrderServiceConnection();
        orderService.setup(orderListener, connectionListener);
        orderService.reconnect(this);
    }// setupView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch into a task that already has a root activity closes at once, leaving the
        // running instance in place.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mbkapp_layout_activity_start);
        setupView();

        cacheHelper.init(this, handler);
        extras = getIntent().getExtras();
        if (extras != null) {
            RdLog.info("LoginActivity", "getExtras ");
        }
    }// onCreate

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing extras keeps the latest launch data for forwarding to the next screen.
        extras = intent.getExtras();
        if (extras != null) {
            RdLog.info("LoginActivity", "getExtras ");
        }
    }// onNewIntent

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
        // Each pause disconnects the service, hides progress and drops queued steps; this includes
        // the pause from the permission prompt, which is why onRequestPermissionsResult connects
        // again.
        orderService.disconnect(this);
        removePendingMessages();
        // Unless the pause came from the permission prompt, the activity finishes here.
        if (!permissionRequested) {
            finish();
        } else {
            permissionRequested = false;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
