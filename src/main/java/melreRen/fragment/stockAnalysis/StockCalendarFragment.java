/*
 * Lists corporate calendar events for the current symbol in a scrollable list, newest first, and
 * opens a detail dialog for a tapped event. onQuoteUpdated sets the symbol, computes a date window
 * and calls loadCalendar, which queries the quote controller into a RecordBatch and shows either
 * rows or a waiting message guarded by a 10-second timer. Matching notices from onNoticeUpdate
 * reload the list, and quote events are also relayed to any open StockAnalysisDialog. bindData
 * must run before loadCalendar because the stored scaler sizes the list.
 */
package melreRen.fragment.stockAnalysis;

import static app.res.IdResources.*;
import static app.res.LayoutRes.*;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.log.RdLog;
import app.packet.RecordBatch;
import app.event.base.ScaleAdapter;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.RawDataPacket;

import java.util.Timer;
import java.util.TimerTask;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.ui.component.WrapContentListView;

/**
 * 行事曆
 */
public class StockCalendarFragment extends BaseQuoteLayoutFragment implements OnItemClickListener {
	/**
	 * Dates encoded as year*10000 + month*100 + day, set by computeDateRange and passed to
	 * queryTimeSpan.
	 */
	private int startDate, endDate;
	/**
	 * Initial values are used by the first unRegSymbol in onQuoteDataReady before any symbol has
	 * been read from the host.
	 */
	private byte serviceId = 16;
	private String symbolId = "";
	/**
	 * Batch the adapter reads; loadCalendar replaces it with a copy after each query.
	 */
	private RecordBatch calendarData = new RecordBatch();
	private Timer timer = null;
	// 資料內容
	private TextView emptyView = null;
	private WrapContentListView listView = null;
	private CalendarAdapter adapter = null;
	private StockAnalysisDialog eventDialog = null;
	private CalendarHost host;

	public interface CalendarHost {
		SymbolObj getSymbol();
		int getMode(int functionIndex);
	}

	/**
	 * Reads the function index from the fragment arguments, using 0 when there are no arguments or
	 * the key is absent.
	 */
	private int getFunctionIndex() {
		Bundle arguments = getArguments();

		return arguments == null ? 0 : arguments.getInt("INPUT_ARG_INT_FunctionIndex", 0);
	}

	// 查詢區間：一年又一個月前的 28 日至六個月後的 28 日
	private void computeDateRange() {
		// Time months run 0 to 11, so the encoding adds 1; for a current month index of 8, adding
		// 6 gives 14, which wraps to 2 with year Y+1 and yields endDate (Y+1)*10000 + 3*100 + 28.
		Time t = new Time();
		t.setToNow();
		t.monthDay = 28;
		t.month += 6;
		if (t.month > 11) {
			t.month -= 12;
			t.year++;
		}
		endDate = t.year * 10000 + (t.month + 1) * 100 + t.monthDay;
		t.setToNow();
		t.monthDay = 28;
		// One year and one month back: from month index 0 the decrement gives -1, which wraps to
		// 11 and takes off a second year, so startDate becomes (Y-2)*10000 + 12*100 + 28.
		t.year--;
		t.month--;
		if (t.month < 0) {
			t.month += 12;
			t.year--;
		}
		startDate = t.year * 10000 + (t.month + 1) * 100 + t.monthDay;
	}

