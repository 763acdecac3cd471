/*
 * Shows a swipeable walkthrough with an image, a caption and a highlighted position dot for each
 * page. The go button leaves the walkthrough; it opens the login screen only when the intent
 * extras carry the flag value 1, and otherwise the activity just closes. Order-service connection
 * events show or dismiss a progress dialog, and a finished sync shows a disconnect dialog whose
 * confirm button exits the app. Screen capture is blocked when the settings disallow screenshots.
 */
package evlanex.activity.Main.SystemInfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlanex.securities.mBroker.R;

import torbeVex.object.AppSettings;
import app.dialog2.MessageDialog;
import app.event.base.ScaleAdapter;
import jaltaNo.OrderServiceClient;
import ralveLio.OrderServiceConnection;
import torbeVex.base.order.MBkOrderUIActivity;
import app.log.RdLog;

import evlanex.activity.Login.LoginActivity;

/**
 * 說明 activity 
 */
public class InstructionsActivity extends MBkOrderUIActivity {

	/**
	 * Holds the extras of the launching intent or of the latest one; proceedToLogin reads them to
	 * decide where to go next.
	 */
	private Bundle extras = null;
	private ViewPager pager;
	private TextView instructionText = null;
	private TextView row1Text = null;
	private TextView row2Text = null;
	private ImageButton goButton = null;
	/**
	 * Holds the progress dialog that is currently shown, and is null when no dialog is shown.
	 */
	private ProgressDialog mprog = null;//App網路連線狀態
	private LinearLayout row1Layout = null;
	private LinearLayout row2Layout = null;
	private InstructionsPagerAdapter pagerAdapter;
	/**
	 * The 18 dots line up one to one with pageStringIds and pageImageIds, and onPageSelected
	 * indexes all three by page position.
	 */
	private int[] dotIds = { R.id.iv_dot1, R.id.iv_dot2, R.id.iv_dot3, R.id.iv_dot4, R.id.iv_dot5, R.id.iv_dot6, 
			R.id.iv_dot7, R.id.iv_dot8, R.id.iv_dot9, R.id.iv_dot10, R.id.iv_dot11, R.id.iv_dot12, 
			R.id.iv_dot13, R.id.iv_dot14, R.id.iv_dot15, R.id.iv_dot16, R.id.iv_dot17, R.id.iv_dot18
			};
	private ImageView[] dotViews = new ImageView[dotIds.length];
	private int[] pageStringIds = {	R.string.mbkapp_string_activity_instructions_page1,
									R.string.mbkapp_string_activity_instructions_page2,
									R.string.mbkapp_string_activity_instructions_page3,
									R.string.mbkapp_string_activity_instructions_page4,
									R.string.mbkapp_string_activity_instructions_page5,
									R.string.mbkapp_string_activity_instructions_page6,
									R.string.mbkapp_string_activity_instructions_page7,
									R.string.mbkapp_string_activity_instructions_page8,
									R.string.mbkapp_string_activity_instructions_page9,
									R.string.mbkapp_string_activity_instructions_page10,
									R.string.mbkapp_string_activity_instructions_page11,
									R.string.mbkapp_string_activity_instructions_page12,
									R.string.mbkapp_string_activity_instructions_page13,
									R.string.mbkapp_string_activity_instructions_page14,
									R.string.mbkapp_string_activity_instructions_page15,
									R.string.mbkapp_string_activity_instructions_page16,
									R.string.mbkapp_string_activity_instructions_page17,
									R.string.mbkapp_string_activity_instructions_page18,
	 };
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// This comes before super.onCreate because Android requires window features to be
		// requested before any content is added.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        extras = getIntent().getExtras();
        if (extras != null) {
        	RdLog.info("InstructionsActivity", "getExtras ");
        }
        
