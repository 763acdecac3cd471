/*
 * Sizes the compound drawables of a Button from eight XML dimension attributes, a width and a
 * height for each side. The constructors pass the attribute set to readAttributes, which stores
 * each dimension that is present. It then re-bounds the drawables that the superclass constructor
 * already loaded from the layout. setDrawableBounds maps each drawable's array slot to its side's
 * pair and scales the pair through ScaleAdapter, so sizes follow the app's screen scaling.
 */
package melreRen.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import app.event.base.ScaleAdapter;
import app.res.AppStyleables;

public class ButtonWithImage extends Button {

    /**
     * Kept so setDrawableBounds can reach the ScaleAdapter instance for this context.
     */
    private Context context = null;
    /**
     * Every dimension starts at -1, which setDrawableBounds reads as unset; an attribute absent
     * from the layout leaves its -1 in place.
     */
    private int leftHeight = -1;
    private int leftWidth = -1;
    private int rightHeight = -1;
    private int rightWidth = -1;
    private int topHeight = -1;
    private int topWidth = -1;
    private int bottomHeight = -1;
    private int bottomWidth = -1;

    public ButtonWithImage(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.buttonStyle);
        this.context = context;
        readAttributes(context, attrs, 0);
    }

    public ButtonWithImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.ButtonWithImage, defStyle,  0);
        if (a != null) {
            int count = a.getIndexCount();
            int index = 0;
            for (int i = 0; i < count; i++) {
                // getIndex yields only the attributes that have values, so the chain below assigns
                // just those; any other index falls through untouched.
                index = a.getIndex(i);
                if (index == AppStyleables.ButtonWithImage_bottom_height) {
                    bottomHeight = a.getDimensionPixelSize(index, -1);
                }else if (index ==AppStyleables.ButtonWithImage_bottom_width) {
                    bottomWidth = a.getDimensionPixelSize(index, -1);
                }else if (index ==AppStyleables.ButtonWithImage_left_height) {
                    leftHeight = a.getDimensionPixelSize(index, -1);
                }else if (index ==AppStyleables.ButtonWithImage_left_width) {
                    leftWidth = a.getDimensionPixelSize(index, -1);
                }else if (index ==AppStyleables.ButtonWithImage_right_height) {
                    rightHeight = a.getDimensionPixelSize(index, -1);
                }else if (index ==AppStyleables.ButtonWithImage_right_width) {
                    rightWidth = a.getDimensionPixelSize(index, -1);
                }else if (index ==AppStyleables.ButtonWithImage_top_height) {
                    topHeight = a.getDimensionPixelSize(index, -1);
                }else if (index ==AppStyleables.ButtonWithImage_top_width) {
                    topWidth = a.getDimensionPixelSize(index, -1);
                }
            }
            int index2 = 0;
            // getCompoundDrawables orders its array left, top, right, bottom, which is why the
            // running index2 matches the case numbers in setDrawableBounds.
            Drawable[] drawables = getCompoundDrawables();
            for (Drawable drawable : drawables) {
                setDrawableBounds(drawable, index2);
                index2++;
            }
            // setCompoundDrawables keeps the bounds just set instead of resetting them to
            // intrinsic size, so the new sizes take effect; a skipped side keeps its earlier
            // bounds.
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    private void setDrawableBounds(Drawable drawable, int index) {
        if (drawable == null) {
            return;
        }
        int height = -1;
        int width = -1;
        switch (index) {
            case 0:
                height = leftHeight;
                width = leftWidth;
                break;
            case 1:
                height = topHeight;
                width = topWidth;
                break;
            case 2:
                height = rightHeight;
                width = rightWidth;
                break;
            case 3:
                height = bottomHeight;
                width = bottomWidth;
                break;
        }
        // Both dimensions of a side are needed: with left_width 24px but no left_height, the left
        // drawable is left as it was.
        if (width == -1 || height == -1) {
            return;
        }
        // Bounds start at the origin, so 24 and 24 become 0, 0, scaled(24), scaled(24), with both
        // values passed through scaleHorizontal.
        drawable.setBounds(0, 0,
                           ScaleAdapter.getInstance(context).scaleHorizontal(width),
                           ScaleAdapter.getInstance(context).scaleHorizontal(height));
    }

}
