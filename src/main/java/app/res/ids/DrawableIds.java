/*
 * Holds drawable resource ids as int constants. Most are literal numbers. Two copy generated
 * R.drawable fields, and two are blank finals assigned in the static block. Callers refer to the
 * field names, so a field can change its value here without any caller changing.
 */
package app.res.ids;

public final class DrawableIds {
    public static final int common_google_signin_btn_icon_dark = 2131230826;
    /**
     * These two take whatever the generated R class holds, while the literals around them stay as
     * written.
     */
    public static final int mbkui_icon_fragment_stock_overview_info_sun_v2 = com.evlanex.securities.mBroker.R.drawable.mbkui_icon_fragment_stock_overview_info_sun_v2;
    public static final int mbkui_icon_fragment_stock_overview_info_rain_v2 = com.evlanex.securities.mBroker.R.drawable.mbkui_icon_fragment_stock_overview_info_rain_v2;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230827;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230828;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230829;
    public static final int common_google_signin_btn_icon_disabled = 2131230830;
    public static final int common_google_signin_btn_icon_light = 2131230831;
    public static final int common_google_signin_btn_icon_light_focused = 2131230832;
    public static final int common_google_signin_btn_icon_light_normal = 2131230833;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230834;
    public static final int common_google_signin_btn_text_dark = 2131230835;
    public static final int common_google_signin_btn_text_dark_focused = 2131230836;
    public static final int common_google_signin_btn_text_dark_normal = 2131230837;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230838;
    public static final int common_google_signin_btn_text_disabled = 2131230839;
    public static final int common_google_signin_btn_text_light = 2131230840;
    public static final int common_google_signin_btn_text_light_focused = 2131230841;
    public static final int common_google_signin_btn_text_light_normal = 2131230842;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230843;
    /**
     * Each literal is independent; it need not continue its neighbour's value.
     */
    public static final int common_full_open_on_phone = 2131230825;
    public static final int googleg_disabled_color_18 = 2131230864;
    public static final int googleg_standard_color_18 = 2131230865;

    /**
     * Assigned in the static block, so these are not compile-time constants. They can't be switch
     * case labels, and other classes read them at run time instead of inlining them.
     */
    public static final int mbroker_app_icon;
    public static final int mbroker_app_notification;
    /**
     * These literals rise by one per line, but changing one does not shift the others.
     */
    public static final int notification_action_background = 2131231480;
    public static final int notification_bg = 2131231481;
    public static final int notification_bg_low = 2131231482;
    public static final int notification_bg_low_normal = 2131231483;
    public static final int notification_bg_low_pressed = 2131231484;
    public static final int notification_bg_normal = 2131231485;
    public static final int notification_bg_normal_pressed = 2131231486;
    public static final int notification_icon_background = 2131231487;
    public static final int notification_template_icon_bg = 2131231488;
    public static final int notification_template_icon_low_bg = 2131231489;
    public static final int notification_tile_bg = 2131231490;
    public static final int notify_panel_notification_icon_bg = 2131231491;

    static {
        // Each blank final must be assigned exactly once in this block, or the class does not
        // compile.
        mbroker_app_icon = 2131231468;
        mbroker_app_notification = 2131231469;
    }
}
