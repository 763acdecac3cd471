/*
 * Shows the day's securities transaction results as an expandable list and lets the user filter
 * them by symbol and transaction type. The current conditions live in filterCond. The
 * TransFilterDialog edits the result of copy() and hands it back through filterListener, the
 * filter labels above the list are refreshed from it, and requestData sends it through
 * orderServiceInterface. The reply arrives in onMessage5603 and is kept in resData;
 * onRefreshSuccess then builds a fresh TransResAdapter over its items, and a push message about a
 * deal triggers a new request.
 */
package app.jaldator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;
import app.symbol.store.SymbolEntry;
import order.ui.base.BaseOrderFragment;
import telbeVik.format.PushSOrder.PushSOrderRes_EvlaNex;
import telbeVik.format.PushSOrder.PushSOrderResBase;
import telbeVik.format.STransaction.STransactionResData;
import telbeVik.format.STransaction.STransactionResDataEnumType_EvlaNex;
import telbeVik.format.STransaction.STransactionResFilterCond_EvlaNex;
import telbeVik.format.STransaction.STransactionResponse;
import telbeVik.format.STransaction.TodayDeleteParams;
import telbeVik.format.STransaction.TransactionResult;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import evlanex.ui.component.TextViewBinder;

/**
 * 證券成交回報
 */

public class TransResFragment extends BaseOrderFragment {
    private ExpandableListView expandableList;
    private TransResAdapter adapter;
    /**
     * Starts as an empty result and is replaced by each reply. It becomes null when a reply is
     * null, which onRefreshSuccess and onFilterChanged check.
     */
    private TransactionResult resData = new TransactionResult();
    private TodayDeleteParams filterCond = new TodayDeleteParams();
    private TextView stockView = null;
    private TextView stockTypeView = null;

    /**
     * Stores the page number in the fragment's arguments under the key PagerFlag.
     */
    public static TransResFragment newInstance(int page) {
        TransResFragment f = new TransResFragment();
        Bundle args = new Bundle();
        args.putInt("PagerFlag", page);
        f.setArguments(args);
        return f;
    }

