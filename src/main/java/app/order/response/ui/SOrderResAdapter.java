/*
 * Builds the rows of an expandable list of stock order records, where each record is one group row
 * with exactly one detail child row, both filled from the record's cells through TextViewBinder.
 * Row views are inflated once, scaled through ScaleAdapter, and their widgets are cached in holder
 * objects stored as the view tag for reuse. The group row's delete button, when the record allows
 * it and the permission checker agrees, registers a quote for the record's symbol into the shared
 * OrderValueFormatter and opens a StockOrderModifyDialog wired to three callbacks. Those callbacks
 * turn the record and the dialog input into request objects sent through the TradeSession, or
 * report back through OrderActionListener.
 */
package app.order.response.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;

import order.ui.base.BaseExpandableAdapter;
import torbeVex.object.AppSettings;
import jaltaNo.TradeSession;
import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.quote.QuoteSymbol;
import melreRen.tools.TextFitHelper;
import numeric.NumberParser;
import telbeVik.format.SOrder.SOrderRecord;
import telbeVik.format.SOrder.SOrderResDataEnumType_EvlaNex;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.ETypes;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.MTypes;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.PCond;
import telbeVik.d.dsorder.DsCancelOrderRequest;
import telbeVik.d.dsorder.DsPriceOrderRequest;
import telbeVik.d.dsorder.DsRemainOrderRequest;
import app.event.base.ScaleAdapter;
import app.log.RdLog;
import evlanex.ui.component.TextViewBinder;

/**
 * Expandable-list adapter over a list of SOrderRecord. Group position and record index are the
 * same number throughout, and every child lookup goes back to the group's record.
 */
class SOrderResAdapter extends BaseExpandableAdapter
{
    private LayoutInflater inflater;
    
    private TradeSession orderService;
    
    private OrderActionListener actionListener;
    
    /**
     * Kept by reference from the constructor, so each call reads whatever the caller's list holds
     * at that moment. Only getGroup and getGroupCount treat a null list as empty.
     */
    private ArrayList<SOrderRecord> orders;
    
    /**
     * Holder of the group view most recently bound. bindDeleteButton reads this field instead of
     * taking a parameter, so it must run right after getGroupView has set it for the same row.
     */
    private GroupViewHolder groupHolder;
    
    /**
     * Scratch holder for the child view being bound. It is reassigned on every getChildView call
     * and carries no state between calls.
     */
    private ChildViewHolder childHolder;
    
    /**
     * Shared by subscribeQuote, unsubscribeQuote and every dialog opened here. It holds the order
     * being edited, its quote symbol and price data, so only one order's quote is tracked at a
     * time.
     */
    private OrderValueFormatter modifyState = new OrderValueFormatter();
    
    /**
     * Consulted when the delete button is clicked, not when the row is bound, so a change in
     * permission takes effect without rebinding.
     */
    private EditPermissionChecker permissionChecker;
    
    private QuoteRequestQueue quoteManager;
    
    /**
     * The result list may be null, in which case getGroupCount reports zero groups.
     */
    public SOrderResAdapter(final Context context, ExpandableListView expandableListview, ArrayList<SOrderRecord> result, EditPermissionChecker permissionChecker, OrderActionListener actionListener,
            TradeSession orderService, QuoteRequestQueue quoteManager)
    {
        super(context, expandableListview);
        this.orderService = orderService;
        inflater = LayoutInflater.from(context);
        this.permissionChecker = permissionChecker;
        this.actionListener = actionListener;
        this.quoteManager = quoteManager;
        orders = result;
    }
    
    /**
     * Caches the group layout's widgets so a recycled view skips the findViewById lookups.
     */
    private class GroupViewHolder
    {
        LinearLayout parentLayout;
        
        LinearLayout stockNameContainer;
        
        TextView stockName;
        
        TextView bsType;
        
        TextView qty;
        
        TextView wkQty;
        
        TextView price;
        
        ImageView icon;
        
        Button deleteButton;
    }
    
    /**
     * Caches the child layout's value views. Their title views are scaled once at inflation and
     * not kept, since their text does not depend on the record.
     */
    private class ChildViewHolder
    {
        RelativeLayout childLayout;
        
        LinearLayout childContent;
        
        TextView origin;
        
        TextView originPrice;
        
        TextView tradeTime;
        
        TextView status;
        
        TextView totalQty;
        
        TextView canceledQty;
        
        TextView dueDate;
        
        TextView riftype;
        
        TextView wkQty;
        
        TextView tradeDate;
        
        TextView dseq;
        
        TextView etype;
        
