/*
 * Shows the user's stock holdings in an expandable list and turns row clicks into order or
 * overview navigation. requestData pushes an InventoryRequest, and the response arrives later
 * through onMessage5605 or onMessage5905. The response is kept in stockInventory. onRefreshSuccess
 * builds a new adapter from it. The adapter calls back into adapterListener for trade and group
 * clicks. An empty response asks the order store to query the inventory again, and a null response
 * shows the no-result state.
 */
package app.inventory.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import torbeVex.object.AppSettings;
import app.order.check.InventoryChecker;
import order.ui.base.BaseOrderFragment;
import com.evlanex.securities.mBroker.R;
import app.event.base.ScaleAdapter;
import app.symbol.store.SymbolEntry;
import torbeVex.object.inventory.InventoryBase;
import telbeVik.format.SInventory.SInventoryDetailData;
import telbeVik.format.SInventory.InventoryRequest;
import telbeVik.format.SInventory.InventoryResponse;
import telbeVik.format.SInventory.SInventoryResDetailDataEnumType_EvlaNex;
import telbeVik.format.SInventory.SInventoryResponse;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

public class StockInventoryFragment extends BaseOrderFragment {
    private ExpandableListView expandableList = null;
    private InventoryExpandableAdapter inventoryAdapter = null;
    /**
     * The last inventory response. The click listener, onRefreshSuccess and onFilterChanged all
     * read it, and only onMessage5605 replaces it.
     */
    private InventoryResponse stockInventory = null;
    /**
     * Shared by every adapter this fragment creates, so clicks keep working after clearResults or
     * a refresh swaps the adapter.
     */
    private InventoryExpandableAdapter.TradeActionListener adapterListener = new InventoryExpandableAdapter.TradeActionListener() {
        @Override
        public void onTradeClick(SInventoryDetailData item, UserDefine_EvlaNex.TTypes tradeType, UserDefine_EvlaNex.ETypes order_Type) {
            // Passes the market code from getOrderType, the row's Stock and Stocknm detail names,
            // and the trade and order types unchanged.
            placeOrder(getOrderType(item), item.getDetail(SInventoryResDetailDataEnumType_EvlaNex.Stock).getName(), item.getDetail(SInventoryResDetailDataEnumType_EvlaNex.Stocknm).getName(), tradeType, order_Type);
        }

        @Override
        public void onGroupClick(SInventoryDetailData detailData) {
            // Collects every row of the stored response, not just the clicked one, so the overview
            // receives the full list of held symbols alongside the clicked stock code. It reads
            // stockInventory directly, so it assumes a response has already been stored.
            ArrayList<SymbolEntry> lstSymbolEntry = new ArrayList<>();
            for (SInventoryDetailData item : stockInventory.getDetails()) {
                lstSymbolEntry.add(new SymbolEntry(getOrderType(item), item.getDetail(SInventoryResDetailDataEnumType_EvlaNex.Stock).getName(), item.getDetail(SInventoryResDetailDataEnumType_EvlaNex.Stocknm).getName()));
            }
            openStockOverview(getOrderType(detailData), detailData.getDetail(SInventoryResDetailDataEnumType_EvlaNex.Stock).getName(), lstSymbolEntry);
        }

        // Market code: 0x7a for EMBR stocks, 0x10 for all others.
        private byte getOrderType(SInventoryDetailData detail) {
            // Compares the row's mtype name with the EMBR constant's string form. A matching row
            // gets 0x7a, and any other mtype falls through to 0x10.
            if (detail.getDetail(SInventoryResDetailDataEnumType_EvlaNex.mtype).getName().equals(UserDefine_EvlaNex.MTypes.EMBR.toString()))
                return 0x7a;
            return 0x10;
        }
    };

