package com.evlanex.securities.mBroker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import org.robolectric.android.controller.ServiceController;


import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import evlanex.activity.Login.LoginActivity;
import renvaTra.SettingsStore;
import stubs.cloud.CloudStub;
import stubs.http.HttpDataStub;
import stubs.quote.QuoteServerStub;
import stubs.trade.TradeGatewayStub;
import telbeVik.ConnectionSettings;
import testsupport.AppSession;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric from its manifest, as a device would.
 * Robolectric creates MBrokerApplication; this then starts the manifest's launcher activity, follows
 * every activity the app starts, lets the app's threads talk to the stand-in servers of stubs/ on
 * loopback (trade gateway, quote server, HTTP data, portfolio cloud), and saves a PNG of each screen and dialog it shows under target/screens/.
 * -Dstart.seconds bounds the run (default 60); it ends earlier once nothing new has been shown for
 * -Dstart.quiet seconds (default 15).
 * -Dstart.login=ID:password logs in on the login screen as a user would (the stand-in's accounts are in
 * stubs/server/resources/stubs/trade/accounts.txt), applying for the certificate it offers with the
 * OTP the trade stand-in sends to -Dstart.phone (default the phone of A123456789).
 * -Dstart.menu=id,id,... then taps those entries of the main screen's drawer menu (MainMenuView's ids).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Relative to the working directory. start() creates it before anything is saved.
     */
    private final File screens = new File("target/screens");
    /**
     * Dialogs already saved. getLatestDialog keeps returning the same dialog on later passes, so
     * this list keeps each dialog instance from being saved more than once.
     */
    private final List<Object> shown = new ArrayList<>();
    /**
     * Incremented before each file name, so files sort in the order they were shown: 01-...,
     * 02-..., and so on.
     */
    private int screenCount;
    /**
     * top is the controller of the activity launched or resumed last. mainScreen is the controller
     * that was on top when MainActivity was first seen, so the menu step can bring it back.
     */
    private org.robolectric.android.controller.ActivityController<? extends Activity> top, mainScreen;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        TradeGatewayStub trade = new TradeGatewayStub();
        trade.start();
        // The tester's setting (RD settings' MOB server) points the trade connection at the stand-in.
        ConnectionSettings.getInstance(app).setConnectIp("127.0.0.1");
        ConnectionSettings.getInstance(app).setConnectPort(trade.getPort());
        System.out.println("[start] trade gateway stand-in on 127.0.0.1:" + trade.getPort());
        QuoteServerStub quote = new QuoteServerStub();
        quote.start();
        // The quote connection's setting: the name manager (and push server) on this machine.
        SettingsStore.getInstance(app).setQuoteServer("127.0.0.1", quote.getPort());
        System.out.println("[start] quote server stand-in on 127.0.0.1:" + quote.getPort());
        // The HTTP data hosts resolve to 127.0.0.1 through the JVM's hosts file (surefire's argLine).
        HttpDataStub http = new HttpDataStub();
        http.start(80);
        CloudStub cloud = new CloudStub();
        cloud.start();
        System.setProperty("portfolio.cloud.baseUrl", cloud.getBaseUrl());
        System.out.println("[start] HTTP data stand-in on port 80, portfolio cloud stand-in at " + cloud.getBaseUrl());
        // A device's clock shows today (Robolectric's starts in 1970): the calendars ask around its date.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // A device's state: storage mounted, and the user allows the notifications the app asks for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // As on a device: unbinding does not report a disconnection, and no connection arrives after
        // the client has unbound (Robolectric does both unless told).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        // Robolectric runs no service by itself: the app's two services are created here and handed to
        // the activities that bind them, as the system would.
        List<ServiceController<? extends Service>> services = new ArrayList<>();
        // Each service is created once. Its binder from onBind is registered for an intent that
        // names its class, so every bindService for that component gets this same binder.
        for (String name : new String[] {"ralveLio.MBkOrderService_EvlaNex", "renvaTra.MBkService"}) {
            ServiceController<? extends Service> service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
            Intent intent = new Intent(app, service.get().getClass());
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
            services.add(service);
        }
        try {
            run(app, trade);
        } finally {
            for (ServiceController<? extends Service> service : services) {
                service.destroy();
            }
            cloud.stop();
            http.stop();
            quote.stop();
            trade.stop();
        }
    }

    private void run(Application app, TradeGatewayStub trade) throws Exception {
        // An empty value turns off all login driving: the privacy tap, the credential entry and
        // the certificate answers are skipped, and loginSent stays false.
        String login = System.getProperty("start.login", "");
        String phone = System.getProperty("start.phone", "0912345678");
        boolean loginSent = false;
        // Splitting "" gives [""], and remove("") drops that one empty entry, so an unset property
        // leaves the deque empty. "2305,1025" gives two ids, polled in that order.
        java.util.ArrayDeque<String> menus = new java.util.ArrayDeque<>(java.util.Arrays.asList(System.getProperty("start.menu", "").split(",")));
        menus.remove("");
        Activity main = null;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        Intent next = launch;
        // Long.getLong falls back to the default when the property is absent or not a number, so
        // the defaults are a 60 s deadline and a 15 s quiet period.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 60);
        long quiet = 1000L * Long.getLong("start.quiet", 15);
        long lastChange = System.currentTimeMillis();
        Activity current = null;
        // Every change (a launch, a new dialog, a privacy tap, a menu tap) resets lastChange, so
        // only an idle stretch of the full quiet period ends the run early.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastChange < quiet) {
            if (next != null) {
                // next holds one pending intent: the launcher intent at first, and later the one
                // taken from getNextStartedActivity at the end of the previous pass.
                current = launch(next);
                next = null;
                if (current == null) {
                    break;
                }
                lastChange = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the newest dialog is checked on each pass, so a dialog shown and replaced
            // within one pass is never saved.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && !shown.contains(dialog)) {
                shown.add(dialog);
                // current is never null here: the first pass either launched an activity or broke
                // out of the loop.
                save(dialog.getWindow().getDecorView(), "dialog-" + current.getClass().getSimpleName());
                lastChange = System.currentTimeMillis();
                // The start's announcements are read and closed, as a user would.
                View close = dialog.findViewById(app.getResources().getIdentifier("button_Close", "id", app.getPackageName()));
                if (close != null) {
                    close.performClick();
                }
            }
            // The user agrees to the privacy policy the login screen asks about.
            if (!login.isEmpty() && AppSession.tapYesOn("隱私權政策"))
                lastChange = System.currentTimeMillis();
            // (once the login screen has had two seconds to connect the order service)
            if (!login.isEmpty() && !loginSent && current instanceof LoginActivity && (dialog == null || !dialog.isShowing())
                    && System.currentTimeMillis() - lastChange > 2000) {
                loginSent = true;
                // start.login must contain a colon. The limit of 2 keeps any later colons in the
                // password: "ID:pa:ss" gives "ID" and "pa:ss".
                AppSession.enterLogin((LoginActivity) current, login.split(":", 2)[0], login.split(":", 2)[1]);
            }
            // The user applies for the certificate the app offers after login, with the SMS code.
            if (loginSent)
                AppSession.answerCertificateSteps(trade, phone);
            // mainScreen takes top at the moment MainActivity first becomes current, and at that
            // point top is MainActivity's own controller.
            if (current instanceof evlanex.activity.Main.MainActivity && main != current) {
                main = current;
                mainScreen = top;
            }
            // A menu item of the drawer is tapped once the screen has been quiet for three seconds.
            if (main != null && !menus.isEmpty() && System.currentTimeMillis() - lastChange > 3000) {
                // A tap happens only after three quiet seconds, so each page has loaded before the
                // next id is used.
                String id = menus.poll();
                // the page the last tap opened, saved now that its data has come; then the user goes
                // back to the main screen (the screen on top pauses)
                if (top != mainScreen) {
                    save(current.getWindow().getDecorView(), current.getClass().getSimpleName());
                    top.pause();
                    top = mainScreen.resume();
                    current = main;
                }
                boolean found = true;
                // tapMenu reports an unknown id with an AssertionError. The id is logged as false
                // and the loop goes on.
                try {
                    AppSession.tapMenu(main, Integer.parseInt(id.trim()));
                } catch (AssertionError e) {
                    found = false;
                }
                System.out.println("[start] menu " + id + ": " + found);
                // Twenty rounds of idle plus 100 ms, about two seconds, for the tapped page to
                // fill in before the main window is captured.
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(100);
                }
                save(main.getWindow().getDecorView(), "menu-" + id.trim());
                lastChange = System.currentTimeMillis();
            }
            // Each call takes one recorded start. Implicit intents without a component are
            // skipped, because launch resolves its class from the component.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next = started;
            }
        }
        System.out.println("[start] done, " + screenCount + " screen(s) saved in " + screens);
    }

    /** Creates, starts and resumes the activity the intent names, and saves its screen. */
    private Activity launch(Intent intent) throws Exception {
        // Needs an explicit component. run only passes intents that have one.
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] " + name + " is not built yet: the start ends here");
            // A null return ends run's loop.
            return null;
        }
        System.out.println("[start] activity " + name);
        // As on a device, the screen below pauses when another opens.
        if (top != null)
            top.pause();
        // setup takes the activity through create, start, postCreate, resume and visible. The
        // previous top was paused just before, so only one activity is resumed.
        top = Robolectric.buildActivity(type, intent).setup();
        Activity activity = top.get();
        // Runs the work the activity posted while starting, so the capture shows its first drawn
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), type.getSimpleName());
        return activity;
    }

    private void save(View root, String name) throws Exception {
        // A view never laid out has width 0 and is measured at 1080 wide, with AT_MOST 1920 for
        // the height. A dialog that measures 600 tall is saved as 1080x600. Math.max keeps the
        // height at least 1 pixel, since createBitmap rejects a zero size.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            height = Math.max(1, root.getMeasuredHeight());
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The counter comes first. For example, the third capture of LoginActivity becomes
        // 03-LoginActivity.png.
        File file = new File(screens, String.format("%02d-%s.png", ++screenCount, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] saved " + file);
    }
}
