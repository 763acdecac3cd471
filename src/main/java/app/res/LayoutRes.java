package app.res;

import com.evlanex.securities.mBroker.R;

/**
 * Layout resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class LayoutRes {
    public static final int mbkui_layout_fragment_symbol_add = R.layout.mbkui_layout_fragment_symbol_add;
    public static final int mbkui_layout_fragment_symbol_add_child = R.layout.mbkui_layout_fragment_symbol_add_child;
    public static final int mbkui_layout_fragment_symbol_drag_sort = R.layout.mbkui_layout_fragment_symbol_drag_sort;
    public static final int mbkui_layout_fragment_main_system_info = R.layout.mbkui_layout_fragment_main_system_info;
    public static final int mbkui_layout_fragment_main_system_info_duty = R.layout.mbkui_layout_fragment_main_system_info_duty;
    public static final int mbkui_layout_fragment_main_system_info_license = R.layout.mbkui_layout_fragment_main_system_info_license;
    public static final int mbkui_layout_fragment_main_system_info_version = R.layout.mbkui_layout_fragment_main_system_info_version;
    public static final int mbkui_layout_fragment_system_custom_statement = R.layout.mbkui_layout_fragment_system_custom_statement;
    public static final int mbkui_layout_fragment_symbol_drag_sort_cursor = R.layout.mbkui_layout_fragment_symbol_drag_sort_cursor;
    public static final int mbkapp_layout_dialog_pradictdate = R.layout.mbkapp_layout_dialog_pradictdate;
    public static final int mbkui_layout_horizontalscrollpopupwindow = R.layout.mbkui_layout_horizontalscrollpopupwindow;
    public static final int mbkapp_layout_dialog_ta_setting = R.layout.mbkapp_layout_dialog_ta_setting;
    public static final int mbkapp_layout_fragment_ta_setting = R.layout.mbkapp_layout_fragment_ta_setting;
    public static final int mbkapp_layout_dialog_fragment_ta_setting_row_style1 = R.layout.mbkapp_layout_dialog_fragment_ta_setting_row_style1;
    public static final int mbkui_component_spinner = R.layout.mbkui_component_spinner;
    public static final int mbkui_component_spinner_format = R.layout.mbkui_component_spinner_format;
    public static final int mbkui_fraction_view = R.layout.mbkui_fraction_view;
    public static final int mbkui_global_table_data_left = R.layout.mbkui_global_table_data_left;
    public static final int mbkui_layout_fragment_last_price = R.layout.mbkui_layout_fragment_last_price;
    public static final int mbkui_layout_fragment_main_quote_global = R.layout.mbkui_layout_fragment_main_quote_global;
    public static final int mbkui_layout_fragment_main_quote_global_web_view = R.layout.mbkui_layout_fragment_main_quote_global_web_view;
    public static final int mbkui_layout_fragment_quote_buysell = R.layout.mbkui_layout_fragment_quote_buysell;
    public static final int mbkui_layout_fragment_quote_buysell_chlid = R.layout.mbkui_layout_fragment_quote_buysell_chlid;
    public static final int mbkui_layout_fragment_quote_global_grid = R.layout.mbkui_layout_fragment_quote_global_grid;
    public static final int mbkui_layout_fragment_quote_last_price_chlid = R.layout.mbkui_layout_fragment_quote_last_price_chlid;
    public static final int mbkui_layout_fragment_quote_metroquote = R.layout.mbkui_layout_fragment_quote_metroquote;
    public static final int mbkui_layout_fragment_quote_mode = R.layout.mbkui_layout_fragment_quote_mode;
    public static final int mbkui_layout_fragment_quote_stock_grid = R.layout.mbkui_layout_fragment_quote_stock_grid;
    public static final int mbkui_layout_fragment_quote_symbol_gridquote_item = R.layout.mbkui_layout_fragment_quote_symbol_gridquote_item;
    public static final int mbkui_layout_fragment_quote_wind_chlid = R.layout.mbkui_layout_fragment_quote_wind_chlid;
    public static final int mbkui_layout_fragment_quote_wind_grid = R.layout.mbkui_layout_fragment_quote_wind_grid;
    public static final int mbkui_layout_fragment_quote_wind_metro_chlid = R.layout.mbkui_layout_fragment_quote_wind_metro_chlid;
    public static final int mbkui_layout_ta_idct = R.layout.mbkui_layout_ta_idct;
    public static final int mbkui_new_price_view = R.layout.mbkui_new_price_view;
    public static final int mbkui_price_view = R.layout.mbkui_price_view;
    public static final int mbkui_quote_table_data_left = R.layout.mbkui_quote_table_data_left;
    public static final int mbkui_quote_table_data_single_right_v2 = R.layout.mbkui_quote_table_data_single_right_v2;
    public static final int mbkui_quote_table_title_left = R.layout.mbkui_quote_table_title_left;
    public static final int mbkui_quote_table_title_left_global = R.layout.mbkui_quote_table_title_left_global;
    public static final int mbkui_quote_table_title_right_v2 = R.layout.mbkui_quote_table_title_right_v2;
    public static final int mbkui_spinner_item_layout = R.layout.mbkui_spinner_item_layout;
    public static final int mbkui_spinner_layout = R.layout.mbkui_spinner_layout;
    public static final int mbkui_layout_fragment_odd_lot_info = R.layout.mbkui_layout_fragment_odd_lot_info;
    public static final int mbkui_layout_fragment_stock_overveiw_table_index = R.layout.mbkui_layout_fragment_stock_overveiw_table_index;
    public static final int mbkui_layout_fragment_stock_overveiw_table_twse = R.layout.mbkui_layout_fragment_stock_overveiw_table_twse;
    public static final int mbkui_layout_fragment_stock_overview_last_tick_index = R.layout.mbkui_layout_fragment_stock_overview_last_tick_index;
    public static final int mbkui_layout_fragment_stock_overview_last_tick_index_child = R.layout.mbkui_layout_fragment_stock_overview_last_tick_index_child;
    public static final int mbkui_layout_fragment_stock_overview_last_tick_stock = R.layout.mbkui_layout_fragment_stock_overview_last_tick_stock;
    public static final int mbkui_layout_fragment_stock_overview_last_tick_stock_child = R.layout.mbkui_layout_fragment_stock_overview_last_tick_stock_child;
    public static final int mbkui_layout_fragment_stock_overview_odd_lots = R.layout.mbkui_layout_fragment_stock_overview_odd_lots;
    public static final int mbkui_layout_fragment_stock_overview_table_futures = R.layout.mbkui_layout_fragment_stock_overview_table_futures;
    public static final int mbkui_layout_fragment_stock_overview_table_index = R.layout.mbkui_layout_fragment_stock_overview_table_index;
    public static final int mbkui_layout_fragment_stock_overview_table_option = R.layout.mbkui_layout_fragment_stock_overview_table_option;
    public static final int mbkui_layout_fragment_stock_overview_tick_price_volume = R.layout.mbkui_layout_fragment_stock_overview_tick_price_volume;
    public static final int mbkui_layout_fragment_stock_overview_tick_price_volume_child = R.layout.mbkui_layout_fragment_stock_overview_tick_price_volume_child;
    public static final int mbkui_layout_fragment_stock_overview_warrant = R.layout.mbkui_layout_fragment_stock_overview_warrant;
}
