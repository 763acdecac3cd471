/*
 * A dialog fragment that shows the fingerprint guide, scales its views through ScaleAdapter and
 * reports the user's choice to a GuideResultListener. Each report carries the state of the "don't
 * show next time" toggle. The cancel button and a back press or outside touch report onDismissed,
 * and the confirm button reports onConfirmed. Both buttons then dismiss the dialog. A click on the
 * root layout, including the simulated one posted 200 ms after the view is created, only
 * invalidates the view and logs.
 */
package evlanex.activity.fingerprint;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.event.base.ScaleAdapter;
import app.log.RdLog;

import com.evlanex.securities.mBroker.R;

public class FingerprintGuideDialog extends DialogFragment implements View.OnClickListener {
    private Button confirmButton = null;
    private Button cancelButton = null;
    private ToggleButton dontShowToggle = null;
    private GuideResultListener listener = null;

    /**
     * The listener is set only here, not through fragment arguments. setRetainInstance in onCreate
     * keeps this same instance, and so the listener, across configuration changes.
     */
    public static FingerprintGuideDialog newInstance(GuideResultListener resultListener){
        FingerprintGuideDialog dialog=new FingerprintGuideDialog();
        dialog.setListener(resultListener);
        return dialog;
    }
    private void setListener(GuideResultListener l){
        this.listener=l;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ScaleAdapter scaleAdapter=ScaleAdapter.getInstance(getContext());
        cancelButton=view.findViewById(R.id.btn_fingerprint_guide_dialog_cancel);
        confirmButton=view.findViewById(R.id.btn_fingerprint_guide_dialog_confirm);
        dontShowToggle=view.findViewById(R.id.toggleButton_fingerprint_guide_dontshow_nexttime);
        RelativeLayout rootLayout=view.findViewById(R.id.rl_fingerprint_guide_dialog_root);
        scaleAdapter.applyScale(rootLayout);
        scaleAdapter.applyScale(view.findViewById(R.id.ll_fingerprint_guide_dialog_button));
        scaleAdapter.applyScale(view.findViewById(R.id.iv_fingerprint_guide_dialog_illustration));
        scaleAdapter.scaleTextView(((TextView) view.findViewById(R.id.tvfingerprint_fragment_switch_content)));
        scaleAdapter.applyScale(dontShowToggle);
        scaleAdapter.scaleTextView(((TextView) view.findViewById(R.id.tv_fingerprint_guide_dialog_checkbox_hint)));

        scaleAdapter.scaleButton(cancelButton);
        scaleAdapter.scaleButton(confirmButton);


        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The root layout shares this click handler. Its clicks, including the delayed
        // performClick below, land in onClick's last branch, so they never dismiss the dialog.
        rootLayout.setOnClickListener(this);



        // 200ms 後模擬點擊根佈局
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 模擬點擊
                rootLayout.performClick();
            }
        }, 200);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.foreignf_layout_dialog_fingerprint_guide,container);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if(this.listener !=null){
            // Reads dontShowToggle, so the view must have been created. A back press or outside
            // touch therefore reports the same as the cancel button.
            this.listener.onDismissed(dontShowToggle.isChecked());
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. Any id other than the two buttons returns early, so the dialog
        // stays open.
        if (v.getId() == cancelButton.getId()){
            if(this.listener !=null){
                this.listener.onDismissed(dontShowToggle.isChecked());
            }
        }else if (v.getId() == confirmButton.getId()){
            if(this.listener !=null){
                this.listener.onConfirmed(dontShowToggle.isChecked());
            }
        }
        else{
            if(getView() !=null) {
                getView().invalidate();
            }
            RdLog.debug("RDTest","v="+v.getId());
            return;
        }
        // Reached only after a button click, once the listener has been called. dismiss does not
        // trigger onCancel, so each button reports exactly once.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets a back press or outside touch cancel the dialog, which leads to onCancel.
        setCancelable(true);
        setRetainInstance(true);
        int theme = R.style.dialogFrg_backgroundDim;
        // The style has to be set before the dialog is created, so it is set here rather than in
        // onViewCreated.
        setStyle(STYLE_NO_TITLE, theme);
    }
    public interface GuideResultListener {
        void onDismissed(boolean dontShowCheck);
        void onConfirmed(boolean dontShowCheck);
    }
}
