/*
 * Asks for a server IP and port and hands them to a SettingListener. onCreate inflates and scales
 * the layout and wires both buttons to one click handler. Confirm needs both fields to have text
 * and the port to parse as an int; otherwise it shows a MessageDialog and keeps this dialog open.
 * Only input that passes reaches onApply and closes the dialog, while cancel reports onCancel and
 * closes.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;
import melreRen.tools.TextFitHelper;

public class ServerSettingDialog extends Dialog {

    /**
     * When null, the title text defined in the layout is kept, since onCreate sets it only when
     * non-null.
     */
    private String title=null;
    private EditText portInput=null;
    private EditText ipInput=null;
    private SettingListener listener=null;

    public interface SettingListener {
        public void onApply(String ip, int port);
        public void onCancel();
    }

    public ServerSettingDialog(Context context, SettingListener confirmListener) {
        super(context, R.style.dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listener=confirmListener;
    }

    private void showError(String caption, String message) {
        // MessageDialog accepts a null listener; its confirm button then just dismisses it.
        MessageDialog messageDialog = new MessageDialog(getContext(), null);
        messageDialog.setTitleText(caption);
        messageDialog.setContent(message);
        messageDialog.setYesText("\u78ba\u5b9a");
        messageDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbkapp_layout_dialog_mob_setting_input);
        ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getContext());
        scaleAdapter.applyScale(findViewById(R.id.linearLayout_Root));

        TextView textView = findViewById(R.id.textView_Title);
        if(title!=null)
            textView.setText(title);
        scaleAdapter.scaleTextView(textView);

        scaleAdapter.applyScale(findViewById(R.id.imageView_Line));

        textView=(TextView)findViewById(R.id.textView_Content);
        scaleAdapter.scaleTextView(textView);

        portInput=(EditText)findViewById(R.id.editText_Port);
        scaleAdapter.scaleEditText(portInput);

        ipInput=(EditText)findViewById(R.id.editText_IP);
        scaleAdapter.scaleEditText(ipInput);

        scaleAdapter.applyScale(findViewById(R.id.relativeLayout_Button));

        Button button=(Button)findViewById(R.id.button_Yes);
        scaleAdapter.scaleButton(button);
        button.setOnClickListener(clickListener);

        int bw = button.getLayoutParams().width;
        double bh = 15;
        TextFitHelper.fitTextSize(scaleAdapter,button, bw, bh, 10);

        button=(Button)findViewById(R.id.button_No);
        scaleAdapter.scaleButton(button);
        button.setOnClickListener(clickListener);

        int bw2 = button.getLayoutParams().width;
        double bh2 = 15;
        TextFitHelper.fitTextSize(scaleAdapter,button, bw2, bh2, 10);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.button_Yes:
                    String ip,port;
                    // Without a listener, confirm returns early, so the dialog neither validates
                    // nor closes.
                    if(listener==null)
                        return;
                    // The null checks yield empty strings if the views were never found, which
                    // then fail the emptiness test below.
                    port=(portInput!=null)? portInput.getText().toString():"";
                    ip=(ipInput!=null)? ipInput.getText().toString():"";

                    if (!port.isEmpty() && !ip.isEmpty()) {
                        int portNumber;
                        try {
                            // Parsing is the only port check: "8080" gives 8080, "80a" or " 80"
                            // throws and shows an error, and any int value such as 70000 is passed
                            // on as is.
                            portNumber=Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            showError("\u66f4\u6539\u5931\u6557","Invalid port!");
                            return;
                        }
                        // The IP is passed unchanged; its only check is that it is not empty.
                        listener.onApply(ip,portNumber);
                    }
                    else {
                        showError("\u66f4\u6539\u5931\u6557","Port \u548c IP \u4e0d\u5f97\u70ba\u7a7a\uff01");
                        return;
                    }
                    break;
                case R.id.button_No:
                    if (null!=listener)
                        listener.onCancel();
                    break;
                default:
                    // Unknown ids return without dismissing.
                    return;
            }
            dismiss();
        }
    };

}
