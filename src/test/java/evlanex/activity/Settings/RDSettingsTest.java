package evlanex.activity.Settings;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import app.dialog2.InputDialog;
import app.dialog2.ServerSettingDialog;
import evlanex.activity.Login.LoginActivity;
import stubs.trade.TradeGatewayStub;
import testsupport.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.content;
import static testsupport.AppSession.waitFor;

/**
 * RD settings: with the RD debug folder present the login screen offers RD settings; the
 * trade ("MOB") server set there behind the RD password moves the trade connection; with the debug
 * log ticked there, replies still arrive after the restart (the gateway's poll thread logs each).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RDSettingsTest {

    private AppSession session;
    private TradeGatewayStub other;

    @Before
    public void setUp() throws Exception {
        session = new AppSession();
        // the folder QuoteSettings.initConfig looks for in the app's external folder turns the RD
        // settings on
        new File(torbeVex.object.AppSettings.getInstance2(session.app).getExternalDir(), "mbrokerdebuginfo").mkdirs();
        session.start();
        // RdDataManager makes a Handler when first made: the RD page starts the quote thread before
        // any login, so it is made here on the main thread first
        com.midero.aBkManager.dataobj.market.RdDataManager.getInstance();
        other = new TradeGatewayStub();
        other.start();
    }

    @After
    public void tearDown() {
        // the app's settings object outlives the test (a static of the app): RD off again
        new File(torbeVex.object.AppSettings.getInstance2(session.app).getExternalDir(), "mbrokerdebuginfo").delete();
        torbeVex.object.AppSettings.getInstance2(session.app).setDebugFlagRd(false);
        session.stop();
        other.stop();
    }

    /** The MOB setting's server dialog, opened with the settings password. */
    private static Dialog serverDialog(RDSettingsActivity activity) throws InterruptedException {
        activity.findViewById(R.id.button_MOB_Setting).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.editText_Input)).setText("SETTINGS_PASSWORD_PLACEHOLDER");
        password.findViewById(R.id.button_Yes).performClick();
        waitFor(() -> false, 200);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void portBeyondIntIsRefusedWithAMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> false, 1500);
        login.findViewById(R.id.imageButton_RDSettings).performClick();
        RDSettingsActivity activity = session.launch(RDSettingsActivity.class, shadowOf(login).getNextStartedActivity());
        waitFor(() -> false, 500);
        Dialog server = serverDialog(activity);
        ((EditText) server.findViewById(R.id.editText_IP)).setText("127.0.0.1");
        ((EditText) server.findViewById(R.id.editText_Port)).setText("99999999999");
        server.findViewById(R.id.button_Yes).performClick();
        waitFor(() -> false, 200);
        assertTrue(content(ShadowDialog.getLatestDialog()), content(ShadowDialog.getLatestDialog()).contains("Invalid port"));
        assertTrue(server.isShowing());
    }

    @Test
    public void serverSetHereTakesTheTradeConnection() throws Exception {
        // the login screen the user opens RD settings from; it goes when the app restarts
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        waitFor(() -> false, 1500);
        login.findViewById(R.id.imageButton_RDSettings).performClick();
        Intent rd = shadowOf(login).getNextStartedActivity();
        assertEquals(RDSettingsActivity.class.getName(), rd.getComponent().getClassName());
        RDSettingsActivity activity = session.launch(RDSettingsActivity.class, rd);
        waitFor(() -> false, 500);

        // the password dialog can be cancelled
        activity.findViewById(R.id.button_MOB_Setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_No).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a wrong password changes nothing
        activity.findViewById(R.id.button_MOB_Setting).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        assertTrue(password instanceof InputDialog);
        ((EditText) password.findViewById(R.id.editText_Input)).setText("guess");
        password.findViewById(R.id.button_Yes).performClick();
        waitFor(() -> false, 200);
        assertTrue(content(ShadowDialog.getLatestDialog()), content(ShadowDialog.getLatestDialog()).contains("密碼輸入錯誤"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Yes).performClick();

        Dialog server = serverDialog(activity);
        assertTrue("server dialog: " + content(server), server instanceof ServerSettingDialog);
        ((EditText) server.findViewById(R.id.editText_IP)).setText("127.0.0.1");
        ((EditText) server.findViewById(R.id.editText_Port)).setText(String.valueOf(other.getPort()));
        server.findViewById(R.id.button_Yes).performClick();
        waitFor(() -> false, 200);
        assertTrue(content(ShadowDialog.getLatestDialog()), content(ShadowDialog.getLatestDialog()).contains("請重啟App"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Yes).performClick();
        assertEquals("127.0.0.1", ((TextView) activity.findViewById(R.id.textView_MOB_IP_value)).getText().toString());
        assertEquals(String.valueOf(other.getPort()), ((TextView) activity.findViewById(R.id.textView_MOB_Port_value)).getText().toString());
        activity.findViewById(R.id.checkBox_DebugLog).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox_DebugLog)).isChecked());

        // the app restarts: its settings are read anew (the debug log on), the gateway it had goes
        // away, and the next login goes where RD points
        loginScreen.pause().stop().destroy();
        Field settings = torbeVex.object.AppSettings.class.getDeclaredField("instance2");
        settings.setAccessible(true);
        settings.set(null, null);
        torbeVex.object.AppSettings.getInstance2(session.app);
        TradeGatewayStub old = session.trade;
        old.stop();
        session.trade = other;
        // the login, its OTP and the certificate it applies for go to the RD server (the quote
        // service, which a restart would start anew, is left out of this)
        session.loginToMain("A123456789", "pass1234", "0912345678", 1);
        for (int i = 0; i < 60 && other.getCertAuthority().getCertificate("A123456789") == null; i++)
            session.waitForMain(500);
        assertNotNull(other.lastSms("0912345678"));
        assertNotNull(other.getCertAuthority().getCertificate("A123456789"));
        assertNull(old.getCertAuthority().getCertificate("A123456789"));
        session.trade = old;
    }
}
