/*
 * Keeps the quote-service settings in one private SharedPreferences file. Each getter reads one
 * key with its own default, and each setter writes that key with a synchronous commit. A single
 * process-wide instance holds the preferences and an application context, and the path getters
 * build on that context's files folder. swapPorts and resetPorts change the main and backup port
 * pair together, so the two values stay consistent.
 */
package renvaTra;

import android.content.Context;
import android.content.SharedPreferences;

import renvaTra.cache.AbstractQuoteCache;
import renvaTra.cache.ProductFilter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


/**
 * Stores the quote service settings.
 */
public class SettingsStore {

    private static SettingsStore instance = null;
    private SharedPreferences prefs;
    private Context context;

    /**
     * Lazy singleton; the first Context passed opens the preferences.
     */
    public static SettingsStore getInstance(Context c) {
        // Later calls ignore their argument; the instance keeps the preferences and the context
        // from the first call for the whole process.
        if (instance == null) {
            instance = new SettingsStore();
            instance.prefs = c.getSharedPreferences("MBkServiceSettings", Context.MODE_PRIVATE);
            // The application context is preferred so the singleton does not keep a short-lived
            // context; it falls back to c when none is returned.
            instance.context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
        return instance;
    }

    public boolean isStartRecycleTimer() {
        return prefs.getBoolean("KEY_StartRecycleTimer", false);
    }

    public void setStartRecycleTimer(boolean start) {
        // commit writes synchronously and returns only after the value is stored, unlike apply.
        prefs.edit().putBoolean("KEY_StartRecycleTimer", start).commit();
    }

    /** Quote site ids (AbkManagerImpl.connectQuoteServer) of the first and the second choice. */
    public int getConnectSite() {
        return prefs.getInt("KEY_ConnectSite", 0);
    }

    public void setConnectSite(int site) {
        prefs.edit().putInt("KEY_ConnectSite", site).commit();
    }

    public int getConnectSite2() {
        return prefs.getInt("KEY_ConnectSite2", 2);
    }

    public void setConnectSite2(int site) {
        prefs.edit().putInt("KEY_ConnectSite2", site).commit();
    }

    public int getLastConnectSite() {
        // Returns -1 until setLastConnectSite has stored a value.
        return prefs.getInt("KEY_LastConnectSite", -1);
    }

    public void setLastConnectSite(int site) {
        prefs.edit().putInt("KEY_LastConnectSite", site).commit();
    }

    public String getLastConnectDate() {
        return prefs.getString("KEY_LastConnectDate", "");
    }

    public void saveLastConnectDate() {
        // Stores the current date as yyyyMMdd digits formatted with Locale.US, so the string stays
        // plain digits whatever the device locale is.
        prefs.edit().putString("KEY_LastConnectDate", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())).commit();
    }

    /** Name-manager ports: the main one is tried first, the backup one after it. */
    public int getMainPort() {
        return prefs.getInt("KEY_MainPort", 443);
    }

    public int getBackUpPort() {
        return prefs.getInt("KEY_BackUpPort", 6214);
    }

    public void swapPorts() {
        int main = getMainPort();
        // The old main port is read before the edit so both values change in one commit; with the
        // defaults 443 and 6214, one call stores main 6214 and backup 443.
        prefs.edit().putInt("KEY_MainPort", getBackUpPort()).putInt("KEY_BackUpPort", main).commit();
    }

    public void resetPorts() {
        // Removing both keys makes the getters fall back to their defaults, which undoes any
        // earlier swap.
        prefs.edit().remove("KEY_MainPort").remove("KEY_BackUpPort").commit();
    }

    /**
     * Quote name-manager host and port that replace the site table when the host is set (a test
     * or a local server, e.g. 127.0.0.1). The push server is then reached on the same port.
     */
    public String getQuoteHost() {
        return prefs.getString("KEY_QuoteHost", "");
    }

    public int getQuotePort() {
        return prefs.getInt("KEY_QuotePort", 0);
    }

    public void setQuoteServer(String host, int port) {
        prefs.edit().putString("KEY_QuoteHost", host).putInt("KEY_QuotePort", port).commit();
    }

    /** Milliseconds a lost link is retried; -1 retries without a limit. */
    public int getReConnectInterval() {
        return prefs.getInt("KEY_ReConnectInterval", -1);
    }

    public String getApVersion() {
        return prefs.getString("KEY_ApVersion", "");
    }

    public void setApVersion(String version) {
        prefs.edit().putString("KEY_ApVersion", version).commit();
    }

    public String getEncryptedUserId() {
        return prefs.getString("KEY_UserId", "");
    }

    public void setUserId(String userId) {
        prefs.edit().putString("KEY_UserId", userId).commit();
    }

    /** Market type handed to the quote API (node-code prefix). */
    public int getBrokerFunctionId() {
        return prefs.getInt("KEY_BrokerFunctionId", 9);
    }

    /** Product type handed to the quote API (4, 5 or 6). */
    public int getRetryLimit() {
        // Reads the value stored under KEY_ProductType, or 5 when it is unset.
        return prefs.getInt("KEY_ProductType", 5);
    }

    public boolean isAuthService() {
        return prefs.getBoolean("KEY_AuthService", false);
    }

    public void setAuthService(boolean auth) {
        prefs.edit().putBoolean("KEY_AuthService", auth).commit();
    }

    /** Folder of the stored auth data (AuthData.xml). */
    public String getUserDir() {
        // Built from the app's internal files directory, so it depends on the context captured by
        // getInstance.
        return context.getFilesDir().getAbsolutePath() + "/quote";
    }

    /** Folder (ending in a separator) under which RdDataManager keeps the symbol files. */
    public String getBasePath() {
        // The trailing separator lets callers append a file name directly.
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    /** Bundled auth-data asset read when no stored file exists. */
    public String getAuthDataFile() {
        return prefs.getString("KEY_AuthAsset", "");
    }

    public AbstractQuoteCache createBrokerFunction() {
        // A new cache object is created on every call; nothing is kept here.
        return new ProductFilter(false);
    }
}
