/*
 * Dialog base that counts its open instances in a static counter and reports to BaseAppInfo,
 * through setUnShakeUiShow, whether any such dialog or UnShakableProgressDialog is showing. show
 * raises the count and sets the flag true; dismiss lowers it, clamped at zero, and clears the flag
 * only when both classes' counts are zero.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import app.event.BaseAppInfo;
import app.log.RdLog;

public class UnShakableDialog extends Dialog {
	
	/**
	 * Shared by every instance and subclass, such as PredictDateDialog.
	 */
	private static int openCount = 0;
	
	private BaseAppInfo appInfo = null;	
	
	private boolean lockEnabled = false;
	
	public static synchronized int getOpenCount() { return openCount; }	
	
	public UnShakableDialog(Context context,BaseAppInfo theAppInfo) {
		
		super(context);
		
		appInfo = theAppInfo;
		
	}
	
	@Override
	public void dismiss() {
		
		openCount--;
		
		if (openCount < 0) {
			
			openCount = 0;
			
		}
		
		if (appInfo != null) {
	
			// Stay locked while any unshakable dialog or progress dialog is still open.
			
			if (openCount == 0 && UnShakableProgressDialog.getOpenCount() == 0 ) {
				
					lockEnabled = false;
				
			} else {
				
					lockEnabled = true;
			}
			
			appInfo.setUnShakeUiShow(lockEnabled);
			
		} else {
			
			RdLog.error("RDLOG", "[UnShakableDialog][dismiss]m_theAppInfo NULL");
			
		}
		
		super.dismiss();
		
	}
	
	@Override
	public void show() {
		
		openCount++;
		
		if (appInfo != null) {
		
			appInfo.setUnShakeUiShow(true);
			
		} else {
			
			RdLog.error("RDLOG", "[UnShakableDialog][show]m_theAppInfo NULL");
			
		}
		
		super.show();
		
	}
	
}
