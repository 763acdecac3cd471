/*
 * Holds string resource ids as int constants, set in three ways. Literal ints come first. Most of
 * the rest copy R.string fields of the same name. Three blank finals are filled in the static
 * block, one of them from a literal. Code elsewhere uses the field names, so a field can change
 * how it gets its value without any caller changing.
 */
package app.res.ids;

import com.evlanex.securities.mBroker.R;

public final class StringIds {
    /**
     * The common_ group is written as literals, so these stay as given whatever values R.string
     * holds.
     */
    public static final int common_google_play_services_enable_button = 2131689508;
    public static final int common_google_play_services_enable_text = 2131689509;
    public static final int common_google_play_services_enable_title = 2131689510;
    public static final int common_google_play_services_install_button = 2131689511;
    public static final int common_google_play_services_install_text = 2131689512;
    public static final int common_google_play_services_install_title = 2131689513;
    public static final int common_google_play_services_notification_channel_name = 2131689514;
    public static final int common_google_play_services_notification_ticker = 2131689515;
    public static final int common_google_play_services_unknown_issue = 2131689516;
    public static final int common_google_play_services_unsupported_text = 2131689517;
    public static final int common_google_play_services_update_button = 2131689518;
    public static final int common_google_play_services_update_text = 2131689519;
    public static final int common_google_play_services_update_title = 2131689520;
    public static final int common_google_play_services_updating_text = 2131689521;
    public static final int common_google_play_services_wear_update_text = 2131689522;
    public static final int common_open_on_phone = 2131689523;
    public static final int common_signin_button_text = 2131689524;
    public static final int common_signin_button_text_long = 2131689525;
    /**
     * This literal does not continue the run above it.
     */
    public static final int status_bar_notification_info_overflow = 2131690638;
    /**
     * From here on, values are read from R.string by the same name, so they follow the generated
     * class when it changes.
     */
    public static final int mbkapp_string_view_news_category_stock_news = R.string.mbkapp_string_view_news_category_stock_news;
    public static final int mbkapp_string_view_news_category_financial_market = R.string.mbkapp_string_view_news_category_financial_market;
    public static final int mbkapp_string_view_news_category_market_news = R.string.mbkapp_string_view_news_category_market_news;
    public static final int mbkapp_string_view_news_category_chips_change = R.string.mbkapp_string_view_news_category_chips_change;
    public static final int mbkapp_string_view_news_category_global_financial = R.string.mbkapp_string_view_news_category_global_financial;
    public static final int mbkapp_string_view_news_category_option_material = R.string.mbkapp_string_view_news_category_option_material;
    public static final int mbkapp_string_view_news_category_others_news = R.string.mbkapp_string_view_news_category_others_news;
    /**
     * Six title ids in three last_price and single_vol pairs; keep each pair together when adding
     * a variant.
     */
    public static final int mbkui_string_fragment_odd_lot_detail_stock_last_price_title = R.string.mbkui_string_fragment_odd_lot_detail_stock_last_price_title;
    public static final int mbkui_string_fragment_odd_lot_detail_stock_single_vol_title = R.string.mbkui_string_fragment_odd_lot_detail_stock_single_vol_title;
    public static final int mbkui_string_fragment_odd_lot_detail_odd_lot_last_price_title = R.string.mbkui_string_fragment_odd_lot_detail_odd_lot_last_price_title;
    public static final int mbkui_string_fragment_odd_lot_detail_odd_lot_single_vol_title = R.string.mbkui_string_fragment_odd_lot_detail_odd_lot_single_vol_title;
    public static final int mbkui_string_fragment_odd_lot_detail_odd_lot_sim_match_last_price_title = R.string.mbkui_string_fragment_odd_lot_detail_odd_lot_sim_match_last_price_title;
    public static final int mbkui_string_fragment_odd_lot_detail_odd_lot_sim_match_single_vol_title = R.string.mbkui_string_fragment_odd_lot_detail_odd_lot_sim_match_single_vol_title;
    public static final int mbkui_string_nodata_dash = R.string.mbkui_string_nodata_dash;

