/*
 * Keeps one shared set of order service settings in a private SharedPreferences file that the
 * first getInstance call opens. Flags and account numbers are stored as plain booleans and ints.
 * User id, password and fingerprint password go through CryptoUtil with one fixed secret on write
 * and on read. Getters return a fixed default such as -1 or false when the preferences are not
 * open or the key is absent. Setters write with commit, which returns only after the value is
 * saved.
 */
package jaltaNo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import app.crypto.CryptoUtil;

/**
 * Stores the order service settings; credentials are kept encrypted.
 */
public class AppSettings {

    /**
     * Turned into a String with the platform charset wherever it is used; the result is the older
     * preference key that getUserFingerPrintPassword migrates from.
     */
    private static final byte[] keyBytes = {75, 69, 89, 95, 85, 115, 101, 114, 70, 105, 110, 103, 101, 114, 80, 114, 105, 110,
            116, 80, 97, 115, 115, 119, 111, 114, 100};
    /**
     * One secret for encrypting and decrypting all three encrypted settings.
     */
    private static final String settingsSecret = "SETTINGS_SECRET_PLACEHOLDER";

    private static AppSettings instance = null;
    private SharedPreferences prefs;

    /**
     * Lazy creation without synchronization; only the first call's Context opens the preferences,
     * and later Contexts are ignored.
     */
    public static AppSettings getInstance(Context c) {
        if (instance == null) {
            instance = new AppSettings();
            instance.openPreferences(c);
        }
        return instance;
    }

    private void openPreferences(Context c) {
        this.prefs = c.getSharedPreferences("MBkOrderSettings", 0);
    }

    /**
     * A stored value equal to def is taken as unset and returned without decryption; any other
     * value is decrypted, and a null from decrypt also falls back to def.
     */
    private String readEncrypted(String setting, String def) {
        if (this.prefs == null) return def;
        String enc = prefs.getString(setting, def);
        if (!enc.equals(def)) {
            enc = CryptoUtil.decrypt(enc, settingsSecret);
        }
        return enc == null ? def : enc;
    }

    /**
     * A null value is dropped rather than stored, so null cannot clear an encrypted setting.
     */
    private void writeEncrypted(String setting, String value) {
        if (this.prefs == null || value == null) return;
        String enc = CryptoUtil.encrypt(value, settingsSecret);

        prefs.edit().putString(setting, enc).commit();
    }

    public void setUseBackupConnectPort(boolean useBackup) {
        if (prefs == null) {
            return;
        }

        prefs.edit().putBoolean("KEY_UseBackupConnectPort", useBackup).commit();
    }
    public void setUseBackupConnectSite(boolean useBackup) { 
        if (prefs == null) {
            return;
        }

        prefs.edit().putBoolean("KEY_UseBackupConnectSite", useBackup).commit();
    }

    public void setUseTestConnectSite(boolean useTest) {
        if (prefs == null) {
            return;
        }

        prefs.edit().putBoolean("KEY_UseTestConnectSite", useTest).commit();
    }

    public void setUserId(String userId) {
        writeEncrypted("KEY_UserID", userId);
    }

    public void setForeignFAccount(int yesNo) {
        if (prefs == null) return;

        prefs.edit().putInt("Key_ForeignFAccount", yesNo).commit();
    }

    public void setFuturesAccount(int num) {
        if (prefs == null) {
            return;
        }

        prefs.edit().putInt("KEY_FuturesAccount", num).commit();
    }

    public void setSBAccount(int yesNo) {
        if (prefs == null) return;

        prefs.edit().putInt("Key_SBAccount", yesNo).commit();
    }

    public void setStockAccount(int num) {
        if (prefs == null) return;

        prefs.edit().putInt("KEY_StockAccount", num).commit();
    }

    public void setUserFingerPrintPassword(String userFingerPrintPassword) {
        writeEncrypted("KEY_UserFingerPrintPesward", userFingerPrintPassword);
    }

    public void setUserLoginType(String userLoginType) {
        this.prefs.edit().putString("Key_UserLoginType", userLoginType).commit();
    }

    public void setUserPassword(String password) {
        writeEncrypted("KEY_UserPesward", password);
    }

    public int getForeignFAccount() {
        if (prefs == null) return -1;
        return prefs.getInt("Key_ForeignFAccount", -1);
    }

    public int getFuturesAccount() {
        if (prefs == null) {
            return -1;
        }

        return prefs.getInt("KEY_FuturesAccount", -1);
    }

    public int getSBAccount() {
        if (prefs == null) return -1;
        return prefs.getInt("Key_SBAccount", -1);
    }

    public int getRetryLimit() {
        if (prefs == null) return -1;
        return prefs.getInt("KEY_RetryLimit", -1);
    }

    public int getStockAccount() {
        if (prefs == null) return -1;
        return prefs.getInt("KEY_StockAccount", -1);
    }

    public boolean isUseBackupConnectPort() {
        if (prefs == null) {
            return false;
        }

        return prefs.getBoolean("KEY_UseBackupConnectPort", false);
    }
    public boolean isUseBackupConnectSite() {
        if (prefs == null) {
            return false;
        }

        return prefs.getBoolean("KEY_UseBackupConnectSite", false);
    }

    public boolean isUseTestConnectSite() {
        // Means use test site
        if (prefs == null) {
            return false;
        }

        return prefs.getBoolean("KEY_UseTestConnectSite", false);
    }

    public String getUserFingerPrintPassword() {
        // A value under the current key always wins over the legacy one.
        String userPassword = readEncrypted(new String(keyBytes), "");
        String newUserPassword = readEncrypted("KEY_UserFingerPrintPesward", "");

        if (TextUtils.isEmpty(newUserPassword)) {
            // Move the password stored under the old key to the new key.
            if(TextUtils.isEmpty(userPassword)) {
                return "";
            }
            else {
                // Copies the legacy password to the current key, then overwrites the legacy entry,
                // so later calls return through the current key.
                setUserFingerPrintPassword(userPassword);
                writeEncrypted(new String(keyBytes), "");
                return userPassword;
            }
        }
        else {
            return newUserPassword;
        }
    }

    public String getUserId() {
        return readEncrypted("KEY_UserID", "");
    }


    /**
     * Returns the stored text without decryption, i.e. the encrypted form that setUserId wrote.
     */
    public String getUserIdUnencrypted() {
        if (this.prefs == null) return "";
        return prefs.getString("KEY_UserID", "");
    }

    public String getUserPassword() {
        return readEncrypted("KEY_UserPesward", "");
    }

    public boolean isStartRecycleTimer() {
         if (prefs == null) return false;
        return prefs.getBoolean("KEY_StartRecycleTimer", false);
    }

    /**
     * -1 is also the getter's answer when the preferences are not open, so that state counts as
     * missing too.
     */
    public boolean isFuturesAccountMissing() {
        return -1 == getFuturesAccount();
    }

    public boolean isStockAccountMissing() {
        return -1 == getStockAccount();
    }

    public void setStartRecycleTimer(boolean start) {
        if (prefs == null) return;
        prefs.edit().putBoolean("KEY_StartRecycleTimer", start).commit();
    }
}
