/*
 * Adapts an InventoryResponse into a two-level expandable list: each detail entry becomes one
 * group that shows the stock name and five quantities, with exactly one child row beneath it. That
 * child is built once per recycled row from four copies of the same sub-layout (cash, margin,
 * bill, odd lot) plus three dividers. On every bind, only the sections whose quantities are
 * non-empty are re-attached, in that fixed order, to the outer container. Holders are cached in
 * view tags, and ScaleAdapter scaling is applied only when a view is first inflated. Taps on the
 * stock name or on a section go to the TradeActionListener together with the group's detail and
 * trade types.
 */
package app.inventory.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import melreRen.tools.TextFitHelper;

import app.event.base.ScaleAdapter;

import order.ui.base.BaseExpandableAdapter;

import telbeVik.format.SInventory.InventoryResponse;
import telbeVik.format.SInventory.SInventoryDetailData;
import telbeVik.format.SInventory.SInventoryResDetailDataEnumType_EvlaNex;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;

import evlanex.ui.component.TextViewBinder;

/**
 * Groups map one-to-one onto inventory.getDetails() by index, and each group has a single child
 * that packs every holding type for that detail into one row.
 */
class InventoryExpandableAdapter extends BaseExpandableAdapter {
    /**
     * Created in the constructor and reused for every group, child, section and divider inflation.
     */
    private LayoutInflater inflater;
    /**
     * Source of both the detail list and the per-field display values. It is assigned only in the
     * constructor here, and getGroup and getGroupCount treat null as an empty list.
     */
    private InventoryResponse inventory;
    /**
     * Called directly from every click handler without a null check, so it must be non-null by the
     * time any row or stock name is tapped.
     */
    private TradeActionListener listener;
    /**
     * Scratch reference overwritten on each getGroupView call. It is read only within that same
     * call, so the holder that matters is the one stored in the view's tag.
     */
    private GroupViewHolder groupHolder;
    /**
     * Same as groupHolder but for child rows: it is reassigned on every getChildView call, either
     * from a new holder or from the recycled view's tag.
     */
    private ChildViewHolder childHolder;

    /**
     * Receives user actions from this adapter. The adapter only forwards the tapped detail and
     * never changes inventory state itself.
     */
    public interface TradeActionListener {
        /**
         * The type pair depends on the section tapped: cash sends normal/full_trade, margin sends
         * nonself_financing/full_trade, bill sends nonself_financingbill/full_trade, and odd lot
         * sends normal/oddlot_trade.
         */
        void onTradeClick(SInventoryDetailData detailData, UserDefine_EvlaNex.TTypes tTypes, UserDefine_EvlaNex.ETypes eTypes);

        /**
         * Fired only by taps on the stock name view in the group header, not by taps anywhere else
         * in the group.
         */
        void onGroupClick(SInventoryDetailData detailData);
    }

    /**
     * Caches the lookups for one inflated group header so that recycling a view skips
     * findViewById. An instance is stored as that view's tag.
     */
    private class GroupViewHolder {
        LinearLayout contentLayout;
        ImageView iconView;
        LinearLayout topLayout;
        LinearLayout bottomLayout;
        TextView stockNameView;
        TextView shareCnView;
        TextView osDtQtyView;
        TextView shareOdView;
        TextView shareCrView;
        TextView shareDbView;
    }

    /**
     * Holds four independent section views that all come from the same etype layout, so each
     * section has identically named widgets. The *TextView fields are label views and the *View
     * fields receive per-group values. There is no odd-lot divider, because the odd-lot section is
     * always placed last.
     */
    private class ChildViewHolder {
        LinearLayout cashContentLayout;
        LinearLayout marginContentLayout;
        LinearLayout billContentLayout;
        LinearLayout oddLotContentLayout;
        LinearLayout cashInnerLayout;

        /**
         * Root views of the four sections. Each one is owned by this holder and is added to or
         * removed from cashContentLayout on every bind, so it is never attached to two parents at
         * once.
         */
        View cashRowView;
        View marginRowView;
        View billRowView;
        View oddLotRowView;