    /**
     * A filter is active when the trimmed symbol is non-empty or the type is anything but all. For
     * example, a symbol of only spaces with type all counts as no filter.
     */
    @Override
    protected boolean hasActiveFilter() {
        return !filterCond.stock.trim().equals("")
                || !filterCond.cancelKind.equals(STransactionResFilterCond_EvlaNex.ETypes.all.toString());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Created with the fragment, so it already exists when setupViews passes it to the dialog.
     */
    private TransFilterDialog.FilterListener filterListener = new TransFilterDialog.FilterListener() {
        // The fragment adopts the confirmed object itself as its filter, then refreshes the labels
        // and runs the query.
        @Override
        public void onConfirm(TodayDeleteParams filterCond) {
            // 保存確認後的Filter
            TransResFragment.this.filterCond = filterCond;
            // 更新filter view
            updateFilterViews(filterCond);
            // 查詢
            requestIfAllowed();
        }

        @Override
        public void onCancel() {

        }
    };

    private void updateFilterViews(TodayDeleteParams filterCond) {
        if (filterCond == null)
            return;
        // The container update must come last, because it reads the visibility that the two label
        // updates just set.
        updateStockView();
        updateStockTypeView();
        updateContainerVisibility();
    }

    private void updateStockTypeView() {
        stockTypeView.setVisibility( View.VISIBLE );
        if( filterCond.cancelKind.equals( STransactionResFilterCond_EvlaNex.ETypes.all.toString() ) ) {
            stockTypeView.setVisibility( View.GONE );
        } else {
            // The label comes from the same string array the dialog's spinner uses, indexed
            // through the same label-to-index map, so it matches the entry the user picked.
            TextViewBinder.bind( stockTypeView,
                    getResources().getStringArray( R.array.mbkapp_string_view_stranscation_filter_eType_array_strings )[
                    new STransactionResFilterCond_EvlaNex().buildIndexMap(STransactionResFilterCond_EvlaNex.QueryType.ETypes)
                            .get( filterCond.cancelKind ).intValue() ] );
            underlineText(stockTypeView);
        }
    }

    private void updateStockView() {
        stockView.setVisibility(View.VISIBLE);
        if( filterCond.stock == null || filterCond.stock.trim().length() == 0 )
            stockView.setVisibility(View.GONE);
        else {
            TextViewBinder.bind( stockView, filterCond.stock);
            underlineText(stockView);
        }
    }

    private void updateContainerVisibility() {
        // The whole filter bar is hidden only when both labels are hidden.
        filterLayout.setVisibility(
                stockTypeView.getVisibility()==View.GONE && stockView.getVisibility()==View.GONE ? View.GONE : View.VISIBLE );

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_order_request_stock_transaction_res;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, View view) {
        super.setupViews(inflater, view);

        expandableList = (ExpandableListView) view.findViewById(R.id.expandableListView);
        expandableList.setEmptyView(view.findViewById(R.id.textView_NoData));
        expandableList.setGroupIndicator(null);
        expandableList.setSelector(R.drawable.mbkui_color_Transparent);
        expandableList.addFooterView(new View(getActivity()), null, true);

        // The dialog starts from the current filterCond; prepareFilter rebinds it to whatever
        // filterCond holds at that time.
        confirmDialog = new TransFilterDialog( getActivity(), filterListener, filterCond );
        stockView =(TextView)view.findViewById(R.id.stranscation_res_activity_filter_stock_textview);
        stockTypeView =(TextView)view.findViewById(R.id.stranscation_res_activity_filter_stocktype_textview);
        ScaleAdapter.getInstance(getActivity()).scaleTextView( stockTypeView );
        ScaleAdapter.getInstance(getActivity()).scaleTextView( stockView );
        ScaleAdapter.getInstance(getActivity()).applyScale( (LinearLayout)(view.findViewById(R.id.linearLayout_stocknm)) );
        ScaleAdapter.getInstance(getActivity()).applyScale( (LinearLayout)(view.findViewById(R.id.linearLayout_tradevol)) );
        ScaleAdapter.getInstance(getActivity()).applyScale( (LinearLayout)(view.findViewById(R.id.linearLayout_avgprice)) );
        ScaleAdapter.getInstance( getActivity() ).scaleTextView( (TextView)(view.findViewById(R.id.stock_name)) );
        ScaleAdapter.getInstance( getActivity() ).scaleTextView( (TextView)(view.findViewById(R.id.avg_price)) );
        ScaleAdapter.getInstance( getActivity() ).scaleTextView( (TextView)(view.findViewById(R.id.trade_vol)) );
        ScaleAdapter.getInstance( getActivity() ).scaleTextView( (TextView)(view.findViewById(R.id.type)) );
        ScaleAdapter.getInstance(getActivity()).applyScale( view.findViewById(R.id.anwow_stransaction_stocknm_view_sep) );
        ScaleAdapter.getInstance(getActivity()).applyScale( view.findViewById(R.id.anwow_stranscation_avgprice_view_sep) );
        ScaleAdapter.getInstance(getActivity()).applyScale( view.findViewById(R.id.anwow_stranscation_tradevol_view_sep) );
        // Sets the filter labels and bar from the starting filter.
        updateFilterViews(filterCond);
    }

    @Override
    protected void clearFilter() {
        // A fresh TodayDeleteParams replaces the filter and is also bound into the dialog, so the
        // dialog holds the cleared values too.
        this.filterCond = new TodayDeleteParams();
        confirmDialog.bindData(filterCond);
        stockView.setVisibility( View.GONE );
        stockTypeView.setVisibility( View.GONE );
        requestIfAllowed();

    }

    @Override
    protected void clearResults() {
        // An empty TransactionResult gives no groups, so the list shows the empty view set in
        // setupViews.
        TransactionResult data = new  TransactionResult();
        adapter = new TransResAdapter( getActivity(), expandableList, groupListener, data.getItems() );
        expandableList.setAdapter( adapter );
    }

    @Override
    protected int getPageType() {
        return R.string.mbkapp_string_view_main_menu_STransactionRes;
    }

    @Override
    public void onMessage5600(PushSOrderResBase data) {
        super.onMessage5600(data);
        // Only push replies whose title starts with 成交 re-run the query; every other push message
        // reaches only the base handler.
        if (((PushSOrderRes_EvlaNex)data).getReplyTitle().startsWith("成交"))
            requestIfAllowed();
    }

    @Override
    protected void requestData() {
        orderServiceInterface.sendTransaction( filterCond );
    }

    @Override
    protected void onRefreshSuccess() {
        // A new adapter is built over the latest items each time instead of updating the old one.
        if (resData != null) {
            adapter = new TransResAdapter( getActivity(), expandableList, groupListener, resData.getItems() );
            expandableList.setAdapter( adapter );
        }
    }

    @Override
    protected void prepareFilter() {
        confirmDialog.bindData( filterCond );
    }

    @Override
    public void onMessage5603(STransactionResponse result) {
        // The response is kept as a TransactionResult; results are shown only when it is non-null
        // and has at least one item.
        resData = (TransactionResult) result;
        showResult( result != null && !resData.getItems().isEmpty() );
    }

    private TransResAdapter.TransResClickListener groupListener = new TransResAdapter.TransResClickListener() {
        // EMBR (emerging market) items use type code 122, all others 16
        private byte getMarketColorCode(STransactionResData item) {
            return item.getCell(STransactionResDataEnumType_EvlaNex.MType).getName().equals(UserDefine_EvlaNex.MTypes.EMBR.toString()) ? (byte) 122 : (byte) 16;
        }

        @Override
        public void onItemClick(STransactionResData item) {
            // Builds a symbol list from every row in resData, in list order, each with its market
            // code, stock id and name. It then opens the clicked row's stock with that list.
            ArrayList<SymbolEntry> arrayList = new ArrayList<>();
            for (STransactionResData stransactionResData : resData.getItems()) {
                arrayList.add(new SymbolEntry(getMarketColorCode(stransactionResData), stransactionResData.getCell(STransactionResDataEnumType_EvlaNex.Stock).getName(), stransactionResData.getCell(STransactionResDataEnumType_EvlaNex.Stocknm).getName()));
            }
            openStockOverview(getMarketColorCode(item), item.getCell(STransactionResDataEnumType_EvlaNex.Stock).getName(), arrayList);
        }
    };

    @Override
    protected void onFilterChanged() {
        // When the last reply carries custom text, a message dialog shows the warning string
        // resource together with resData.getHint(); formatting with %s leaves that string
        // unchanged.
        if( resData != null && resData.hasCustomText()) {
            createMessageDialog( String.format( "%s",
                    getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text) ),
                    resData.getHint()).show();
        }
    }

    @Override
    public void onCheckpoint() {
        // A checkpoint hides the results.
        showResult(false);
    }
}
