package torbeVex.object;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.event.BaseAppInfo;
import common.res.values.StringRes;
import app.log.RdLog;

import jaltaNo.OrderSettings;
import renvaTra.SettingsStore;

import java.io.File;

/**
 * Getters here read values through OrderSettings accessors whose names differ from the getter
 * names; the code, not the names, shows which stored value each one returns.
 */
public abstract class AppSettings extends BaseAppInfo
{
    protected String brokerId = "";
    protected String accountDirName = "";

	public String getBrokerName(Context context)
    {
        return OrderSettings.getInstance(context).getUserFingerPrintPassword();
    }

    public String getBrokerId()
    {
        return brokerId;
    }

    public String getAppKey(Context context)
    {
        return OrderSettings.getInstance(context).getUserPassword();
    }

    public boolean isAutoLogin(Context context)
    {
        return OrderSettings.getInstance(context).isFuturesAccountMissing();
    }

    public boolean isKeepAlive(Context context)
    {
        return OrderSettings.getInstance(context).isStockAccountMissing();
    }

    public int getPollInterval(Context context)
    {
        return OrderSettings.getInstance(context).getSBAccount();
    }

    public void setAutoLogin(Context context, boolean b)
    {
        OrderSettings.getInstance(context).setUseTestConnectSite(b);
    }

    public boolean isTestEnvironment(Context context)
    {
        return OrderSettings.getInstance(context).isUseBackupConnectSite();
    }


    /**
     * The id is written to SettingsStore, and both fields are then read back from OrderSettings,
     * so they reflect whatever OrderSettings returns after that write, not the argument itself.
     */
    public void updateBrokerInfo(Context context, String brokerId)
    {
        SettingsStore.getInstance(context).setUserId(brokerId);
        this.brokerId = OrderSettings.getInstance(context).getUserId();
        this.accountDirName = OrderSettings.getInstance(context).getUserIdUnencrypted();
    }

    public int getRetryCount(Context context)
    {
        return OrderSettings.getInstance(context).getRetryLimit();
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
        this.brokerId = OrderSettings.getInstance(context).getUserId();
        this.accountDirName = OrderSettings.getInstance(context).getUserIdUnencrypted();
        try
        {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If versionName is null, toString throws here; the catch only covers
            // NameNotFoundException.
            if(pinfo != null)
            {
                appVersion = pinfo.versionName.toString();
                fullVersion = appVersion + " " + context.getString(StringRes.mbroker_app_develop_name);
            }
        }
        catch(PackageManager.NameNotFoundException e)
        {
            RdLog.e("RDLog", e);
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
