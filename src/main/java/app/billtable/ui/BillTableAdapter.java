/*
 * Shows the rows of a BillTableData as an expandable list in which each row is one group with
 * exactly one child. getGroupCount and getGroup read table.getDetails(). getGroupView binds a
 * summary of the row and sends taps on its stock-info area to the RowClickListener. getChildView
 * reads the same row by group position and shows one of three detail sections, chosen from the
 * name of the row's ttype value. Both view methods inflate, look up and scale a layout only when
 * no recycled view is given, and otherwise reuse the holder kept in the view's tag; the
 * groupHolder and childHolder fields are reassigned on every call.
 */
package app.billtable.ui;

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
import melreRen.tools.TextFitHelper;
import order.ui.base.BaseExpandableAdapter;
import telbeVik.format.SBillTable.BillDetailRow;
import telbeVik.format.SBillTable.BillTableData;
import telbeVik.format.SBillTable.SBillTableResDetailDataEnumType_EvlaNex;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.ui.color.NamedHexColor;
import evlanex.ui.component.TextViewBinder;

/**
 * getContext(), used throughout, comes from BaseExpandableAdapter, which receives the context and
 * list view. The table reference is stored as given and read again on every call, so rows are
 * never cached inside the adapter itself.
 */
class BillTableAdapter extends BaseExpandableAdapter {

    /**
     * Callback for taps on a group's stock-info layout; getGroupView invokes it with the row that
     * group currently shows.
     */
    private RowClickListener listener = null;
    private LayoutInflater inflater;
    /**
     * Source of every row. When it is null, getGroupCount returns 0 and getGroup and getChild
     * return null.
     */
    private BillTableData table = null;

    /**
     * These hold only the holder of the view bound most recently. Each getGroupView or
     * getChildView call replaces them, either with a new holder or with the one tagged on the
     * recycled view, so no state carries over between calls through them.
     */
    private GroupViewHolder groupHolder = null;
    private ChildViewHolder childHolder = null;

    /**
     * The inflater is built once here from the base class's context and reused for every group and
     * child inflation afterwards.
     */
    public BillTableAdapter(Context context, ExpandableListView expandableListView,  BillTableData table, RowClickListener listener) {
        super(context, expandableListView);
        this.table = table;
        this.listener = listener;
        inflater = LayoutInflater.from(getContext());
    }



