/*
 * Gives the focus animation's resource id a constant of its own, read through this class instead
 * of R.
 */
package app.res;

import com.evlanex.securities.mBroker.R;

/**
 * Animation resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class AnimRes {
    public static final int mbkui_anim_focus = R.anim.mbkui_anim_focus;
}
