/*
 * Gives dimension resource ids constants of their own, so callers read them here instead of from
 * R.
 */
package app.res;

import com.evlanex.securities.mBroker.R;

/**
 * Dimension resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class DimenRes {
    /**
     * These are ids, not sizes: Resources.getDimensionPixelSize or getDimension turns one into
     * pixels for the current display, and the packaged value may differ between configuration
     * qualifiers. If an entry in R is renamed, only the right-hand side changes, and callers keep
     * compiling against the name on the left.
     */
    public static final int mbkui_dimen_layout_66u = R.dimen.mbkui_dimen_layout_66u;
    public static final int mbkui_dimen_layout_69u = R.dimen.mbkui_dimen_layout_69u;
    public static final int mbkui_dimen_layout_89u = R.dimen.mbkui_dimen_layout_89u;
    public static final int mbkui_dimen_layout_130u = R.dimen.mbkui_dimen_layout_130u;
    public static final int mbkui_dimen_layout_21u = R.dimen.mbkui_dimen_layout_21u;
    public static final int mbkui_dimen_layout_24u = R.dimen.mbkui_dimen_layout_24u;
    public static final int mbkui_dimen_layout_30u = R.dimen.mbkui_dimen_layout_30u;
    public static final int mbkui_dimen_layout_34u = R.dimen.mbkui_dimen_layout_34u;
    public static final int mbkui_dimen_layout_42u = R.dimen.mbkui_dimen_layout_42u;
    public static final int mbkui_dimen_layout_49u = R.dimen.mbkui_dimen_layout_49u;
    public static final int mbkui_dimen_layout_70u = R.dimen.mbkui_dimen_layout_70u;
    public static final int mbkui_dimen_layout_90u = R.dimen.mbkui_dimen_layout_90u;
    public static final int mbkui_dimen_layout_92u = R.dimen.mbkui_dimen_layout_92u;
}
