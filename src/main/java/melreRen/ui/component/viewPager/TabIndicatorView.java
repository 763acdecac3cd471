/*
 * Acts as the container of tab views for PagerSlidingTabStrip and paints its decorations in
 * onDraw. It draws a bar under the selected tab, a one-pixel line along the bottom, and vertical
 * dividers between tabs. setScrollPosition stores the page position and fractional offset and
 * triggers a redraw. The bar is then blended between the current tab and the next one as the pager
 * is dragged.
 */
package melreRen.ui.component.viewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class TabIndicatorView extends LinearLayout {

    private int selectedPosition;
    private float positionOffset;
    private final Paint indicatorPaint;
    private final Paint underlinePaint;
    private final Paint dividerPaint;
    private final int indicatorHeight;
    private final float dividerHeightRatio;
    private final int underlineColor;
    private final int foregroundColor;
    /**
     * Measured in raw pixels, unlike indicatorHeight, which scales with density.
     */
    private int underlineHeight;

    TabIndicatorView(Context context) {
        this(context, null);
    }

    TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed because LinearLayout skips onDraw by default, and the decorations are painted
        // there.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        // Takes the theme's foreground colour and forces it fully opaque for the dividers.
        this.foregroundColor = TabIndicatorView.withAlpha(outValue.data, (byte) 0xFF);
        this.underlineColor = 0xFFDC9322;

        this.underlineHeight = 1;
        this.underlinePaint = new Paint();
        this.underlinePaint.setColor(underlineColor);

        // Indicator bar thickness of 4 dp, for example 8 px at density 2.
        this.indicatorHeight = (int) (4.0f * density);

        this.indicatorPaint = new Paint();

        // Ratio of divider height to view height, clamped to 0..1 in onDraw. At 0 the dividers
        // have no length.
        this.dividerHeightRatio = 0;
        this.dividerPaint = new Paint();

        this.dividerPaint.setStrokeWidth((int) (density * 1));
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Called from the strip's page listener. position must be a valid child index, because onDraw
     * reads that child directly.
     */
    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        final int height = getHeight();
        final int tabCount = getChildCount();
        // Example: height 100 with a ratio of 0.5 gives a 50 px divider starting at y = 25. With
        // the ratio of 0, the divider is 0 px long at y = 50.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);
        final int dividerTop = (height - dividerHeightPx) / 2;

        if (tabCount > 0) {
            final View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();

            // Example: at offset 0.25, current bounds 0..100 and next bounds 100..220 give a bar
            // from 25 to 130. The last tab has no next tab, so no blend is applied.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {

                final View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
            }
            indicatorPaint.setColor(0xFFDC9322);
            // Draw the selected tab indicator
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        }

        // Draw a border at the bottom of the tabs
        canvas.drawRect(0, height - underlineHeight, getWidth(), height, underlinePaint);

        // Draw dividers between tabs
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = getChildAt(i);
            dividerPaint.setColor(foregroundColor);
            canvas.drawLine(tab.getRight(), dividerTop, tab.getRight(),
                    dividerTop + dividerHeightPx, dividerPaint);
        }
    }
}
