/*
 * Runs the same view setup as the dialog-based fragment, but on top of the quote base class and
 * without requesting any window feature. onCreateView stores the inflater and inflates the
 * subclass layout. onViewCreated then calls initViews, bindData with the activity's ScaleAdapter,
 * initListeners and initToolbar, in that order.
 */
package melreRen.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;

public abstract class BaseQuoteLayoutFragment extends BaseQuoteFragment2 {

    protected abstract int getLayoutResId();

    protected abstract void initViews(LayoutInflater inflater, View view);

    protected abstract void bindData(View view, ScaleAdapter scaleAdapter);

    protected abstract void initListeners(View view);

    protected abstract void initToolbar(FragmentManager fragmentManager, View view);

    protected LayoutInflater inflater;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(inflater, view);
        bindData(view, ScaleAdapter.getInstance(getActivity()));
        initListeners(view);
        initToolbar(getChildFragmentManager(), view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /**
     * Returns false here, and a subclass can override it because the method is public and not
     * final.
     */
    public boolean isSwipeEnabled() {
        return false;
    }
}
