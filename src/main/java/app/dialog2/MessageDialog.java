/*
 * Shows a modal confirmation dialog whose title, body and button captions are stored by setters
 * and copied into the layout in onCreate, so they must be set before the dialog is first shown.
 * The body is plain text or, after setHtmlContent with true, parsed HTML with tappable links. A
 * button appears only when its caption is non-null. A click reports to the optional ActionListener
 * and then dismisses, and back presses and outside touches are disabled.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;
import melreRen.tools.TextFitHelper;

public class MessageDialog extends Dialog {

    private String title=null;
    private String content=null;
    private String yesText=null;
    private String noText=null;
    private boolean isHtml = false;

    /**
     * May be null; a click then only dismisses the dialog without reporting.
     */
    private ActionListener listener=null;

    public interface ActionListener {
        public void onYes();
        public void onNo();
    }

    public MessageDialog(Context context, ActionListener actionListener) {
        super(context, R.style.dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listener=actionListener;
        isHtml = false; // Default to plain text
    }

    /**
     * 設定「不同意」鈕的文字
     * @param text 此字串將自動顯示於「不同意」鈕；若參數為 null，則此鈕被隱藏起來
     */
    public void setNoText(String text) {
        noText=text;
    }

    /**
     * 設定「同意」鈕的文字
     * @param text 此字串將自動顯示於「同意」鈕；若參數為 null，則此鈕被隱藏起來
     */
    public void setYesText(String text) {
        yesText=text;
    }

    /**
     * 設定顯示內容
     * @param text 此視窗的顯示內容，若為 null 則不顯示
     */
    public void setContent(String text) {
        content=text;
    }

    /**
     * Passing false makes this the same as setContent; true makes onCreate run the text through
     * Html.fromHtml and enable link taps.
     */
    public void setHtmlContent(String text, boolean isHtml) {
        this.isHtml = isHtml;
        content=text;
    }

    /**
     * 設定標題文字
     * @param titleText 此視窗的標題文字，若為 null 則不顯示
     */
    public void setTitleText(String titleText) {
        title=titleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbkapp_layout_dialog_warn);
        ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getContext());
        scaleAdapter.applyScale(findViewById(R.id.linearLayout_Root));

        TextView textView = findViewById(R.id.textView_Title);
        textView.setText(title);
        scaleAdapter.scaleTextView(textView);

        scaleAdapter.applyScale(findViewById(R.id.imageView_Line));

        textView=(TextView)findViewById(R.id.textView_Content);
        // LinkMovementMethod is what lets link spans from the HTML respond to taps; plain text
        // needs neither step.
        if(true == isHtml) {
            textView.setText(Html.fromHtml(content));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else {
            textView.setText(content);
        }
        scaleAdapter.scaleTextView(textView);

        scaleAdapter.applyScale(findViewById(R.id.relativeLayout_Button));

        Button button=(Button)findViewById(R.id.button_Yes);
        scaleAdapter.scaleButton(button);
        if(yesText!=null) {
            button.setOnClickListener(clickListener);
            button.setText(yesText);
        }
        else {
            // With both captions null no button shows, and since cancelling is off, only code can
            // then dismiss the dialog.
            button.setVisibility(View.GONE);
        }

        // Text fitting runs even for a hidden button, using the width from its layout params.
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
     * Shared by both buttons and told apart by view id; any other id returns before dismiss, so
     * the dialog stays open.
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
            // Dismiss runs after the callback, so the listener still sees the dialog showing.
            dismiss();
        }
    };

}
