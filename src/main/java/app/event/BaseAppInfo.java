/*
 * Holds the app's process-wide settings and storage paths as a static singleton. A subclass
 * supplies the configuration, the crypto key, the root and log directories, and the list of
 * allowed quote modes. Most getters and setters read or write one SharedPreferences key and fall
 * back to a fixed default when prefs is null. Broker and trial credentials pass through CryptoUtil
 * on the way in and out. init() resolves the external and internal directories, runs the subclass
 * hooks initConfig, initService and initSecurity in that order, and on first run copies the
 * external files tree into internal storage.
 */
package app.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import app.crypto.CryptoUtil;
import app.store.column.ColumnOrderManager;
import app.symbol.store.SymbolListManager;
import app.log.LogcatRecorder;
import app.log.RdLog;
import melreRen.fragment.quote.ModeQuoteFragment.E_QuoteMode;
import renvaTra.SettingsStore;

abstract public class BaseAppInfo
{
	/**
	 * Shared singleton returned by getInstance; it stays null until something assigns it.
	 */
	protected static BaseAppInfo instance;
	
	protected SymbolListManager					accountSettings	= null;
	protected ColumnOrderManager					marketSettings = null;
	protected String	appVersion	= "1.0.0";
	protected String	fullVersion	= "1.0.0 R01";
	protected String	externalDir	= "";
	protected String	internalDir	= "";
	
	protected SharedPreferences prefs			= null;
	protected SharedPreferences defaultPrefs	= null;
	/**
	 * Fixed threshold compared with the size of quoteModes: stored quote modes are used only while
	 * the list has between one and four entries.
	 */
	private int	quoteIndex = 4;
	
    /**
     * Allowed stored quote-mode codes in cycling order. loadQuoteModes fills it on first use, and
     * because it is static every instance shares it.
     */
    public static ArrayList<Integer> quoteModes;