        /**
         * A divider after a section is attached only if some later section is also shown, so no
         * divider ever ends the row.
         */
        View cashDividerView;
        View marginDividerView;
        View billDividerView;

        TextView cashStatusView;
        TextView marginStatusView;
        TextView billStatusView;
        TextView oddLotStatusView;

        TextView cashSharesYTextView;
        TextView marginSharesYTextView;
        TextView billSharesYTextView;
        TextView oddLotSharesYTextView;

        TextView cashSharesYView;
        TextView marginSharesYView;
        TextView billSharesYView;
        TextView oddLotSharesYView;

        TextView cashObQtyTextView;
        TextView marginObQtyTextView;
        TextView billObQtyTextView;
        TextView oddLotObQtyTextView;

        TextView cashOsQtyTextView;
        TextView marginOsQtyTextView;
        TextView billOsQtyTextView;
        TextView oddLotOsQtyTextView;

        TextView cashObQtyView;
        TextView marginObQtyView;
        TextView billObQtyView;
        TextView oddLotObQtyView;

        TextView cashOsQtyView;
        TextView marginOsQtyView;
        TextView billOsQtyView;
        TextView oddLotOsQtyView;

        TextView cashMbQtyTextView;
        TextView marginMbQtyTextView;
        TextView billMbQtyTextView;
        TextView oddLotMbQtyTextView;

        TextView cashMsQtyTextView;
        TextView marginMsQtyTextView;
        TextView billMsQtyTextView;
        TextView oddLotMsQtyTextView;

        TextView cashMbQtyView;
        TextView marginMbQtyView;
        TextView billMbQtyView;
        TextView oddLotMbQtyView;

        TextView cashMsQtyView;
        TextView marginMsQtyView;
        TextView billMsQtyView;
        TextView oddLotMsQtyView;

        TextView cashSharesNTextView;
        TextView marginSharesNTextView;
        TextView billSharesNTextView;
        TextView oddLotSharesNTextView;

        TextView cashSharesNView;
        TextView marginSharesNView;
        TextView billSharesNView;
        TextView oddLotSharesNView;

        /**
         * The child-row icon is looked up and scaled once at creation, and no other line here
         * changes it.
         */
        ImageView iconView;
    }

    /**
     * The inflater is built after the super call, from the context that the base class exposes
     * through getContext().
     */
    public InventoryExpandableAdapter(Context context,
                                      ExpandableListView expandableListView,
                                      TradeActionListener listener,
                                      InventoryResponse inventory) {
        super(context, expandableListView);
        this.listener = listener;
        this.inflater = LayoutInflater.from(getContext());
        this.inventory = inventory;
    }

    @Override
    public Object getChild(int i, int i1) {
        // childPosition is ignored, because each group has exactly one child and that child stands
        // for the same detail as its group.
        return inventory.getDetails().get(i);
    }

