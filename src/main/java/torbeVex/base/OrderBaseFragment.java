package torbeVex.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.g_2;

import app.event.base.ScaleAdapter;

/**
 * 交易界面Fragment基类
 */

public abstract class OrderBaseFragment extends OrderBasePage {

    /**
     * Set by b8 and read later by K8. It stays null if K8 runs without b8 having run first on this
     * instance.
     */
    protected LayoutInflater inflater;

    /**
     *
     * @param homeOrderView 视图
     * @param savedInstanceState 存储实例状态
     */
    @Override
    public void K8(View homeOrderView, Bundle savedInstanceState) {
        // The order matters. The superclass runs first, then setupViews, setupHeader, bindViews
        // and setupFragmentViews, each taking the same root view. A subclass can rely on the views
        // set up in an earlier step when a later step runs.
        super.K8(homeOrderView, savedInstanceState);
        setupViews(inflater, homeOrderView);
        // The adapter is looked up from I2() on each call and passed only to setupHeader.
        ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(I2());
        setupHeader(homeOrderView, scaleAdapter);
        bindViews(homeOrderView);
        setupFragmentViews(H3(),homeOrderView);
    }

    protected abstract int getLayoutId() ;
    protected abstract void setupViews(LayoutInflater inflater,View homeOrderView) ;
    protected abstract void setupFragmentViews(g_2 fragmentHost,View homeOrderView);
    protected abstract void bindViews(View homeOrderView) ;
    protected abstract void setupHeader(View homeOrderView,ScaleAdapter scaleAdapter) ;


    /**
     * Saves the inflater before inflating, because K8 later passes the saved one to setupViews.
     */
    @Override
    public View b8(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // With attachToRoot false, the layout reads its params from the container but is not added
        // to it. The returned view is added by the caller.
        return inflater.inflate(getLayoutId(), container, false);
    }
}
