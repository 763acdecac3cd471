/*
 * A settings screen with one toggle that turns fingerprint scanning on or off in AppSettings.
 * initViews loads the saved value before initListeners attaches the change listener, so the
 * initial setChecked neither writes back nor shows a message. On each change, the screen checks
 * enrollment through FingerprintScanLauncher. Without enrolled fingerprints nothing is saved and
 * an error message is shown. Otherwise the new value is saved and a message says whether scanning
 * is now on or off. Confirming any of these messages opens MainActivity.
 */
package evlanex.activity.fingerprint;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.dialog2.MessageDialog;
import app.event.base.ScaleAdapter;
import torbeVex.object.AppSettings;

import com.evlanex.securities.mBroker.R;

import melreRen.base.BaseQuoteLayoutFragment;

import evlanex.activity.Main.MainActivity;

public class FingerprintSwitchFragment extends BaseQuoteLayoutFragment {
    private ToggleButton toggle=null;
    private FingerprintScanLauncher launcher=null;
    private MessageDialog messageDialog=null;
    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton b, boolean isChecked) {
            // Nothing is saved on this path.
            if(!launcher.hasEnrolledFingerprints()){
                showMessage(getString(R.string.mbkapp_string_dialog_fingerprint_set_error_content));
                return;
            }
            AppSettings.getInstance2(getActivity()).setFingerPrintScanEnabled(isChecked);
            // The message is chosen by reading the stored value back, not from isChecked.
            showMessage(AppSettings.getInstance2(getActivity()).isFingerPrintScanEnabled()?
                    getString(R.string.mbkapp_string_dialog_fingerprint_set_success):getString(R.string.mbkapp_string_dialog_fingerprint_close_set_success));
        }
    };

    private void showMessage(String message) {
        // Each call builds a new dialog, and the field keeps only the latest one.
        messageDialog = new MessageDialog(getActivity(),new MessageDialog.ActionListener(){

            @Override
            public void onYes() {
                // The activity may be gone by the time the user confirms, so nothing is started
                // then.
                if(getActivity()!=null){
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    // Copies the current activity's extras so MainActivity receives them too.
                    // BUNDLE_Direct is set to 256 and overwrites any earlier value.
                    Bundle b=getActivity().getIntent().getExtras();
                    if(b == null){b=new Bundle();}
                    b.putInt("BUNDLE_Direct",256);
                    i.putExtras(b);
                    startActivity(i);
                }
            }

            @Override
            public void onNo() {

            }
        });

        messageDialog.setTitleText(getString(R.string.mbroker_app_name));
        messageDialog.setContent(message);
        messageDialog.setYesText(getString(R.string.mbkui_string_confirm));
        messageDialog.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.foreignf_layout_fragment_fingerprint_switch;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View baseLayout) {
        // Uses the two-argument constructor, since this screen only asks about enrollment and
        // never shows a scan.
        launcher=new FingerprintScanLauncher(getActivity(),getParentFragmentManager());
        toggle=baseLayout.findViewById(R.id.toggleButton_fingerprint_switch_fragment);
        toggle.setChecked(AppSettings.getInstance2(getActivity()).isFingerPrintScanEnabled());
    }


    @Override
    protected void initToolbar(FragmentManager fragmentManager, View baseLayout) {
    }

    @Override
    protected void initListeners(View baseLayout) {
        toggle.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    protected void bindData(@NonNull View view, ScaleAdapter scaleAdapter) {
        scaleAdapter.applyScale(view);
        scaleAdapter.applyScale(view.findViewById(R.id.ivfingerprint_fragment_switch_illustration));
        scaleAdapter.applyScale(view.findViewById(R.id.rlfingerprint_fragment_switchlayout));
        scaleAdapter.applyScale(toggle);
        scaleAdapter.scaleTextView(((TextView) view.findViewById(R.id.tvfingerprint_fragment_switch_title)));
        scaleAdapter.scaleTextView(((TextView) view.findViewById(R.id.tvfingerprint_fragment_switch_content)));
    }

    @Override
    protected void onQuoteDataReady() {
    }

    @Override
    protected void onQuoteUpdated() {
    }

    @Override
    protected void onQuoteRefresh() {
    }
}
