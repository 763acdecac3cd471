/*
 * Builds a row of tappable text tabs from a TabConfig, in one of two modes. The equal-width mode
 * puts weighted tabs into horizontalLayout. The scrollable mode puts tabs sized from measured text
 * into verticalLayout, inside the scroll view. setConfig stores the config and selection callback
 * and returns a LayoutListener. The caller reports sizes through it and calls onRefresh to rebuild
 * the tabs. Clicking a tab recolours the row and notifies the SelectionListener. The scale adapter
 * must arrive through setTextSizeAndLayoutParams before any refresh.
 */
package melreRen.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;

import melreRen.base.MBkUIView;

public class HorizontalScrollLayout extends MBkUIView {
    private Context context = null;
    private LinearLayout backgroundLayout = null;
    private LinearLayout verticalLayout = null;
    private ScaleAdapter sizeParams = null;
    private HorizontalScrollView scrollView = null;
    private LinearLayout horizontalLayout = null;
    private String[] labels = null;
    private int containerWidth = 0;
    private int containerHeight = 0;
    protected TabConfig config = null;
    protected SelectionListener selectionListener = null;
    /**
     * Holds the size and rebuild callbacks handed to the caller. The width and height it records
     * feed the scrollable layout's tab width.
     */
    protected LayoutListener sizeListener = new LayoutListener() {
        @Override
        public void onRefresh() {
            // Refresh does nothing until a config with labels has been supplied.
            if (config == null) return;
            if (config.getLabels() == null) return;
            backgroundLayout.setBackgroundColor(config.getBackgroundColor());
            backgroundLayout.setAlpha(config.getAlpha());
            // If no positive size has been reported, the full display size is used instead. On a
            // 1080-pixel-wide screen, that makes containerWidth 1080.
            if (containerHeight <= 0 || containerWidth <= 0) {
                Resources res = context.getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                containerWidth = dm.widthPixels;
                containerHeight = dm.heightPixels;
            }
            horizontalLayout.removeAllViews();
            verticalLayout.removeAllViews();
            // isEnabled false selects equal-width tabs in horizontalLayout, and true selects
            // scrollable tabs in verticalLayout. The click handler uses the same flag to find the
            // tabs.
            if (!config.isEnabled()) {
                // Each refresh removes the old tab views before adding new ones.
                populateEqualWidthLayout();
            } else {
                populateScrollableLayout();
            }
        }

        @Override
        public void onHeightChanged(int height) {
            containerHeight = height;
        }

        @Override
        public void onWidthChanged(int width) {
            containerWidth = width;
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return LayoutRes.mbkui_layout_ta_idct;
    }

    @Override
    protected void onInflated(LayoutInflater infater) {
        backgroundLayout = findViewById(IdResources.layout_bk);
        horizontalLayout = findViewById(IdResources.layout_horizontal);
        // Both containers are emptied after lookup, so only the tabs built by a refresh appear in
        // them.
        horizontalLayout.removeAllViews();
        scrollView = findViewById(IdResources.horizontalScrollView1);
        verticalLayout = findViewById(IdResources.idctlayout);
        verticalLayout.removeAllViews();
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the position set when the tab was built.
            int index = (Integer) v.getTag();
            LinearLayout target = config.isEnabled() ? verticalLayout : horizontalLayout;
            int len = target.getChildCount();
            // A position outside the current container's children is ignored.
            if (index < 0 || index >= len) return;
            for (int i = 0, count = len; i < count; i++) {
                TextView view = (TextView) target.getChildAt(i);
                Boolean flag = index == i;
                TabConfig c = config;
                // Only the clicked tab gets the selected colour and fires the listener, once per
                // click. Config's selected index is not changed, so the next refresh highlights
                // the configured tab again.
                if (flag) {
                    view.setTextColor(c.getSelectedColor());
                    SelectionListener listener = selectionListener;
                    if (listener != null) {
                        listener.onSelected(index);
                    }
                } else {
                    view.setTextColor(c.getNormalColor());
                }
            }
        }

    };

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDisconnected2() {

    }

