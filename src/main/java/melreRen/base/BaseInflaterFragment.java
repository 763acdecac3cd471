/*
 * Inflates a layout chosen by the subclass after asking the hosting dialog for a window with no
 * title, and keeps the inflater it was given. Once the view exists, it calls the four setup hooks
 * in a fixed order: views, then data with the activity's ScaleAdapter, then listeners, then the
 * toolbar with the child fragment manager.
 */
package melreRen.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import app.event.base.ScaleAdapter;

public abstract class BaseInflaterFragment extends BaseQuoteFragment {

    protected abstract int getLayoutResId();

    protected abstract void initViews(LayoutInflater inflater, View view);

    protected abstract void bindData(View view, ScaleAdapter scaleAdapter);

    protected abstract void initListeners(View view);

    protected abstract void initToolbar(FragmentManager fragmentManager, View view);

    /**
     * Set only in onCreateView, so it is null before then; initViews receives this stored copy
     * rather than a fresh one.
     */
    protected LayoutInflater inflater;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already run by this point, so the inflater passed here is set.
        initViews(inflater, view);
        bindData(view, ScaleAdapter.getInstance(getActivity()));
        initListeners(view);
        initToolbar(getChildFragmentManager(), view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        Dialog dialog = getDialog();
        // The title feature is requested on the dialog from getDialog before the layout is inflated. A
        // null dialog would throw here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // attachToRoot is false, so the fragment framework adds the returned view to the container
        // itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

}
