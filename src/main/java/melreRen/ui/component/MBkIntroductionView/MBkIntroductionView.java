/*
 * A ConstraintLayout with no behavior of its own; its constructor only forwards the context and
 * XML attributes to the parent.
 */
package melreRen.ui.component.MBkIntroductionView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MBkIntroductionView extends ConstraintLayout {


    public MBkIntroductionView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


}