        TextView modifyQty;
        
        ImageView icon;
    }
    
    /**
     * Each group has one child whose data is the group's own record, so childPosition is ignored.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return orders.get(groupPosition);
    }
    
    /**
     * On first use it inflates, looks up and scales all views and stores the holder as the tag. On
     * every call, recycled or not, it rebinds all thirteen value views so a reused view never
     * keeps a previous order's values.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            childHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_order_res_child, null);
            childHolder.childLayout = (RelativeLayout) convertView.findViewById(R.id.Layout_childview);
            childHolder.childContent = (LinearLayout) convertView.findViewById(R.id.layout_childcontent);
            
            childHolder.icon = (ImageView) convertView.findViewById(R.id.imageicon);
            
            childHolder.origin = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_origin_value_textView);
            childHolder.totalQty = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_tqty_value_textView);
            childHolder.canceledQty = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_cqty_value_textView);
            childHolder.tradeTime = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_ttime_value_textView);
            childHolder.tradeDate = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_tdate_value_textView);
            childHolder.dueDate = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_ddate_value_textView);
            childHolder.riftype = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_riftype_value_textView);
            childHolder.dseq = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_dseq_value_textView);
            childHolder.etype = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_etype_value_textView);
            childHolder.status = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_status_value_textView);
            childHolder.originPrice = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_oprice_value_textView);
            childHolder.modifyQty = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_mqty_value_textView);
            childHolder.wkQty = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_wkqty_value_textView);
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.childLayout);
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.childContent);
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.icon);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.origin);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.originPrice);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.totalQty);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.canceledQty);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.tradeTime);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.tradeDate);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dueDate);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.riftype);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dseq);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.etype);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.status);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.modifyQty);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.wkQty);
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_status_title_textView));
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_oprice_title_textView));
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_etype_title_textView));
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_tqty_title_textView));
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_cqty_title_textView));
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_mqty_title_textView));
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_wkqty_title_textView));
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_ttime_title_textView));
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_dseq_title_textView));
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_origin_title_textView));
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_tdate_title_textView));
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_ddate_title_textView));
            ScaleAdapter.getInstance(getContext())
                    .scaleTextView((TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_child_riftype_title_textView));
            // The recycled branch below depends on this tag to recover the holder.
            convertView.setTag(childHolder);
        }
        else
        {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        
        // Every field is read from the group's record by cell type; there is no separate child
        // data.
        TextViewBinder.bind(childHolder.origin, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.origin));
        TextViewBinder.bind(childHolder.originPrice, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.PriceName));
        TextViewBinder.bind(childHolder.totalQty, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.TQtyDisPlay));
        TextViewBinder.bind(childHolder.canceledQty, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.CQtyDisPlay));
        TextViewBinder.bind(childHolder.tradeTime, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.ITime));
        TextViewBinder.bind(childHolder.tradeDate, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.IDate));
        TextViewBinder.bind(childHolder.dseq, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.DSeq));
        TextViewBinder.bind(childHolder.etype, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.ETypeName));
        TextViewBinder.bind(childHolder.status, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.StatusInChildView));
        TextViewBinder.bind(childHolder.modifyQty, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.MQtyDisPlay));
        TextViewBinder.bind(childHolder.wkQty, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.wkqtyDisPlay));
        TextViewBinder.bind(childHolder.dueDate, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.TDateName));
        TextViewBinder.bind(childHolder.riftype, orders.get(groupPosition).getCell(SOrderResDataEnumType_EvlaNex.RifTypeTxt));
        
        return convertView;
    }
    
    /**
     * Fixed at one, which matches getChild returning the group's record.
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        return 1;
    }
    
    /**
     * Returns null instead of throwing when no list was supplied.
     */
    @Override
    public Object getGroup(int groupPosition)
    {
        if (orders == null)
        {
            return null;
        }
        return orders.get(groupPosition);
    }
    
    @Override
    public int getGroupCount()
    {
        if (orders == null)
        {
            return 0;
        }
        return orders.size();
    }
    
