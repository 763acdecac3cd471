/*
 * Spinner whose onDetachedFromWindow is public, so TaSettingFragment can call it directly from its
 * range-warning reset action.
 */
package melreRen.fragment.taSetting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class TaSettingSpinner extends Spinner {

    public TaSettingSpinner(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
