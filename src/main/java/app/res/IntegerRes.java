/*
 * Gives four integer resource ids constants of their own, read here instead of from R.
 */
package app.res;

import com.evlanex.securities.mBroker.R;

/**
 * Integer resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class IntegerRes {
    /**
     * Read each with Resources.getInteger. The four are separate entries, so changing one in the
     * resource table leaves the others as they are.
     */
    public static final int mbkui_integer_activity_weight_sum_horizontal = R.integer.mbkui_integer_activity_weight_sum_horizontal;
    public static final int mbkui_integer_activity_weight_sum_horizontal_new = R.integer.mbkui_integer_activity_weight_sum_horizontal_new;
    public static final int mbkui_integer_activity_weight_sum_vertical = R.integer.mbkui_integer_activity_weight_sum_vertical;
    public static final int mbkui_integer_activity_weight_sum_vertical_new = R.integer.mbkui_integer_activity_weight_sum_vertical_new;
}
