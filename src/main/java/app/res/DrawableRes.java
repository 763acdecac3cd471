package app.res;

import com.evlanex.securities.mBroker.R;

/**
 * Drawable resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class DrawableRes {
    public static final int mbkui_icon_down = R.drawable.mbkui_icon_down;
    public static final int mbkui_icon_normal = R.drawable.mbkui_icon_normal;
    public static final int mbkui_icon_up = R.drawable.mbkui_icon_up;
    public static final int mbkui_icon_alert_checked = R.drawable.mbkui_icon_alert_checked;
    public static final int mbkui_icon_no_alert = R.drawable.mbkui_icon_no_alert;
}
