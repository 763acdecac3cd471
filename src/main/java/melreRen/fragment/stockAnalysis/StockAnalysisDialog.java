/*
 * A modal dialog that shows one kind of per-stock record, chosen by an integer dialog type passed
 * to the constructor. Each type has its own layout, query and cell-filling routine. onCreate
 * inflates the layout for that type, binds its views into shared fields and scales them.
 * restoreState then registers the market and code with the QuoteRequestQueue, calls requestData
 * and starts the chart when the layout has one. requestData runs the type's query into the one
 * shared RecordBatch, and the cells are formatted by formatValue into the calendarValue text
 * views; onResetRequest repeats the load, and dismiss or releaseChart unregisters the symbol and
 * stops drawing.
 */
package melreRen.fragment.stockAnalysis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.RdLog;
import app.packet.RecordBatch;
import app.res.IdResources;
import app.res.LayoutRes;
import app.event.base.ScaleAdapter;

import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.protocol.RawDataPacket;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import melreRen.base.QuoteRequestQueue;
import melreRen.fragment.tendencyview.Guli_ChartView;

/**
 * The fields below are filled lazily: only the views found in the layout chosen by loadLayout are
 * bound, so any view field that layout lacks stays null, and every fill and setup routine must
 * touch only the fields its own layout binds.
 */
