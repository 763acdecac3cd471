/*
 * Logs in through LoginActivity and confirms the fingerprint guide dialog on the way to
 * MainActivity. It then switches fingerprint login on from the drawer and opens the login screen
 * that drawer entry 2320 starts. That screen's scan dialog must reject a failed scan and log in
 * after a successful one. setUp makes the system report fingerprint hardware with one enrolled
 * finger, and Robolectric's ShadowFingerprintManager delivers each scan result.
 */
package evlanex.activity.fingerprint;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import evlanex.activity.Login.LoginActivity;
import evlanex.activity.Main.MainActivity;
import testsupport.AppSession;
import torbeVex.object.AppSettings;

import static testsupport.AppSession.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.content;
import static testsupport.AppSession.waitFor;

/**
 * Fingerprint: the guide after the first login, the switch (drawer 2323), and the login
 * by fingerprint, which resubmits the stored ID and password once the sensor accepts a finger.
 * Robolectric's fingerprint manager plays the sensor. The login screens are this test's own, so
 * each goes away once the main screen opens, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FingerprintLoginTest {

    private static final String PHONE = "0912345678";
    private AppSession session;
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
        // Both the feature flag and the detected hardware are set, so the app sees a fingerprint
        // reader through PackageManager and FingerprintManager alike.
        shadowOf(session.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // Calling authenticationFails or authenticationSucceeds on this shadow delivers that
        // result to the callback the app registered for its scan.
        sensor = Shadow.extract(session.app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // the user keeps the ID on the login screen
        AppSettings.getInstance2(session.app).setRememberMe(true);
    }

    @After
    public void tearDown() {
        // the app's settings object outlives the test (a static of the app): the defaults again
        app.order.check.QuoteSettings s = AppSettings.getInstance2(session.app);
        s.setRememberMe(false);
        s.setFingerPrintScanEnabled(false);
        s.setFingerPrintGuideShown(true);
        s.setHardwareFingerPrintSupported(false);
        // The session stops only after the settings are reset, because the reset reaches them
        // through session.app.
        session.stop();
    }

    @Test
    public void enrolledFingerLogsInRefusedDoesNot() throws Exception {
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> false, 1500);
        AppSession.enterLogin(first.get(), "A123456789", "pass1234");
        // A one-element array, because the lambda can write to an array element but not to a local
        // variable.
        boolean[] guided = new boolean[1];
        // untilMain runs the callback while it waits for the main screen's intent and returns null
        // if none arrives in time, as the assertNull below relies on.
        Intent main = session.untilMain(PHONE, 60000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The guided flag keeps the confirm button from being clicked a second time if the
            // same dialog is still the latest one.
            if (!guided[0] && d != null && d.isShowing() && d.findViewById(R.id.btn_fingerprint_guide_dialog_confirm) != null) {
                guided[0] = true;
                d.findViewById(R.id.btn_fingerprint_guide_dialog_confirm).performClick();
            }
        });
        assertTrue("the fingerprint guide after the login", guided[0]);
        assertNotNull(main);
        first.pause().stop().destroy();

        // fingerprint login turned on in the drawer's biometrics page
        MainActivity home = session.launch(MainActivity.class, main);
        waitFor(() -> false, 500);
        tapMenu(home, 2323);
        ToggleButton toggle = home.findViewById(R.id.toggleButton_fingerprint_switch_fragment);
        toggle.performClick();
        assertTrue(AppSettings.getInstance2(home).isFingerPrintScanEnabled());
        // Switching the toggle stores the setting and shows a success dialog, whose Yes button is
        // then clicked to close it.
        assertEquals(home.getString(R.string.mbkapp_string_dialog_fingerprint_set_success), content(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Yes).performClick();

        tapMenu(home, 2320);
        Intent loginIntent = null;
        // getNextStartedActivity removes each intent it returns, so the loop drains every intent
        // this activity started and keeps the last one addressed to LoginActivity.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; )
            if (LoginActivity.class.getName().equals(i.getComponent().getClassName()))
                loginIntent = i;
        assertNotNull(loginIntent);
        // Building the second login screen from that intent passes on whatever extras the app put
        // in it.
        ActivityController<LoginActivity> second = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        waitFor(() -> scanDialog() != null, 10000);
        Dialog scan = scanDialog();
        assertNotNull("the scan dialog on the login screen", scan);
        // the sensor is armed once the dialog's order session is up
        waitFor(() -> false, 1500);

        // a finger the sensor refuses: the dialog says so and nobody logs in
        sensor.authenticationFails();
        // A short pause lets the failure reach the dialog's text.
        waitFor(() -> false, 300);
        assertEquals(home.getString(R.string.mbkapp_string_dialog_fingerprint_scan_recognize_fail),
                ((TextView) scan.findViewById(R.id.tvfingerprint_fragment_switch_content)).getText().toString());
        // Three seconds without a main screen counts as no login.
        assertNull(session.untilMain(PHONE, 3000, () -> { }));

        // an enrolled finger: the stored ID and password log in
        sensor.authenticationSucceeds();
        Intent again = session.untilMain(PHONE, 60000, () -> { });
        // The activity is torn down before the assertion, so it is destroyed even when the login
        // failed.
        second.pause().stop().destroy();
        assertNotNull("logged in by fingerprint; last dialog: " + content(ShadowDialog.getLatestDialog()).replace("\n", "/"), again);
    }

    private static Dialog scanDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog with the scan dialog's cancel button counts; anything else yields
        // null, so waitFor keeps polling.
        return d != null && d.isShowing() && d.findViewById(R.id.btn_fingerprint_scan_dialog_cancel) != null ? d : null;
    }
}