    /**
     * childPosition is ignored because every group has a single child, so the child's data object
     * is the same BillDetailRow that getGroup returns for that group position. Any exception from
     * the lookup, such as a position past the end of the list or a null details list, is logged
     * and turns into a null result.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(table == null) return null;

        try {
            return table.getDetails().get(groupPosition);
        } catch (Exception ex) {
            RdLog.logException("RDLog:", ex);
        }

        return null;
    }






    /**
     * Builds or reuses the detail view for a group's only child. The creation path finds the three
     * alternative sections and all their title and value text views, scales them once and tags the
     * holder; the bind step then reads the row at groupPosition and makes exactly one section
     * visible. Inflating with a null root means the root's layout_ attributes are not resolved
     * against a parent, which is the lint warning the annotation silences.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // A null convertView means the list has no view to recycle, so a new layout is inflated
        // and its holder filled. All the scaling below runs only on this path, so a reused view
        // keeps the scaling it received when it was first created.
        if (convertView == null) {

            childHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_bill_table_res_child, null);
            childHolder.layout = convertView.findViewById(R.id.Layout_childview);
            childHolder.contentLayout = convertView.findViewById(R.id.layout_childcontent);
            childHolder.icon = convertView.findViewById(R.id.imageicon);

            // The outer layout, the icon and the content layout go through applyScale, while the
            // text views further down go through scaleTextView instead.
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.layout);
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.icon);
            ScaleAdapter.getInstance(getContext()).applyScale(childHolder.contentLayout);



            // Section shown by the final else branch, for rows whose ttype name neither
            // DefineHelper check accepts.
            childHolder.cnLayout = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_linearlayout_cn);
            childHolder.cnTradePriceValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_tradeprice_value_textView);
            childHolder.cnTradePriceTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_tradprice_title_textView);
            childHolder.cnTradeMoneyValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_trademoney_value_textView);
            childHolder.cnTradeMoneyTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_trademoney_title_textView);
            childHolder.cnFeeValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_fee_value_textView);
            childHolder.cnFeeTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_fee_title_textView);
            childHolder.cnTaxValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_tax_value_textView);
            childHolder.cnTaxTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_tax_title_textView);
            childHolder.cnMdateValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_mdate_value_textView);
            childHolder.cnMdateTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_mdate_title_textView);
            childHolder.cnDseqValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_dseq_value_textView);
            childHolder.cnDseqTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_dseq_title_textView);
            childHolder.cnMemoTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_memo_title_textView);
            childHolder.cnMemoValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cn_memo_value_textView);

            // Titles are scaled together with their values, but getChildView never sets title
            // text, so each title keeps the text the layout supplies.
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnTradePriceValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnTradePriceTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnTradeMoneyValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnTradeMoneyTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnFeeValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnFeeTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnTaxValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnTaxTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnMdateValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnMdateTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnDseqValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnDseqTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnMemoTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.cnMemoValue);

            // Section shown when DefineHelper.isCreditType accepts the ttype name. Besides the
            // fields shared with the other sections it has cramt and interest rows.
            childHolder.crLayout = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_linearlayout_cr);
            childHolder.crTradePriceValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_tradeprice_value_textView);
            childHolder.crTradePriceTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_tradeprice_title_textView);
            childHolder.crTradeMoneyValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_trademoney_value_textView);
            childHolder.crTradeMoneyTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_trademoney_title_textView);
            childHolder.crFeeValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_fee_value_textView);
            childHolder.crFeeTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_fee_title_textView);
            childHolder.crTaxValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_tax_value_textView);
            childHolder.crTaxTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_tax_title_textView);
            childHolder.crCramtValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_cramt_p_value_textView);
            childHolder.crCramtTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_cramt_p_title_textView);
            childHolder.crInterestValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_interest_value_textView);
            childHolder.crInterestTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_interest_title_textView);
            childHolder.crMdateValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_mdate_value_textView);
            childHolder.crMdateTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_mdate_title_textView);
            childHolder.crDseqValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_dseq_value_textView);
            childHolder.crDseqTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_dseq_title_textView);
            childHolder.crMemoTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_memo_title_textView);
            childHolder.crMemoValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_cr_memo_value_textView);

            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crTradePriceValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crTradePriceTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crTradeMoneyValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crTradeMoneyTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crFeeValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crFeeTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crTaxValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crTaxTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crCramtValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crCramtTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crInterestValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crInterestTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crMdateValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crMdateTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crDseqValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crDseqTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crMemoTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.crMemoValue);

            // Section shown when isDebitType accepts the name. It adds gtamt, dnamt_d and a second
            // fee row bound from the dbfee column; its value views are looked up first and its
            // titles after them.
            childHolder.dbLayout = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_linearlayout_db);
            childHolder.dbTradePriceValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_tradeprice_db_value_textView);
            childHolder.dbTradeMoneyValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_trademoney_db_value_textView);
            childHolder.dbFeeValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_fee_value_textView);
            childHolder.dbTaxValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_tax_value_textView);
            childHolder.dbGtamtValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_gtamt_value_textView);
            childHolder.dbDnamtValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_dnamt_d_value_textView);
            childHolder.dbMdateValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_mdate_value_textView);
            childHolder.dbDseqValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_dseq_value_textView);
            childHolder.dbFeeAltValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_dbfee_value_textView);
            childHolder.dbTradePriceTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_tradprice_db_title_textView);
            childHolder.dbTradeMoneyTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_trademoney_db_title_textView);
            childHolder.dbFeeTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_fee_title_textView);
            childHolder.dbTaxTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_tax_title_textView);
            childHolder.dbGtamtTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_gtamt_title_textView);
            childHolder.dbDnamtTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_dnamt_d_title_textView);
            childHolder.dbMdateTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_mdate_title_textView);
            childHolder.dbDseqTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_dseq_title_textView);
            childHolder.dbFeeAltTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_dbfee_title_textView);
            childHolder.dbMemoTitle = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_memo_title_textView);
            childHolder.dbMemoValue = convertView.findViewById(R.id.sbillquery_res_activity_expandable_list_view_child_db_memo_value_textView);

            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbTradePriceValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbTradeMoneyValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbFeeValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbTaxValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbGtamtValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbDnamtValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbMdateValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbDseqValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbFeeAltValue);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbTradePriceTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbTradeMoneyTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbFeeTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbTaxTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbGtamtTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbDnamtTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbMdateTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbDseqTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbFeeAltTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbMemoTitle);
            ScaleAdapter.getInstance(getContext()).scaleTextView(childHolder.dbMemoValue);




            // Keeping the holder in the tag lets the else branch recover all of these references
            // from a recycled view without another round of findViewById calls.
            convertView.setTag(childHolder);
        } else {
            // The cast relies on every recycled child view having come from the inflation path
            // above, since that path alone tags a view with a ChildViewHolder.
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // Only groupPosition indexes the row, because each group has one child. The ttype value is
        // cast to NamedHexColor, and its name, not its color, decides which of the three sections
        // is used.
        String ttypeName = ((NamedHexColor)table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.ttype, groupPosition)).getName();

        // The credit check runs before the debit check, so a name that both helpers accepted would
        // get the credit section.
        if (DefineHelper.isCreditType(ttypeName)) {

            // Every branch sets all three visibilities, not just the one it shows, because a
            // recycled child view may still display the section of a different transaction type
            // from its previous row.
            childHolder.dbLayout.setVisibility(View.GONE);
            childHolder.crLayout.setVisibility(View.VISIBLE);
            childHolder.cnLayout.setVisibility(View.GONE);


            // Nine values are bound here: mprice, mamt, fee, tax, mdate, dseq and memo, which the
            // other branches also bind, plus cramt and interest, which only this section shows.
            TextViewBinder.bind(childHolder.crTradePriceValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.mprice, groupPosition));
            TextViewBinder.bind(childHolder.crTradeMoneyValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.mamt, groupPosition));
            TextViewBinder.bind(childHolder.crFeeValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.fee, groupPosition));
            TextViewBinder.bind(childHolder.crTaxValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.tax, groupPosition));
            TextViewBinder.bind(childHolder.crCramtValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.cramt, groupPosition));
            TextViewBinder.bind(childHolder.crInterestValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.interest, groupPosition));
            TextViewBinder.bind(childHolder.crMdateValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.mdate, groupPosition));
            TextViewBinder.bind(childHolder.crDseqValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.dseq, groupPosition));
            TextViewBinder.bind(childHolder.crMemoValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.memo,groupPosition));

        } else if (DefineHelper.isDebitType(ttypeName)) {

            // The same three-way visibility reset as the credit branch, this time leaving only the
            // db section visible.
            childHolder.dbLayout.setVisibility(View.VISIBLE);
            childHolder.crLayout.setVisibility(View.GONE);
            childHolder.cnLayout.setVisibility(View.GONE);

            // Ten values are bound here, the seven shared ones plus gtamt, dnamt_d and dbfee.
            // Views in the hidden sections are not rebound and keep the text they last held, which
            // stays out of sight while their section is GONE.
            TextViewBinder.bind(childHolder.dbTradePriceValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.mprice, groupPosition));
            TextViewBinder.bind(childHolder.dbTradeMoneyValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.mamt, groupPosition));
            TextViewBinder.bind(childHolder.dbFeeValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.fee, groupPosition));
            TextViewBinder.bind(childHolder.dbTaxValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.tax, groupPosition));
              TextViewBinder.bind(childHolder.dbGtamtValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.gtamt, groupPosition));
            TextViewBinder.bind(childHolder.dbDnamtValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.dnamt_d, groupPosition));
            TextViewBinder.bind(childHolder.dbFeeAltValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.dbfee, groupPosition));

            TextViewBinder.bind(childHolder.dbMdateValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.mdate, groupPosition));
            TextViewBinder.bind(childHolder.dbDseqValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.dseq, groupPosition));

            TextViewBinder.bind(childHolder.dbMemoValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.memo, groupPosition));


        } else { // 現股
            // Fallback for any ttype name that neither helper accepts.
            childHolder.dbLayout.setVisibility(View.GONE);
            childHolder.crLayout.setVisibility(View.GONE);
            childHolder.cnLayout.setVisibility(View.VISIBLE);

            // Seven values are bound here, the fields that the credit and debit sections also
            // carry, with no section-specific extras.
            TextViewBinder.bind(childHolder.cnTradePriceValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.mprice, groupPosition));
            TextViewBinder.bind(childHolder.cnTradeMoneyValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.mamt, groupPosition));
            TextViewBinder.bind(childHolder.cnFeeValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.fee, groupPosition));
            TextViewBinder.bind(childHolder.cnTaxValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.tax, groupPosition));
            TextViewBinder.bind(childHolder.cnMdateValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.mdate, groupPosition));
            TextViewBinder.bind(childHolder.cnDseqValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.dseq, groupPosition));
            TextViewBinder.bind(childHolder.cnMemoValue, table.getDetailValue(SBillTableResDetailDataEnumType_EvlaNex.memo, groupPosition));
        }


        // The same view object is returned whether it was inflated or recycled; only its
        // visibilities and bound values change between calls.
        return convertView;

    }



    /**
     * Always one child per group, so expanding a group reveals exactly its detail view and
     * childPosition is 0 in getChild and getChildView.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }



    /**
     * Returns the same row object as getChild for this position. A bad position or a null details
     * list is caught, logged and answered with null.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if(table == null) return null;

        try {
            return table.getDetails().get(groupPosition);
        } catch (Exception ex) {
            RdLog.logException("RDLog:", ex);
        }

        return null;
    }



    /**
     * Returns 0 when the table is null, and also when getDetails returns null, because list.size()
     * then throws inside the try and the catch logs it and falls through to return 0. With a count
     * of 0 the list requests no group or child views, which the two view methods depend on, as
     * they read table directly.
     */
    @Override
    public int getGroupCount() {
        if(table == null) return 0;

        ArrayList<BillDetailRow> list = table.getDetails();
        // Only the size call is inside the try; getDetails itself is called before it.
        try {
            return list.size();
        } catch (Exception ex) {
            RdLog.logException("RDLog:", ex);
        }

        return 0;
    }