    /**
     * Binds one order's summary line, attaches the stock-name click and the delete button, and
     * picks one of two layouts depending on how wide the stock name text is.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        final SOrderRecord record;
        
        if (convertView == null)
        {
            groupHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_order_res_group, null);
            groupHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.LinearLayout);
            groupHolder.stockNameContainer = (LinearLayout) convertView.findViewById(R.id.linearLayout_stockname_bstype);
            groupHolder.stockName = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Stocknm_textView);
            groupHolder.bsType = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_BSType_textView);
            groupHolder.price = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Price_textView);
            groupHolder.qty = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_Qty_value_textView);
            groupHolder.deleteButton = (Button) convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_delete_sub_imageBtn);
            groupHolder.wkQty = (TextView) convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_wkqty_value_textView);
            groupHolder.icon = (ImageView) convertView.findViewById(R.id.imageicon);
            
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.price);
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.icon);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.stockName);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.qty);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.wkQty);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.bsType);
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.parentLayout);
            ScaleAdapter.getInstance(getContext()).applyScale((LinearLayout) convertView.findViewById(R.id.linearLayout_sorder_sub_delete));
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.stockNameContainer);
            ScaleAdapter.getInstance(getContext()).applyScale((LinearLayout) convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_qty));
            ScaleAdapter.getInstance(getContext())
                    .scaleButton((Button) convertView.findViewById(R.id.sorder_res_activity_expandableListView_group_delete_sub_imageBtn));
            convertView.setTag(groupHolder);
        }
        else
        {
            groupHolder = (GroupViewHolder) convertView.getTag();
            
        }
        
        // Held final so the click listeners created below capture the record bound in this call;
        // because the listeners are replaced on each bind, a recycled view reports its current
        // record.
        record = orders.get(groupPosition);
        
        TextViewBinder.bind(groupHolder.price, record.getCell(SOrderResDataEnumType_EvlaNex.PriceName));
        TextViewBinder.bind(groupHolder.stockName, record.getCell(SOrderResDataEnumType_EvlaNex.Stocknm));
        // This raw cell value is read back from the view at the next step, so these two binds must
        // stay before the label is prefixed.
        TextViewBinder.bind(groupHolder.qty, record.getCell(SOrderResDataEnumType_EvlaNex.MQtyDisPlay));
        TextViewBinder.bind(groupHolder.wkQty, record.getCell(SOrderResDataEnumType_EvlaNex.wkqtyDisPlay));
        TextViewBinder.bind(groupHolder.bsType, record.getCell(SOrderResDataEnumType_EvlaNex.BSTypeName));
        
        // The label is joined to the text already in the view. For a label L and a cell showing 3
        // the view ends up showing "L 3".
        TextViewBinder.bind(groupHolder.qty, String.format("%s %s", getContext().getString(R.string.mbkapp_string_view_sorderactivity_mqty), groupHolder.qty.getText()));
        TextViewBinder.bind(groupHolder.wkQty, String.format("%s %s", getContext().getString(R.string.mbkapp_string_view_sorderactivity_wkqty), groupHolder.wkQty.getText()));
        
        // A new listener is set on every bind, replacing the one from the row's earlier record.
        groupHolder.stockNameContainer.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                actionListener.onItemClick(record);
            }
        });
        ImageView icon = groupHolder.icon;
        // The icon is hidden while the group is expanded and shown while it is collapsed.
        if (isExpanded)
        {
            icon.setVisibility(View.GONE);
        }
        else
        {
            icon.setVisibility(View.VISIBLE);
        }
        ScaleAdapter ms = ScaleAdapter.getInstance(context);
        
        // Wide names get weight 60 with the flag true and a stock-name height of one quarter of
        // scaleVertical(60). Otherwise weight 50, flag false and half of scaleVertical(50). If
        // scaleVertical(60) returned 120, stockName would get 30 and bsType 60; if
        // scaleVertical(50) returned 100, both would get 50.
        if (TextFitHelper.isWideText(groupHolder.stockName.getText().toString()))
        {
            
            TextFitHelper.applyLayoutWeights(ms,
                    groupHolder.parentLayout,
                    groupHolder.stockName,
                    groupHolder.bsType,
                    60,
                    true
            );
            
            // The stock name's width is the bsType width less a scaled margin, scaleHorizontal(56)
            // minus scaleHorizontal(10). The final two arguments are the same in all four fitting
            // calls.
            TextFitHelper.wrapAndFitBoth(ms,
                    groupHolder.stockName,
                    ms.scaleHorizontal(56.0) - ms.scaleHorizontal(10.0),
                    ms.scaleVertical(60.0) / 4,
                    13.0,
                    8.0
            );
            TextFitHelper.wrapAndFitBoth(ms,
                    groupHolder.bsType,
                    ms.scaleHorizontal(56.0),
                    ms.scaleVertical(60.0) / 2,
                    13.0,
                    8.0
            );
        }
        else
        {
            
            TextFitHelper.applyLayoutWeights(ms,
                    groupHolder.parentLayout,
                    groupHolder.stockName,
                    groupHolder.bsType,
                    50,
                    false
            );
            
            TextFitHelper.wrapAndFitBoth(ms,
                    groupHolder.stockName,
                    ms.scaleHorizontal(56.0) - ms.scaleHorizontal(10.0),
                    ms.scaleVertical(50.0) / 2,
                    13.0,
                    8.0
            );
            TextFitHelper.wrapAndFitBoth(ms,
                    groupHolder.bsType,
                    ms.scaleHorizontal(56.0),
                    ms.scaleVertical(50.0) / 2,
                    13.0,
                    8.0
            );
        }
        
        // Relies on groupHolder having just been set for this row above.
        bindDeleteButton(record);
        return convertView;
    }
    
    /**
     * The cell's isCdFlag decides both whether the button can be pressed and whether it is shown.
     * INVISIBLE keeps the button's space in the layout, so rows keep the same alignment either
     * way. The click listener is attached in both cases, but a disabled button does not deliver
     * clicks.
     */
    private void bindDeleteButton(final SOrderRecord record)
    {
        boolean canCancel = record.isCdFlag();
        
        groupHolder.deleteButton.setClickable(canCancel);
        groupHolder.deleteButton.setEnabled(canCancel);
        if (canCancel)
        {
            groupHolder.deleteButton.setBackgroundResource(R.drawable.mbkapp_sorderresfragmentadapter_delete_change_button);
            groupHolder.deleteButton.setVisibility(View.VISIBLE);
        }
        else
        {
            groupHolder.deleteButton.setVisibility(View.INVISIBLE);
        }
        groupHolder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Clicks do nothing while the checker reports the screen as not editable.
                if (!permissionChecker.isEditable())
                    return;
                
                // The quote must be registered first, because the dialog reads the order and the
                // quote data from modifyState when it is built.
                subscribeQuote(record);
                new StockOrderModifyDialog(getContext(), cancelCallback, modifyCallback, submitCallback, modifyState, orderService.getAccountData()).show();
            }
        });
    }
    
    /**
     * Supplied by the host to decide, at click time, whether order edits may be opened.
     */
    public interface EditPermissionChecker
    {
        boolean isEditable();
    }
    
    /**
     * On confirm it wraps the chosen record in a DsRemainOrderRequest and passes it to sendBatch.
     * Dismissing the dialog sends nothing.
     */
    private StockOrderModifyDialog.DeleteListener cancelCallback = new StockOrderModifyDialog.DeleteListener()
    {
        
        @Override
        public void onConfirm(SOrderRecord record)
        {
            DsRemainOrderRequest dsTcrRequest = new DsRemainOrderRequest();
            dsTcrRequest.orderData = record;
            orderService.sendBatch(dsTcrRequest);
        }
        
        @Override
        public void onCancel()
        {
        }
    };
    
    /**
     * On confirm a positive count is converted and sent with sendQueryOrder. A count of zero or
     * less sends nothing and asks the listener to refresh instead. The maxLimit argument is not
     * read here.
     */
    private StockOrderModifyDialog.QtyReduceListener modifyCallback = new StockOrderModifyDialog.QtyReduceListener()
    {
        
        @Override
        public void onConfirm(SOrderRecord record, String editableString, int maxLimit)
        {
            if (Integer.parseInt(editableString) > 0)
            {
                DsCancelOrderRequest dsCorRequest = new DsCancelOrderRequest();
                dsCorRequest.orderData = record;
                // odd-lot orders are entered in shares, others are scaled by the lot unit
                if (record.getCell(SOrderResDataEnumType_EvlaNex.EType).getName().equals(UserDefine_EvlaNex.ETypes.oddlot_trade.toString())
                        || record.getCell(SOrderResDataEnumType_EvlaNex.EType).getName().equals(UserDefine_EvlaNex.ETypes.intraday_oddlot_trade.toString()))
                {
                    // The entered text is sent unchanged as the request value.
                    dsCorRequest.price = "" + editableString;
                }
                else
                {
                    // The entered count is multiplied by the record's Unit cell. An input of 2
                    // with a Unit of 1000 sends "2000".
                    dsCorRequest.price = "" + Integer.parseInt(editableString) * Integer.parseInt(record.getCell(SOrderResDataEnumType_EvlaNex.Unit).getName());
                }
                orderService.sendQueryOrder(dsCorRequest);
            }
            else
            {
                actionListener.onRefresh();
            }
        }
        
        @Override
        public void onCancel()
        {
        }
    };
    
    /**
     * On confirm it checks the session, validates the price condition and price, and only then
     * sends a DsPriceOrderRequest through sendCancelOrder. Each failed check returns early so no
     * request is built.
     */
    private StockOrderModifyDialog.PriceChangeListener submitCallback = new StockOrderModifyDialog.PriceChangeListener()
    {
        @Override
        public void onConfirm(SOrderRecord record, UserDefine_EvlaNex.PCond pCond, String priceString)
        {
            String originalLoginKey = AppSettings.getInstance(getContext()).getBrokerId();
            String currentLoginKey = orderService.getSessionToken();
            
            // When the broker id in AppSettings no longer matches the session token, the listener
            // is asked to reset and nothing is sent.
            if (!originalLoginKey.equals(currentLoginKey))
            {
                actionListener.onReset();
                return;
            }
            double price = 0;
            // A missing price condition shows an alert and stops.
            if (pCond == null)
            {
                buildAlertDialog("委託內容錯誤", "委託錯誤").show();
                return;
            }
            if (UserDefine_EvlaNex.PCond.normal == pCond)
            {
                try
                {
                    // A parse failure is logged and leaves price at 0, which the next check then
                    // treats like an entered zero. Input "abc" and input "0" both end at the price
                    // alert.
                    price = NumberParser.parseDouble(priceString);
                }
                catch (NumberFormatException e)
                {
                    RdLog.logException("RDLog", e);
                }
                if (price == 0)
                {
                    buildAlertDialog("委託內容錯誤", "委託價格錯誤").show();
                    return;
                }
            }
            else
            {
                // Conditions other than normal carry no price of their own, so the string is
                // forced to "0" before conversion.
                priceString = "0";
            }
            
            DsPriceOrderRequest dsSor = new DsPriceOrderRequest();
            dsSor.orderData = record;
            dsSor.pCond = pCond;
            // The request takes the price string after NumberParser.toPrice, whether it is the
            // user's input or the forced "0".
            dsSor.price = NumberParser.toPrice(priceString);
            orderService.sendCancelOrder(dsSor);
        }
        
        @Override
        public void onCancel()
        {
        }
    };
    
    /**
     * Builds a dialog but does not show it, so callers must call show(). The positive button has
     * no listener and only closes the dialog.
     */
    private AlertDialog buildAlertDialog(String alertString, String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(alertString);
        builder.setMessage(msg);
        builder.setPositiveButton("確定", null);
        return builder.create();
    }
    
    /**
     * Releases any earlier registration first, so at most one symbol is registered by this adapter
     * at a time. It then records the order, builds the symbol, registers it, and copies the
     * current quote data and price data into modifyState.
     */
    private void subscribeQuote(SOrderRecord order)
    {
        unsubscribeQuote();
        modifyState.order = order;
        SymbolObj symbol = new SymbolObj();
        
        // EMBR symbols are quoted on a separate service
        symbol.setServiceId((byte) (order.getCell(SOrderResDataEnumType_EvlaNex.MType).getName().equals(UserDefine_EvlaNex.MTypes.EMBR.toString()) ? 122 : 0x10));
        symbol.setSymbolId(order.getCell(SOrderResDataEnumType_EvlaNex.Stock).getName());
        symbol.setSymbolName(order.getCell(SOrderResDataEnumType_EvlaNex.Stocknm).getName());
        modifyState.quoteFragment = new QuoteSymbol(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName());
        quoteManager.regSymbol(symbol.getServiceId(), symbol.getSymbolId());
        // The lookup uses the type and id just copied into quoteFragment, which equal the
        // registered service and symbol ids.
        modifyState.quoteFragment.symbol = quoteManager.getData(modifyState.quoteFragment.type, modifyState.quoteFragment.symbolId);
        modifyState.callback = quoteManager.getJPriceData(symbol.getServiceId(), symbol.getSymbolId());
    }
    
    /**
     * Does nothing when no quote is held. It is private and called only from subscribeQuote, so
     * the last registration stays in place until another delete-button click replaces it.
     */
    private void unsubscribeQuote()
    {
        if (modifyState.quoteFragment != null)
        {
            byte type = modifyState.quoteFragment.type;
            String symbol = modifyState.quoteFragment.symbolId;
            quoteManager.unRegSymbol(type, symbol);
            modifyState.reset();
        }
    }
    
    /**
     * Callbacks to the host. onReset follows a session mismatch on price change, onRefresh follows
     * a reduce request with a count of zero or less, and onItemClick follows a tap on a row's
     * stock name.
     */
    public static interface OrderActionListener
    {
        void onReset();
        
        void onRefresh();
        
        void onItemClick(SOrderRecord record);
    }
    
}
