/*
 * Feeds an ExpandableListView with unrealized gain rows. Each row is one group with exactly one
 * child, and the data comes from either a per-trade result (singleData) or a summary response
 * (sumData), chosen by inventoryType. Every data method checks for Single first and otherwise
 * reads the summary source, so one adapter never mixes the two. Group and child views are inflated
 * once, scaled through ScaleAdapter, and reused through holders kept in the view tag. getChildView
 * points the shared childHolder field at the current holder before calling the trade amount and
 * visibility helpers, which read that field. Taps on a group's stock name or volume go to the
 * DetailClickListener with that row's detail object.
 */
package evlanex.fragment.OrderRequest.SUnrealizedGainsRes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import order.ui.base.BaseExpandableAdapter;

import telbeVik.format.SUnrealized.SUnSolmeFenResDetailDataEnumType_EvlaNex;
import telbeVik.format.SUnrealized.SUnSolmeFenSumResDetailDataEnumType_EvlaNex;
import telbeVik.format.SUnrealized.UnrealizedDetailItem;
import telbeVik.format.SUnrealized.UnrealizedDetailRow;
import telbeVik.format.SUnrealized.UnrealizedResult;
import telbeVik.format.SUnrealized.UnrealizedSummaryResponse;
import telbeVik.ui.color.HexColor;
import telbeVik.ui.color.NamedHexColor;
import evlanex.ui.component.TextViewBinder;
import melreRen.tools.TextFitHelper;

/**
 * Builds on BaseExpandableAdapter, which supplies getContext() and the context field used below;
 * the list view passed in goes only to the super constructor.
 */
class UnrealizedGainsAdapter extends BaseExpandableAdapter {

    /**
     * Receives taps on stock names and volumes from group headers; it is set once in the
     * constructor and the click handlers call it directly.
     */
    private UnrealizedGainsAdapter.DetailClickListener detailListener = null;
    /**
     * Per-trade source, read only when inventoryType is Single; when it or its row list is null
     * the group count is 0.
     */
    private UnrealizedResult singleData = null;
    /**
     * Summary source, read whenever inventoryType is anything other than Single, with the same
     * null handling as singleData.
     */
    private UnrealizedSummaryResponse sumData = null;
    private LayoutInflater inflater = null;

    /**
     * Holder of the group view being bound right now; each getGroupView call overwrites it, so it
     * only means something within that call.
     */
    private UnrealizedGainsAdapter.GroupViewHolder groupHolder = null;
    /**
     * Holder of the child view being bound right now; getChildView sets it before calling
     * bindSingleTradeAmounts, bindSumTradeAmounts and applyTradeTypeVisibility, which read this
     * field instead of taking a parameter.
     */
    private UnrealizedGainsAdapter.ChildViewHolder childHolder = null;

    /**
     * Chooses the data source for every method: Single reads singleData, and any other value,
     * including this Total default, reads sumData; the constructor replaces the default.
     */
    private SUnrealizedGainsResFragment.SRealtimeInventoryType inventoryType = SUnrealizedGainsResFragment.SRealtimeInventoryType.Total;

    /**
     * Callbacks for taps on a group's stock name and volume; the Single pair gets an
     * UnrealizedDetailRow and the summary pair an UnrealizedDetailItem, matching the source the
     * adapter reads.
     */
    public interface DetailClickListener {
        void onSingleNameClick(UnrealizedDetailRow item);

        void onSingleVolumeClick(UnrealizedDetailRow item);

        void onSumNameClick(UnrealizedDetailItem item);

        void onSumVolumeClick(UnrealizedDetailItem item);
    }

    /**
     * Keeps both sources although only the one picked by inventoryType is ever read; the inflater
     * is built from getContext(), which is available once the super constructor has run.
     */
    public UnrealizedGainsAdapter(
            Context con,
            ExpandableListView expListView,
            UnrealizedResult singleData,
            UnrealizedSummaryResponse sumData,
            UnrealizedGainsAdapter.DetailClickListener detailListener,
            SUnrealizedGainsResFragment.SRealtimeInventoryType inventoryType) {
        super(con, expListView);
        this.singleData = singleData;
        this.sumData = sumData;
        this.inflater = LayoutInflater.from(getContext());
        this.inventoryType = inventoryType;
        this.detailListener = detailListener;
    }

