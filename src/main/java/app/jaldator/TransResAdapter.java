/*
 * Feeds an ExpandableListView with transaction results: each STransactionResData in items is one
 * group row, and every group has exactly one child row that shows more fields of the same record.
 * Group and child rows are inflated once, scaled through ScaleAdapter and cached in a holder
 * stored as the view tag, so a recycled view only rebinds its text. On every bind, group rows also
 * refit the stock name and buy/sell columns and wire the stock name box to report taps to the
 * TransResClickListener.
 */
package app.jaldator;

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
import melreRen.tools.TextFitHelper;
import order.ui.base.BaseExpandableAdapter;
import telbeVik.format.STransaction.STransactionResData;
import telbeVik.format.STransaction.STransactionResDataEnumType_EvlaNex;
import evlanex.ui.component.TextViewBinder;

class TransResAdapter extends BaseExpandableAdapter {
    private LayoutInflater inflater;
    /**
     * groupHolder and childHolder are scratch fields reassigned on every getGroupView and
     * getChildView call; they carry no state from one call to the next.
     */
    private GroupHolder groupHolder;
    private ChildHolder childHolder;
    /**
     * Receives the record of the group whose stock name box was tapped.
     */
    private TransResClickListener listener;
    private ArrayList<STransactionResData> items;

