package analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an analytics service (the original sent screen/menu events to a tracking backend).
 * This replacement only writes each event to the log; nothing leaves the device.
 */
public final class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    private AnalyticsTracker() {
    }

    /** Logs one event: who (user/analytics id), which app, which screen/category and what action. */
    public static void logEvent(Context context, String userId, String appName, String category, String action) {
        Log.i(TAG, appName + " [" + userId + "] " + category + ": " + action);
    }
}
