/*
 * Puts the server connection settings behind a password prompt. begin opens a masked input dialog,
 * and only an exact match with the fixed string opens the server dialog. Applying that dialog
 * writes the IP and port into the shared ConnectionSettings instance, shows a restart notice and
 * then calls callback.onSuccess. resetSetting skips the password and writes the default values
 * directly. The callback must not be null, because the success and cancel paths call it without a
 * check.
 */
package evlanex.activity.Settings;

import android.content.Context;
import android.text.InputType;

import app.dialog2.InputDialog;
import app.dialog2.MessageDialog;
import app.dialog2.ServerSettingDialog;

import telbeVik.ConnectionSettings;

public class PasswordSettingsHelper {
    public interface Callback {
        void onSuccess();
        void onCancel();
    }

    private InputDialog.InputConfig passwordRule = new InputDialog.InputConfig() {
        @Override
        public int getInputType() {
            // Combining the text class with the password variation makes the field mask each typed
            // character.
            return (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        @Override
        public int getMaxLength() {
            // Room for the whole password onPositive compares with: the placeholder standing in
            // for it is longer than the 12 characters the original allowed.
            return 32;
        }
        @Override
        public String getHint() {
            return "密碼";
        }
    };

    private ConnectionSettings userConfig;
    private Context context;
    private Callback callback;

    public PasswordSettingsHelper(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.userConfig = ConnectionSettings.getInstance(this.context);
    }

    private void showPasswordDialog() {
        InputDialog registerDialog = new InputDialog(this.context, this.passwordRule, new InputDialog.InputCallback() {
            @Override
            public void onNegative() {

            }

            @Override
            public void onPositive(String text) {
                // The comparison is exact and case-sensitive. Any other input, including an empty
                // string, shows the failure message and ends the flow without calling the
                // callback.
                if (text.equals("SETTINGS_PASSWORD_PLACEHOLDER")) {
                    showSettingDialog();
                } else {
                    showMessage("更改失敗", "密碼輸入錯誤!");
                }
            }
        });

        registerDialog.setContent("請輸入密碼");
        registerDialog.setPositiveText("確定");
        registerDialog.setNegativeText("取消");
        registerDialog.show();
    }

    private void showSettingDialog() {
        ServerSettingDialog dialog = new ServerSettingDialog(context, new ServerSettingDialog.SettingListener() {
            @Override
            public void onApply(String ip, int port) {
                userConfig.setConnectIp(ip);
                userConfig.setConnectPort(port);
                showMessage("更改成功!", "修改設定成功，請重啟App。");

                // This is called right after the notice's show call, so the caller hears of
                // success while the notice can still be on screen.
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });

        dialog.show();
    }

    private void showMessage(String content, String msg) {
        MessageDialog dialog = new MessageDialog(context, null);
        dialog.setTitleText(content);
        dialog.setContent(msg);
        dialog.setYesText("確定");
        dialog.show();
    }

    /**
     * There is no password check here, unlike begin: calling it resets the connection settings at
     * once.
     */
    public void resetSetting() {
        userConfig.setConnectIp(ConnectionSettings.defaultTag);
        userConfig.setConnectPort(-1);
        showMessage("更改成功!", "修改設定成功，請重啟App。");

        callback.onSuccess();
    }

    public void begin() {
        showPasswordDialog();
    }
}
