/*
 * Compound view that inflates a layout with two clickable rows, scales the root and both rows
 * through the shared ScaleAdapter, and reports which row was tapped to one registered listener
 * together with the current StrategyOption. The view itself handles clicks for both rows, so the
 * callback works only by comparing the clicked view against the stored row references.
 */
package melreRen.fragment.OptionStrategies.StrategiesSelect;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;

public class StrategiesView extends LinearLayout implements View.OnClickListener {
    private View topRowView;
    private View bottomRowView;
    /**
     * Only one listener is kept; setting another replaces it, and null turns callbacks off.
     */
    private OnStrategySelectListener listener = null;
    private StrategyOption option;

    public StrategiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        inflate(context, LayoutRes.mbkui_componet_strategies_view, this);

        // The row references are kept in fields because onClick tells the rows apart by object
        // identity against them.
        topRowView = findViewById(IdResources.view_strategies_toprow);
        bottomRowView = findViewById(IdResources.view_strategies_bottomrow);

        ScaleAdapter.getInstance(context).applyScale(this.findViewById(IdResources.ll_strategies_view_root));
        ScaleAdapter.getInstance(context).applyScale(topRowView);
        ScaleAdapter.getInstance(context).applyScale(bottomRowView);

        if(option != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getResources();
                option.getUnselectedResId();
                throw null;
            }
        }

        topRowView.setOnClickListener(this);
        bottomRowView.setOnClickListener(this);
    }

    public void setOnStrategySelectListener(OnStrategySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Tapping the top row gives true; tapping the bottom row gives false.
        boolean bottomLegOnly = v == topRowView;
        if(listener != null) {
            listener.onSelect(bottomLegOnly, option);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if(option != null) {
            if (selected) {
                option.getSelectedResId();
                throw null;
            }
            option.getUnselectedResId();
            throw null;
        }
    }

    public interface OnStrategySelectListener{
        void onSelect(boolean bottomLegOnly, StrategyOption option);
    }
}
