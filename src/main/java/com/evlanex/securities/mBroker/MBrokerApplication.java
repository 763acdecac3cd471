/*
 * Counts started activities to tell when the app leaves the foreground and comes back, and at each
 * switch sets setStartRecycleTimer on both the SettingsStore and AppSettings instances: false at
 * launch and on return, true when the last started activity stops. MultiDex is installed in
 * attachBaseContext, before onCreate runs.
 */
package com.evlanex.securities.mBroker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import jaltaNo.AppSettings;
import renvaTra.SettingsStore;

public class MBrokerApplication extends Application {

    private boolean inForeground = true;
    /**
     * Rises in onActivityStarted and falls in onActivityStopped; reaching 0 means no activity is
     * started.
     */
    private int startedActivities = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

// Multiple dex files
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();

        SettingsStore.getInstance(getBaseContext()).setStartRecycleTimer(false);
        AppSettings.getInstance(getBaseContext()).setStartRecycleTimer(false);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            public void onActivityDestroyed(Activity activity) {

            }

            public void onActivityPaused(Activity activity) {

            }

            public void onActivityResumed(Activity activity) {

            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            public void onActivityStarted(Activity activity) {
                // inForeground is false only after the count reached 0, so both flags are cleared
                // once on return, not on every start.
                if(!inForeground) {
                    inForeground = true;
                    SettingsStore.getInstance(getBaseContext()).setStartRecycleTimer(false);
                    AppSettings.getInstance(getBaseContext()).setStartRecycleTimer(false);
                }

                ++startedActivities;
            }

            public void onActivityStopped(Activity activity) {
                --startedActivities;

                if(startedActivities == 0) {
                    inForeground = false;
                    SettingsStore.getInstance(getBaseContext()).setStartRecycleTimer(true);
                    AppSettings.getInstance(getBaseContext()).setStartRecycleTimer(true);
                }
            }
        });
    }

}
