/*
 * Hosts the fingerprint scan inside an InflatingOrderFragment. It builds a FingerprintAuthCallback
 * over its own message text and icon, and passes the callback's outcomes on to a
 * ScanDialogListener. Authentication starts when the base class reports onOrderSessionReady. It is
 * cancelled on onOrderSessionLost and on dismiss, so a scan runs only while the order session is
 * up. setCryptoObject must be called before initViews, because the callback captures the crypto
 * object when it is built. setListeners must supply the provider before createOrderService is
 * asked. Success dismisses the dialog and then reports; errors are reported only while resumed;
 * unrecognised fingers never leave the callback.
 */
package evlanex.activity.fingerprint;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.event.base.ScaleAdapter;

import com.evlanex.securities.mBroker.R;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import jaltaNo.OrderServiceClient;

import torbeVex.base.order.InflatingOrderFragment;

public class FingerprintScanDialog extends InflatingOrderFragment implements FingerprintAuthCallback.ScanStateListener  {
    private ScanDialogListener listener=null;
    private OrderServiceProvider orderProvider=null;
    private LinearLayout rootLayout=null;
    private TextView messageText=null;
    private ImageView iconView=null;
    private Button cancelButton=null;
    private FingerprintAuthCallback authCallback=null;
    private FingerprintManagerCompat.CryptoObject cryptoObject=null;

    /**
     * Tells the listener first, then dismisses the dialog, which also cancels the running attempt.
     */
    private View.OnClickListener cancelClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(FingerprintScanDialog.this.listener!=null){
                FingerprintScanDialog.this.listener.onScanCancelled();
            }
            dismiss();
        }
    };
    @Override
    public void dismiss() {
        // authCallback is assigned only in initViews, so this relies on the views having been
        // initialised.
        this.authCallback.cancelAuth();
        super.dismiss();
    }

    @Override
    public void onStart(){
        super.onStart();
        Dialog dialog = FingerprintScanDialog.this.getDialog();
        if (dialog !=null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is 65% of the display. For example, a 1080-pixel-wide screen gives 1080 ×
            // 0.65 = 702 pixels, and the height follows the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onOrderSessionReady() {
        // Each call starts a fresh attempt with its own cancellation signal, so a session that
        // drops and comes back restarts the scan.
        this.authCallback.startAuth();
    }

    @Override
    protected void onOrderSessionLost() {
        this.authCallback.cancelAuth();
    }
    @Override
    public OrderServiceClient createOrderService(){
        // orderProvider comes from setListeners, so that call must come before the base class asks
        // for the service.
        return orderProvider.provideOrderService();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.foreignf_layout_dialog_fingerprint_scan;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View view) {
        // Back presses and outside touches cannot close the dialog. It closes only through the
        // cancel button or after a successful scan.
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.rootLayout=view.findViewById(R.id.ll_fingerprint_scan_dialog_root);
        this.cancelButton=view.findViewById(R.id.btn_fingerprint_scan_dialog_cancel);
        this.messageText=view.findViewById(R.id.tvfingerprint_fragment_switch_content);
        this.messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.iconView=view.findViewById(R.id.iv_fingerprint_scan_dialog_illustration);
        // this.cryptoObject is captured now, so a later setCryptoObject call does not reach this
        // callback.
        this.authCallback=new FingerprintAuthCallback(FingerprintManagerCompat.from(getContext()),this.cryptoObject,this,
                getContext(),
                messageText,iconView);
    }

    @Override
    protected void setupListeners(View view) {
    }
    @Override
    protected void bindData(@NonNull View view, ScaleAdapter scaleAdapter) {
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both wrap their content. The outer view sits in the dialog's content FrameLayout, which
        // AndroidX has already added it to by now, so it takes that layout's params.
        rootLayout.setLayoutParams(param);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // Scaling runs after the layout params above have been replaced.
        scaleAdapter.applyScale(this.rootLayout);
        scaleAdapter.applyScale(view.findViewById(R.id.ll_fingerprint_scan_dialog_button));
        scaleAdapter.applyScale(view.findViewById(R.id.iv_fingerprint_scan_dialog_illustration));
        this.messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        scaleAdapter.scaleTextView(this.messageText);
        scaleAdapter.scaleButton(this.cancelButton);
        // The cancel button gets its listener only here, after scaling.
        this.cancelButton.setOnClickListener(cancelClickListener);
    }
    /**
     * Must be called before initViews to take effect.
     */
    public void setCryptoObject(FingerprintManagerCompat.CryptoObject cryptoObject){
        this.cryptoObject=cryptoObject;
    }

    @Override
    public void onAuthFailed() {
        // Failure is forwarded only while the fragment is in the state isResumed checks.
        if(this.isResumed()) {
            if (this.listener != null) {
                this.listener.onScanFailed();
            }
        }
    }


    //from scan dialog
    public interface ScanDialogListener {
        void onScanCancelled();
        void onScanFailed();
        void onScanSucceeded();
    }
    public interface OrderServiceProvider {
        OrderServiceClient provideOrderService();
    }
    /**
     * Sets both together, before the dialog is shown.
     */
    public void setListeners(ScanDialogListener listeners, OrderServiceProvider orderProvider) {
        this.orderProvider=orderProvider;
        this.listener = listeners;
    }

    @Override
    public void onAuthSucceeded(FingerprintManagerCompat.CryptoObject crypto) {
        // The dialog is dismissed first, which cancels the signal, and then the listener is told.
        // The CryptoObject passed in is not forwarded.
        this.dismiss();
        if(this.listener!=null) {
            this.listener.onScanSucceeded();
        }
    }

}
