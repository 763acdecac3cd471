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
}
