/*
 * Compound view that inflates mbkui_price_view into itself from either constructor, so its
 * children exist as soon as construction ends. initView then looks up the root layout, a number
 * text view, two FractionView children and a symbol text view by id.
 */
package melreRen.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.IdResources;
import app.res.LayoutRes;

public class PriceView extends LinearLayout {

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), LayoutRes.mbkui_price_view, this);

        // Each cast assumes the layout gives that id the matching view type; otherwise a
        // ClassCastException is thrown during construction.
        LinearLayout rootView = (LinearLayout) findViewById(IdResources.price_view_root);
        TextView tvNum = (TextView) findViewById(IdResources.tv_price_view_num);
        FractionView fvNum = (FractionView) findViewById(IdResources.fv_price_view_fraction1);
        FractionView fvDenom = (FractionView) findViewById(IdResources.fv_price_view_fraction2);
        TextView tvSymbol = (TextView) findViewById(IdResources.tv_price_view_symbol);
    }

}