    @Override
    protected void onNewsUpdated() {

    }

    @Override
    protected void onQuoteReloaded() {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ScaleAdapter iScaleableTextSize) {
        // Both populate methods use this adapter without a null check.
        this.sizeParams = iScaleableTextSize;
    }

    public void populateScrollableLayout() {
        horizontalLayout.setVisibility(GONE);
        int textSize = sizeParams.scaleText(config.getTextSize());
        // A Paint at the same scaled size as the tabs measures each label, so the width check
        // matches the drawn text.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        // The starting tab width is the container width split into getCount slots. For width 1080
        // and count 4 that is 270. A label measuring 300 at text size 30 raises the width to 330,
        // and every later tab is at least 330 wide.
        int minWidth = (int) (containerWidth / config.getCount());
        labels = config.getLabels();
        for (int i = 0, count = labels.length; i < count; i++) {
            TextView view = new TextView(getContext());
            view.setText(labels[i]);
            view.setTextColor(config.getNormalColor());
            sizeParams.setTextViewSize(config.getTextSize(), view);
            float length = paint.measureText(labels[i]);
            // widen the item (and the following ones) when the label does not fit
            if (length > minWidth) {
                minWidth = (int) (length + textSize);
            }
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(minWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            view.setLayoutParams(param);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(itemClickListener);
            view.setTag(i);
            verticalLayout.addView(view);

        }
        int index = config.getSelectedIndex();
        // The configured selection is highlighted only when it is a valid label index.
        if (index >= 0 && index < labels.length) {
            ((TextView) verticalLayout.getChildAt(index)).setTextColor(config.getSelectedColor());
        }
    }

    /**
     * Each tab has width 0 and weight 1, out of a weight sum of getCount. Every tab therefore gets
     * an equal share of the row. With count 5 and 3 labels, each tab takes one fifth and two
     * fifths stay empty.
     */
    public void populateEqualWidthLayout() {
        scrollView.setVisibility(GONE);
        horizontalLayout.setWeightSum((float) config.getCount());

        labels = config.getLabels();
        for (int i = 0, count = labels.length; i < count; i++) {
            TextView view = new TextView(getContext());
            view.setText(labels[i]);
            view.setTextColor(config.getNormalColor());
            sizeParams.setTextViewSize(config.getTextSize(), view);
            int width = 0;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
            param.weight = 1f;
            param.gravity = Gravity.CENTER;
            view.setLayoutParams(param);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(itemClickListener);
            view.setTag(i);
            horizontalLayout.addView(view);
        }
        int index = config.getSelectedIndex();
        if (index >= 0 && index < labels.length) {
            ((TextView) horizontalLayout.getChildAt(index)).setTextColor(config.getSelectedColor());
        }
    }

    public HorizontalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is kept for the display-size fallback used during refresh.
        this.context = context;
        initView();
    }

    /**
     * Nothing is built here. Tabs appear only after the returned listener's onRefresh is called.
     */
    public LayoutListener setConfig(TabConfig config, SelectionListener listener) {
        this.config = config;
        this.selectionListener = listener;
        return sizeListener;
    }

    /**
     * getCount is the number of width slots the row is divided into, separate from the number of
     * labels. isEnabled chooses the scrollable mode when true.
     */
    public interface TabConfig {
        double getTextSize();

        String[] getLabels();

        int getNormalColor();

        int getSelectedIndex();

        Boolean isEnabled();

        double getCount();

        float getAlpha();

        int getSelectedColor();

        int getBackgroundColor();
    }

    /**
     * Size callbacks only store values, and onRefresh rebuilds the tabs from them.
     */
    public interface LayoutListener {
        void onRefresh();

        void onHeightChanged(int height);

        void onWidthChanged(int width);
    }

    /**
     * Receives the position of the clicked tab.
     */
    public interface SelectionListener {
        void onSelected(int position);
    }


}
