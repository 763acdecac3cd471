/*
 * Shows bill table query results in an expandable list with a totals footer, and keeps the current
 * BillTableFilter that drives each query. The filter is edited through a BillFilterDialog. When
 * the dialog confirms, filterListener checks any custom date range, stores the filter, refreshes
 * the summary text views and calls requestIfAllowed. requestData sends the filter through
 * orderServiceInterface. onMessage5609 keeps the reply and reports whether it has rows, and
 * onRefreshSuccess fills the list and footer from that kept reply. Tapping a row opens a stock
 * overview along with a symbol list built from every row of the reply.
 */
package app.billtable.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.symbol.store.SymbolEntry;
import app.event.base.ScaleAdapter;
import order.ui.base.BaseOrderFragment;
import telbeVik.format.SBillTable.BillDetailRow;
import telbeVik.format.SBillTable.BillTableData;
import telbeVik.format.SBillTable.BillTableFilter;
import telbeVik.format.SBillTable.BillTableResult;
import telbeVik.format.SBillTable.SBillTableResDetailDataEnumType_EvlaNex;
import telbeVik.format.SBillTable.SBillTableResEnumType_EvlaNex;
import telbeVik.format.SBillTable.SBillTableResFilterCond_EvlaNex;
import telbeVik.format.SBillTable.SBillTableResFilterCond_EvlaNex.QueryType;
import telbeVik.format.SBillTable.SBillTableResFilterCond_EvlaNex.dutp;
import telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex;
import evlanex.ui.component.TextViewBinder;

public class BillTableResFragment extends BaseOrderFragment {
	 
	/**
	 * Starts as a new default BillTableFilter; hasActiveFilter treats today, the normal kind, a
	 * blank stock code and the all transaction and buy/sell types as the inactive state.
	 */
	private BillTableFilter filterCond = new BillTableFilter();
	/**
	 * Last reply from onMessage5609, which may be null or have no rows; onRefreshSuccess,
	 * clearResults and the row callback read it again.
	 */
	private BillTableData resultData = null;

	private TextView startEndDayText = null;
	private TextView periodText = null;
	private TextView stockText = null;
	private TextView bsTypeText = null;

	private ExpandableListView listView = null;
	private BillTableAdapter adapter = null;


	/**
	 * Totals footer inflated in setupViews; only onRefreshSuccess adds it to the list, and
	 * initListeners and clearResults remove it.
	 */
	private View footerView = null;

	private LinearLayout stockNameLayout = null;
	private LinearLayout tradeLayout = null;
	private LinearLayout tradeQtyLayout = null;

