/*
 * Thin wrapper over android.util.Log whose every method is a no-op until setEnabled(true) turns on
 * a shared static flag. The message methods prefix the text with the caller's simple class name,
 * method name and line, read from the current thread's stack trace, then log at their own
 * priority. The exception methods log the exception with its stack trace, or a placeholder note
 * when the exception is null.
 */
package app.log;

import android.util.Log;

public class RdLog
{
	/**
	 * Starts false, so nothing is logged until setEnabled(true); the flag is shared by all
	 * callers.
	 */
	private static boolean enabled=false;
	
	
	public static void debug(String TAG, String message) {
		if (enabled) {

			// Index 3 is taken as the frame of the code that called debug. Example: a call from
			// app.popup.TutorialPopupWindow.dismiss prefixes the message with
			// "[TutorialPopupWindow][dismiss][L" plus that call's line and "]".
			StackTraceElement[] ste = Thread.currentThread().getStackTrace();

            if (ste.length < 4) {
                // With fewer than four frames no caller can be named; an error is logged and the
                // message is then logged without a prefix.
                android.util.Log.e(TAG, "[aLog]Stack to shallow");
            } else {
                message = "[" +
                        ste[3].getClassName().substring(ste[3].getClassName().lastIndexOf(".") + 1) + "][" +
                        ste[3].getMethodName() + "][L" +
                        ste[3].getLineNumber() + "]" +
                        message;
            }

            android.util.Log.d(TAG, message);
        }
    }


	public static void error(String TAG, String message) {
		if (enabled) {

			StackTraceElement[] ste = Thread.currentThread().getStackTrace();

            if (ste.length < 4) {
                android.util.Log.e(TAG, "[aLog]Stack to shallow");
            } else {
                message = "[" +
                        ste[3].getClassName().substring(ste[3].getClassName().lastIndexOf(".") + 1) + "][" +
                        ste[3].getMethodName() + "][L" + ste[3].getLineNumber() + "]" + message;
            }

            android.util.Log.e(TAG, message);
        }
    }

    public static void info(String TAG, String message)
    {
        if (enabled) {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();

            if (ste.length < 4) {
                android.util.Log.e(TAG, "[aLog]Stack to shallow");
            } else {
                message = "[" +
                        ste[3].getClassName().substring(ste[3].getClassName().lastIndexOf(".") + 1) + "][" +
                        ste[3].getMethodName() + "][L" + ste[3].getLineNumber() + "]" + message;
            }

            android.util.Log.i(TAG, message);
        }
    }

    /**
     * level is passed straight to Log.println as the priority, such as Log.WARN; a null exception
     * logs a fixed placeholder instead of a stack trace.
     */
    public static void printLevel(int level,String TAG,Exception e) {

		if ( enabled ) {
			String msg = " But the exception is null!";
			if (e != null) {
				msg = Log.getStackTraceString(e);
			}
			android.util.Log.println(level, TAG, msg);

		}
	}


	public static void logException(String TAG,Exception e)
	{
		if ( enabled ) {
			// An empty message is passed, so only the exception and its stack trace carry
			// information.
			logErrorDetail(TAG, "", e);
		}
	}
	public static void logErrorDetail(String TAG,String message, Exception e) {

		if ( enabled ) {
			if (e != null) {
				android.util.Log.e(TAG, message, e);
			} else {
				// Without an exception the message is still logged, with a note appended on a new
				// line.
				android.util.Log.e(TAG, "" + message + "\n But the exception is null!");
			}
		}
	}

	public static void verbose(String TAG, String message){
		if(enabled){
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();

            if (ste.length < 4) {
                android.util.Log.e(TAG, "[aLog]Stack to shallow");
            } else {
                message = "[" +
                        ste[3].getClassName().substring(ste[3].getClassName().lastIndexOf(".") + 1) + "][" +
                        ste[3].getMethodName() + "][L" + ste[3].getLineNumber() + "]" + message;
            }
            android.util.Log.v(TAG,message);
        }
    }

    public static void setEnabled(boolean enable)
    {
        enabled=enable;
    }

    public static void warn(String TAG, String message) {
        if (enabled) {

            StackTraceElement[] ste = Thread.currentThread().getStackTrace();

            if (ste.length < 4) {
                android.util.Log.e(TAG, "[aLog]Stack to shallow");
            } else {
                message = "[" +
                        ste[3].getClassName().substring(ste[3].getClassName().lastIndexOf(".") + 1) + "][" +
                        ste[3].getMethodName() + "][L" + ste[3].getLineNumber() + "]" + message;
            }
            android.util.Log.w(TAG, message);
        }
    }
}
