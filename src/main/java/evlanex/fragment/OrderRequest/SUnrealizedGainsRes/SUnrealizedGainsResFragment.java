/*
 * Shows a brokerage account's unrealized gains in one of two modes: a per-symbol summary (Total)
 * or a per-position detail list (Single). A radio group switches the mode, and each mode keeps its
 * own filter object and its own cached result. requestData sends the current mode's filter through
 * orderServiceInterface, and the onMessage5615 and onMessage5613 callbacks store the results and
 * call showResult. onRefreshSuccess then rebuilds the adapter and fills the totals footer. The
 * filter dialog's callback replaces a filter, refreshes the labels above the list and queries
 * again, while taps on list rows go through detailListener to order entry or the stock overview.
 */
package evlanex.fragment.OrderRequest.SUnrealizedGainsRes;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;
import app.symbol.store.SymbolEntry;
import com.evlanex.securities.mBroker.R;
import app.order.check.OrderChecker;
import order.ui.base.BaseOrderFragment;
import telbeVik.format.SUnrealized.SUnSolmeFenResDetailDataEnumType_EvlaNex;
import telbeVik.format.SUnrealized.SUnSolmeFenResEnumType_EvlaNex;
import telbeVik.format.SUnrealized.SUnSolmeFenSumResDetailDataEnumType_EvlaNex;
import telbeVik.format.SUnrealized.SUnSolmeFenSumResEnumType_EvlaNex;
import telbeVik.format.SUnrealized.SUnrealizedResFilterCond_EvlaNex;
import telbeVik.format.SUnrealized.UnrealizedDetailBase;
import telbeVik.format.SUnrealized.UnrealizedDetailItem;
import telbeVik.format.SUnrealized.UnrealizedDetailRow;
import telbeVik.format.SUnrealized.UnrealizedResult;
import telbeVik.format.SUnrealized.UnrealizedResultBase;
import telbeVik.format.SUnrealized.UnrealizedSummaryResponse;
import telbeVik.format.SUnrealized.SUnRealizedRecord;
import telbeVik.format.SUnrealized.SUnRealizedEntry;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.ui.color.HexColor;
import telbeVik.ui.color.NamedHexColor;
import evlanex.ui.component.TextViewBinder;

/**
 * 未實現損益查詢頁面
 */