    /**
     * Builds or reuses the summary view of one row: it binds five cells, attaches the click
     * callback, shows the expand icon according to state, and then sizes the stock name and trade
     * type text to the row's width and height.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Inflation, lookups and scaling happen only when there is no view to recycle, in the same
        // way as in getChildView.
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.mbkapp_layout_fragment_order_request_stock_bill_table_res_group, null);
            groupHolder.tradeTypeText = convertView.findViewById(R.id.sbilllist_res_activity_tradetype_group_category_textView);
            groupHolder.stockNameText = convertView.findViewById(R.id.sbilllist_res_activity_stockname_group_category_textView);
            groupHolder.dateText = convertView.findViewById(R.id.sbilllist_res_activity_tradedate_group_category_textView);
            groupHolder.netAmtText = convertView.findViewById(R.id.sbilllist_res_activity_stocknetamt_group_category_textView);
            groupHolder.qtyText = convertView.findViewById(R.id.sbilllist_res_activity_tradeqty_group_category_textView);
            groupHolder.layout = convertView.findViewById(R.id.Layout_groupview);
            groupHolder.contentLayout = convertView.findViewById(R.id.Layout_groupviewcontent);
            groupHolder.stockInfoLayout = convertView.findViewById(R.id.sbilllist_res_activity_stocknm_and_ttype);
            // The five text views go through scaleTextView, while the three layouts below are
            // scaled as plain views with applyScale.
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.tradeTypeText);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.stockNameText);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.dateText);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.netAmtText);
            ScaleAdapter.getInstance(getContext()).scaleTextView(groupHolder.qtyText);

            // 共用物件
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.layout);
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.contentLayout);
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.stockInfoLayout);


            // The icon is found and scaled on the creation path only, like the other views, and
            // its visibility is then set on every bind.
            groupHolder.icon = convertView.findViewById(R.id.imageicon);
            ScaleAdapter.getInstance(getContext()).applyScale(groupHolder.icon);

            convertView.setTag(groupHolder);
        } else {
            // The cast relies on group views being created only by the inflation path above, which
            // tags each one with a GroupViewHolder.
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        // The row is read directly rather than through getGroup, so it is outside getGroup's try
        // and catch; groupPosition is expected to be below getGroupCount. The row is final because
        // the click listener below captures it.
        final BillDetailRow row = table.getDetails().get(groupPosition);
        // The date cell bound here is the month-and-day variant of mdate, while the child views
        // bind the full mdate value.
        TextViewBinder.bind(groupHolder.tradeTypeText, row.getCell(SBillTableResDetailDataEnumType_EvlaNex.bstypename));
        TextViewBinder.bind(groupHolder.stockNameText, row.getCell(SBillTableResDetailDataEnumType_EvlaNex.stocknm));
        TextViewBinder.bind(groupHolder.dateText, row.getCell(SBillTableResDetailDataEnumType_EvlaNex.mdateOnlyMontyAndDay));
        TextViewBinder.bind(groupHolder.netAmtText, row.getCell(SBillTableResDetailDataEnumType_EvlaNex.netamt));
        TextViewBinder.bind(groupHolder.qtyText, row.getCell(SBillTableResDetailDataEnumType_EvlaNex.mqty));

        // A new listener is attached on every bind and captures this call's row, so a recycled
        // group view reports the row it currently shows and not the one it was first created for.
        // Only the stock-info layout gets this listener.
        groupHolder.stockInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClick(row); // 注意：回傳該 record
            }
        });


        // The icon is visible only while the group is collapsed and hidden once the group is
        // expanded.
        groupHolder.icon.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

        // 延伸stock_and_type_view
        ScaleAdapter scale = ScaleAdapter.getInstance(context);
        // Unscaled row height chosen below, 52 for a wide stock name and 40 otherwise; it also
        // sets the height budget of the trade type text afterwards.
        double groupHeight;

        // TextFitHelper judges the text just bound to the stock name view, so this check has to
        // stay after the bindings above, or it would judge the recycled view's previous name.
        if (TextFitHelper.isWideText(groupHolder.stockNameText.getText().toString())) {
            TextFitHelper.applyLayoutWeights(scale, groupHolder.layout, groupHolder.stockNameText, groupHolder.tradeTypeText,52,true);
            // For a wide name the stock name may use scaleHorizontal(56) minus scaleHorizontal(7)
            // in width and a quarter of scaleVertical(52) in height, which is 13 at a scale of
            // one.
            TextFitHelper.wrapAndFitBoth(scale, groupHolder.stockNameText, scale.scaleHorizontal(56) - scale.scaleHorizontal(7), scale.scaleVertical(52)/ 4,13, 8 );
            groupHeight = 52;
        } else {
            TextFitHelper.applyLayoutWeights(scale, groupHolder.layout,groupHolder. stockNameText,groupHolder.tradeTypeText, 40, false);
            // A narrow name keeps the same width budget but gets half of scaleVertical(40) in
            // height, 20 at a scale of one, so it has more height than a wide name's 13 even
            // though the row is shorter.
            TextFitHelper.wrapAndFitBoth(scale, groupHolder.stockNameText, scale.scaleHorizontal(56) - scale.scaleHorizontal(7), scale.scaleVertical(40)/ 2, 13 , 8);
            groupHeight = 40;
        }


        // The trade type text gets the full scaleHorizontal(56) width, without the 7 taken off for
        // the stock name, and half the scaled groupHeight: 26 at a scale of one in a wide-name
        // row, 20 otherwise.
        TextFitHelper.wrapAndFitBoth(scale, groupHolder.tradeTypeText, scale.scaleHorizontal(56),  scale.scaleVertical(groupHeight)/ 2, 13 , 8);

        // Returns the inflated or recycled group view once its text, click target, icon and sizing
        // have all been updated for this row.
        return convertView;
    }

    /**
     * Views of one group row, filled once when the row is inflated and recovered afterwards
     * through the view's tag.
     */
    private class GroupViewHolder {
        TextView tradeTypeText;
        TextView stockNameText;
        TextView dateText;
        TextView netAmtText;
        TextView qtyText;
        ImageView icon;
        RelativeLayout layout;
        LinearLayout contentLayout;
        LinearLayout stockInfoLayout;
    }

