/*
 * Drives the login screens through AppSession against the trade gateway, the quote server and the
 * portfolio cloud. The tests cover a good login, a refused password, a first login that forces a
 * password change, a reissued password, and the privacy, customer-service and announcement
 * dialogs. Progress is checked through the text of the latest dialog via content, and waitFor
 * polls with a time limit before each assertion.
 */
package evlanex.activity.Login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import app.dialog2.ChangePasswordDialog;
import app.dialog2.ReissuePasswordDialog;
import testsupport.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.content;
import static testsupport.AppSession.enterLogin;
import static testsupport.AppSession.waitFor;

/**
 * Log in: LoginActivity / LoginFragment / LoginTask against the trade gateway, quote and
 * portfolio cloud stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginFlowTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void goodLoginReachesMainActivity() throws Exception {
        // Returns the MainActivity intent, or null when login did not get there within the limit.
        Intent main = session.loginToMain("A123456789", "pass1234", "0912345678", 60000);
        assertNotNull("MainActivity started; last dialog: " + content(ShadowDialog.getLatestDialog()), main);
        waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);
        assertTrue("quote server logged in: " + session.quote.getEvents(), session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")));
        // A good login also downloads the portfolio groups from the cloud.
        assertTrue("portfolio downloaded: " + session.cloud.getRequests(), session.cloud.getRequests().stream().anyMatch(r -> r.contains("getGroupListWithSymbols")));
    }

    @Test
    public void wrongPasswordShowsTheGatewayMessage() throws Exception {
        enterLogin(session.openLogin(), "A123456789", "wrong");
        // Waits for a dialog mentioning either failure or the password, whichever wording the
        // gateway's message uses.
        waitFor(() -> content(ShadowDialog.getLatestDialog()).contains("失敗") || content(ShadowDialog.getLatestDialog()).contains("密碼"), 20000);
        String shown = content(ShadowDialog.getLatestDialog());
        assertTrue("refusal shown: " + shown, shown.length() > 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstLoginChangesThePasswordThenTheNewOneWorks() throws Exception {
        // This user is one whose next login counts as a first login.
        enterLogin(session.openLogin(), "B223456789", "first123");
        // the first-login notice, then the change-password dialog
        waitFor(() -> content(ShadowDialog.getLatestDialog()).contains("首次登入"), 20000);
        assertTrue(content(ShadowDialog.getLatestDialog()), content(ShadowDialog.getLatestDialog()).contains("首次登入"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Yes).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangePasswordDialog, 5000);
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue("change-password dialog: " + change, change instanceof ChangePasswordDialog);
        ((EditText) change.findViewById(R.id.editText_Old)).setText("first123");
        ((EditText) change.findViewById(R.id.editText_New)).setText("newpass99");
        ((EditText) change.findViewById(R.id.editText_Check)).setText("newpass99");
        change.findViewById(R.id.relativeLayout_Confirm).performClick();
        // Waits until the change dialog has been replaced by a dialog that is not a progress
        // dialog, meaning the gateway has answered.
        waitFor(() -> ShadowDialog.getLatestDialog() != change && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog), 20000);

        Intent main = session.loginToMain("B223456789", "newpass99", "0922333444", 60000);
        assertNotNull("new password logs in; last dialog: " + content(ShadowDialog.getLatestDialog()), main);
    }

    @Test
    public void reissuedPasswordLogsInAndMustBeChanged() throws Exception {
        LoginActivity login = session.openLogin();
        login.findViewById(R.id.button_Reissue).performClick();
        Dialog reissue = ShadowDialog.getLatestDialog();
        assertTrue("reissue dialog: " + reissue, reissue instanceof ReissuePasswordDialog);
        ((EditText) reissue.findViewById(R.id.etId)).setText("A123456789");
        ((EditText) reissue.findViewById(R.id.etPhone)).setText("0912345678");
        ((EditText) reissue.findViewById(R.id.etBirthday)).setText("19800101");
        reissue.findViewById(R.id.button_Yes).performClick();
        waitFor(() -> !reissue.isShowing(), 20000);
        assertTrue("reissued: " + content(ShadowDialog.getLatestDialog()), !reissue.isShowing() && content(ShadowDialog.getLatestDialog()).contains("補發"));
        // The gateway sets the password to R followed by the birthday entered, so 19800101 gives
        // R19800101.
        assertEquals("R19800101", session.trade.getPassword("A123456789"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Yes).performClick();

        // Logging in with the reissued password leads to the first-login notice, so it must be
        // changed.
        enterLogin(login, "A123456789", "R19800101");
        waitFor(() -> content(ShadowDialog.getLatestDialog()).contains("首次登入"), 20000);
        assertTrue(content(ShadowDialog.getLatestDialog()), content(ShadowDialog.getLatestDialog()).contains("首次登入"));
    }

    @Test
    public void privacyContactAndEmergencyPush() throws Exception {
        // Clearing the flag makes the privacy notice appear when the login screen opens.
        torbeVex.object.AppSettings.getInstance2(session.app).setPrivacy(false);
        LoginActivity login = session.openLogin();
        // the privacy notice, under the connect progress dialog that came and went
        Dialog privacy = ShadowDialog.getShownDialogs().get(0);
        assertTrue(content(privacy), privacy.isShowing() && content(privacy).contains("隱私權政策"));
        privacy.findViewById(R.id.button_Yes).performClick();
        assertTrue(torbeVex.object.AppSettings.getInstance2(session.app).isPrivacy());

        login.findViewById(R.id.imageButton_customer_service).performClick();
        assertEquals(login.getString(R.string.mbkapp_string_dialog_customer_service_message), content(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Yes).performClick();
        // Confirming the customer-service dialog starts a dial intent for the configured number.
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + login.getString(R.string.mbkapp_string_dialog_customer_service_tel), dial.getDataString());

        // gateway announcements: only an emergency one is shown
        session.trade.systemPushes.publish("6", false, "一般公告", "");
        session.trade.systemPushes.publish("7", true, "系統緊急維護", "https://example.com/n7");
        waitFor(() -> content(ShadowDialog.getLatestDialog()).startsWith("系統緊急維護"), 10000);
        assertEquals("系統緊急維護\nhttps://example.com/n7", content(ShadowDialog.getLatestDialog()));
        // No dialog shown at any point began with the ordinary announcement.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> content(d).startsWith("一般公告")));
    }
}