public class StockAnalysisDialog extends Dialog implements
		GestureDetector.OnGestureListener {

	/**
	 * marketType and stockCode start at fixed defaults and are replaced by restoreState before
	 * data is requested; dismiss and releaseChart unregister whatever pair is current at that
	 * moment.
	 */
	private byte marketType = 16;
	private String stockCode = "6214";
	/**
	 * dialogType picks the layout in loadLayout, the query and filler in requestData, and the
	 * packet type accepted by onResetRequest; all three switches must be kept in step when a type
	 * is added.
	 */
	private int dialogType = 0;
	/**
	 * queryParam is handed unchanged to every query except the period-span one, and for type 9 it
	 * is instead reduced to the month key that updateChart looks up.
	 */
	private int queryParam = 0;
	/**
	 * One RecordBatch is reused for every query; each fill routine reads it right after the query
	 * call and treats row 0, or for type 9 the row whose first cell matches, as the record to
	 * show.
	 */
	private RecordBatch quoteData = new RecordBatch();
	/**
	 * The generic value cells; their meaning depends on the layout, and each fill routine maps
	 * record columns onto them in its own order.
	 */
	private TextView calendarValue1 = null;
	private TextView calendarValue2 = null;
	private TextView calendarValue3 = null;
	private TextView calendarValue4 = null;
	private TextView mainTitle = null;
	private TextView calendarValue5 = null;
	private TextView calendarValue6 = null;
	private TextView calendarValue7 = null;
	private TextView calendarValue8 = null;
	private TextView calendarValue9 = null;
	private TextView calendarValue10 = null;
	private TextView calendarValue11 = null;
	private TextView calendarValue12 = null;
	private TextView calendarValue13 = null;
	private TextView calendarValue14 = null;
	private TextView calendarValue15 = null;
	private TextView calendarValue16 = null;
	private TextView calendarValue17 = null;
	private TextView calendarValue18 = null;

	private RelativeLayout topBar;
	private ImageButton closeButton;

	private TextView titleCalendar1;
	private TextView titleCalendar2;
	private TextView titleCalendar3;
	private TextView titleCalendar4;
	private TextView titleCalendar5;
	private TextView titleCalendar6;
	private LinearLayout chartContainer;
	/**
	 * Only the buyback and sale-month layouts bind a chart; for the others this stays null, which
	 * is why each chart call is guarded.
	 */
	private Guli_ChartView chartView = null;

	private TextView coTitle1;
	private TextView coTitle2;
	private TextView coTitle3;
	private TextView coTitle4;

	private TextView profileTitle1;
	private TextView profileTitle2;
	private TextView profileTitle3;
	private TextView profileTitle4;
	private TextView profileTitle5;
	private TextView profileTitle6;
	private TextView profileTitle7;
	private TextView profileTitle8;

	private TextView dividendDay;
	private TextView dividendSend;
	private TextView dividendCash;
	private TextView dividendStock;
	private TextView dividendAcc;
	private TextView dividendCapital;

	private TextView incrDate;
	private TextView incrItem;
	private TextView incrPage;
	private TextView incrSale;

	private TextView cmDate;
	private TextView cmAdr;
	private TextView cmSo;
	private TextView cmDates;
	private TextView cmStop1;
	private TextView cmStop2;
	private TextView cmStop3;
	private TextView cmLast1;
	private TextView cmLast2;
	private TextView cmCash;
	private TextView cmStock;
	private TextView cmInc;
	private TextView cmPrice;
	private TextView cmRe;
	private TextView cmRer;
	private TextView cmChang1;
	private TextView cmChang2;
	private TextView cmRemark;

	private TextView buybackDate;
	private TextView buybackGoal;
	private TextView buybackLimit;
	private TextView buybackPage;
	private TextView buybackIn;
	private TextView buybackHeight;
	private TextView buybackLow;
	private TextView buybackPages;
	private TextView buybackRate1;
	private TextView buybackRate2;
	private TextView buybackRate3;
	private TextView buybackRate4;
	private TextView buybackRate5;

	/**
	 * Scales the buyback layout's bar, title, close button, chart box and labels, then gives each
	 * of the 13 value cells a minimum height of 25 scaled vertical units; needs showBuybackLayout
	 * to have bound these fields first, or the calls fail on null.
	 */
	private void setupBuybackLayout() {
		ScaleAdapter scaler = ScaleAdapter.getInstance(this.ownerActivity);
		scaler.applyScale(this.topBar);
		scaler.scaleTextView(this.mainTitle);
		scaler.applyScale(this.closeButton);
		scaler.applyScale(this.chartContainer);
		scaler.scaleTextView(this.buybackDate);
		scaler.scaleTextView(this.buybackGoal);
		scaler.scaleTextView(this.buybackLimit);
		scaler.scaleTextView(this.buybackPage);
		scaler.scaleTextView(this.buybackIn);
		scaler.scaleTextView(this.buybackHeight);
		scaler.scaleTextView(this.buybackLow);
		scaler.scaleTextView(this.buybackPages);
		scaler.scaleTextView(this.buybackRate1);
		scaler.scaleTextView(this.buybackRate2);
		scaler.scaleTextView(this.buybackRate3);
		scaler.scaleTextView(this.buybackRate4);
		scaler.scaleTextView(this.buybackRate5);
		scaler.scaleTextView(this.calendarValue1);
		scaler.scaleTextView(this.calendarValue2);
		scaler.scaleTextView(this.calendarValue3);
		scaler.scaleTextView(this.calendarValue4);
		scaler.scaleTextView(this.calendarValue5);
		scaler.scaleTextView(this.calendarValue6);
		scaler.scaleTextView(this.calendarValue7);
		scaler.scaleTextView(this.calendarValue8);
		scaler.scaleTextView(this.calendarValue9);
		scaler.scaleTextView(this.calendarValue10);
		scaler.scaleTextView(this.calendarValue11);
		scaler.scaleTextView(this.calendarValue12);
		scaler.scaleTextView(this.calendarValue13);
		this.calendarValue1.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue2.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue3.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue4.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue5.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue6.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue7.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue8.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue9.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue10.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue11.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue12.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue13.setMinimumHeight(scaler.scaleVertical(25.0));
	}

	/**
	 * Scales the meeting layout, whose 18 value cells are the most of any layout; fillProfileData
	 * writes to all 18, so the two lists must match.
	 */
	private void setupMeetingLayout() {
		ScaleAdapter scaler = ScaleAdapter.getInstance(this.ownerActivity);
		scaler.applyScale(this.topBar);
		scaler.scaleTextView(this.mainTitle);
		scaler.applyScale(this.closeButton);
		scaler.scaleTextView(this.cmDate);
		scaler.scaleTextView(this.cmAdr);
		scaler.scaleTextView(this.cmSo);
		scaler.scaleTextView(this.cmDates);
		scaler.scaleTextView(this.cmStop1);
		scaler.scaleTextView(this.cmStop2);
		scaler.scaleTextView(this.cmStop3);
		scaler.scaleTextView(this.cmLast1);
		scaler.scaleTextView(this.cmLast2);
		scaler.scaleTextView(this.cmCash);
		scaler.scaleTextView(this.cmStock);
		scaler.scaleTextView(this.cmInc);
		scaler.scaleTextView(this.cmPrice);
		scaler.scaleTextView(this.cmRe);
		scaler.scaleTextView(this.cmRer);
		scaler.scaleTextView(this.cmChang1);
		scaler.scaleTextView(this.cmChang2);
		scaler.scaleTextView(this.cmRemark);
		scaler.scaleTextView(this.calendarValue1);
		scaler.scaleTextView(this.calendarValue2);
		scaler.scaleTextView(this.calendarValue3);
		scaler.scaleTextView(this.calendarValue4);
		scaler.scaleTextView(this.calendarValue5);
		scaler.scaleTextView(this.calendarValue6);
		scaler.scaleTextView(this.calendarValue7);
		scaler.scaleTextView(this.calendarValue8);
		scaler.scaleTextView(this.calendarValue9);
		scaler.scaleTextView(this.calendarValue10);
		scaler.scaleTextView(this.calendarValue11);
		scaler.scaleTextView(this.calendarValue12);
		scaler.scaleTextView(this.calendarValue13);
		scaler.scaleTextView(this.calendarValue14);
		scaler.scaleTextView(this.calendarValue15);
		scaler.scaleTextView(this.calendarValue16);
		scaler.scaleTextView(this.calendarValue17);
		scaler.scaleTextView(this.calendarValue18);
		this.calendarValue1.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue2.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue3.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue4.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue5.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue6.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue7.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue8.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue9.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue10.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue11.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue12.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue13.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue14.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue15.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue16.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue17.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue18.setMinimumHeight(scaler.scaleVertical(25.0));
	}

	/**
	 * Scales the conference layout, which has four value cells; these are the four that
	 * fillShiftedRow writes.
	 */
	private void setupConferenceLayout() {
		ScaleAdapter scaler = ScaleAdapter.getInstance(this.ownerActivity);
		scaler.applyScale(this.topBar);
		scaler.scaleTextView(this.mainTitle);
		scaler.applyScale(this.closeButton);
		scaler.scaleTextView(this.coTitle1);
		scaler.scaleTextView(this.coTitle2);
		scaler.scaleTextView(this.coTitle3);
		scaler.scaleTextView(this.coTitle4);
		scaler.scaleTextView(this.calendarValue1);
		scaler.scaleTextView(this.calendarValue2);
		scaler.scaleTextView(this.calendarValue3);
		scaler.scaleTextView(this.calendarValue4);
		this.calendarValue1.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue2.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue3.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue4.setMinimumHeight(scaler.scaleVertical(25.0));
	}

	/**
	 * Scales the dividend layout and its six value cells, the six that fillFiveCells writes.
	 */
	private void setupDividendLayout() {
		ScaleAdapter scaler = ScaleAdapter.getInstance(this.ownerActivity);
		scaler.applyScale(this.topBar);
		scaler.scaleTextView(this.mainTitle);
		scaler.applyScale(this.closeButton);
		scaler.scaleTextView(this.dividendDay);
		scaler.scaleTextView(this.dividendSend);
		scaler.scaleTextView(this.dividendCash);
		scaler.scaleTextView(this.dividendStock);
		scaler.scaleTextView(this.dividendAcc);
		scaler.scaleTextView(this.dividendCapital);
		scaler.scaleTextView(this.calendarValue1);
		scaler.scaleTextView(this.calendarValue2);
		scaler.scaleTextView(this.calendarValue3);
		scaler.scaleTextView(this.calendarValue4);
		scaler.scaleTextView(this.calendarValue5);
		scaler.scaleTextView(this.calendarValue6);
		this.calendarValue1.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue2.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue3.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue4.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue5.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue6.setMinimumHeight(scaler.scaleVertical(25.0));
	}

	/**
	 * Scales the eight-cell layout used for dialog type 5, whose cells fillRateRows fills.
	 */
	private void setupProfileLayout() {
		ScaleAdapter scaler = ScaleAdapter.getInstance(this.ownerActivity);
		scaler.applyScale(this.topBar);
		scaler.scaleTextView(this.mainTitle);
		scaler.applyScale(this.closeButton);
		scaler.scaleTextView(this.profileTitle1);
		scaler.scaleTextView(this.profileTitle2);
		scaler.scaleTextView(this.profileTitle3);
		scaler.scaleTextView(this.profileTitle4);
		scaler.scaleTextView(this.profileTitle5);
		scaler.scaleTextView(this.profileTitle6);
		scaler.scaleTextView(this.profileTitle7);
		scaler.scaleTextView(this.profileTitle8);
		scaler.scaleTextView(this.calendarValue1);
		scaler.scaleTextView(this.calendarValue2);
		scaler.scaleTextView(this.calendarValue3);
		scaler.scaleTextView(this.calendarValue4);
		scaler.scaleTextView(this.calendarValue5);
		scaler.scaleTextView(this.calendarValue6);
		scaler.scaleTextView(this.calendarValue7);
		scaler.scaleTextView(this.calendarValue8);
		this.calendarValue1.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue2.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue3.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue4.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue5.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue6.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue7.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue8.setMinimumHeight(scaler.scaleVertical(25.0));
	}

	/**
	 * Scales the four-cell layout used for dialog type 4, whose cells fillShortRow fills.
	 */
	private void setupIncreaseLayout() {
		ScaleAdapter scaler = ScaleAdapter.getInstance(this.ownerActivity);
		scaler.applyScale(this.topBar);
		scaler.scaleTextView(this.mainTitle);
		scaler.applyScale(this.closeButton);
		scaler.scaleTextView(this.incrDate);
		scaler.scaleTextView(this.incrItem);
		scaler.scaleTextView(this.incrPage);
		scaler.scaleTextView(this.incrSale);
		scaler.scaleTextView(this.calendarValue1);
		scaler.scaleTextView(this.calendarValue2);
		scaler.scaleTextView(this.calendarValue3);
		scaler.scaleTextView(this.calendarValue4);
		this.calendarValue1.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue2.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue3.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue4.setMinimumHeight(scaler.scaleVertical(25.0));
	}

	/**
	 * Scales the sale-month layout, including the chart box, and its six value cells, which
	 * fillMatchingRow writes.
	 */
	private void setupSaleMonthLayout() {
		ScaleAdapter scaler = ScaleAdapter.getInstance(this.ownerActivity);
		scaler.applyScale(this.topBar);
		scaler.scaleTextView(this.mainTitle);
		scaler.applyScale(this.closeButton);
		scaler.applyScale(this.chartContainer);
		scaler.scaleTextView(this.titleCalendar1);
		scaler.scaleTextView(this.titleCalendar2);
		scaler.scaleTextView(this.titleCalendar3);
		scaler.scaleTextView(this.titleCalendar4);
		scaler.scaleTextView(this.titleCalendar5);
		scaler.scaleTextView(this.titleCalendar6);
		scaler.scaleTextView(this.calendarValue1);
		scaler.scaleTextView(this.calendarValue2);
		scaler.scaleTextView(this.calendarValue3);
		scaler.scaleTextView(this.calendarValue4);
		scaler.scaleTextView(this.calendarValue5);
		scaler.scaleTextView(this.calendarValue6);
		this.calendarValue1.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue2.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue3.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue4.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue5.setMinimumHeight(scaler.scaleVertical(25.0));
		this.calendarValue6.setMinimumHeight(scaler.scaleVertical(25.0));
	}

	/**
	 * Copies row 0 into eight cells; nothing changes when the batch is empty, so cells keep their
	 * previous text.
	 */
	private void fillRateRows() {
		if (quoteData != null && quoteData.rows != null
				&& quoteData.rows.size() > 0) {
			ArrayList<TextView> calendarValuesList = new ArrayList<TextView>();
			calendarValuesList.add(this.calendarValue1);
			calendarValuesList.add(this.calendarValue2);
			calendarValuesList.add(this.calendarValue3);
			calendarValuesList.add(this.calendarValue4);
			calendarValuesList.add(this.calendarValue5);
			calendarValuesList.add(this.calendarValue6);

			// Column i goes to cell i-1, so columns 2..7 fill cells 1..6; columns 0 and 1 are not
			// shown.
			for (int i = 2; i <= 7; i++) {
				calendarValuesList.get(i - 2).setText(formatCell(0, i));
			}

			calendarValuesList.clear();
			// The percent sign is appended even when formatCell returns "-" or an empty string,
			// giving "-%" or "%".
			this.calendarValue7.setText(formatCell(0, 8) + "%");
			this.calendarValue8.setText(formatCell(0, 9) + "%");
		}
	}

	/**
	 * Copies columns 2..5 of row 0 into the four value cells, leaving them untouched when no rows
	 * arrived.
	 */
	private void fillShortRow() {
		if (quoteData != null && quoteData.rows != null
				&& quoteData.rows.size() > 0) {
			ArrayList<TextView> calendarValuesList = new ArrayList<TextView>();
			calendarValuesList.add(this.calendarValue1);
			calendarValuesList.add(this.calendarValue2);
			calendarValuesList.add(this.calendarValue3);
			calendarValuesList.add(this.calendarValue4);

			for (int i = 2; i <= 5; i++) {
				calendarValuesList.get(i - 2).setText(formatCell(0, i));
			}

			calendarValuesList.clear();
		}
	}

	/**
	 * Works out the month key to show from queryParam, fills the six cells from the row holding
	 * that key, and hands the same key to the chart.
	 */
	private void updateChart() {
		if (quoteData != null && quoteData.rows != null
				&& quoteData.rows.size() > 0) {
			int value = queryParam;
			// step back one month, wrapping month 0 to December of the previous year
			int duration = (value / 100) - 1;
			// Example: queryParam 150105 gives 1501, minus one is 1500; its last two digits are
			// 00, so it becomes 1400 + 12 = 1412.
			if (duration % 100 == 0) {
				duration -= 100;
				duration += 12;
			}

			// Called before the chart update so the text cells show the same key the chart is
			// drawn for.
			fillMatchingRow(duration);
			if(chartView!=null){
				chartView.setData(marketType, stockCode, quoteData, duration);
			}
		}
	}

	/**
	 * Scans rows from last to first and fills cells 1..6 from columns 0..5 of each row whose
	 * column-0 price, truncated to int, equals duration. The loop does not stop at a match, so
	 * with several matches the one with the lowest index is written last and stays; with none, the
	 * cells keep their old text. Callers must have checked that rows is non-null.
	 */
	private void fillMatchingRow(int duration) {
		for (int i = quoteData.rows.size() - 1; i >= 0; --i) {
			int value = (int) quoteData.rows.get(i).items[0].price;
			if (duration == value) {
				this.calendarValue1.setText(formatCell(i, 0));
				this.calendarValue2.setText(formatCell(i, 1));
				// Columns 2, 3 and 5 carry a " %" suffix, separated by a space unlike
				// fillRateRows.
				this.calendarValue3.setText(formatCell(i, 2) + " %");
				this.calendarValue4.setText(formatCell(i, 3) + " %");
				this.calendarValue5.setText(formatCell(i, 4));
				this.calendarValue6.setText(formatCell(i, 5) + " %");
			}
		}
	}

	/**
	 * The gesture callbacks all do nothing, and those returning a value return false, so no
	 * gesture is reported as handled.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * Set by the constructor and used by every setup routine to get the ScaleAdapter for this
	 * activity.
	 */
	Activity ownerActivity = null;
	
	/**
	 * Passed to the sale-month chart in configureChart; its handleMessage body is empty, so
	 * messages the chart posts here are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler chartHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
        {
        }
	};
	
	/**
	 * Attached to the close button in every layout, so tapping it runs the overridden dismiss
	 * below and its unregister and stop steps.
	 */
	private View.OnClickListener dismissListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dismiss();
		}
	};


	/**
	 * Formats one cell, returning an empty string on any exception, such as a row or column index
	 * past the end or a null item, so a short record shows blanks instead of failing.
	 */
	private String formatCell(int row, int column) {
		try {
			return formatValue(quoteData.rows.get(row).items[column]);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Fills the dividend cells from row 0: cells 1, 2, 3, 5 and 6 take columns 2..6, and cell 4
	 * shows the sum of columns 5 and 6.
	 */
	private void fillFiveCells() {
		if (quoteData != null && quoteData.rows != null
				&& quoteData.rows.size() > 0) {
			this.calendarValue1.setText(formatCell(0, 2));
			this.calendarValue2.setText(formatCell(0, 3));
			this.calendarValue3.setText(formatCell(0, 4));
			this.calendarValue5.setText(formatCell(0, 5));
			this.calendarValue6.setText(formatCell(0, 6));

			ArrayList<TextView> calendarValuesList = new ArrayList<TextView>();
			calendarValuesList.add(this.calendarValue1);
			calendarValuesList.add(this.calendarValue2);
			calendarValuesList.add(this.calendarValue3);
			calendarValuesList.add(this.calendarValue5);
			calendarValuesList.add(this.calendarValue6);

			// This loop writes the same five column-to-cell pairs as the explicit calls just
			// above, in the same order.
			for (int i = 2; i <= 6; i++) {
				calendarValuesList.get(i - 2).setText(formatCell(0, i));
			}

			calendarValuesList.clear();
			// A scratch cell is built to format the sum; it takes column 5's type, so the sum uses
			// column 5's decimal count. Example: 1.25 and 0.5 with type 2 give 1.75.
			PriceLevel cell = new PriceLevel();
			String sum;
			try {
				cell.type = quoteData.rows.get(0).items[5].type;
				cell.price = quoteData.rows.get(0).items[5].price
						+ quoteData.rows.get(0).items[6].price;
				sum = formatValue(cell);
			} catch (Exception e) {
				// If either column is missing the sum cell is left blank rather than showing a
				// partial value.
				sum = "";
			}
			this.calendarValue4.setText(sum);
		}
	}

	/**
	 * Turns a PriceLevel into display text by testing flag bits in orderCount, with the 256 bit
	 * taking precedence over the 64 bit, and falling back to a rounded number otherwise.
	 */
	@SuppressLint("DefaultLocale")
	private String formatValue(PriceLevel cell) {
		// With bit 256 set the cell's own text is returned as is, and the price is ignored.
		if ((cell.orderCount & 256) != 0) {
			return cell.text;
		} else if ((cell.orderCount & 64) != 0) {
			int temp = (int) cell.price;
			if(temp==0){
				return "-";
			}
			// Example: 1230415 gives year 123, month 4 and day 15, printed as "0123-04-15" because
			// the year is zero-padded to four digits.
			int year = temp / 10000;
			int month = temp / 100 % 100;
			int day = temp % 100;
			return String.format("%04d-%02d-%02d", year, month, day);
		} else {
			// In the numeric branch type is the number of decimals: the price is rounded half-up
			// to that many places and printed with exactly that many. Example: 3.14159 with type 2
			// becomes "3.14", and 2.5 with type 2 becomes "2.50".
			byte type = cell.type;
			double value = BigDecimal.valueOf(cell.price)
					.setScale(type, RoundingMode.HALF_UP).doubleValue();
			String str = "-";
			NumberFormat formatter = new DecimalFormat("#.#");
			formatter.setMaximumFractionDigits(type);
			formatter.setMinimumFractionDigits(type);
			// A value that rounds to zero is shown as "-" rather than a formatted 0.
			if(value!=0){
				str=formatter.format(value);
			}
			return str;
		}
	}

	/**
	 * Fills all 18 meeting-layout cells from row 0 (used for dialog type 2). Cell 1 joins columns
	 * 2 and 3 with two spaces; cells 4..7 each stack two columns on two lines. The remaining
	 * columns are not in order: 14 and 15 go to cells 8 and 9, 18 and 19 to 10 and 11, 22..25 to
	 * 12..15, 16 and 17 to 16 and 17, and 26 to 18.
	 */
	private void fillProfileData() {
		if (quoteData != null && quoteData.rows != null
				&& quoteData.rows.size() > 0) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(formatCell(0, 2));
			stringBuilder.append("  ");
			stringBuilder.append(formatCell(0, 3));
			String str = stringBuilder.toString();
			this.calendarValue1.setText(str);

			this.calendarValue2.setText(formatCell(0, 4));
			this.calendarValue3.setText(formatCell(0, 5));
			String temp1 = formatCell(0, 6);
			String temp2 = formatCell(0, 7);
			// The pair is joined with <br> and parsed by Html.fromHtml to get a line break, so any
			// markup characters inside the cell text are parsed as HTML too.
			this.calendarValue4.setText(Html.fromHtml(temp1 + "<br>" + temp2));
			String temp3 = formatCell(0, 8);
			String temp4 = formatCell(0, 9);
			this.calendarValue5.setText(Html.fromHtml(temp3 + "<br>" + temp4));
			String temp5 = formatCell(0, 10);
			String temp6 = formatCell(0, 11);
			this.calendarValue6.setText(Html.fromHtml(temp5 + "<br>" + temp6));
			String temp7 = formatCell(0, 12);
			String temp8 = formatCell(0, 13);
			this.calendarValue7.setText(Html.fromHtml(temp7 + "<br>" + temp8));
			this.calendarValue8.setText(formatCell(0, 14));
			this.calendarValue9.setText(formatCell(0, 15));
			this.calendarValue10.setText(formatCell(0, 18));
			this.calendarValue11.setText(formatCell(0, 19));
			this.calendarValue12.setText(formatCell(0, 22));
			this.calendarValue13.setText(formatCell(0, 23));
			this.calendarValue14.setText(formatCell(0, 24));
			this.calendarValue15.setText(formatCell(0, 25));
			this.calendarValue16.setText(formatCell(0, 16));
			this.calendarValue17.setText(formatCell(0, 17));
			this.calendarValue18.setText(formatCell(0, 26));

		}
	}

	/**
	 * Fills the 13 buyback cells from row 0 and then passes the whole batch to the chart with
	 * period 0.
	 */
	private void fillBuybackData() {
		if (quoteData != null && quoteData.rows != null
				&& quoteData.rows.size() > 0) {
			this.calendarValue1.setText(formatCell(0, 2));
			this.calendarValue2.setText(formatCell(0, 3));
			this.calendarValue3.setText(formatCell(0, 4));
			this.calendarValue4.setText(formatCell(0, 5));
			String temp = formatCell(0, 6);
			String temp2 = formatCell(0, 7);
			// Columns 6 and 7 share cell 5, separated by two spaces, which shifts every later
			// column one cell down: column 8 goes to cell 6 up to column 15 in cell 13.
			this.calendarValue5.setText(temp + "  " + temp2);
			this.calendarValue6.setText(formatCell(0, 8));
			this.calendarValue7.setText(formatCell(0, 9));
			this.calendarValue8.setText(formatCell(0, 10));
			this.calendarValue9.setText(formatCell(0, 11));
			this.calendarValue10.setText(formatCell(0, 12));
			this.calendarValue11.setText(formatCell(0, 13));
			this.calendarValue12.setText(formatCell(0, 14));
			this.calendarValue13.setText(formatCell(0, 15));
			if(chartView!=null){
				chartView.setData(marketType, stockCode, quoteData, 0);
			}
		}
	}
	/**
	 * Supplied by the caller; every query, and the symbol register and unregister calls, go
	 * through it, so it must be non-null before restoreState, requestData or dismiss run.
	 */
	protected QuoteRequestQueue quoteController = null;
	/**
	 * Stores the owner activity, queue, dialog type and query parameter; no views exist yet, as
	 * they are bound later in onCreate.
	 */
	public StockAnalysisDialog(Activity ownerActivity, int gooddialogType,
			int param, QuoteRequestQueue quoteController) {
		super(ownerActivity);
		this.ownerActivity = ownerActivity;
		// The title feature must be requested before any content is set, and setContentView only
		// runs later in onCreate, so the order holds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.quoteController = quoteController;
		this.dialogType = gooddialogType;
		queryParam = param;
	}

	/**
	 * Called when a packet arrives. The pairs accepted here mirror requestData's dispatch: type 9
	 * with packet 80, 3 with 74, 4 with 77, 5 with 79, 6 with 76, 7 and 8 with 75, and 2 with 73.
	 */
	protected void onResetRequest(RawDataPacket data) {
		RdLog.debug("RDTest","resetSQL");
		// reload only when the packet type belongs to this dialog's data
		if ((dialogType == 9 && data.type == 80)
				|| (dialogType == 3 && data.type == 74)
				|| (dialogType == 4 && data.type == 77)
				|| (dialogType == 5 && data.type == 79)
				|| (dialogType == 6 && data.type == 76)
				|| ((dialogType == 7 || dialogType == 8) && data.type == 75)
				|| (dialogType == 2 && data.type == 73)) {
			this.requestData();
		}
	}

	/**
	 * Closes the dialog, then unregisters the current market and code from the queue and stops the
	 * chart if this layout has one.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		this.quoteController.unRegSymbol(marketType, stockCode);
		if(chartView!=null){
			chartView.stopDrawing();
		
		}
	}

	/**
	 * Builds the view tree when the dialog is first created; data is not requested here but in
	 * restoreState.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.loadLayout();
	}

	/**
	 * Chooses one layout per dialog type (9, 3, 2, 6, 4, 5, then 7 or 8 sharing one). Any other
	 * value sets no content view and leaves every view field null.
	 */
	private void loadLayout() {
		RdLog.debug("RDTest","goods"+dialogType +"   9");
		if (dialogType == 9) {
			showSaleMonthLayout();
		} else if (dialogType == 3) {
			showDividendLayout();
		} else if (dialogType == 2) {
			showMeetingLayout();
		} else if (dialogType == 6) {
			showBuybackLayout();
		} else if (dialogType == 4) {
			showIncreaseLayout();
		} else if (dialogType == 5) {
			showProfileLayout();
		} else if (dialogType == 7 || dialogType == 8) {
			showConferenceLayout();
		}
	}

	/**
	 * Binds the buyback layout's views, wires the close button and configures the chart, then
	 * scales; the setup call must come last because it reads all these fields.
	 */
	private void showBuybackLayout() {
		this.setContentView(LayoutRes.mbkui_layout_fragment_stock_analysis_calendar_buy_back);
		this.topBar = (RelativeLayout)this.findViewById(IdResources.relativeLayout_Top);
		this.chartContainer = (LinearLayout)this.findViewById(IdResources.linearLayout_ChartView);

		this.mainTitle = (TextView) this.findViewById(IdResources.TextView_main_title);
		this.closeButton = (ImageButton) this.findViewById(IdResources.ImageButton_close);

		this.calendarValue1 = (TextView) this.findViewById(IdResources.textview_calendar1);
		this.calendarValue2 = (TextView) this.findViewById(IdResources.textview_calendar2);
		this.calendarValue3 = (TextView) this.findViewById(IdResources.textview_calendar3);
		this.calendarValue4 = (TextView) this.findViewById(IdResources.textview_calendar4);
		this.calendarValue5 = (TextView) this.findViewById(IdResources.textview_calendar5);
		this.calendarValue6 = (TextView) this.findViewById(IdResources.textview_calendar6);
		this.calendarValue7 = (TextView) this.findViewById(IdResources.textview_calendar7);
		this.calendarValue8 = (TextView) this.findViewById(IdResources.textview_calendar8);
		this.calendarValue9 = (TextView) this.findViewById(IdResources.textview_calendar9);
		this.calendarValue10 = (TextView) this.findViewById(IdResources.textview_calendar10);
		this.calendarValue11 = (TextView) this.findViewById(IdResources.textview_calendar11);
		this.calendarValue12 = (TextView) this.findViewById(IdResources.textview_calendar12);
		this.calendarValue13 = (TextView) this.findViewById(IdResources.textview_calendar13);

		this.buybackDate = (TextView) this.findViewById(IdResources.textView_title_buyback_date);
		this.buybackGoal = (TextView) this.findViewById(IdResources.textView_title_buyback_goal);
		this.buybackLimit = (TextView) this.findViewById(IdResources.textView_title_buyback_limt);
		this.buybackPage = (TextView) this.findViewById(IdResources.textView_title_buyback_page);
		this.buybackIn = (TextView) this.findViewById(IdResources.textView_title_buyback_in);
		this.buybackHeight = (TextView) this.findViewById(IdResources.textView_title_buyback_height);
		this.buybackLow = (TextView) this.findViewById(IdResources.textView_title_buyback_low);
		this.buybackPages = (TextView) this.findViewById(IdResources.textView_title_buyback_pages);
		this.buybackRate1 = (TextView) this.findViewById(IdResources.textView_title_buyback_rate1);
		this.buybackRate2 = (TextView) this.findViewById(IdResources.textView_title_buyback_rate2);
		this.buybackRate3 = (TextView) this.findViewById(IdResources.textView_title_buyback_rate3);
		this.buybackRate4 = (TextView) this.findViewById(IdResources.textView_title_buyback_rate4);
		this.buybackRate5 = (TextView) this.findViewById(IdResources.textView_title_buyback_rate5);

		this.closeButton.setOnClickListener(dismissListener);
		
		this.chartView = (Guli_ChartView)this.findViewById(IdResources.Guli_ChartView);
		// The buyback chart is configured with mode 2 and no handler, unlike the sale-month chart,
		// which gets chartHandler.
		this.chartView.configureChart((byte) 2, null);
		setupBuybackLayout();
	}

	/**
	 * Binds the meeting layout's 18 value cells and its title labels, then scales them; this
	 * layout has no chart, so chartView stays null.
	 */
	private void showMeetingLayout() {
		this.setContentView(LayoutRes.mbkui_layout_fragment_stock_analysis_calendar_company_meeting);
		this.topBar = (RelativeLayout)this.findViewById(IdResources.relativeLayout_Top);

		this.mainTitle = (TextView) this.findViewById(IdResources.TextView_main_title);
		this.closeButton = (ImageButton) this.findViewById(IdResources.ImageButton_close);

		this.calendarValue1 = (TextView) this.findViewById(IdResources.textview_calendar1);
		this.calendarValue2 = (TextView) this.findViewById(IdResources.textview_calendar2);
		this.calendarValue3 = (TextView) this.findViewById(IdResources.textview_calendar3);
		this.calendarValue4 = (TextView) this.findViewById(IdResources.textview_calendar4);
		this.calendarValue5 = (TextView) this.findViewById(IdResources.textview_calendar5);
		this.calendarValue6 = (TextView) this.findViewById(IdResources.textview_calendar6);
		this.calendarValue7 = (TextView) this.findViewById(IdResources.textview_calendar7);
		this.calendarValue8 = (TextView) this.findViewById(IdResources.textview_calendar8);
		this.calendarValue9 = (TextView) this.findViewById(IdResources.textview_calendar9);
		this.calendarValue10 = (TextView) this.findViewById(IdResources.textview_calendar10);
		this.calendarValue11 = (TextView) this.findViewById(IdResources.textview_calendar11);
		this.calendarValue12 = (TextView) this.findViewById(IdResources.textview_calendar12);
		this.calendarValue13 = (TextView) this.findViewById(IdResources.textview_calendar13);
		this.calendarValue14 = (TextView) this.findViewById(IdResources.textview_calendar14);
		this.calendarValue15 = (TextView) this.findViewById(IdResources.textview_calendar15);
		this.calendarValue16 = (TextView) this.findViewById(IdResources.textview_calendar16);
		this.calendarValue17 = (TextView) this.findViewById(IdResources.textview_calendar17);
		this.calendarValue18 = (TextView) this.findViewById(IdResources.textview_calendar18);

		this.cmDate = (TextView) this.findViewById(IdResources.textView_title_cm_date);
		this.cmAdr = (TextView) this.findViewById(IdResources.textView_title_cm_adr);
		this.cmSo = (TextView) this.findViewById(IdResources.textView_title_cm_so);
		this.cmDates = (TextView) this.findViewById(IdResources.textView_title_cm_dates);
		this.cmStop1 = (TextView) this.findViewById(IdResources.textView_title_cm_stop1);
		this.cmStop2 = (TextView) this.findViewById(IdResources.textView_title_cm_stop2);
		this.cmStop3 = (TextView) this.findViewById(IdResources.textView_title_cm_stop3);
		this.cmLast1 = (TextView) this.findViewById(IdResources.textView_title_cm_last1);
		this.cmLast2 = (TextView) this.findViewById(IdResources.textView_title_cm_last2);
		this.cmCash = (TextView) this.findViewById(IdResources.textView_title_cm_cash);
		this.cmStock = (TextView) this.findViewById(IdResources.textView_title_cm_sotck);
		this.cmInc = (TextView) this.findViewById(IdResources.textView_title_cm_inc);
		this.cmPrice = (TextView) this.findViewById(IdResources.textView_title_cm_price);
		this.cmRe = (TextView) this.findViewById(IdResources.textView_title_cm_re);
		this.cmRer = (TextView) this.findViewById(IdResources.textView_title_cm_rer);
		this.cmChang1 = (TextView) this.findViewById(IdResources.textView_title_cm_chang1);
		this.cmChang2 = (TextView) this.findViewById(IdResources.textView_title_cm_chang2);
		this.cmRemark = (TextView) this.findViewById(IdResources.textView_title_cm_remark);

		this.closeButton.setOnClickListener(dismissListener);

		setupMeetingLayout();
	}

	/**
	 * Binds the four-cell conference layout shared by dialog types 7 and 8; type 8 later replaces
	 * the main title text in requestData.
	 */
	private void showConferenceLayout() {
		this.setContentView(LayoutRes.mbkui_layout_fragment_stock_analysis_calendar_conference);
		this.topBar = (RelativeLayout)this.findViewById(IdResources.relativeLayout_Top);

		this.mainTitle = (TextView) this.findViewById(IdResources.TextView_main_title);
		this.closeButton = (ImageButton) this.findViewById(IdResources.ImageButton_close);

		this.calendarValue1 = (TextView) this.findViewById(IdResources.textview_calendar1);
		this.calendarValue2 = (TextView) this.findViewById(IdResources.textview_calendar2);
		this.calendarValue3 = (TextView) this.findViewById(IdResources.textview_calendar3);
		this.calendarValue4 = (TextView) this.findViewById(IdResources.textview_calendar4);
		this.coTitle1 = (TextView) this.findViewById(IdResources.textView_title_co1);
		this.coTitle2 = (TextView) this.findViewById(IdResources.textView_title_co2);
		this.coTitle3 = (TextView) this.findViewById(IdResources.textView_title_co3);
		this.coTitle4 = (TextView) this.findViewById(IdResources.textView_title_co4);

		this.closeButton.setOnClickListener(dismissListener);

		setupConferenceLayout();
	}

	/**
	 * Binds the six-cell dividend layout and its labels, then scales them.
	 */
	private void showDividendLayout() {
		this.setContentView(LayoutRes.mbkui_layout_fragment_stock_analysis_calendar_dividend);
		this.mainTitle = (TextView) this.findViewById(IdResources.TextView_main_title);
		this.closeButton = (ImageButton) this.findViewById(IdResources.ImageButton_close);
		this.topBar = (RelativeLayout)this.findViewById(IdResources.relativeLayout_Top);

		this.calendarValue1 = (TextView) this.findViewById(IdResources.textview_calendar1);
		this.calendarValue2 = (TextView) this.findViewById(IdResources.textview_calendar2);
		this.calendarValue3 = (TextView) this.findViewById(IdResources.textview_calendar3);
		this.calendarValue4 = (TextView) this.findViewById(IdResources.textview_calendar4);
		this.calendarValue5 = (TextView) this.findViewById(IdResources.textview_calendar5);
		this.calendarValue6 = (TextView) this.findViewById(IdResources.textview_calendar6);
		this.dividendDay = (TextView) this.findViewById(IdResources.textView_title_div_day);
		this.dividendSend = (TextView) this.findViewById(IdResources.textView_title_div_send);
		this.dividendCash = (TextView) this.findViewById(IdResources.textView_title_div_cash);
		this.dividendStock = (TextView) this.findViewById(IdResources.textView_title_div_stock);
		this.dividendAcc = (TextView) this.findViewById(IdResources.textView_title_div_acc);
		this.dividendCapital = (TextView) this.findViewById(IdResources.textView_title_div_capital);

		this.closeButton.setOnClickListener(dismissListener);

		setupDividendLayout();
	}

	/**
	 * Binds the eight-cell layout used for dialog type 5, then scales it.
	 */
	private void showProfileLayout() {
		this.setContentView(LayoutRes.mbkui_layout_fragment_stock_analysis_calendar_drt_cmp_set);
		this.topBar = (RelativeLayout)this.findViewById(IdResources.relativeLayout_Top);
		this.calendarValue1 = (TextView) this.findViewById(IdResources.textview_calendar1);
		this.calendarValue2 = (TextView) this.findViewById(IdResources.textview_calendar2);
		this.calendarValue3 = (TextView) this.findViewById(IdResources.textview_calendar3);
		this.calendarValue4 = (TextView) this.findViewById(IdResources.textview_calendar4);
		this.calendarValue5 = (TextView) this.findViewById(IdResources.textview_calendar5);
		this.calendarValue6 = (TextView) this.findViewById(IdResources.textview_calendar6);
		this.calendarValue7 = (TextView) this.findViewById(IdResources.textview_calendar7);
		this.calendarValue8 = (TextView) this.findViewById(IdResources.textview_calendar8);
		this.mainTitle = (TextView) this.findViewById(IdResources.TextView_main_title);
		this.closeButton = (ImageButton) this.findViewById(IdResources.ImageButton_close);
		this.profileTitle1 = (TextView) this.findViewById(IdResources.textView_title_cmp1);
		this.profileTitle2 = (TextView) this.findViewById(IdResources.textView_title_cmp2);
		this.profileTitle3 = (TextView) this.findViewById(IdResources.textView_title_cmp3);
		this.profileTitle4 = (TextView) this.findViewById(IdResources.textView_title_cmp4);
		this.profileTitle5 = (TextView) this.findViewById(IdResources.textView_title_cmp5);
		this.profileTitle6 = (TextView) this.findViewById(IdResources.textView_title_cmp6);
		this.profileTitle7 = (TextView) this.findViewById(IdResources.textView_title_cmp7);
		this.profileTitle8 = (TextView) this.findViewById(IdResources.textView_title_cmp8);

		this.closeButton.setOnClickListener(dismissListener);

		setupProfileLayout();
	}

	/**
	 * Binds the four-cell layout used for dialog type 4, then scales it.
	 */
	private void showIncreaseLayout() {
		this.setContentView(LayoutRes.mbkui_layout_fragment_stock_analysis_calendar_increase_stock);
		this.topBar = (RelativeLayout)this.findViewById(IdResources.relativeLayout_Top);

		this.mainTitle = (TextView) this.findViewById(IdResources.TextView_main_title);
		this.closeButton = (ImageButton) this.findViewById(IdResources.ImageButton_close);

		this.calendarValue1 = (TextView) this.findViewById(IdResources.textview_calendar1);
		this.calendarValue2 = (TextView) this.findViewById(IdResources.textview_calendar2);
		this.calendarValue3 = (TextView) this.findViewById(IdResources.textview_calendar3);
		this.calendarValue4 = (TextView) this.findViewById(IdResources.textview_calendar4);
		this.incrDate = (TextView) this.findViewById(IdResources.textView_title_incr_date);
		this.incrItem = (TextView) this.findViewById(IdResources.textView_title_incr_item);
		this.incrPage = (TextView) this.findViewById(IdResources.textView_title_incr_page);
		this.incrSale = (TextView) this.findViewById(IdResources.textView_title_incr_sale);

		this.closeButton.setOnClickListener(dismissListener);

		setupIncreaseLayout();
	}

	/**
	 * Binds the sale-month layout and its chart, then scales it; this and the buyback layout are
	 * the only ones that set chartView.
	 */
	private void showSaleMonthLayout() {
		this.setContentView(LayoutRes.mbkui_layout_fragment_stock_analysis_calendar_sale_month);
		this.topBar = (RelativeLayout)this.findViewById(IdResources.relativeLayout_Top);
		this.chartContainer = (LinearLayout)this.findViewById(IdResources.linearLayout_ChartView);

		this.mainTitle = (TextView) this.findViewById(IdResources.TextView_main_title);
		this.closeButton = (ImageButton) this.findViewById(IdResources.ImageButton_close);

		this.calendarValue1 = (TextView) this.findViewById(IdResources.textview_calendar1);
		this.calendarValue2 = (TextView) this.findViewById(IdResources.textview_calendar2);
		this.calendarValue3 = (TextView) this.findViewById(IdResources.textview_calendar3);
		this.calendarValue4 = (TextView) this.findViewById(IdResources.textview_calendar4);
		this.calendarValue5 = (TextView) this.findViewById(IdResources.textview_calendar5);
		this.calendarValue6 = (TextView) this.findViewById(IdResources.textview_calendar6);

		this.titleCalendar1 = (TextView) this.findViewById(IdResources.textView_title_calendar1);
		this.titleCalendar2 = (TextView) this.findViewById(IdResources.textView_title_calendar2);
		this.titleCalendar3 = (TextView) this.findViewById(IdResources.textView_title_calendar3);
		this.titleCalendar4 = (TextView) this.findViewById(IdResources.textView_title_calendar4);
		this.titleCalendar5 = (TextView) this.findViewById(IdResources.textView_title_calendar5);
		this.titleCalendar6 = (TextView) this.findViewById(IdResources.textView_title_calendar6);
		this.chartView = (Guli_ChartView)this.findViewById(IdResources.Guli_ChartView);
		// Mode 3 with chartHandler, whose handleMessage does nothing.
		this.chartView.configureChart((byte) 3, chartHandler);
		
		this.closeButton.setOnClickListener(dismissListener);
		setupSaleMonthLayout();
	}

	/**
	 * Passes market, code and period straight to the chart; a no-op for layouts without one.
	 */
	protected void forwardChartParams(byte mType, String sCode, int period) {
		if(chartView!=null){
			chartView.onDataLoaded(mType, sCode, period);
		}
	}

	/**
	 * Unregisters the symbol and stops the chart without closing the dialog; restoreState reverses
	 * both.
	 */
	protected void releaseChart() {
		this.quoteController.unRegSymbol(marketType, stockCode);
		if(chartView!=null){
			chartView.stopDrawing();
		}
	}

	/**
	 * Replaces the market and code, registers them with the queue, loads data and starts the
	 * chart. Registering before requestData means the queue knows the symbol when the query runs.
	 */
	protected void restoreState(byte mType, String sCode) {
		RdLog.debug("RDTest","resetonResume "+ mType + " " +sCode);
		marketType = mType;
		stockCode = sCode;
		this.quoteController.regSymbol(marketType, stockCode);
		this.requestData();
		if(chartView!=null){
			chartView.startDrawing(this.quoteController);
		
		}
	}

	/**
	 * Runs the query for this dialog type into quoteData and fills the cells from it. Types 9, 3,
	 * 4, 6, 5, 7, 8 and 2 are handled; others do nothing.
	 */
	public void requestData() {
		if (dialogType == 9) {
			Time time = new Time();
			time.setToNow(); // 取得系統時間。
			// android.text.format.Time counts months from 0, so this key is year*100 plus 0..11,
			// and val - 200 reaches back two years in the same encoding.
			int val = time.month + time.year * 100;
			this.quoteController.queryPeriodSpan(quoteData, marketType,
					stockCode, val - 200, val);
			// updateChart looks rows up by a key built from queryParam, not from val, so the row
			// shown depends only on what the caller passed in.
			this.updateChart();
		}
		// This chain begins a separate if from the type-9 block above, so type 9 runs only that
		// block and then falls through every branch here without matching.
		if (dialogType == 3) {
			this.quoteController.queryKLine(quoteData, marketType,
					stockCode, queryParam);
			this.fillFiveCells();

		} else if (dialogType == 4) {
			this.quoteController.queryMinuteBars(quoteData, marketType,
					stockCode, queryParam);
			this.fillShortRow();

		} else if (dialogType == 6) {
			this.quoteController.queryCount(quoteData, marketType,
					stockCode, queryParam);
			this.fillBuybackData();

		} else if (dialogType == 5) {
			this.quoteController.queryDataByDate(quoteData, marketType, stockCode,
					queryParam);
			this.fillRateRows();

		} else if ((dialogType == 7)) {
			// Types 7 and 8 share the query and filler and differ only in the flag byte, 1 or 2,
			// and in the title set for type 8.
			this.quoteController.queryWithFlag(quoteData, marketType, stockCode, (byte)1, queryParam);
			this.fillShiftedRow();

		} else if ((dialogType == 8)) {
			this.quoteController.queryWithFlag(quoteData, marketType, stockCode, (byte)2, queryParam);
			// The title view is null unless a layout was loaded, so the check guards a call made
			// before onCreate.
			if(mainTitle!=null){
				mainTitle.setText("國外法說會");
			}
			this.fillShiftedRow();

		} else if (dialogType == 2) {
			this.quoteController.queryTickRange(quoteData, marketType,
					stockCode, queryParam);
			this.fillProfileData();

		}
	}

	/**
	 * Copies columns 3..6 of row 0 into the four conference cells; unlike fillShortRow it starts
	 * one column later and skips column 2.
	 */
	private void fillShiftedRow() {
		if (quoteData != null && quoteData.rows != null
				&& quoteData.rows.size() > 0) {
			ArrayList<TextView> calendarValuesList = new ArrayList<TextView>();
			calendarValuesList.add(this.calendarValue1);
			calendarValuesList.add(this.calendarValue2);
			calendarValuesList.add(this.calendarValue3);
			calendarValuesList.add(this.calendarValue4);

			// Column i goes to cell i-3, so column 3 lands in cell 1 and column 6 in cell 4.
			for (int i = 3; i <= 6; i++) {
				calendarValuesList.get(i - 3).setText(formatCell(0, i));
			}

			calendarValuesList.clear();
		}
	}

}
