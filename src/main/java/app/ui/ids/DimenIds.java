/*
 * Gives five dimension resource ids constants of their own. The 66u and 69u entries hold the same
 * R values as DimenRes, so either class yields the same id.
 */
package app.ui.ids;

import com.evlanex.securities.mBroker.R;

/**
 * Dimension resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class DimenIds {
    public static final int mbkui_dimen_layout_66u = R.dimen.mbkui_dimen_layout_66u;
    public static final int mbkui_dimen_layout_69u = R.dimen.mbkui_dimen_layout_69u;
    public static final int mbkui_dimen_layout_99u = R.dimen.mbkui_dimen_layout_99u;
    public static final int mbkui_dimen_layout_61u = R.dimen.mbkui_dimen_layout_61u;
    public static final int mbkui_dimen_layout_25u = R.dimen.mbkui_dimen_layout_25u;
}
