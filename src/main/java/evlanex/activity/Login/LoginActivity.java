/*
 * Runs the login screen: a LoginFragment placed in the login frame and wired in initPresenter to a
 * navigation listener and an order-service provider defined here, plus image buttons that open
 * phone or web contact dialogs. Login success and cancel both start MainActivity and finish this
 * activity, the cancel path forwarding the launching extras with one added flag. Overridden hooks
 * drive the progress dialog (onDrain opens it, onBusy closes it), show the privacy-terms dialog
 * when the session is ready and terms are not yet agreed, offer an exit dialog when syncing
 * finishes, and show emergency push notices. initViews creates the fragment that setupFragments
 * attaches and initPresenter wires, so those steps depend on it running first.
 */
package evlanex.activity.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evlanex.securities.mBroker.R;

import app.dialog2.MessageDialog;
import app.event.base.ScaleAdapter;
import app.log.RdLog;
import torbeVex.object.AppSettings;

import jaltaNo.OrderServiceClient;
import ralveLio.OrderServiceConnection;
import torbeVex.base.order.MBkOrderUIActivity;

import telbeVik.format.SystemPushMessage.PushMessageResult;
import telbeVik.format.SystemPushMessage.SystemPushMessageRes_EvlaNex;

import evlanex.activity.Main.MainActivity;

/**
 * 顯示登入頁
 */
public class LoginActivity extends MBkOrderUIActivity {

    /**
     * Found in initViews; all five share buttonClickListener, which picks the dialog by the
     * clicked view's id.
     */
    private ImageButton imageButtonCompanyService = null;
    private ImageButton imageButtonBookingOpen = null;
    private ImageButton imageButtonNewAction = null;
    private ImageButton imageButtonCustomerService = null;
    private ImageButton imageButtonOrderVoice = null;

    //------------------- Fragment -------------------
    private LoginFragment loginFragment = null;

    //----------------- Progress Dialog -----------------
    /**
     * 登入中的讀取框
     */
    private ProgressDialog progressDialog = null;

    /**
     * 顯示服務條款對話框
     */
    private MessageDialog privacyDialog = null;

    /**
     * 提供委託服務
     */
    private LoginFragment.OrderServiceProvider serviceProvider = new LoginFragment.OrderServiceProvider() {
        @Override
        public OrderServiceClient getOrderService() {
            // Each request gets a new connection from createOrderService instead of a shared one.
            return createOrderService();
        }
    };

    /**
     * 登入頁和外界的溝通服務
     */
    private LoginFragment.LoginListener navigationListener = new LoginFragment.LoginListener() {

        /**
         * 登入成功，重新整理介面
         */
        @Override
        public void refreshState() {
            // Login success opens MainActivity without extras and finishes this activity, so back
            // does not return to the login screen.
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);

            startActivity(intent);
            finish();
        }

        /**
         * 使用者登入取消回到主頁
         */
        @Override
        public void onCancel() {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);

