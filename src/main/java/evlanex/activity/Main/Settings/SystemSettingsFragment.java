/*
 * Settings screen that groups certificate info, a choice of how long order pushes are shown, and
 * two toggles (logout and screenshot), each stored in AppSettings. onAttach finds the host, which
 * supplies the service that createPresenter returns and receives onSettingChanged after the
 * screenshot toggle changes. setupViews creates a CertificateTask, and certificate work is
 * forwarded to it: the button tap, permission results, the numbered onMessage hooks and quote
 * refreshes. Its success and cancel callbacks re-run updateCertInfo. onQuoteUpdated attaches the
 * presenter and fills every control from AppSettings, and onDetach drops the provider and releases
 * the presenter.
 */
package evlanex.activity.Main.Settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import torbeVex.object.AppSettings;
import app.cert.ui.CertificateTask;
import jaltaNo.OrderServiceClient;
import torbeVex.base.OrderBaseFragment;
import melreRen.ui.component.OptionItem;
import melreRen.ui.component.TitleSpinner;
import app.event.base.ScaleAdapter;

public class SystemSettingsFragment extends OrderBaseFragment {
    /**
     * Host contract for the service object that createPresenter returns.
     */
    public interface SystemOrderServiceProvider {
        OrderServiceClient getOrderService();
    }

    /**
     * Host callback that runs after the screenshot toggle is written. The logout toggle does not
     * trigger it.
     */
    public interface OnSettingChangedListener {
        void onSettingChanged();
    }

    private SystemOrderServiceProvider orderServiceProvider;
    private OnSettingChangedListener settingChangedListener;
    
    private LinearLayout certInfoLayout;
    private Button certTaskButton;
    private TextView certStartDateText;
    private TextView certEndDateText;
    private TextView certSerialNumberText;
    
    private TitleSpinner pushResSpinner;
    private CheckBox logoutCheckBox;
    private CheckBox screenShotCheckBox;

    /**
     * Handles certificate queries, dialogs and permission results. It is null until setupViews
     * runs.
     */
    private CertificateTask certPresenter;
    private boolean certEnabled;

