/*
 * Supplies this app's settings on top of AppSettings: fixed feature answers, the crypto key, the
 * quote modes, the logout duration, lazily built managers, preference-backed flags and start-up
 * choices for services and logging. initConfig sets the QA and RD debug flags in prefs according
 * to whether two directories exist under the external directory. initService and initSecurity then
 * read the debug state to choose whether the password is remembered, which order site is used,
 * whether the feed uses staging, and how logging behaves. The fingerprint and password-visibility
 * getters and setters return a default or do nothing while prefs is null.
 */
package app.order.check;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import app.store.column.ColumnOrderManager;
import app.symbol.store.SymbolListManager;
import app.log.RdLog;
import torbeVex.object.AppSettings;
import renvaTra.SettingsStore;
import net.feed.FeedManager;

public class QuoteSettings extends AppSettings {

    // 作為 getCryptoKey() 回傳的金鑰
    private final static String productName =  String.format("Y%sngS%sin%spp%snfoPa%sswo%sd",
                                                        "u", "h", "T", "A", "I", "s", "r");

    /**
     * Static, so every instance shares it and it is lost when the process ends; it can become null
     * through setLastUrl, which is why getLastUrl guards it.
     */
    private static String lastUrl = "";
    @Override
    public void updateBrokerInfo(Context context, String message) {
        super.updateBrokerInfo(context, message);
        // After the base update, marks the auth service as on in SettingsStore.
        SettingsStore.getInstance(context).setAuthService(true);
    }

    public boolean isDeviceSupported(Context context){
        return false;
    }

    public String getAnalyticsId() {
        //AnalyticsTracker
        if (true == isDebug()) {
            return "UA-00000000-4";
        } else {
            return "UA-00000000-1";
        }
    }

    public boolean isRootCheckEnabled() {
        return false;
    }

    @Override
    public boolean isDebug(){
        return true;
    }

    @Override
    protected void initConfig() {
        // Without prefs nothing is written, and both flags keep their stored values.
        if(prefs == null)
            return;

        // When the RD flag is already set, the directories are not checked and both flags stay as
        // stored.
        if(true == isDebugRd())
            return;

        String qapath = String.format("y%sngs%sind%sb%sg", "u", "h", "e","u");
        String strDirPath = getExternalDir() + File.separator + qapath;
        File targetDir = new File(strDirPath);

        String rdpath = String.format("m%sr%sk%srd%sb%sg%sn%so", "b", "o", "e","e", "u", "i", "f");
        strDirPath = getExternalDir() + File.separator + rdpath;
        File targetDir2 = new File(strDirPath);

        // Each flag is rewritten on every call and is true only while its directory exists, so
        // removing a directory clears its flag the next time this runs.
        prefs.edit().putBoolean("KEY_DebugFlag_QA", targetDir.exists()).commit();
        prefs.edit().putBoolean("KEY_DebugFlag_RD", targetDir2.exists()).commit();
    }

    public ColumnOrderManager getCertManager() {
        // Built on the first call and then reused; both managers live in fields inherited from
        // AppSettings.
        if (marketSettings == null) {
            marketSettings = new ColumnOrderManager(this);
        }
        return marketSettings;
    }
    public SymbolListManager getOrderStore() {
        if (accountSettings == null) {
            // The store is an InventoryChecker returned as a SymbolListManager, so inventory
            // results flow through the checker above.
            accountSettings = new InventoryChecker(this);
        }
        return accountSettings;
    }


    @Override
    protected void loadQuoteModes() {
        // A new list is built on each call, with the modes kept in the order 3, then 1.
        quoteModes = new ArrayList<>();
        quoteModes.add(Integer.valueOf(3));
        quoteModes.add(Integer.valueOf(1));
    }

    @Override
    protected long getLoginOutDuration() {
        // 1000 ms × 60 × 60 × 5 = 18,000,000 ms, which is five hours.
        return (1000L * 60 * 60 * 5);
    }

    @Override
    protected String getCryptoKey() {
        return productName;
    }

