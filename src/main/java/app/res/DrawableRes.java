/*
 * Gives drawable resource ids constants of their own, so views take their images and backgrounds
 * from here instead of from R. Every member is an R.drawable id for drawable APIs such as
 * setImageResource, setBackgroundResource or ContextCompat.getDrawable, even where its name
 * contains color. Renaming or deleting a drawable file removes its R field, so this class then
 * fails at compile time, not at run time.
 */
package app.res;

import com.evlanex.securities.mBroker.R;

/**
 * Drawable resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class DrawableRes {
    /**
     * Although its name contains color, it is declared under R.drawable, so it goes to
     * setBackgroundResource or ContextCompat.getDrawable. ContextCompat.getColor expects an
     * R.color id instead.
     */
    public static final int mbkui_color_Yellow = R.drawable.mbkui_color_Yellow;
    /**
     * icon_down, icon_normal and icon_up are three independent drawables, and no id is computed
     * from another, so code that shows one must name its id directly.
     */
    public static final int mbkui_icon_down = R.drawable.mbkui_icon_down;
    public static final int mbkui_icon_normal = R.drawable.mbkui_icon_normal;
    public static final int mbkui_icon_up = R.drawable.mbkui_icon_up;
    public static final int mbkui_icon_alert_checked = R.drawable.mbkui_icon_alert_checked;
    public static final int mbkui_icon_no_alert = R.drawable.mbkui_icon_no_alert;
    public static final int mbkui_icon_long = R.drawable.mbkui_icon_long;
    public static final int mbkui_icon_short = R.drawable.mbkui_icon_short;
    public static final int mbkui_icon_quote_delay = R.drawable.mbkui_icon_quote_delay;
    public static final int mbkui_icon_quote_eod = R.drawable.mbkui_icon_quote_eod;
    public static final int mbkui_icon_quote_unauth = R.drawable.mbkui_icon_quote_unauth;
    public static final int mbkapp_icon_watermark = R.drawable.mbkapp_icon_watermark;
    public static final int mbkui_order_frg_btype_btn_sorder = R.drawable.mbkui_order_frg_btype_btn_sorder;
    public static final int mbkui_drawable_ta_setting_tab_orange_background = R.drawable.mbkui_drawable_ta_setting_tab_orange_background;
    public static final int mbkui_activity_instructions_icon_dot_02 = R.drawable.mbkui_activity_instructions_icon_dot_02;
    public static final int mbkui_color_Focus = R.drawable.mbkui_color_Focus;
    /**
     * ColorRes also holds an R.color member with this same name. The two ids belong to different
     * resource types, differ in value and cannot be used in place of each other.
     */
    public static final int mbkui_color_Transparent = R.drawable.mbkui_color_Transparent;
    public static final int mbkui_color_qoute_metro_bg = R.drawable.mbkui_color_qoute_metro_bg;
    public static final int mbkui_color_qoute_metro_black = R.drawable.mbkui_color_qoute_metro_black;
    public static final int mbkui_color_qoute_metro_green = R.drawable.mbkui_color_qoute_metro_green;
    public static final int mbkui_color_qoute_metro_red = R.drawable.mbkui_color_qoute_metro_red;
    public static final int mbkui_color_shortcut_click_background = R.drawable.mbkui_color_shortcut_click_background;
    public static final int mbkui_color_shortcut_unclick_background = R.drawable.mbkui_color_shortcut_unclick_background;
    /**
     * The bear and bull icons, and the up and down icons further on, each have a separate _white
     * drawable with an id of its own.
     */
    public static final int mbkui_icon_bear = R.drawable.mbkui_icon_bear;
    public static final int mbkui_icon_bear_white = R.drawable.mbkui_icon_bear_white;
    public static final int mbkui_icon_bull = R.drawable.mbkui_icon_bull;
    public static final int mbkui_icon_bull_white = R.drawable.mbkui_icon_bull_white;
    public static final int mbkui_icon_down_white = R.drawable.mbkui_icon_down_white;
    public static final int mbkui_icon_girdquote_toleft = R.drawable.mbkui_icon_girdquote_toleft;
    public static final int mbkui_icon_girdquote_toright = R.drawable.mbkui_icon_girdquote_toright;
    public static final int mbkui_icon_portfolio_add = R.drawable.mbkui_icon_portfolio_add;
    public static final int mbkui_icon_portfolio_edit = R.drawable.mbkui_icon_portfolio_edit;
    public static final int mbkui_icon_up_white = R.drawable.mbkui_icon_up_white;
    public static final int mbkui_icon_windquote_down = R.drawable.mbkui_icon_windquote_down;
    public static final int mbkui_icon_windquote_up = R.drawable.mbkui_icon_windquote_up;
    public static final int mbkui_price_bg_down_limit = R.drawable.mbkui_price_bg_down_limit;
    public static final int mbkui_price_bg_even = R.drawable.mbkui_price_bg_even;
    public static final int mbkui_price_bg_up_limit = R.drawable.mbkui_price_bg_up_limit;
    public static final int mbkui_spinner_bk2 = R.drawable.mbkui_spinner_bk2;
    public static final int mbkui_spinner_text_selector = R.drawable.mbkui_spinner_text_selector;
    /**
     * The plain lastprice ids and their _background counterparts are separate drawables with
     * different ids.
     */
    public static final int mbkui_symbol_buysellview_item_lastprice = R.drawable.mbkui_symbol_buysellview_item_lastprice;
    public static final int mbkui_symbol_buysellview_item_lastprice_downlimit = R.drawable.mbkui_symbol_buysellview_item_lastprice_downlimit;
    public static final int mbkui_symbol_buysellview_item_lastprice_downlimit_background = R.drawable.mbkui_symbol_buysellview_item_lastprice_downlimit_background;
    public static final int mbkui_symbol_buysellview_item_lastprice_uplimit = R.drawable.mbkui_symbol_buysellview_item_lastprice_uplimit;
    public static final int mbkui_symbol_buysellview_item_lastprice_uplimit_background = R.drawable.mbkui_symbol_buysellview_item_lastprice_uplimit_background;
    public static final int mbkui_symbol_buysellview_item_line_green = R.drawable.mbkui_symbol_buysellview_item_line_green;
    public static final int mbkui_symbol_buysellview_item_line_red = R.drawable.mbkui_symbol_buysellview_item_line_red;
    public static final int mbkui_symbol_gridview_item_line = R.drawable.mbkui_symbol_gridview_item_line;
    public static final int mbkui_symbol_gridview_item_line_green = R.drawable.mbkui_symbol_gridview_item_line_green;
    public static final int mbkui_symbol_gridview_item_line_red = R.drawable.mbkui_symbol_gridview_item_line_red;
    /**
     * These are three separate ids, and nothing guarantees they are consecutive, so a section
     * number cannot be turned into an id by adding it to the _0 id.
     */
    public static final int mbkui_icon_fragment_quote_tendency_view_section_all = R.drawable.mbkui_icon_fragment_quote_tendency_view_section_all;
    public static final int mbkui_icon_fragment_quote_tendency_view_section_0 = R.drawable.mbkui_icon_fragment_quote_tendency_view_section_0;
    public static final int mbkui_icon_fragment_quote_tendency_view_section_1 = R.drawable.mbkui_icon_fragment_quote_tendency_view_section_1;
    /**
     * Another drawable whose name contains color; like mbkui_color_Yellow, it resolves only
     * through drawable APIs.
     */
    public static final int mbkui_color_fragment_stock_overview_item_itemtitle_bg = R.drawable.mbkui_color_fragment_stock_overview_item_itemtitle_bg;
    public static final int mbkui_bottom_linearlayout_thin = R.drawable.mbkui_bottom_linearlayout_thin;
    public static final int mbkui_icon_action_merchandise_search = R.drawable.mbkui_icon_action_merchandise_search;
    /**
     * Four separate background drawables; code that picks one needs its own mapping from its case
     * to one of these ids.
     */
    public static final int mbkui_notification_green_bg = R.drawable.mbkui_notification_green_bg;
    public static final int mbkui_notification_blue_bg = R.drawable.mbkui_notification_blue_bg;
    public static final int mbkui_notification_red_bg = R.drawable.mbkui_notification_red_bg;
    public static final int mbkui_notification_unknow_bg = R.drawable.mbkui_notification_unknow_bg;
}