    public static StockInventoryFragment newInstance(int flag) {
        StockInventoryFragment f = new StockInventoryFragment();

        // Supply the pager flag as an argument.
        Bundle args = new Bundle();
        // Fragment arguments are restored by Android when the fragment is recreated, unlike
        // constructor parameters.
        args.putInt("PagerFlag", flag);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onEnd() {
        // Ending with no data shown: showResult(false) is the same call onMessage5605 makes for a
        // null or empty response.
        showResult(false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_order_request_stock_inventory_res;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, View view) {
        super.setupViews(inflater, view);
        expandableList = (ExpandableListView) view.findViewById(R.id.expandableListView);
        // When the adapter reports no rows, the list shows the textView_NoData view instead of
        // itself.
        expandableList.setEmptyView(view.findViewById(R.id.textView_NoData));
        expandableList.setGroupIndicator(null);
        expandableList.setSelector(R.drawable.mbkui_color_Transparent);
        // An empty, selectable footer placed below the last group.
        expandableList.addFooterView(new View(getContext()), null, true);
        // Applies the shared scale helper to each header row and title text, so the header sizes
        // follow the same scale as the rest of the UI.
        ScaleAdapter.getInstance(getContext()).applyScale((LinearLayout) view.findViewById(R.id.sinventory_title_stock));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) view.findViewById(R.id.mbkapp_id_view_stockinventoryactivity_stocknm));
        ScaleAdapter.getInstance(getContext()).applyScale((LinearLayout) view.findViewById(R.id.sinvenstory_titlebar_Right));
        ScaleAdapter.getInstance(getContext()).applyScale((LinearLayout) view.findViewById(R.id.sinvenstory_titlebar_top));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) view.findViewById(R.id.mbkapp_id_view_stockinventoryactivity_current));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) view.findViewById(R.id.mbkapp_id_view_stockinventoryactivity_DayTradeSell));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) view.findViewById(R.id.mbkapp_id_view_stockinventoryactivity_Oddlot));
        ScaleAdapter.getInstance(getContext()).applyScale((LinearLayout) view.findViewById(R.id.sinvenstory_titlebar_buttom));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) view.findViewById(R.id.mbkapp_id_view_stockinventoryactivity_financebuy));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) view.findViewById(R.id.mbkapp_id_view_stockinventoryactivity_financebillbuy));
        ScaleAdapter.getInstance(getContext()).applyScale(view.findViewById(R.id.anwow_stocknm_view_sep));
        ScaleAdapter.getInstance(getContext()).applyScale(view.findViewById(R.id.sinvenstory_titlebar_top_buttom_sep));
    }

    @Override
    protected boolean hasActiveFilter() {
        return false;
    }

    @Override
    protected void clearFilter() {

    }

    @Override
    protected void clearResults() {
        // Installs an adapter with null data, so the rows disappear but the same click listener
        // stays attached.
        inventoryAdapter = new InventoryExpandableAdapter(getContext(), expandableList, adapterListener, null);
        expandableList.setAdapter(inventoryAdapter);
    }

    @Override
    protected int getPageType() {
        return R.string.mbkapp_string_view_main_menu_SInventoryRes;
    }

    @Override
    public void onMessage5605(SInventoryResponse baseResponse) {
        // The cast assumes the response handed to this callback is an InventoryResponse.
        InventoryResponse subscrInventory = (InventoryResponse) baseResponse;
        stockInventory = subscrInventory;
        if (stockInventory != null) {
            // A non-empty response is passed to the order store's checker before the result is
            // shown, so the store sees the same details the list will display.
            if (!stockInventory.getDetails().isEmpty()) {
                InventoryChecker checker = (InventoryChecker) AppSettings.getInstance(getContext()).getOrderStore();
                checker.onInventoryResult(stockInventory);
                showResult(true);
                return;
            } else {
                ((InventoryBase) AppSettings.getInstance(getContext()).getOrderStore()).queryStockInventory();
            }
        }
        showResult(false);
    }

    @Override
    public void onMessage5905(SInventoryResponse baseResponse) {
        // 5905 delivers the same payload as 5605.
        onMessage5605(baseResponse);
    }

    @Override
    protected void requestData() {
        // A fresh request object each time. No fields are set on it before it is pushed.
        InventoryRequest req = new InventoryRequest();
        // The answer comes back asynchronously through onMessage5605, not as a return value.
        orderServiceInterface.pushInventory(req);
    }

    @Override
    protected void onRefreshSuccess() {
        // Without a stored response the current adapter is left as is, for example the empty one
        // from clearResults.
        if (stockInventory != null) {
            inventoryAdapter = new InventoryExpandableAdapter(getContext(), expandableList, adapterListener, stockInventory);
            expandableList.setAdapter(inventoryAdapter);
        }
    }

    @Override
    protected void prepareFilter() {
    }

    @Override
    protected void showFilterDialog() {

    }

    @Override
    protected void onFilterChanged() {
        // The dialog appears only for a stored response that carries custom text. It uses the
        // warning string as its title and the response's hint as its body, and String.format with
        // a lone %s returns that string unchanged.
        if (stockInventory != null && stockInventory.hasCustomText()) {
            createMessageDialog(
                    String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
                    stockInventory.getHint()).show();
        }
    }
}
