/*
 * Test session harness for the app. start() puts the trade gateway, quote server, HTTP and cloud
 * stubs on loopback and points the app's settings at them. It then creates both services and
 * registers their binders, so bindService hands them out directly. After start(), tests log in
 * with loginToMain, which opens LoginActivity, types the credentials and keeps polling the main
 * looper. Each pass answers the certificate and OTP dialogs and watches the started intents until
 * MainActivity's appears. launch() records every activity it creates so stop() can tear them down
 * in reverse order before destroying the services and stopping the servers. The static helpers
 * (waitFor, texts, find, tapYesOn, tapMenu) pump the looper or walk view trees and dialogs.
 */
package testsupport;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cert.ui.OtpCertDialog;
import app.symbol.store.SymbolEntry;
import evlanex.activity.Login.LoginActivity;
import evlanex.activity.Main.MainActivity;
import ralveLio.MBkOrderService_EvlaNex;
import renvaTra.MBkService;
import renvaTra.SettingsStore;
import stubs.cloud.CloudStub;
import stubs.http.HttpDataStub;
import stubs.quote.QuoteServerStub;
import stubs.trade.TradeGatewayStub;
import telbeVik.ConnectionSettings;
import torbeVex.object.AppSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in servers of stubs/ on loopback, the app's settings pointed at them, the
 * two services bound as a device binds them, and a login through LoginActivity (with the
 * certificate's OTP steps) up to the MainActivity it starts. Use from a Robolectric test in
 * PAUSED looper mode: start() in @Before, stop() in @After.
 */
public class AppSession {

    /**
     * The same Robolectric application serves every activity, service and setting in one test.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stubs are public, so tests can read their events, requests and texts, or load accounts
     * into them, as the tests above do.
     */
    public TradeGatewayStub trade;
    public QuoteServerStub quote;
    public HttpDataStub http;
    public CloudStub cloud;
    private ServiceController<MBkOrderService_EvlaNex> orderService;
    private ServiceController<MBkService> quoteService;
    /**
     * Every activity made by launch(), in creation order, so stop() can tear them down newest
     * first.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /** The phone of the account logging in, where the stand-in's OTP goes. */
    private String phone;

    public AppSession() {
        // As AppStart does: with the external storage mounted the app's files (those of a test's own
        // settings calls before start() too) stay in Robolectric's temporary folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public AppSession start() throws Exception {
        // Each test is a fresh process with an empty data directory, but statics outlive a test:
        // the symbol files (kept on disk for the process's life) are to be fetched again.
        com.midero.aBkManager.dataobj.market.RdDataManager.getInstance().setReady(false);
        trade = new TradeGatewayStub();
        trade.start();
        ConnectionSettings.getInstance(app).setConnectIp("127.0.0.1");
        ConnectionSettings.getInstance(app).setConnectPort(trade.getPort());
        quote = new QuoteServerStub(300);
        quote.start();
        SettingsStore.getInstance(app).setQuoteServer("127.0.0.1", quote.getPort());
        http = new HttpDataStub();
        // The HTTP stub listens on port 80, so the app's request URLs, which carry no port, reach
        // it.
        http.start(80);
        cloud = new CloudStub();
        cloud.start();
        // The cloud stub's base URL is handed over through a system property, which stop() clears.
        System.setProperty("portfolio.cloud.baseUrl", cloud.getBaseUrl());
        // As on a device: unbinding does not report a disconnection, and no connection arrives after
        // the client has unbound (Robolectric does both unless told).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        orderService = Robolectric.buildService(MBkOrderService_EvlaNex.class).create();
        Intent orderIntent = new Intent(app, MBkOrderService_EvlaNex.class);
        // The order service's binder is taken once from onBind and registered for its intent, so
        // every bindService from the app gets this same instance.
        IBinder binder = orderService.get().onBind(orderIntent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(orderIntent, orderIntent.getComponent(), binder);
        quoteService = Robolectric.buildService(MBkService.class).create();
        Intent quoteIntent = new Intent(app, MBkService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(quoteIntent, quoteIntent.getComponent(), quoteService.get().onBind(quoteIntent));
        // init2 must run before getInstance2. Settings are loaded before privacy is set, so the
        // loaded value cannot overwrite it.
        AppSettings.init2(app);
        AppSettings.getInstance2(app).loadSettings();
        AppSettings.getInstance2(app).setPrivacy(true);
        return this;
    }

    public void stop() {
        // Newest first, so an activity started by another is torn down before its parent.
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                activities.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        // The services are destroyed only after the activities, so the activities have unbound
        // first; the servers are stopped last.
        orderService.destroy();
        quoteService.destroy();
        System.clearProperty("portfolio.cloud.baseUrl");
        cloud.stop();
        http.stop();
        quote.stop();
        trade.stop();
    }

    /** Creates, starts and resumes an activity of the app; stop() destroys it. */
    public <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
        // setup() creates, starts and resumes the activity and makes it visible before returning.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        activities.add(c);
        return c.get();
    }

    /** Opens LoginActivity, waits for the order service's gateway connection. */
    public LoginActivity openLogin() throws InterruptedException {
        LoginActivity a = launch(LoginActivity.class, null);
        // A real 1.5 s sleep gives the order service's background connection time to work; the 1 s
        // looper pump then delivers its callbacks to the UI.
        Thread.sleep(1500);
        waitFor(() -> false, 1000);
        return a;
    }

    public static void enterLogin(LoginActivity a, String id, String password) {
        ((EditText) a.findViewById(R.id.editText_ID)).setText(id);
        ((EditText) a.findViewById(R.id.editText_Password)).setText(password);
        a.findViewById(R.id.button_Login).performClick();
    }

    /**
     * Logs in as the stand-in's account (stubs/trade/accounts.txt) whose OTP goes to phone, answering
     * the certificate dialogs as a user does, and returns the MainActivity intent the app started,
     * or null after ms.
     */
    public Intent loginToMain(String id, String password, String phone, long ms) throws InterruptedException {
        // Stored for waitForMain, which answers the OTP dialog with this phone.
        this.phone = phone;
        enterLogin(openLogin(), id, password);
        return waitForMain(ms);
    }

    /** Logs in as A123456789 and launches the MainActivity the login starts. */
    public MainActivity loginAndOpenMain() throws InterruptedException {
        Intent main = loginToMain("A123456789", "pass1234", "0912345678", 60000);
        // A missed login fails with the text of the last dialog, which shows where the flow
        // stopped.
        if (main == null)
            throw new AssertionError("login did not reach MainActivity; last dialog: " + content(ShadowDialog.getLatestDialog()));
        // The quote server stub must record a login before MainActivity is launched.
        waitFor(() -> quote.getEvents().stream().anyMatch(e -> e.startsWith("login")), 10000);
        MainActivity m = launch(MainActivity.class, main);
        // Pumps the looper for 500 ms so MainActivity's first fragments are attached before it is
        // returned.
        waitFor(() -> false, 500);
        return m;
    }

    public Intent waitForMain(long ms) throws InterruptedException {
        String timeout = app.getString(R.string.mbkapp_string_order_request_timeout);
        // Besides the certificate steps, each pass answers yes on a dialog whose content contains
        // the app's order-request timeout text.
        return untilMain(phone, ms, () -> tapYesOn(timeout));
    }

    /**
     * Answers the certificate steps as a user does (the OTP sent to phone) and runs also on each
     * pass; the MainActivity intent the login started, or null after ms.
     */
    public Intent untilMain(String phone, long ms, Runnable also) throws InterruptedException {
        // A one-element array, so the lambda can store the intent it finds.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // no certificate yet: the user applies for one, as the certificate task asks, and goes on
            answerCertificateSteps(trade, phone);
            also.run();
            // getNextStartedActivity removes the intent from the queue, so intents for other
            // activities are consumed and dropped; once the MainActivity intent is found, it
            // stays.
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName()))
                found[0] = i;
            return found[0] != null;
        }, ms);
        return found[0];
    }

    /**
     * One pass over the dialog on top: the certificate questions get yes, the OTP dialog the phone
     * and then the code the trade stand-in texted to it. True if a question was answered.
     */
    public static boolean answerCertificateSteps(TradeGatewayStub trade, String phone) {
        // The || stops at the first dialog answered, so at most one certificate question is
        // answered per pass.
        boolean answered = tapYesOn("申請交易憑證") || tapYesOn("憑證載入") || tapYesOn("憑證作業成功");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof OtpCertDialog && d.isShowing()) {
            EditText phoneInput = d.findViewById(R.id.et_Phone_Number);
            EditText code = d.findViewById(R.id.et_code);
            String sms = trade.lastSms(phone);
            // The OTP dialog takes two passes. First the empty phone field is filled and the send
            // button is pressed. On a later pass, once the code field is enabled and the trade
            // stub has an SMS for that phone, the code is entered and confirmed.
            if (phoneInput.getText().length() == 0) {
                phoneInput.setText(phone);
                d.findViewById(R.id.btn_sent_number).performClick();
            } else if (code.isEnabled() && sms != null && code.getText().length() == 0) {
                code.setText(sms);
                d.findViewById(R.id.button_Yes).performClick();
            }
        }
        return answered;
    }

    /** Runs the main looper until cond holds or ms pass, letting the app's threads work. */
    public static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
        // Real wall-clock time: background threads keep working during each 20 ms sleep while the
        // main looper is idled between checks.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // One last idle after the deadline. There is no failure on timeout, so callers check the
        // condition themselves, and waitFor(() -> false, ms) works as a timed looper pump.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch at the middle of view, dispatched to the window's root as a finger's press and lift. */
    public static void touch(android.view.View root, android.view.View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Coordinates are in window space; for example, an 80×40 view at (100, 200) is touched at
        // (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Press at time 0 and lift at 10 ms, at the same point, so the root dispatches it as a
        // tap.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> false, 300);
    }

    /** The non-empty texts of the visible text views under v, in layout order. */
    public static List<String> texts(android.view.View v) {
        List<String> out = new ArrayList<>();
        collectTexts(v, out);
        return out;
    }

    private static void collectTexts(android.view.View v, List<String> out) {
        // An INVISIBLE or GONE view is skipped along with all its children, and a null view is
        // skipped too.
        if (v == null || v.getVisibility() != android.view.View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // A text view's own text comes before any children's, so the list follows depth-first
            // layout order.
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectTexts(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** The content text of a MessageDialog (textView_Content), or "". */
    public static String content(Dialog d) {
        if (d == null) return "";
        TextView t = d.findViewById(R.id.textView_Content);
        // Returns "" both for a missing dialog and for a dialog without textView_Content, so
        // contains() checks never meet a null.
        return t == null ? "" : t.getText().toString();
    }

    /** Taps "yes" on the MessageDialog on top if its content contains text. */
    public static boolean tapYesOn(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is examined, and only while it is showing; an older dialog
        // beneath it is never tapped.
        if (d != null && d.isShowing() && content(d).contains(text)) {
            d.findViewById(R.id.button_Yes).performClick();
            return true;
        }
        return false;
    }

    /** A device with no portfolio yet: the app's settings and files outlive one test. */
    public void clearPortfolio() {
        // delete() returns false when a file is absent, and that result is ignored, so clearing
        // twice is harmless.
        new File(AppSettings.getInstance2(app).getSymbolGroupDir(), "portfolio.data").delete();
        new File(AppSettings.getInstance2(app).getStoragePath(), "modifytime.data").delete();
    }

    /** "service/symbol" of each entry, space-separated. */
    public static String ids(List<SymbolEntry> items) {
        StringBuilder b = new StringBuilder();
        for (SymbolEntry e : items) b.append(e.getServiceId()).append('/').append(e.getSymbolId()).append(' ');
        // The trailing space is trimmed; an empty list gives "".
        return b.toString().trim();
    }

    /** The first view of the given type under v, depth first, or null. */
    public static <T> T find(android.view.View v, Class<T> type) {
        // v itself is checked before its children. A null v fails isInstance and is not a
        // ViewGroup, so the result is null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Taps the main screen's drawer entry menuId (MainMenuView's ids) as a user does: a header entry
     * (256, 512, 4096, 4097) or a row of the list, its group opened first.
     */
    public static void tapMenu(Activity main, int menuId) throws InterruptedException {
        // Pairs of menu id and header view id, read two at a time by the loop below.
        int[] headers = {256, R.id.relativeLayout_Portfolio, 512, R.id.relativeLayout_TopRank,
                4096, R.id.relativeLayout_SCAS, 4097, R.id.relativeLayout_ShareHolderVote};
        for (int i = 0; i < headers.length; i += 2) {
            if (headers[i] == menuId) {
                main.findViewById(headers[i + 1]).performClick();
                waitFor(() -> false, 300);
                return;
            }
        }
        ExpandableListView list = main.findViewById(R.id.mainMenuView).findViewById(R.id.expandableListView);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Any other menu id is looked up as a child id, across every group of the drawer's
        // expandable list.
        for (int g = 0; g < a.getGroupCount(); g++)
            for (int c = 0; c < a.getChildrenCount(g); c++)
                if (a.getChildId(g, c) == menuId) {
                    // The group is expanded first, so the flat position counts the child's row and
                    // the click lands on it.
                    list.expandGroup(g);
                    // The click uses a null view and the child's flat position, with menuId as the
                    // row id, as the list's item-click listener receives it.
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), menuId);
                    waitFor(() -> false, 300);
                    return;
                }
        // An id that is neither a header nor a child of any group fails at once.
        throw new AssertionError("no drawer entry " + menuId);
    }
}
