/*
 * Presents a modal filter form for the bill table query, with a period spinner, a buy/sell type
 * spinner, a symbol field and begin/end date buttons. It edits the BillTableFilter obtained
 * through copy() in the constructor or bindData. refreshData pushes that filter's values into the
 * widgets, and spinner selections and button taps write back into it. On confirm the symbol and
 * dates are read from the widgets and the filter is handed to the FilterListener; cancel only
 * notifies the listener. Dates are held in the filter as yyyyMMdd and shown on the buttons as
 * yyyy-MM-dd.
 */
package app.billtable.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evlanex.securities.mBroker.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import app.log.RdLog;
import order.ui.base.BaseOrderDialog;
import telbeVik.format.SBillTable.BillTableFilter;
import telbeVik.format.SBillTable.SBillTableResFilterCond_EvlaNex;
import telbeVik.format.SBillTable.SBillTableResFilterCond_EvlaNex.QueryType;
import telbeVik.format.SBillTable.SBillTableResFilterCond_EvlaNex.dutp;
import evlanex.ui.component.StringListAdapter;

class BillFilterDialog extends BaseOrderDialog {
	
	/**
	 * Keeps the object returned by filter.copy() instead of the caller's filter, so spinner and
	 * button edits go to that object and reach the caller only through onConfirm.
	 */
	public BillFilterDialog(Activity activity, FilterListener listener, BillTableFilter filter) {
		super(activity);
		this.listener = listener;
		this.filterCond = filter.copy();
	}
	
