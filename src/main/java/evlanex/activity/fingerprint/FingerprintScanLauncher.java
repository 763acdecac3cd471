/*
 * Checks the device's fingerprint state and shows a FingerprintScanDialog, turning the dialog's
 * three outcomes into one boolean for a ScanResultListener. showScanDialog does nothing if its
 * dialog is already showing. If no fingerprints are enrolled, it shows a toast and reports false.
 * Otherwise it wires the dialog to this launcher's listener and order-service provider, then shows
 * it. The two-argument constructor leaves both the supplier and the result listener null.
 */
package evlanex.activity.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.evlanex.securities.mBroker.R;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import jaltaNo.OrderServiceClient;

public class FingerprintScanLauncher {
    private OrderServiceSupplier fragment=null;
    private FingerprintManagerCompat authManager;
    private Context context=null;
    /**
     * Passes the request to the supplier, which only the four-argument constructor sets.
     */
    private FingerprintScanDialog.OrderServiceProvider orderSupplier=new FingerprintScanDialog.OrderServiceProvider() {
        @Override
        public OrderServiceClient provideOrderService() {
            return fragment.getOrderService();
        }
    };
    private FragmentManager fragmentManager=null;
    private FingerprintScanDialog scanDialog=null;
    private ScanResultListener resultListener=null;
    private FingerprintManagerCompat.CryptoObject cryptoObject;

    public FingerprintScanLauncher(Context context,FragmentManager fm) {
        this.context=context;
        this.fragmentManager=fm;
        this.authManager= FingerprintManagerCompat.from(context);
    }
    public FingerprintScanLauncher(Context context,FragmentManager fm,
                                   OrderServiceSupplier fragment,
                                   ScanResultListener resultListener
                                   ) {
        this.context=context;
        this.fragmentManager=fm;
        this.authManager= FingerprintManagerCompat.from(context);
        this.fragment = fragment;
        this.resultListener = resultListener;
    }

    /**
     * Only checks that the hardware exists; enrollment is checked separately.
     */
    public boolean isFingerprintAvailable(){
        return authManager.isHardwareDetected();
    }
    public boolean hasEnrolledFingerprints(){
        return authManager.hasEnrolledFingerprints();
    }
    public void showScanDialog(){
        //避免用戶多按一次dialog重複彈出
        if(this.scanDialog!=null) {
            // A dialog that was created but is no longer showing falls through, and the same
            // fragment is reused below.
            Dialog dialog = this.scanDialog.getDialog();
            if (dialog!=null && dialog.isShowing()) {
                return;
            }
        }

        if(!authManager.hasEnrolledFingerprints()){
            Toast.makeText(context,context.getString(R.string.mbkapp_string_fingerprint_task_has_noEnrolledFingerprints),Toast.LENGTH_SHORT).show();
            if(resultListener!=null) {
                resultListener.onResult(false);
            }
            return;
        }

        if(this.scanDialog==null){
            this.scanDialog = new FingerprintScanDialog();
        }
        this.scanDialog.setListeners(this.dialogListener,this.orderSupplier);
        scanDialog.setCryptoObject(this.cryptoObject);
        // Listeners and the crypto object are set again on every show, so a reused fragment picks
        // up the current values.
        this.scanDialog.show(fragmentManager, "FingerPrint");
    }
    /**
     * Cancel and failure both report false, so the result listener cannot tell them apart.
     */
    private FingerprintScanDialog.ScanDialogListener dialogListener=new FingerprintScanDialog.ScanDialogListener() {
        @Override
        public void onScanCancelled() { //cancel
            if(resultListener!=null) {
                resultListener.onResult(false);
            }
        }

        @Override
        public void onScanFailed() { //reject
            if(resultListener!=null) {
                resultListener.onResult(false);
            }
        }

        @Override
        public void onScanSucceeded() { //success
            if(resultListener!=null) {
                resultListener.onResult(true);
            }
        }
    };

    public interface ScanResultListener {
        void onResult(boolean success);
    }
    public interface OrderServiceSupplier {
        OrderServiceClient getOrderService();
    }
}
