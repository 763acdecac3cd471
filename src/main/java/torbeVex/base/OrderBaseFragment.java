package torbeVex.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;

/**
 * 交易界面Fragment基类
 */

public abstract class OrderBaseFragment extends OrderBasePage {

    /**
     * Set by onCreateView and read later by onViewCreated. It stays null if onViewCreated runs without onCreateView having run first on this
     * instance.
     */
    protected LayoutInflater inflater;

    /**
     *
     * @param homeOrderView 视图
     * @param savedInstanceState 存储实例状态
     */
    @Override
    public void onViewCreated(View homeOrderView, Bundle savedInstanceState) {
        // The order matters. The superclass runs first, then setupViews, setupHeader, bindViews
        // and setupFragmentViews, each taking the same root view. A subclass can rely on the views
        // set up in an earlier step when a later step runs.
        super.onViewCreated(homeOrderView, savedInstanceState);
        setupViews(inflater, homeOrderView);
        // The adapter is looked up from getActivity() on each call and passed only to setupHeader.
        ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getActivity());
        setupHeader(homeOrderView, scaleAdapter);
        bindViews(homeOrderView);
        setupFragmentViews(getChildFragmentManager(),homeOrderView);
    }

    protected abstract int getLayoutId() ;
    protected abstract void setupViews(LayoutInflater inflater,View homeOrderView) ;
    protected abstract void setupFragmentViews(FragmentManager fragmentHost,View homeOrderView);
    protected abstract void bindViews(View homeOrderView) ;
    protected abstract void setupHeader(View homeOrderView,ScaleAdapter scaleAdapter) ;


    /**
     * Saves the inflater before inflating, because onViewCreated later passes the saved one to setupViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // With attachToRoot false, the layout reads its params from the container but is not added
        // to it. The returned view is added by the caller.
        return inflater.inflate(getLayoutId(), container, false);
    }
}