	/**
	 * Shows or collapses both date rows together; GONE rather than INVISIBLE means the rows take
	 * no space while a preset period is chosen.
	 */
	private void setDateRowsVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		startDateRow.setVisibility(visibility);
		endDateRow.setVisibility(visibility);
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.mbkapp_layout_fragment_order_request_stock_bill_table_res_dialog;
	}

	
	@Override
	public void bindData(Object eventData) {
		// Replaces the working filter with a copy of the given one; eventData must be a
		// BillTableFilter or the cast throws ClassCastException. Widgets are not touched here, so
		// refreshData must run afterwards for the new values to appear.
		filterCond = ((BillTableFilter) eventData).copy();
	}

	@Override
	protected void loadData() {
		//	Period spinner
		String[] periodDataArray = this.getContext().getResources().getStringArray(
				R.array.mbkapp_string_view_sbillquery_filter_dutp_array_strings);

		// The label order in this array must match the index map used in refreshData and
		// onItemSelected, because spinner positions are turned into filter names by index.
		StringListAdapter periodAdapter = new StringListAdapter(super.context);
		periodAdapter.setItems(new ArrayList<String> (Arrays.asList(periodDataArray)));
		this.periodSpinner.setAdapter(periodAdapter);
		// The dialog itself receives selections from both spinners, and onItemSelected tells them
		// apart by view id.
		this.periodSpinner.setOnItemSelectedListener(this);
		this.periodSpinner.setPrompt("請選擇日期");
		
		//	BSType Spinner
		String[] transectionDataArray = this.getContext().getResources().getStringArray(
				R.array.mbkapp_string_view_sbillquer_filter_bsTypeAll_array_strings);
		StringListAdapter transectionAdapter = new StringListAdapter(super.context);
		transectionAdapter.setItems(new ArrayList<String> (Arrays.asList(transectionDataArray)));
		this.bsTypeSpinner.setAdapter(transectionAdapter);
		this.bsTypeSpinner.setOnItemSelectedListener(this);
		this.bsTypeSpinner.setPrompt("請選擇買賣別");
	}

	@SuppressLint("SimpleDateFormat") 
	@Override
	protected void refreshData() {
		//	Period Spinner 
		if (this.periodSpinner != null) {
			// Turns the filter's dateRangeType name into its spinner position; passing false
			// suppresses the selection animation.
			periodSpinner.setSelection(new SBillTableResFilterCond_EvlaNex().getIndexByName(QueryType.dutp).get(
					this.filterCond.dateRangeType), false);
			
			// Only the custom kind, set when the specific-date period is picked, carries its own
			// begin and end dates; every other kind puts the setToday values on the buttons and
			// hides the date rows.
			if (this.filterCond.customerType.equals(SBillTableResFilterCond_EvlaNex.dukd.custom.toString())) {
				// Date Spinner
				java.text.SimpleDateFormat sourceFormat = new java.text.SimpleDateFormat("yyyyMMdd");
				java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");

				try {
					// Reformats the stored yyyyMMdd begin date into the yyyy-MM-dd text shown on
					// the button; for example, the digits YYYYMMDD become YYYY-MM-DD.
					this.dateText = dateFormat.format(sourceFormat.parse(this.filterCond.beginDate));
					this.beginDateButton.setText(dateText);

					this.selectedDate = dateFormat.format(sourceFormat.parse(this.filterCond.endDate));
					this.endDateButton.setText(this.selectedDate);

				} catch (ParseException e) {
					// A date that fails to parse is only logged, the buttons keep their earlier
					// text, and the rows are still shown below.
					RdLog.logException("RDLog:", e);
				}
				setDateRowsVisible(true);
			} else {
				setToday();
				setDateRowsVisible(false);
			}
		}
		//	bsType Spinner
		if (this.bsTypeSpinner != null) {
			bsTypeSpinner.setSelection(new SBillTableResFilterCond_EvlaNex().getIndexByName(QueryType.BSTypes).get(
					this.filterCond.bsType), false);

		}
		
		if (this.symbolEditText != null) {
			// A null or blank stock code shows an empty field; otherwise the trimmed code is
			// shown.
			this.symbolEditText.setText((filterCond.stockCode == null || filterCond.stockCode.trim().length() == 0) ?
					"" : filterCond.stockCode.trim());
		}
	}

	@Override
	protected void setToday() {
		// After the base method runs, the dateText and selectedDate fields are copied onto the
		// begin and end buttons.
		super.setToday();
		this.beginDateButton.setText(this.dateText);
		this.endDateButton.setText(this.selectedDate);
	}
	
	@Override
	public void onClick(View v) {		
		if (v.getId() == R.id.button_Confirm) {
			
			//	Stock Number
			this.filterCond.stockCode = this.symbolEditText.getText().toString().trim();
			
			//	Period, BeginDate, EndDate
			if (this.filterCond.customerType.equals(SBillTableResFilterCond_EvlaNex.dukd.custom.toString())) {
				// Removes the dashes added for display so the filter holds yyyyMMdd again, which
				// the listener's onConfirm parses as integers.
				this.filterCond.beginDate = this.beginDateButton.getText().toString().replace("-", "");
				this.filterCond.endDate = this.endDateButton.getText().toString().replace("-", "");
			} else {
				// Preset periods carry no explicit dates, so any dates left over from an earlier
				// custom range are cleared.
				this.filterCond.beginDate = "";
				this.filterCond.endDate = "";
			}
			
			// Closes first and then hands the edited filter to the listener, which may reject it
			// and keep its current filter.
			this.dismiss();
			this.listener.onConfirm(filterCond);
		}
		// Handle cancel button click
		else if (v.getId() == R.id.button_Cancel) {
			this.listener.onCancel();
			this.dismiss();
		} else if (v.getId() == R.id.button_BeginDate || v.getId() == R.id.button_EndDate) {
			this.showDatePicker(v.getId());
		} else if ((v.getId() == R.id.enddate_ll) ||
						(v.getId() == R.id.begindate_ll)) {
						
			// A tap on a date row's surrounding layout is forwarded to that row's button. The
			// button's click comes back into this method and opens the date picker.
			Button tapButton = (v.getId() == R.id.enddate_ll) ? endDateButton : beginDateButton;
			tapButton.performClick();
			
		} else  {
			super.onClick(v);
		}
	}
	
	/**
	 * Callback for the host. onConfirm receives the dialog's edited filter object, and onCancel
	 * passes nothing.
	 */
	public interface FilterListener {
		void onConfirm(BillTableFilter cond);
		void onCancel();
	}
	
	private Button beginDateButton = null;
	private Button endDateButton = null;
	private EditText symbolEditText = null;
	private Spinner periodSpinner = null;
	private Spinner bsTypeSpinner = null;
	
	private LinearLayout startDateRow = null;
	private LinearLayout endDateRow = null;
	 private LinearLayout beginDateTapArea = null;
	 private LinearLayout endDateTapArea = null;
	private FilterListener listener = null;
	/**
	 * The working filter edited by the widgets; the constructor sets it and bindData replaces it.
	 */
	private BillTableFilter filterCond = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// refreshData guards the spinners and symbol field with null checks, and those checks pass
		// only after this lookup has run.
		this.startDateRow = findViewById(R.id.ll_StartDate);
		this.endDateRow = findViewById(R.id.ll_EndDate);
		viewStyler.applyScale(this.startDateRow);
		viewStyler.applyScale(this.endDateRow);
		viewStyler.applyScale(findViewById(R.id.ll_peroid));
		viewStyler.applyScale(findViewById(R.id.ll_SymbolId));
		viewStyler.applyScale(findViewById(R.id.ll_BsType));
		viewStyler.scaleTextView(findViewById(R.id.tv_StartDate));
		viewStyler.scaleTextView(findViewById(R.id.tv_EndDate));
		viewStyler.scaleTextView(findViewById(R.id.tv_SymbolId));
		viewStyler.scaleTextView(findViewById(R.id.tv_BsType));
		viewStyler.scaleTextView(findViewById(R.id.tv_Period));

		this.periodSpinner = findViewById(R.id.sp_Period);
		this.bsTypeSpinner = findViewById(R.id.sp_BsType);
		
		this.beginDateButton = findViewById(R.id.button_BeginDate);
		this.endDateButton = findViewById(R.id.button_EndDate);
		viewStyler.scaleButton(this.beginDateButton);
		viewStyler.scaleButton(this.endDateButton);
		this.symbolEditText = findViewById(R.id.et_SymbolId);
		viewStyler.scaleEditText(this.symbolEditText);

		this.beginDateButton.setOnClickListener(this);
		this.endDateButton.setOnClickListener(this);
		this.beginDateTapArea = findViewById(R.id.begindate_ll);
		this.endDateTapArea = findViewById(R.id.enddate_ll);
		this.beginDateTapArea.setOnClickListener(this);
		this.endDateTapArea.setOnClickListener(this);

		
		// Runs last because the setToday override writes to the date buttons, which must already
		// be found.
		setToday();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int parentId = parent.getId();
		if (R.id.sp_Period == parentId) {
			// Stores the name at this position, so the filter keeps names and not spinner
			// positions.
			this.filterCond.dateRangeType = new SBillTableResFilterCond_EvlaNex().getNameByIndex(QueryType.dutp).get(position);
			
			boolean isVisible = false;
		    // Picking the specific-date entry makes the filter custom and reveals the date rows;
		    // any other entry makes it normal and hides them.
		    if (position == new SBillTableResFilterCond_EvlaNex().getIndexByName(QueryType.dutp).get(dutp.spefic.toString())) // 指定日期
		    {
				isVisible = true;
		    	this.filterCond.customerType = SBillTableResFilterCond_EvlaNex.dukd.custom.toString();
		    	
		    } else {
		    	this.filterCond.customerType = SBillTableResFilterCond_EvlaNex.dukd.normal.toString();
		    	isVisible = false;
		    }
			setDateRowsVisible(isVisible);
		}
		else if(R.id.sp_BsType == parentId) { //Buy Sell Type Spinner
			this.filterCond.bsType = new SBillTableResFilterCond_EvlaNex().getNameByIndex(QueryType.BSTypes).get(position);
		}
	}

}
