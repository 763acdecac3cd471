/*
 * Exercises the personal settings page from drawer entry 2305 and the QA page at 2306. Each
 * checkbox or spinner change must update the shared AppSettings, still be set when the page is
 * opened again, and change what the app does: FLAG_SECURE on windows, the logout deadline, shake
 * handling and the remembered password. The tab helper takes the page in R.id.frameLayout and
 * picks its child fragment by class. AppSettings is a process-wide singleton, so tearDown writes
 * the defaults back and reloads them; otherwise one test's settings would carry into the next.
 */
package evlanex.activity.Main.Settings;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlanex.securities.mBroker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import evlanex.activity.Login.LoginActivity;
import evlanex.activity.Main.MainActivity;
import evlanex.activity.Main.Settings.FieldOrderSetting.FieldOrderSettingActivity;
import evlanex.activity.Settings.QASettingsActivity;
import melreRen.ui.component.TitleSpinner;
import testsupport.AppSession;
import torbeVex.object.AppSettings;

import static testsupport.AppSession.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppSession.waitFor;

/**
 * Personal settings (drawer 2305): the quote and system settings are kept and change what
 * the app does; the field order set from the quote settings reaches the quote list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {

    /**
     * Started before each test; tearDown still needs its app to reach AppSettings before stopping
     * it.
     */
    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = new AppSession().start();
    }

    @After
    public void tearDown() {
        // the app's settings object outlives the test (a static of the app): the defaults again
        AppSettings s = AppSettings.getInstance2(session.app);
        // Each setter restores the value the tests assume at the start: screenshots off, logout
        // off, push 5, shake on, metro mode, empty cert order, no remembered password.
        s.setScreenShot(false);
        s.setLoginOutWork(false);
        s.setPushOrderRes(5);
        s.setShakeWork(true);
        s.setQuoteMode(melreRen.fragment.quote.ModeQuoteFragment.E_QuoteMode.Metro);
        s.getCertManager().saveOrder(new java.util.ArrayList<>());
        s.setRememberPassword(false);
        // Removes the folder that qaSettingsRememberThePassword creates with the same formatted
        // name, so QA is off again for the next test.
        new java.io.File(s.getExternalDir(), String.format("y%sngs%sind%sb%sg", "u", "h", "e", "u")).delete();
        // Reloads so the in-memory settings match what was just written and deleted.
        s.loadSettings();
        // Stopped last, because the resets above still need session.app.
        session.stop();
    }

    @Test
    public void systemAndQuoteSettingsAreKeptAndApplied() throws Exception {
        MainActivity main = session.loginAndOpenMain();

        tapMenu(main, 2305);
        View system = tab(main, SystemSettingsFragment.class);
        CheckBox screenShot = system.findViewById(R.id.checkBox_ScreenShot);
        // Screenshots start unchecked, which tearDown guarantees for every test.
        assertFalse(screenShot.isChecked());
        // off, then on: the main window blocks screenshots, then lets them through
        screenShot.performClick();
        screenShot.performClick();
        assertTrue("screenshots blocked", secure(main));
        screenShot.performClick();
        assertTrue(AppSettings.getInstance2(main).isScreenShot());
        assertFalse("screenshots allowed on the main screen", secure(main));
        ((CheckBox) system.findViewById(R.id.checkBox_Logout)).performClick();
        TitleSpinner push = system.findViewById(R.id.titleSpinner_PushOrderRes);
        // Position 3 replaces the default of 5; the pause lets the selection listener store it.
        push.setSelection(3);
        waitFor(() -> false, 300);
        assertEquals(3, AppSettings.getInstance2(main).getPushOrderRes());

        View quote = tab(main, QuoteSettingsFragment.class);
        CheckBox shake = quote.findViewById(R.id.checkBox_Shake);
        // Shake starts on, so one click turns it off.
        assertTrue(shake.isChecked());
        shake.performClick();
        assertFalse(AppSettings.getInstance2(main).isShakeWork());

        // the page shown again reads them back
        tapMenu(main, 2312);
        tapMenu(main, 2305);
        system = tab(main, SystemSettingsFragment.class);
        assertTrue(((CheckBox) system.findViewById(R.id.checkBox_ScreenShot)).isChecked());
        assertTrue(((CheckBox) system.findViewById(R.id.checkBox_Logout)).isChecked());
        assertEquals(3, ((TitleSpinner) system.findViewById(R.id.titleSpinner_PushOrderRes)).getSelectedItemId());
        quote = tab(main, QuoteSettingsFragment.class);
        assertFalse(((CheckBox) quote.findViewById(R.id.checkBox_Shake)).isChecked());

        // the login screen opened next lets screenshots through too
        LoginActivity login = session.launch(LoginActivity.class, null);
        assertFalse(secure(login));
    }

    @Test
    public void fieldOrderReachesTheQuoteList() throws Exception {
        MainActivity main = session.loginAndOpenMain();
        tapMenu(main, 2305);
        View quote = tab(main, QuoteSettingsFragment.class);
        // The field-order row starts its own activity, which is launched by hand from the recorded
        // intent.
        quote.findViewById(R.id.rl_field_order_setting).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FieldOrderSettingActivity.class.getName(), started.getComponent().getClassName());
        FieldOrderSettingActivity order = session.launch(FieldOrderSettingActivity.class, started);
        // Gives the list time to load its cursor before rows are read.
        waitFor(() -> false, 500);
        com.mobeta.android.dslv.DragSortListView list = order.findViewById(R.id.dragSortListView);
        assertEquals("成交", rowText(list, 0));
        assertEquals("買價", rowText(list, 5));
        // 買價 dragged to the top
        list.moveItem(5, 0);
        waitFor(() -> false, 300);
        assertEquals("買價", rowText(list, 0));
        // Leaving with back is the step that keeps the new order; the grid check below depends on
        // it.
        order.onBackPressed();

        // the portfolio list in grid mode shows 買價 first
        AppSettings.getInstance2(main).setQuoteMode(melreRen.fragment.quote.ModeQuoteFragment.E_QuoteMode.Grid);
        main.findViewById(R.id.relativeLayout_Portfolio).performClick();
        waitFor(() -> false, 2000);
        String header = text(main.findViewById(R.id.frameLayout));
        // Both labels must be present and 買價 must come first; if 成交 were missing, indexOf would
        // give -1 and the check would fail.
        assertTrue(header, header.indexOf("買價") >= 0 && header.indexOf("買價") < header.indexOf("成交"));
    }

    @Test
    public void logoutSettingLogsOutPastTheDeadline() throws Exception {
        MainActivity main = session.loginAndOpenMain();
        tapMenu(main, 2305);
        View system = tab(main, SystemSettingsFragment.class);
        // Turns the logout setting on; nothing is started until a screen resumes past the
        // deadline.
        system.findViewById(R.id.checkBox_Logout).performClick();
        // the next screen to resume starts the five hours
        View quote = tab(main, QuoteSettingsFragment.class);
        quote.findViewById(R.id.rl_field_order_setting).performClick();
        Intent fieldOrder = shadowOf(main).getNextStartedActivity();
        session.launch(FieldOrderSettingActivity.class, fieldOrder);
        // Right after the resume the deadline is still ahead, so no activity has been started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // five hours pass: the deadline is read against the JVM's clock (Calendar), which
        // Robolectric's SystemClock does not move, so the stored deadline moves back instead
        android.content.SharedPreferences prefs = org.robolectric.util.ReflectionHelpers.getField(AppSettings.getInstance2(main), "prefs");
        // Moves the deadline back by 5 × 3600 × 1000 = 18,000,000 ms; commit writes it before the
        // next launch reads it.
        prefs.edit().putLong("KEY_LoginOutTime", prefs.getLong("KEY_LoginOutTime", 0) - 5 * 3600 * 1000L).commit();
        // Resuming the field-order screen again, now past the deadline, makes it start
        // MainActivity.
        FieldOrderSettingActivity order = session.launch(FieldOrderSettingActivity.class, fieldOrder);
        Intent back = shadowOf(order).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Delivers that intent to the existing MainActivity, which answers by starting
        // LoginActivity and finishing itself.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void shakeBringsThePortfolio() throws Exception {
        android.hardware.Sensor accel = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        android.hardware.SensorManager sm = (android.hardware.SensorManager) session.app.getSystemService(android.content.Context.SENSOR_SERVICE);
        // The sensor is registered before login, so MainActivity finds an accelerometer when it
        // sets up shake handling.
        shadowOf(sm).addSensor(accel);
        MainActivity main = session.loginAndOpenMain();
        tapMenu(main, 2305);
        // A reading of 20, 0, 9 has a magnitude of about 21.9, a strong jolt on the x axis.
        shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(accel, new float[] {20, 0, 9}).build());
        Intent shaken = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shaken.getComponent().getClassName());
        // The shake's intent is delivered to the existing MainActivity, which must bring the
        // portfolio page back.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shaken);
        assertTrue(page(main) instanceof evlanex.activity.Main.Quote.PortfolioQuoteFragment);

        // turned off in the quote settings: a shake does nothing
        tapMenu(main, 2305);
        View quote = tab(main, QuoteSettingsFragment.class);
        quote.findViewById(R.id.checkBox_Shake).performClick();
        // A resting reading comes first, so the strong one that follows is a clear change, yet
        // with shake off no activity starts.
        shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(accel, new float[] {0, 0, 9}).build());
        shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(accel, new float[] {20, 0, 9}).build());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void qaSettingsRememberThePassword() throws Exception {
        // the folder QuoteSettings.initConfig looks for turns QA on
        new java.io.File(AppSettings.getInstance2(session.app).getExternalDir(), String.format("y%sngs%sind%sb%sg", "u", "h", "e", "u")).mkdirs();
        AppSettings.getInstance2(session.app).loadSettings();
        MainActivity main = session.loginAndOpenMain();
        // Entry 2306 opens the QA page only because QA was turned on above.
        tapMenu(main, 2306);
        View qa = page(main).getView();
        qa.findViewById(R.id.button_CertInfo).performClick();
        // The certificate dialog must show the login's ID, A123456789.
        assertTrue(AppSession.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("A123456789"));
        CheckBox remember = qa.findViewById(R.id.checkBox_RememberPassword);
        // Remember-password starts off, which tearDown guarantees.
        assertFalse(remember.isChecked());
        remember.performClick();

        // the login screen fills the password in, and its QA button opens the same settings
        LoginActivity login = session.launch(LoginActivity.class, null);
        // With remembering on, the login screen fills in pass1234, the password the session logged
        // in with.
        assertEquals("pass1234", ((TextView) login.findViewById(R.id.editText_Password)).getText().toString());
        login.findViewById(R.id.imageButton_QASettings).performClick();
        QASettingsActivity settings = session.launch(QASettingsActivity.class, shadowOf(login).getNextStartedActivity());
        // Gives the QA screen time to read its settings before the checkbox is checked.
        waitFor(() -> false, 500);
        assertTrue(((CheckBox) settings.findViewById(R.id.checkBox_RememberPassword)).isChecked());
    }

    // ------------------------------------------------------------------

    private static boolean secure(android.app.Activity a) {
        // Tests the FLAG_SECURE bit of the window's layout flags.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    private static String rowText(com.mobeta.android.dslv.DragSortListView list, int position) {
        // Each row is a Cursor; column 1 holds the label the tests compare.
        android.database.Cursor c = (android.database.Cursor) list.getItemAtPosition(position);
        return c.getString(1);
    }

    /** All texts under v, depth first. */
    private static String text(View v) {
        // Each TextView ends the descent; its text is followed by a bar.
        if (v instanceof TextView)
            return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The view of the settings page's tab of that type. */
    private static View tab(MainActivity main, Class<? extends Fragment> type) throws InterruptedException {
        // Looks among the settings page's child fragments for the first of the given class; get()
        // throws if there is none.
        return page(main).getChildFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get().getView();
    }

    private static Fragment page(MainActivity main) throws InterruptedException {
        // Pauses 300 ms so pending fragment transactions have run before the container is read.
        waitFor(() -> false, 300);
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }
}
