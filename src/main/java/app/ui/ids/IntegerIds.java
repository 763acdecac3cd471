/*
 * Gives one integer resource id a constant; it holds the same R value as IntegerRes's member of
 * that name.
 */
package app.ui.ids;

import com.evlanex.securities.mBroker.R;

/**
 * Integer resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class IntegerIds {
    public static final int mbkui_integer_activity_weight_sum_vertical = R.integer.mbkui_integer_activity_weight_sum_vertical;
}
