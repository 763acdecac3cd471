/*
 * Builds every screen on one fixed sequence. In onCreate, MBkUIOActivity runs its setup steps, and
 * each step fans out here into a run of same-purpose hooks with empty defaults; after that come
 * the shake detector and the post-setup hooks. Lifecycle callbacks then drive the detector, the
 * auto-logout check and the pause, stop and destroy hooks, while quote and order service callbacks
 * become data hooks. A screen overrides only the hooks it needs, and the order of calls inside
 * each step is what those overrides can rely on. UI-thread messages pass through a chain of four
 * message hooks.
 */
package evlanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.CollapsibleActionView;
import androidx.fragment.app.FragmentManager;

import app.dialog2.MessageDialog;
import app.order.check.ShakeDetector;
import app.log.RdLog;
import app.event.base.ScaleAdapter;
import app.popup.TutorialPopupWindow;

import jaltaNo.OrderServiceClient;

import ralveLio.OrderServiceConnection;

import renvaTra.trade.BrokerApi;
import renvaTra.trade.TradeActions;

import torbeVex.base.MBkUIOActivity;
import torbeVex.object.AppSettings;

import evlanex.activity.Login.LoginActivity;
import evlanex.activity.Main.MainActivity;

import com.evlanex.securities.mBroker.R;

/**
 * Base of the app's screens: a quote activity (MBkActivity: request queue tradeController, quote
 * callbacks) with an order service (BaseOrderActivity2: orderManager / orderService) and the
 * setup order of MBkUIOActivity. The screens name the setup steps in several ways; every name is a
 * hook here with an empty default, called at its step:
 * layout, views, scaling and listeners, fragments, then the post-init hooks.
 */
public abstract class BaseActivity extends MBkUIOActivity {

