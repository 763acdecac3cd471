/*
 * Tests StartActivity's launch sequence against a TradeGatewayStub on localhost with a paused main
 * looper. setUp points ConnectionSettings at the stub's port, grants notification permission,
 * mounts external storage and sets release build tags. It also registers the binder of a
 * hand-built order service so the activity's bindService connects. Each test builds the activity
 * and polls with waitFor for the dialog or started activity the flow should end in. tearDown
 * destroys the service and stops the stub.
 */
package evlanex.activity.Start;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import evlanex.activity.Login.LoginActivity;
import ralveLio.MBkOrderService_EvlaNex;
import stubs.trade.TradeGatewayStub;
import telbeVik.ConnectionSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: StartActivity binds the order service, connects to the trade gateway
 * stand-in, runs the version check and shows the emergency announcements; closing them opens
 * LoginActivity. An old version gets the update dialog, no gateway the disconnect error.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartFlowTest {

    private Application app;
    private TradeGatewayStub stub;
    /**
     * Created in setUp and destroyed in tearDown; its binder is what the activity receives from
     * bindService.
     */
    private ServiceController<MBkOrderService_EvlaNex> service;
    /**
     * Set by start(); stays null in any test that never calls it.
     */
    private ActivityController<StartActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stub = new TradeGatewayStub();
        stub.start();
        ConnectionSettings settings = ConnectionSettings.getInstance(app);
        // The activity's connection goes to the stub's local port rather than a configured server.
        settings.setConnectIp("127.0.0.1");
        settings.setConnectPort(stub.getPort());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The environment the start flow reads is fixed here, so every test begins from the same
        // device state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowBuild.setTags("release-keys");
        // bindService hands the activity the binder of a service built here (Robolectric runs no service by itself).
        service = Robolectric.buildService(MBkOrderService_EvlaNex.class).create();
        IBinder binder = service.get().onBind(new Intent(app, MBkOrderService_EvlaNex.class));
        // Maps the service's component name to this binder, so a bindService for that component
        // connects to the instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MBkOrderService_EvlaNex.class), binder);
    }

    @After
    public void tearDown() {
        service.destroy();
        stub.stop();
    }

    /** Runs the main looper until cond holds (the trade service answers on its own thread). */
    static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns empty when the dialog has no textView_Content, so wait conditions over other dialogs
     * simply stay false.
     */
    static String content(Dialog d) {
        TextView t = d.findViewById(R.id.textView_Content);
        return t == null ? "" : t.getText().toString();
    }

    private StartActivity start() {
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        return controller.get();
    }

    @Test
    public void emergencyAnnouncementThenLogin() throws Exception {
        start();
        // 20 s because the version check and announcements travel over the socket from the stub.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SystemMessageDialog, 20000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("announcement dialog, got " + d, d instanceof SystemMessageDialog);
        assertTrue(d.isShowing());
        d.findViewById(R.id.button_Close).performClick();
        // The one-element array lets the lambda keep the intent it read. getNextStartedActivity
        // consumes each intent, so starts of other activities are skipped as the wait loops.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && LoginActivity.class.getName().equals(next[0].getComponent().getClassName()), 5000);
        assertNotNull(next[0]);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void oldVersionGetsTheUpdateDialog() throws Exception {
        // A current version far above the app's makes the check report an update naming 99.0.0.
        stub.setCurrentVersion("99.0.0");
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && content(ShadowDialog.getLatestDialog()).contains("99.0.0"), 20000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(content(d), content(d).contains("已有新版本99.0.0"));
        assertTrue(d.isShowing());
    }

    @Test
    public void noGatewayGetsTheDisconnectError() throws Exception {
        // Stopping the stub before start leaves nothing listening on the port, so the connection
        // fails.
        stub.stop();
        start();
        String expected = app.getString(R.string.mbkapp_string_order_server_disconnect);
        // 30 s, the longest wait here, leaves time for the connection attempt to fail.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && expected.equals(content(ShadowDialog.getLatestDialog())), 30000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        // Its button calls System.exit(0): not clicked here.
        assertEquals(expected, content(d));
        assertTrue(d.isShowing());
    }
}
