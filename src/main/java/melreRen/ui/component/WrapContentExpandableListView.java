/*
 * An ExpandableListView that, in mode 1, is measured with an AT_MOST height spec large enough for
 * every row, instead of the height its parent offers. Any other mode keeps the parent's spec.
 * setMode stores the mode, and each measure pass reads it.
 */
package melreRen.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 显示完整高度的ExpandableListView
 */
public class WrapContentExpandableListView extends ExpandableListView {
    private int mode = 0;

    public WrapContentExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        if (mode == 1) {
            // Shifting MAX_VALUE right by two keeps the size within the 30 bits a MeasureSpec can
            // hold, because the top two bits carry the mode.
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
