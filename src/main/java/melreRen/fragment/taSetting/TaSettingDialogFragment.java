/*
 * Shows a full-screen dialog with two tabs, main and second. Each tab is backed by a child
 * TaSettingFragment that is added under a fixed tag the first time it is shown and is afterwards
 * only shown or hidden, so edits survive tab switches. Tapping a tab or Confirm first asks both
 * children whether every row is in range. Confirm then has each child write its charts back,
 * records the selected tab's chart id, reports both to the TaSettingListener and dismisses. Cancel
 * clears shouldApply, which the children's rows read through TaSettingHost, reports the cancel and
 * dismisses. The data host and listener come from the parent fragment or the context in onAttach
 * and are kept in static fields shared by every instance.
 */
package melreRen.fragment.taSetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.dataobj.SymbolObj;

import app.event.BaseAppInfo;
import app.event.base.ScaleAdapter;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;

import melreRen.base.BaseInflaterFragment;
import melreRen.tools.ButtonWithImage;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TaSettingDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TaSettingDialogFragment extends BaseInflaterFragment implements TaSettingFragment.TaSettingHost {

    // UI view
    private ConstraintLayout backgroundLayout = null;
    private LinearLayout dialogRootLayout = null;
    private LinearLayout contentLayout = null;
    private LinearLayout cancelLayout = null;
    private LinearLayout confirmLayout = null;
    private ButtonWithImage confirmButton = null;
    private ButtonWithImage cancelButton = null;
    private Button mainTabButton = null;
    private Button secondTabButton = null;

    // 自適應螢幕尺寸用
    private ScaleAdapter autoLayoutHelper = null;

    private int selectedTab = 0;

    private String mainSettingId = "";
    private String secondSettingId = "";

    // 按下取消後設為 false
    private boolean shouldApply = true;

    private String pendingSettingId = "";

    /**
     * Handles taps on the two tab buttons and on Confirm and Cancel. Only the Confirm and Cancel
     * branches fall through to dismiss(); every other branch returns first.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdResources.button_Confirm) {
                // Confirm is refused while either tab holds an out-of-range value; the row's
                // warning dialog is shown instead.
                if (!isSettingValid(0) || !isSettingValid(1)) {
                    return;
                }
                // Both tabs are written back here, but only the selected tab's chart id becomes
                // pendingSettingId, so the listener receives the tab index together with that
                // tab's chart.
                saveCurrentSetting(selectedTab);
                settingFragment.onSettingConfirmed(selectedTab, pendingSettingId);
            } else if (id == IdResources.button_Cancel) {
                // Cleared before the listener is notified, so rows that ask shouldApply() through
                // their commit condition stop committing while the dialog closes.
                shouldApply = false;
                settingFragment.onSettingCancelled();
            } else if (id == mainTabButton.getId()) {
                selectedTab = 0;
                // On the first call, made from initViews, no child exists yet, so both checks pass
                // and the main child gets created.
                if (!isSettingValid(0) || !isSettingValid(1)) {
                    return;
                }
                showMainTab(0);
                return;
            } else if (id == secondTabButton.getId()) {
                selectedTab = 1;
                if (!isSettingValid(0) || !isSettingValid(1)) {
                    return;
                }
                showSecondTab(1);
                return;
            } else {
                return;
            }
            dismiss();
        }
    };

    /**
     * Looks up the child for tab 0, or for any other index the child for tab 1, by its tag. A tab
     * that was never shown has no child and counts as valid; otherwise the child's own check
     * decides, and that check may show its warning dialog.
     */
    private boolean isSettingValid(int selectedTab) {

        TaSettingFragment taSettingFragment;
        if (selectedTab == 0) {
            taSettingFragment = (TaSettingFragment) getChildFragmentManager().findFragmentByTag("TaSettingMainFragment");
        } else {
            taSettingFragment = (TaSettingFragment) getChildFragmentManager().findFragmentByTag("TaSettingSecondFragment");
        }

        if (taSettingFragment == null) {
            return true;
        }

        return taSettingFragment.allItemsValid();
    }

    /**
     * Static, so it is shared by every instance and is set in onAttach and cleared in onDetach.
     */
    private static TaSettingListener settingFragment;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TaSettingDialogFragment.
     */
    public static TaSettingDialogFragment newInstance() {
        // No arguments are set here, yet refreshData reads KEY_MAIN_ID and KEY_SECOND_ID from
        // getArguments(), so callers attach a Bundle before showing the dialog.
        TaSettingDialogFragment fragment = new TaSettingDialogFragment();
        return fragment;
    }

    /**
     * Pushes each existing child's edits into its TaSettingData, the main tab's through
     * applyMainCharts and the second tab's through applySecondCharts. If the selected tab has no
     * child, pendingSettingId keeps its previous value. For example, with selectedTab 1 and the
     * second tab never opened, it stays at its initial value.
     */
    private void saveCurrentSetting(int selectedTab) {
        TaSettingFragment mainTaSettingFragment= (TaSettingFragment) getChildFragmentManager().findFragmentByTag("TaSettingMainFragment");
        if (mainTaSettingFragment != null) {
            mainTaSettingFragment.applyMainCharts();
        }
        TaSettingFragment secondTaSettingFragment = (TaSettingFragment) getChildFragmentManager().findFragmentByTag("TaSettingSecondFragment");
        if (secondTaSettingFragment != null) {
            secondTaSettingFragment.applySecondCharts();
        }
        String previewSettingId = "";
        if (selectedTab == 0 && mainTaSettingFragment != null) {
            previewSettingId = mainTaSettingFragment.getSettingId();
        } else if (selectedTab == 1 && secondTaSettingFragment != null) {
            previewSettingId = secondTaSettingFragment.getSettingId();
        } else {
            return;
        }
        pendingSettingId = previewSettingId;
    }

    /**
     * On first use, adds the main child to ll_ta_setting_content with its arguments: the main
     * flag, mainSettingId and the host's critical-chart flag. On later calls it shows the existing
     * child instead. The second child, if any, is hidden in the same transaction, so only one
     * tab's content is visible.
     */
    private void showMainTab(int selectedTab) {
        this.selectedTab = selectedTab;
        highlightTab(selectedTab);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        TaSettingFragment taSettingMainFragment = (TaSettingFragment) getChildFragmentManager().findFragmentByTag("TaSettingMainFragment");
        // A child is created only once per child fragment manager; later calls find the tag and
        // reuse the child, which keeps its edited rows.
        if (taSettingMainFragment == null) {
            taSettingMainFragment = TaSettingFragment.newInstance();
            Bundle args = new Bundle();
            args.putBoolean(TaSettingFragment.KEY_IS_MAIN, true);
            args.putString(TaSettingFragment.KEY_SETTING_ID, mainSettingId);
            args.putBoolean(TaSettingFragment.KEY_NEED_CRITICAL_K, dataHost.isCriticalChart());
            taSettingMainFragment.setArguments(args);
            transaction.add(IdResources.ll_ta_setting_content, taSettingMainFragment, "TaSettingMainFragment");
        } else {
            transaction.show(taSettingMainFragment);
        }

        if (getChildFragmentManager().findFragmentByTag("TaSettingSecondFragment") != null) {
            transaction.hide(getChildFragmentManager().findFragmentByTag("TaSettingSecondFragment"));
        }

        transaction.commit();
    }

    /**
     * Mirrors showMainTab for tab 1. The second child gets no critical-chart flag, so its
     * KEY_NEED_CRITICAL_K reads as false.
     */
    private void showSecondTab(int selectedTab) {
        this.selectedTab = selectedTab;
        highlightTab(selectedTab);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        TaSettingFragment taSettingSecondFragment = (TaSettingFragment) getChildFragmentManager().findFragmentByTag("TaSettingSecondFragment");
        if (taSettingSecondFragment == null) {
            taSettingSecondFragment = TaSettingFragment.newInstance();
            Bundle argsSecond = new Bundle();
            argsSecond.putBoolean(TaSettingFragment.KEY_IS_MAIN, false);
            argsSecond.putString(TaSettingFragment.KEY_SETTING_ID, secondSettingId);
            taSettingSecondFragment.setArguments(argsSecond);
            transaction.add(IdResources.ll_ta_setting_content, taSettingSecondFragment, "TaSettingSecondFragment");
        } else {
            transaction.show(taSettingSecondFragment);
        }

        if (getChildFragmentManager().findFragmentByTag("TaSettingMainFragment") != null) {
            transaction.hide(getChildFragmentManager().findFragmentByTag("TaSettingMainFragment"));
        }

        transaction.commit();
    }

    /**
     * Resets both tab backgrounds, then marks the chosen one: index 0 picks the main button and
     * any other index picks the second.
     */
    private void highlightTab(int selectedTab) {
        mainTabButton.setBackgroundDrawable(getResources().getDrawable(DrawableRes.mbkui_order_frg_btype_btn_sorder));
        secondTabButton.setBackgroundDrawable(getResources().getDrawable(DrawableRes.mbkui_order_frg_btype_btn_sorder));

        Button selected = selectedTab == 0 ? mainTabButton : secondTabButton;
        selected.setBackgroundDrawable(getResources().getDrawable(DrawableRes.mbkui_drawable_ta_setting_tab_orange_background));
    }

    /**
     * True until Cancel is pressed; the child rows poll it through TaSettingHost before
     * committing.
     */
    @Override
    public boolean shouldApply() {
        return shouldApply;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onServiceReconnected() {

    }

    /**
     * Stretches the dialog window to fill the screen and reads the two initial chart ids. When an
     * argument is absent, the main tab starts on TA_IDCT_K_CHART and the second on
     * TA_IDCT_VOL_CHART.
     */
    @Override
    protected void refreshData() {

        // 讓 dialog 撐滿畫面然後在裡面去實作想要讓 dialog 看起來的效果
        // Get screen width and height in pixels

        Window window = getDialog().getWindow();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams params = window.getAttributes();

        // set window width and height
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // params holds the window's current attributes with only width and height changed; writing
        // them back makes the dialog cover the whole screen.
        window.setAttributes(params);

        mainSettingId = getArguments().getString("KEY_MAIN_ID", "TA_IDCT_K_CHART");
        secondSettingId = getArguments().getString("KEY_SECOND_ID", "TA_IDCT_VOL_CHART");
    }

    @Override
    protected void clearViews() {}

    @Override
    protected int getLayoutResId() {
        return LayoutRes.mbkapp_layout_dialog_ta_setting;
    }

    /**
     * Serves TaSettingHost for the children by delegating to the static data host, which must be
     * attached by the time a child is created.
     */
    @Override
    public SymbolObj getSymbol() {
        return dataHost.getSymbol();
    }

    /**
     * Looks up the views, wires all four buttons to the shared click listener, then opens the
     * dialog on tab 0.
     */
    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        autoLayoutHelper = ScaleAdapter.getInstance(getActivity());

        backgroundLayout = (ConstraintLayout) rootView.findViewById(IdResources.Background);

        dialogRootLayout = (LinearLayout) rootView.findViewById(IdResources.ll_ta_setting_dialog_root);

        contentLayout = (LinearLayout) rootView.findViewById(IdResources.ll_ta_setting_content);

        confirmButton = (ButtonWithImage) rootView.findViewById(IdResources.button_Confirm);
        cancelButton = (ButtonWithImage) rootView.findViewById(IdResources.button_Cancel);

        mainTabButton = (Button) rootView.findViewById(IdResources.btn_ta_setting_dialog_main);
        secondTabButton = (Button) rootView.findViewById(IdResources.btn_ta_setting_dialog_second);

        cancelLayout = rootView.findViewById(IdResources.ll_ta_setting_cancel);
        confirmLayout = rootView.findViewById(IdResources.ll_ta_setting_confirm);

        mainTabButton.setOnClickListener(clickListener);
        secondTabButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // Goes through clickListener, so the main tab is created, shown and highlighted the same
        // way as for a user tap.
        mainTabButton.performClick();

        Window window = getDialog().getWindow();
        // Back presses and outside touches do not close the dialog; Confirm and Cancel are the
        // branches that call dismiss().
        setCancelable(false);
        // Window setup runs after the views are built; the no-title feature was requested in
        // BaseInflaterFragment.onCreateView, before the dialog got its content (a request now throws).
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Paints backgroundLayout, the root layout that fills the window, with a color parsed from an
     * ARGB hex string.
     */
    @Override
    protected void initToolbar(FragmentManager fm, View toolbar) {
        String s = "#99000000";
        int blurColor = Color.parseColor(s);
        ColorDrawable backgroundDrawable = new ColorDrawable(blurColor);
        backgroundDrawable.setAlpha(50); // 設定透明度（0-255，0為完全透明，255為完全不透明）
        backgroundLayout.setBackgroundColor(blurColor);
    }

    @Override
    protected void initListeners(View root) {}

    /**
     * Static like dataHost. It is copied from the data host in onAttach and handed to the children
     * through getChartStyle().
     */
    private static BaseAppInfo chartStyle;

    @Override
    public BaseAppInfo getChartStyle() {
        return chartStyle;
    }

    /**
     * Applies the screen-size scaling to the dialog's layouts and separator views, and applies
     * scaleButton to the four buttons. The children scale their own views in onViewCreated.
     */
    @Override
    protected void bindData(View rootView, ScaleAdapter scaleAdapter) {

        autoLayoutHelper.applyScale(backgroundLayout);
        autoLayoutHelper.applyScale(dialogRootLayout);

        autoLayoutHelper.applyScale(contentLayout);

        autoLayoutHelper.applyScale(cancelLayout);
        autoLayoutHelper.applyScale(confirmLayout);

        autoLayoutHelper.applyScale(rootView.findViewById(IdResources.ll_ta_setting_dialog_top_button));
        autoLayoutHelper.applyScale(rootView.findViewById(IdResources.LinearLayout_check));
        autoLayoutHelper.applyScale(rootView.findViewById(IdResources.tv_Vlin));
        autoLayoutHelper.applyScale(rootView.findViewById(IdResources.tv_Vlin_delete));
        autoLayoutHelper.applyScale(rootView.findViewById(IdResources.tv_Hlin));
        autoLayoutHelper.applyScale(rootView.findViewById(IdResources.tv_Hlin_content));

        autoLayoutHelper.scaleButton(confirmButton);
        autoLayoutHelper.scaleButton(cancelButton);

        autoLayoutHelper.scaleButton(mainTabButton);
        autoLayoutHelper.scaleButton(secondTabButton);
    }

    /**
     * Clears both static references; chartStyle keeps its last value.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        dataHost = null;
        settingFragment = null;
    }

    /**
     * The parent fragment is checked first and the context second, so when both implement an
     * interface the context wins. For example, an activity that implements TaSettingListener
     * replaces a listening parent. chartStyle is taken only when a data host was found.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof TaSettingDataHost) {
            dataHost = (TaSettingDataHost) parentFragment;
        }
        if (parentFragment instanceof TaSettingListener) {
            settingFragment = (TaSettingListener) parentFragment;
        }
        if (context instanceof TaSettingDataHost) {
            dataHost = (TaSettingDataHost) context;
        }
        if (context instanceof TaSettingListener) {
            settingFragment = (TaSettingListener) context;
        }
        if (dataHost != null) {
            chartStyle = dataHost.getChartStyle();
        }
    }

    private static TaSettingDataHost dataHost;

    /**
     * Supplies the symbol and chart style that the children build their TaSettingData from, and
     * tells whether the main tab uses the critical chart lists.
     */
    public interface TaSettingDataHost {
        SymbolObj getSymbol();
        BaseAppInfo getChartStyle();
        boolean isCriticalChart();
    }

    /**
     * Receives either the confirmed tab index (0 for main, 1 for second) with that tab's chart id,
     * or a cancel; dismiss() follows either call.
     */
    public interface TaSettingListener {
        void onSettingConfirmed(int selectedTag, String pendingSettingId);
        void onSettingCancelled();
    }

}
