/*
 * Shows a full-screen tutorial image in a PopupWindow once a given view in the hosting Activity
 * has been laid out. showForAnchor and showOnce load the image, then post anchorWaiter, which
 * polls the Handler every 5 ms until the anchor exists with non-zero size and then calls
 * showAnchored to size the popup and show it at the bottom. After showing, countDownRunnable ticks
 * once a second and dismisses at zero; dismiss cancels both runnables. showOnce first records a
 * per-key flag in SharedPreferences and skips keys already marked.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;

import app.log.RdLog;
import app.res.layout.StyleIds;
import app.res.layout.ViewIds;

public class TutorialPopupWindow extends PopupWindow {
	
	public interface DismissListener {
		public void onDismiss();
	}
	
	
	private Activity activity;
	private TextView countDownText;
	private ImageView mainImage;
	private DismissListener dismissListener = null;
	
	
	private int 	countdownSeconds  = 10;
	private int 	remainingSeconds  = 10;
	private boolean showCountDown 	  = false;
	/**
	 * Created on the constructing thread's Looper, so the popup must be built on a thread that has
	 * one, normally the main thread; both runnables run there.
	 */
	private Handler handler           = new Handler();
	
	private boolean checkKeyboard = false;	// 是否檢查鍵盤下的狀況
	private SharedPreferences prefs = null;
	private int 	anchorViewId = 0;
	private int		popupWidth = 450;
	private int		popupHeight = 800;
	
	/**
	 * Each run shows remainingSeconds and then decrements it. With countdownSeconds 10 the first
	 * run is immediate and shows 10, later runs follow every second down to 1, and the run at
	 * about 10 s finds 0, dismisses and sets the text to 0.
	 */
	private Runnable countDownRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			if ( remainingSeconds <= 0 ) {
				
				handler.removeCallbacks(this);
				dismiss();
			}
			else {
				
				handler.postDelayed(this, 1000);
			}
			
			countDownText.setText("" + remainingSeconds);
			--remainingSeconds;
		}
	};
	
	private Runnable anchorWaiter = new Runnable() {
		
		// Milliseconds between checks for the anchor.
		int delay=5;
		
		@Override
		public void run() {
			
			View anchor = null;
			if (null != activity) {
				anchor = activity.findViewById(anchorViewId);
			}
			
			// In this mode the popup also waits for the keyboard to close; if the anchor is not
			// found, the method returns without reposting, so polling stops.
			if ( true == checkKeyboard ) {
				if(anchor == null) {
					return;
				}
				
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				Rect rect = new Rect();
				anchor.getWindowVisibleDisplayFrame ( rect );
				int screenHeight = dm.heightPixels;
				// Screen height minus visible frame height; with no keyboard only the status bar
				// remains. Example: a 1920 px screen with frame 72 to 1920 gives 72, which passes
				// with a 72 px status bar, while a frame ending at 1100 gives 1028 and polling
				// continues.
				int keypadHeight = screenHeight - (rect.bottom - rect.top);
				
				if (    null != anchor
					&& anchor.getWidth() > 0
					&& anchor.getHeight() > 0
					&& keypadHeight <= getStatusBarHeight()    // 鍵盤高度
					) {
					
					handler.removeCallbacks(this);
					showAnchored(anchor, popupWidth, popupHeight);
					if ( dismissListener != null ) {
						dismissListener.onDismiss();
					}
					return;
				}
			}
			else {
				if (    null != anchor
					&& anchor.getWidth() > 0
					&& anchor.getHeight() > 0
					)
				{
					
					handler.removeCallbacks(this);
					showAnchored(anchor, popupWidth, popupHeight);
					return;
				}
			}
			
			// Reached while the anchor is missing or not yet measured; the same runnable is posted
			// again.
			handler.postDelayed(this, delay);
		}
	};
	
	public TutorialPopupWindow(Context context, int layoutId) {
		
		super(context);
		
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		activity = (Activity) context;
		
		initViews(context, layoutId);
		initExtras();
	}
	
	/**
	 * Returns whether keyName was already set in the POPUP preferences and sets it when it was
	 * not, so the first call for a key returns false and later calls true; commit writes
	 * synchronously.
	 */
	private boolean checkAndMarkShown (final String keyName) {
		
		boolean alreadyShown = false;
		prefs = activity.getSharedPreferences("POPUP", Context.MODE_PRIVATE );
		
		if ( null == prefs ) {
			return alreadyShown;
		}
		
		alreadyShown = prefs.getBoolean(keyName, false);
		if ( false == alreadyShown ) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(keyName, true);
			editor.commit();
		}
		
		return alreadyShown;
	}
	
	/**
	 * 將大圖載入到記憶體
	 * @param context : context
	 * @param iDrawableId ：圖片 resource id
	 * @return ： 載入的 bitmap
	 */
	public static Bitmap loadBigBitmap(Context context, int iDrawableId)
	{
		Bitmap bitmap = null;
		if(context == null) {
			RdLog.error("RDLOG", "[ImageUtil][bmLoadBigImage]context NULL");
		}
		if(iDrawableId <= 0) {
			RdLog.error("RDLOG", "[ImageUtil][bmLoadBigImage]iDrawableId <= 0");
		}
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A 16 KB scratch buffer for decoding. An OutOfMemoryError during decode is logged and
		// null is returned.
		opts.inTempStorage = new byte[16384];
		//Always use 8 bits alpha channel
		opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		
		InputStream imagein = context.getResources().openRawResource(iDrawableId);
		try
		{
			bitmap = BitmapFactory.decodeStream(imagein, null, opts);
		}
		catch(OutOfMemoryError e)
		{
			RdLog.error("RDLOG", "[ImageUtil][bmLoadBigImage]記憶體不夠 e="+e.toString());
		}
		System.gc();
		return bitmap;
	}
	
	private int getActionBarHeight() {
		if ( null == activity ) {
			return 0;
		}
		
		// 取得對應的 Action Bar 高度
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if ( activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true) ) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
		}
		
		return actionBarHeight;
	}
	
	/**
	 * Uses the top of the window's visible frame; when that is 0 it falls back to the platform
	 * status_bar_height dimension, and returns 0 if neither gives a value.
	 */
	private int getStatusBarHeight() {
		if (null == activity) {
			return 0;
		}
		
		int statusBarHeight = 0;
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		
		statusBarHeight = rect.top;	// 如果是沉浸式這個會是0，否則為大於0.
		
		//在某些狀況下会为0,原因未知.
		if (0 == statusBarHeight) {
			int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if ( 0 < resourceId ) {
				statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return statusBarHeight;
	}
	
	private void initExtras() {
	
	}
	
	@SuppressLint("InlinedApi")
	private void initViews(Context context, int layoutId) {
		// The layout's root must be a FrameLayout with a background and must contain the close,
		// main image and countdown views looked up below, or these calls fail.
		FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(frameLayout);
		
		//窗口设置
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Full-screen size is only the starting value; showAnchored sets width and height again
		// before showing.
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setAnimationStyle(StyleIds.style_translate_popup_anim);
		//设置空白的背景 drawable
		BitmapDrawable bml = new BitmapDrawable(context.getResources());
		this.setBackgroundDrawable(bml);
		frameLayout.getBackground().setAlpha(255);
		
		/*
		* Get Button Events
		* */
		ImageView ivClose = (ImageView) frameLayout.findViewById (ViewIds.ivClose);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		/*
		 * Get Views
		 * */
		mainImage = (ImageView) frameLayout.findViewById (ViewIds.ivMainImg);
		countDownText = (TextView) frameLayout.findViewById(ViewIds.tvCountDown);
		
	}
	
	/**
	 * 將大圖載入到imageView
	 * @param context : context
	 * @param imageView : ImageView 要設定圖片的 imageView
	 * @param iDrawableId ：圖片 resource id
	 */
	public static void setBigImage(Context context, ImageView imageView, int iDrawableId)
	{
		if(imageView == null) {
			RdLog.error("RDLOG", "[ImageUtil][vSetBigImage]imageView NULL");
		}
		Bitmap bitmap = null;
		bitmap = loadBigBitmap(context, iDrawableId);
		if(bitmap == null) {
			RdLog.error("RDLOG", "[ImageUtil][vSetBigImage]bitmap NULL");
		}
		imageView.setImageBitmap(bitmap);
	}
	
	/**
	 * 如果 popupWidth 和 popupHeight 都是 0, popup 的寬會是 view 寬與畫面寬的較小者,
	 * 高度會是 view 高度加上 Action Bar 高度與畫面扣除 statusBar 後高度的較小者
	 */
	private void showAnchored (View view, int popupWidth, int popupHeight) {
		
		// A popup already on screen is left unchanged, so repeated calls cannot show or resize it
		// twice.
		if ( false == isShowing () ) {
			
			if (null == view || view.getWidth() == 0 || view.getHeight() == 0) {
				return;
			}
			
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// Example with zero sizes: a 1080x1500 view on a 1080x1920 screen with a 168 px action
			// bar and 72 px status bar gets width min(1080, 1080) = 1080 and height min(1500 +
			// 168, 1920 - 72) = 1668.
			setWidth(popupWidth > 0 ? popupWidth : Math.min(view.getWidth(), dm.widthPixels));
			
			if (popupHeight > 0) {
				
				setHeight(popupHeight);
			}
			else {
				
				int actionBarHeight = getActionBarHeight ();
				int screenHeight = dm.heightPixels;
				int bottomScreenHeight = screenHeight - getStatusBarHeight();
				
				setHeight(Math.min(view.getHeight() + actionBarHeight, bottomScreenHeight));
			}
			
			showAtLocation(view, Gravity.BOTTOM, 0, 0);
			
			if ( showCountDown ) {
				countDownText.setVisibility(View.VISIBLE);
			}
			else {
				countDownText.setVisibility(View.INVISIBLE);
			}
			
			// The timer starts whenever countdownSeconds is positive, even with the text hidden;
			// showCountDown only sets visibility, and setCountDown with 0 turns off
			// auto-dismissal.
			if ( countdownSeconds > 0 && isShowing() ) {
				
				remainingSeconds  = countdownSeconds;
				handler.post(countDownRunnable);
			}
		}
	}
	
	@Override
	public void dismiss () {
		
		// Not showing yet: only the pending anchor polling is cancelled, so a popup dismissed or
		// whose screen closes before its anchor is laid out stops waiting for it.
		if ( false == isShowing () ) {
			handler.removeCallbacks(anchorWaiter);
			return;
		}
		
		handler.removeCallbacks(anchorWaiter);
		handler.removeCallbacks(countDownRunnable);
		
		// Exceptions from the base dismiss are logged rather than thrown.
		try {
			super.dismiss ();
        }catch(Exception e){
            RdLog.error("RDLOG", "[TutorialPopupWindow][dismiss]e="+e.getMessage());
        }
	}
	
	/**
	 * Read only when the popup is shown, so it must be called before the anchor is found to take
	 * effect.
	 */
	public void setCountDown ( int seconds, boolean display ) {
		
		countdownSeconds = seconds;
		showCountDown = display;
	}
	
	public void showForAnchor ( int anchorViewId, int resId ) {
		
		this.anchorViewId = anchorViewId;
		setBigImage(activity, mainImage, resId);
		// Zero sizes make showAnchored derive the size from the anchor and the screen.
		this.popupWidth = 0;
		this.popupHeight = 0;
		
		handler.post(anchorWaiter);
	}
	
	public void showOnce ( final String keyName, int anchorViewId, int resId ) {
		
		// Already marked keys return here without loading the image or posting the waiter.
		if ( checkAndMarkShown ( keyName ) ) {
			return;
		}
		
		this.anchorViewId = anchorViewId;
		setBigImage(activity, mainImage, resId);
		this.popupWidth = 0;
		this.popupHeight = 0;
		
		handler.post(anchorWaiter);
	}
	
}