	/**
	 * Hides the inherited filterLayout when none of the four summary texts is visible, so a filter
	 * with nothing to summarise shows no summary bar.
	 */
	private void updateFooterVisibility() {
		if (stockText.getVisibility() == View.GONE &&
				periodText.getVisibility() == View.GONE &&
				startEndDayText.getVisibility() == View.GONE &&
				bsTypeText.getVisibility() == View.GONE) {
			filterLayout.setVisibility(View.GONE);
		} else {
			filterLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public BillTableResFragment() {
	}

	/**
	 * Stores the flag under "PagerFlag" in the arguments Bundle, which Android keeps when it
	 * recreates the fragment, unlike constructor parameters.
	 */
	public static BillTableResFragment newInstance(int flag) {

		BillTableResFragment f = new BillTableResFragment();
		Bundle b = new Bundle();
		b.putInt("PagerFlag", flag);
		f.setArguments(b);
		return f;
	}

	/**
	 * Only null-checks cond; each update method reads this.filterCond, so callers must assign that
	 * field first. The visibility check runs last because it depends on what the three updates
	 * set.
	 */
	private void applyFilter(BillTableFilter cond) {
		if (cond == null)
			return;
		
		//Set Stocknum
		updateStockText();
		
		//	Set bsType
	   updateBsTypeText();

		//	Set  Date 
		updatePeriodText();

		updateFooterVisibility();
		
	}

	private void updateBsTypeText() {
		bsTypeText.setVisibility(View.VISIBLE);
		// The all-types value needs no summary, so the text is hidden again.
		if (this.filterCond.bsType.equals(SBillTableResFilterCond_EvlaNex.BSTypes.allType.toString())) {
			bsTypeText.setVisibility(View.GONE);
		} else {
			// Looks up the label by the name's index in the same array the dialog's spinner uses,
			// so the array order and the index map must agree.
			TextViewBinder.bind(bsTypeText, 
					getResources().getStringArray(R.array.mbkapp_string_view_sbillquer_filter_bsTypeAll_array_strings)[new SBillTableResFilterCond_EvlaNex().getIndexByName(QueryType.BSTypes).get(this.filterCond.bsType)]
			);

			underlineText(bsTypeText);
			
		}
	}

	private void updatePeriodText() {
		this.periodText.setVisibility(View.VISIBLE);
		// Starts both period views from a known state, with periodText shown and the range text
		// hidden, before a branch adjusts them.
		startEndDayText.setVisibility(View.GONE);

		TextView tv = null;

		if (this.filterCond.customerType.equals(SBillTableResFilterCond_EvlaNex.dukd.normal.toString())) {
			// A normal filter on today gets no period summary.
			if (this.filterCond.dateRangeType.equals(dutp.today.toString())) {
				this.periodText.setVisibility(View.GONE);
				return;
			}

			TextViewBinder.bind(this.periodText,
					getResources()
					.getStringArray(R.array.mbkapp_string_view_sbillquery_filter_dutp_array_strings)[new SBillTableResFilterCond_EvlaNex()
																									  .getIndexByName(QueryType.dutp)
																									  .get(this.filterCond.dateRangeType)]
			);

			tv = periodText;

		} else if (this.filterCond.customerType.equals(SBillTableResFilterCond_EvlaNex.dukd.custom.toString())) {
			this.periodText.setVisibility(View.GONE);
			startEndDayText.setVisibility(View.VISIBLE);
			// Joins the raw yyyyMMdd values with a dash; for example, two eight-digit dates give a
			// seventeen-character string.
			TextViewBinder.bind(
					startEndDayText,
					this.filterCond.beginDate + "-" + this.filterCond.endDate
			);
			tv = startEndDayText;
		} else {
			return;
		}

		underlineText(tv);

	}

	private void updateStockText() {
		this.stockText.setVisibility(View.VISIBLE);

		// A null or blank stock code hides the text. Otherwise the code is shown as stored,
		// without trimming.
		if (this.filterCond.stockCode == null || this.filterCond.stockCode.trim().isEmpty()) {
			stockText.setVisibility(View.GONE);
			return;
		} else {
			TextViewBinder.bind(stockText, this.filterCond.stockCode);
			underlineText(stockText);
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		// Removes the totals footer so it stays off the list until onRefreshSuccess adds it.
		listView.removeFooterView(footerView);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mbkapp_layout_fragment_order_request_stock_bill_table_res;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void setupViews(LayoutInflater inflater, View container) {
		super.setupViews(inflater, container);

		listView = container.findViewById(R.id.expandableListView);
		listView.setEmptyView(container.findViewById(R.id.textView_NoData));
		listView.setGroupIndicator(null);
		listView.setSelector(R.drawable.mbkui_color_Transparent);
		// A blank, selectable footer view is added at setup; the totals footer is a separate view
		// added only when there is data.
		listView.addFooterView(new View(getActivity()), null, true);

		periodText = container.findViewById(R.id.sbilllist_res_activity_filter_period_textview);
		stockText = container.findViewById(R.id.sbilllist_res_activity_filter_stock_textview);
		bsTypeText = container.findViewById(R.id.sbilllist_res_activity_filter_bstype_textview);
		startEndDayText = container.findViewById(R.id.sbilllist_res_activity_filter_start_end_day_textview); 

		ScaleAdapter.getInstance(getActivity()).scaleTextView(periodText);
		ScaleAdapter.getInstance(getActivity()).scaleTextView(stockText);
		ScaleAdapter.getInstance(getActivity()).scaleTextView(bsTypeText);
		ScaleAdapter.getInstance(getActivity()).scaleTextView(startEndDayText);
		
		// The dialog is created once, here, with the starting filter; later filters reach it
		// through bindData in prepareFilter and clearFilter.
		confirmDialog = new BillFilterDialog(getActivity(), filterListener, filterCond);
		ScaleAdapter.getInstance(getActivity()).scaleTextView((TextView) container.findViewById(R.id.sbilllist_res_activity_tradedate_category_textView));
		ScaleAdapter.getInstance(getActivity()).scaleTextView((TextView) container.findViewById(R.id.sbilllist_res_activity_stockname_category_textView));
		ScaleAdapter.getInstance(getActivity()).scaleTextView((TextView) container.findViewById(R.id.sbilllist_res_activity_tradeqty_category_textView));

		ScaleAdapter.getInstance(getActivity()).scaleTextView((TextView) container.findViewById(R.id.sbilllist_res_activity_stocknetamt_category_textView));
		
		
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.mbkapp_layout_fragment_order_request_stock_bill_table_res_footer, null);
		ScaleAdapter.getInstance(getActivity()).applyScale((LinearLayout)footerView.findViewById(R.id.linaerlayout_sumdata));

		ScaleAdapter.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.sbilllist_res_activity_netamttitle_category_textView));
		ScaleAdapter.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.sbilllist_res_activity_netamt_category_textView));
		ScaleAdapter.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.sbilllist_res_activity_incometitle_category_textView));
		ScaleAdapter.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.sbilllist_res_activity_income_category_textView));
		ScaleAdapter.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.sbilllist_res_activity_costtitle_category_textView));
		ScaleAdapter.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.sbilllist_res_activity_cost_category_textView));

		stockNameLayout =  (LinearLayout) container.findViewById(R.id.linearLayout_stocknm);
		tradeLayout = (LinearLayout) container.findViewById(R.id.linearLayout_trade);
		tradeQtyLayout = (LinearLayout) container.findViewById(R.id.linearLayout_tradeqty);

		ScaleAdapter.getInstance(getActivity()).applyScale(stockNameLayout);
		ScaleAdapter.getInstance(getActivity()).applyScale(tradeLayout);
		ScaleAdapter.getInstance(getActivity()).applyScale(tradeQtyLayout);

		ScaleAdapter.getInstance(getActivity()).applyScale(container.findViewById(R.id.anwow_sbilllist_tradedate_view_sep));
		ScaleAdapter.getInstance(getActivity()).applyScale(container.findViewById(R.id.anwow_sbilllist_stocknm_view_sep));
		ScaleAdapter.getInstance(getActivity()).applyScale(container.findViewById(R.id.anwow_sbilllist_tradeqty_view_sep));

		// Shows the summary for the starting filter now that the text views exist.
		this.applyFilter(filterCond);

	}

	@Override
	protected boolean hasActiveFilter() {
		// True when any field differs from its inactive value: a period other than today, a kind
		// other than normal, a non-blank stock code, or a transaction or buy/sell type other than
		// all. stockCode must be non-null for the trim call.
		return filterCond.dateRangeType.equals(dutp.today.toString()) == false ||  // not today
				filterCond.customerType.equals(SBillTableResFilterCond_EvlaNex.dukd.normal.toString()) == false ||
				filterCond.stockCode.trim().length() != 0 ||
				filterCond.transactionType.equals(SBillTableResFilterCond_EvlaNex.ttype.all.toString()) == false ||
				filterCond.bsType.equals(SBillTableResFilterCond_EvlaNex.BSTypes.allType.toString()) == false; // not All
	}
	
	@Override
	protected void clearFilter() {
		// Resets to a default filter and rebinds the dialog so it also opens with default values.
		// Then it hides every summary text and queries again.
		this.filterCond = new BillTableFilter();
		confirmDialog.bindData(filterCond);
		this.periodText.setVisibility(View.GONE);
		this.stockText.setVisibility(View.GONE);
		this.bsTypeText.setVisibility(View.GONE);
		this.startEndDayText.setVisibility(View.GONE);
		this.requestIfAllowed();
	}
	
	@Override
	protected void clearResults() {
		// Drops the totals footer first. If an earlier reply had details, an adapter built with
		// null data replaces the old one so the list empties.
		this.listView.removeFooterView(footerView);
		if (resultData != null) {
			if (resultData.getDetails() != null) {
				this.adapter = new BillTableAdapter(getActivity(), this.listView, null, this.detailCallback);
				listView.setAdapter(adapter);
			}
		}
		
	}
	
	@Override
	protected int getPageType() {
		return R.string.mbkapp_string_view_main_menu_SBillTableRes;
	}

	@Override
	protected void requestData() {
		// Sends the current filter; the reply arrives in onMessage5609.
		this.orderServiceInterface.pushBillTable(this.filterCond);
	}

	@Override
	public void onMessage5609(BillTableResult result) {
		// The reply is cast to BillTableData; a null reply, null details or zero rows all count as
		// no result.
		BillTableData data = (BillTableData) result;
		
		this.resultData = data;
		
		if (resultData == null || resultData.getDetails() == null
				|| resultData.getDetails().size() == 0) {
			showResult(false);

		} else {
			showResult(true);

		}
	}

	@Override
	public void onGoodbye() {
		// A goodbye message is shown as an empty result.
		showResult(false);
	}

	@Override
	protected void onRefreshSuccess() {
		
		// Reads resultData without a null check, so it relies on onMessage5609 having kept a reply
		// with rows. A new adapter is built on each success, and the totals footer is added before
		// setAdapter.
		this.adapter = new BillTableAdapter(getActivity(), this.listView, this.resultData, this.detailCallback);
		listView.addFooterView(footerView, null, false);
		listView.setAdapter(adapter);

		// The footer's net amount, cost and income cells are built from the reply through
		// buildCell.
		TextViewBinder.bind(((TextView) footerView.findViewById(R.id.sbilllist_res_activity_netamt_category_textView)),
			resultData.buildCell(SBillTableResEnumType_EvlaNex.Netamt));

		TextViewBinder.bind(((TextView) footerView.findViewById(R.id.sbilllist_res_activity_cost_category_textView)),
			resultData.buildCell(SBillTableResEnumType_EvlaNex.Cost));

		TextViewBinder.bind(((TextView) footerView.findViewById(R.id.sbilllist_res_activity_income_category_textView)),
			resultData.buildCell(SBillTableResEnumType_EvlaNex.Income));
	}

	@Override
	protected void prepareFilter() {
		// Copies the current filter into the dialog before it is shown, replacing any unconfirmed
		// edits left from an earlier opening.
		confirmDialog.bindData(filterCond);
	}

	@Override
	protected void onFilterChanged() {
		if (this.resultData != null) {
			// Shows the reply's hint in a warning dialog only when the reply carries custom text.
			if (this.resultData.hasCustomText()) {
				createMessageDialog(
						String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
						this.resultData.getHint()).show();
			}
		}
	}

	private BillFilterDialog.FilterListener filterListener = new BillFilterDialog.FilterListener() {
		@Override
		public void onConfirm(BillTableFilter cond) {

			// Only a custom range is checked; preset periods are accepted as they are.
			if (cond.customerType.equals(SBillTableResFilterCond_EvlaNex.dukd.custom.toString())) {
				// Fixed-width yyyyMMdd strings compare as integers in calendar order, so a larger
				// begin value means the begin day falls after the end day.
				if (Integer.parseInt(cond.beginDate) > Integer.parseInt(cond.endDate)) {
					createMessageDialog(
							getActivity().getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
							getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_beginday_greater_than_endday_error_msg)
					).show();

					return;
				} else {
					// day counts since the epoch, used to limit the query range
					Calendar startCal = Calendar.getInstance();
					// Only year, month and day are set, and MONTH is zero-based, hence the minus
					// one. Both calendars keep the time of day from getInstance, so it mostly
					// cancels out when the day counts are subtracted.
					startCal.set(Calendar.YEAR, Integer.parseInt(cond.beginDate.substring(0, 4)));
					startCal.set(Calendar.MONTH, Integer.parseInt(cond.beginDate.substring(4, 6)) - 1);
					startCal.set(Calendar.DATE, Integer.parseInt(cond.beginDate.substring(6, 8)));
					// Whole seconds divided by 86400 give a day count since the epoch; for
					// example, begin and end dates ten days apart give counts that differ by 10.
					int startDate = (int) (startCal.getTimeInMillis() / 1000) / 86400;

					Calendar endCal = Calendar.getInstance();
					endCal.set(Calendar.YEAR, Integer.parseInt(cond.endDate.substring(0, 4)));
					endCal.set(Calendar.MONTH, Integer.parseInt(cond.endDate.substring(4, 6)) - 1);
					endCal.set(Calendar.DATE, Integer.parseInt(cond.endDate.substring(6, 8)));
					int endDate = (int) (endCal.getTimeInMillis() / 1000) / 86400;

					// The limit is a string resource parsed as an int. A span equal to the limit
					// passes and one day more is rejected, and the same resource fills the
					// message's format placeholder.
					if ((endDate - startDate) > Integer.parseInt(getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_day))) {
						createMessageDialog(
								getActivity().getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
								String.format(
									getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_error_msg),
									getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_day)
								)
						).show();
						return;
					}
				}
			}

			// The filter is stored only after validation passes; rejected input keeps the previous
			// filter and sends no request.
			BillTableResFragment.this.filterCond = cond;
			applyFilter(BillTableResFragment.this.filterCond);
			
			requestIfAllowed();
		}

		@Override
		public void onCancel() {
			// Nothing is undone here because the fragment's filter is only replaced on confirm.
			return;
		}
	};

	private BillTableAdapter.RowClickListener detailCallback = new BillTableAdapter.RowClickListener() {
		@Override
		public void onRowClick(BillDetailRow row) {
			// Builds one SymbolEntry per row of the kept reply, holding the stock code and name,
			// so the overview gets the whole result list as well as the tapped row's code.
			ArrayList<SymbolEntry> symbList = new ArrayList<SymbolEntry>();
			for (BillDetailRow e : resultData.getDetails()) {
				byte serviceId = resolveServiceId(e);
				SymbolEntry symbol = new SymbolEntry(serviceId, e.getCell(SBillTableResDetailDataEnumType_EvlaNex.stock).getName(), e.getCell(SBillTableResDetailDataEnumType_EvlaNex.stocknm).getName());
				symbList.add(symbol);
			}
			openStockOverview(resolveServiceId(row), row.getCell(SBillTableResDetailDataEnumType_EvlaNex.stock).getName(), symbList);
		}
		
		// quote service id depends on the row's market type
		private byte resolveServiceId(BillDetailRow e) {
			// Picks one of two service ids by comparing the row's market type with EMBR; every
			// other market type gets the same second id.
			String mtype =  e.getCell(SBillTableResDetailDataEnumType_EvlaNex.mtype).getName();

			
			if (mtype.equals(UserDefine_EvlaNex.MTypes.EMBR.toString())) {
				return 122;
			} else {
				return 16;
				
			}
		}
	};
}
