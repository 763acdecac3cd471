/*
 * Gives color resource ids constants of their own, so callers read them here instead of from R.
 */
package app.res;

import com.evlanex.securities.mBroker.R;

/**
 * Color resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class ColorRes {
    /**
     * These are resource ids, not ARGB values. Resolve one with ContextCompat.getColor or
     * Resources.getColor before use, because setTextColor given the id itself would paint whatever
     * color the id's bits happen to encode.
     */
    public static final int mbkui_color_PriceDownBKGreen = R.color.mbkui_color_PriceDownBKGreen;
    public static final int mbkui_color_PriceDownGreen = R.color.mbkui_color_PriceDownGreen;
    public static final int mbkui_color_PriceUpBKRed = R.color.mbkui_color_PriceUpBKRed;
    public static final int mbkui_color_PriceUpRed = R.color.mbkui_color_PriceUpRed;
    public static final int mbkui_color_Transparent = R.color.mbkui_color_Transparent;
    public static final int mbkui_color_White = R.color.mbkui_color_White;
    public static final int mbkui_color_Title_Col_Text = R.color.mbkui_color_Title_Col_Text;
    public static final int mbkui_color_action_bar_icon_tint = R.color.mbkui_color_action_bar_icon_tint;
    public static final int mbkui_color_news_tilte = R.color.mbkui_color_news_tilte;
    public static final int mbkapp_color_ocs_quote_symbol = R.color.mbkapp_color_ocs_quote_symbol;
}
