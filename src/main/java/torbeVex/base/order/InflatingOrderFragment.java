package torbeVex.base.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.event.base.ScaleAdapter;

/**
 * Adds fixed view setup on top of BaseOrderFragment. On each view creation it inflates getLayoutId
 * and then runs initViews, bindData and setupListeners in that order.
 */
public abstract class InflatingOrderFragment extends BaseOrderFragment {

    /**
     * Saved in onCreateView so initViews gets the same inflater that built the view. It stays null
     * until the first onCreateView.
     */
    protected LayoutInflater layoutInflater;

    /**
     * Returns the layout resource ID for the fragment's view.
     *
     * @return The layout resource ID.
     */
    protected abstract int getLayoutId();

    /**
     * Called from onViewCreated with the fragment's view and the LayoutInflater
     * that inflated it.
     *
     * @param inflater The LayoutInflater passed to onCreateView.
     * @param contentView The root view of the fragment.
     */
    protected abstract void initViews(LayoutInflater inflater, View contentView);

    /**
     * Called from onViewCreated after initViews with the fragment's content view
     * and the ScaleAdapter for the fragment's context.
     *
     * @param contentView The root view of the fragment.
     * @param adapter The ScaleAdapter instance for the fragment's context.
     */
    protected abstract void bindData(View contentView, ScaleAdapter adapter);

    /**
     * Called last from onViewCreated with the fragment's content view.
     *
     * @param contentView The root view of the fragment.
     */
    protected abstract void setupListeners(View contentView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        // Passing false for the attach flag leaves adding the view to the container to the
        // fragment framework; the container is used only for layout parameters.
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass runs first, so its view setup is done before any subclass hook runs.
        super.onViewCreated(view, savedInstanceState);
        initViews(layoutInflater, view);
        // A ScaleAdapter is fetched for the context from getActivity() on each view creation and passed to
        // bindData, so subclasses do not keep their own.
        bindData(view, ScaleAdapter.getInstance(getActivity()));
        setupListeners(view);
    }
}