    /** UI-thread handler; a message goes to the screen's message hooks until one handles it. */
    protected final Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The chain short-circuits: the first hook returning true ends it, so a later hook
            // never sees a message an earlier one handled. If all four return false, the Handler's
            // own handleMessage runs, which does nothing in a plain Handler.
            return BaseActivity.this.handleMessage(msg) || handleUiMessage(msg) || onHandleMessage(msg)
                    || handleCustomMessage(msg);
        }
    });

    /** The tutorial popup on show, kept so a second show or leaving the screen can dismiss it. */
    protected TutorialPopupWindow tutorialPopup;

    /**
     * It is private and never reset, so onFirstResume runs at most once per activity instance,
     * however many updates arrive.
     */
    private boolean resumedOnce = false;

    /** A shake goes to the portfolio page; the detector reads the setting on each event. */
    private ShakeDetector shakeDetector;

    @Override
    protected OrderServiceClient createOrderManager() {
        // Each call builds a new connection object; getOrderClient relies on this to give every
        // caller its own client.
        return new OrderServiceConnection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MBkUIOActivity runs layout, views, scaling, data and fragments in that order.
        super.onCreate(savedInstanceState);
        // Built after super.onCreate and before any onResume, so the start call in onResume always
        // has an instance. A shake reopens MainActivity with the MShakeWork extra; CLEAR_TOP with
        // SINGLE_TOP reuses an existing MainActivity and closes the screens above it.
        shakeDetector = new ShakeDetector(this, new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                startActivity(new Intent(BaseActivity.this, MainActivity.class).putExtra("MShakeWork", "Y")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        });
        // These run after every setup step inside super.onCreate, so the fragments from
        // initFragments have already been requested.
        onFragmentsAdded();
        onFragmentReady();
        // AppCompat builds the options menu once the window shows (it posts that on the decor view
        // as the content is set), so the screen is ready after it: a screen may use its menu here.
        getWindow().getDecorView().post(this::onScreenReady);
        // onPostInit and onSetup run in this same call, so both come before onScreenReady, which
        // waits for the posted message.
        onPostInit();
        onSetup();
    }

    @Override
    protected void onResume() {
        // MBkActivity resumes the OrderController, which reconnects the order service.
        super.onResume();
        // Past the auto-logout deadline of the system settings: the main screen logs out as its drawer does.
        if (AppSettings.getInstance2(this).isLoggedIn() && AppSettings.getInstance2(this).isLoginOutExpired())
            startActivity(new Intent(this, MainActivity.class).putExtra("MLogoutWork", "Y")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // Started on resume and stopped first thing in onPause, so shake detection is active only
        // between the two.
        shakeDetector.start();
        // View hooks come before session hooks, both here and in onPause.
        onResumeView();
        onResumeSession();
    }

    @Override
    protected void onPause() {
        shakeDetector.stop();
        onPauseView();
        onPauseSession();
        // The screen's pause work runs before super.onPause, and its stop work before
        // super.onStop, so the superclass tears down only after the hooks have run.
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Two message-clearing hooks run, then two data hooks; each does nothing unless the screen
        // overrides it.
        clearMessages();
        clearPendingMessages();
        onClearData();
        onStopExtra();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the views are released, so no popup window is left
        // attached to a destroyed activity.
        if (tutorialPopup != null) {
            tutorialPopup.dismiss();
            tutorialPopup = null;
        }
        onReleaseViews();
        // Drops everything still queued on messageHandler, so no message reaches the hooks after
        // the screen is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ---- MBkUIOActivity steps ----

    @Override
    protected int getContentLayoutId() {
        // Delegates to the layout hook chain, so a screen sets its layout by overriding
        // getLayoutId or getLayoutResId.
        return getLayoutId();
    }

    /** Shows the action bar's back arrow unless the screen turns it off, then the other view hooks. */
    @Override
    protected void initViews() {
        enableTitleBackClick();
        findViews();
        initComponents();
        onInitialize();
    }

    @Override
    protected void initTextSizeParams(ScaleAdapter scaleAdapter) {
        // Every hook gets the same adapter, in this fixed order, so an override that depends on
        // another hook's sizing must be a hook that comes later in the list.
        setScaleAdapter(scaleAdapter);
        applyScaling(scaleAdapter);
        applyScale(scaleAdapter);
        applyLayoutScale(scaleAdapter);
        applyThemeViews(scaleAdapter);
        onApplyTheme(scaleAdapter);
        scaleViews(scaleAdapter);
        bindSkinViews(scaleAdapter);
        bindData(scaleAdapter);
        registerNavigationView(scaleAdapter);
        initViews(scaleAdapter);
    }

    /** The views and sizes are set: listeners go on before the fragments come. */
    @Override
    protected void initData() {
        // The eight hooks run in fixed order, and setupFunctionButtons comes after every listener
        // hook.
        setupListeners();
        bindListeners();
        initListeners();
        setListeners();
        bindCallbacks();
        bindControllers();
        onAttachListeners();
        setupFunctionButtons();
    }

    @Override
    protected void initFragments(FragmentManager fm) {
        // Fragments are added first, then set up, bound and registered, and onFragmentManagerReady
        // comes last; all of them use the FragmentManager that MBkUIOActivity passes in.
        addFragments(fm);
        setupFragments(fm);
        setupChildFragments(fm);
        bindFragments(fm);
        registerFragment(fm);
        onFragmentAttached(fm);
        onFragmentManagerReady(fm);
    }

    // ---- quote and order service ----

    /** The quote request queue is new after each attach, so the screen reloads its data. */
    @Override
    public void onServiceAttached(BrokerApi api, TradeActions handle) {
        // super runs first, so the superclass has already handled the new api and handle by the
        // time onDataReady reloads.
        super.onServiceAttached(api, handle);
        onDataReady();
    }

    /** The quote cache was cleared: the screen requests its data again. */
    @Override
    protected void onQuoteReloaded() {
        // onDataRefresh runs, then onReloadData; both do nothing by default.
        onDataRefresh();
        onReloadData();
    }

    /** New data came in: the screen redraws. */
    @Override
    protected void onNewsUpdated() {
        // The first time the quote service is attached after the activity resumed: its request
        // queue (tradeController) exists from here on.
        if (!resumedOnce) {
            resumedOnce = true;
            onFirstResume();
        }
        // onRefresh runs on every update, and on the first one it comes after onFirstResume.
        onRefresh();
    }

    /**
     * The body is empty and super is not called, so nothing runs for this callback at this level.
     */
    @Override
    protected void onDisconnected3() {
    }

    @Override
    protected void onOrderServiceConnected() {
        // Anything the screen's hook sets up is in place when requestSystemMessages runs.
        onServiceConnected();
        // orderService is set now, so the system messages can be asked for.
        requestSystemMessages();
    }

    @Override
    protected void onOrderServiceDisconnected() {
        onServiceDisconnected();
    }

    /** A client of its own for each page that asks: a client serves one listener. */
    protected OrderServiceClient getOrderClient() {
        // The client is not cached: two calls give two clients, and each caller keeps the one it
        // got.
        return createOrderManager();
    }

    // ---- action bar ----

    protected void setTitleText(String title) {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, getSupportActionBar returns null and this does nothing instead of
        // throwing.
        if (actionBar != null)
            actionBar.setTitle(title);
    }

    /**
     * A view for the action bar. A collapsible one (a search) stands there as an options-menu item's
     * action view, which the toolbar adds when the item expands, so it is not the custom view too.
     */
    protected void setActionBarView(View view) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !(view instanceof CollapsibleActionView)) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(view);
        }
    }

    /** The action bar's home arrow goes back; a screen without it overrides this with nothing. */
    protected void enableTitleBackClick() {
        ActionBar actionBar = getSupportActionBar();
        // As in setTitleText, a screen without an action bar gets no effect here.
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button arrives as android.R.id.home. It is consumed here and treated as
        // Back, so a screen that wants other handling for that id must override this method.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first-view tutorial image over the screen's content, closing itself after 20 seconds;
     * with showOnce it shows only the first time for key. A screen with its own anchor overrides this.
     */
    protected void showTutorialPopup(boolean showOnce, String key, int drawableId) {
        // Any tutorial popup still open is dismissed first, so only one is showing at a time.
        if (tutorialPopup != null) {
            tutorialPopup.dismiss();
            tutorialPopup = null;
        }
        // Each show builds a fresh popup with the close-button layout and the tutorial animation
        // style.
        tutorialPopup = new TutorialPopupWindow(this, R.layout.mbkapp_layout_popup_close_buttom);
        tutorialPopup.setAnimationStyle(R.style.style_tutorial_popup_anim);
        tutorialPopup.setCountDown(20, false);
        // Both paths anchor to android.R.id.content, the root of the view set with setContentView.
        if (showOnce)
            tutorialPopup.showOnce(key, android.R.id.content, drawableId);
        else
            tutorialPopup.showForAnchor(android.R.id.content, drawableId);
    }

    /**
     * A dialog that dials a number (type 1) or opens a web address (type 0) when confirmed.
     */
    protected void showOrderDialog(String title, String message, String tel, String confirmText, String cancelText, int type) {
        // Delegates to LoginActivity's static dialog, so every screen shows the same contact
        // dialog; type is passed through unchanged.
        LoginActivity.showContactDialog(this, title, message, tel, confirmText, cancelText, type);
    }

    /**
     * Asks before leaving the app; without isCancel the dialog offers only exit.
     */
    protected void showExitDialog(String message, boolean isCancel) {
        // onYes exits the application; onNo adds nothing to what MessageDialog does on its own.
        MessageDialog dialog = new MessageDialog(this, new MessageDialog.ActionListener() {
            @Override
            public void onYes() {
                exitApplication();
            }

            @Override
            public void onNo() {
            }
        });
        dialog.setTitleText(getString(R.string.mbroker_app_name));
        dialog.setContent(message);
        dialog.setYesText(getString(R.string.mbkui_string_exit));
        if (isCancel)
            dialog.setNoText(getString(R.string.mbkui_string_cancel));
        dialog.show();
    }

    // ---- hooks: layout ----

    protected int getLayoutId() {
        // getLayoutId calls getLayoutResId, so overriding getLayoutId bypasses getLayoutResId
        // entirely.
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        // 0 is not a valid resource id, so a screen that overrides neither layout hook hands
        // MBkUIOActivity 0.
        return 0;
    }

    // ---- hooks: views ----

    protected void findViews() {}
    /**
     * initViews runs the three view hooks in this order, after enableTitleBackClick.
     */
    protected void initComponents() {}
    protected void onInitialize() {}

    // ---- hooks: sizes ----

    protected void setScaleAdapter(ScaleAdapter scaleAdapter) {}
    /**
     * initTextSizeParams calls the size hooks in declaration order; the same holds for the
     * listener and fragment groups below.
     */
    protected void applyScaling(ScaleAdapter scaleAdapter) {}
    protected void applyScale(ScaleAdapter scaleAdapter) {}
    protected void applyLayoutScale(ScaleAdapter scaleAdapter) {}
    protected void applyThemeViews(ScaleAdapter scaleAdapter) {}
    protected void onApplyTheme(ScaleAdapter scaleAdapter) {}
    protected void scaleViews(ScaleAdapter scaleAdapter) {}
    protected void bindSkinViews(ScaleAdapter scaleAdapter) {}
    protected void bindData(ScaleAdapter scaleAdapter) {}
    protected void registerNavigationView(ScaleAdapter scaleAdapter) {}
    protected void initViews(ScaleAdapter scaleAdapter) {}

    // ---- hooks: listeners ----

    protected void setupListeners() {}
    protected void bindListeners() {}
    protected void initListeners() {}
    protected void setListeners() {}
    protected void bindCallbacks() {}
    protected void bindControllers() {}
    protected void onAttachListeners() {}
    protected void setupFunctionButtons() {}

    // ---- hooks: fragments ----

    protected void addFragments(FragmentManager fragmentManager) {}
    protected void setupFragments(FragmentManager fragmentManager) {}
    protected void setupChildFragments(FragmentManager fragmentManager) {}
    protected void bindFragments(FragmentManager fragmentManager) {}
    protected void registerFragment(FragmentManager fragmentManager) {}
    protected void onFragmentAttached(FragmentManager fragmentManager) {}
    protected void onFragmentManagerReady(FragmentManager fragmentManager) {}

    // ---- hooks: after setup ----

    protected void onFragmentsAdded() {}
    protected void onFragmentReady() {}
    /**
     * onScreenReady runs from the decor-view post, so it comes after onPostInit and onSetup
     * despite its place in this list.
     */
    protected void onScreenReady() {}
    protected void onPostInit() {}
    protected void onSetup() {}
    /**
     * Called at most once, from onNewsUpdated.
     */
    protected void onFirstResume() {}
    protected void onDataReady() {}

    // ---- hooks: data ----

    public void onRefresh() {}
    /**
     * onRefresh above is public, unlike its neighbours, so code outside the activity's subclasses
     * can call it.
     */
    protected void onDataRefresh() {}
    protected void onReloadData() {}
    /**
     * Called only from onOrderServiceConnected, after onServiceConnected.
     */
    protected void requestSystemMessages() {}
    protected void onServiceConnected() {}
    protected void onServiceDisconnected() {}

    // ---- hooks: messages ----

    protected boolean handleMessage(Message message) { return false; }
    /**
     * All four message hooks return false by default, so a message no screen claims falls through
     * to the Handler's default.
     */
    protected boolean handleUiMessage(Message message) { return false; }
    protected boolean onHandleMessage(Message message) { return false; }
    protected boolean handleCustomMessage(Message message) { return false; }

    // ---- hooks: pause, stop, destroy ----

    protected void onResumeView() {}
    protected void onPauseView() {}
    protected void onResumeSession() {}
    protected void onPauseSession() {}
    /**
     * Called from onStop in this order, after onPause has run its view and session hooks.
     */
    protected void clearMessages() {}
    protected void clearPendingMessages() {}
    protected void onClearData() {}
    protected void onStopExtra() {}
    /**
     * The last screen hook to run before the handler is emptied and super.onDestroy runs.
     */
    protected void onReleaseViews() {}
}
