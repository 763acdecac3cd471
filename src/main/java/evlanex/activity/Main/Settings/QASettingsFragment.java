/*
 * Builds a QA settings page that shows certificate details from a CertificateTask, lets the user
 * query or view the certificate, and stores two order-related check boxes in AppSettings.
 * setupViews looks up the views and creates the task, bindViews attaches the shared click and
 * check listeners, and setupHeader scales the rows; all three use fields that setupViews assigns.
 * onQuoteUpdated attaches the task to the order service with certListener, then fills the texts
 * and check boxes, and onQuoteRefresh resets the task. The onMessage callbacks pass order-service
 * events straight to the task, which reports back through certListener.
 */
package evlanex.activity.Main.Settings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.evlanex.securities.mBroker.R;

import torbeVex.object.AppSettings;
import app.cert.ui.CertificateTask;
import app.dialog2.AboutDialog;
import jaltaNo.OrderServiceClient;
import torbeVex.base.OrderBaseFragment;
import app.event.base.ScaleAdapter;

public class QASettingsFragment extends OrderBaseFragment
{
    /**
     * Created in setupViews and used by the listeners, onQuoteUpdated and the message callbacks,
     * so each of those needs setupViews to have run first; released in onDetach.
     */
    private CertificateTask certPresenter = null;

    private Button certTaskButton;
    private Button certInfoButton;
    private TextView certStartDateText;
    private TextView certEndDateText;
    private TextView certSerialText;
    private CheckBox orderConnectSiteCheck;
    private CheckBox rememberPasswordCheck;

    /**
     * 檢查牌變更
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton checkView, boolean isChecked)
        {
            // One listener serves both check boxes, so the view id decides which AppSettings flag
            // is written; only the connect-site setter also takes the activity. If loadCheckStates
            // changes a box while this listener is attached, setChecked calls back here and writes
            // the value just read, leaving the stored flag unchanged.
            switch (checkView.getId())
            {
                case R.id.checkBox_OrderConnectSite:
                    AppSettings.getInstance2(getActivity()).setOrderConnectSite(getActivity(),isChecked);
                    break;
                case R.id.checkBox_RememberPassword:
                    AppSettings.getInstance2(getActivity()).setRememberPassword(isChecked);
                    break;
                default:
            }
        }
    };

    /**
     * 點選動作
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View clickView)
        {
            // Both certificate buttons share this listener: the info button opens a dialog and the
            // task button asks the task for a new query, passing false. Any other id is ignored.
            switch (clickView.getId()) {
                case R.id.button_CertInfo:
                    showCertInfo();
                    break;

                case R.id.button_CertTask:
                    certPresenter.refreshCertQuery(false);
                    break;

                default:
            }
        }

        private void showCertInfo() {
            // The task returns one string that is shown unchanged; the dialog size is a 243 by 384
            // base passed through ScaleAdapter's horizontal and vertical scaling.
            String certInfo = certPresenter.getCertInfo();
            AboutDialog dialog = new AboutDialog(getActivity());
            dialog.setSize(ScaleAdapter.getInstance(getActivity()).scaleHorizontal(243.0)
                    , ScaleAdapter.getInstance(getActivity()).scaleVertical(384.0));
            dialog.setTitle("憑證資訊");
            dialog.setMessage(certInfo);
            dialog.show();
        }
    };
    /**
     * Success and cancel both re-read the three values, so the rows show the task's current state
     * even when the user backs out.
     */
    private CertificateTask.TaskCallback certListener = new CertificateTask.TaskCallback() {
        @Override
        public void onSuccess() {
            refreshCertInfo();
        }

        @Override
        public void onCancel() {
            refreshCertInfo();
        }
    };
    /**
     * Fills the three value views with the task's hash, serial and status text, in that order; it
     * needs setupViews to have assigned the views and created the task.
     */
    private void refreshCertInfo() {
        certStartDateText.setText(certPresenter.getCertHash());
        certEndDateText.setText(certPresenter.getCertSerial());
        certSerialText.setText(certPresenter.getCertStatusText());
    }

    private void initPlaceholder() {

    }

    /**
     * Reads both flags from AppSettings into the check boxes; a change here reaches
     * checkChangeListener, which stores the same value again.
     */
    private void loadCheckStates() {
        orderConnectSiteCheck.setChecked(AppSettings.getInstance2(getActivity()).isOrderConnectSite(getActivity()));
        rememberPasswordCheck.setChecked(AppSettings.getInstance2(getActivity()).isRememberPassword());
    }

