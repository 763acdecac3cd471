/*
 * Collects the old password, a new one and its confirmation, checks them locally, and sends the
 * change through a TradeSession. The owner must call setCallbacks before the user confirms, and
 * must forward the session's reply to onResponse or onTimeout. A progress dialog stays up while
 * the request is pending. Every result message and every dismiss closes it. Success closes this
 * dialog only after the user acknowledges it and the callback has run.
 */
package app.dialog2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import jaltaNo.TradeSession;
import telbeVik.login.reply.BaseReply;
import telbeVik.login.reply.LoginResult;
import telbeVik.login.reply.PasswordChangeData;

public class ChangePasswordDialog extends Dialog
{
	public interface Callback2
	{
		void onSuccess();
		void onCancel();
	}
	
	private TradeSession service;
	private Callback2 callback;
	
	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	
	private RelativeLayout confirmButton;
	private RelativeLayout cancelButton;
	
	private ProgressDialog progressDialog = null;
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (confirmButton.getId() == v.getId())
			{
				submit();
			}
			else if (cancelButton.getId() == v.getId())
			{
				cancel();
			}
		}
		
		// Checks run in order and only the first failure is reported: old password empty, new
		// password empty, new password shorter than six characters, new equal to old, confirmation
		// empty or different. For example, old "abc123" with new "abc12" fails the length check
		// before the equality check is reached.
		private boolean validate()
		{
			String message = "";
			String previous = oldPassword.getText().toString();
			String current = newPassword.getText().toString();
			String confirmation = confirmPassword.getText().toString();
			
			if (previous.isEmpty())
			{
				message = "原網路密碼不得為空！";
			}
			else if(current.isEmpty())
			{
				message = "新網路密碼不得為空！";
			}
			else if (current.length() < 6)
			{
				message = "新網路密碼不得少於六碼！";
			}
			else if (previous.equals(current))
			{
				message = "新網路密碼不得與原網路密碼相同！";
			}
			else if (confirmation.isEmpty() || !confirmation.equals(current))
			{
				message = "新網路密碼不一致，請修正！";
			}
			else
			{
				return true;
			}
			
			showMessage("變更密碼檢查", message);
			return false;
		}
		
		private void cancel()
		{
			if (null != callback)
				callback.onCancel();
			dismiss();
		}
		
		// Nothing is sent unless validation passes. Both fields are read again from the views when
		// the request is built.
		private void submit()
		{
			if (!validate())
				return;
			
			showProgress("正在進行登入密碼變更作業...");
			
			PasswordChangeData senData = new PasswordChangeData();
			senData.password = oldPassword.getText().toString();
			senData.newPassword = newPassword.getText().toString();
			
			// The reply is not handled here; it arrives later through onResponse or onTimeout.
			service.sendAmendment(senData);
		}
	};
	
	public ChangePasswordDialog(Context context)
	{
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
	
	/**
	 * The null check allows repeated calls, such as from showMessage and then dismiss.
	 */
	private void dismissProgress()
	{
		if (null != progressDialog)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void initViews()
	{
		setContentView(R.layout.mbkapp_layout_dialog_change_password);
        
        oldPassword = (EditText) findViewById(R.id.editText_Old);
        newPassword = (EditText) findViewById(R.id.editText_New);
        confirmPassword = (EditText) findViewById(R.id.editText_Check);
        
        confirmButton = (RelativeLayout) findViewById(R.id.relativeLayout_Confirm);
        confirmButton.setOnClickListener(clickListener);
        
        cancelButton = (RelativeLayout) findViewById(R.id.relativeLayout_Cancel);
        cancelButton.setOnClickListener(clickListener);
	}
	
	private void styleViews()
	{
		ScaleAdapter scaler = ScaleAdapter.getInstance(getContext());
        
        scaler.applyScale(findViewById(R.id.linearLayout_Root));
        scaler.scaleTextView((TextView) findViewById(R.id.textView_Title));
        
        scaler.scaleEditText(oldPassword);
        scaler.scaleEditText(newPassword);
        scaler.scaleEditText(confirmPassword);
        
        scaler.scaleTextView((TextView) findViewById(R.id.tvInfo));
        
        scaler.applyScale(findViewById(R.id.linearLayout_Bottom));
        scaler.applyScale(findViewById(R.id.imageView_Confirm));
        scaler.scaleTextView((TextView) findViewById(R.id.textView_Confirm));
        scaler.applyScale(findViewById(R.id.imageView_Cancel));
        scaler.scaleTextView((TextView) findViewById(R.id.textView_Cancel));
	}
	
	/**
	 * Closes the progress dialog before showing the notice. Its OK button does nothing, so this
	 * dialog stays open for the user to correct the input.
	 */
	private void showMessage(String title, String text)
	{
		dismissProgress();
		WarningDialog infoDacapo = new WarningDialog(getContext(), new WarningDialog.ConfirmListener()
		{
			@Override
			public void onYes(){}
			
			@Override
			public void onNo(){}
		});
		
		infoDacapo.setTitleText(title);
		infoDacapo.setContent(text);
		infoDacapo.setYesText(getContext().getString(R.string.mbkui_string_confirm));
		infoDacapo.show();
	}
	
	private void showSuccess()
	{
		dismissProgress();
		WarningDialog infoDacapo = new WarningDialog(getContext(), new WarningDialog.ConfirmListener()
		{
			@Override
			public void onYes()
			{
				// The callback and the dismiss wait until the user has acknowledged the success
				// notice.
				if (null != callback)
					callback.onSuccess();
				dismiss();
			}
			
			@Override
			public void onNo(){}
		});
		
		infoDacapo.setTitleText("登入密碼變更作業");
		infoDacapo.setContent("登入密碼變更作業成功，請利用新密碼進行登入。");
		infoDacapo.setYesText(getContext().getString(R.string.mbkui_string_confirm));
		infoDacapo.show();
	}
	
	private void showProgress(String msg)
	{
		dismissProgress();
		progressDialog = ProgressDialog.show(getContext(), "登入密碼變更作業", msg, false, false);
	}
	
	/**
	 * Overridden so that every way of closing, whether cancel, success or an outside call, also
	 * closes a pending progress dialog.
	 */
	@Override
	public void dismiss()
	{
		dismissProgress();
		super.dismiss();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        styleViews();
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    	
    	// The fields are cleared on every show, so a reused instance does not keep earlier
    	// passwords.
    	oldPassword.setText("");
    	newPassword.setText("");
    	confirmPassword.setText("");
    }
    
    public void setCallbacks(TradeSession service, Callback2 callback)
    {
    	this.service = service;
    	this.callback = callback;
    }
    
    public void clearCallbacks()
    {
    	// Drops the session and callback references once the owner no longer routes replies here.
    	this.service = null;
    	this.callback = null;
    }
    
    public void onResponse(BaseReply response)
    {
    	// Replies that arrive after the dialog has closed are ignored.
    	if (false == isShowing())
    		return;
    	
    	// The reply is cast to LoginResult. Error code "6020" gets a fixed message in place of the
    	// server's text.
    	LoginResult recData = (LoginResult) response;
    	if (false == recData.isSuccess())
    	{	
    		String message = recData.getErrorMessage();
    		
    		// 原網路密碼錯誤
    		if(recData.getErrorCode().equals("6020"))
    			message = "原網路密碼錯誤，請修正！";
    		
    		showMessage("變更密碼檢查", message);
    	}
    	else
    	{
    		showSuccess();
    	}
    }
    
    public void onTimeout()
    {
    	// A timeout is ignored when the dialog is closed. Otherwise a notice is shown and the
    	// dialog stays open, so the user can retry.
    	if (false == isShowing())
    		return;
    	
		showMessage("登入密碼變更作業", getContext().getString(R.string.mbkapp_string_order_request_timeout));
		RdLog.error("RDLOG", "[ChangePasswordDialog][uiOnSendChangePasswordTimeOut]");
    }
}
