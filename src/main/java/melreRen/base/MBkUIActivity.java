/*
 * Template activity whose onCreate runs the base registration first and then a fixed sequence of
 * subclass steps: layout, views, scaling, listeners, fragments. The back key is consumed while any
 * BaseQuoteLayoutFragment reports swipe enabled.
 */
package melreRen.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;

public abstract class MBkUIActivity extends MBkActivity
{
	protected abstract int getLayoutId();
	
	protected abstract void setupFragments(FragmentManager fm);
	
	protected abstract void initViews();
	
	protected abstract void initListeners();
	
	protected abstract void setupScreenHelper(ScaleAdapter helper);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must come first so the helper registration and the activity-list entry exist before the
		// layout and hooks run.
		super.onCreate(savedInstanceState);
		
		//初始化首頁layout
		setContentView(getLayoutId());
		
		//抓取所有元件，並做個別元件的初始化工作(需自行override)
		initViews();
		
		//螢幕比例初始化
		setupScreenHelper(ScaleAdapter.getInstance(this));
		
		//設定各按鈕 listener
		initListeners();
		
		//設定進入頁面的 fragment
		setupFragments(getSupportFragmentManager());
	}
	
    /**
     * 攔截返回鍵的動作
     * 當 Fragment 表示要自行處理時，不再往下傳遞
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if(keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	// The loop stops at the first BaseQuoteLayoutFragment with swipe enabled and returns
        	// true, so super never sees the back key. Any other key, or no such fragment, falls
        	// through to super.
        	if(getSupportFragmentManager().getFragments() != null)
        	{
        		for(Fragment fragment : getSupportFragmentManager().getFragments())
        		{
        			if(fragment instanceof BaseQuoteLayoutFragment)
        			{
        				if(((BaseQuoteLayoutFragment)fragment).isSwipeEnabled())
        				{
        					return true;
        				}
        			}
        		}
        	}
        }
        
		return super.onKeyDown(keyCode, event);
    }
}
