/*
 * Draws a rounded outline around each child of this LinearLayout. The child at selectedIndex is
 * outlined in BarTabBlockShowInfo.selectedColor and the others in unselectedColor. When
 * positionOffset is positive, an outline is blended toward the bounds of the child after
 * selectedIndex.
 */
package melreRen.ui.component.viewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class TabBlockBorder extends LinearLayout {

    private int selectedIndex;
    private float positionOffset;
    private final Paint borderPaint;

    TabBlockBorder(Context context) {
        this(context, null);
    }

    TabBlockBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, and without this call the outlines would never be
        // painted.
        setWillNotDraw(false);

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        this.borderPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        final int tabCount = getChildCount();
        int borderX_start = 0;
        int borderX_end = 0;

        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {

                final View selectedTitle = getChildAt(i);

                int borderY_start = selectedTitle.getTop();
                int borderY_end = selectedTitle.getBottom();
                borderX_start = selectedTitle.getLeft();
                borderX_end = selectedTitle.getRight();

                int color = BarTabBlockShowInfo.selectedColor;
                if (i != selectedIndex) {
                    color = BarTabBlockShowInfo.unselectedColor;
                }

                // Linear blend, for example offset 0.5 between left 0 and a next left of 100 gives
                // 50. The last child is never blended.
                if (positionOffset > 0f && i < (getChildCount() - 1)) {

                    final View nextTitle = getChildAt(selectedIndex + 1);
                    borderX_start = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * borderX_start);
                    borderX_end = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * borderX_end);
                }

                // Draw the tab title border, highlighted for the selected tab
                borderPaint.setColor(color);
                borderPaint.setStyle(Paint.Style.STROKE);
                RectF rect = new RectF();

                // Offsets the left and top by 0.1 px and uses a corner radius of 10 px in both
                // directions.
                rect.set(borderX_start + 0.1f, borderY_start + 0.1f, borderX_end, borderY_end);
                canvas.drawRoundRect(rect, 10, 10, borderPaint);
            }
        }
    }
}
