/*
 * Shows the shareholder voting entry row and checks the user's certificate before opening
 * ShareHolderVoteActivity. onSessionReady attaches a CertificateTask to the session model,
 * unsuspends it and enables the row; onSessionLost resets the task. A click disables the row, and
 * only a passing certificate check starts the vote screen. The task's success and cancel callbacks
 * enable the row again. Server messages and permission results are forwarded to the same task,
 * which is released in onDestroy.
 */
package evlanex.activity.ShareHolderVote;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.cert.ui.CertificateTask;

import com.evlanex.securities.mBroker.R;

import jaltaNo.OrderServiceClient;
import ralveLio.OrderServiceConnection;
import torbeVex.base.order.HostingOrderFragment;

import app.event.base.ScaleAdapter;

public class ShareHolderVoteFragment extends HostingOrderFragment {
    private TextView descriptionView = null;
    private TextView serviceView = null;
    private RelativeLayout voteLayout = null;
    private CertificateTask voteManager = null;

    public static ShareHolderVoteFragment newInstance() {
        return new ShareHolderVoteFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results go on to voteManager after the default handling, so the task created
        // in initViews must already exist.
        this.voteManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSessionReady() {
        this.voteManager.attach(this.model, this.confirmCheck, this.voteListener);
        this.voteManager.setSuspended(false);
        // Enabling the row here also undoes a disable left behind by an earlier click.
        this.voteLayout.setEnabled(true);
    }

    @Override
    protected void onSessionLost() {
        this.voteManager.reset();
    }

    @Override
    protected OrderServiceClient createPresenter() {
        return new OrderServiceConnection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_share_holder_vote;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View rootView) {
        this.descriptionView = (TextView) rootView.findViewById(R.id.textview_description);
        this.serviceView = (TextView) rootView.findViewById(R.id.textview_service);
        this.voteLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_vote);

        // Created with the host activity. Every handler here except onDestroy assumes this step
        // has run.
        this.voteManager = new CertificateTask(getActivity());
    }

    @Override
    protected void setupChildFragments(FragmentManager fragmentManager, View rootView) {
    }

    @Override
    protected void setupListeners(View rootView) {
        this.voteLayout.setOnClickListener(this.clickListener);
    }

    @Override
    protected void bindData(View rootView, ScaleAdapter adapter) {
        adapter.scaleTextView(this.descriptionView);
        adapter.scaleTextView(this.serviceView);
        adapter.applyScale(this.voteLayout);
        adapter.scaleTextView((TextView) rootView.findViewById(R.id.textview_vote));
        adapter.applyScale(rootView.findViewById(R.id.imageView_vote));
    }

    @Override
    public void onMessage5516() {
        // Message 5516 makes the task refresh its certificate state, and 5517 makes it show its
        // timeout dialog.
        this.voteManager.refreshCertState();
    }

    @Override
    public void onMessage5517() {
        this.voteManager.showTimeoutDialog();
    }

    /** The certificate application's OTP steps: the send result (239), then the check (240). */
    @Override
    public void onMessage5522(telbeVik.format.UserPasswordCenter.CertResult result) {
        this.voteManager.onPasswordDialogResult(result);
    }

    @Override
    public void onMessage5524(telbeVik.format.UserPasswordCenter.OtpResult result) {
        this.voteManager.onPasswordResult(result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment destroyed before initViews created the task.
        if (null != this.voteManager)
            this.voteManager.release();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.relativeLayout_vote) {
                // Disabled first so that repeated taps start nothing while the check runs. When
                // checkCertValid returns false, the row stays disabled until voteListener or the
                // next onSessionReady enables it.
                voteLayout.setEnabled(false);
                if(true == voteManager.checkCertValid()) {
                    Intent intent = new Intent(getActivity(), ShareHolderVoteActivity.class);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Passed to voteManager.attach together with voteListener; it always answers false.
     */
    private CertificateTask.PermissionChecker confirmCheck = new CertificateTask.PermissionChecker() {

        @Override
        public boolean isSettingsPromptAllowed() {
            return false;
        }
    };

    /**
     * Both outcomes re-enable the row that the click disabled.
     */
    private CertificateTask.TaskCallback voteListener = new CertificateTask.TaskCallback() {
        @Override
        public void onSuccess() {
            voteLayout.setEnabled(true);
        }

        @Override
        public void onCancel() {
            voteLayout.setEnabled(true);
        }
    };
}
