/*
 * Shows a list of dated stock-code records fetched by date range, and opens a detail dialog when a
 * row is tapped. initViews works out the query range and today's date as yyyymmdd numbers, then
 * attaches IpoAdapter to the list. reload clears the list, calls queryByRange into ipoData, starts
 * a ten-second status timer and rebuilds items from ipoData's rows in reverse order. Each item's
 * code is registered for quote data, and onRankingUpdate later fills in name and industry through
 * itemsByCode. reload needs initViews to have run first, because showStatus uses the views it
 * sets.
 */
package melreRen.fragment.ipo;

import android.app.Dialog;
import android.graphics.Color;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.ApiFacade;
import com.midero.aBkManager.protocol.RawDataPacket;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.event.base.ScaleAdapter;
import app.packet.RecordBatch;
import app.res.IdResources;
import app.res.LayoutRes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import melreRen.base.BaseQuoteLayoutFragment;

public class IpoFragment2 extends BaseQuoteLayoutFragment {
	/**
	 * Pending status timer, or null; startTimeout and cancelTimeout keep at most one alive.
	 */
	private Timer timeoutTimer = null;
	/**
	 * Encoded as year*10000 + month*100 + day, so plain int comparison orders them by date.
	 */
	private int previousMonthDate, nextMonthDate, today;
	private TextView emptyText = null;
	private ListView listView = null;
	private IpoAdapter adapter = null;
	private RecordBatch ipoData = new RecordBatch();
	/**
	 * Display rows: position n holds ipoData row size-n-1.
	 */
	private ArrayList<IpoItem> items = new ArrayList<IpoItem>();
	/**
	 * The same items keyed by code, so quote callbacks can update them in place; a repeated code
	 * keeps only the last item here.
	 */
	private Hashtable<String, IpoItem> itemsByCode = new Hashtable<String, IpoItem>();
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ArrayList<String> list = new ArrayList<String>();
			// Ignores a tap on a position beyond the current rows.
			if (ipoData.rows.size() > position) {
				// the list shows the rows in reverse order
				int i = ipoData.rows.size() - position - 1;
				// Copies columns 0 to 15 of the row in order, each formatted as a price, so the
				// row needs at least 16 items.
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[0]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[1]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[2]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[3]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[4]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[5]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[6]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[7]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[8]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[9]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[10]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[11]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[12]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[13]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[14]));
				list.add(ApiFacade.formatPrice(ipoData.rows.get(i).items[15]));

				Dialog dialog = new IpoDetailDialog(getActivity(), list);
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				int mScreenWidth = dm.widthPixels;
				int mScreenHeight = dm.heightPixels;

				// The window attributes are changed after show(), making the dialog full screen
				// width and 80% of the height; a 2000 px tall screen gives 1600.
				dialog.show();
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.width = mScreenWidth;
				lp.height = (int) (mScreenHeight * 0.8);
				dialog.getWindow().setAttributes(lp);
			}
		}
	};

	@Override
	protected int getLayoutResId() {
		return LayoutRes.mbkui_layout_fragment_ipo_list;
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		Time t = new Time();
		t.setToNow();
		// Time.month is zero-based, hence the +1 when encoding.
		today = t.year * 10000 + (t.month + 1) * 100 + t.monthDay;
		// end of the query range: the 28th, two months ahead
		t.monthDay = 28;
		t.month += 2;
		// Example: month index 11 plus 2 gives 13, which wraps to index 1 of the next year.
		if (t.month > 11) {
			t.month -= 12;
			t.year += 1;
		}
		nextMonthDate = t.year * 10000 + (t.month + 1) * 100 + t.monthDay;

		// start of the query range: same day one month back, capped at the 28th
		t.setToNow();
		// Capping the day at 28 keeps it valid in every month, including a 28-day February.
		if (t.monthDay > 28)
			t.monthDay = 28;
		t.month -= 1;
		// Month index 0 minus 1 gives -1, which wraps to index 11 of the previous year.
		if (t.month < 0) {
			t.month += 12;
			t.year -= 1;
		}
		previousMonthDate = t.year * 10000 + (t.month + 1) * 100 + t.monthDay;

		emptyText = (TextView) v.findViewById(IdResources.tvMsg);
		listView = (ListView) v.findViewById(IdResources.Stock_Calendar_List);

		adapter = new IpoAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void initToolbar(final FragmentManager fm, View v) {

	}

	@Override
	protected void initListeners(View v) {

	}

	@Override
	protected void bindData(View v, ScaleAdapter scaleAdapter) {
		// Scales only the empty-state text here; row views are scaled on each bind in
		// applyTextSize.
		scaleAdapter.setTextViewSize(13, emptyText);
	}

	@Override
	public void onQuoteDataReady() {
		reload();
	}

	@Override
	protected void onQuoteUpdated() {
		reload();
	}

	@Override
	protected void onQuoteRefresh() {
		for (int i = 0; i < items.size(); i++) {
			IpoItem item = items.get(i);
			// Drops the quote registration that loadItems made for each listed code.
			quoteController.unRegSymbol((byte) 16, item.code);
		}
	}

	/**
	 * One display row: date is yyyymmdd, price is preformatted text, and name and industry stay
	 * null until a ready quote is seen.
	 */
	class IpoItem {
		public String name, code, market, industry, price;
		public int date;
	}

	public void reload() {
		// Stops an earlier timeout from firing in the middle of the new load.
		cancelTimeout();

		items.clear();
		// adapter is null before initViews runs; notifying right after the clear makes the list
		// drop the old items.
		if (adapter != null)
			adapter.notifyDataSetChanged();

		// Asks for rows from previousMonthDate to nextMonthDate into ipoData; loadItems below
		// builds items from whatever rows ipoData holds at that moment.
		quoteController.queryByRange(ipoData, previousMonthDate, nextMonthDate);
		startTimeout();
		showStatus("資料回補中...");
		loadItems();
	}

	@Override
	public void onRankingUpdate(byte marketType, String code, ArrayList<Integer> flags) {
		// Ignores updates for codes that are not in the current list.
		if (itemsByCode.containsKey(code)) {
			IpoItem item = itemsByCode.get(code);
			SymbolQuote quote = quoteController.getData((byte) 16, item.code);
			item.name = quote.formatField(0);
			item.industry = quote.formatField(32);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNoticeUpdate(RawDataPacket p) {
		// Packet type 78 triggers a full reload; the status text set afterwards shows only while
		// items is empty.
		if (p.type == 78) {
			reload();

			adapter.notifyDataSetChanged();
			showStatus("查無資料！");
		}
	}

	private void loadItems() {
		// With no rows, items stays as reload left it, which is empty.
		if (null == ipoData || null == ipoData.rows || ipoData.rows.size() <= 0)
			return;

		if (items.size() > 0) {
			itemsByCode.clear();
			items.clear();
		}

		// Walks the rows from last to first, so item order matches the reversed position mapping
		// used by the click handler.
		for (int i = (ipoData.rows.size() - 1); i >= 0; i--) {
			IpoItem item = new IpoItem();
			// Column 0 holds the date as a numeric price, truncated to int. Column 4's price is
			// shown with two decimals, so 35.5 becomes "35.50".
			item.date = (int) ipoData.rows.get(i).items[0].price;
			item.code = ipoData.rows.get(i).items[1].text;
			item.market = ipoData.rows.get(i).items[2].text;
			item.price = String.format("%.2f", ipoData.rows.get(i).items[4].price);
			// Registering lets onRankingUpdate fill in name and industry if the quote is not ready
			// yet.
			quoteController.regSymbol((byte) 16, item.code);

			SymbolQuote quote = quoteController.getData((byte) 16, item.code);
			if (quote != null && quote.isReady()) {
				item.name = quote.formatField(0);
				item.industry = quote.formatField(32);
			}
			itemsByCode.put(item.code, item);

			items.add(item);
		}
	}

	private void showStatus(String status) {
		// The message is visible only while there are no items; any items hide it and show the
		// list.
		if (null == items || 0 == items.size()) {
			emptyText.setText(status);
			emptyText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	class IpoViewHolder {
		TextView dateView = null;
		TextView stockView = null;
		TextView priceView = null;
		TextView lastPriceView = null;
		TextView lastTimeView = null;
		TextView title1View = null;
		TextView title2View = null;
		TextView title3View = null;
	}

	class IpoAdapter extends BaseAdapter {
		/**
		 * Holder of the most recently bound row, reassigned on every getView call.
		 */
		IpoViewHolder holder;

		private String formatDate(int position) {
			// Each getter below returns a placeholder when the position has no item, which happens
			// while getCount, based on ipoData rows, is larger than items' size.
			if (items == null || items.size() <= position)
				return "-";
			int date = items.get(position).date;
			// Example: a date ending in 0705 prints month 07 and day 05, and the year is the value
			// divided by 10000, padded to four digits.
			return String.format("%04d-%02d-%02d", (date / 10000), (date / 100 % 100), (date % 100));
		}

		private String getName(int position) {
			if (items == null || items.size() <= position)
				return "-";
			return items.get(position).name;
		}

		private String getIndustry(int position) {
			if (items == null || items.size() <= position)
				return "-";
			return items.get(position).industry;
		}

		private String getPriceText(int position) {
			if (items == null || items.size() <= position)
				return "-";
			return items.get(position).price;
		}

		private String getStockLabel(int position) {
			if (items == null || items.size() <= position)
				return "-";
			return items.get(position).code + " " + items.get(position).market;
		}

		private boolean isHighlighted(int position) {
			if (items == null || items.size() <= position)
				return false;
			// Rows dated today or later are drawn in brighter colors.
			return (items.get(position).date >= today);
		}

		@Override
		public int getCount() {
			// Counts ipoData rows, not items.
			if (ipoData == null || ipoData.rows == null)
				return 0;
			else
				return ipoData.rows.size();
		}

		@Override
		public Object getItem(int position) {
			// No data object is exposed; the click handler reads ipoData by position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its views looked up once, then the holder rides on the
			// view's tag so recycled rows skip findViewById.
			if (null == convertView) {
				holder = new IpoViewHolder();
				convertView = inflater.inflate(LayoutRes.mbkui_layout_fragment_ipo_list_child, null);
				holder.dateView = (TextView) convertView.findViewById(IdResources.textview_ipo_date);
				holder.stockView = (TextView) convertView.findViewById(IdResources.textview_ipo_stock);
				holder.priceView = (TextView) convertView.findViewById(IdResources.textview_ipo_price);
				holder.lastPriceView = (TextView) convertView.findViewById(IdResources.textview_ipo_last_price);
				holder.lastTimeView = (TextView) convertView.findViewById(IdResources.textview_ipo_last_time);
				holder.title1View = (TextView) convertView.findViewById(IdResources.textview_Title1);
				holder.title2View = (TextView) convertView.findViewById(IdResources.textview_Title2);
				holder.title3View = (TextView) convertView.findViewById(IdResources.textview_Title3);

				convertView.setTag(holder);
			} else {
				holder = (IpoViewHolder) convertView.getTag();
			}

			// Colors and text are set on every bind, because recycled views keep the previous
			// row's state.
			holder.dateView.setTextColor(Color.rgb(255, 243, 164));
			holder.dateView.setText(formatDate(position));

			int stockColor = Color.rgb(128, 128, 128);
			int priceColor = Color.rgb(128, 128, 128);
			if (isHighlighted(position)) {
				stockColor = Color.rgb(255, 255, 255);
				priceColor = Color.rgb(255, 243, 164);
			}
			holder.stockView.setTextColor(stockColor);
			holder.stockView.setText(getStockLabel(position));

			holder.priceView.setTextColor(priceColor);
			holder.priceView.setText(getPriceText(position));
			holder.lastPriceView.setTextColor(priceColor);
			holder.lastPriceView.setText(getName(position));
			holder.lastTimeView.setTextColor(priceColor);
			holder.lastTimeView.setText(getIndustry(position));

			// Text sizes are reapplied on each bind through the activity's ScaleAdapter.
			applyTextSize(holder);

			return convertView;
		}
	}

	private void applyTextSize(IpoViewHolder holder) {
		ScaleAdapter scaleAdapter = ScaleAdapter.getInstance(getActivity());
		scaleAdapter.setTextViewSize(14, holder.dateView);
		scaleAdapter.setTextViewSize(14, holder.lastPriceView);
		scaleAdapter.setTextViewSize(14, holder.lastTimeView);
		scaleAdapter.setTextViewSize(14, holder.priceView);
		scaleAdapter.setTextViewSize(14, holder.stockView);
		scaleAdapter.setTextViewSize(14, holder.title1View);
		scaleAdapter.setTextViewSize(14, holder.title2View);
		scaleAdapter.setTextViewSize(14, holder.title3View);
	}

	/**
	 * Replaces any pending timer with one that fires once after 10,000 ms.
	 */
	private void startTimeout() {
		cancelTimeout();

		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task runs on the timer's own thread; a fragment with no activity stops here.
				if (getActivity() == null)
					return;

				// Views may only be changed on the UI thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showStatus("查無資料！");
					}
				});
			}
		}, 10 * 1000);
	}

	private void cancelTimeout() {
		if (timeoutTimer == null)
			return;
		timeoutTimer.cancel();
		// Nulling the field lets the next cancelTimeout return early.
		timeoutTimer = null;
	}
}
