package torbeVex.base.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import app.event.base.ScaleAdapter;

/**
 * The same three-step view setup as InflatingOrderFragment, but built on BaseOrderFragment2 for
 * the session lifecycle, with a fourth step that sets up child fragments after the listeners.
 */
public abstract class HostingOrderFragment extends BaseOrderFragment2 {

    /**
     * Saved in onCreateView for initViews. It is null until the first onCreateView and is replaced
     * each time the view is created again.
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
     * Called from onViewCreated after bindData with the fragment's content view.
     *
     * @param contentView The root view of the fragment.
     */
    protected abstract void setupListeners(View contentView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        // The view is not attached here; the framework adds it to the container, which only
        // supplies layout parameters.
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    /**
     * Called last from onViewCreated with the fragment's getChildFragmentManager() and root view.
     *
     * @param fm The value of getChildFragmentManager().
     * @param contentView The root view of the fragment.
     */
    protected abstract void setupChildFragments(FragmentManager fm, View contentView);

    /**
     * Returns false unless overridden.
     *
     * @return false by default.
     */
    public boolean isHeaderEnabled() {
        // Nothing in this class reads this value; subclasses or outside code decide what it
        // controls.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass runs first so its setup for the view is done before the subclass hooks.
        super.onViewCreated(view, savedInstanceState);
        initViews(layoutInflater, view);
        // The ScaleAdapter comes from the context given by getActivity(), the same value BaseOrderFragment2
        // passes to connect and disconnect.
        bindData(view, ScaleAdapter.getInstance(getActivity()));
        setupListeners(view);
        // Child fragment setup runs last, after views, data and listeners are ready, and gets the
        // getChildFragmentManager() value and the root view so the children can be placed in it.
        setupChildFragments(getChildFragmentManager(), view);
    }
}