	/**
	 * After 10000 ms the waiting text set by loadCalendar is replaced with the no-data text if
	 * nothing has cancelled the timer.
	 */
	private void scheduleEmptyMessage() {
		cancelTimeout();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(getActivity() == null)
					return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						emptyView.setText("查無資料！");
						emptyView.setVisibility(View.VISIBLE);
					}
				});
			}
		}, 10000);
	}

	private void cancelTimeout() {
		if (timer == null)
			return;
		timer.cancel();
		timer = null;
	}

	@Override
	public void onPriceChange(byte serviceId, String symbolId, int index) {
		StockAnalysisDialog dialog = eventDialog;
		if (dialog != null)
			dialog.forwardChartParams(serviceId, symbolId, index);
	}

	/**
	 * The previous symbol is unregistered and the dialog chart released before the host's current
	 * symbol is registered and the list reloaded.
	 */
	@Override
	public void onQuoteDataReady() {
		quoteController.unRegSymbol(serviceId, symbolId);

		StockAnalysisDialog dialog = eventDialog;
		if (dialog != null)
			dialog.releaseChart();

		if(host == null)
			return;

		serviceId = host.getSymbol().getServiceId();
		symbolId = host.getSymbol().getSymbolId();
		quoteController.regSymbol(serviceId, symbolId);

		loadCalendar();

		dialog = eventDialog;
		if (dialog != null)
			dialog.requestData();
	}

	@Override
	protected void onQuoteUpdated() {
		if(host == null)
			return;
		if(host.getSymbol() == null)
			return;

		serviceId = host.getSymbol().getServiceId();
		symbolId = host.getSymbol().getSymbolId();

		// The date window is recomputed on every update, and a fresh empty batch makes
		// loadCalendar query from scratch.
		computeDateRange();
		quoteController.regSymbol(serviceId, symbolId);
		calendarData = new RecordBatch();
		loadCalendar();

		StockAnalysisDialog dialog = eventDialog;
		if (dialog != null)
			dialog.restoreState(serviceId, symbolId);
	}

	/**
	 * Unregisters the symbol and releases the dialog chart, leaving the listed rows in place.
	 */
	@Override
	protected void onQuoteRefresh() {
		RdLog.error("RDTest", "reset onpause");
		quoteController.unRegSymbol(serviceId, symbolId);

		StockAnalysisDialog dialog = eventDialog;
		if (dialog != null)
			dialog.releaseChart();
	}

	@Override
	protected int getLayoutResId() {
		return mbkui_layout_fragment_stock_analysis_calendar;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		emptyView = (TextView) v.findViewById(textview_resql);
		listView = (WrapContentListView) v.findViewById(Stock_Calendar_List);
		if(host != null)
			listView.setMode(host.getMode(getFunctionIndex()));
	}

	@Override
	protected void initToolbar(FragmentManager fm, View v) {
	}

	@Override
	protected void initListeners(View v) {
		listView.setOnItemClickListener(this);
	}

	private ScaleAdapter s = null;

	/**
	 * The scaler is kept for loadCalendar, which reads it to compute the row height whenever a
	 * host is attached.
	 */
	@Override
	protected void bindData(View v, ScaleAdapter s) {
		this.s = s;
	}

	class CalendarAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (calendarData == null || calendarData.rows == null)
				return 0;
			return calendarData.rows.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("DefaultLocale")
		private String formatDate(int position) {
			String ds = "-";
			if (calendarData != null && calendarData.rows != null && calendarData.rows.size() > position) {
				// items[0].price holds the date as an encoded integer, so 12345678 is printed as
				// "1234-56-78"; positions beyond the data give "-".
				int date = (int) calendarData.rows.get(position).items[0].price;
				ds = String.format("%04d-%02d-%02d", date / 10000, date / 100 % 100, date % 100);
			}
			return ds;
		}

		private String eventName(int position) {
			String ds = "-";
			if (calendarData != null && calendarData.rows != null && calendarData.rows.size() > position) {
				// items[1].price is narrowed to a byte event code; codes 0 to 9 map to names and
				// any other code keeps "-".
				byte eventCode = (byte) (int) calendarData.rows.get(position).items[1].price;
				switch (eventCode) {
					case 0: ds = "IPO"; break;
					case 1: ds = "終止掛牌"; break;
					case 2: ds = "股東會"; break;
					case 3: ds = "除權息"; break;
					case 4: ds = "增資股上市"; break;
					case 5: ds = "董監事質押"; break;
					case 6: ds = "買回庫藏股"; break;
					case 7: ds = "國內法說會"; break;
					case 8: ds = "國外法說會"; break;
					case 9: ds = "公佈月報"; break;
				}
			}
			return ds;
		}

		/**
		 * Rows are resized on every bind, including recycled views; the event row is 33 scaled
		 * units minus the divider height.
		 */
		private void styleRow(ViewHolder holder) {
			ScaleAdapter scaler = ScaleAdapter.getInstance(getActivity());
			scaler.setTextViewSize(14, holder.dateView);
			scaler.setTextViewSize(14, holder.eventView);
			holder.eventView.getLayoutParams().height = scaler.scaleVertical(33) - listView.getDividerHeight();
			holder.icon.getLayoutParams().width = scaler.scaleHorizontal(16);
			holder.icon.getLayoutParams().height = scaler.scaleVertical(19);
			((RelativeLayout.LayoutParams) holder.icon.getLayoutParams()).setMargins(scaler.scaleHorizontal(13), 0, scaler.scaleHorizontal(7), 0);
			holder.eventView.setPadding(0, 0, scaler.scaleHorizontal(13), 0);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 由新到舊顯示
			int p = calendarData.rows.size() - position - 1;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(mbkui_layout_fragment_stock_analysis_calendar_child, null);
				holder.dateView = (TextView) convertView.findViewById(textView_Date);
				holder.eventView = (TextView) convertView.findViewById(textView_Event);
				holder.icon = (ImageView) convertView.findViewById(imageView_calendar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.dateView.setText(formatDate(p));
			holder.eventView.setText(eventName(p));
			styleRow(holder);
			return convertView;
		}

		class ViewHolder {
			ImageView icon = null;
			TextView dateView = null;
			TextView eventView = null;
		}
	}

	/**
	 * Queries the current batch and then reads from its copy, rebuilding the adapter each time; an
	 * empty result shows a waiting message and starts the 10-second timer.
	 */
	public void loadCalendar() {
		cancelTimeout();
		RecordBatch calendarData = this.calendarData;
		quoteController.queryTimeSpan(calendarData, serviceId, symbolId, startDate, endDate);
		this.calendarData = calendarData.copy();

		adapter = new CalendarAdapter();
		if (host != null) {
			int itemHeight;
			// Each row is given 33 scaled units plus one pixel to compute the list height.
			itemHeight = s.scaleVertical(33) + 1;
			listView.adjustHeight(adapter, itemHeight);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		if (adapter.getCount() == 0) {
			emptyView.setText("資料回補中...");
			emptyView.setVisibility(View.VISIBLE);

			scheduleEmptyMessage();
		} else
			emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onNoticeUpdate(RawDataPacket notice) {
		// Only a notice of type 70 whose key matches the batch id reloads the list, and a reload
		// that is still empty shows the no-data text at once and stops the timer loadCalendar just
		// started.
		if (notice.type == 70 && calendarData.id == notice.key) {
			loadCalendar();
			if (adapter.getCount() == 0) {
				emptyView.setText("查無資料！");
				emptyView.setVisibility(View.VISIBLE);
				cancelTimeout();
			}
		}

		// Every notice is forwarded to an open dialog, whether or not it matched the calendar
		// batch.
		StockAnalysisDialog dialog = eventDialog;
		if (dialog != null)
			dialog.onResetRequest(notice);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		host = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (eventDialog != null && eventDialog.isShowing()) {
			RdLog.error("RDTest", "[devuser]個股行事曆視窗已開啟");
			return;
		}

		// Uses the same reversal as getView, so the tapped row maps to the batch row it displays.
		int p = calendarData.rows.size() - position - 1;
		int date = (int) calendarData.rows.get(p).items[0].price;
		int eventId = (int) calendarData.rows.get(p).items[1].price;

		ScaleAdapter scaler = ScaleAdapter.getInstance(getActivity());

		// IPO 與終止掛牌不開啟明細視窗
		if (eventId == 0 || eventId == 1)
			return;

		eventDialog = new StockAnalysisDialog(getActivity(), eventId, date, quoteController);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The dialog is sized to 255 by 408 scaled units; the size is applied after show() through
		// the window attributes.
		int dialogWidth = scaler.scaleHorizontal(255);
		int dialogHeight = scaler.scaleVertical(408);
		eventDialog.show();
		WindowManager.LayoutParams lp = eventDialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		lp.height = dialogHeight;
		eventDialog.getWindow().setAttributes(lp);
		// The dialog is given the current symbol so it can load its own data.
		eventDialog.restoreState(serviceId, symbolId);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// As in onAttach elsewhere, the context check comes last, so a host activity overrides a
		// host parent fragment.
		Fragment parent = getParentFragment();
		if(parent instanceof CalendarHost)
			host = (CalendarHost) parent;
		if(context instanceof CalendarHost)
			host = (CalendarHost) context;
	}
}
