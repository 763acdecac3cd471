/*
 * Base for order window screens that fixes the order of setup steps a subclass fills in: layout,
 * views, the ScaleAdapter from getInstance, presenter, then fragments. It also lets a
 * HostingOrderFragment with its header enabled swallow the back key.
 */
package torbeVex.base.order;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;

/**
 * 委託單視窗 Activity 基底類別。
 */
public abstract class MBkOrderUIActivity extends BaseOrderActivity2 {

    /** 子類別需提供 Layout 資源 ID */
    protected abstract int getLayoutResId();
    
    /** 子類別初始化 View */
    protected abstract void initViews();
    
    /** 子類別設定 Fragments */
    protected abstract void setupFragments(FragmentManager fm);
    
    /** 子類別初始化 Presenter */
    protected abstract void initPresenter();
    
    /** 子類別接收 ScaleAdapter 實例 */
    protected abstract void initOrderHelper(ScaleAdapter account);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent onCreate runs first, so the order service is connected and this activity is
        // registered before any subclass setup.
        super.onCreate(savedInstanceState);
        
        // The layout must be set before initViews, so the views it looks up exist.
        setContentView(getLayoutResId());
        
        // 初始化 Views
        initViews();
        
        // 初始化 OrderHelper
        initOrderHelper(ScaleAdapter.getInstance(this));
        
        // 初始化 Presenter
        initPresenter();
        
        // 初始化 Fragments
        setupFragments(getSupportFragmentManager());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回鍵先交給 HostingOrderFragment 處理，已處理則攔截
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // The first HostingOrderFragment whose header is enabled decides the outcome.
                // Returning true consumes the back press, so the default handling, such as
                // finishing the activity, does not run.
                if (fragment instanceof HostingOrderFragment) {
                    HostingOrderFragment orderFragment = (HostingOrderFragment) fragment;
                    if (orderFragment.isHeaderEnabled()) {
                        return true;
                    }
                }
            }
        }
        // Other keys, and a back press that no such fragment claims, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
