package renvaTra;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the quote service settings.
 */
public class SettingsStore {

    private static SettingsStore instance = null;
    private SharedPreferences prefs;

    /**
     * Lazy singleton; the first Context passed opens the preferences.
     */
    public static SettingsStore getInstance(Context c) {
        if (instance == null) {
            instance = new SettingsStore();
            instance.prefs = c.getSharedPreferences("MBkServiceSettings", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public boolean isStartRecycleTimer() {
        return prefs.getBoolean("KEY_StartRecycleTimer", false);
    }

    public void setStartRecycleTimer(boolean start) {
        prefs.edit().putBoolean("KEY_StartRecycleTimer", start).commit();
    }
}