    public TransResAdapter(Context context, ExpandableListView expandableListView, TransResClickListener listener, ArrayList<STransactionResData> items) {
        super(context, expandableListView);
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * The child is the group's own record, because each group has a single child; childPosition is
     * ignored.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.items.get(groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only a newly inflated row is looked up and scaled; a recycled row takes its holder from
        // the tag, so scaling is never applied twice to the same view.
        if (convertView == null) {
            childHolder = new TransResAdapter.ChildHolder();
            convertView = this.inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_transaction_res_child, null);
            childHolder.root = (RelativeLayout)convertView.findViewById(R.id.Layout_childview);
            childHolder.content = (LinearLayout) convertView.findViewById(R.id.layout_childcontent);
            childHolder.bsTypeView = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_bstype_value_textView);
            childHolder.dealPriceView = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_deal_price_value_textView);
            childHolder.mtimeView = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_mtime_value_textView);
            childHolder.originView = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_origin_value_textView);
            childHolder.dseqView = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_dseq_value_textView);
            childHolder.mVolView = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_mvol_value_textView);
            childHolder.iconView = (ImageView) convertView.findViewById(R.id.imageicon);
            ScaleAdapter.getInstance(getContext()).applyScale( childHolder.root );
            ScaleAdapter.getInstance(getContext()).applyScale( childHolder.content );
            ScaleAdapter.getInstance(getContext()).scaleTextView( childHolder.bsTypeView );
            ScaleAdapter.getInstance(getContext()).scaleTextView( childHolder.dealPriceView  );
            ScaleAdapter.getInstance(getContext()).scaleTextView( childHolder.mtimeView );
            ScaleAdapter.getInstance(getContext()).scaleTextView( childHolder.originView );
            ScaleAdapter.getInstance(getContext()).scaleTextView( childHolder.dseqView);
            ScaleAdapter.getInstance(getContext()).scaleTextView( childHolder.mVolView );
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.iconView);
            ScaleAdapter.getInstance( getContext() ).scaleTextView( (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_bstype_title_textView) );
            ScaleAdapter.getInstance( getContext() ).scaleTextView( (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_deal_price_title_textView) );
            ScaleAdapter.getInstance( getContext() ).scaleTextView( (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_mvol_title_textView) );
            ScaleAdapter.getInstance( getContext() ).scaleTextView( (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_desq_title_textView) );
            ScaleAdapter.getInstance( getContext() ).scaleTextView( (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_mtime_title_textView) );
            ScaleAdapter.getInstance( getContext() ).scaleTextView( (TextView)convertView.findViewById(R.id.stransaction_res_activity_expandable_list_view_child_origin_title_textView) );
            // The holder travels with the view, so the else branch can recover it without any
            // findViewById calls.
            convertView.setTag(childHolder);
        } else {
            childHolder = (TransResAdapter.ChildHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so a recycled child never keeps the
        // previous record's values. The child repeats the buy/sell, price and quantity cells of
        // the group and adds TTime, DSeq and origin.
        TextViewBinder.bind( childHolder.bsTypeView, this.items.get(groupPosition).getCell(STransactionResDataEnumType_EvlaNex.BSType));
        TextViewBinder.bind( childHolder.dealPriceView, this.items.get(groupPosition).getCell(STransactionResDataEnumType_EvlaNex.MPrice));
        TextViewBinder.bind( childHolder.mVolView, this.items.get(groupPosition).getCell(STransactionResDataEnumType_EvlaNex.MQty));
        TextViewBinder.bind( childHolder.mtimeView, this.items.get(groupPosition).getCell(STransactionResDataEnumType_EvlaNex.TTime));
        TextViewBinder.bind( childHolder.dseqView, this.items.get(groupPosition).getCell(STransactionResDataEnumType_EvlaNex.DSeq));
        TextViewBinder.bind( childHolder.originView, this.items.get(groupPosition).getCell(STransactionResDataEnumType_EvlaNex.origin));

        return convertView;
    }

    /**
     * Always one child per group, which matches getChild returning the group's record.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.items.get(groupPosition);
    }

    /**
     * A null list is reported as zero groups.
     */
    @Override
    public int getGroupCount() {
        if (this.items == null) {
            return 0;
        }

        return this.items.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
           groupHolder = new TransResAdapter.GroupHolder();
            convertView = this.inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_transaction_res_group, null);
            groupHolder.root = (RelativeLayout)convertView.findViewById(R.id.Layout_groupview);
            groupHolder.content = (LinearLayout)convertView.findViewById(R.id.layout_groupviewcontent);
            groupHolder.stockNameBox = (LinearLayout)convertView.findViewById(R.id.stocknm_bstype);
            groupHolder.stockNameView = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_Stocknm_textView);
            groupHolder.avgPriceView = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_avgPrice_textView);
            groupHolder.bsTypeView = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_bstype_textView);
            groupHolder.typeView = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_type_textView);
            groupHolder.tradeVolView = (TextView) convertView.findViewById(R.id.stransaction_res_activity_expandableListView_group_tradevol_textView);
            groupHolder.iconView = (ImageView) convertView.findViewById(R.id.imageicon);
            ScaleAdapter.getInstance(getContext()).applyScale( groupHolder.root );
            ScaleAdapter.getInstance(getContext()).applyScale( groupHolder.content );

            ScaleAdapter.getInstance(getContext()).scaleTextView( groupHolder.stockNameView);
            ScaleAdapter.getInstance(getContext()).scaleTextView( groupHolder.avgPriceView);
            ScaleAdapter.getInstance(getContext()).scaleTextView( groupHolder.bsTypeView);
            ScaleAdapter.getInstance(getContext()).scaleTextView( groupHolder.typeView);
            ScaleAdapter.getInstance(getContext()).scaleTextView( groupHolder.tradeVolView);
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.iconView);
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.stockNameBox);
            convertView.setTag(this.groupHolder);
        } else {
            this.groupHolder = (TransResAdapter.GroupHolder) convertView.getTag();
        }

        // item is final so the click listener created below captures this row's record. The
        // listener is replaced on every bind, so a recycled row reports its current record and not
        // an earlier one.
        final STransactionResData item = this.items.get(groupPosition);
        TextViewBinder.bind(groupHolder.stockNameView, item.getCell(STransactionResDataEnumType_EvlaNex.Stocknm));
        TextViewBinder.bind(groupHolder.avgPriceView, item.getCell(STransactionResDataEnumType_EvlaNex.MPrice));
        TextViewBinder.bind(groupHolder.tradeVolView, item.getCell(STransactionResDataEnumType_EvlaNex.MQty));
        TextViewBinder.bind(groupHolder.bsTypeView, item.getCell(STransactionResDataEnumType_EvlaNex.BSType));
        TextViewBinder.bind(groupHolder.typeView, item.getCell(STransactionResDataEnumType_EvlaNex.EType));
        groupHolder.stockNameBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });

        // The icon shows only while the group is collapsed.
        if (isExpanded) {
            groupHolder.iconView.setVisibility(View.GONE);
        } else {
            groupHolder.iconView.setVisibility(View.VISIBLE);
        }

        ScaleAdapter dynamicScale = ScaleAdapter.getInstance(context);
        // row height used for the stock name layout, reused for the buy/sell column below
        double rowHeight;
        // Both branches set the layout weights, so a recycled row laid out for the other case is
        // reset. A wide name uses 52 with the flag true, and the name gets a quarter of
        // scaleVertical(52.0) in height. Otherwise the row uses 40 with false, and the name gets
        // half of scaleVertical(40.0). In both cases the name's width is scaleHorizontal(56.0)
        // minus scaleHorizontal(7.0).
        if( TextFitHelper.isWideText(groupHolder.stockNameView.getText().toString())){
            TextFitHelper.applyLayoutWeights(dynamicScale, groupHolder.root, groupHolder.stockNameView, groupHolder.bsTypeView, 52, true);
            TextFitHelper.wrapAndFitBoth(dynamicScale, groupHolder.stockNameView,
                    dynamicScale.scaleHorizontal(56.0)-dynamicScale.scaleHorizontal(7.0),
                    dynamicScale.scaleVertical(52.0) /4 , 13.0, 8.0);
            rowHeight = 52.0;
            } else{
            TextFitHelper.applyLayoutWeights(dynamicScale, groupHolder.root, groupHolder.stockNameView, groupHolder.bsTypeView, 40, false);
            TextFitHelper.wrapAndFitBoth(dynamicScale, groupHolder.stockNameView,
                    dynamicScale.scaleHorizontal(56.0)-dynamicScale.scaleHorizontal(7.0),
                    dynamicScale.scaleVertical(40.0) /2 , 13.0, 8.0);
            rowHeight = 40.0;
            }
        // The buy/sell column gets the full scaleHorizontal(56.0) width and half the scaled row
        // height: half of scaleVertical(52.0) after a wide name, half of scaleVertical(40.0)
        // otherwise. It takes the same 13.0 and 8.0 arguments as the stock name.
        TextFitHelper.wrapAndFitBoth(dynamicScale,groupHolder.bsTypeView ,
                dynamicScale.scaleHorizontal(56.0),
                dynamicScale.scaleVertical(rowHeight) /2 , 13.0 , 8.0);

       return convertView;
    }

    /**
     * Implemented by the fragment to react to a tap on a group's stock name box.
     */
    public interface TransResClickListener {
        void onItemClick(STransactionResData data);
    }

    /**
     * Views of a child row, looked up once when the row is inflated.
     */
    private class ChildHolder {
        RelativeLayout root;
        LinearLayout content;
        ImageView iconView;
        TextView bsTypeView;
        TextView dealPriceView;
        TextView mtimeView;
        TextView originView;
        TextView dseqView;
        TextView mVolView;

    }

    /**
     * Views of a group row; stockNameBox is the view that gets the click listener.
     */
    private class GroupHolder {
        RelativeLayout root;
        LinearLayout content;
        LinearLayout stockNameBox;
        ImageView iconView;
        TextView stockNameView;
        TextView avgPriceView;
        TextView bsTypeView;
        TextView typeView;
        TextView tradeVolView;

    }
}
