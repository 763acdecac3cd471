/*
 * Gives two menu resource ids constants of their own, for inflating with MenuInflater.inflate into
 * an options or popup menu.
 */
package app.res;

import com.evlanex.securities.mBroker.R;

/**
 * Menu resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class MenuRes {
    public static final int mbkui_menu_fragment_quote_category = R.menu.mbkui_menu_fragment_quote_category;
    public static final int mbkui_menu_fragment_global_quote = R.menu.mbkui_menu_fragment_global_quote;
}
