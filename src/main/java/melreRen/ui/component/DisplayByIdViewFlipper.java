/*
 * Lets a ViewFlipper be switched to a child chosen by its view id instead of by its position.
 */
package melreRen.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class DisplayByIdViewFlipper extends ViewFlipper
{

    public DisplayByIdViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Be variable-view-child by resource id.
     *
     * @param id The Layout id of view.
     */
    public void setDisplayedChildByResID(int id) {
        // This is a linear scan, and the first child whose id matches is shown. If no child
        // matches, the displayed child stays unchanged.
        for (int i = 0, count = this.getChildCount(); i < count; i++) {
            if (this.getChildAt(i).getId() == id) {
                setDisplayedChild(i);
                break;
            }
        }
    }
}