    @Override
    protected void initService(Context context, boolean release) {
        // Outside QA mode the password is never remembered, and the order connection uses the test
        // site only in non-release builds.
        if(!isDebugQa()) {
            setRememberPassword(false);
            if(release) {
                setOrderConnectSite(context, false);
            } else {
                setOrderConnectSite(context, true);
            }
        }
        // Feed staging follows only the release flag, whatever the QA state: true in non-release
        // builds and false in release builds.
        if(release) {
            FeedManager.setStaging(false);
        } else {
            FeedManager.setStaging(true);
        }
    }

    @Override
    protected void initSecurity(Context context, boolean release) {

        // Outside RD mode, logcat is forced off and fixed quote and section modes are set; in RD
        // mode, logcat follows isLogCatEnabled.
        if(true != isDebugRd()) {
            setLogCat(false);
            setServiceQuoteMode(context, 10);
            setServiceSectionMode(context, 105);
        } else{
            setLogCat(isLogCatEnabled());
        }
        // RdLog is turned off only in a release build with logcat disabled; a release build with
        // logcat enabled, or any non-release build, keeps it on.
        if(release && !isLogCatEnabled()) {
            RdLog.setEnabled(false);
        } else {
            RdLog.setEnabled(true);
        }
    }

    public boolean isHardwareFingerPrintSupported() {
        if(prefs == null)
            return false;

        return prefs.getBoolean("KEY_HardwareSupportFingerPrint", false);
    }

    public boolean isPasswordVisible() {
        if(prefs == null)
            return false;

        return prefs.getBoolean("KEY_LoginActivity_ShowPassword", false);
    }

    public void applyPrivacySetting(Context context , boolean pfl){
    }

    /**
     * The login ID as typed: the stored broker ID, decrypted (the account directories are named
     * by its stored, encrypted form).
     */
    @Override
    public String getUserId() {
        return getUserBrokerId();
    }

    /**
     * The last page the SCAS web view showed, which it keeps with setLastUrl; in memory only.
     */
    @Override
    public String getLastUrl() {
        return lastUrl != null ? lastUrl : "";
    }

    public boolean isFingerPrintScanEnabled() {
        if(prefs == null)
            return false;

        return prefs.getBoolean("KEY_ShowFingerPrintScan", false);
    }

    public boolean isFingerPrintGuideShown() {
        // Unlike the other flags, this one defaults to true, so the guide counts as shown until it
        // is set to false.
        if(prefs != null)
            return prefs.getBoolean("KEY_ShowFingerPrintGuide", true);
        else
            return true;
    }

    public void setHardwareFingerPrintSupported(boolean bFlag) {
        if(prefs != null)
            prefs.edit().putBoolean("KEY_HardwareSupportFingerPrint", bFlag).commit();
    }

    public void setPasswordVisible(boolean bFlag) {
        if(prefs == null)
            return;

        prefs.edit().putBoolean("KEY_LoginActivity_ShowPassword", bFlag).commit();
    }

    public void setLastUrl(String url) {
        // Writes the shared static field, so every instance sees the new value.
        this.lastUrl = url;
    }

    public void setFingerPrintScanEnabled(boolean bEnabled) {
        if(prefs != null)
            prefs.edit().putBoolean("KEY_ShowFingerPrintScan", bEnabled).commit();
    }

    public void setFingerPrintGuideShown(boolean enable) {
        if(prefs != null)
            prefs.edit().putBoolean("KEY_ShowFingerPrintGuide", enable).commit();
    }

    /**
     * The login page's phone caption is shown in red while the order connection uses the test site.
     */
    public boolean isTelCaptionHighlighted(Context context) {
        return jaltaNo.AppSettings.getInstance(context).isUseTestConnectSite();
    }

    /**
     * The password the order service stored at the last login, for fingerprint login.
     */
    public String getStoredPassword(Context context) {
        return jaltaNo.AppSettings.getInstance(context).getUserFingerPrintPassword();
    }

    /**
     * Whether the stock inventory group (證券庫存) holds any symbol.
     */
    public boolean hasStockInventory(Context context) {
        // getItems() is read on every call, so the answer tracks the group's current contents.
        return !getOrderStore().getStockInventory().getItems().isEmpty();
    }

    /**
     * Whether the futures inventory group (期權庫存) holds any symbol.
     */
    public boolean hasFuturesInventory(Context context) {
        return !getOrderStore().getFuturesInventory().getItems().isEmpty();
    }

}
