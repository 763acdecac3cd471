/*
 * Shows realized profit-and-loss results as a list with a totals footer, lets the user narrow the
 * query by period, stock and type, and opens detail or stock-overview screens from rows.
 * setupViews wires the list, scales the header, filter labels and footer, and creates the filter
 * dialog over the shared filterCond. requestData sends filterCond to the order service;
 * onMessage5617 stores the reply in gains, and onRefreshSuccess rebuilds the adapter and footer
 * totals from it. Confirming the filter dialog checks a specific date range, replaces filterCond,
 * refreshes the filter labels and asks for a new request.
 */
package app.solmefen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;

import com.evlanex.securities.mBroker.R;

import app.event.base.ScaleAdapter;
import app.log.RdLog;
import app.symbol.store.SymbolEntry;
import order.ui.base.BaseOrderFragment;
import telbeVik.kernel.EvlaNex.define.DefineHelper;
import telbeVik.format.SRealized.SolmeFenRecord;
import telbeVik.format.SRealized.SolmeFenResult;
import telbeVik.format.SRealized.RealizedResultBase;
import telbeVik.format.SRealized.SSolmeFenFilterCond_EvlaNex;
import telbeVik.format.SRealized.SSolmeFenResDataEnumType_EvlaNex;
import telbeVik.format.SRealized.SSolmeFenResEnumType_EvlaNex;
import telbeVik.format.SRealized.SRealizedProfitLossFilter;
import telbeVik.ui.color.HexColor;
import evlanex.ui.component.TextViewBinder;

public class SolmeFenFragment extends BaseOrderFragment implements AdapterView.OnItemClickListener {



	/**
	 * Filter labels shown above the list; each is hidden while its part of filterCond is at its
	 * default.
	 */
	private TextView startEndDayText = null;
	private TextView periodText = null;
	private TextView stockText = null;
	private TextView etypeText = null;

	/**
	 * Latest query reply; null until the first message arrives, and read by the adapter, the
	 * footer and both click handlers.
	 */
	private SolmeFenResult gains = null;
	private ListView listView = null;
	private SolmeFenAdapter adapter = null;

	/**
	 * Totals row, attached to the list only after a successful refresh and not selectable.
	 */
	private View footerView = null;
	private SolmeFenDialog detailDialog = null;

	/**
	 * Current query condition; it is replaced rather than changed in place when the dialog
	 * confirms or the filter is cleared, and clearFilter and prepareFilter rebind the dialog to
	 * it.
	 */
	private SRealizedProfitLossFilter filterCond = new SRealizedProfitLossFilter();





	/**
	 * The bar is hidden only when all four labels are GONE, so it must run after the update
	 * methods have set each label.
	 */
	private void updateFilterBarVisibility() {
		filterLayout
				.setVisibility(
						(stockText.getVisibility() == View.GONE)
								&& (periodText.getVisibility() == View.GONE)
								&& (startEndDayText.getVisibility() == View.GONE)
								&& (etypeText.getVisibility() == View.GONE) ? View.GONE
								: View.VISIBLE);
	}


	/**
	 * The type goes into the arguments bundle under "PagerFlag", so it survives recreation of the
	 * fragment.
	 */
	public static SolmeFenFragment newInstance(int type) {
		SolmeFenFragment partFragment = new SolmeFenFragment();
		Bundle data = new Bundle();
		data.putInt("PagerFlag", type);
		partFragment.setArguments(data);
		return partFragment;
	}



	/**
	 * The labels read the filterCond field, not cond, which only guards against null; the bar
	 * visibility is set last because it depends on the labels.
	 */
	private void applyFilterCond(SRealizedProfitLossFilter cond) {
		if (cond == null) {
			return;
		}
		updateStockText();
		updateEtypeText();
		updatePeriodText();
		updateFilterBarVisibility();
	}

	private void updateEtypeText() {
		// eType "all" hides the label; any other value becomes an index into the localized type
		// array through the condition's index map.
		etypeText.setVisibility(View.VISIBLE);
		if (filterCond.eType.equals(SSolmeFenFilterCond_EvlaNex.ETypes.all
				.toString())) {
			etypeText.setVisibility(View.GONE);
		} else {
			String etypeStrArray[] = getResources().getStringArray(
							R.array.mbkapp_string_view_srealizedgains_filter_etype_array_strings);
			SSolmeFenFilterCond_EvlaNex sSolmeFenFilter_EvlaNex = new SSolmeFenFilterCond_EvlaNex();
			int curPos = sSolmeFenFilter_EvlaNex
					.buildIndexMap(
							SSolmeFenFilterCond_EvlaNex.QueryType.ETypes)
					.get(filterCond.eType).intValue();
			TextViewBinder.bind(etypeText, etypeStrArray[curPos]);
			underlineText(etypeText);
		}

	}