	// Copies a_src into a_dst recursively, skipping *.log files and "logs" folders.
	// A missing source counts as success.
	private boolean copyDirectory(String a_src, String a_dst)
	{
		FileInputStream in = null;
		FileOutputStream out = null;
		boolean ret = true;
		try
		{
			File src = new File(a_src);
			if ( src.exists() )
			{
				new File(a_dst).mkdir();
				// list() returns null when the path cannot be listed as a directory; the exception
				// this causes is caught below and reported as false.
				String[] names = src.list();
				for ( int i = 0; i < names.length; i++ )
				{
					File file;
					// Source children are joined with or without a separator depending on how
					// a_src ends, while destination and recursive paths always use '/'.
					if ( a_src.endsWith(File.separator) )
						file = new File(a_src + names[i]);
					else
						file = new File(a_src + File.separator + names[i]);
					if ( file.isFile() )
					{
						String name = file.getName();
						// The extension is the text after the last dot, so 'a.tar.log' is skipped
						// as a log file, and a name with no dot is always copied.
						int dot = name.lastIndexOf(".");
						String ext = null;
						if ( dot >= 0 )
							ext = name.substring(dot + 1, name.length());
						if ( ext != null && true == ext.equals("log") )
							continue;
						in = new FileInputStream(file);
						out = new FileOutputStream(a_dst + "/" + name.toString());
						// Copies in 1 KB chunks and closes both streams after each file, so only
						// the current pair can still be open when an exception reaches finally.
						byte[] buf = new byte[1024];
						int read;
						while ( (read = in.read(buf)) != -1 )
							out.write(buf, 0, read);
						out.flush();
						out.close();
						in.close();
					}
					// Subdirectories named exactly 'logs' are skipped. The first subdirectory that
					// fails stops the loop, and its false becomes the result.
					if ( file.isDirectory() && !(names[i] != null && true == names[i].equals("logs")) )
					{
						ret = copyDirectory(a_src + "/" + names[i], a_dst + "/" + names[i]);
						if ( !ret )
							break;
					}
				}
			}
		}
		catch ( Exception e )
		{
			ret = false;
		}
		finally
		{
			try
			{
				if ( out != null )
					out.close();
				if ( in != null )
					in.close();
			}
			catch ( IOException e )
			{
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Returns the shared instance; the context argument is not used, and the result is null until
	 * instance has been set.
	 */
	public static BaseAppInfo getInstance(Context context)
	{
		return instance;
	}

	
	public boolean isLoggedIn()
	{
		if ( prefs != null )
			return prefs.getBoolean("KEY_IsLogin", false);
		return false;
	}
	
	public boolean isLogCatEnabled()
	{
		if ( prefs == null )
			return false;
		return prefs.getBoolean("KEY_LogCat", false);
	}
	
	public boolean isLoginOutWork()
	{
		if ( prefs == null )
			return false;
		return prefs.getBoolean("KEY_LoginOutWork", false);
	}
	
	public int getPushOrderRes()
	{
		if ( prefs == null )
			return 5;
		return prefs.getInt("KEY_PushOrderRes", 5);
	}
	
	/**
	 * Service quote and section mode indexes come from SettingsStore, not from prefs.
	 */
	public int getQuoteModeIndex(Context context) {
		return SettingsStore.getInstance(context).getConnectSite();
	}
	public int getSectionModeIndex(Context context) {
		return SettingsStore.getInstance(context).getConnectSite2();
	}
	
	/**
	 * Maps the stored KEY_QuoteMode code to a mode: 0 LastPrice, 1 Metro, 2 BuySell, 3 Grid. Metro
	 * is returned when prefs is null, when quoteModes is empty or longer than quoteIndex, or when
	 * the stored code is not in quoteModes.
	 */
	public E_QuoteMode getQuoteMode()
	{
		if ( prefs == null )
			return E_QuoteMode.Metro;
		// loadQuoteModes must leave quoteModes non-null, or the size check below throws.
		if ( quoteModes == null )
			loadQuoteModes();
		if ( quoteIndex >= quoteModes.size() && quoteModes.size() != 0 )
		// 可以動態的切換quoteIndex，目前定義為固定四個頁面
		{
			int QuoteModeIndex = prefs.getInt("KEY_QuoteMode", 1);
			int index;
			boolean isExist = false;
			// Example: with quoteModes [0,1,3], a stored 3 finds a match and yields Grid, while a
			// stored 2 finds none and yields Metro.
			for ( index = 0; index < quoteModes.size(); index++ )
			{
				if ( QuoteModeIndex == quoteModes.get(index).intValue() )
					isExist = true;
			}
			if ( isExist == false )
				return E_QuoteMode.Metro;
			switch ( QuoteModeIndex )
			{
			case 0:
				return E_QuoteMode.LastPrice;
			case 1:
				return E_QuoteMode.Metro;
			case 2:
				return E_QuoteMode.BuySell;
			case 3:
				return E_QuoteMode.Grid;
			}
			return E_QuoteMode.Metro;
		}
		return E_QuoteMode.Metro;
	}
	
	public boolean isRememberMe()
	{
		if ( prefs == null )
			return false;
		return prefs.getBoolean("KEY_RememberMe", false);
	}
	
	public boolean isRememberPassword()
	{
		if ( prefs == null )
			return false;
		return prefs.getBoolean("KEY_RememberPassword", false);
	}
	
	public boolean isScreenShot()
	{
		if ( prefs == null )
			return false;
		return prefs.getBoolean("KEY_ScreemShot", false);
	}
	
	public int getSectionMode()
	{
		if ( prefs == null )
			return 2;
		return prefs.getInt("KEY_SectionMode", 2);
	}
	
	/**
	 * Defaults to true when prefs is null, unlike the other flags, and is forced to false while
	 * the un-shake UI flag is set.
	 */
	public boolean isShakeWork()
	{
		if ( prefs == null )
		{
			RdLog.error("RDLOG", "[BaseTheAppInfo][uiGetShakeWork]m_sharedPreferences NULL");
			return true;
		}
		if ( true == isUnShakeUiShow() )
			return false;
		return prefs.getBoolean("KEY_ShakeWork", true);
	}
	
	/**
	 * Returns '-' until another value is stored; resetInstructionsOnce writes '-' back.
	 */
	public String getShowInstructionsOnce()
	{
		return prefs.getString("KEY_ShowInstructionsOnce", "-");
	}
	public boolean isTrialAccount()
	{
		if ( prefs == null )
			return false;
		return prefs.getBoolean("KEY_TrialAccount", false);
	}
	
	public boolean isTypeLimit()
	{
		if ( prefs == null )
		{
			RdLog.error("RDLOG", "[BaseTheAppInfo][uiGetUnShakeUiShow]m_sharedPreferences NULL");
			return false;
		}
		return prefs.getBoolean("KEY_TypeLimit", false);
	}
	
	public boolean isUnShakeUiShow()
	{
		if ( prefs == null )
		{
			RdLog.error("RDLOG", "[BaseTheAppInfo][uiGetUnShakeUiShow]m_sharedPreferences NULL");
			return false;
		}
		return prefs.getBoolean("KEY_UnShakeUiShow", false);
	}
	
	public String getUserBrokerId()
	{
		return getDecryptedString("KEY_UserBrokerID", "");
	}
	
	public String getUserBrokerPassword()
	{
		return getDecryptedString("KEY_UserBrokerPassword", "");
	}
	
	/**
	 * Masks characters 4 to 7 only when the ID is longer than eight characters. For example,
	 * 'A123456789' becomes 'A123****89', while an eight-character ID comes back unmasked.
	 */
	public String getMaskedUserBrokerId()
	{
		String str = getUserBrokerId();
		if ( 8 < str.length() )
		{
			str = str.substring(0, 4) + "****" + str.substring(8, str.length());
		}
		return str;
	}
	
	public String getUserTrialId()
	{
		return getDecryptedString("KEY_UserTrialID", "");
	}
	
	public String getUserTrialPassword()
	{
		return getDecryptedString("KEY_UserTrialPassword", "");
	}
	
	public boolean isPrivacy()
	{
		if ( prefs == null )
			return false;
		return prefs.getBoolean("KEY_Privacy", false);
	}
	
	/**
	 * Works only while the login-out timer is enabled. The first call with no stored deadline sets
	 * it to now plus getLoginOutDuration() and returns false. For example, a 600000 ms duration
	 * checked at time T stores T+600000, and later calls return true from then on.
	 * clearLoginOutTime resets it to 0, so the next call starts a new period.
	 */
	public boolean isLoginOutExpired()
	{
		if ( prefs == null )
			return false;
		if ( false == isLoginOutWork() )
			return false;
		long lOutWorkTime = prefs.getLong("KEY_LoginOutTime", 0);
		long lCurTime = Calendar.getInstance().getTimeInMillis();
		if ( 0 == lOutWorkTime )
		{
			lOutWorkTime = lCurTime + getLoginOutDuration();
			prefs.edit().putLong("KEY_LoginOutTime", lOutWorkTime).commit();
			return false;
		}
		return lCurTime >= lOutWorkTime;
	}
	
	/**
	 * A trial ID that fails to decrypt yields the empty default, so it counts as absent.
	 */
	public boolean hasTrialId()
	{
		return !getUserTrialId().equals("");
	}
	
	public boolean hasTrialPassword()
	{
		return !getUserTrialPassword().equals("");
	}
	
	public void clearLoginOutTime()
	{
		if ( prefs == null )
			return;
		prefs.edit().putLong("KEY_LoginOutTime", 0).commit();
	}
	
	public abstract boolean isDebug();
	
	public void resetInstructionsOnce()
	{
		if ( prefs == null )
			return;
		prefs.edit().putString("KEY_ShowInstructionsOnce", "-").commit();
	}
	
	protected abstract void initConfig();
	
	public void clearUserTrialId()
	{
		if ( prefs == null )
			return;
		prefs.edit().putString("KEY_UserTrialID", "").commit();
	}
	
	public void clearUserTrialPassword()
	{
		if ( prefs == null )
			return;
		prefs.edit().putString("KEY_UserTrialPassword", "").commit();
	}
	
	/**
	 * A stored value equal to the default is returned without decryption. A null result from
	 * CryptoUtil.decrypt also falls back to the default.
	 */
	protected String getDecryptedString(String a_key, String a_defaultV)
	{
		if ( prefs == null )
			return a_defaultV;
		String ret = prefs.getString(a_key, a_defaultV);
		if ( !ret.equals(a_defaultV) )
			ret = CryptoUtil.decrypt(ret, getCryptoKey());
		if ( ret == null )
			return a_defaultV;
		return ret;
	}
	
	public void setPrivacy(boolean a_b)
	{
		if ( prefs == null )
			return;
		prefs.edit().putBoolean("KEY_Privacy", a_b).commit();
	}
	
	public String getExternalDir()
	{
		return externalDir;
	}
	
	public void setDebugFlagRd(boolean a_debugRd)
	{
		if ( prefs == null )
			return;
		prefs.edit().putBoolean("KEY_DebugFlag_RD", a_debugRd).commit();
	}
	
	public String getInternalDir()
	{
		return internalDir;
	}
	
	public void setLogin(boolean a_b)
	{
		if ( prefs != null )
			prefs.edit().putBoolean("KEY_IsLogin", a_b).commit();
	}
	
	/**
	 * Recording is always stopped first and restarts into getLogDir() only if the flag read back
	 * is true.
	 */
	public void setLogCat(boolean a_b)
	{
		if ( prefs == null )
			return;
		prefs.edit().putBoolean("KEY_LogCat", a_b).commit();
		LogcatRecorder.getInstance().stopRecording();
		if ( true == isLogCatEnabled() )
		{
			LogcatRecorder.getInstance().startRecording(getLogDir(), "d", false);
		}
	}
	
	public boolean isFirstTransFilePath()
	{
		if ( prefs == null )
			return true;
		return prefs.getBoolean("KEY_FirstTransFilePath", true);
	}
	
	public void setLoginOutWork(boolean a_b)
	{
		if ( prefs == null )
			return;
		prefs.edit().putBoolean("KEY_LoginOutWork", a_b).commit();
	}
	
	/**
	 * getRootDir() is joined directly, so it must end with a separator. The folder is created on
	 * each call if it is missing.
	 */
	public String getSymbolGroupDir()
	{
		String ret = getRootDir() + "SymbolGroup" + File.separator;
		File f = new File(ret);
		f.mkdirs();
		return ret;
	}
	
	public void setPushOrderRes(int a_v)
	{
		if ( prefs == null )
			return;
		prefs.edit().putInt("KEY_PushOrderRes", a_v).commit();
	}
	
	public SharedPreferences getDefaultPrefs()
	{
		return defaultPrefs;
	}


    public void setServiceQuoteMode(Context context, int value) {
        SettingsStore.getInstance(context).setConnectSite(value);
	}

	public abstract String getLogDir();
    
	public void setServiceSectionMode(Context context, int value)
	{
        SettingsStore.getInstance(context).setConnectSite2(value);
	}
	
	/**
	 * Codes written here must match the switch in getQuoteMode; any mode not listed is stored as
	 * 3, which reads back as Grid.
	 */
	public void setQuoteMode(E_QuoteMode a_v)
	{
		if ( prefs == null )
			return;
		SharedPreferences.Editor pef;
		if ( E_QuoteMode.Grid == a_v )
		{
			pef = prefs.edit().putInt("KEY_QuoteMode", 3);
		}
		else if ( E_QuoteMode.Metro == a_v )
		{
			pef = prefs.edit().putInt("KEY_QuoteMode", 1);
		}
		else if ( E_QuoteMode.BuySell == a_v )
		{
			pef = prefs.edit().putInt("KEY_QuoteMode", 2);
		}
		else if ( E_QuoteMode.LastPrice == a_v )
		{
			pef = prefs.edit().putInt("KEY_QuoteMode", 0);
		}
		else
		{
			pef = prefs.edit().putInt("KEY_QuoteMode", 3);
		}
		pef.commit();
	}
	
	public String getUserSettingDir()
	{
		String ret = getRootDir() + "UserSetting" + File.separator;
		File f = new File(ret);
		f.mkdirs();
		return ret;
	}
	
	public void setRememberMe(boolean a_b)
	{
		if ( prefs == null )
			return;
		prefs.edit().putBoolean("KEY_RememberMe", a_b).commit();
	}
	
	public String getVersionName()
	{
		return fullVersion;
	}
	
	public void setRememberPassword(boolean a_b)
	{
		if ( prefs == null )
			return;
		prefs.edit().putBoolean("KEY_RememberPassword", a_b).commit();
	}
	
	public void setScreenShot(boolean a_b)
	{
		if ( prefs == null )
			return;
		prefs.edit().putBoolean("KEY_ScreemShot", a_b).commit();
	}

	protected abstract void initService(Context context, boolean a_debug);

    public void setShakeWork(boolean a_b) {
        if ( prefs == null ) {
            RdLog.error("RDLOG", "[BaseTheAppInfo][uiSetShakeWork]m_sharedPreferences NULL");
            return;
        }
        prefs.edit().putBoolean("KEY_ShakeWork", a_b).commit();
    }

	protected abstract void initSecurity(Context context, boolean a_debug);
	
	public void setTypeLimit(boolean a_b)
	{
		if ( prefs == null )
		{
			RdLog.error("RDLOG", "[BaseTheAppInfo][uiSetUnShakeUiShow]m_sharedPreferences NULL");
			return;
		}
		prefs.edit().putBoolean("KEY_TypeLimit", a_b).commit();
	}
	
	protected void init(Context context)
	{
		// externalDir is resolved only when external storage is mounted; otherwise it keeps its
		// previous value.
		if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
		{
			externalDir = null;
			File externalFilesDir = context.getExternalFilesDir(null);
			if ( externalFilesDir != null )
				externalDir = externalFilesDir.getAbsolutePath();
			// Falls back to the Android/data/<package>/files path under external storage when
			// getExternalFilesDir gives nothing.
			if ( externalDir == null || externalDir.equals("") )
				externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
						+ File.separator + "data" + File.separator + context.getPackageName() + File.separator + "files";
		}
		File f = new File(context.getFilesDir() + "/");
		f.mkdirs();
		internalDir = f.getAbsolutePath();
		// Subclass hooks run in this order. setUnShakeUiShow below writes prefs, so it only takes
		// effect if prefs is assigned by then; otherwise it logs an error.
		initConfig();
		initService(context, isDebug());
		initSecurity(context, isDebug());
        // 搖一搖UI顯示的開關
        setUnShakeUiShow(false);

		if ( internalDir == null || internalDir.equals("") )
			internalDir = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator
					+ context.getPackageName() + File.separator + "files";
		
		// One-time migration. A successful copy clears the flag so later starts skip it. On
		// failure the flag stays set, the copy is retried on the next init, and this run uses
		// externalDir as the internal directory.
		if ( true == isFirstTransFilePath() )
		{
			if ( true == copyDirectory(externalDir, internalDir) )
			{
				// set the shared preference to false
				setFirstTransFilePath(false);
			}
			else
			{
				// copy fails, use original folder
				internalDir = externalDir;
			}
		}
	}
	
	public void setUnShakeUiShow(boolean a_b)
	{
		if ( prefs == null )
		{
			RdLog.error("RDLOG", "[BaseTheAppInfo][uiSetUnShakeUiShow]m_sharedPreferences NULL");
			return;
		}
		prefs.edit().putBoolean("KEY_UnShakeUiShow", a_b).commit();
	}
	
	protected abstract long getLoginOutDuration();
	
	public void setUserBrokerId(String a_userBrokerId)
	{
		saveEncrypted("KEY_UserBrokerID", a_userBrokerId);
	}
	
	protected abstract String getCryptoKey();
	
	public void setUserBrokerPassword(String a_userBrokerPassword)
	{
		saveEncrypted("KEY_UserBrokerPassword", a_userBrokerPassword);
	}
	
	/**
	 * Null values are ignored, which leaves any earlier stored value in place.
	 */
	protected void saveEncrypted(String a_key, String a_v)
	{
		if ( prefs == null || a_v == null )
			return;
		String encry = CryptoUtil.encrypt(a_v, getCryptoKey());
		prefs.edit().putString(a_key, encry).commit();
	}
	
	public void setUserTrialId(String a_userTrialId)
	{
		saveEncrypted("KEY_UserTrialID", a_userTrialId);
	}
	
	public abstract String getRootDir();
	
	public void setFirstTransFilePath(boolean a_b)
	{
		if ( prefs == null )
			return;
		prefs.edit().putBoolean("KEY_FirstTransFilePath", a_b).commit();
	}
	
	protected abstract void loadQuoteModes();
	
	/**
	 * Advances KEY_QuoteMode to the entry after the stored one in quoteModes, wrapping to the
	 * start; a stored code not in the list resets to the first entry. Example: with [0,1,3] and a
	 * stored 3 at index 2, it writes quoteModes.get(3 % 3), which is 0. Nothing happens when the
	 * list is empty or longer than quoteIndex.
	 */
	public void cycleQuoteMode()
	{
		if ( prefs == null )
			return;
		if ( quoteModes == null )
		{
			loadQuoteModes();
		}
		if ( quoteIndex >= quoteModes.size() && quoteModes.size() != 0 )
		// 可以動態的切換quoteIndex，目前定義為固定四個頁面
		{
			int QuoteModeIndex = prefs.getInt("KEY_QuoteMode", 1);
			boolean isExist = false;
			int index;
			for ( index = 0; index < quoteModes.size(); index++ )
			{
				if ( QuoteModeIndex == quoteModes.get(index) )
				{
					isExist = true;
					break;
				}
			}
			if ( isExist )
				prefs.edit().putInt("KEY_QuoteMode", quoteModes.get((index + 1) % (quoteModes.size()))).commit();
			else
				prefs.edit().putInt("KEY_QuoteMode", quoteModes.get(0)).commit();
		}
	}
	
	/**
	 * Cycles the section mode 2 to 0 to 1 to 2; any other stored value resets to 2.
	 */
	public void toggleSectionMode()
	{
		if ( prefs == null )
			return;
		int iOld = prefs.getInt("KEY_SectionMode", 2);
		SharedPreferences.Editor pef;
		if ( 2 == iOld )
		{
			pef = prefs.edit().putInt("KEY_SectionMode", 0);
		}
		else if ( 0 == iOld )
		{
			pef = prefs.edit().putInt("KEY_SectionMode", 1);
		}
		else
		{
			pef = prefs.edit().putInt("KEY_SectionMode", 2);
		}
		pef.commit();
	}

    public boolean isDebugQa() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("KEY_DebugFlag_QA", false);
    }
    public boolean isDebugRd() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("KEY_DebugFlag_RD", false);
    }
}
