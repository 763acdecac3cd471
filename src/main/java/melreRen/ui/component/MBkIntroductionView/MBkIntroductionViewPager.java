/*
 * A ConstraintLayout with no behavior of its own; its single constructor forwards the context and
 * XML attributes to the parent.
 */
package melreRen.ui.component.MBkIntroductionView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MBkIntroductionViewPager extends ConstraintLayout {
    public MBkIntroductionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