    /**
     * Copied from R.string like the groups above, unlike the three blank finals declared further
     * down.
     */
    public static final int mbroker_app_develop_name = R.string.mbroker_app_develop_name;
    public static final int mbkapp_string_view_msystem_info_duty = R.string.mbkapp_string_view_msystem_info_duty;
    public static final int mbkapp_string_view_system_push_statement = R.string.mbkapp_string_view_system_push_statement;
    public static final int mbkapp_string_view_system_info_version = R.string.mbkapp_string_view_system_info_version;
    public static final int mbkapp_string_view_system_licence_info = R.string.mbkapp_string_view_system_licence_info;
    public static final int mbroker_app_product_name = R.string.mbroker_app_product_name;
    public static final int mbroker_string_app_name = R.string.mbroker_string_app_name;
    /**
     * Status text ids for connection progress, each read from R.string by name.
     */
    public static final int mbkapp_string_quote_server_connecting = R.string.mbkapp_string_quote_server_connecting;
    public static final int mbkapp_string_quote_server_send_login_to_qdb = R.string.mbkapp_string_quote_server_send_login_to_qdb;
    public static final int mbkapp_string_quote_server_getting_symbol_files = R.string.mbkapp_string_quote_server_getting_symbol_files;
    public static final int mbkapp_string_quote_AM_data_inital_error = R.string.mbkapp_string_quote_AM_data_inital_error;
    /**
     * Three ids for the ta_setting warning: message, range and ok text.
     */
    public static final int mbkui_string_fragment_ta_setting_warn_msg = R.string.mbkui_string_fragment_ta_setting_warn_msg;
    public static final int mbkui_string_fragment_ta_setting_warn_range = R.string.mbkui_string_fragment_ta_setting_warn_range;
    public static final int mbkui_string_fragment_ta_setting_warn_ok = R.string.mbkui_string_fragment_ta_setting_warn_ok;
    public static final int mbkapp_string_view_main_menu_index = R.string.mbkapp_string_view_main_menu_index;
    public static final int mbkapp_string_view_main_menu_futures = R.string.mbkapp_string_view_main_menu_futures;
    /**
     * Declared without a value, so the static block must assign each exactly once. That also keeps
     * them out of constant folding, so they can't be switch case labels.
     */
    public static final int mbroker_app_name;
    public static final int mbroker_app_name_en;
    public static final int mbroker_app_version_name;
    /**
     * R.string names keep their mixed case, such as not_Trading, and each field copies its
     * resource name exactly.
     */
    public static final int mbkapp_string_stock_order_fragment_change_date_not_Trading = R.string.mbkapp_string_stock_order_fragment_change_date_not_Trading;
    public static final int mbkapp_string_errormsg_calendardate_exceedlimit = R.string.mbkapp_string_errormsg_calendardate_exceedlimit;
    public static final int mbkapp_string_errormsg_riftype_date_exceedlimit = R.string.mbkapp_string_errormsg_riftype_date_exceedlimit;
    /**
     * Message ids for connection failures, one per kind named in the field, plus retry and
     * connected texts.
     */
    public static final int mbkapp_string_errormsg_nmconnection_error = R.string.mbkapp_string_errormsg_nmconnection_error;
    public static final int mbkapp_string_errormsg_psconnection_error = R.string.mbkapp_string_errormsg_psconnection_error;
    public static final int mbkapp_string_errormsg_connection_portunreachableexception = R.string.mbkapp_string_errormsg_connection_portunreachableexception;
    /**
     * The field repeats the R.string name with its spelling as is; renaming the resource means
     * changing both sides.
     */
    public static final int mbkapp_string_errormsg_connection_bindexceptionn = R.string.mbkapp_string_errormsg_connection_bindexceptionn;
    public static final int mbkapp_string_errormsg_connection_connectexception = R.string.mbkapp_string_errormsg_connection_connectexception;
    public static final int mbkapp_string_errormsg_connection_noroutetohostexception = R.string.mbkapp_string_errormsg_connection_noroutetohostexception;
    public static final int mbkapp_string_errormsg_connection_sockettimeoutexception = R.string.mbkapp_string_errormsg_connection_sockettimeoutexception;
    public static final int mbkapp_string_errormsg_nmconnect_retry = R.string.mbkapp_string_errormsg_nmconnect_retry;
    public static final int mbkapp_string_errormsg_psconnected = R.string.mbkapp_string_errormsg_psconnected;
    public static final int mbkapp_string_errormsg_psconnect_retry = R.string.mbkapp_string_errormsg_psconnect_retry;
    /**
     * A buy and sell pair that differ only in their last word.
     */
    public static final int mbkui_string_fragment_stock_analysis_broker_over_bs_balanceBuy = R.string.mbkui_string_fragment_stock_analysis_broker_over_bs_balanceBuy;
    public static final int mbkui_string_fragment_stock_analysis_broker_over_bs_balanceSell = R.string.mbkui_string_fragment_stock_analysis_broker_over_bs_balanceSell;
    public static final int mbkui_string_fragment_stock_analysis_etfinfo_Nav = R.string.mbkui_string_fragment_stock_analysis_etfinfo_Nav;
    public static final int mbkui_string_fragment_news_footer_recovery_msg = R.string.mbkui_string_fragment_news_footer_recovery_msg;
    public static final int mbkapp_string_dialog_confirm_text = R.string.mbkapp_string_dialog_confirm_text;

    static {
        // The ids are not contiguous. Do not work out an id from its neighbour.
        mbroker_app_name = R.string.mbroker_app_name;
        // The only literal in the static block; its two neighbours read R.string instead.
        mbroker_app_name_en = 2131690592;
        mbroker_app_version_name = R.string.mbroker_app_version_name;
    }
}
