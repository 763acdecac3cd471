/*
 * Reads the device's Android ID and OS release from the platform, for reporting to the servers.
 */
package device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device's identifiers as the app reports them to its servers.
 */
public class DeviceIds
{
    /**
     * Settings.Secure.ANDROID_ID; "" when the system gives none.
     */
    public static String getAndroidId(Context context)
    {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes empty, so callers can append or send the id without a null check.
        return id == null ? "" : id;
    }

    /**
     * The Android release, for example "14".
     */
    public static String getOsRelease()
    {
        return Build.VERSION.RELEASE;
    }
}
