/*
 * Logs in through certificate steps for tests that need a signed-in main screen. loginAndOpenMain
 * builds its own LoginActivity, enters the shared credentials and lets AppSession.untilMain answer
 * the certificate dialogs until an intent for MainActivity appears. It then destroys the login
 * screen before launching main, so only one screen answers the order service. ID, PASSWORD and
 * PHONE are shared with CertificateTaskTest.
 */
package app.cert.ui;

import android.content.Intent;


import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import evlanex.activity.Login.LoginActivity;
import evlanex.activity.Main.MainActivity;
import testsupport.AppSession;

import static testsupport.AppSession.content;
import static testsupport.AppSession.waitFor;

/**
 * Test helper: the certificate steps of a login as a user answers them (apply, the OTP sent to the
 * account's phone, register), like AppSession.waitForMain, on a login screen of the test's own
 * that goes away once the main screen opens, as on a device (one left running keeps answering the
 * order service's certificate replies too).
 */
public final class CertificateSteps {
    public static final String ID = "A123456789", PASSWORD = "pass1234", PHONE = "0912345678";

    private CertificateSteps() {
    }

    /** Logs in as ID through a login screen of its own and opens the main screen. */
    public static MainActivity loginAndOpenMain(AppSession session) throws InterruptedException {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The condition is never true, so this is a fixed 1.5 s pause. It gives the new login
        // screen time to connect before the credentials are typed.
        waitFor(() -> false, 1500);
        AppSession.enterLogin(login.get(), ID, PASSWORD);
        Intent main = session.untilMain(PHONE, 60000, () -> { });
        // The login screen is torn down before the null check, so it never keeps running, even
        // after a failed login.
        login.pause().stop().destroy();
        if (main == null)
            throw new AssertionError("login did not reach MainActivity; last dialog: " + content(ShadowDialog.getLatestDialog()));
        waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);
        MainActivity m = session.launch(MainActivity.class, main);
        waitFor(() -> false, 500);
        return m;
    }
}
