/*
 * A ListView whose height adjustHeight can set to the item count times a fixed row height. This
 * happens only when the mode is non-zero, and setMode stores the mode.
 */
package melreRen.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 显示完整高度的ListView
 */
public class WrapContentListView extends ListView {
    private int mode = 0;

    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int lastCount = 0;

    public void adjustHeight(BaseAdapter adapter, int rootHeight) {
        if (mode == 0 ||  adapter == null || rootHeight <= 0) {
            return;
        }
        // The height is rewritten only when the count differs from the previous call. For example,
        // 4 items with a rootHeight of 60 set the height to 240.
        if (adapter.getCount() != lastCount) {
            lastCount = adapter.getCount();
            getLayoutParams().height = lastCount * rootHeight;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