    /**
     * Fills the amounts that depend on the trade type for a Single row: 融資 fills cramt and fee, 融券
     * fills amt and deposit, and both then fill crInterest. Any other type returns early and binds
     * none of them.
     */
    private void bindSingleTradeAmounts(String tradeType, int groupPosition) {
        // Calling equals on the literal keeps a null tradeType from throwing here.
        if ("融資".equals(tradeType)) {
            TextViewBinder.bind(childHolder.cramt, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Cramt, groupPosition));
            TextViewBinder.bind(childHolder.fee, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Fee, groupPosition));
        } else if ("融券".equals(tradeType)) {
            TextViewBinder.bind(childHolder.amt, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Amt, groupPosition));
            TextViewBinder.bind(childHolder.deposit, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Deposit, groupPosition));
        } else {
            return;
        }
        // Reached only by the two matched types, so both 融資 and 融券 rows get crInterest.
        TextViewBinder.bind(childHolder.crInterest, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.CrInterest, groupPosition));
    }

    /**
     * Summary counterpart of bindSingleTradeAmounts: it fills the same holder fields with the same
     * early return for an unmatched type, but reads sumData through the summary enum.
     */
    private void bindSumTradeAmounts(String tradeType, int groupPosition) {
        if (tradeType == "融資") {
            TextViewBinder.bind(childHolder.cramt, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Cramt, groupPosition));
            TextViewBinder.bind(childHolder.fee, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Fee, groupPosition));
        } else if (tradeType == "融券") {
            TextViewBinder.bind(childHolder.amt, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Amt, groupPosition));
            TextViewBinder.bind(childHolder.deposit, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Deposit, groupPosition));
        } else {
            return;
        }
        TextViewBinder.bind(childHolder.crInterest, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.CrInterest, groupPosition));
    }

    /**
     * Shows or hides the trade-type-specific rows of the current childHolder. For example, a
     * Single 融券 row hides cramt and fee and shows crInterest, amt and deposit. A Single 融資 row
     * shows cramt, fee and crInterest and then drops to the shared code that hides amt and
     * deposit.
     */
    private void applyTradeTypeVisibility(String tradeType) {
        // Only Single mode looks at the trade type; summary rows never show any of these amounts.
        if (inventoryType == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
            if ("融資".equals(tradeType)) {
                childHolder.cramtTitle.setVisibility(View.VISIBLE);
                childHolder.cramt.setVisibility(View.VISIBLE);
                childHolder.feeTitle.setVisibility(View.VISIBLE);
                childHolder.fee.setVisibility(View.VISIBLE);
                childHolder.crInterestTitle.setVisibility(View.VISIBLE);
                childHolder.crInterest.setVisibility(View.VISIBLE);
            } else {
                // This branch always returns, so the shared hiding of amt and deposit below is
                // skipped; a Single type that is neither value, or null, changes no visibility at
                // all.
                if ("融券".equals(tradeType)) {
                    childHolder.cramtTitle.setVisibility(View.GONE);
                    childHolder.cramt.setVisibility(View.GONE);
                    childHolder.feeTitle.setVisibility(View.GONE);
                    childHolder.fee.setVisibility(View.GONE);
                    childHolder.crInterestTitle.setVisibility(View.VISIBLE);
                    childHolder.crInterest.setVisibility(View.VISIBLE);
                    childHolder.amtTitle.setVisibility(View.VISIBLE);
                    childHolder.amt.setVisibility(View.VISIBLE);
                    childHolder.depositTitle.setVisibility(View.VISIBLE);
                    childHolder.deposit.setVisibility(View.VISIBLE);
                }
                return;
            }
        } else {
            // Summary mode hides every trade-type amount whatever the type, including when type is
            // null.
            childHolder.cramtTitle.setVisibility(View.GONE);
            childHolder.cramt.setVisibility(View.GONE);
            childHolder.feeTitle.setVisibility(View.GONE);
            childHolder.fee.setVisibility(View.GONE);
            childHolder.crInterestTitle.setVisibility(View.GONE);
            childHolder.crInterest.setVisibility(View.GONE);
        }
        // Reached by Single 融資 rows and by every summary row, since amt and deposit are shown only
        // for 融券.
        childHolder.amtTitle.setVisibility(View.GONE);
        childHolder.amt.setVisibility(View.GONE);
        childHolder.depositTitle.setVisibility(View.GONE);
        childHolder.deposit.setVisibility(View.GONE);
    }

    /**
     * Returns the whole row for the group and ignores childPosition, because each group has one
     * child; the result is the same object getGroup returns. A position past the end of the list
     * throws inside the try, is logged, and gives null. A missing source or list also gives null,
     * without logging.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            if (inventoryType == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
                if (singleData != null && singleData.getDetailRows() != null) {
                    return singleData.getDetailRows().get(groupPosition);
                }
            } else {
                if (sumData != null && sumData.getDetails() != null) {
                    return sumData.getDetails().get(groupPosition);
                }
            }
        } catch (Exception e) {
            RdLog.logException("RDLog:", e);
        }
        return null;
    }

    /**
     * Builds or reuses the one child view of a group and fills it from the row at groupPosition;
     * childPosition and isLastChild are not read.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Stays null unless the row's TradeType value is non-null. A null type reaches
        // applyTradeTypeVisibility, which then hides everything in summary mode and changes
        // nothing in Single mode.
        String type = null;
        // 如果是新的Child群組
        if (convertView == null) {
            //ChildHolder設定
            childHolder = new ChildViewHolder();
            // Inflated without a parent; the ExpandableListView adds the returned view itself.
            convertView = inflater
                    .inflate(
                            R.layout.mbkapp_layout_fragment_order_request_stock_unrealized_gains_res_child,
                            null);

            childHolder.childLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_childview);
            childHolder.childContent = (LinearLayout) convertView.findViewById(R.id.layout_childcontent);

            childHolder.tradePrice = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_tradeprice_textView);
            //子窗格成交價標記
            childHolder.tradePriceTitle = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_tradeprice_title_textView);
            //子窗格張數
            childHolder.yesTradeQty = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_yes_tradevol_textView);
            //最後價格
            childHolder.lastPrice = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_LastPrice_textView);
            //市值
            childHolder.marketValue = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_now_value_textView);
            //子窗格Cost設定
            childHolder.cost = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_cost_textView);
            //子窗格Profit設定
            childHolder.profit = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_profit_textView);
            //報酬率設定
            childHolder.plRatio = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_pl_ratio_textView);

            // 單式才有
            childHolder.orderNo = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_orderno_textView);
            // dseqTitle labels orderNo, and the two are shown or hidden together by mode further
            // down.
            childHolder.dseqTitle = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_dseq_title_textView);
            childHolder.tradeDate = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_tradedate_textView);
            childHolder.tradeDateTitle = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_tradedate_title_textView);
            // The trade-type amount views are looked up for both modes; applyTradeTypeVisibility
            // decides on each bind which of them appear.
            childHolder.cramt = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_cramt_textView);
            childHolder.cramtTitle = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_cramt_title_textView);
            childHolder.fee = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_fee_textView);
            childHolder.feeTitle = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_fee_title_textView);
            childHolder.crInterest = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_cr_interest_textView);
            childHolder.crInterestTitle = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_cr_interest_title_textView);
            childHolder.amt = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_amt_textView);
            childHolder.amtTitle = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_amt_title_textView);
            childHolder.deposit = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_deposit_textView);
            childHolder.depositTitle = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_deposit_title_textView);
            //單式的維持率
            childHolder.singleMaintenanceTitle = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_single_maintenance_title_textView);
            childHolder.singleMaintenance = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_single_maintenance_textView);

            // Scaling runs only when a view is first inflated; a reused view comes back from the
            // tag already scaled.
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.childLayout);
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.childContent);

            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.tradePrice);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.yesTradeQty);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.lastPrice);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marketValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cost);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.profit);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.plRatio);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.orderNo);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.tradeDate);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cramt);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.fee);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crInterest);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.amt);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.deposit);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.singleMaintenance);

            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.tradePriceTitle);
            // Most of these title views are not kept in the holder and are looked up only to scale
            // them, so their text and visibility stay as the layout defines them.
            ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_yes_tradevol_title_textView));
            ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_LastPrice_title_textView));
            ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_now_value_title_textView));
            ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_cost_title_textView));
            ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_profit_title_textView));
            ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_pl_ratio_title_textView));
            ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_dseq_title_textView));
            ScaleAdapter.getInstance(getContext()).scaleTextView((TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_expandable_list_view_child_tradedate_title_textView));

            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cramtTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.feeTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crInterestTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.amtTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.depositTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.singleMaintenanceTitle);

            childHolder.icon = (ImageView) convertView.findViewById(R.id.imageicon);
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.icon);
            // The tag has to be a ChildViewHolder, because the reuse branch casts it straight
            // back.
            convertView.setTag(childHolder);
        } else {
            // 如果是重複的Child，可利用之前產生的ViewHolder省去fvb的動作
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // 將值填入到TextView中
        if (inventoryType == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
            // Single mode reads each value from singleData by its field enum and groupPosition,
            // the same index the group header used for this row.
            TextViewBinder.bind(childHolder.tradePrice, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.TradePrice, groupPosition));
            TextViewBinder.bind(childHolder.yesTradeQty, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.YesTodayQty, groupPosition));
            TextViewBinder.bind(childHolder.lastPrice, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.LastPrice, groupPosition));
            TextViewBinder.bind(childHolder.cost, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Cost, groupPosition));
            TextViewBinder.bind(childHolder.marketValue, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Marketvalue, groupPosition));
            TextViewBinder.bind(childHolder.profit, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Profit, groupPosition));
            TextViewBinder.bind(childHolder.plRatio, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.pl_ratio, groupPosition));
            //單式才有
            TextViewBinder.bind(childHolder.orderNo, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.OrdNo, groupPosition));
            TextViewBinder.bind(childHolder.tradeDate, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.tdate, groupPosition));
            TextViewBinder.bind(childHolder.singleMaintenance, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.SingleMaintenance, groupPosition));

            // The two modes share one trade price title view and swap its string resource, so it
            // is set on every bind rather than only at inflation.
            childHolder.tradePriceTitle.setText(R.string.mbkapp_string_view_sRealtimeInventory_res_activity_expandable_list_view_child_tradeprice_title);
            // These visibilities are reset on each bind, so a reused view does not keep them from
            // the row it showed before.
            childHolder.orderNo.setVisibility(View.VISIBLE);
            childHolder.tradeDate.setVisibility(View.VISIBLE);
            childHolder.dseqTitle.setVisibility(View.VISIBLE);
            childHolder.tradeDateTitle.setVisibility(View.VISIBLE);
            childHolder.singleMaintenance.setVisibility(View.VISIBLE);
            childHolder.singleMaintenanceTitle.setVisibility(View.VISIBLE);

            // The TradeType value is read as a NamedHexColor. Its name is the trade type string
            // that the helpers compare with 融資 and 融券, and when the value is missing no amounts
            // are bound.
            HexColor colorValue = (NamedHexColor) singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.TradeType, groupPosition);
            if (colorValue != null) {
                type = colorValue.getName();
                bindSingleTradeAmounts(type, groupPosition);
            }
        } else {
            // Summary mode binds the same common fields from sumData through the summary enum, but
            // no order number, trade date or maintenance value.
            TextViewBinder.bind(childHolder.tradePrice, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.TradePrice, groupPosition));
            TextViewBinder.bind(childHolder.yesTradeQty, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.YesTodayQty, groupPosition));
            TextViewBinder.bind(childHolder.lastPrice, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.LastPrice, groupPosition));
            TextViewBinder.bind(childHolder.cost, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Cost, groupPosition));
            TextViewBinder.bind(childHolder.marketValue, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Marketvalue, groupPosition));
            TextViewBinder.bind(childHolder.profit, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Profit, groupPosition));
            TextViewBinder.bind(childHolder.plRatio, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.pl_ratio, groupPosition));

            //設為隱藏
            childHolder.tradePriceTitle.setText(R.string.mbkapp_string_view_sRealtimeInventory_res_activity_expandable_list_view_child_tradeprice_sum_title);
            // The per-trade-only rows are hidden, not removed, so one child layout serves both
            // modes.
            childHolder.orderNo.setVisibility(View.GONE);
            childHolder.tradeDate.setVisibility(View.GONE);
            childHolder.dseqTitle.setVisibility(View.GONE);
            childHolder.tradeDateTitle.setVisibility(View.GONE);
            childHolder.singleMaintenance.setVisibility(View.GONE);
            childHolder.singleMaintenanceTitle.setVisibility(View.GONE);

            // Same trade type lookup as in Single mode; the name decides which amounts
            // bindSumTradeAmounts fills.
            HexColor colorValue = (NamedHexColor) sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.TradeType, groupPosition);
            if (colorValue != null) {
                type= colorValue.getName();
                bindSumTradeAmounts(type, groupPosition);
            }

        }
        // Runs after the branch above so it sees the type set there, and it reads childHolder,
        // which now points at this view's holder.
        applyTradeTypeVisibility(type);
        return convertView;
    }

    // 子項數目
    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the detail panel, which is why getChild can ignore
        // childPosition.
        return 1;
    }

    // 得到該項數據
    @Override
    public Object getGroup(int groupPosition) {
        // Mirrors getChild: out-of-range positions and missing data both end in null, and only the
        // exception case is logged.
        try {
            if (inventoryType == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
                if (singleData != null && singleData.getDetailRows() != null) {
                    return singleData.getDetailRows().get(groupPosition);
                }
            } else {
                if (sumData != null && sumData.getDetails() != null) {
                    return sumData.getDetails().get(groupPosition);
                }
            }
        } catch (Exception e) {
            RdLog.logException("RDLog:", e);
        }
        return null;
    }

    // 獲得項數
    @Override
    public int getGroupCount() {
        // Raw ArrayList locals hold whichever list the current mode uses; only their size matters.
        ArrayList detailRows;
        ArrayList detailItems;

        // For example, in Single mode with singleData holding three detail rows this returns 3,
        // and the list then asks for groups 0 to 2, each with one child; a null source or list
        // returns 0, an empty list.
        if (inventoryType == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
            if (singleData == null || singleData.getDetailRows() == null)
                return 0;
            detailRows = singleData.getDetailRows();
            return detailRows.size();
        } else {
            if (sumData == null || sumData.getDetails() == null)
                return 0;

            detailItems = sumData.getDetails();
            return detailItems.size();
        }
    }

    // 設置組視圖的顯示
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // 如果是新的，初始化Holder
        if (convertView == null) {
            /// GroupHolder設定
            groupHolder = new GroupViewHolder();
            // Inflated without a parent, like the child view; the SuppressLint above covers this
            // inflate call.
            convertView = inflater.inflate(
                    R.layout.mbkapp_layout_fragment_order_request_stock_unrealized_gains_res_group, null);

            groupHolder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_groupview);
            groupHolder.groupContent = (LinearLayout) convertView.findViewById(R.id.layout_groupviewcontent);
            //股票名稱
            groupHolder.stockNameView = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_stocknm_category_textView);
            //交易類別
            groupHolder.tradeTypeView = (TextView) convertView.findViewById(R.id.srealizedgains_res_activity_tradetype_category_textView);
            //張數
            groupHolder.tradeVolView = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_tradevol_category_textView);
            //總損益
            groupHolder.profitView = (TextView) convertView.findViewById(R.id.sRealtimeInventory_res_activity_profit_category_textView);

            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.groupLayout);
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.groupContent);

            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.stockNameView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.tradeTypeView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.tradeVolView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.profitView);

            groupHolder.icon = (ImageView) convertView.findViewById(R.id.imageicon);
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.icon);
            convertView.setTag(groupHolder);
        } else {
            // 如果是重複的，可利用之前產生的Holder省去fvb的動作
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        // 將值填入到TextView中
        if (inventoryType == SUnrealizedGainsResFragment.SRealtimeInventoryType.Single) {
            // The header shows the row's trade type, stock name, today's quantity and profit; the
            // same Profit field also appears in the child panel.
            TextViewBinder.bind(groupHolder.tradeTypeView, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.TradeType, groupPosition));
            TextViewBinder.bind(groupHolder.stockNameView, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Stocknm, groupPosition));
            TextViewBinder.bind(groupHolder.tradeVolView, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.TodayQty, groupPosition));
            TextViewBinder.bind(groupHolder.profitView, singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Profit, groupPosition));

            // The row's Detail_Data value is captured as final, so the handlers below pass the
            // listener the row for this position and not whatever the reused holder shows later.
            final UnrealizedDetailRow item = (UnrealizedDetailRow) singleData.getDetailValue(SUnSolmeFenResDetailDataEnumType_EvlaNex.Detail_Data, groupPosition);

            // Listeners are replaced on every bind, so a reused header always reports the row it
            // currently shows.
            groupHolder.stockNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailListener.onSingleNameClick(item);
                }
            });
            groupHolder.tradeVolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailListener.onSingleVolumeClick(item);
                }
            });
        } else {
            TextViewBinder.bind(groupHolder.tradeTypeView, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.TradeType, groupPosition));
            TextViewBinder.bind(groupHolder.stockNameView, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Stocknm, groupPosition));
            TextViewBinder.bind(groupHolder.tradeVolView, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.TodayQty, groupPosition));
            TextViewBinder.bind(groupHolder.profitView, sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Profit, groupPosition));

            // Summary rows carry an UnrealizedDetailItem instead, which goes to the summary
            // callbacks.
            final UnrealizedDetailItem item = (UnrealizedDetailItem) sumData.getDetailValue(SUnSolmeFenSumResDetailDataEnumType_EvlaNex.Detail_Data, groupPosition);
            groupHolder.stockNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailListener.onSumNameClick(item);
                }
            });
            groupHolder.tradeVolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailListener.onSumVolumeClick(item);
                }
            });
        }

        // 調整股票名稱文字以符合欄寬
        ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(this.context);
        // Fits the stock name into a width worked out by scaling 68.0 and 7.0 separately and
        // subtracting the second from the first; this runs on every bind because the name changes
        // with the row.
        TextFitHelper.wrapAndFitWidth(
                ScaleAdapter.getInstance(getContext()),
                groupHolder.stockNameView,
                scaleAdapter.scaleHorizontal(68.0) - scaleAdapter.scaleHorizontal(7.0),
                13.0, 8.0);

        // 根據isExpanded決定圖示狀態
        groupHolder.icon.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

        // Just above, the icon is hidden while the group is expanded and shown while it is
        // collapsed; it is set on every call because the list passes the current isExpanded each
        // time it binds the header.
        return convertView;
    }

    // 組Holder
    private class GroupViewHolder {
        /**
         * Filled once when a header is inflated and reused through the view tag; only
         * stockNameView and tradeVolView get click listeners.
         */
        RelativeLayout groupLayout;
        LinearLayout groupContent;
        TextView stockNameView;
        TextView tradeVolView;
        TextView tradeTypeView;
        TextView profitView;
        ImageView icon;
    }

    // 子Holder
    private class ChildViewHolder {
        /**
         * Holds the child panel's views; most values are paired with a title view, and each pair
         * is shown or hidden together by mode and trade type.
         */
        ImageView icon;
        //子窗格使用的layout
        RelativeLayout childLayout;
        LinearLayout childContent;
        //子窗格成交價
        TextView tradePrice;
        //子窗格成交價標記
        TextView tradePriceTitle;
        //昨日庫存
        TextView yesTradeQty;
        //最後價格
        TextView lastPrice;
        //市值
        TextView marketValue;
        //成本
        TextView cost;
        //損益
        TextView profit;
        //報酬率
        TextView plRatio;

        /**
         * Order number and its title are made visible only in Single mode.
         */
        TextView orderNo, dseqTitle;
        /**
         * Trade date and its title follow the same rule: visible in Single mode, hidden in summary
         * mode.
         */
        TextView tradeDate, tradeDateTitle;
        /**
         * Made visible only for Single 融資 rows.
         */
        TextView cramtTitle, cramt;
        TextView feeTitle, fee;
        /**
         * Made visible only for Single 融券 rows.
         */
        TextView amtTitle, amt;
        TextView depositTitle, deposit;
        /**
         * Made visible for both Single 融資 and 融券 rows and hidden in summary mode.
         */
        TextView crInterestTitle, crInterest;
        /**
         * Maintenance value for Single rows; hidden in summary mode.
         */
        TextView singleMaintenanceTitle, singleMaintenance;
    }
}
