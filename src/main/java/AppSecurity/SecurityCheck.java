/*
 * Reports a likely rooted device by checking two signals in turn and stopping at the first hit:
 * the build tags for test-keys, then each SU_PATHS entry for an existing file. Nothing is cached,
 * so every call looks at the file system again.
 */
package AppSecurity;

import android.os.Build;

import java.io.File;

/**
 * Looks for signs that the device is rooted: a build signed with test keys, or an su binary in one
 * of the usual system paths.
 */
public class SecurityCheck {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su", "/su/bin/su", "/system/app/Superuser.apk"
    };

    public static boolean isCompromised() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        // Any one existing path is enough, and the array order only decides how soon a hit
        // returns.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
