/*
 * Gives layout resource ids constants of their own, for the overview and order screens, which
 * inflate them instead of naming R directly.
 */
package app.ui.ids;

import com.evlanex.securities.mBroker.R;

/**
 * Layout resource ids by name; each member names R's value, so it follows the packaged resource table.
 */
public final class LayoutIds {
    /**
     * These ids go to LayoutInflater.inflate or setContentView. Each _child layout is a separate
     * resource with its own id, inflated on its own.
     */
    public static final int mbkui_layout_fragment_order_last_tick_stock = R.layout.mbkui_layout_fragment_order_last_tick_stock;
    public static final int mbkui_layout_fragment_order_last_tick_stock_child = R.layout.mbkui_layout_fragment_order_last_tick_stock_child;
    public static final int mbkui_layout_fragment_stock_overview_last_tick_stock = R.layout.mbkui_layout_fragment_stock_overview_last_tick_stock;
    public static final int mbkui_layout_fragment_stock_overview_last_tick_stock_child = R.layout.mbkui_layout_fragment_stock_overview_last_tick_stock_child;
    public static final int mbkui_layout_fragment_stock_overveiw_table_stock = R.layout.mbkui_layout_fragment_stock_overveiw_table_stock;
    public static final int mbkui_layout_fragment_stock_overveiw_table_futures = R.layout.mbkui_layout_fragment_stock_overveiw_table_futures;
    public static final int mbkui_layout_fragment_stock_overview_bid_ask = R.layout.mbkui_layout_fragment_stock_overview_bid_ask;
    public static final int mbkui_layout_fragment_stock_overview_bid_ask_full = R.layout.mbkui_layout_fragment_stock_overview_bid_ask_full;
    public static final int mbkui_layout_fragment_stock_overview_info_stock_v2 = R.layout.mbkui_layout_fragment_stock_overview_info_stock_v2;
    public static final int mbkui_layout_fragment_stock_overview_info_index = R.layout.mbkui_layout_fragment_stock_overview_info_index;
    public static final int mbkui_layout_fragment_stock_overview_info_twse = R.layout.mbkui_layout_fragment_stock_overview_info_twse;
    /**
     * Like every member here, this resolves through R, so renaming or deleting the layout XML
     * breaks this line at compile time, not at run time. Callers keep using the name on the left
     * when only the right-hand side changes.
     */
    public static final int mbkapp_layout_fragment_progressbar = R.layout.mbkapp_layout_fragment_progressbar;
}
