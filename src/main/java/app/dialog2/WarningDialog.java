/*
 * Shows a modal dialog with a title, a body and a separate warning line, plus Yes and No buttons
 * that each appear only when their caption is non-null. The setters store strings that onCreate
 * copies into the layout once, so they must be called before the dialog is first shown. A button
 * click reports to the optional ConfirmListener and then dismisses. Back presses and outside
 * touches do not close the dialog.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;
import melreRen.tools.TextFitHelper;

public class WarningDialog extends Dialog {

    private String title=null;
    private String content=null;
    private String warningText =null;
    private String yesText=null;
    private String noText=null;

    /**
     * May be null; clicks then only dismiss the dialog.
     */
    private ConfirmListener listener=null;

    public interface ConfirmListener {
        public void onYes();
        public void onNo();
    }

    public WarningDialog(Context context, ConfirmListener confirmListener) {
        super(context, R.style.dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listener=confirmListener;
    }

    public void setYesText(String text) {
        yesText=text;
    }

    public void setContent(String text) {
        content=text;
    }

    public void setTitleText(String titleText) {
        title=titleText;
    }

    /**
     * Shown in its own text view; null shows that view as empty.
     */
    public void setWarningText(String text) {
        warningText=text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbkapp_layout_dialog_msg_with_warning);
        ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getContext());
        scaleAdapter.applyScale(findViewById(R.id.linearLayout_Root));

        TextView textView = findViewById(R.id.textView_Title);
        textView.setText(title);
        scaleAdapter.scaleTextView(textView);

        scaleAdapter.applyScale(findViewById(R.id.imageView_Line));

        textView=(TextView)findViewById(R.id.textView_Content);
        // Content is set as plain text, with no HTML handling.
        textView.setText(content);
        scaleAdapter.scaleTextView(textView);

        textView=(TextView)findViewById(R.id.textView_Warning);
        textView.setText(warningText);
        scaleAdapter.scaleTextView(textView);

        scaleAdapter.applyScale(findViewById(R.id.relativeLayout_Button));

        Button button=(Button)findViewById(R.id.button_Yes);
        scaleAdapter.scaleButton(button);
        if(yesText!=null) {
            button.setOnClickListener(clickListener);
            button.setText(yesText);
        }
        else {
            // GONE removes the button from layout entirely rather than leaving a blank gap.
            button.setVisibility(View.GONE);
        }

        // The fit runs for hidden buttons too, using the width in their layout params.
        int bw = button.getLayoutParams().width;
        double bh = 15;
        TextFitHelper.fitTextSize(scaleAdapter,button, bw, bh, 10);

        button=(Button)findViewById(R.id.button_No);
        scaleAdapter.scaleButton(button);
        if(noText!=null) {
            button.setOnClickListener(clickListener);
            button.setText(noText);
        }
        else {
            button.setVisibility(View.GONE);
        }

        int bw2 = button.getLayoutParams().width;
        double bh2 = 15;
        TextFitHelper.fitTextSize(scaleAdapter,button, bw2, bh2, 10);

    }

    /**
     * One handler serves both buttons by view id; any other id returns before dismiss.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.button_Yes:
                    if(listener!=null) {
                        listener.onYes();
                    }
                    break;
                case R.id.button_No:
                    if(listener!=null) {
                        listener.onNo();
                    }
                    break;
                default:
                    return;
            }
            // The callback runs first, so the listener sees the dialog still showing.
            dismiss();
        }
    };

}