	private void updatePeriodText() {
		// Three cases: a specific period shows the begin and end dates joined by a hyphen in place
		// of the period label, today hides both labels, and any other period shows its localized
		// name found through the index map.
		periodText.setVisibility(View.VISIBLE);
		startEndDayText.setVisibility(View.GONE);
		if (filterCond.period.equals(SSolmeFenFilterCond_EvlaNex.period.spefic.toString())) {
			periodText.setVisibility(View.GONE);
			startEndDayText.setVisibility(View.VISIBLE);
			TextViewBinder.bind(startEndDayText, filterCond.beginDate + "-"
					+ filterCond.endDate);
			underlineText(startEndDayText);
		} else if (!filterCond.period.equals(SSolmeFenFilterCond_EvlaNex.period.today.toString())) {
			String dalyPeroidArray[] = getResources().getStringArray(
							R.array.mbkapp_string_view_srealizedgains_filter_period_array_strings);
			SSolmeFenFilterCond_EvlaNex sSolmeFenFilter_EvlaNex = new SSolmeFenFilterCond_EvlaNex();
			HashMap<String, Integer> dalyPeroidIndexMap = sSolmeFenFilter_EvlaNex
					.buildIndexMap(SSolmeFenFilterCond_EvlaNex.QueryType.period);
			TextViewBinder.bind(periodText,
					dalyPeroidArray[dalyPeroidIndexMap.get(filterCond.period)]);
			underlineText(periodText);

		} else if (filterCond.period.equals(SSolmeFenFilterCond_EvlaNex.period.today.toString())) {
			periodText.setVisibility(View.GONE);
		}

	}

