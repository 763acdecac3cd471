/*
 * Edits a realized profit-and-loss filter in a dialog with a period spinner, a status spinner, a
 * stock symbol field and begin and end date buttons. Changes go into the object returned by
 * filter.copy(), and only Confirm hands that object to FilterListener.onConfirm. Spinner positions
 * become filter values through SSolmeFenFilterCond_EvlaNex label maps, and filter values become
 * positions through its index maps, so the string-array order and the map order must agree. Dates
 * are kept as yyyyMMdd in the filter and shown as yyyy-MM-dd on the buttons. The date rows are
 * visible only while the period is spefic. onCreate must run before refreshData, setToday or
 * onClick, since they use the views it assigns.
 */
package app.solmefen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlanex.securities.mBroker.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import app.log.RdLog;

import order.ui.base.BaseOrderDialog;

import telbeVik.format.SRealized.SSolmeFenFilterCond_EvlaNex;
import telbeVik.format.SRealized.SRealizedProfitLossFilter;

import evlanex.ui.component.StringListAdapter;

class SolmeFenFilterDialog extends BaseOrderDialog {

	//檢視成員
	private Button beginDateButton = null;
	private Button endDateButton = null;
	private EditText symbolIdEdit = null;
	private LinearLayout startDateLayout = null;
	private LinearLayout endDateLayout = null;
	private LinearLayout beginDateRow = null;
	private LinearLayout endDateRow = null;
	//選單成員
	private Spinner statusSpinner = null;
	private Spinner periodSpinner = null;
	// 變數成員
	private SRealizedProfitLossFilter filter = null;
	/**
	 * Receives the confirm or cancel result and must be non-null before either button is pressed.
	 */
	private FilterListener listener = null;

	public SolmeFenFilterDialog(Activity activity, FilterListener listener, SRealizedProfitLossFilter filter) {
		super(activity);
		this.listener = listener;
		// filter must be non-null; all edits are made on the copy.
		this.filter = filter.copy();
	}
	
