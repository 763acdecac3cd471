/*
 * Runs one fingerprint authentication attempt through FingerprintManagerCompat and shows each
 * outcome on the title TextView and icon ImageView it was given. startAuth creates a new
 * CancellationSignal, resets the title to the prompt text and registers this object as the
 * callback. The system then reports back through the onAuthentication methods. Errors,
 * unrecognised fingers and help hints all go through showError, but only hard errors and success
 * are passed on to the ScanStateListener. cancelAuth cancels the signal from the latest startAuth
 * and then clears the field.
 */
package evlanex.activity.fingerprint;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.log.RdLog;

import com.evlanex.securities.mBroker.R;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
    private TextView titleText=null;
    private FingerprintManagerCompat authManager=null;
    private ScanStateListener scanDialog=null;
    private Context context=null;
    private CancellationSignal cancelSignal=null;
    private FingerprintManagerCompat.CryptoObject cryptoObject=null;
    private ImageView iconView=null;
    public FingerprintAuthCallback(FingerprintManagerCompat authManager, FingerprintManagerCompat.CryptoObject cryptoObject, ScanStateListener listener, Context context, TextView titleText, ImageView iconView) {
        this.authManager=authManager;
        this.cryptoObject=cryptoObject;
        this.scanDialog=listener;
        this.context=context;
        this.titleText=titleText;
        this.iconView=iconView;
    }
    /**
     * When there is no message or no title view, this only logs. So a null help string leaves the
     * title unchanged, and so does a callback built without a TextView.
     */
    private void showError(CharSequence errorMsg){
        if(errorMsg==null || titleText==null) {
            RdLog.error("RDLog", "AA errorMsg=" + errorMsg);
        }else{
            titleText.setText(errorMsg);
            titleText.setTextColor(ContextCompat.getColor(context, R.color.mbkui_color_dialog_fingerprint_scan_error));
        }
    }
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        showError(errString);
        // Only this path tells the listener of a failure. FingerprintManagerCompat reports an
        // error here once the attempt has ended.
        scanDialog.onAuthFailed();

    }


    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        // A finger that is not recognised only changes the text. The attempt stays active and the
        // listener is not told, so the user can try again.
        showError(context.getString(R.string.mbkapp_string_dialog_fingerprint_scan_recognize_fail));

    }
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        showError(helpString);
    }
    @Override
    public void onAuthenticationSucceeded(@NonNull FingerprintManagerCompat.AuthenticationResult authenticationResult) {
        super.onAuthenticationSucceeded(authenticationResult);
        // Unlike showError, this does not check titleText or iconView for null, so both must be
        // set by the time success arrives.
        titleText.setText(context.getString(R.string.mbkapp_string_dialog_fingerprint_scan_recognize));
        titleText.setTextColor(ContextCompat.getColor(context, R.color.mbkui_color_dialog_fingerprint_scan_success));
        iconView.setImageResource(R.drawable.foreignf_icon_dialog_fingerprint_scan_sucess);
        scanDialog.onAuthSucceeded(authenticationResult.getCryptoObject());
    }
    /**
     * A fresh CancellationSignal per start lets cancelAuth stop exactly the current attempt.
     */
    public void startAuth(){
        cancelSignal=new CancellationSignal();
        if(titleText !=null) {
            titleText.setText(R.string.mbkapp_string_dialog_fingerprint_scan_content);
            titleText.setTextColor(ContextCompat.getColor(context, R.color.mbkui_color_black));
        }
        authManager.authenticate(cryptoObject, 0,cancelSignal,this,null);
    }

    /**
     * Does nothing if called twice or before startAuth, because the field is null then.
     */
    public void cancelAuth(){
        if(cancelSignal!=null){
            cancelSignal.cancel();
            cancelSignal=null;
        }
    }

    public interface ScanStateListener {
        void onAuthSucceeded(FingerprintManagerCompat.CryptoObject crypto);
        void onAuthFailed();
    }
}
