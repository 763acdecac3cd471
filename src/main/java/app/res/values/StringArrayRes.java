/*
 * Gives three string array resource ids constants of their own, read here instead of from R.
 */
package app.res.values;

import com.evlanex.securities.mBroker.R;

/**
 * String array resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class StringArrayRes {
    /**
     * Read with Resources.getStringArray. A caller that maps a chosen position back to a meaning
     * depends on the item order in the array resource.
     */
    public static final int mbkapp_string_view_merchandise_filter_style_array_strings = R.array.mbkapp_string_view_merchandise_filter_style_array_strings;
    public static final int mbkapp_string_view_merchandise_filter_momey_array_strings = R.array.mbkapp_string_view_merchandise_filter_momey_array_strings;
    public static final int mbkapp_string_view_merchandise_filter_expiry_date_array_strings = R.array.mbkapp_string_view_merchandise_filter_expiry_date_array_strings;
}