            // The launching extras are forwarded, or an empty bundle when there were none, so the
            // 2323 flag can always be added.
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) bundle = new Bundle();
            bundle.putInt("BUNDLE_Direct", 2323);
            intent.putExtras(bundle);

            startActivity(intent);
            finish();

        }

    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Booking-open and new-action use mode 0 with a web-address resource; order-voice and
            // customer-service use mode 1 with a phone resource. An id with no case here does
            // nothing.
            switch (view.getId()){
                case R.id.imagebutton_booking_open:
                    showContactDialog(LoginActivity.this, getString(R.string.mbkapp_string_dialog_booking_open_title),
                            getString(R.string.mbkapp_string_dialog_booking_open_message),
                            getString(R.string.mbkapp_string_dialog_booking_open_websrc),
                            getString(R.string.mbkapp_string_dialog_confirmText_yes),
                            getString(R.string.mbkapp_string_dialog_cancelText_no), 0);
                    break;
                case R.id.imageButton_order_voice:
                    showContactDialog(LoginActivity.this, getString(R.string.mbkapp_string_dialog_order_voice_title),
                            getString(R.string.mbkapp_string_dialog_order_voice_message),
                            getString(R.string.mbkapp_string_dialog_order_voice_tel),
                            getString(R.string.mbkapp_string_dialog_confirmText_check),
                            getString(R.string.mbkapp_string_dialog_cancelText_cancel), 1);
                    break;
                case R.id.imageButton_customer_service:
                    showContactDialog(LoginActivity.this, getString(R.string.mbkapp_string_dialog_customer_service_title),
                            getString(R.string.mbkapp_string_dialog_customer_service_message),
                            getString(R.string.mbkapp_string_dialog_customer_service_tel),
                            getString(R.string.mbkapp_string_dialog_confirmText_check),
                            getString(R.string.mbkapp_string_dialog_cancelText_cancel), 1);
                    break;
                case R.id.imagebutton_new_action:
                    showContactDialog(LoginActivity.this, getString(R.string.mbkapp_string_dialog_new_action_title),
                            getString(R.string.mbkapp_string_dialog_new_action_message),
                            getString(R.string.mbkapp_string_dialog_new_action_websrc),
                            getString(R.string.mbkapp_string_dialog_confirmText_yes),
                            getString(R.string.mbkapp_string_dialog_cancelText_no), 0);
                    break;
            }
        }
    };

    /**
     * 顯示撥打電話或開啟網頁的對話框
     *
     * @param title 標題名稱
     * @param message 內容訊息
     * @param tel 電話號碼或網址
     * @param confirmText 確認按鈕名稱
     * @param cancelText 取消按鈕名稱
     * @param mode 0為開啟網址模式 1為撥打電話模式
     */
    public static void showContactDialog(Activity activity, String title, String message, String tel, String confirmText, String cancelText, int mode) {
        // Being static, it takes the activity to show the dialog on and to start the intent from;
        // only the yes button acts.
        MessageDialog dialog = new MessageDialog(activity, new MessageDialog.ActionListener() {
            @Override
            public void onYes() {
                Intent intent = null;
                // Mode 1 turns the string into a tel: URI for the dialer; any other mode parses it
                // as a web address for ACTION_VIEW.
                if (mode == 1){ // 撥打電話模式
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                } else { // 開啟網址模式
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tel));
                }
                // When no app can handle the intent, the ActivityNotFoundException is only logged
                // and the dialog simply closes.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    RdLog.error("RDLOG", "e=" + e.toString());
                }
            }

            @Override
            public void onNo() {
            }
        });
        dialog.setTitleText(title);
        dialog.setContent(message);
        dialog.setYesText(confirmText);
        dialog.setNoText(cancelText);
        dialog.show();
    }

    /**
     * 執行此FUNCTION會關閉讀取畫面
     */
    private void dismissProgress() {
        // Does nothing when no dialog is open; clearing the field after dismissing lets
        // showProgress and onBusy call this any number of times.
        if(progressDialog == null) return;

        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * 顯示離開程式的對話框
     */
    private void showExitDialog(String messStr, boolean isCancel) {

        // Yes always exits the app; a no text is set only when isCancel is true, so onSyncFinished
        // passes false while the back-key path passes true.
        MessageDialog dialog = new MessageDialog(this, new MessageDialog.ActionListener() {
            @Override
            public void onYes() {
                exitApp();
            }
            @Override
            public void onNo() {
            }
        });

        dialog.setTitleText(getString(R.string.mbroker_app_name));
        dialog.setContent(messStr);
        dialog.setYesText(getString(R.string.mbkui_string_exit));
        if(isCancel){
            dialog.setNoText(getString(R.string.mbkui_string_cancel));
        }
        dialog.show();
    }

    /**
     * 顯示服務條款對話框
     */
    private void showPrivacyDialog() {
        // Built once and reused; the isShowing check below keeps a second call from showing it
        // again while it is already up.
        if (privacyDialog == null) {
            privacyDialog = new MessageDialog(this, new MessageDialog.ActionListener() {
                @Override
                public void onYes() {
                    // Agreeing stores the privacy flag that onSessionReady checks, so the dialog
                    // is not offered again; declining exits the app.
                    final AppSettings settings = AppSettings.getInstance2(LoginActivity.this);
                    //同意服務條款
                    settings.setPrivacy(true);
                }
                @Override
                public void onNo() {
                    exitApp();
                }
            });
            privacyDialog.setTitleText(getString(R.string.mbroker_app_name));

            // The HTML turns the policy wording into a link to the privacy web-address resource,
            // with the app name inserted into the greeting.
            String text = String.format("歡迎使用%s，為保護您的權益，請先閱讀並同意<font color=\"#5599FF\"><a href=\"%s\">隱私權政策</a></font>", getString(R.string.mbroker_app_name), getString(R.string.mbkapp_string_dialog_privacy_websrc));
            privacyDialog.setHtmlContent(text, true);
            privacyDialog.setYesText(getString(R.string.mbkui_string_agree));
            privacyDialog.setNoText(getString(R.string.mbkui_string_cancel));
        }

        if(privacyDialog != null && !privacyDialog.isShowing()){
            privacyDialog.show();
        }
    }

    /**
     * 顯示讀取框訊息直到執行dismissProgress函數
     *
     * @param message 讀取訊息內容
     * @param cancelable 按下back鍵能否取消讀取框
     */
    private void showProgress( String message, boolean cancelable) {
        // Any earlier dialog is closed first so only one is referenced; nothing is shown while the
        // activity is finishing, which leaves the field null.
        dismissProgress();

        if ( !isFinishing() ) {
            progressDialog = ProgressDialog.show(LoginActivity.this
                    , getString(R.string.mbroker_app_name)
                    , message
                    , false
                    , cancelable);
        }
    }


    //---------------------------------- 主要核心method override ----------------------------------

    /**
     * 顯示委託主機斷線並離開程式的對話框
     */
    @Override
    public void onSyncFinished() {
        // Passing false means the exit dialog gets no cancel text.
        showExitDialog(getString(R.string.mbkapp_string_order_server_disconnect), false);
    }

    /**
     * 關閉讀取框
     */
    @Override
    public void onBusy() {
        dismissProgress();
    }

    /**
     * 尚未同意服務條款時顯示服務條款對話框
     */
    @Override
    protected void onSessionReady() {
        //檢查服務條款
        if (!AppSettings.getInstance2(this).isPrivacy()) {
            showPrivacyDialog();
        }
    }

    @Override
    protected void onSessionLost() {
    }

    /**
     * 建立委託服務
     */
    @Override
    public OrderServiceClient createOrderService() {
        // A new connection per call; serviceProvider routes the fragment's requests here.
        return new OrderServiceConnection();
    }

    /**
     * 取得此Activity之版面配置
     *
     * @return 版面資源ID
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.mbkapp_layout_activity_login;
    }

    /**
     * 初始化此Activity之View
     */
    @Override
    protected void initViews() {
        // Each id must exist in the login layout, since every button is used right away without a
        // null check.
        imageButtonCompanyService = (ImageButton) findViewById(R.id.imageButton_company_service);
        imageButtonBookingOpen = (ImageButton) findViewById(R.id.imagebutton_booking_open);
        imageButtonNewAction = (ImageButton) findViewById(R.id.imagebutton_new_action);
        imageButtonCustomerService = (ImageButton) findViewById(R.id.imageButton_customer_service);
        imageButtonOrderVoice = (ImageButton) findViewById(R.id.imageButton_order_voice);

        imageButtonCompanyService.setOnClickListener(buttonClickListener);
        imageButtonBookingOpen.setOnClickListener(buttonClickListener);
        imageButtonNewAction.setOnClickListener(buttonClickListener);
        imageButtonCustomerService.setOnClickListener(buttonClickListener);
        imageButtonOrderVoice.setOnClickListener(buttonClickListener);

        // Created here, attached in setupFragments and given its listeners in initPresenter.
        loginFragment = new LoginFragment();
    }

    /**
     * 在這裡初始化內部Fragment
     *
     * @param fm support FragmentManager
     */
    @Override
    protected void setupFragments(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.frameLayout_login, loginFragment);

        transaction.commit();
    }

    /**
     * 設定登入頁的監聽器
     */
    @Override
    protected void initPresenter() {
        loginFragment.setListeners(navigationListener, serviceProvider);
    }

    @Override
    public void onDrain() {
        // Not cancelable, so the back key cannot close the connecting dialog; onBusy does.
        showProgress(getString(R.string.mbkapp_string_order_server_start_connect), false);
    }

    @Override
    public void onMessage5552(PushMessageResult pushMessageResult) {

        // The push result is cast to the EvlaNex type; only emergency messages are shown, others
        // are ignored.
        SystemPushMessageRes_EvlaNex systemPushMessageRes = (SystemPushMessageRes_EvlaNex)pushMessageResult;
        // The cast above requires the push result to be a SystemPushMessageRes_EvlaNex; this
        // dialog has a null listener, so its yes button only closes it.
        MessageDialog dialog = new MessageDialog(this, null);

        if(SystemPushMessageRes_EvlaNex.E_MsgType.eEmergency == systemPushMessageRes.getMsgType()) {
            // The title carries the message number in parentheses, and the content puts the URL on
            // its own line after the text.
            dialog.setTitleText("緊急公告(" + systemPushMessageRes.getMsgNo() + ")");
            dialog.setContent(systemPushMessageRes.getMsgContent() + "\n" + systemPushMessageRes.getUrl());
            dialog.setYesText(getString(R.string.mbkui_string_confirm));
            dialog.show();
        }
    }

    @Override
    protected void initOrderHelper(ScaleAdapter navigationView) {
    }

    /**
     * back button handler
     */
    @Override
    public void onBackPressed() {
        // For each attached fragment, one that is not a LoginFragment causes a new LoginFragment
        // with the same listeners to replace the login frame, while a LoginFragment opens the exit
        // dialog with a cancel option.
        if(getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (!(fragment instanceof LoginFragment)) {
                    loginFragment = new LoginFragment();
                    loginFragment.setListeners(navigationListener, serviceProvider);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frameLayout_login, loginFragment);
                    transaction.commit();
                } else {
                    //結束程式
                    showExitDialog(getString(R.string.mbkapp_string_system_exit_app), true);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Request No title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before any content is set, so the no-title request
        // precedes super.onCreate.
        super.onCreate(savedInstanceState);

        // 是否啟用截圖功能
        final AppSettings settings = AppSettings.getInstance2(this);
        // FLAG_SECURE blocks screenshots and screen recording of this window unless the screenshot
        // setting is on.
        if (!settings.isScreenShot()) {
            // 防止使用者截圖
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
