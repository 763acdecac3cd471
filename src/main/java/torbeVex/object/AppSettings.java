package torbeVex.object;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evlanex.securities.mBroker.R;

import app.event.BaseAppInfo;
import app.order.check.QuoteSettings;
import app.store.column.ColumnOrderManager;
import app.symbol.store.SymbolListManager;
import app.log.RdLog;

import renvaTra.SettingsStore;

import java.io.File;

/**
 * Getters here read values through the order settings' (jaltaNo.AppSettings) accessors whose
 * names differ from the getter names; the code, not the names, shows which stored value each one
 * returns.
 */
public abstract class AppSettings extends BaseAppInfo
{
    protected String brokerId = "";
    protected String accountDirName = "";

    private static QuoteSettings instance2 = null;

    public static void init2(Context context){ getInstance2(context); }

    /**
     * Lazily created singleton of the app's settings (QuoteSettings); the context given on the
     * first call is the one used by initAppInfo, and later contexts are ignored. It is also stored
     * as BaseAppInfo's instance.
     */
    public static QuoteSettings getInstance2(Context context) {
        if (instance2 == null) {
            instance2 = new QuoteSettings();
            instance = instance2;
            instance2.initAppInfo(context);
        }

        return instance2;
    }

    public static QuoteSettings getInstance(Context context) {
        return getInstance2(context);
    }

    public abstract boolean isRootCheckEnabled();

    public abstract ColumnOrderManager getCertManager();

    public abstract SymbolListManager getOrderStore();

    /**
     * Reloads what initAppInfo read from storage and may have changed since: the quote modes and
     * the debug flags.
     */
    public void loadSettings() {
        loadQuoteModes();
        initConfig();
    }

    /**
     * The account's settings directory, ending with a separator so a file name can be appended.
     */
    public String getStoragePath() {
        return getUserSettingDir();
    }

	public String getBrokerName(Context context)
    {
        return jaltaNo.AppSettings.getInstance(context).getUserFingerPrintPassword();
    }

    public String getBrokerId()
    {
        return brokerId;
    }

    public String getAppKey(Context context)
    {
        return jaltaNo.AppSettings.getInstance(context).getUserPassword();
    }

    public boolean isAutoLogin(Context context)
    {
        return jaltaNo.AppSettings.getInstance(context).isFuturesAccountMissing();
    }

    public boolean isKeepAlive(Context context)
    {
        return jaltaNo.AppSettings.getInstance(context).isStockAccountMissing();
    }

    public int getPollInterval(Context context)
    {
        return jaltaNo.AppSettings.getInstance(context).getSBAccount();
    }

    public void setOrderConnectSite(Context context, boolean b)
    {
        jaltaNo.AppSettings.getInstance(context).setUseTestConnectSite(b);
    }

    /**
     * Whether the order (trade) connection uses the test site; MBkOrderService reads the same
     * value when it connects.
     */
    public boolean isOrderConnectSite(Context context)
    {
        return jaltaNo.AppSettings.getInstance(context).isUseTestConnectSite();
    }

    /**
     * The securities account picked last (TradeSession.selectAccount stores it); -1 when none.
     */
    public int getSecuritiesAccountIndex(Context context)
    {
        return jaltaNo.AppSettings.getInstance(context).getStockAccount();
    }

    /**
     * The futures account value the order service stored (KEY_FuturesAccount); -1 when none.
     */
    public int getFuturesAccountIndex(Context context)
    {
        return jaltaNo.AppSettings.getInstance(context).getFuturesAccount();
    }

    /**
     * Production web sites are used only outside debug builds.
     */
    public boolean isProduction()
    {
        return !isDebug();
    }

    /**
     * The login id as typed (unencrypted), the same name the account directories use.
     */
    public String getUserId()
    {
        return getAccountDirName();
    }

    /**
     * The last page the SCAS web view showed (KEY_LastUrl); "" when none is kept.
     */
    public String getLastUrl()
    {
        if (prefs == null)
            return "";
        return prefs.getString("KEY_LastUrl", "");
    }

    public boolean isTestEnvironment(Context context)
    {
        return jaltaNo.AppSettings.getInstance(context).isUseBackupConnectSite();
    }


    /**
     * The id is written to SettingsStore, and both fields are then read back from the order
     * settings, so they reflect whatever those return after that write, not the argument itself.
     */
    public void updateBrokerInfo(Context context, String brokerId)
    {
        SettingsStore.getInstance(context).setUserId(brokerId);
        this.brokerId = jaltaNo.AppSettings.getInstance(context).getUserId();
        this.accountDirName = jaltaNo.AppSettings.getInstance(context).getUserIdUnencrypted();
    }

    /**
     * The id the portfolio cloud files this device's groups under: a random UUID made on first
     * use and kept in prefs (KEY_DeviceUuid); "" while prefs are not loaded.
     */
    public String getDeviceUuid()
    {
        if (prefs == null)
            return "";
        String uuid = prefs.getString("KEY_DeviceUuid", "");
        if (uuid.isEmpty()) {
            uuid = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("KEY_DeviceUuid", uuid).commit();
        }
        return uuid;
    }

    public int getRetryCount(Context context)
    {
        return jaltaNo.AppSettings.getInstance(context).getRetryLimit();
    }

    @Override
    public String getLogDir()
    {
        // The path ends with a separator so callers can append a file name directly. With an empty
        // account dir name the path holds two separators in a row.
        String ret = getExternalDir() + File.separator + getAccountDirName() + File.separator;

        File file = new File(ret);

        // mkdirs result is ignored; the path is returned even if creating the directory failed.
        if (!file.exists())
        {
            file.mkdirs();
        }

        return ret;
    }

    @Override
    public String getRootDir()
    {
        final String dirName = getInternalDir() + File.separator + getAccountDirName() + File.separator;
        File file = new File(dirName);
        // Calls mkdirs every time without an exists check; on an existing directory this only
        // returns false.
        file.mkdirs();
        return dirName;
    }

    protected String getAccountDirName()
    {
        return this.accountDirName;
    }

    /**
     * Order matters: the id fields are set first, so the account-scoped directories are right for
     * everything below that builds paths.
     */
    protected void initAppInfo(Context context)
    {
        this.brokerId = jaltaNo.AppSettings.getInstance(context).getUserId();
        this.accountDirName = jaltaNo.AppSettings.getInstance(context).getUserIdUnencrypted();
        try
        {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If versionName is null, toString throws here; the catch only covers
            // NameNotFoundException.
            if(pinfo != null)
            {
                appVersion = pinfo.versionName.toString();
                fullVersion = appVersion + " " + context.getString(R.string.mbroker_app_develop_name);
            }
        }
        catch(PackageManager.NameNotFoundException e)
        {
            RdLog.logException("RDLog", e);
        }

        // Both preference stores must be open before loadQuoteModes and init, which come after
        // them.
        prefs = context.getSharedPreferences("TheAppInfo", Context.MODE_PRIVATE);
        defaultPrefs = context.getSharedPreferences("TA_Info", Context.MODE_PRIVATE);

        loadQuoteModes();
        init(context);
        initConfig();

        // initService and initSecurity both take the debug flag read after initConfig has run.
        initService(context, isDebug());
        initSecurity(context, isDebug());
        setUnShakeUiShow(false);
    }

}