	private void updateStockText() {
		// A null or whitespace-only symbol means no stock filter and hides the label.
		stockText.setVisibility(View.VISIBLE);
		if (filterCond.stockSymbol == null
				|| filterCond.stockSymbol.trim().isEmpty()) {
			stockText.setVisibility(View.GONE);
			return;
		}
		TextViewBinder.bind(stockText, filterCond.stockSymbol);
		underlineText(stockText);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		// Removes the totals footer and dismisses a detail dialog left open.
		listView.removeFooterView(footerView);
		if (detailDialog != null) {
			detailDialog.dismiss();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mbkapp_layout_fragment_order_request_stock_realized_gains_res;
	}

	@Override
	@SuppressLint("InflateParams")
	protected void setupViews(LayoutInflater inflater, View rootView) {
		super.setupViews(inflater, rootView);
		// The no-data view appears whenever the adapter is empty, including the null-result
		// adapter set by clearResults.
		listView = (ListView) rootView.findViewById(R.id.ListView);
		listView.setEmptyView(rootView.findViewById(R.id.textView_NoData));
		listView.setOnItemClickListener(this);

		ScaleAdapter.getInstance(getActivity()).scaleTextView(
				(TextView) rootView
						.findViewById(R.id.sRealizledGains_res_activity_stocknm_category_textView));
		ScaleAdapter.getInstance(getActivity()).scaleTextView(
				(TextView) rootView
						.findViewById(R.id.sRealizledGains_res_activity_tdate_category_textView));
		ScaleAdapter.getInstance(getActivity()).scaleTextView(
				(TextView) rootView
						.findViewById(R.id.sRealizledGains_res_activity_cqty_category_textView));
		ScaleAdapter.getInstance(getActivity()).scaleTextView(
				(TextView) rootView
						.findViewById(R.id.sRealizledGains_res_activity_profit_category_textView));
		ScaleAdapter.getInstance(getActivity()).scaleTextView(
				(TextView) rootView
						.findViewById(R.id.sRealizledGains_res_activity_pl_ratio_category_textView));

		ScaleAdapter.getInstance(getActivity()).applyScale(
				(LinearLayout) rootView.findViewById(R.id.linearLayout_stocknm));
		ScaleAdapter.getInstance(getActivity()).applyScale(
				(LinearLayout) rootView.findViewById(R.id.linearLayout_tdate));
		ScaleAdapter.getInstance(getActivity()).applyScale(
				(LinearLayout) rootView.findViewById(R.id.linearLayout_cqty));
		ScaleAdapter.getInstance(getActivity()).applyScale(
				(LinearLayout) rootView.findViewById(R.id.linearLayout_profit));

		ScaleAdapter
				.getInstance(getActivity())
				.applyScale(
						rootView.findViewById(R.id.anwow_sRealizledGains_stocknm_view_sep));
		ScaleAdapter.getInstance(getActivity()).applyScale(
				rootView.findViewById(R.id.anwow_sRealizledGains_tdate_view_sep));
		ScaleAdapter.getInstance(getActivity()).applyScale(
				rootView.findViewById(R.id.anwow_sRealizledGains_cqty_view_sep));
		ScaleAdapter.getInstance(getActivity()).applyScale(
				rootView.findViewById(R.id.anwow_sRealizledGains_profit_view_sep));

		// The dialog is handed the same filterCond object, and filterListener below receives
		// whatever condition the user confirms.
		confirmDialog = new SolmeFenFilterDialog(getActivity(), filterListener, filterCond);

		startEndDayText = (TextView) rootView
				.findViewById(R.id.srealizedgains_res_activity_filter_start_end_day_textview);
		periodText = (TextView) rootView
				.findViewById(R.id.srealizedgains_res_activity_filter_period_textview);
		stockText = (TextView) rootView
				.findViewById(R.id.srealizedgains_res_activity_filter_stock_textview);
		etypeText = (TextView) rootView
				.findViewById(R.id.srealizedgains_res_activity_filter_etype_textview);

		ScaleAdapter.getInstance(getActivity()).scaleTextView(startEndDayText);
		ScaleAdapter.getInstance(getActivity()).scaleTextView(periodText);
		ScaleAdapter.getInstance(getActivity()).scaleTextView(stockText);
		ScaleAdapter.getInstance(getActivity()).scaleTextView(etypeText);

		// Inflated once without a parent and reused across refreshes; onRefreshSuccess attaches
		// it.
		footerView = LayoutInflater.from(getActivity()).inflate(
						R.layout.mbkapp_layout_fragment_order_request_stock_realized_gains_res_footer,
						null);

		ScaleAdapter
				.getInstance(getActivity())
				.scaleTextView(
						(TextView) footerView
								.findViewById(R.id.mbkapp_view_srealizedgains_res_activity_expandable_list_view_footer_totalprofit_title));
		ScaleAdapter
				.getInstance(getActivity())
				.scaleTextView(
						(TextView) footerView
								.findViewById(R.id.mbkapp_view_srealizedgains_res_activity_expandable_list_view_footer_totalprofit_text));

		ScaleAdapter
				.getInstance(getActivity())
				.scaleTextView(
						(TextView) footerView
								.findViewById(R.id.mbkapp_view_srealizedgains_res_activity_expandable_list_view_footer_totalratio_title));
		ScaleAdapter
				.getInstance(getActivity())
				.scaleTextView(
						(TextView) footerView
								.findViewById(R.id.mbkapp_view_srealizedgains_res_activity_expandable_list_view_footer_totalratio_text));

		ScaleAdapter
				.getInstance(getActivity())
				.scaleTextView(
						(TextView) footerView
								.findViewById(R.id.mbkapp_view_srealizedgains_res_activity_expandable_list_view_footer_totalbuy_title));
		ScaleAdapter
				.getInstance(getActivity())
				.scaleTextView(
						(TextView) footerView
								.findViewById(R.id.mbkapp_view_srealizedgains_res_activity_expandable_list_view_footer_totalbuy_text));

		ScaleAdapter.getInstance(getActivity()).applyScale((RelativeLayout)footerView.findViewById(R.id.relativeLayout_sumdata));
		// Runs last because the four label views must already be looked up.
		applyFilterCond(filterCond);
	}

	@Override
	protected boolean hasActiveFilter() {
		// A filter is active when the period is not today, a stock symbol is set, or the type is
		// not all, matching the defaults that hide each label.
		return !filterCond.period
				.equals(SSolmeFenFilterCond_EvlaNex.period.today.toString()) || filterCond.stockSymbol.trim().length() != 0
				|| !filterCond.eType
						.equals(SSolmeFenFilterCond_EvlaNex.ETypes.all.toString());
	}

	@Override
	protected void clearFilter() {
		// A fresh condition restores the defaults, and bindData shows them in the dialog.
		filterCond = new SRealizedProfitLossFilter();
		confirmDialog.bindData(filterCond);

		periodText.setVisibility(View.GONE);
		stockText.setVisibility(View.GONE);
		etypeText.setVisibility(View.GONE);
		startEndDayText.setVisibility(View.GONE);

		requestIfAllowed();
	}

	@Override
	protected void clearResults() {
		// Acts only once a result has been received; the adapter over a null result reports zero
		// rows, which brings up the empty view.
		if (gains != null) {
			listView.removeFooterView(footerView);
			adapter = new SolmeFenAdapter(getActivity(), null, groupClickListener);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected int getPageType() {
		return R.string.mbkapp_string_view_main_menu_SSolmeFenRes;
	}

	@Override
	protected void requestData() {
		// The query uses filterCond as last set by the dialog or clearFilter.
		orderServiceInterface.pushRealized(filterCond);
	}

	@Override
	protected void onRefreshSuccess() {
		adapter = new SolmeFenAdapter(getActivity(), gains, groupClickListener);
		// Removed before being added again so repeated refreshes do not stack footers; adding it
		// before setAdapter suits older ListView versions, and isSelectable false keeps it out of
		// item clicks.
		listView.removeFooterView(footerView);
		listView.addFooterView(footerView, null, false);
		listView.setAdapter(adapter);


		//sumProfitInfo
		TextView totalProfitTextView = (TextView) footerView
				.findViewById(R.id.mbkapp_view_srealizedgains_res_activity_expandable_list_view_footer_totalprofit_text);

		// Footer values come from the result-level fields for profit, ratio and cost, not from
		// summing rows.
		TextViewBinder.bind(totalProfitTextView,
				gains.getValue(SSolmeFenResEnumType_EvlaNex.Profit));

		//SumRatio
		TextView totalRatio = (TextView) footerView
				.findViewById(R.id.mbkapp_view_srealizedgains_res_activity_expandable_list_view_footer_totalratio_text);
		TextViewBinder.bind(totalRatio,
				gains.getValue(SSolmeFenResEnumType_EvlaNex.pl_ratio));

		//Buy
		TextView totalBuy = (TextView) footerView
				.findViewById(R.id.mbkapp_view_srealizedgains_res_activity_expandable_list_view_footer_totalbuy_text);
		TextViewBinder.bind(totalBuy,
				gains.getValue(SSolmeFenResEnumType_EvlaNex.Cost));
	}

	@Override
	protected void prepareFilter() {
		confirmDialog.bindData(filterCond);
	}

	private SolmeFenFilterDialog.FilterListener filterListener = new SolmeFenFilterDialog.FilterListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onConfirm(SRealizedProfitLossFilter cond) {
			// Only a specific range is checked; other periods pass straight through.
			if (cond.period
					.equals(SSolmeFenFilterCond_EvlaNex.period.spefic.toString())) {
				// Dates are yyyyMMdd digit strings, as the substrings below assume, so comparing
				// them as integers follows calendar order.
				int filterStartDate = Integer
						.parseInt(cond.beginDate);
				int filterEndDate = Integer
						.parseInt(cond.endDate);

				if (filterStartDate > filterEndDate) {
					createMessageDialog(
							getActivity().getResources()
									.getString(
											R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
							getActivity().getResources()
									.getString(
											R.string.mbkapp_string_view_sbillquery_res_activity_beginday_greater_than_endday_error_msg))
							.show();
					return;
				} else {
					// Each Calendar starts at the current time of day, so both day numbers share
					// that time and their difference counts whole days, apart from any
					// daylight-saving shift.
					Calendar startDay = Calendar.getInstance();
					startDay.set(Calendar.YEAR, Integer.parseInt(cond.beginDate.substring(0, 4)));
					// Calendar months are zero-based, so characters 4 to 6 reading "03" set MONTH
					// to 2.
					startDay.set(Calendar.MONTH, Integer.parseInt(cond.beginDate.substring(4, 6))-1);
					startDay.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cond.beginDate.substring(6, 8)));

					// divide 86400, seconds a day
					int startDateDayNumber = (int)(startDay.getTimeInMillis()/1000)/86400;

					Calendar endDay = Calendar.getInstance();
					endDay.set(Calendar.YEAR, Integer.parseInt(cond.endDate.substring(0, 4)));
					endDay.set(Calendar.MONTH, Integer.parseInt(cond.endDate.substring(4, 6))-1);
					endDay.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cond.endDate.substring(6, 8)));

					// divide 86400, seconds a day
					int lastDateDayNumber = (int)(endDay.getTimeInMillis()/1000)/86400;

					// The maximum span is parsed from a string resource, so it must hold plain
					// digits.
					int maxQueryResult = Integer.parseInt(getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_day));



					// The test is strictly greater, so a span equal to the maximum is accepted;
					// with a maximum of 90, dates 90 days apart pass and 91 days apart show the
					// error.
					if(lastDateDayNumber - startDateDayNumber > maxQueryResult ){
						createMessageDialog(
								getActivity().getResources()
										.getString(
												R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),

										String.format(getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_error_msg),getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_day))).show();
						return ;
					}
				}
			}
			// Reached only for non-specific periods or a range that passed both checks; the
			// confirmed condition becomes current before the labels refresh and a new request is
			// made.
			filterCond = cond;
			applyFilterCond(filterCond);
			requestIfAllowed();
		}
	};

	@Override
	protected void onFilterChanged() {
		// The result's hasCustomText decides whether its hint is shown in a warning dialog once
		// the filter changes.
		if (gains != null && gains.hasCustomText()) {
			createMessageDialog(
					String.format(
							"%s",
							getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
					gains.getHint()).show();
		}
	}

	/**
	 * Collects a symbol entry for every row in gains and passes that list to openStockOverview
	 * together with the tapped record's stock code.
	 */
	private SolmeFenAdapter.GroupClickListener groupClickListener = new SolmeFenAdapter.GroupClickListener() {
		@Override
		public void onGroupClick(SolmeFenRecord record) {
			java.util.ArrayList<SymbolEntry> symbolList = new java.util.ArrayList<SymbolEntry>();
			for (SolmeFenRecord r : gains.getRecords()) {
				byte type;
				// When DefineHelper.isCreditType accepts the Mtype name the type byte is 'z',
				// otherwise 16; the tapped record goes through the same rule below.
				if (DefineHelper
						.isCreditType(((HexColor) r
								.getValue(SSolmeFenResDataEnumType_EvlaNex.Mtype))
								.getName())) {
					type = 'z';
				} else {
					type = 16;
				}
				// Each entry pairs the stock code with its display name; a stock that appears in
				// several rows appears once per row.
				SymbolEntry ri = new SymbolEntry(
						type,
						((HexColor) r
								.getValue(SSolmeFenResDataEnumType_EvlaNex.Stock))
								.getName(),
						((HexColor) r
								.getValue(SSolmeFenResDataEnumType_EvlaNex.Stocknm))
								.getName());
				symbolList.add(ri);
			}
			byte type;
			if (DefineHelper
					.isCreditType(((HexColor) record
							.getValue(SSolmeFenResDataEnumType_EvlaNex.Mtype))
							.getName())) {
				type = 'z';
			} else {
				type = 16;
			}
			openStockOverview(
					type,
					((HexColor) record
							.getValue(SSolmeFenResDataEnumType_EvlaNex.Stock))
							.getName(), symbolList);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getActivity());
		// A second tap while the detail dialog is showing is logged and ignored.
		if (detailDialog != null && detailDialog.isShowing()) {
			RdLog.error("lanfeng log", "[lanfeng]已實損益視窗已開啟");
			return;
		}

		if (gains == null) {
			return;
		}
		java.util.ArrayList<SolmeFenRecord> recordList = gains
				.getRecords();
		// Positions at or beyond the record count open nothing.
		if (position < recordList.size()) {
			detailDialog = new SolmeFenDialog(getActivity(),
					recordList.get(position));
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

			// The dialog size is 255 by 408 design units scaled to the screen; the window
			// attributes are set after show so they apply to the window that show created.
			int scaledWidth = scaleAdapter.scaleHorizontal(255.0);
			int scaledHeight = scaleAdapter.scaleVertical(408.0);

			detailDialog.show();
			WindowManager.LayoutParams params = detailDialog.getWindow().getAttributes();
			params.width = scaledWidth;
			params.height = scaledHeight;
			detailDialog.getWindow().setAttributes(params);
		}
	}

	@Override
	public void onMessage5617(RealizedResultBase result) {
		// The result is cast without a check, so only a SolmeFenResult may reach this
		// fragment.
		this.gains = (SolmeFenResult) result;
		// A null reply or one with no records is shown as no result.
		showResult(gains != null && gains.getRecords().size() != 0);
	}

	@Override
	public void onStatusPoll() {
		// Each status poll calls showResult with false, the same as an empty reply.
		showResult(false);
	}
}
