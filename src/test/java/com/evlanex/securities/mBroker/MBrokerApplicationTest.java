/*
 * Checks that the application turns the recycle timer on in both the order and the quote settings
 * stores only once no activity is started, and turns it off again when one starts. timer reads
 * either store by name. Two activities are set up, then stopped one at a time, and one is
 * restarted, with the stores checked after each step.
 */
package com.evlanex.securities.mBroker;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jaltaNo.AppSettings;
import renvaTra.SettingsStore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MBrokerApplicationTest {

    /**
     * Any name other than "order" reads the quote side's SettingsStore.
     */
    private static boolean timer(Context c, String store) {
        return store.equals("order") ? AppSettings.getInstance(c).isStartRecycleTimer()
                : SettingsStore.getInstance(c).isStartRecycleTimer();
    }

    @Test
    public void recycleTimerFollowsTheForeground() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MBrokerApplication);
        // onCreate: the app starts in the foreground, with the timer off in both stores
        assertFalse(timer(app, "order"));
        assertFalse(timer(app, "quote"));

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        // With the second activity still started, the app counts as in the foreground.
        assertFalse("one activity still started", timer(app, "order"));
        second.pause().stop();
        assertTrue(timer(app, "order"));
        assertTrue(timer(app, "quote"));

        // Restarting one activity is enough to turn the timer off in both stores.
        second.start();
        assertFalse(timer(app, "order"));
        assertFalse(timer(app, "quote"));
    }
}
