/*
 * Progress-dialog counterpart of UnShakableDialog: a static count of open instances drives
 * BaseAppInfo.setUnShakeUiShow, and on dismiss each class also checks the other's count, so the
 * flag is cleared only when neither kind is open. The create factories configure an instance and
 * show it at once.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.event.BaseAppInfo;
import app.log.RdLog;

public class UnShakableProgressDialog extends ProgressDialog {
	
	private static int openCount = 0;
	
	private BaseAppInfo appInfo = null;	
	
	private boolean lockEnabled = false;
	
	public static synchronized int getOpenCount() { return openCount; }	
	
	public UnShakableProgressDialog(Context context,BaseAppInfo theAppInfo) {
		
		super(context);
		
		appInfo = theAppInfo;
		
	}
	
	/**
	 * Same as the full overload with no cancel listener.
	 */
	public static UnShakableProgressDialog create(Context context, 
												  BaseAppInfo theAppInfo,
												  CharSequence title, 
												  CharSequence message,
												  boolean indeterminate, 
												  boolean cancelable) {
		
		return create(context,
					  theAppInfo,
					  title,
					  message,
					  indeterminate,
					  cancelable,
					  null);
		
	}
	
	public static UnShakableProgressDialog create(Context context, 
												  BaseAppInfo theAppInfo,
												  CharSequence title, 
												  CharSequence message,
												  boolean indeterminate, 
												  boolean cancelable, 
												  DialogInterface.OnCancelListener cancelListener) {
		
		UnShakableProgressDialog dialog = new UnShakableProgressDialog(context,theAppInfo);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// Already showing when returned; calling show again adds a second count that a single
		// dismiss does not remove.
		dialog.show();
		
		return dialog;
		
	}
	
	@Override
	public void dismiss() {
		
		// Each dismiss call lowers the count, so repeated calls could go below zero without the
		// clamp.
		openCount--;
		
		if (openCount < 0) {
			
			openCount = 0;
			
		} 
		
		
		if (appInfo != null) {
			
			// Example: one progress dialog and one UnShakableDialog open; dismissing the progress
			// dialog leaves this count 0 but the other 1, so the flag stays true.
			if (openCount == 0 && UnShakableDialog.getOpenCount() == 0 ) {
				
					lockEnabled = false;
				
			} else {
				
					lockEnabled = true;
				
			}
		
			appInfo.setUnShakeUiShow(lockEnabled);
			
		} else {
			
			RdLog.error("RDLOG", "[UnShakableProgressDialog][dismiss]m_theAppInfo NULL");
			
		}
		
		super.dismiss();
		
	}
	
	@Override
	public void show() {
		
		openCount++;
		
		if (appInfo != null) {
			
			appInfo.setUnShakeUiShow(true);
			
		} else {
			
			RdLog.error("RDLOG", "[UnShakableProgressDialog][show]m_theAppInfo NULL");

		}
		
		super.show();
		
	}
	
}
