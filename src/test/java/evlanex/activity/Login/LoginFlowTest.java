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
import testsupport.AppSession;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppSession.content;
import static testsupport.AppSession.enterLogin;
import static testsupport.AppSession.waitFor;

/**
 * Log in (issue 5): LoginActivity / LoginFragment / LoginTask against the trade gateway, quote and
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
        Intent main = session.loginToMain("A123456789", "pass1234", "0912345678", 60000);
        assertNotNull("MainActivity started; last dialog: " + content(ShadowDialog.getLatestDialog()), main);
        waitFor(() -> session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);
        assertTrue("quote server logged in: " + session.quote.getEvents(), session.quote.getEvents().stream().anyMatch(e -> e.startsWith("login")));
        assertTrue("portfolio downloaded: " + session.cloud.getRequests(), session.cloud.getRequests().stream().anyMatch(r -> r.contains("getGroupListWithSymbols")));
    }

    @Test
    public void wrongPasswordShowsTheGatewayMessage() throws Exception {
        enterLogin(session.openLogin(), "A123456789", "wrong");
        waitFor(() -> content(ShadowDialog.getLatestDialog()).contains("失敗") || content(ShadowDialog.getLatestDialog()).contains("密碼"), 20000);
        String shown = content(ShadowDialog.getLatestDialog());
        assertTrue("refusal shown: " + shown, shown.length() > 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstLoginChangesThePasswordThenTheNewOneWorks() throws Exception {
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
        waitFor(() -> ShadowDialog.getLatestDialog() != change && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog), 20000);

        Intent main = session.loginToMain("B223456789", "newpass99", "0922333444", 60000);
        assertNotNull("new password logs in; last dialog: " + content(ShadowDialog.getLatestDialog()), main);
    }
}
