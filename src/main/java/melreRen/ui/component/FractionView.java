/*
 * Builds a fraction from an inflated layout: a numerator text, a divider and a denominator text.
 * The setters apply one colour to all three parts. Text size is fitted to a width through the
 * shared scale adapter, both when the view is created and whenever setWidth is called.
 */
package melreRen.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;

import melreRen.tools.TextFitHelper;

public class FractionView extends LinearLayout {
    private TextView denominatorView = null;
    private View dividerView = null;
    private TextView numeratorView = null;
    private ScaleAdapter fontConfig = null;

    public FractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public FractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the children, so the findViewById calls
        // that follow can locate them.
        LinearLayout.inflate(this.getContext(), LayoutRes.mbkui_fraction_view, this);
        LinearLayout wrapper = findViewById(IdResources.fraction_view_root);
        numeratorView = findViewById(IdResources.tv_molecular);
        dividerView = findViewById(IdResources.view_divder);
        denominatorView = findViewById(IdResources.tv_demominator);
        fontConfig = ScaleAdapter.getInstance(this.getContext());
        // The view is not yet measured inside the constructor, so this first fit runs with width
        // 0. setWidth refits once a real width is known.
        setContentWidth(this.getWidth());
    }

    private void setContentWidth(int width) {
        // Without a scale adapter, fitting is skipped and the texts keep their inflated sizes.
        if (fontConfig == null) return;
        // Both texts get the same fitting call with the same limits, so numerator and denominator
        // stay matched.
        TextFitHelper.fitTextSize(fontConfig, numeratorView, width, 12, 8);
        TextFitHelper.fitTextSize(fontConfig, denominatorView, width, 12, 8);
    }

    @Override
    public void setBackgroundColor(int color) {
        denominatorView.setBackgroundColor(color);
        numeratorView.setBackgroundColor(color);
    }

    public void setCheckEffect(boolean enabled) {
    }

    public void setColor(int color) {
        denominatorView.setTextColor(color);
        dividerView.setBackgroundColor(color);
        numeratorView.setTextColor(color);
    }

    public void setColorbyId(int colorId) {
        // The colour resource is resolved once for each of the three parts, and all three get the
        // same colour.
        denominatorView.setTextColor(getResources().getColor(colorId));
        dividerView.setBackgroundColor(getResources().getColor(colorId));
        numeratorView.setTextColor(getResources().getColor(colorId));
    }

    public void setWidth(int width) {
        // getLayoutParams is null until the view has been given layout params, so this must run
        // after the view has them. It then refits the text to the new width.
        this.getLayoutParams().width = width;
        setContentWidth(width);
    }
}