    /**
     * Builds or recycles the single child row for groupPosition. On creation it inflates and
     * scales every section. On each bind it clears the outer container, then re-adds only the
     * non-empty sections in the order cash, margin, bill, odd lot, and rebinds their values and
     * click targets.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View conViewObj, ViewGroup viewGroup) {
        View rowView;

        // A new holder and all four sections are created only when the list has no view to
        // recycle. After that, the same section views are reused for whichever group this row is
        // next bound to.
        if (conViewObj == null) {
            childHolder = new ChildViewHolder();

            // 外层容器，各类型的行按需加入
            rowView = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_inventory_res_child, null);
            // Despite its name, this is the outer container for the whole child row, not the cash
            // section. Every section and divider is added to it, and it is cleared on every bind.
            childHolder.cashContentLayout = (LinearLayout) rowView.findViewById(R.id.Layout_childviewContent);

            // 现金
            childHolder.cashRowView = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_inventory_res_child_etype, viewGroup, false);
            // The clickable inner layout of the cash section. The other three sections store the
            // same layout id under their *ContentLayout fields.
            childHolder.cashInnerLayout = (LinearLayout) childHolder.cashRowView.findViewById(R.id.sinventory_content_linearlayout);
            childHolder.cashStatusView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_etype_Status);
            childHolder.cashSharesYTextView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_Shares_y_Text);
            childHolder.cashSharesYView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_Shares_y);
            childHolder.cashObQtyTextView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_ObQty_Text);
            childHolder.cashOsQtyTextView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_OsQty_Text);
            childHolder.cashObQtyView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_ObQty);
            childHolder.cashOsQtyView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_OsQty);
            childHolder.cashMbQtyTextView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_MbQty_Text);
            childHolder.cashMsQtyTextView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_MsQty_Text);
            childHolder.cashMbQtyView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_MbQty);
            childHolder.cashMsQtyView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_MsQty);
            childHolder.cashSharesNTextView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_Shares_n_Text);
            childHolder.cashSharesNView = (TextView) childHolder.cashRowView.findViewById(R.id.tv_Shares_n);
            // Section titles are fixed per section, so they are bound once here rather than on
            // each bind.
            TextViewBinder.bind(childHolder.cashStatusView, getContext().getString(R.string.mbkapp_string_view_sinventory_res_activity_expandable_list_view_child_current));

            // 缩放 Cash
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.cashInnerLayout);
            // Scaling stays inside the creation branch, so each view is scaled only when it is
            // inflated and never again on recycle.
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashStatusView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashSharesYTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashSharesYView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashSharesNTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashSharesNView);

            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashObQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashOsQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashOsQtyView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashObQtyView);

            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashMbQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashMsQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashMsQtyView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cashMbQtyView);


            // 融资
            childHolder.marginRowView = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_inventory_res_child_etype, viewGroup, false);
            // The margin section repeats the cash setup on a fresh inflation of the same layout,
            // and it keeps its own widget references.
            childHolder.marginContentLayout = (LinearLayout) childHolder.marginRowView.findViewById(R.id.sinventory_content_linearlayout);
            childHolder.marginStatusView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_etype_Status);
            childHolder.marginSharesYTextView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_Shares_y_Text);
            childHolder.marginSharesYView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_Shares_y);
            childHolder.marginSharesNTextView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_Shares_n_Text);
            childHolder.marginSharesNView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_Shares_n);
            childHolder.marginObQtyTextView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_ObQty_Text);
            childHolder.marginOsQtyTextView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_OsQty_Text);
            childHolder.marginObQtyView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_ObQty);
            childHolder.marginOsQtyView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_OsQty);
            childHolder.marginMbQtyTextView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_MbQty_Text);
            childHolder.marginMsQtyTextView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_MsQty_Text);
            childHolder.marginMbQtyView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_MbQty);
            childHolder.marginMsQtyView = (TextView) childHolder.marginRowView.findViewById(R.id.tv_MsQty);
            // The margin section keeps the layout's default share labels; only the odd-lot section
            // replaces them.
            TextViewBinder.bind(childHolder.marginStatusView, getContext().getString(R.string.mbkapp_string_view_sinventory_res_activity_expandable_list_view_child_financebuy));

            // 缩放 Margin
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.marginContentLayout);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginStatusView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginSharesYTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginSharesYView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginSharesNTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginSharesNView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginObQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginOsQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginOsQtyView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginObQtyView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginMbQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginMsQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginMsQtyView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.marginMbQtyView);

            // 融券
            childHolder.billRowView = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_inventory_res_child_etype, viewGroup, false);
            // The bill section follows the same pattern as the margin section and uses its own
            // title string.
            childHolder.billContentLayout = (LinearLayout) childHolder.billRowView.findViewById(R.id.sinventory_content_linearlayout);
            childHolder.billStatusView = (TextView) childHolder.billRowView.findViewById(R.id.tv_etype_Status);
            childHolder.billSharesYTextView = (TextView) childHolder.billRowView.findViewById(R.id.tv_Shares_y_Text);
            childHolder.billSharesYView = (TextView) childHolder.billRowView.findViewById(R.id.tv_Shares_y);
            childHolder.billSharesNTextView = (TextView) childHolder.billRowView.findViewById(R.id.tv_Shares_n_Text);
            childHolder.billSharesNView = (TextView) childHolder.billRowView.findViewById(R.id.tv_Shares_n);
            childHolder.billObQtyTextView = (TextView) childHolder.billRowView.findViewById(R.id.tv_ObQty_Text);
            childHolder.billOsQtyTextView = (TextView) childHolder.billRowView.findViewById(R.id.tv_OsQty_Text);
            childHolder.billObQtyView = (TextView) childHolder.billRowView.findViewById(R.id.tv_ObQty);
            childHolder.billOsQtyView = (TextView) childHolder.billRowView.findViewById(R.id.tv_OsQty);
            childHolder.billMbQtyTextView = (TextView) childHolder.billRowView.findViewById(R.id.tv_MbQty_Text);
            childHolder.billMsQtyTextView = (TextView) childHolder.billRowView.findViewById(R.id.tv_MsQty_Text);
            childHolder.billMbQtyView = (TextView) childHolder.billRowView.findViewById(R.id.tv_MbQty);
            childHolder.billMsQtyView = (TextView) childHolder.billRowView.findViewById(R.id.tv_MsQty);
            TextViewBinder.bind(childHolder.billStatusView, getContext().getString(R.string.mbkapp_string_view_sinventory_res_activity_expandable_list_view_child_financebillbuy));

            // 缩放 Bill
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.billContentLayout);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billStatusView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billSharesYTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billSharesYView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billSharesNTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billSharesNView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billObQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billOsQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billOsQtyView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billObQtyView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billMbQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billMsQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billMsQtyView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.billMbQtyView);

            // 零股
            childHolder.oddLotRowView = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_inventory_res_child_etype, viewGroup, false);
            // The odd-lot section is the last of the four sections, which is why it has no divider
            // of its own.
            childHolder.oddLotContentLayout = (LinearLayout) childHolder.oddLotRowView.findViewById(R.id.sinventory_content_linearlayout);
            childHolder.oddLotStatusView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_etype_Status);
            childHolder.oddLotSharesYTextView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_Shares_y_Text);
            childHolder.oddLotSharesYView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_Shares_y);
            childHolder.oddLotSharesNTextView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_Shares_n_Text);
            childHolder.oddLotSharesNView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_Shares_n);
            childHolder.oddLotObQtyTextView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_ObQty_Text);
            childHolder.oddLotOsQtyTextView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_OsQty_Text);
            childHolder.oddLotObQtyView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_ObQty);
            childHolder.oddLotOsQtyView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_OsQty);
            childHolder.oddLotMbQtyTextView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_MbQty_Text);
            childHolder.oddLotMsQtyTextView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_MsQty_Text);
            childHolder.oddLotMbQtyView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_MbQty);
            childHolder.oddLotMsQtyView = (TextView) childHolder.oddLotRowView.findViewById(R.id.tv_MsQty);
            TextViewBinder.bind(childHolder.oddLotStatusView, getContext().getString(R.string.mbkapp_string_view_sinventory_res_activity_expandable_list_view_child_Oddlot));
            // Only the odd-lot section swaps its two share labels for lot-specific strings; the
            // other sections keep the labels from the shared layout.
            TextViewBinder.bind(childHolder.oddLotSharesYTextView, getContext().getString(R.string.mbkapp_string_view_sinventory_res_activity_expandable_list_view_child_yesQty_lot));
            TextViewBinder.bind(childHolder.oddLotSharesNTextView, getContext().getString(R.string.mbkapp_string_view_sinventory_res_activity_expandable_list_view_child_todayQty_lot));

            // 缩放 OddLot
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.oddLotContentLayout);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotStatusView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotSharesYTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotSharesYView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotSharesNTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotSharesNView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotObQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotOsQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotOsQtyView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotObQtyView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotMbQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotMsQtyTextView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotMsQtyView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.oddLotMbQtyView);

            // dividers
            childHolder.marginDividerView = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_inventory_res_child_dividerview, viewGroup, false);
            // Three dividers serve the three gaps that can follow the cash, margin and bill
            // sections.
            childHolder.billDividerView = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_inventory_res_child_dividerview, viewGroup, false);
            childHolder.cashDividerView = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_inventory_res_child_dividerview, viewGroup, false);

            childHolder.iconView = (ImageView) rowView.findViewById(R.id.imageicon);
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.iconView);

            // Storing the holder in the tag is what lets the else branch recover every section and
            // divider when this row is recycled.
            rowView.setTag(childHolder);
        } else {
            rowView = conViewObj;
            // A recycled row still has the previous group's sections attached, and the
            // removeAllViews call below clears them.
            childHolder = (ChildViewHolder) conViewObj.getTag();
        }

        // This must run before any addView. The section views from the last bind are still
        // children of this container, and Android throws IllegalStateException when a view that
        // already has a parent is added again.
        childHolder.cashContentLayout.removeAllViews();
        // The detail is captured as final so that each click handler below reports the group this
        // row is bound to now, not the group it showed earlier.
        final SInventoryDetailData detail = inventory.getDetails().get(groupPosition);

        // 绑定可变文字
        if (!detail.isCnQtyEmpty()) {
            // A section is attached only when its quantity check reports non-empty. Values are
            // bound only in that case, so a skipped section may keep stale text, but it is
            // detached and so never shown.
            childHolder.cashContentLayout.addView(childHolder.cashRowView);

            TextViewBinder.bind(childHolder.cashSharesYView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.ycnqty, groupPosition));
            TextViewBinder.bind(childHolder.cashObQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.obcnqty, groupPosition));
            TextViewBinder.bind(childHolder.cashOsQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.oscnqty, groupPosition));
            TextViewBinder.bind(childHolder.cashMbQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.mbcnqty, groupPosition));
            TextViewBinder.bind(childHolder.cashMsQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.mscnqty, groupPosition));
            TextViewBinder.bind(childHolder.cashSharesNView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.currcnqty, groupPosition));

            // The cash divider appears if any later section will be shown. For example, when cash
            // and odd lot are non-empty but margin and bill are empty, the cash divider is added,
            // and odd lot directly follows it.
            if (!detail.isCrQtyEmpty() || !detail.isDbQtyEmpty() || !detail.isOdQtyEmpty()) {
                childHolder.cashContentLayout.addView(childHolder.cashDividerView);
            }

            // Cash 内层容器点击
            childHolder.cashInnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on every bind, so a recycled row never fires the
                    // previous group's detail. A skipped section keeps its old listener, but it is
                    // not attached and so cannot be tapped.
                    listener.onTradeClick(detail, UserDefine_EvlaNex.TTypes.normal, UserDefine_EvlaNex.ETypes.full_trade);
                }
            });
        }

        // The margin section values are bound before the row is attached; the order does not
        // matter, because the views are rebound on every pass anyway.
        if (!detail.isCrQtyEmpty()) {
            TextViewBinder.bind(childHolder.marginSharesYView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.ycrqty, groupPosition));
            TextViewBinder.bind(childHolder.marginObQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.obcrqty, groupPosition));
            TextViewBinder.bind(childHolder.marginOsQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.oscrqty, groupPosition));
            TextViewBinder.bind(childHolder.marginMbQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.mbcrqty, groupPosition));
            TextViewBinder.bind(childHolder.marginMsQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.mscrqty, groupPosition));
            TextViewBinder.bind(childHolder.marginSharesNView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.currcrqty, groupPosition));

            childHolder.cashContentLayout.addView(childHolder.marginRowView);

            // Only the bill and odd-lot sections can follow margin, so only their quantity checks
            // decide whether this divider is added.
            if (!detail.isDbQtyEmpty() || !detail.isOdQtyEmpty()) {
                childHolder.cashContentLayout.addView(childHolder.marginDividerView);
            }

            // Taps on the margin section report a nonself_financing, full_trade action for this
            // row's detail.
            childHolder.marginContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTradeClick(detail, UserDefine_EvlaNex.TTypes.nonself_financing, UserDefine_EvlaNex.ETypes.full_trade);
                }
            });
        }

        // The bill section is shown whenever its quantity is non-empty, whatever the state of the
        // cash and margin sections.
        if (!detail.isDbQtyEmpty()) {
            TextViewBinder.bind(childHolder.billSharesYView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.ydbqty, groupPosition));
            TextViewBinder.bind(childHolder.billObQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.obdbqty, groupPosition));
            TextViewBinder.bind(childHolder.billOsQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.osdbqty, groupPosition));
            TextViewBinder.bind(childHolder.billMbQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.mbdbqty, groupPosition));
            TextViewBinder.bind(childHolder.billMsQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.msdbqty, groupPosition));
            TextViewBinder.bind(childHolder.billSharesNView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.currdbqty, groupPosition));

            childHolder.cashContentLayout.addView(childHolder.billRowView);

            // Odd lot is the only section that can follow bill, so the bill divider depends on
            // that check alone.
            if (!detail.isOdQtyEmpty()) {
                childHolder.cashContentLayout.addView(childHolder.billDividerView);
            }

            // Taps on the bill section report a nonself_financingbill, full_trade action for this
            // row's detail.
            childHolder.billContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTradeClick(detail, UserDefine_EvlaNex.TTypes.nonself_financingbill, UserDefine_EvlaNex.ETypes.full_trade);
                }
            });
        }

        // The odd-lot section is always placed last when present, and it never has a divider after
        // it.
        if (!detail.isOdQtyEmpty()) {
            TextViewBinder.bind(childHolder.oddLotSharesYView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.yodqty, groupPosition));
            TextViewBinder.bind(childHolder.oddLotObQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.obodqty, groupPosition));
            TextViewBinder.bind(childHolder.oddLotOsQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.osodqty, groupPosition));
            TextViewBinder.bind(childHolder.oddLotMbQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.mbodqty, groupPosition));
            TextViewBinder.bind(childHolder.oddLotMsQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.msodqty, groupPosition));
            TextViewBinder.bind(childHolder.oddLotSharesNView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.currodqty, groupPosition));

            childHolder.cashContentLayout.addView(childHolder.oddLotRowView);

            // Odd lot is the only section that sends oddlot_trade. The others all send full_trade
            // and differ only in TTypes.
            childHolder.oddLotContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTradeClick(detail, UserDefine_EvlaNex.TTypes.normal, UserDefine_EvlaNex.ETypes.oddlot_trade);
                }
            });
        }

        // If all four quantity checks report empty, the row is returned with an empty outer
        // container.
        return rowView;
    }

    @Override
    public int getChildrenCount(int i) {
        // Each group always has exactly one child row, which holds every section for that detail.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        // A null inventory acts as an empty list here and in getGroupCount, so the list never asks
        // for views while no inventory is set.
        if (inventory == null) return null;
        return inventory.getDetails().get(i);
    }

    @Override
    public int getGroupCount() {
        if (inventory == null) return 0;
        return inventory.getDetails().size();
    }

    /**
     * Binds one group header: the stock name, which is shrink-fitted to a scaled width, five
     * quantity fields, the name's click handler, and an icon that depends on the expanded state.
     */
    @Override
    public View getGroupView(final int i, boolean isExpanded, View conViewObj, ViewGroup viewGroup) {
        // Inflation, lookups and scaling happen only for a new view. A recycled header reuses its
        // tagged holder and is not scaled again.
        if (conViewObj == null) {
            groupHolder = new GroupViewHolder();
            conViewObj = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_inventory_res_group, null);
            groupHolder.iconView = (ImageView) conViewObj.findViewById(R.id.imageicon);
            groupHolder.contentLayout = (LinearLayout) conViewObj.findViewById(R.id.groupviewcontext);
            groupHolder.topLayout = (LinearLayout) conViewObj.findViewById(R.id.sinvenstory_groupview_top);
            groupHolder.bottomLayout = (LinearLayout) conViewObj.findViewById(R.id.sinvenstory_groupview_bottom);
            groupHolder.stockNameView = (TextView) conViewObj.findViewById(R.id.sinventory_res_activity_expandableListView_group_Stocknm_textView);
            groupHolder.shareCnView = (TextView) conViewObj.findViewById(R.id.tv_Shares_n_Cn);
            groupHolder.osDtQtyView = (TextView) conViewObj.findViewById(R.id.tv_OsDtQty);
            groupHolder.shareOdView = (TextView) conViewObj.findViewById(R.id.tv_Shares_n_Od);
            groupHolder.shareCrView = (TextView) conViewObj.findViewById(R.id.tv_Shares_n_Cr);
            groupHolder.shareDbView = (TextView) conViewObj.findViewById(R.id.tv_Shares_n_Db);

            // 缩放 Group
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.shareCnView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.osDtQtyView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.shareCrView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.shareOdView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.shareDbView);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.stockNameView);

            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.contentLayout);
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.iconView);
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.topLayout);
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.bottomLayout);
            // This container is looked up only to scale it, so the holder keeps no reference to
            // it.
            ScaleAdapter.getInstance(getContext()).applyScale(conViewObj.findViewById(R.id.sinventory_res_activity_expandableListView_group_content));

            conViewObj.setTag(groupHolder);
        } else {
            // The recycled header still shows the previous group's text, and all of it is rebound
            // below.
            groupHolder = (GroupViewHolder) conViewObj.getTag();
        }

        final SInventoryDetailData detail = inventory.getDetails().get(i);
        // The name is bound before the fit below runs, so the fit measures the current text.
        TextViewBinder.bind(groupHolder.stockNameView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.Stocknm, i));

        ScaleAdapter adapter = ScaleAdapter.getInstance(this.context);
        double minStockNmWidthPx = adapter.scaleHorizontal(68.0);
        double rightMarginPx     = adapter.scaleHorizontal(7.0);
        double horizontalPadPx   = adapter.scaleHorizontal(12.0);
        double maxTextSizePx     = 13.0;
        double minTextSizePx     = 8.0;
        // Three scaled widths give the target. If scaleHorizontal returned its input unchanged,
        // the result would be 68 - 7 - 12 = 49, and the int cast below truncates any fraction.
        double targetWidthPx = minStockNmWidthPx - rightMarginPx - horizontalPadPx;

        // The fit is rerun on every bind, because recycled headers carry names of different
        // lengths. The text size stays between the two limits above, 13 and 8.
        TextFitHelper.wrapAndFitWidth(ScaleAdapter.getInstance(getContext()), groupHolder.stockNameView,
                (int) targetWidthPx, maxTextSizePx, minTextSizePx);
        
        // 股票名称点击
        groupHolder.stockNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting a click listener makes the name view clickable, so taps on it are
                // handled here instead of reaching the group row beneath it.
                listener.onGroupClick(detail);
            }
        });

        // 可变文字
        TextViewBinder.bind(groupHolder.shareCnView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.currcnqty, i));
        TextViewBinder.bind(groupHolder.osDtQtyView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.osdtqty, i));
        TextViewBinder.bind(groupHolder.shareOdView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.currodqty, i));
        TextViewBinder.bind(groupHolder.shareCrView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.currcrqty, i));
        // The header shows the curr* values also used in the child sections, plus osdtqty. After
        // these bindings, the icon is hidden while the group is expanded and shown while it is
        // collapsed. That is set on every bind, because a recycled header may come from a group in
        // the other state.
        TextViewBinder.bind(groupHolder.shareDbView, inventory.getDetailValue(SInventoryResDetailDataEnumType_EvlaNex.currdbqty, i));

        // icon
        groupHolder.iconView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

        return conViewObj;
    }
}