    private CompoundButton.OnCheckedChangeListener checkChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One listener serves both checkboxes and tells them apart by view id.
            if (buttonView.getId() == logoutCheckBox.getId()) {
                AppSettings.getInstance2(getActivity()).setLoginOutWork(isChecked);
            } else if (buttonView.getId() == screenShotCheckBox.getId()) {
                AppSettings.getInstance2(getActivity()).setScreenShot(isChecked);
                // The host is notified only after the new value is stored, so a host that reads
                // AppSettings in onSettingChanged sees the updated value.
                settingChangedListener.onSettingChanged();
            }
        }
    };

    private View.OnClickListener certTaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == certTaskButton.getId()) {
                // The tap only starts the query. The displayed fields are redrawn by certCallback,
                // not here.
                certPresenter.refreshCertQuery(false);
            }
        }
    };

    private AdapterView.OnItemSelectedListener pushResSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Checks the parent so the listener acts only for pushResSpinner.
            if (parent == pushResSpinner) {
                // Stores the adapter's row id as the setting. setupPushResSpinner later looks for
                // the option whose OptionItem.id equals the stored value.
                AppSettings.getInstance2(getActivity()).setPushOrderRes((int) id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    /**
     * Lets CertificateTask ask whether it may prompt the user; it answers with the current
     * certEnabled value.
     */
    private CertificateTask.PermissionChecker certEnabledSupplier = new CertificateTask.PermissionChecker() {
        @Override
        public boolean isSettingsPromptAllowed() {
            return certEnabled;
        }
    };

    /**
     * Both outcomes refresh the certificate fields, so the view is redrawn even when the user
     * cancels.
     */
    private CertificateTask.TaskCallback certCallback = new CertificateTask.TaskCallback() {
        @Override
        public void onSuccess() {
            updateCertInfo();
        }

        @Override
        public void onCancel() {
            updateCertInfo();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so CertificateTask can finish a permission request it started. certPresenter
        // must already exist by this point.
        certPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onQuoteDataReady() { }

    /**
     * Fills the three text views from the presenter's hash, serial and status text, in that order.
     * It then sets the section's visibility from two AppSettings flags, both read with the
     * activity as context.
     */
    private void updateCertInfo() {
        certStartDateText.setText(certPresenter.getCertHash());
        certEndDateText.setText(certPresenter.getCertSerial());
        certSerialNumberText.setText(certPresenter.getCertStatusText());

        // The certificate section is hidden only when both settings are on
        if (AppSettings.getInstance2(getActivity()).isAutoLogin(getActivity()) && AppSettings.getInstance2(getActivity()).isKeepAlive(getActivity())) {
            certInfoLayout.setVisibility(View.GONE);
        } else {
            certInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onQuoteUpdated() {
        // Attaching here, with the inherited orderServiceInterface, hands the presenter the
        // service, the prompt check and the result callback before updateCertInfo reads from it.
        certPresenter.attach(orderServiceInterface, certEnabledSupplier, certCallback);
        
        updateCertInfo();

        // The spinner data is rebuilt on every update rather than once in setupViews.
        setupPushResSpinner();

        // setChecked fires checkChangedListener only when the state actually changes. For the
        // screenshot box that also calls the host's onSettingChanged.
        logoutCheckBox.setChecked(AppSettings.getInstance2(getActivity()).isLoginOutWork());
        screenShotCheckBox.setChecked(AppSettings.getInstance2(getActivity()).isScreenShot());
    }

    /**
     * Builds six options with ids 10, 8, 5, 3, 1 and 0, then selects the first whose id matches
     * the stored value. For example, a stored 5 selects index 2. If the stored value matches no
     * option, the selection is left as it was.
     */
    private void setupPushResSpinner() {
        ArrayList<OptionItem> items = new ArrayList<>();
        items.add(new OptionItem(10, "10秒"));
        items.add(new OptionItem(8, "8秒"));
        items.add(new OptionItem(5, "5秒"));
        items.add(new OptionItem(3, "3秒"));
        items.add(new OptionItem(1, "1秒"));
        items.add(new OptionItem(0, "永不顯示"));
        pushResSpinner.setAdapterData(items);
        int pushRes = AppSettings.getInstance2(getActivity()).getPushOrderRes();
        for (int index = 0; index < items.size(); index++) {
            if (pushRes == items.get(index).id) {
                pushResSpinner.setSelection(index);
                break;
            }
        }
    }

    @Override
    protected void onQuoteRefresh() {
        // A quote refresh resets the presenter's certificate state. The text fields are not
        // redrawn here.
        certPresenter.reset();
    }

    @Override
    protected void initData() { }

    @Override
    protected void initListeners() { }

    @Override
    public OrderServiceClient createPresenter() {
        // Delegates to the host. orderServiceProvider is null before onAttach and after onDetach.
        return orderServiceProvider.getOrderService();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_activity_main_settings_system;
    }

    @Override
    protected void setupViews(LayoutInflater layoutInflater, View rootView) {
        this.certInfoLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_CertInfo);
        this.certStartDateText = (TextView) rootView.findViewById(R.id.textView_CertStartDate);
        this.certTaskButton = (Button) rootView.findViewById(R.id.button_CertTask);
        this.certEndDateText = (TextView) rootView.findViewById(R.id.textView_CertEndDate);
        this.certSerialNumberText = (TextView) rootView.findViewById(R.id.textView_CertSerialNumber);
        this.pushResSpinner = (TitleSpinner) rootView.findViewById(R.id.titleSpinner_PushOrderRes);
        this.logoutCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox_Logout);
        this.screenShotCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox_ScreenShot);

        // Created here and not in the constructor, so certPresenter is null until setupViews runs.
        // onDetach guards for that case.
        certPresenter = new CertificateTask(getActivity());
    }

    /**
     * This hook and the later onMessage hooks forward straight to certPresenter, so they rely on
     * setupViews having created it.
     */
    @Override
    public void onMessage5516() {
        certPresenter.refreshCertState();
    }

    @Override
    protected void setupFragmentViews(androidx.fragment.app.FragmentManager fragmentManager, View rootView) { }

    @Override
    protected void bindViews(View rootView) {
        certTaskButton.setOnClickListener(certTaskClickListener);
        pushResSpinner.setOnItemSelectedListener(pushResSelectedListener);
        logoutCheckBox.setOnCheckedChangeListener(checkChangedListener);
        screenShotCheckBox.setOnCheckedChangeListener(checkChangedListener);
    }

    @Override
    protected void setupHeader(View rootView, ScaleAdapter scaleAdapter) {
        bindCertViews(rootView, scaleAdapter);
        bindOrderViews(rootView, scaleAdapter);
        bindOtherViews(rootView, scaleAdapter);
    }

    private void bindCertViews(View rootView, ScaleAdapter scaleAdapter) {
        scaleAdapter.applyScale(rootView.findViewById(R.id.relativeLayout_CertInfo));

        TextView titleTextView = (TextView) rootView.findViewById(R.id.textView_CertInfo);
        scaleAdapter.scaleTextView(titleTextView);

        scaleAdapter.scaleButton(certTaskButton);

        scaleAdapter.applyScale(rootView.findViewById(R.id.relativeLayout_CertStartDate));
        titleTextView = (TextView) rootView.findViewById(R.id.textView_CertStartDate_Title);
        scaleAdapter.scaleTextView(titleTextView);
        scaleAdapter.scaleTextView(certStartDateText);

        scaleAdapter.applyScale(rootView.findViewById(R.id.relativeLayout_CertEndDate));
        titleTextView = (TextView) rootView.findViewById(R.id.textView_CertEndDate_Title);
        scaleAdapter.scaleTextView(titleTextView);
        scaleAdapter.scaleTextView(certEndDateText);

        scaleAdapter.applyScale(rootView.findViewById(R.id.relativeLayout_CertSerialNumber));
        titleTextView = (TextView) rootView.findViewById(R.id.textView_CertSerialNumber_Title);
        scaleAdapter.scaleTextView(titleTextView);
        scaleAdapter.scaleTextView(certSerialNumberText);

    }

    private void bindOrderViews(View rootView, ScaleAdapter scaleAdapter) {
        scaleAdapter.applyScale(rootView.findViewById(R.id.relativeLayout_Order));
        TextView titleTextView = (TextView) rootView.findViewById(R.id.textView_Order);
        scaleAdapter.scaleTextView(titleTextView);

        scaleAdapter.applyScale(rootView.findViewById(R.id.relativeLayout_PushOrderRes));
        titleTextView = (TextView) rootView.findViewById(R.id.textView_PushOrderRes);
        scaleAdapter.scaleTextView(titleTextView);
        // The spinner has its layout params scaled, unlike the text views in the rows around it.
        scaleAdapter.scaleLayoutParams(pushResSpinner);
    }

    private void bindOtherViews(View rootView, ScaleAdapter scaleAdapter) {
        TextView titleTextView = (TextView) rootView.findViewById(R.id.textView_Other);
        scaleAdapter.scaleTextView(titleTextView);

        scaleAdapter.applyScale(rootView.findViewById(R.id.relativeLayout_Logout));
        titleTextView = (TextView) rootView.findViewById(R.id.textView_Logout);
        scaleAdapter.scaleTextView(titleTextView);
        scaleAdapter.applyScale(logoutCheckBox);

        scaleAdapter.applyScale(rootView.findViewById(R.id.relativeLayout_ScreenShot));
        titleTextView = (TextView) rootView.findViewById(R.id.textView_ScreenShot);
        scaleAdapter.scaleTextView(titleTextView);
        scaleAdapter.applyScale(screenShotCheckBox);
    }

    @Override
    public void onMessage5517() {
        certPresenter.showTimeoutDialog();
    }

    /** The certificate application's OTP steps: the send result (239), then the check (240). */
    @Override
    public void onMessage5522(telbeVik.format.UserPasswordCenter.CertResult result) {
        certPresenter.onPasswordDialogResult(result);
    }

    @Override
    public void onMessage5524(telbeVik.format.UserPasswordCenter.OtpResult result) {
        certPresenter.onPasswordResult(result);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the provider cleared, createPresenter cannot reach a host after detach.
        orderServiceProvider = null;
        if (null != certPresenter) { certPresenter.release(); }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // For each interface the parent fragment is checked before the context, so if both
        // implement it, the context's implementation is the one kept.
        Fragment parent = getParentFragment();
        if (parent instanceof SystemOrderServiceProvider) {
            this.orderServiceProvider = (SystemOrderServiceProvider) parent;
        }
        if (context instanceof SystemOrderServiceProvider) {
            this.orderServiceProvider = (SystemOrderServiceProvider) context;
        }
        if (parent instanceof OnSettingChangedListener) {
            this.settingChangedListener = (OnSettingChangedListener) parent;
        }
        if (context instanceof OnSettingChangedListener) {
            this.settingChangedListener = (OnSettingChangedListener) context;
        }
    }
}
