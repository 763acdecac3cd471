/*
 * Edits the indicator parameters for one tab: a spinner lists the tab's charts, and the rows below
 * hold the selected chart's items. onAttach finds the TaSettingHost. onCreate reads the tab flag,
 * chart id and critical flag from the arguments and builds a TaSettingData whose map and
 * value/label arrays back the spinner and the rows. onResume selects the stored chart, and the
 * spinner's selection listener rebuilds the rows. Out-of-range rows block spinner taps, and
 * through allItemsValid they also block the dialog's tab and confirm actions while showing a
 * warning with the allowed range. applyMainCharts and applySecondCharts hand the edited item lists
 * back to TaSettingData.
 */
package melreRen.fragment.taSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;

import app.event.BaseAppInfo;
import app.event.base.ScaleAdapter;
import app.res.IdResources;
import app.res.LayoutRes;
import app.res.ids.StringIds;

import melreRen.ui.component.ObjectSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TaSettingFragment extends Fragment {

    private LinearLayout rootLayout = null;
    private ScrollView scrollView = null;
    private LinearLayout settingContainer = null;
    private TaSettingSpinner settingSpinner = null;
    private TaSettingRowView[] itemViews = null;

    private ScaleAdapter autoLayoutHelper = null;

    /**
     * Maps a chart id to its editable items; filled from TaSettingData in onCreate.
     */
    private HashMap<String, ArrayList<TaSettingItem>> settingsByChart = new HashMap<>();
    /**
     * Built in onCreate. settingsByChart is assigned its settingMap, so the lists the apply
     * methods pass back are the holder's own lists.
     */
    private TaSettingData settingsHolder = null;

    /**
     * Spinner positions index the values arrays while the labels arrays fill the spinner, so each
     * values array must line up entry by entry with its labels array.
     */
    private String[] mainValues = null;
    private String[] mainLabels = null;
    private String[] secondValues = null;
    private String[] secondLabels = null;

    // indicates which tab this fragment is in
    private boolean isMainTab = true;

    /**
     * Chart id currently shown. It comes from the arguments at first, then from each spinner
     * selection, and the dialog reads it back on Confirm.
     */
    private String settingId = "";

    /**
     * Read from KEY_NEED_CRITICAL_K; when true, the main tab uses TaSettingData's critical value
     * and label arrays.
     */
    private boolean needCriticalK = false;

    /**
     * A single builder is reused for every range warning; each use resets the title, message and
     * button before show().
     */
    private AlertDialog.Builder warnDialogBuilder = null;

    /**
     * 在選擇 spinner 後更新 itemViews
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView,
                                   View view, int pos, long id){
            // pos indexes the same tab's values array that supplied the spinner labels. A null
            // array leaves settingId unchanged, but the rows are still rebuilt.
            if (isMainTab) {
                if (mainValues != null) {
                    settingId = mainValues[pos];
                }
            } else {
                if (secondValues != null) {
                    settingId = secondValues[pos];
                }
            }
            refreshItems();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView){

        }

    };

    /**
     * 在使用者按下 spinner 之後觸發，檢查版面上的輸入是否合法
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only the finger-up of a tap is checked. Returning true consumes it, so the spinner
            // stays closed while a row is out of range, and allItemsValid has already shown the
            // warning.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (!allItemsValid()) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Builds the OK action of the range warning. It puts the item's stored value back into the
     * field, refocuses it, hides the keyboard, and calls the spinner's onDetachedFromWindow
     * directly, which TaSettingSpinner exposes as public.
     */
    private DialogInterface.OnClickListener createResetListener(final EditText editText, final TaSettingItem item) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editText.setText("" + item.value);
                editText.requestFocus();
                hideKeyboard(editText);
                settingSpinner.onDetachedFromWindow();
            }
        };
    }

    /**
     * Linear search of the current tab's values. No match returns 0, the first chart; for example,
     * when KEY_SETTING_ID was absent, settingId is null and nothing equals it.
     */
    private int indexOfValue(String settingId) {
        if (isMainTab) {
            for (int i = 0; i < mainValues.length; ++i) {
                if (mainValues[i].equals(settingId)) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < secondValues.length; ++i) {
                if (secondValues[i].equals(settingId)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TaSettingFragment.
     */
    public static TaSettingFragment newInstance() {
        TaSettingFragment fragment = new TaSettingFragment();
        return fragment;
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    private void hideKeyboard(View view) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Replaces itemViews with one row per item, in list order, and appends each row to
     * settingContainer; refreshItems clears the container first.
     */
    private void addItemViews(ArrayList<TaSettingItem> taSettingItems) {
        itemViews = new TaSettingRowView[taSettingItems.size()];
        for(int i = 0; i < taSettingItems.size(); i++) {
            itemViews[i] = new TaSettingRowView(getActivity(), taSettingItems.get(i), new TaSettingRowView.OnValueCommitListener() {
                @Override
                public void commit(EditText editText, TaSettingItem item) {
                    // Shown when a row reports an out-of-range commit. The min and max are passed
                    // as strings; for example, minValue 1 and maxValue 100 become "1" and "100".
                    warnDialogBuilder.setCancelable(false)
                        .setTitle(getString(StringIds.mbkui_string_fragment_ta_setting_warn_msg))
                            .setMessage(String.format(getString(StringIds.mbkui_string_fragment_ta_setting_warn_range), "" + item.minValue, "" + item.maxValue))
                        .setPositiveButton(getString(StringIds.mbkui_string_fragment_ta_setting_warn_ok), createResetListener(editText, item))
                        .show();
                }
            }, new TaSettingRowView.CommitCondition() {
                @Override
                public boolean isCommittable() {
                    // Rows commit only while the dialog's shouldApply() is true, that is, until
                    // Cancel is pressed; host must still be attached when a row asks.
                    return host.shouldApply();
                }
            });
            settingContainer.addView(itemViews[i]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selects the stored chart without animation; indexOfValue falls back to position 0 for an
        // unknown id.
        settingSpinner.setSelection(indexOfValue(settingId), false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = view.findViewById(IdResources.ll_ta_setting_fragment_root);
        scrollView = view.findViewById(IdResources.sv_ta_setting_fragment_content);
        settingContainer = view.findViewById(IdResources.ll_ta_setting_fragment_content);
        settingSpinner = view.findViewById(IdResources.ta_setting_spinner);

        autoLayoutHelper.applyScale(scrollView);
        autoLayoutHelper.applyScale(rootLayout);
        autoLayoutHelper.applyScale(settingContainer);

        // 設定 spinner
        ObjectSpinnerAdapter objectSpinnerAdapter = new ObjectSpinnerAdapter(getActivity());
        // Labels depend on isMainTab, which onCreate set from the arguments before this runs.
        objectSpinnerAdapter.setItems(isMainTab ? new ArrayList<>(Arrays.asList(mainLabels)) : new ArrayList<>(Arrays.asList(secondLabels)));
        settingSpinner.setAdapter(objectSpinnerAdapter);

        settingSpinner.setOnItemSelectedListener(itemSelectedListener);
        settingSpinner.setOnTouchListener(touchListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Checks the rows in order and stops at the first one out of range, showing a single warning
     * for it and returning false. With no rows built yet it returns true. The dialog calls this
     * for both tabs before switching tabs or confirming.
     */
    public boolean allItemsValid() {
        if (itemViews == null) {
            return true;
        }
        for (int i = 0; i < itemViews.length; ++i) {
            if (!itemViews[i].isValueInRange()) {
                warnDialogBuilder.setCancelable(false)
                        .setTitle(getString(StringIds.mbkui_string_fragment_ta_setting_warn_msg))
                        .setMessage(String.format(getString(StringIds.mbkui_string_fragment_ta_setting_warn_range), ""+itemViews[i].setting.minValue, ""+itemViews[i].setting.maxValue))
                        .setPositiveButton(getString(StringIds.mbkui_string_fragment_ta_setting_warn_ok), createResetListener(itemViews[i].editText, itemViews[i].setting))
                        .show();

                return false;
            }
        }
        return true;
    }

    public String getSettingId() {
        return settingId;
    }

    /**
     * Clears the rows, then builds rows for settingId's items; a chart with no entry in the map
     * leaves the container empty.
     */
    public void refreshItems() {
        settingContainer.removeAllViews();
        if (settingsByChart.get(settingId) != null) {
            addItemViews(settingsByChart.get(settingId));
        }

    }

    public static final String KEY_IS_MAIN = "KEY_IS_MAIN";
    public static final String KEY_SETTING_ID = "KEY_SETTING_ID";
    public static final String KEY_NEED_CRITICAL_K = "KEY_NEED_CRITICAL_K";

    /**
     * Hands each main-tab chart's item list, when present in the map, to its TaSettingData apply
     * method; charts missing from the map are skipped.
     */
    public void applyMainCharts() {

        if (settingsByChart.get("TA_IDCT_CRITICAL_K_CHART") != null) {
            settingsHolder.applyCriticalKSettings(settingsByChart.get("TA_IDCT_CRITICAL_K_CHART"));
        }
        if (settingsByChart.get("TA_IDCT_K_CHART") != null) {
            settingsHolder.applyKSettings(settingsByChart.get("TA_IDCT_K_CHART"));
        }
        if (settingsByChart.get("TA_IDCT_BBAND_CHART") != null) {
            settingsHolder.applyBbandSettings(settingsByChart.get("TA_IDCT_BBAND_CHART"));
        }
        if (settingsByChart.get("TA_IDCT_SAR_CHART") != null) {
            settingsHolder.applySarSettings(settingsByChart.get("TA_IDCT_SAR_CHART"));
        }
    }

    /**
     * Does the same for the second-tab charts, checking each id separately.
     */
    public void applySecondCharts() {

        if (settingsByChart.get("TA_IDCT_VOL_CHART") != null) {
            settingsHolder.applyVolSettings(settingsByChart.get("TA_IDCT_VOL_CHART"));
        }
        if (settingsByChart.get("TA_IDCT_KD_CHART") != null) {
            settingsHolder.applyKdSettings(settingsByChart.get("TA_IDCT_KD_CHART"));
        }
        if (settingsByChart.get("TA_IDCT_MACD_CHART") != null) {
            settingsHolder.applyMacdSettings(settingsByChart.get("TA_IDCT_MACD_CHART"));
        }
        if (settingsByChart.get("TA_IDCT_RSI_CHART") != null) {
            settingsHolder.applyRsiSettings(settingsByChart.get("TA_IDCT_RSI_CHART"));
        }
        if (settingsByChart.get("TA_IDCT_BIAS_CHART") != null) {
            settingsHolder.applyBiasSettings(settingsByChart.get("TA_IDCT_BIAS_CHART"));
        }
        if (settingsByChart.get("TA_IDCT_WMSR_CHART") != null) {
            settingsHolder.applyWmsrSettings(settingsByChart.get("TA_IDCT_WMSR_CHART"));
        }
        if (settingsByChart.get("TA_IDCT_MTM_CHART") != null) {
            settingsHolder.applyMtmSettings(settingsByChart.get("TA_IDCT_MTM_CHART"));
        }
        if (settingsByChart.get("TA_IDCT_PSY_CHART") != null) {
            settingsHolder.applyPsySettings(settingsByChart.get("TA_IDCT_PSY_CHART"));
        }
        if (settingsByChart.get("TA_IDCT_OI_CHART") != null) {
            settingsHolder.applyOiSettings(settingsByChart.get("TA_IDCT_OI_CHART"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container.
        return inflater.inflate(LayoutRes.mbkapp_layout_fragment_ta_setting, container, false);
    }

    /**
     * The parent fragment is checked before the activity, so an activity implementing
     * TaSettingHost overrides the parent dialog. host must be set here because onCreate reads it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof TaSettingHost) {
            host = (TaSettingHost) parentFragment;
        }
        if (activity instanceof TaSettingHost) {
            host = (TaSettingHost) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    /**
     * Requires arguments; the dialog supplies them whenever it creates a tab child.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.autoLayoutHelper = ScaleAdapter.getInstance(getActivity());

        Bundle args = getArguments();

        // A missing KEY_IS_MAIN means the main tab. A missing KEY_NEED_CRITICAL_K reads as false,
        // as for the second tab, whose arguments omit it.
        isMainTab = args.getBoolean(KEY_IS_MAIN, true);
        settingId = args.getString(KEY_SETTING_ID);
        needCriticalK = args.getBoolean(KEY_NEED_CRITICAL_K);

        // Built from the host's symbol, the default prefs of the host's chart style, and
        // needCriticalK.
        settingsHolder = new TaSettingData(host.getSymbol(), host.getChartStyle().getDefaultPrefs(), needCriticalK);
        settingsByChart = settingsHolder.settingMap;
        secondValues = settingsHolder.secondValues;
        secondLabels = settingsHolder.secondLabels;

        if (needCriticalK) {
            mainValues = settingsHolder.criticalMainValues;
            mainLabels = settingsHolder.criticalMainLabels;
        } else {
            mainValues = settingsHolder.mainValues;
            mainLabels = settingsHolder.mainLabels;
        }

        this.warnDialogBuilder = new AlertDialog.Builder(getActivity());
    }

    /**
     * Each instance keeps its own host; cleared in onDetach.
     */
    private TaSettingHost host;

    /**
     * Implemented by TaSettingDialogFragment. shouldApply gates row commits, while the symbol and
     * chart style seed TaSettingData.
     */
    public interface TaSettingHost {
        boolean shouldApply();
        SymbolObj getSymbol();
        BaseAppInfo getChartStyle();
    }

}