	/**
	 * @param isVisible 顯示與否
	 */
	private void setRowsVisible(boolean isVisible) {
		// GONE rather than INVISIBLE, so the hidden date rows take no space.
		if (isVisible) {
			this.startDateLayout.setVisibility(View.VISIBLE);
			this.endDateLayout.setVisibility(View.VISIBLE);
		} else {
			this.startDateLayout.setVisibility(View.GONE);
			this.endDateLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return (R.layout.mbkapp_layout_fragment_order_request_stock_realized_gains_res_dialog);
	}

	@Override
	public void bindData(Object param) {
		// param must be a SRealizedProfitLossFilter, or the cast throws; its copy replaces the one
		// made in the constructor.
		this.filter = ((SRealizedProfitLossFilter)param).copy();
	}

	@Override
	protected void loadData() {
		// onItemSelected turns a position in this list into eType through the label map, so the
		// item order must match that map.
		String[] typeStrings = getContext().getResources().getStringArray(R.array.mbkapp_string_view_srealizedgains_filter_etype_array_strings);
		StringListAdapter StypeAdapter = new StringListAdapter(this.context);
		StypeAdapter.setItems(new ArrayList<String>(Arrays.asList(typeStrings)));
		this.statusSpinner.setAdapter(StypeAdapter);
		this.statusSpinner.setOnItemSelectedListener(this);
		this.statusSpinner.setPrompt("請選擇狀態");

		String[] periodStrings = getContext().getResources().getStringArray(R.array.mbkapp_string_view_srealizedgains_filter_period_array_strings);
		StringListAdapter periodTypeAdapter = new StringListAdapter(this.context);
		periodTypeAdapter.setItems(new ArrayList<String>(Arrays.asList(periodStrings)));
		this.periodSpinner.setAdapter(periodTypeAdapter);
		this.periodSpinner.setOnItemSelectedListener(this);
		this.periodSpinner.setPrompt("請選擇日期");
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void refreshData() {
		// refresh 期間
		if (this.periodSpinner != null) {
			SSolmeFenFilterCond_EvlaNex cond = new SSolmeFenFilterCond_EvlaNex();
			// filter.period must be a key of the index map, or intValue() is called on null and
			// throws.
			int selected = cond.buildIndexMap(SSolmeFenFilterCond_EvlaNex.QueryType.period).get(this.filter.period).intValue();
			this.periodSpinner.setSelection(selected, false);
			if (this.filter.period.equals(SSolmeFenFilterCond_EvlaNex.period.spefic.toString())) {
				
				SimpleDateFormat format1 = new SimpleDateFormat(
						"yyyyMMdd");
				SimpleDateFormat afterFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				try {
					// Converts the stored yyyyMMdd strings to yyyy-MM-dd for the buttons, using
					// the same dateText and selectedDate fields that the setToday override reads.
					this.dateText = afterFormat.format(format1.parse(this.filter.beginDate));
					this.beginDateButton.setText(this.dateText);
					this.selectedDate = afterFormat.format(format1.parse(this.filter.endDate));
					this.endDateButton.setText(this.selectedDate);
				} catch (ParseException e) {
					// On a parse failure the exception is logged, the remaining assignments in the
					// try are skipped, and the rows are still shown.
					RdLog.logException("RDLog:", e);
				}

				setRowsVisible(true);
			} else {
				// Any other period resets both buttons to the base class's current dates and hides
				// the date rows.
				this.setToday();
				setRowsVisible(false);
			}
		}
		// refresh 種類
		if (this.statusSpinner != null) {
			SSolmeFenFilterCond_EvlaNex cond = new SSolmeFenFilterCond_EvlaNex();
			int selected = cond.buildIndexMap(SSolmeFenFilterCond_EvlaNex.QueryType.ETypes).get(this.filter.eType).intValue();
			this.statusSpinner.setSelection(selected, false);
		}
		// refresh 股票代號
		if (this.symbolIdEdit != null) {
			// A null or blank symbol clears the field; otherwise the trimmed symbol is shown.
			if(this.filter.stockSymbol!=null&&this.filter.stockSymbol.trim().length()!=0) {
				this.symbolIdEdit.setText(this.filter.stockSymbol.trim());
			}else {
				this.symbolIdEdit.setText("");
			}
		}
	}

	@Override
	protected void setToday() {
		super.setToday();
		// Copies the dates set by super.setToday onto the two buttons, so both buttons must
		// already be assigned.
		this.beginDateButton.setText(this.dateText);
		this.endDateButton.setText(this.selectedDate);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_Confirm) {
			// confirm
			this.filter.stockSymbol = this.symbolIdEdit.getText().toString();
			if (this.filter.period.equals(SSolmeFenFilterCond_EvlaNex.period.spefic.toString())) {
				// Removing the dashes turns the shown yyyy-MM-dd back into the yyyyMMdd form that
				// refreshData parses.
				this.filter.beginDate = this.beginDateButton.getText().toString().replace("-", "");
				this.filter.endDate = this.endDateButton.getText().toString().replace("-", "");
			} else {
				// Periods other than spefic send empty begin and end dates.
				this.filter.beginDate = "";
				this.filter.endDate = "";
			}
			this.listener.onConfirm(this.filter);
			
		} else if (v.getId() == R.id.button_Cancel) {
			// cancel
			this.listener.onCancel();
		} else if (v.getId() == R.id.button_BeginDate || v.getId() == R.id.button_EndDate) {
			// btn.getId() equals v.getId() here, so the picker opens for the button that was
			// tapped.
			Button btn = (v.getId() == R.id.button_BeginDate) ? this.beginDateButton : this.endDateButton;
			this.showDatePicker(btn.getId());
			// Returning keeps the dialog open; only Confirm and Cancel reach dismiss below.
			return;
			
		} else if (v.getId() == R.id.enddate_ll) {
			// Tapping anywhere on the row acts like tapping its date button and reaches the picker
			// branch above.
			this.endDateButton.performClick();
			return;

		} else if (v.getId() == R.id.begindate_ll) {
			this.beginDateButton.performClick();
			return;
		} else {
			// Other ids go to the base class, and the dialog stays open.
			super.onClick(v);
			return;
		}
		
		this.dismiss();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first, so the views looked up below can be found.
		super.onCreate(savedInstanceState);
		
		// lookup and scale(佈局)
		this.startDateLayout = (LinearLayout)this.findViewById(R.id.ll_StartDate);
		this.endDateLayout = (LinearLayout)this.findViewById(R.id.ll_EndDate);
		this.viewStyler.applyScale(this.startDateLayout);
		this.viewStyler.applyScale(this.endDateLayout);
		this.viewStyler.applyScale(this.findViewById(R.id.ll_Period));
		this.viewStyler.applyScale(this.findViewById(R.id.ll_SymbolId));
		this.viewStyler.applyScale(this.findViewById(R.id.ll_Status));
		
		// lookup and scale(標題)
		this.viewStyler.scaleTextView((TextView)this.findViewById(R.id.tv_StartDate));
		this.viewStyler.scaleTextView((TextView)this.findViewById(R.id.tv_EndDate));
		this.viewStyler.scaleTextView((TextView)this.findViewById(R.id.tv_SymbolId));
		this.viewStyler.scaleTextView((TextView)this.findViewById(R.id.tv_Status));
		this.viewStyler.scaleTextView((TextView)this.findViewById(R.id.tv_Period));

		this.beginDateButton = (Button)this.findViewById(R.id.button_BeginDate);
		//縮放按鈕
		this.viewStyler.scaleButton(this.beginDateButton);
		this.endDateButton = (Button)this.findViewById(R.id.button_EndDate);
		//縮放按鈕
		this.viewStyler.scaleButton(this.endDateButton);
		this.statusSpinner = (Spinner)this.findViewById(R.id.sp_Status);
		this.periodSpinner = (Spinner)this.findViewById(R.id.sp_Period);
		this.symbolIdEdit = (EditText)this.findViewById(R.id.et_SymbolId);
		// scale(輸入框)
		this.viewStyler.scaleEditText(this.symbolIdEdit);
		// The dialog is the click listener for both buttons and both rows; onClick tells them
		// apart by id.
		this.beginDateButton.setOnClickListener(this);
		this.endDateButton.setOnClickListener(this);
		this.beginDateRow = (LinearLayout)this.findViewById(R.id.begindate_ll);
		this.endDateRow = (LinearLayout)this.findViewById(R.id.enddate_ll);
		this.beginDateRow.setOnClickListener(this);
		this.endDateRow.setOnClickListener(this);
		// Comes last because the override writes to the date buttons assigned above.
		this.setToday();
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// 選單選擇事件
		if(R.id.sp_Status == parent.getId()) {
			// The position becomes the eType value through the label map, which relies on the
			// spinner items being in map order.
			this.filter.eType = new SSolmeFenFilterCond_EvlaNex().buildLabelMap(SSolmeFenFilterCond_EvlaNex.QueryType.ETypes).get(position);
		}else if(R.id.sp_Period == parent.getId()) {
			this.filter.period = new SSolmeFenFilterCond_EvlaNex().buildLabelMap(SSolmeFenFilterCond_EvlaNex.QueryType.period).get(position);
			// Finds the position of spefic: if it sits at index 2, choosing position 2 shows the
			// date rows and any other position hides them.
			int selected = new SSolmeFenFilterCond_EvlaNex().buildIndexMap(SSolmeFenFilterCond_EvlaNex.QueryType.period).get(SSolmeFenFilterCond_EvlaNex.period.spefic.toString()).intValue();
			this.setRowsVisible(selected == position);
		}
	}
	/**
	 * Implemented by the caller; onConfirm receives the edited copy and onCancel receives nothing.
	 */
	public interface FilterListener {
		void onConfirm(SRealizedProfitLossFilter filter);
		void onCancel();	
	}
}