    /**
     * Holds the views of all three detail sections at once, because one recycled child view may
     * have to switch section from one row to the next; the cn, cr and db prefixes match the
     * layouts each field belongs to.
     */
    private class ChildViewHolder {


        TextView cnTradePriceValue;
        TextView cnTradePriceTitle;
        TextView cnTradeMoneyValue;
        TextView cnTradeMoneyTitle;
        TextView cnFeeValue;
        TextView cnFeeTitle;
        TextView cnTaxValue;
        TextView cnTaxTitle;
        TextView cnMdateValue;
        TextView cnMdateTitle;
        TextView cnDseqValue;
        TextView cnDseqTitle;
        TextView cnMemoTitle;
        TextView cnMemoValue;

        TextView crTradePriceValue;
        TextView crTradePriceTitle;
        TextView crTradeMoneyValue;
        TextView crTradeMoneyTitle;
        TextView crFeeValue;
        TextView crFeeTitle;
        TextView crTaxValue;
        TextView crTaxTitle;
        TextView crCramtValue;
        TextView crCramtTitle;
        TextView crInterestValue;
        TextView crInterestTitle;
        TextView crMdateValue;
        TextView crMdateTitle;
        TextView crDseqValue;
        TextView crDseqTitle;
        TextView crMemoTitle;
        TextView crMemoValue;

        TextView dbTradePriceValue;
        TextView dbTradeMoneyValue;
        TextView dbFeeValue;
        TextView dbTaxValue;
        TextView dbGtamtValue;
        TextView dbDnamtValue;
        TextView dbMdateValue;
        TextView dbDseqValue;
        TextView dbFeeAltValue;

        TextView dbTradePriceTitle;
        TextView dbTradeMoneyTitle;
        TextView dbFeeTitle;
        TextView dbTaxTitle;
        TextView dbGtamtTitle;
        TextView dbDnamtTitle;
        TextView dbDseqTitle;
        TextView dbFeeAltTitle;
        TextView dbMdateTitle;
        TextView dbMemoTitle;
        TextView dbMemoValue;

        RelativeLayout layout; // 最底層
        LinearLayout contentLayout;

        ImageView icon;

        // 現股
        LinearLayout cnLayout;

        // 融資
        LinearLayout crLayout;

        // 融券(對應db layout)
        LinearLayout dbLayout;
    }

    /**
     * Supplied to the constructor; onRowClick receives the BillDetailRow whose stock-info area was
     * tapped.
     */
    public interface RowClickListener {
        void onRowClick(BillDetailRow row);
    }

}