public class SUnrealizedGainsResFragment extends BaseOrderFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * 未實現損益 總計和明細
     */
    public enum SRealtimeInventoryType {
        /**
         * Total selects the summary query, totalFilter and totalResult; Single selects the detail
         * query, singleFilter and singleResult.
         */
        Total,
        Single
    }

    /**
     * Receives taps from UnrealizedGainsAdapter rows. A volume tap opens order entry for the
     * tapped row. A name tap opens the stock overview with every symbol of the current result, so
     * the user can page between them.
     */
    private UnrealizedGainsAdapter.DetailClickListener detailListener = new UnrealizedGainsAdapter.DetailClickListener() {

        /**
         * 依 mType 取得下單類別（明細）
         */
        private byte detailSide(UnrealizedDetailRow detailRow) {
            // The mType cell is cast to NamedHexColor and its name is compared with the EMBR name,
            // so 122 is returned only on an exact match and 16 for any other name; a cell of
            // another class throws ClassCastException.
            if(((NamedHexColor) detailRow
                    .getDisplayValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.mType)).getName()
                    .equals(UserDefine_EvlaNex.MTypes.EMBR.toString())) {
                return 122;
            } else {
                return 16;
            }
        }

        /**
         * 依 mType 取得下單類別（彙總）
         */
        private byte summarySide(UnrealizedDetailItem detailItem) {
            // Same rule as detailSide, but reads the summary item through getCell with the summary
            // column enum.
            if(((NamedHexColor) detailItem
                    .getCell(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.mType)).getName()
                    .equals(UserDefine_EvlaNex.MTypes.EMBR.toString())) {
                return 122;
            } else {
                return 16;
            }
        }

        @Override
        public void onSumVolumeClick(UnrealizedDetailItem item) {
            // A fresh OrderChecker is built on each tap from the current context and the inherited
            // quote and order service handles.
            OrderChecker orderChecker = new OrderChecker(
                    getContext(),
                    quoteController,
                    orderServiceInterface
            );
            // Order entry gets the side from summarySide, the stock code and name cells, the
            // item's trade type code, and full_trade as the entry type.
            orderChecker.openOrderWithTypes(
                    summarySide(item),
                    ((NamedHexColor) item.getCell(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Stock)).getName(),
                    ((NamedHexColor) item.getCell(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Stocknm)).getName(),
                    item.getTradeTypeCode(),
                    UserDefine_EvlaNex.ETypes.full_trade
            );
        }

        @Override
        public void onSumNameClick(UnrealizedDetailItem item) {
            // The symbol list is rebuilt on every tap and follows the order of totalResult's
            // details, which is the list the adapter was built from.
            ArrayList<SymbolEntry> symbolEntries = new ArrayList<>();
            for (UnrealizedDetailItem symbolItem : totalResult.getDetails()) {
                symbolEntries.add(new SymbolEntry(
                        summarySide(symbolItem),
                        ((HexColor) symbolItem.getCell(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Stock)).getName(),
                        ((HexColor) symbolItem.getCell(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Stocknm)).getName()
                ));
            }
            // The tapped item's side and stock code pick which entry of symbolEntries the overview
            // starts on.
            openStockOverview(
                    summarySide(item),
                    ((HexColor) item.getCell(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Stock)).getName(),
                    symbolEntries
            );
        }

        @Override
        public void onSingleVolumeClick(UnrealizedDetailRow detailRow) {
            // Mirrors onSumVolumeClick for detail rows, but takes the trade type from
            // getTradeTypeEnum instead of a code.
            OrderChecker orderChecker = new OrderChecker(
                    getContext(),
                    quoteController,
                    orderServiceInterface
            );
            orderChecker.openOrderWithTypes(
                    detailSide(detailRow),
                    ((NamedHexColor) detailRow.
                            getDisplayValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Stock)).getName(),
                    ((NamedHexColor) detailRow.
                            getDisplayValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Stocknm)).getName(),
                    detailRow.getTradeTypeEnum(),
                    UserDefine_EvlaNex.ETypes.full_trade
            );
        }

        @Override
        public void onSingleNameClick(UnrealizedDetailRow detailRow) {
            ArrayList<SymbolEntry> symbolEntries = new ArrayList<>();
            // Walks singleResult's rows, so this tap relies on a detail result having been stored
            // before the adapter showed it.
            for (UnrealizedDetailRow hintRow : singleResult.getDetailRows()) {
                symbolEntries.add(new SymbolEntry(
                        detailSide(hintRow),
                        ((HexColor) hintRow.getDisplayValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Stock)).getName(),
                        ((HexColor) hintRow.getDisplayValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Stocknm)).getName()
                ));
            }
            // The tapped row's side and code choose the starting symbol among all detail rows.
            openStockOverview(
                    detailSide(detailRow),
                    ((HexColor) detailRow.getDisplayValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Stock)).getName(),
                    symbolEntries
            );
        }

    };

    /**
     * Cached response for Single mode; it stays null until its callback runs and is reset by
     * clearResults.
     */
    private UnrealizedResult singleResult = null;
    /**
     * Cached response for Total mode, with the same lifecycle as singleResult.
     */
    private UnrealizedSummaryResponse totalResult = null;

    private ExpandableListView expandableListView = null;
    private UnrealizedGainsAdapter adapter = null;
    private TextView etypeView = null;
    private TextView stockidView = null;
    /**
     * Filters are kept per mode; onCheckedChanged copies category and remark from one to the other
     * when the mode changes.
     */
    private SUnRealizedRecord singleFilter = new SUnRealizedRecord();
    private SUnRealizedEntry totalFilter = new SUnRealizedEntry();

    // footerView
    private View footerView = null;
    private RadioGroup radioGroup = null;
    private RadioButton sumRadioButton = null;
    private RadioButton detailRadioButton = null;
    /**
     * Defaults to Total, so the first request and the first header label both use the summary
     * variant.
     */
    private SRealtimeInventoryType inventoryType = SRealtimeInventoryType.Total;//未實現總計 或 明細

    //建立 UI
    public static SUnrealizedGainsResFragment newInstance(int pagerFlag)
    {
        // The pager flag travels in the arguments bundle under the key "PagerFlag", so it survives
        // fragment re-creation.
        SUnrealizedGainsResFragment fragment = new SUnrealizedGainsResFragment();

        Bundle args = new Bundle();
        args.putInt("PagerFlag", pagerFlag);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Accepts either filter type and shows its category and remark as labels. A null category or
     * "A" hides the category label, and a null or empty remark hides the remark label. For
     * example, category "A" with remark "" hides both labels and then the whole filter container.
     */
    private void applyFilterLabels(Object entry) {
        if (entry == null) {
            return;
        }

        String etype = null;
        String stockid = null;

        // Class names are compared exactly, so a subclass instance matches neither branch; both
        // values stay null and both labels are hidden.
        if (SUnRealizedEntry.class.getName().equals(entry.getClass().getName())) {
            SUnRealizedEntry item = (SUnRealizedEntry) entry;
            etype = item.category;
            stockid = item.remark;
        } else if (SUnRealizedRecord.class.getName().equals(entry.getClass().getName())) {
            SUnRealizedRecord item = (SUnRealizedRecord) entry;
            etype = item.category;
            stockid = item.remark;
        }

        if (etype == null || etype.equals("A")) {
            etypeView.setVisibility(View.GONE);
        } else {
            etypeView.setVisibility(View.VISIBLE);
            // The category code is turned into display text through the ETypes code-to-label map,
            // which is rebuilt on each call.
            TextViewBinder.bind(
                    etypeView,
                    new SUnrealizedResFilterCond_EvlaNex().buildCodeToLabelMap(SUnrealizedResFilterCond_EvlaNex.QueryType.ETypes).get(etype)
            );
            underlineText(etypeView);
        }

        if (stockid == null || stockid.equals("")) {
            stockidView.setVisibility(View.GONE);
        } else {
            stockidView.setVisibility(View.VISIBLE);
            TextViewBinder.bind(stockidView, stockid);
            underlineText(stockidView);
        }

        updateContainerVisibility();
    }

    /**
     * The container is hidden only when both labels are GONE; one visible label keeps it shown.
     */
    private void updateContainerVisibility() {
        if (stockidView.getVisibility() == View.GONE && etypeView.getVisibility() == View.GONE) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Takes the totals footer out of the list so it stays absent until onRefreshSuccess adds it
     * back.
     */
    @Override
    protected void initListeners() {
        //設定為 隱藏頁尾
        expandableListView.removeFooterView(footerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_order_request_stock_unrealized_gains_res;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void setupViews(LayoutInflater inflater, View view) {
        super.setupViews(inflater, view);

        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        // The no-data text replaces the list whenever the adapter reports no rows.
        expandableListView.setEmptyView(view.findViewById(R.id.textView_NoData));
        expandableListView.setGroupIndicator(null);
        expandableListView.setSelector(R.drawable.mbkui_color_Transparent); // 選取後背景顏色設為透明
        // An empty placeholder footer is added before any adapter is set; it is separate from
        // footerView, which is managed in onRefreshSuccess and clearResults.
        expandableListView.addFooterView(new View(getContext()), null, true);//占位view

        etypeView = (TextView) view.findViewById(R.id.etype);
        stockidView = (TextView) view.findViewById(R.id.stockid);

        radioGroup = (RadioGroup) view.findViewById(R.id.sRealtimeInventory_sum_detail_radiogroup);
        sumRadioButton = (RadioButton) view.findViewById(R.id.sRealtimeInventory_sum_radiobutton);
        detailRadioButton = (RadioButton) view.findViewById(R.id.sRealtimeInventory_detail_radiogroup);

        radioGroup.setOnCheckedChangeListener(this);

        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) view.findViewById(R.id.etype));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) view.findViewById(R.id.stockid));

        ScaleAdapter.getInstance(getContext()).applyScale(radioGroup);
        ScaleAdapter.getInstance(getContext()).scaleRadioButton(sumRadioButton);
        ScaleAdapter.getInstance(getContext()).scaleRadioButton(detailRadioButton);
        // The dialog captures both filters and the current mode at construction, which is why
        // onCheckedChanged builds a new one after a mode switch.
        confirmDialog = new SUnrealizedFilterDialog(getActivity(), filterListener, singleFilter ,totalFilter ,inventoryType);//查詢條件對話視窗

        // footerView
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.mbkapp_layout_fragment_order_request_stock_unrealized_gains_res_footer, null);
        // Each totals title and value pair in the footer is scaled here, once, because the footer
        // view is inflated only in this method.
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalprofit_title));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalprofit_text));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalmarketvalue_title));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalmarketvalue_text));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_cost_title));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_cost_text));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalratio_title));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalratio_text));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalmaintenance_title));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalmaintenance_text));

        ScaleAdapter.getInstance(getContext()).applyScale((LinearLayout) footerView.findViewById(R.id.linaerlayout_sumdata));

        Resources resources = getResources();
        ScaleAdapter.getInstance(getContext()).applyScale((LinearLayout) view.findViewById(R.id.linearLayout_stocknm));
        ScaleAdapter.getInstance(getContext()).applyScale((LinearLayout) view.findViewById(R.id.linearLayout_tradevol));
        ScaleAdapter.getInstance(getContext()).applyScale((LinearLayout) view.findViewById(R.id.linearLayout_profit));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) view.findViewById(R.id.sRealtimeInventory_res_activity_stocknm_category_textView));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) view.findViewById(R.id.sRealtimeInventory_res_activity_tradevol_category_textView));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) view.findViewById(R.id.sRealtimeInventory_res_activity_profit_category_textView));
        ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) view.findViewById(R.id.sRealtimeInventory_res_activity_tradetype_category_textView));

        ScaleAdapter.getInstance(getContext()).applyScale(view.findViewById(R.id.anwow_srealtimeinventory_stocknm_view_sep));
        ScaleAdapter.getInstance(getContext()).applyScale(view.findViewById(R.id.anwow_srealtimeinventory_tradevol_view_sep));
        ScaleAdapter.getInstance(getContext()).applyScale(view.findViewById(R.id.anwow_srealtimeinventory_profit_view_sep));

        // The profit column header is chosen once here from inventoryType; it shows the sum label
        // unless the mode is already Single.
        TextViewBinder.bind((TextView) view.findViewById(R.id.sRealtimeInventory_res_activity_profit_category_textView), inventoryType == SRealtimeInventoryType.Total ?
                resources.getString(R.string.mbkapp_string_view_sRealtimeInventory_res_activity_expandable_list_view_group_profit_sum) :
                resources.getString(R.string.mbkapp_string_view_sRealtimeInventory_res_activity_expandable_list_view_group_profit));

        // The labels start from singleFilter's initial values.
        applyFilterLabels(singleFilter);
    }

    /**
     * Returns false only when the current mode's category equals the ETypes all value and its
     * remark is blank after trimming. For example, category all with remark "  " gives false,
     * while remark "X1" gives true. Both fields must be non-null or the call throws.
     */
    @Override
    protected boolean hasActiveFilter() {
        if (inventoryType == SRealtimeInventoryType.Single) {
            return !(singleFilter.category.equals(SUnrealizedResFilterCond_EvlaNex.ETypes.all.toString())
                    && singleFilter.remark.trim().length() == 0);
        }

        return !(totalFilter.category.equals(SUnrealizedResFilterCond_EvlaNex.ETypes.all.toString())
                && totalFilter.remark.trim().length() == 0);
    }

    @Override
    public void onMessage5615(UnrealizedDetailBase result) {
        // A null result passes the cast and leads to showResult(false); an object of any other
        // class throws ClassCastException.
        totalResult = (UnrealizedSummaryResponse) result;

        if (inventoryType == SRealtimeInventoryType.Total) {
            // Results count as present only when the detail list exists and is non-empty, and they
            // are shown only in Total mode.
            showResult(totalResult != null && totalResult.getDetails() != null && totalResult.getDetails().size() != 0);
        }

        // The hint dialog is built whenever the response carries custom text, whatever the current
        // mode.
        if (totalResult != null && totalResult.hasCustomText()) {
            createMessageDialog(
                    getContext().getResources()
                            .getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
                    totalResult.getHint()
            );
        }
    }

    @Override
    public void onMessage5613(UnrealizedResultBase result) {
        // Like onMessage5615, the result is kept whatever the mode, and showResult runs only in
        // Single mode.
        singleResult = (UnrealizedResult) result;

        if (inventoryType == SRealtimeInventoryType.Single) {
            // An empty or missing row list shows the no-result state instead of the list.
            showResult(singleResult != null && singleResult.getDetailRows() != null && singleResult.getDetailRows().size() != 0);
        }
    }

    @Override
    public void onIdle() {
        // An idle event clears the display only while the detail mode is active.
        if (inventoryType == SRealtimeInventoryType.Single) {
            showResult(false);
        }
    }

    @Override
    public void onSnapshot() {
        // A snapshot event clears the display only while the summary mode is active.
        if (inventoryType == SRealtimeInventoryType.Total) {
            showResult(false);
        }
    }

    @Override
    protected void clearFilter() {
        // Only the active mode's filter is reset to a new default object; the other keeps its
        // values.
        if (inventoryType == SRealtimeInventoryType.Single) {
            singleFilter = new SUnRealizedRecord();
        } else {
            totalFilter = new SUnRealizedEntry();
        }

        // Both filters are passed to the dialog so its fields match the objects the fragment now
        // holds.
        confirmDialog.bindData(singleFilter);
        confirmDialog.bindData(totalFilter);

        // Both labels are hidden directly here instead of going through applyFilterLabels, so the
        // default category is not looked up.
        stockidView.setVisibility(View.GONE);
        etypeView.setVisibility(View.GONE);

        requestIfAllowed();
    }

    @Override
    protected void clearResults() {
        boolean update = false;

        // The update flag ensures a new adapter is built only when a result was actually dropped;
        // if neither result was set, the list is left unchanged.
        if (singleResult != null) {
            expandableListView.removeFooterView(footerView);
            singleResult = null;
            update = true;
        }

        if (totalResult != null) {
            expandableListView.removeFooterView(footerView);
            totalResult = null;
            update = true;
        }

        if (update == true) {
            // With both results now null, the new adapter has no rows, so the empty view shows.
            adapter = new UnrealizedGainsAdapter(
                    getContext(),
                    expandableListView,
                    singleResult,
                    totalResult,
                    detailListener,
                    inventoryType
            );
            expandableListView.setAdapter(adapter);
        }
    }

    @Override
    protected int getPageType() {
        return R.string.mbkapp_string_view_main_menu_SUnrealizedGainsRes;
    }

    /**
     * The Single filter goes to pushUnrealized and the Total filter to pushUnrealizedFull; only
     * the active mode's filter is sent.
     */
    @Override
    protected void requestData() {
        if (inventoryType == SRealtimeInventoryType.Single) {
            orderServiceInterface.pushUnrealized(singleFilter);
        } else {
            orderServiceInterface.pushUnrealizedFull(totalFilter);
        }
    }

    /**
     * Builds the adapter from both cached results and the mode, then fills the footer from the
     * active mode's result, which this method expects to be set.
     */
    @Override
    protected void onRefreshSuccess() {
        adapter = new UnrealizedGainsAdapter(getContext(), expandableListView, singleResult, totalResult, detailListener, inventoryType);
        // Removing before adding keeps at most one copy of footerView in the list, even when
        // refreshes repeat; the false flag makes it non-selectable.
        expandableListView.removeFooterView(footerView);
        expandableListView.addFooterView(footerView, null, false);
        expandableListView.setAdapter(adapter);

        if (inventoryType == SRealtimeInventoryType.Single) {
            // Single mode shows the third footer line and fills five totals, including the account
            // maintenance rate.
            footerView.findViewById(R.id.thirddline).setVisibility(View.VISIBLE);
            TextViewBinder.bind((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalmarketvalue_text), singleResult.getFieldValue(SUnSolmeFenResEnumType_EvlaNex.Marketvalue));      //市值
            TextViewBinder.bind((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_cost_text), singleResult.getFieldValue(SUnSolmeFenResEnumType_EvlaNex.Cost));
            TextViewBinder.bind((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalprofit_text), singleResult.getFieldValue(SUnSolmeFenResEnumType_EvlaNex.Profit));
            TextViewBinder.bind((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalratio_text), singleResult.getFieldValue(SUnSolmeFenResEnumType_EvlaNex.Ratio));
            TextViewBinder.bind((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalmaintenance_text), singleResult.getFieldValue(SUnSolmeFenResEnumType_EvlaNex.TotalMaintenance));        //整戶維持率
        } else {
            // The summary response has no maintenance field, so the third line is hidden and its
            // text is left as it was.
            footerView.findViewById(R.id.thirddline).setVisibility(View.GONE);
            TextViewBinder.bind((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalmarketvalue_text), totalResult.getValue(SUnSolmeFenSumResEnumType_EvlaNex.Marketvalue));      //總市值
            TextViewBinder.bind((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_cost_text), totalResult.getValue(SUnSolmeFenSumResEnumType_EvlaNex.Cost));
            TextViewBinder.bind((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalprofit_text), totalResult.getValue(SUnSolmeFenSumResEnumType_EvlaNex.Profit));
            TextViewBinder.bind((TextView) footerView.findViewById(R.id.mbkapp_view_sRealtimeInventory_res_activity_expandable_list_view_group_totalratio_text), totalResult.getValue(SUnSolmeFenSumResEnumType_EvlaNex.Ratio));
        }
    }

    @Override
    protected void prepareFilter() {
        // Only the active mode's filter is loaded into the dialog before it is shown.
        if (inventoryType == SRealtimeInventoryType.Single) {
            confirmDialog.bindData(singleFilter);
        } else {
            confirmDialog.bindData(totalFilter);
        }
    }

    /**
     * 顯示目前查詢結果的警告訊息
     */
    @Override
    protected void onFilterChanged() {
        // Shows the hint of the active mode's result when it has custom text; String.format with
        // "%s" yields the warning title unchanged.
        if(inventoryType == SRealtimeInventoryType.Single && singleResult != null && singleResult.hasCustomText()) {
            createMessageDialog(
                    String.format(
                            "%s",
                            getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)//警告
                    ),
                    singleResult.getHint()
            ).show();
        } else if(inventoryType != SRealtimeInventoryType.Single && totalResult != null && totalResult.hasCustomText()) {
            createMessageDialog(
                    String.format(
                            "%s",
                            getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)//警告
                    ),
                    totalResult.getHint()
            ).show();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Events from any other radio group are ignored.
        if (radioGroup == group) {
            // The group's checked id is read instead of the checkId argument; any id other than
            // the sum button, including none checked, selects Single.
            if (R.id.sRealtimeInventory_sum_radiobutton == group.getCheckedRadioButtonId()) {
                // Re-selecting the current mode does nothing, so no duplicate request is sent.
                if (inventoryType != SRealtimeInventoryType.Total) {
                    inventoryType = SRealtimeInventoryType.Total;
                    // The detail filter's category and remark carry over, so the summary query
                    // keeps the same conditions.
                    totalFilter.remark = singleFilter.remark;
                    totalFilter.category = singleFilter.category;
                    requestIfAllowed();
                }
            } else {
                if (inventoryType != SRealtimeInventoryType.Single) {
                    inventoryType = SRealtimeInventoryType.Single;
                    singleFilter.remark = totalFilter.remark;
                    singleFilter.category = totalFilter.category;

                    // A carried-over category "0" becomes "A" for the detail filter. Because
                    // applyFilterLabels also hides "A", the category label is hidden here and the
                    // container visibility is recomputed.
                    if ("0".equals(singleFilter.category)) {
                        singleFilter.category = "A";

                        etypeView.setVisibility(View.GONE);
                        updateContainerVisibility();
                    }
                    requestIfAllowed();
                }
            }

            // The dialog is rebuilt even when the mode did not change, so it always holds the
            // current filter objects and mode.
            confirmDialog = new SUnrealizedFilterDialog(getActivity(), filterListener, singleFilter, totalFilter, inventoryType);
        }
    }

    //回調 查詢條件對話窗事件
    private SUnrealizedFilterDialog.Callback2 filterListener = new SUnrealizedFilterDialog.Callback2() {
        // Cancelling keeps both filters and the displayed results as they were.
        @Override
        public void onCancel() {
            /*取消*/
        }

        @Override
        public void onTotalConfirmed(SUnRealizedEntry filter) {
            // The dialog's filter object replaces the stored one; the labels are updated before
            // the new request goes out.
            totalFilter = filter;
            applyFilterLabels(totalFilter);
            requestIfAllowed();
        }

        @Override
        public void onSingleConfirmed(SUnRealizedRecord filter) {
            // Same sequence as onTotalConfirmed for the detail filter: store it, refresh the
            // labels, then query.
            singleFilter = filter;
            applyFilterLabels(singleFilter);
            requestIfAllowed();
        }

    };

}
