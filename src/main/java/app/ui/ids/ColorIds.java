/*
 * Gives the transparent color's resource id a constant; it holds the same R value as the member of
 * that name in ColorRes.
 */
package app.ui.ids;

import com.evlanex.securities.mBroker.R;

/**
 * Color resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class ColorIds {
    public static final int mbkui_color_Transparent = R.color.mbkui_color_Transparent;
}
