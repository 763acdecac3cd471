package app.cert.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.evlanex.securities.mBroker.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import evlanex.activity.Login.LoginActivity;
import evlanex.activity.Main.MainActivity;
import testsupport.AppSession;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.content;
import static testsupport.AppSession.tapYesOn;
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
        waitFor(() -> false, 1500);
        AppSession.enterLogin(login.get(), ID, PASSWORD);
        Intent main = untilMain(session, 60000, () -> { });
        login.pause().stop().destroy();
        if (main == null)
            throw new AssertionError("login did not reach MainActivity; last dialog: " + content(ShadowDialog.getLatestDialog()));
        waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);
        MainActivity m = session.launch(MainActivity.class, main);
        waitFor(() -> false, 500);
        return m;
    }

    /**
     * Answers the certificate dialogs and runs also on each pass; the MainActivity intent the
     * app started, or null after ms.
     */
    public static Intent untilMain(AppSession session, long ms, Runnable also) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            answer(session);
            also.run();
            Intent i = shadowOf(session.app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName()))
                found[0] = i;
            return found[0] != null;
        }, ms);
        return found[0];
    }

    /** One pass over the dialog on top: the certificate questions get yes, the OTP dialog its steps. */
    public static void answer(AppSession session) {
        if (!tapYesOn("申請交易憑證") && !tapYesOn("憑證載入"))
            tapYesOn("憑證作業成功");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof OtpCertDialog && d.isShowing()) {
            EditText phoneInput = d.findViewById(R.id.et_Phone_Number);
            EditText code = d.findViewById(R.id.et_code);
            String sms = session.trade.lastSms(PHONE);
            if (phoneInput.getText().length() == 0) {
                phoneInput.setText(PHONE);
                d.findViewById(R.id.btn_sent_number).performClick();
            } else if (code.isEnabled() && sms != null && code.getText().length() == 0) {
                code.setText(sms);
                d.findViewById(R.id.button_Yes).performClick();
            }
        }
    }
}
