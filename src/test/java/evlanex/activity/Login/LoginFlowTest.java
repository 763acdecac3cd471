package evlanex.activity.Login;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.cert.ui.OtpCertDialog;
import app.dialog2.ChangePasswordDialog;
import evlanex.activity.Main.MainActivity;
import ralveLio.MBkOrderService_EvlaNex;
import renvaTra.MBkService;
import renvaTra.SettingsStore;
import stubs.cloud.CloudStub;
import stubs.quote.QuoteServerStub;
import stubs.trade.TradeGatewayStub;
import telbeVik.ConnectionSettings;
import torbeVex.object.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in (issue 5): LoginActivity / LoginFragment / LoginTask against the trade gateway, quote and
 * portfolio cloud stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginFlowTest {

    /** The phone of the logged-in stand-in account (stubs/trade/accounts.txt), where its OTP goes. */
    private String phone = "0912345678";

    private Application app;
    private TradeGatewayStub trade;
    private QuoteServerStub quote;
    private CloudStub cloud;
    private ServiceController<MBkOrderService_EvlaNex> service;
    private ServiceController<MBkService> quoteService;
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        trade = new TradeGatewayStub();
        trade.start();
        ConnectionSettings settings = ConnectionSettings.getInstance(app);
        settings.setConnectIp("127.0.0.1");
        settings.setConnectPort(trade.getPort());
        quote = new QuoteServerStub(300);
        quote.start();
        SettingsStore.getInstance(app).setQuoteServer("127.0.0.1", quote.getPort());
        cloud = new CloudStub();
        cloud.start();
        System.setProperty("portfolio.cloud.baseUrl", cloud.getBaseUrl());
        service = Robolectric.buildService(MBkOrderService_EvlaNex.class).create();
        IBinder binder = service.get().onBind(new Intent(app, MBkOrderService_EvlaNex.class));
        Intent orderIntent = new Intent(app, MBkOrderService_EvlaNex.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(orderIntent, orderIntent.getComponent(), binder);
        // the quote service (renvaTra.MBkService) that QuoteServerConnector binds
        quoteService = Robolectric.buildService(MBkService.class).create();
        Intent quoteIntent = new Intent(app, MBkService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(quoteIntent, quoteIntent.getComponent(), quoteService.get().onBind(quoteIntent));
        AppSettings.init2(app);
        AppSettings.getInstance2(app).loadSettings();
        AppSettings.getInstance2(app).setPrivacy(true);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        service.destroy();
        quoteService.destroy();
        System.clearProperty("portfolio.cloud.baseUrl");
        cloud.stop();
        quote.stop();
        trade.stop();
    }

    static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String content(Dialog d) {
        if (d == null) return "";
        TextView t = d.findViewById(R.id.textView_Content);
        return t == null ? "" : t.getText().toString();
    }

    private LoginActivity open() throws InterruptedException {
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // the order service connects to the gateway (5501/5502) before a login can go out
        Thread.sleep(1500);
        waitFor(() -> false, 1000);
        return controller.get();
    }

    private void login(LoginActivity a, String id, String password) {
        ((EditText) a.findViewById(R.id.editText_ID)).setText(id);
        ((EditText) a.findViewById(R.id.editText_Password)).setText(password);
        a.findViewById(R.id.button_Login).performClick();
    }

    /** Taps "yes" on whatever MessageDialog is on top whose content contains text. */
    private static boolean tapYesOn(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && content(d).contains(text)) {
            d.findViewById(R.id.button_Yes).performClick();
            return true;
        }
        return false;
    }

    private Intent waitForMain(long ms) throws InterruptedException {
        Intent[] found = new Intent[1];
        String timeout = app.getString(R.string.mbkapp_string_order_request_timeout);
        waitFor(() -> {
            // no certificate yet: the user applies for one, as the certificate task asks, and goes on
            if (!tapYesOn("申請交易憑證") && !tapYesOn("憑證載入") && !tapYesOn("憑證作業成功")) {
                tapYesOn(timeout);
            }
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof OtpCertDialog && d.isShowing()) {
                EditText phoneInput = d.findViewById(R.id.et_Phone_Number);
                EditText code = d.findViewById(R.id.et_code);
                String sms = trade.lastSms(phone);
                if (phoneInput.getText().length() == 0) {
                    phoneInput.setText(phone);
                    d.findViewById(R.id.btn_sent_number).performClick();
                } else if (code.isEnabled() && sms != null && code.getText().length() == 0) {
                    code.setText(sms);
                    d.findViewById(R.id.button_Yes).performClick();
                }
            }
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName()))
                found[0] = i;
            return found[0] != null;
        }, ms);
        return found[0];
    }

    @Test
    public void goodLoginReachesMainActivity() throws Exception {
        LoginActivity a = open();
        login(a, "A123456789", "pass1234");
        Intent main = waitForMain(60000);
        assertNotNull("MainActivity started; last dialog: " + content(ShadowDialog.getLatestDialog()), main);
        waitFor(() -> quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);
        assertTrue("quote server logged in: " + quote.getEvents(), quote.getEvents().stream().anyMatch(e -> e.startsWith("login")));
        assertTrue("portfolio downloaded: " + cloud.getRequests(), cloud.getRequests().stream().anyMatch(r -> r.contains("getGroupListWithSymbols")));
    }

    @Test
    public void wrongPasswordShowsTheGatewayMessage() throws Exception {
        LoginActivity a = open();
        login(a, "A123456789", "wrong");
        waitFor(() -> content(ShadowDialog.getLatestDialog()).contains("失敗") || content(ShadowDialog.getLatestDialog()).contains("密碼"), 20000);
        String shown = content(ShadowDialog.getLatestDialog());
        assertTrue("refusal shown: " + shown, shown.length() > 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        System.out.println("wrong password dialog: " + shown);
    }

    @Test
    public void firstLoginChangesThePasswordThenTheNewOneWorks() throws Exception {
        phone = "0922333444";
        LoginActivity a = open();
        login(a, "B223456789", "first123");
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
        System.out.println("after change: " + content(ShadowDialog.getLatestDialog()));
        controller.pause().stop().destroy();
        controller = null;

        LoginActivity again = open();
        login(again, "B223456789", "newpass99");
        Intent main = waitForMain(60000);
        assertNotNull("new password logs in; last dialog: " + content(ShadowDialog.getLatestDialog()), main);
    }
}