        //手機保護
        if(!AppSettings.getInstance2(this).isScreenShot()){//手機保護?
        	// FLAG_SECURE blocks screenshots and shows the window blank in the recent-apps
        	// preview.
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//禁止拍照
        }
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
        // Replacing the extras lets the newest intent decide whether the go button opens login.
        extras = intent.getExtras();
        if (extras != null) {
        	RdLog.info("InstructionsActivity", "getExtras ");
        }
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() 
    {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) 
		{
			// Only the last page, position 17 of 18, shows the "use" button background; every
			// other page shows "ignore".
			if (position == pagerAdapter.getCount() - 1) {
				goButton.setBackgroundResource(R.drawable.mbkui_activity_instructions_btn_use);
			}
			else {
				goButton.setBackgroundResource(R.drawable.mbkui_activity_instructions_btn_ignore);
			}	
			if (position < pageStringIds.length) {
				//非首張
				if ((position - 1) >= 0) {
					dotViews[position - 1].setImageResource(R.drawable.mbkui_activity_instructions_icon_dot_01);
				}
				//非末張
				if ((position + 1) < dotViews.length) {
					dotViews[position + 1].setImageResource(R.drawable.mbkui_activity_instructions_icon_dot_01);
				}
				dotViews[position].setImageResource(R.drawable.mbkui_activity_instructions_icon_dot_02);
				
				// Page index 13 hides the single caption and shows both row texts instead.
				// INVISIBLE keeps the caption's space in the layout. Every other page shows its
				// caption from pageStringIds.
				if (position == 13) {
					instructionText.setVisibility(View.INVISIBLE);
					row1Text.setVisibility(View.VISIBLE);
					row2Text.setVisibility(View.VISIBLE);
				}
				else {
					instructionText.setText(pageStringIds[position]);
					instructionText.setVisibility(View.VISIBLE);
					row1Text.setVisibility(View.GONE);
					row2Text.setVisibility(View.GONE);
				}
			}
		}
	};
	
	//goClickListener
	private View.OnClickListener goClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(R.id.ImageButton_GoToUse == v.getId())
			{
				proceedToLogin();
			}				
		}
	};
	
	private void proceedToLogin() {
		// The extras value defaults to 2 when the key is missing, so login opens only when that
		// value is exactly 1. When login opens, it receives a copy of these extras.
		if (extras != null && 1 == extras.getInt("\u5207\u63db\u4f86\u6e90", 2)) {
        	Intent intent = new Intent(InstructionsActivity.this,LoginActivity.class);	
			if (extras != null) {
				RdLog.info("InstructionsActivity", "getExtras ");
				intent.putExtras(extras);
			}
			startActivity(intent);	
        }
		// The activity finishes in every case, whether or not login was started.
		InstructionsActivity.this.finish();
	}
	
	@Override
	protected int getLayoutResId() 
	{
		return R.layout.mbkapp_layout_activity_instructions;
	}

	@Override
	protected void initViews() 
	{
    	pager = (ViewPager)findViewById(R.id.viewPager_Instructions);
        pager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter = new InstructionsPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        
        //說明文字
        instructionText = (TextView)findViewById(R.id.tv_instructions);
        row1Text = (TextView)findViewById(R.id.tv_instructions_row1);
        row2Text = (TextView)findViewById(R.id.tv_instructions_row2);
        goButton = (ImageButton)findViewById(R.id.ImageButton_GoToUse);
        goButton.setOnClickListener(goClickListener);
        row1Layout = (LinearLayout)findViewById(R.id.linearLayout_row1);
        row2Layout = (LinearLayout)findViewById(R.id.linearLayout_row2);
        
        // The dot views are looked up here, and both onPageSelected and initOrderHelper index this
        // array afterwards.
        for (int i = 0; i < dotIds.length; i ++) {
        	dotViews[i] = (ImageView)findViewById(dotIds[i]);
        }
	}

	@Override
	protected void setupFragments(FragmentManager fragmentManager) 
	{
		
	}
	
	@Override
	protected void onSessionReady() 
	{
		
	}

	@Override
	protected void initOrderHelper(ScaleAdapter scaleAdapter) 
	{
		//frame change
		scaleAdapter.applyScale(pager);
		scaleAdapter.applyScale(goButton);
		scaleAdapter.scaleTextView(instructionText);
        scaleAdapter.scaleTextView(row1Text);
        scaleAdapter.scaleTextView(row2Text);
        scaleAdapter.applyScale(row1Layout);
        scaleAdapter.applyScale(row2Layout);
        
        for (int i = 0; i < dotIds.length ;i ++) {
        	scaleAdapter.applyScale(dotViews[i]);
        }
	}

	@Override
	protected void initPresenter() 
	{

	}
	
	private class InstructionsPagerAdapter extends PagerAdapter
	{
		/**
		 * getCount returns this array's length, so the 18 entries set the page count even though
		 * every entry is the same drawable.
		 */
		private int[] pageImageIds = {
										R.drawable.mbkapp_icon_activiry_start,//0
										R.drawable.mbkapp_icon_activiry_start,//1
										R.drawable.mbkapp_icon_activiry_start,//2
										R.drawable.mbkapp_icon_activiry_start,//3
										R.drawable.mbkapp_icon_activiry_start,//4
										R.drawable.mbkapp_icon_activiry_start,//5
										R.drawable.mbkapp_icon_activiry_start,//6
										R.drawable.mbkapp_icon_activiry_start,//7
										R.drawable.mbkapp_icon_activiry_start,//8
										R.drawable.mbkapp_icon_activiry_start,//9
										R.drawable.mbkapp_icon_activiry_start,//10
										R.drawable.mbkapp_icon_activiry_start,//11
										R.drawable.mbkapp_icon_activiry_start,//12
										R.drawable.mbkapp_icon_activiry_start,//13
										R.drawable.mbkapp_icon_activiry_start,//14
										R.drawable.mbkapp_icon_activiry_start,//15
										R.drawable.mbkapp_icon_activiry_start,//16
										R.drawable.mbkapp_icon_activiry_start,//17
										};
		
		private Context context;
		
		public InstructionsPagerAdapter(Context context)
		{
			this.context = context;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			// This is an identity check, which works because instantiateItem returns the page view
			// itself as the key.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(View container, int position) 
		{
			// Each page decodes its own bitmap when it is created. The view's id and tag are set
			// to position + 1, and the returned view serves as the page key.
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inSampleSize = options.outWidth / 1;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pageImageIds[position], options);
			
			ImageView imageView = new ImageView(context, null);
			imageView.setId(position + 1);
			imageView.setTag(position + 1);
			imageView.setScaleType(ImageView.ScaleType.FIT_END);
			imageView.setImageBitmap(bitmap);
			
			((ViewPager)container).addView(imageView);
			
			return imageView;
		}
		
		@Override
		public void destroyItem(View view, int position, Object object) 
		{	
			// Each page's bitmap was decoded for that page alone, so it is recycled here before
			// the view is removed. The isRecycled check prevents recycling the same bitmap twice.
			Drawable back = ((ImageView)object).getDrawable();
			if (back instanceof BitmapDrawable) {
				Bitmap backBitmap = ((BitmapDrawable)back).getBitmap();
				if (backBitmap != null) {
					if (!backBitmap.isRecycled()) {
						backBitmap.recycle();
						System.gc();
					}
				}
			}
			
			((ViewPager)view).removeView((View) object);
		}
		
		@Override
		public int getCount() {return pageImageIds.length;}
	}
	
	/**
	 * 網路連線狀態
	 */
	@Override
	public void onBusy() {
		// If a progress dialog is shown it is dismissed and cleared; with no dialog this does
		// nothing.
		if (mprog == null) {
		}
		else {
			mprog.dismiss();
			mprog = null;
		}
	}

	@Override
	public  void onDrain() {
		//網路連線中
		showProgress(getString(R.string.mbkapp_string_order_server_start_connect), false);
	}

	private void showErrorDialog(String message, boolean enableCancel) {
		// Confirming exits the whole app, and the cancel button appears only when enableCancel is
		// true.
		MessageDialog errorDialog = new MessageDialog(InstructionsActivity.this, new MessageDialog.ActionListener() {
			@Override
			public void onYes() {
				exitApp();
			}

			@Override
			public void onNo() {
			}
		});
		errorDialog.setTitleText(getString(R.string.mbroker_app_name));
		errorDialog.setContent(message);
		errorDialog.setYesText(getString(R.string.mbkui_string_exit));//確定 / 登出
		if (enableCancel) {
			errorDialog.setNoText(getString(R.string.mbkui_string_cancel));
		}
		errorDialog.show();
	}
	
	@Override
	public void onSyncFinished() {
		// A finished sync shows the disconnect message with no cancel button, so exiting is the
		// only choice.
		showErrorDialog(getString(R.string.mbkapp_string_order_server_disconnect), false);
	}
	
	private void showProgress(String message, boolean enableCancel) {
		// Any existing dialog is dismissed first, so only one is ever shown and mprog always
		// refers to the visible one.
		dismissProgress();
		mprog = ProgressDialog.show(InstructionsActivity.this, 
				getString(R.string.mbroker_app_name), message, false, enableCancel);
	}
	
	
	private void dismissProgress() {
		if (mprog == null){
			return;
		}
		
		mprog.dismiss();
		mprog = null;
	}
	
	@Override
	protected void onSessionLost() {
		
	}
	
	@Override
	public OrderServiceClient createOrderService() {
		// Each call returns a new connection instance.
		return new OrderServiceConnection();
	}
}