    /**
     * Scales the certificate section: the header row and title, both buttons, then each of the
     * three label and value rows, using fields that setupViews assigns.
     */
    private void addCertItems(View rootView, ScaleAdapter adapter) {
        adapter.applyScale(rootView.findViewById(R.id.relativeLayout_CertInfo));
        adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_CertInfo)));

        adapter.scaleButton(certTaskButton);
        adapter.scaleButton(certInfoButton);

        adapter.applyScale(rootView.findViewById(R.id.relativeLayout_CertStartDate));
        adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_CertStartDate_Title)));
        adapter.scaleTextView(certStartDateText);

        adapter.applyScale(rootView.findViewById(R.id.relativeLayout_CertEndDate));
        adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_CertEndDate_Title)));
        adapter.scaleTextView(certEndDateText);

        adapter.applyScale(rootView.findViewById(R.id.relativeLayout_CertSerialNumber));
        adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_CertSerialNumber_Title)));
        adapter.scaleTextView(certSerialText);
    }

    /**
     * Scales the order header, then the connect-site and remember-password rows, each with its
     * label and check box.
     */
    private void addOrderItems(View rootView, ScaleAdapter adapter) {
        adapter.applyScale(rootView.findViewById(R.id.relativeLayout_Order));
        adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_Order)));

        adapter.applyScale(rootView.findViewById(R.id.relativeLayout_OrderConnectSite));
        adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_OrderConnectSite)));
        adapter.applyScale(orderConnectSiteCheck);

        adapter.applyScale(rootView.findViewById(R.id.relativeLayout_RememberPassword));
        adapter.scaleTextView(((TextView) rootView.findViewById(R.id.textView_RememberPassword)));
        adapter.applyScale(rememberPasswordCheck);
    }

    @Override
    public void onQuoteDataReady()
    {

    }

    @Override
    protected void onQuoteUpdated() {
        // The button starts disabled in setupViews and is only enabled here; outside QA mode
        // it stays disabled.
        if (true == AppSettings.getInstance2(getActivity()).isDebugQa()) {
            certTaskButton.setEnabled(true);
        }

        // attach runs before refreshCertInfo, so the values are read only after the task has been
        // given the order service and certListener; the second argument is passed as null.
        certPresenter.attach(this.orderServiceInterface, null, this.certListener);
        refreshCertInfo();
        loadCheckStates();
        initPlaceholder();
    }

    @Override
    protected void onQuoteRefresh()
    {
        // reset here pairs with attach in onQuoteUpdated; release in onDetach is guarded against null
        // because the presenter only exists once setupViews has run.
        certPresenter.reset();
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initListeners()
    {

    }

    @Override
    public OrderServiceClient createPresenter()
    {
        // Returns a new connection on each call, whereas SettingsTabsFragment takes its client
        // from a host provider.
        return new ralveLio.OrderServiceConnection();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.mbkapp_layout_activity_main_settings_qa;
    }



    @Override
    protected void setupViews(LayoutInflater inflater, View rootView)
    {
        // Disabled until onQuoteUpdated checks isDebugQa.
        certTaskButton = (Button) rootView.findViewById(R.id.button_CertTask);
        certTaskButton.setEnabled(false);
        certInfoButton = (Button) rootView.findViewById(R.id.button_CertInfo);
        certStartDateText = (TextView) rootView.findViewById(R.id.textView_CertStartDate);
        certEndDateText = (TextView) rootView.findViewById(R.id.textView_CertEndDate);
        certSerialText = (TextView) rootView.findViewById(R.id.textView_CertSerialNumber);
        orderConnectSiteCheck = (CheckBox) rootView.findViewById(R.id.checkBox_OrderConnectSite);
        rememberPasswordCheck = (CheckBox) rootView.findViewById(R.id.checkBox_RememberPassword);

        // The task is built with the activity here, before any listener, callback or
        // onQuoteUpdated can reach it.
        certPresenter = new CertificateTask(getActivity());
    }

    @Override
    protected void setupFragmentViews(FragmentManager manager, View rootView)
    {

    }

    @Override
    protected void bindViews(View rootView)
    {
        // The four controls share the two listeners above, which tell them apart by view id.
        certTaskButton.setOnClickListener(clickListener);
        certInfoButton.setOnClickListener(clickListener);
        orderConnectSiteCheck.setOnCheckedChangeListener(checkChangeListener);
        rememberPasswordCheck.setOnCheckedChangeListener(checkChangeListener);
    }

    @Override
    protected void setupHeader(View rootView, ScaleAdapter adapter)
    {
        addCertItems(rootView, adapter);
        addOrderItems(rootView, adapter);
    }

    @Override
    public void onMessage5516() {
        // Forwards the event to the task's refreshCertState; the next callback likewise forwards
        // to showTimeoutDialog.
        certPresenter.refreshCertState();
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
        // The OTP result goes to onPasswordResult, a different handler from the certificate result
        // above.
        certPresenter.onPasswordResult(result);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != certPresenter) {
            certPresenter.release();
        }
    }
}
