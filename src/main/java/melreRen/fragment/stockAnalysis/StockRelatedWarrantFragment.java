/*
 * Shows the warrants related to a host-supplied source symbol as a list with live price, change
 * and percent columns, which can be sorted by tapping their headers. loadWarrants sends four
 * keyword queries to the quote controller. Each reply, whether returned directly or passed in
 * through onAccountUpdate, goes through handleQueryResult, which gathers service-16 symbols into
 * warrantList; when the fourth reply is counted it builds displayList, creates the adapter and
 * starts the refresh timer. The prefetcher walks displayList through symbolSource and registers
 * quotes in symbolFilter, queuing row keys in pendingKeys, as ranking updates do. A 500 ms timer
 * then posts to RefreshHandler, which redraws queued rows on the handler's thread. releaseData
 * stops the timer and prefetcher and unregisters quotes before a reload.
 */
package melreRen.fragment.stockAnalysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.log.RdLog;
import app.res.DrawableRes;
import app.res.IdResources;
import app.res.LayoutRes;
import app.res.ids.StringIds;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.protocol.SymbolPacket;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import melreRen.base.BaseQuoteLayoutFragment;
import melreRen.tools.SymbolPrefetcher;
import melreRen.tools.TextFitHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.WrapContentListView;

import app.event.base.ScaleAdapter;

public class StockRelatedWarrantFragment extends BaseQuoteLayoutFragment implements AdapterView.OnItemClickListener {
	// ----------------------------------------------------------------------------------------
	// Type
	// ----------------------------------------------------------------------------------------
	public interface WarrantSource {
		/**
		 * Read by showSortHint; returning false suppresses the sort hint toast entirely.
		 */
		public abstract boolean isTipEnabled();
		
		/**
		 * Called once in initViews with this fragment's function index, and the result is passed
		 * to the list view's setMode.
		 */
		public abstract int getDisplayMode(int functionId);
		/**
		 * loadWarrants does nothing while this returns null, and on each load it reads the source
		 * service and symbol ids from it.
		 */
		public abstract SymbolObj getSymbol();
	}
	
	/**
	 * 商品選擇事件監聽器
	 */
	public interface OnWarrantClickListener {
		/**
		 * items is symbolList: after a load it holds every service-16 result in query order, and
		 * after a header tap it holds the displayed rows in their shown order.
		 */
		public abstract void onWarrantSelected(int functionIndex, byte serviceId, String symbolId, String symbolName, ArrayList<SymbolObj> items);
	}

	/**
	 * toString gives the arrow that sortClickListener appends to the tapped header label; the
	 * default constant appends nothing, so the label reads plain.
	 */
	private static enum E_SortType {
		SORTTYPE_ASCENDING("▲"), SORTTYPE_DESCENDING("▼"), SORTTYPE_DEFAULT("");
		private final String value;

		E_SortType(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}
	
	/**
	 * Handler's no-argument constructor binds to the looper of the thread that constructs the
	 * fragment, so rows are redrawn there even though the Timer thread sends the messages.
	 */
	private static class RefreshHandler extends Handler {
		StockRelatedWarrantFragment fragment;
		
		public RefreshHandler(StockRelatedWarrantFragment infragment) {
			fragment = infragment;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled, and ticks are skipped while no adapter exists.
			if (msg.what == 1) {
				if (this.fragment.adapter != null) {
					this.fragment.refreshPendingRows();
				}
			}
		}
	}

	/** 權證項目 */
	private static class WarrantItem implements Cloneable {
		byte serviceId;
		String symbolId; // symbol id
		/**
		 * Set by symbolFilter when the prefetcher accepts the row; while it is null, getView shows
		 * dashes and refreshRow leaves the row alone.
		 */
		SymbolQuote quote; // 報價
		
		String symbolName; // symbol name
		
		public WarrantItem() {
		}
		
		public WarrantItem(byte serviceId, String symbolId, String symbolName) {
			this.serviceId = serviceId;
			this.symbolId = symbolId;
			this.symbolName = symbolName;
		}

		/**
		 * Shallow copy that shares the quote reference; the fallback built on
		 * CloneNotSupportedException carries the ids and name but no quote.
		 */
		public Object clone() {
			Object result = null;
			try {
				result = super.clone();
			} catch (CloneNotSupportedException e1) {
				RdLog.logException("RDTAG", e1);
				result = new WarrantItem(this.serviceId, this.symbolId, this.symbolName);
			}
			
			return result;
		}
	}
	
	/**
	 * 權證清單 ListView 的內容
	 */
	public class WarrantAdapter extends BaseAdapter {
		/**
		 * Stored on each inflated row through setTag, so recycled rows skip the findViewById
		 * lookups.
		 */
		public class RowHolder {
			LinearLayout itemLayout;
			LinearLayout priceLayout;
			TextView nameText;
			TextView priceText;
			TextView changeText;
			TextView percentText;
		}

		// --------------------------------------------------
		// Member
		// --------------------------------------------------
		private ArrayList<WarrantItem> items;

		// --------------------------------------------------
		// Constructor
		// --------------------------------------------------
		@SuppressWarnings("unchecked")
		public WarrantAdapter(ArrayList<WarrantItem> initItems) {
			// ArrayList.clone is shallow: the adapter keeps its own ordering but shares the
			// WarrantItem objects, so quotes set on items later show without another setItems.
			this.items = (ArrayList<WarrantItem>) initItems.clone();
		}
		
		// --------------------------------------------------
		// Private Method
		// --------------------------------------------------
		private void showPlaceholder(TextView view) {
			if (view == null) {
				return;
			}
			view.setText(getString(StringIds.mbkui_string_nodata_dash));
			view.setTextColor(Color.WHITE);
		}
		
		/**
		 * Values are design units converted by ScaleAdapter: rows 33 tall, 67-wide columns,
		 * padding 7 and text size 14. getView's name fitting reuses the 67, 33 and 7 values.
		 */
		private void initRowLayout(RowHolder rowholder) {
			ScaleAdapter scale = ScaleAdapter.getInstance(getActivity());
			rowholder.itemLayout.getLayoutParams().height = scale.scaleVertical(33);
			
			scale.setTextViewSize(14, rowholder.changeText);
			scale.setTextViewSize(14, rowholder.nameText);
			scale.setTextViewSize(14, rowholder.percentText);
			scale.setTextViewSize(14, rowholder.priceText);
			
			rowholder.changeText.getLayoutParams().width = scale.scaleHorizontal(67);
			rowholder.percentText.getLayoutParams().width = scale.scaleHorizontal(67);
			
			rowholder.priceLayout.getLayoutParams().width = scale.scaleHorizontal(67);
			rowholder.nameText.getLayoutParams().width = scale.scaleHorizontal(67);
			
			rowholder.nameText.setPadding(scale.scaleHorizontal(7), 0, 0, 0);
			rowholder.percentText.setPadding(0, 0, scale.scaleHorizontal(7), 0);
			rowholder.priceLayout.setPadding(0, 0, scale.scaleHorizontal(7), 0);
		}
		
		/**
		 * 設定內容
		 * @param newItems
		 */
		@SuppressWarnings("unchecked")
		public void setItems(ArrayList<WarrantItem> newItems) {
			// Because the copy is shallow, later clears or sorts of displayList do not reach the
			// adapter until this is called again; callers follow it with notifyDataSetChanged.
			this.items = (ArrayList<WarrantItem>) newItems.clone();
		}

		// --------------------------------------------------
		// Override Method
		// --------------------------------------------------
		@Override
		public int getCount() {
			if (this.items == null) {
				return 0;
			}
			
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions at or past the end yield null.
			if (this.items != null && position < this.items.size()) {
				return this.items.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A row is inflated and scaled only when no recycled view is given; otherwise the holder
		 * is taken from the view's tag.
		 */
		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			RowHolder holder;
			View rowView = null;
			if (convertView == null) {
				holder = new RowHolder();
				rowView = inflater.inflate(LayoutRes.mbkui_layout_fragment_stock_analysis_relation_child, null);

				holder.itemLayout = (LinearLayout) rowView.findViewById(IdResources.linearLayout_item);
				holder.priceLayout = (LinearLayout) rowView.findViewById(IdResources.linearLayout_price);
				holder.nameText = (TextView) rowView.findViewById(IdResources.textView_stockanalysis_relation_name);
				holder.priceText = (TextView) rowView.findViewById(IdResources.textView_stockanalysis_relation_price);
				holder.changeText = (TextView) rowView.findViewById(IdResources.textView_stockanalysis_relation_change);
				holder.percentText = (TextView) rowView.findViewById(IdResources.textView_stockanalysis_relation_percent);
				
				this.initRowLayout(holder);
				
				rowView.setTag(holder);
			} else {
				rowView = convertView;
				holder = (RowHolder) rowView.getTag();
			}
			
			//向下向上Arrow
			Drawable singlecolor = getActivity().getResources().getDrawable(DrawableRes.mbkui_color_Transparent);
			singlecolor.setBounds(0, 0, 0, 0);
			holder.changeText.setCompoundDrawables(singlecolor, null, null, null);
			holder.percentText.setCompoundDrawables(singlecolor, null, null, null);

			// For an out-of-range position the row is returned with only its arrows cleared.
			if(this.items == null || position >= items.size()) {
				return rowView;
			}
			
			WarrantItem item = this.items.get(position);
			
			holder.nameText.setText(item.symbolName);
			holder.nameText.setTextColor(Color.WHITE);
			
			// Without a quote, the name is still fitted to the column width less its padding and
			// the row height less the padding, and the three value cells show the white dash
			// placeholder.
			if (item.quote == null) {
				TextFitHelper.wrapAndFitWideBoth(scale, holder.nameText, 
						scale.scaleHorizontal(67) - scale.scaleHorizontal(7), scale.scaleVertical(33) - scale.scaleHorizontal(7),
						14, 8);
				this.showPlaceholder(holder.priceText);
				this.showPlaceholder(holder.percentText);
				this.showPlaceholder(holder.changeText);
				return rowView;
			}
			TextFitHelper.wrapAndFitWideBoth(scale, holder.nameText, 
					scale.scaleHorizontal(67) - scale.scaleHorizontal(7), scale.scaleVertical(33) - scale.scaleHorizontal(7),
					14, 8);
			
			// Field codes 0, 6 and 7 are the same codes sortClickListener assigns to the price,
			// change and percent headers.
			PriceTextView.setPriceCell(holder.priceText, item.quote, 0, 0, DrawableRes.mbkui_color_Transparent);
			PriceTextView.applyPriceDrawable(holder.percentText, item.quote, 7, getActivity(), scale.scaleVertical(14));
			PriceTextView.applyPriceDrawable(holder.changeText, item.quote, 6, getActivity(), scale.scaleVertical(14));

			return rowView;
		}
	}
	// --------------------------------------------------
	// Member
	// --------------------------------------------------
	private WarrantSource warrantSource; // 來源端
	/**
	 * Like warrantSource, it is set in onAttach and cleared in onDetach.
	 */
	private OnWarrantClickListener warrantClickListener; // 選擇事件
	private ScaleAdapter scale;
	/**
	 * Non-null only between startRefreshTimer and stopRefreshTimer; its thread only posts
	 * messages, and all drawing happens in RefreshHandler.
	 */
	private Timer refreshTimer; // 更新計時器

	private View verticalDivider1;
	private View verticalDivider2;
	private View verticalDivider3;
	private View topDivider;
	private LinearLayout contentLayout;

	private TextView nameHeader; // 商品名稱
	private TextView priceHeader; // 成交價
	private TextView changeHeader; // 漲跌
	private TextView percentHeader; // 漲幅
	private TextView statusText;
	
	/**
	 * Passed to the click listener; handleQueryResult appends to it and refreshList rebuilds it in
	 * display order.
	 */
	private ArrayList<SymbolObj> symbolList;
	
	/** 權證清單 */
	private ArrayList<WarrantItem> warrantList;
	
	/** 欲顯示的項目 */
	private final ArrayList<WarrantItem> displayList;
	
	/**
	 * Number of leading warrantList entries copied into displayList; rebuildDisplayList reads
	 * exactly this many entries.
	 */
	private int showCount; // 顯示的權證檔數
	/**
	 * Maps the serviceId_symbolId key to the item's row in displayList; queued keys missing from
	 * it are dropped when rows are refreshed.
	 */
	private HashMap<String, Integer> indexMap; // Index for displayList
	/**
	 * Written from prefetcher and quote callbacks and drained by the handler, so every access
	 * locks on the list itself.
	 */
	private final ArrayList<String> pendingKeys;
	
	private WrapContentListView listView;
	private WarrantAdapter adapter;
	private byte sourceServiceId; // service id of source
	private String sourceSymbolId; // symbol id of source

	private RefreshHandler refreshHandler;

	// ---------------------------------------------------------
	// Member
	// ---------------------------------------------------------
	private SymbolPrefetcher prefetcher;
	
	/** 尚未回應的查詢數 */
	private int pendingQueryCount;
	
	/**
	 * A tap on a header with a different id restarts the sort cycle from the default.
	 */
	private int sortViewId;
	/**
	 * Code passed to the quote's getValue: 0 for price, 6 for change, 7 for percent and -1 when
	 * the name header is set.
	 */
	private int sortField;
	private E_SortType sortType;
	
	public static StockRelatedWarrantFragment newInstance(int functionIndex) {
		return newInstance(functionIndex, 0);
	}
	
	/**
	 * A showItemCount of 0 or less means the row count is not capped.
	 */
	public static StockRelatedWarrantFragment newInstance(int functionIndex, int showItemCount) {
		StockRelatedWarrantFragment fragment = new StockRelatedWarrantFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("INPUT_ARG_INT_FunctionIndex", functionIndex);
		bundle.putInt("INPUT_ARG_INT_ShowItemCount", showItemCount);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	// --------------------------------------------------
	// Constructor
	// --------------------------------------------------
	public StockRelatedWarrantFragment() {
		super();

		// Counts down once per accepted query packet, and only a count of zero completes the load.
		this.pendingQueryCount = 4; // "W1","W2","W3","W4"

		this.sourceServiceId = 16;
		this.sourceSymbolId = "";

		this.showCount = 0;
		this.symbolList = new ArrayList<SymbolObj>();

		this.warrantList = null;
		this.displayList = new ArrayList<WarrantItem>();
		this.indexMap = new HashMap<String, Integer>();

		this.sortViewId = -1;
		this.sortField = -1;
		this.sortType = E_SortType.SORTTYPE_DEFAULT;

		this.prefetcher = null;

		this.refreshTimer = null;
		this.refreshHandler = new RefreshHandler(this);

		this.pendingKeys = new ArrayList<String>();

		this.listView = null;
		this.adapter = null;

		this.nameHeader = null;
		this.priceHeader = null;
		this.percentHeader = null;
		this.changeHeader = null;

		this.verticalDivider1 = null;
		this.verticalDivider2 = null;
		this.verticalDivider3 = null;
	}

	/**
	 * 啟動更新計時器
	 */
	private void startRefreshTimer() {
		// Any earlier timer is cancelled first so only one ticks; the new one fires at once and
		// then every 500 ms.
		this.stopRefreshTimer();
		
		this.refreshTimer = new Timer();
		this.refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				refreshHandler.sendEmptyMessage(1);
			}
		}, 0, 500);
	}

	/**
	 * 停止更新計時器
	 */
	private void stopRefreshTimer() {
		if (this.refreshTimer == null) {
			return;
		}
		// A cancelled Timer cannot be scheduled again, so the field is cleared and
		// startRefreshTimer builds a new one.
		this.refreshTimer.cancel();
		this.refreshTimer.purge();
		this.refreshTimer = null;
	}

	/**
	 * 切換排序狀態
	 */
	private void cycleSortType() {
		// Order is default, descending, ascending, then default again, so the first tap on a
		// header sorts largest first.
		if (this.sortType == E_SortType.SORTTYPE_DEFAULT) {
			this.sortType = E_SortType.SORTTYPE_DESCENDING;
		} else if (this.sortType == E_SortType.SORTTYPE_DESCENDING) {
			this.sortType = E_SortType.SORTTYPE_ASCENDING;
		} else if (this.sortType == E_SortType.SORTTYPE_ASCENDING) {
			this.sortType = E_SortType.SORTTYPE_DEFAULT;
		}
	}

	/**
	 * 顯示操作說明 POP
	 */
	private void showSortHint() {
		// After the first display the stored flag makes checkAndMarkPopup return true, so the hint
		// does not show again.
		if (!this.warrantSource.isTipEnabled()) {
			return;
		}
		if (this.checkAndMarkPopup("StockRelatedWarrant")) {
			return;
		}
		
		Toast.makeText(this.getActivity(), "點擊欄位可排序商品列表", Toast.LENGTH_LONG).show();
	}

	/**
	 * Rearrange list if it is in sorted state
	 */
	private void applySort() {
		// displayList is always rebuilt in query order first, so the default state keeps that
		// order. A sort then rewrites indexMap so queued row refreshes follow the moved items.
		this.rebuildDisplayList();
		
		if (this.sortType == E_SortType.SORTTYPE_DEFAULT) {
			return;
		}
		Collections.sort(this.displayList, this.sortComparator);
		
		//Update index-map
		for (int i = 0; i < this.displayList.size(); i++) {
			WarrantItem item = this.displayList.get(i);
			String key = String.format("%s_%s", item.serviceId, item.symbolId);
			this.indexMap.put(key, i);
		}
	}

	/**
	 * 更新清單
	 */
	private void refreshList() {
		// Used by header taps. rebuildDisplayList stops the prefetcher and timer, so both are
		// restarted here after the adapter receives a fresh copy of the list.
		this.applySort();
		
		this.symbolList.clear();
		for (int i = 0; i < this.displayList.size(); i++) {
			WarrantItem item = this.displayList.get(i);
			String key = String.format("%s_%s", item.serviceId, item.symbolId);
			this.indexMap.put(key, i);
			this.symbolList.add(new SymbolObj(item.symbolId, item.symbolName, item.serviceId));
		}
		this.adapter.setItems(this.displayList);
		this.adapter.notifyDataSetChanged();
		
		this.prefetcher.start();
		
		this.startRefreshTimer();
	}

	/**
	 * 讀取 "POPUP" {@link SharedPreferences} 中的 key 值，若尚未設定則標記為 true 並回傳 false
	 * @param key
	 * @return
	 */
	private boolean checkAndMarkPopup(String key) {
		// commit writes synchronously on the calling thread; a null prefs yields false, so the
		// hint is still shown.
		SharedPreferences prefs = this.getActivity().getSharedPreferences("POPUP", Context.MODE_PRIVATE);
		
		if (prefs == null) {
			return false;
		}
		
		boolean result = prefs.getBoolean(key, false);
		
		if (result == false) {
			SharedPreferences.Editor e = prefs.edit();
			e.putBoolean(key, true);
			e.commit();
		}
		
		return result;
	}

	/**
	 * Packets whose code does not end with the current source symbol id return before the counter
	 * is touched, so replies for another source cannot complete this load.
	 */
	private void handleQueryResult(SymbolPacket packet) {
		if(!packet.code.endsWith(this.sourceSymbolId))
			return;
		
		if (packet != null && packet.symbols != null) {
			// The source symbol is registered for each accepted packet that carries symbols; only
			// service-16 entries become warrants, and each is also appended to symbolList.
			this.quoteController.regSymbol(this.sourceServiceId, this.sourceSymbolId);
			for (SymbolObj s : packet.symbols) {
				if (s.getServiceId() != 16) {
					continue;
				}

				WarrantItem item = new WarrantItem();
				item.serviceId = s.getServiceId();
				item.symbolId = s.getSymbolId();
				item.symbolName = s.getSymbolName();

				this.warrantList.add(item);
				this.symbolList.add(s);
			}
		}

		// The fourth accepted packet finishes the load. An empty result shows the no-data text;
		// otherwise rows are built, the prefetcher is started and the list is shown.
		if (--this.pendingQueryCount == 0) {
			if (this.warrantList.size() == 0) {
				this.statusText.setText("查無資料");
				this.topDivider.setVisibility(View.INVISIBLE);
			} else {
				this.showCount = this.computeShowCount(this.warrantList);
				
				this.rebuildDisplayList();
				prefetcher.start();
				this.statusText.setVisibility(View.GONE);
				this.contentLayout.setVisibility(View.VISIBLE);

				this.adapter = new WarrantAdapter(this.displayList);

				if (this.warrantSource != null) {
					// Row height passed here is the scaled 33-unit height from initRowLayout plus
					// 1.
					this.listView.adjustHeight(this.adapter, this.scale.scaleVertical(33) + 1);
				}

				this.listView.setAdapter(this.adapter);
				this.startRefreshTimer();
				
				// A reload always starts unsorted with plain labels. The headers were disabled
				// until now, so no sort can run before rows exist.
				this.resetSortState();
				this.showSortHint();
				
				//確定有值後，再允許排序
				this.priceHeader.setEnabled(true);
				this.changeHeader.setEnabled(true);
				this.percentHeader.setEnabled(true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.warrantClickListener == null) {
			return;
		}

		WarrantItem p = (WarrantItem) this.adapter.getItem(position);
		this.warrantClickListener.onWarrantSelected(this.getFunctionIndex(), p.serviceId, p.symbolId, p.symbolName, this.symbolList);
	}

	/**
	 * Missing arguments yield 0.
	 */
	private int getFunctionIndex() {
		Bundle bundle = getArguments();
		
		if (bundle == null) {
			return 0;
		}
		
		return bundle.getInt("INPUT_ARG_INT_FunctionIndex", 0);
	}
	
	/**
	 * Example: a cap of 20 with 35 warrants gives 20, a cap of 20 with 12 warrants gives 12, and a
	 * cap of 0 gives all 35.
	 */
	private int computeShowCount(ArrayList<WarrantItem> sourceList) {
		Bundle bundle = getArguments();
		
		int showCount = 0;
		
		if (bundle != null) {
			showCount = bundle.getInt("INPUT_ARG_INT_ShowItemCount", 0);
		}
				
		int sourceCount = (sourceList == null) ? 0 : sourceList.size();
		
		if (showCount > 0 && sourceCount > showCount) {
			return showCount;
		}
		
		return sourceCount;
	}
	
	//還原欄位文字
	private void resetSortLabels() {
		// Called before each tap appends its arrow, so at most one header carries an arrow.
		this.priceHeader.setText("成交價");
		this.percentHeader.setText("漲幅");
		this.changeHeader.setText("漲跌");
	}
	
	/**
	 * Load data from necessary source
	 */
	private void loadWarrants() {
		// Touches statusText and contentLayout, so initViews must have run. releaseData nulls the
		// prefetcher, so the next load creates a new one here.
		if (this.warrantSource == null) {
			return;
		}

		if (this.warrantSource.getSymbol() == null) {
			return;
		}
		
		if (this.prefetcher == null) {
			this.prefetcher = new SymbolPrefetcher(0, this.symbolSource, this.symbolFilter);
		}

		this.statusText.setText("資料回補中...");
		this.statusText.setVisibility(View.VISIBLE);
		this.contentLayout.setVisibility(View.GONE);

		// The lists are emptied before the queries so handleQueryResult appends into empty state.
		this.warrantList = new ArrayList<WarrantItem>();
		
		this.displayList.clear();
		this.indexMap.clear();
		this.symbolList.clear();

		this.sourceServiceId = this.warrantSource.getSymbol().getServiceId();
		this.sourceSymbolId = this.warrantSource.getSymbol().getSymbolId();

		this.pendingQueryCount = 4; // "W1","W2","W3","W4"
		this.showCount = 0;

		// The four keywords differ only in the W1 to W4 segment placed before the source symbol
		// id.
		SymbolPacket result1 = this.quoteController.getSymbolCateByKeyword((byte) 16,
				String.format("%s%s", "10_W1_", this.sourceSymbolId));
		SymbolPacket result2 = this.quoteController.getSymbolCateByKeyword((byte) 16,
				String.format("%s%s", "10_W2_", this.sourceSymbolId));
		SymbolPacket result3 = this.quoteController.getSymbolCateByKeyword((byte) 16,
				String.format("%s%s", "10_W3_", this.sourceSymbolId));
		SymbolPacket result4 = this.quoteController.getSymbolCateByKeyword((byte) 16,
				String.format("%s%s", "10_W4_", this.sourceSymbolId));

		// If any query returns null, none of the four is handled here, and the counter then drops
		// only as packets arrive through onAccountUpdate.
		if (result1 == null || result2 == null || result3 == null || result4 == null) {
			return;
		}

		this.handleQueryResult(result1);
		this.handleQueryResult(result2);
		this.handleQueryResult(result3);
		this.handleQueryResult(result4);
	}
    
    /**
     * Only keys already in indexMap, meaning rows currently displayed, are queued for the next
     * timer tick.
     */
    private void markPending(byte serviceId, String symbolId, ArrayList<Integer> codes) {
		String key = String.format("%s_%s", serviceId, symbolId);
		if (this.indexMap.containsKey(key) == false) {
			return;
		}

		synchronized (this.pendingKeys) {
			this.pendingKeys.add(key);
		}
	}
	/**
	 * 釋放資源
	 */
	private void releaseData() {
		// When no prefetcher exists, only the timer is stopped.
		this.stopRefreshTimer();
		
		if (this.prefetcher == null) {
			return;
		}
		
		this.prefetcher.stop();
		
		for (int i = 0; i < this.displayList.size(); i++) {
			WarrantItem item = this.displayList.get(i);
			String key = String.format("%s_%s", item.serviceId, item.symbolId);
			// Unregisters only rows the prefetcher reports holding, which matches the
			// registrations made in symbolFilter.
			if(this.prefetcher.containsSymbol(key)) {
				this.quoteController.unRegSymbol(item.serviceId, item.symbolId);
			}
		}

		this.symbolList.clear();
		this.warrantList.clear();
		this.displayList.clear();
		this.quoteController.unRegSymbol(this.sourceServiceId, this.sourceSymbolId);
		
		this.prefetcher.reset();
		this.prefetcher = null;
	}

	/**
	 * Reset parameters when data refreshed
	 */
	private void resetSortState() {
		this.sortViewId = -1;
		this.sortField = -1;
		this.sortType = E_SortType.SORTTYPE_DEFAULT;
		
		this.resetSortLabels();
	}

	/**
	 * Gives the prefetcher displayList by index as serviceId_symbolId keys; out-of-range indexes
	 * give null.
	 */
	private SymbolPrefetcher.SymbolSource symbolSource = new SymbolPrefetcher.SymbolSource() {
		
		@Override
		public int size() {
			if (displayList == null) {
				return 0;
			}
			
			return displayList.size();
		}
		
		@Override
		public String symbolAt(int index) {
			if (displayList == null) {
				return null;
			}
			
			if (index >= displayList.size()) {
				return null;
			}
			
			WarrantItem item = displayList.get(index);
			if (item == null) {
				return null;
			}
			
			return String.format("%s_%s", item.serviceId, item.symbolId);
		}
	};
	
	/**
	 * Refuses rows whose key the prefetcher already holds. Otherwise it registers the quote,
	 * stores its current data on the item and queues the key, so the next tick draws the row.
	 */
	private SymbolPrefetcher.SymbolFilter symbolFilter = new SymbolPrefetcher.SymbolFilter() {
			
		@Override
		public boolean accept(int index) {
			if (displayList == null) {
				return false;
			}

			if( index < 0 || index >= displayList.size() )
				return false;
			
			WarrantItem item = displayList.get(index);
			String key = String.format("%s_%s", item.serviceId, item.symbolId);
			
			if(prefetcher.containsSymbol(key)) {
				return false;
			}
			
			if(quoteController != null) {
				quoteController.regSymbol(item.serviceId, item.symbolId);
				item.quote = quoteController.getData(item.serviceId, item.symbolId);
				
				synchronized (pendingKeys) {
					pendingKeys.add(key);
				}
				
				return true;
			}
			
			return false;
		}
	};
	
	/**
	 * 依{@link #warrantList}重建{@link #displayList}與{@link #indexMap}
	 */
	private void rebuildDisplayList() {
		// The prefetcher and timer are stopped before displayList changes, because the prefetcher
		// reads the list through symbolSource and the handler reads indexMap. Both stay stopped
		// and callers restart them. showCount must not exceed warrantList's size, which
		// computeShowCount ensures.
		this.stopRefreshTimer();
		// ------------------------------------------------------------------
		// stop data loading
		// ------------------------------------------------------------------
		this.prefetcher.stop();
		
		this.displayList.clear();
		this.indexMap.clear();
		
		// ------------------------------------------------------------------
		// set display content
		// ------------------------------------------------------------------
		for(int i=0;i<this.showCount;++i) {
			WarrantItem item = this.warrantList.get(i);
			this.displayList.add(item);
			
			String key = String.format("%s_%s", item.serviceId, item.symbolId);			
			this.indexMap.put(key, i);
		}
		
	}
	
	/**
	 * Runs on the handler thread under the pendingKeys lock, so adders wait until it ends. A key
	 * queued twice redraws its row twice before the list is cleared.
	 */
	void refreshPendingRows() {
		synchronized (this.pendingKeys) {
			Iterator<String> iter = this.pendingKeys.iterator();
			int idx;
			while (iter.hasNext()) {
				Integer indexObj = this.indexMap.get(iter.next());
				if (indexObj == null) {
					continue;
				}

				idx = indexObj;
				this.refreshRow(idx);
			}
			
			this.pendingKeys.clear();
		}
	}
	
	/**
	 * The list position is converted to a child index by subtracting the first visible position.
	 * Example: with rows from 5 visible, position 7 is child 2; off-screen rows have no child and
	 * are skipped until getView draws them.
	 */
	void refreshRow(int index) {
		int startIndex = this.listView.getFirstVisiblePosition();
		
		View itemView = this.listView.getChildAt(index - startIndex);

		if (itemView == null) {
			return;
		}
		
		if(this.displayList.isEmpty())
			return;
		
		WarrantItem item = (WarrantItem) this.adapter.getItem(index);
		if (item.quote == null) {
			return;
		}
		
		TextView pricetxt = (TextView) itemView.findViewById(IdResources.textView_stockanalysis_relation_price);
		TextView changetxt = (TextView) itemView.findViewById(IdResources.textView_stockanalysis_relation_change);
		TextView percenttxt = (TextView) itemView.findViewById(IdResources.textView_stockanalysis_relation_percent);

		//向下向上Arrow
		Drawable singlecolor = this.getActivity().getResources().getDrawable(DrawableRes.mbkui_color_Transparent);
		singlecolor.setBounds(0, 0, 0, 0);
		changetxt.setCompoundDrawables(singlecolor, null, null, null);
		percenttxt.setCompoundDrawables(singlecolor, null, null, null);

        PriceTextView.setPriceCell(pricetxt, item.quote, 0, 0, DrawableRes.mbkui_color_Transparent);
        PriceTextView.applyPriceDrawable(changetxt, item.quote, 6, getActivity(), scale.scaleVertical(14));
        PriceTextView.applyPriceDrawable(percenttxt, item.quote, 7, getActivity(), scale.scaleVertical(14));
		
		// After the cells are set directly, the adapter is also notified, which has the list
		// rebind its visible rows through getView.
		this.adapter.notifyDataSetChanged();
	}

	// ----------------------------------------------------------------------------------------
	// 排序檢視用
	// ----------------------------------------------------------------------------------------
	private Comparator<WarrantItem> sortComparator = new Comparator<WarrantItem>() {
		// Reads sortType and sortField on each call. Items without a quote come first in ascending
		// order and last in descending order, and two quoteless items compare equal.
		private int direction = 1;
		Double valueA = null;
		Double valueB = null;

		@Override
		public int compare(WarrantItem leftItem, WarrantItem rightItem) {
			this.direction = 1;
			if (sortType == E_SortType.SORTTYPE_DESCENDING) {
				this.direction = -1;
			}
			
			if(leftItem.quote == null && rightItem.quote == null) {
				return 0;
			}
			else if(leftItem.quote == null) {
				return -this.direction;
			}
			else if(rightItem.quote == null) {
				return this.direction;
			}
			
			this.valueA = leftItem.quote.getValue(sortField);
			this.valueB = rightItem.quote.getValue(sortField);

			switch (sortType) {
			case SORTTYPE_ASCENDING:
				return Double.compare(this.valueA, this.valueB);
			case SORTTYPE_DESCENDING:
				return Double.compare(this.valueB, this.valueA);
			default:
				break;
			}

			return 0;
		}
	};

	/**
	 * A tap on a new header restarts from the default, so the first tap gives 成交價▼, a second gives
	 * 成交價▲ and a third restores 成交價 with query order.
	 */
	private View.OnClickListener sortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			resetSortLabels();

			if (sortViewId != view.getId()) {
				sortType = E_SortType.SORTTYPE_DEFAULT;
			}

			// ------------------------------------------------
			// 更新 ListView
			// ------------------------------------------------
			cycleSortType();
			sortViewId = view.getId();
			
			// Update sort label
			TextView teview = (TextView)view;
			// resetSortLabels ran first, so the arrow is appended to the plain label.
			teview.setText(teview.getText() + sortType.toString());
			
			// Maps the tapped header to the quote field code used by the comparator.
			if (priceHeader.getId() == view.getId()) {
				sortField = 0;
			} else if (changeHeader.getId() == view.getId()) {
				sortField = 6;
			} else if (percentHeader.getId() == view.getId()) {
				sortField = 7;
			} else if (nameHeader.getId() == view.getId()) {
				sortField = -1;
			}
			refreshList();
		}
	};
	
	@Override
	protected int getLayoutResId() {
		return LayoutRes.mbkui_layout_fragment_stock_analysis_relation;
	}
	
	@Override
	protected void initToolbar(androidx.fragment.app.FragmentManager fm, View view) {
		
	}
	
	@Override
	protected void initViews(LayoutInflater inflater, View view) {
		this.nameHeader = (TextView) view.findViewById(IdResources.relation_name);
		this.priceHeader = (TextView) view.findViewById(IdResources.relation_price);
		this.changeHeader = (TextView) view.findViewById(IdResources.relation_changepercent);
		this.percentHeader = (TextView) view.findViewById(IdResources.relation_change);

		this.verticalDivider1 = view.findViewById(IdResources.verticalDiv1);
		this.verticalDivider2 = view.findViewById(IdResources.verticalDiv2);
		this.verticalDivider3 = view.findViewById(IdResources.verticalDiv3);
		
		this.statusText = (TextView) view.findViewById(IdResources.textview_rerelation);
		this.topDivider = view.findViewById(IdResources.div_Ticktop);
		
		this.contentLayout = (LinearLayout) view.findViewById(IdResources.linearLayout1);
		this.listView = (WrapContentListView) view.findViewById(IdResources.ListView_industry_chain);
		
		this.listView.setSelector(DrawableRes.mbkui_color_Transparent);
		
		// onAttach runs before the view is created, so warrantSource is already set here when a
		// host provides it.
		if (this.warrantSource != null) {
			this.listView.setMode(warrantSource.getDisplayMode(this.getFunctionIndex()));
		}
	}
	
	@Override
	protected void initListeners(View view) {
		// Only the three value headers get the sort listener; they start disabled, and
		// handleQueryResult enables them once rows exist.
		this.listView.setOnItemClickListener(this);
		
		this.priceHeader.setOnClickListener(this.sortClickListener);
		this.changeHeader.setOnClickListener(this.sortClickListener);
		this.percentHeader.setOnClickListener(this.sortClickListener);
		
		this.priceHeader.setEnabled(false);
		this.changeHeader.setEnabled(false);
		this.percentHeader.setEnabled(false);
	}
	
	@Override
	protected void bindData(View view, ScaleAdapter scale) {
		// Kept for getView, refreshRow and the list height, so rows must not be drawn before this
		// runs.
		this.scale = scale;
		
		scale.scaleTextView(this.nameHeader);
		scale.scaleTextView(this.priceHeader);
		scale.scaleTextView(this.changeHeader);
		scale.scaleTextView(this.percentHeader);
		
		// Each divider's height is scaled from its current layout value, so this should run only
		// once per view.
		this.verticalDivider1.getLayoutParams().height = scale.scaleVertical(this.verticalDivider1.getLayoutParams().height);
		this.verticalDivider2.getLayoutParams().height = scale.scaleVertical(this.verticalDivider2.getLayoutParams().height);
		this.verticalDivider3.getLayoutParams().height = scale.scaleVertical(this.verticalDivider3.getLayoutParams().height);
	}
	
	@Override
	public void onQuoteDataReady() {
		// Releases everything from any earlier load before querying again.
		this.releaseData();
		this.loadWarrants();
	}
	
	@Override
	protected void onQuoteUpdated() {
		// Loads without releasing first; loadWarrants itself resets the lists and the counter.
		this.loadWarrants();
	}

	@Override
	protected void onQuoteRefresh() {
		this.releaseData();
	}
	
	@Override
	public void onAccountUpdate(SymbolPacket packet) {
		// handleQueryResult drops packets whose code does not end with the current source symbol
		// id.
		this.handleQueryResult(packet);
	}
	
	@Override
	public void onCodesUpdate(byte serviceId, String symbolId, ArrayList<Integer> codes) {
		// Redraws every adapter row whose symbol id matches, ignoring service id, and skips rows
		// with an empty name; a NullPointerException is logged rather than thrown.
		try {
			int listcount = this.adapter.getCount();
			for(int i = 0; i < listcount; ++i) {
				if(((WarrantItem)this.adapter.getItem(i)).symbolName.equals("")) {
					continue;
				}
				
				if(((WarrantItem)this.adapter.getItem(i)).symbolId.equals(symbolId)) {
					this.refreshRow(i);
				}
			}
		}
		catch(NullPointerException ee) {
			RdLog.error("RDLOG", ee.getMessage());
		}
	}
	
	@Override
	public void onRankingUpdate(byte serviceId, String symbolId, ArrayList<Integer> codes) {
		// Queues the row instead of redrawing it now; the next timer tick redraws it.
		this.markPending(serviceId, symbolId, codes);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();

		// Clears both host references, so no callbacks reach a detached host.
		this.warrantSource = null;
		this.warrantClickListener = null;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// 來源端
		Fragment parentFragment = this.getParentFragment();
		
		// The parent fragment is checked first and the context second, so a host context that
		// implements an interface replaces a parent fragment that implements it too.
		if (parentFragment instanceof WarrantSource) {
			this.warrantSource = (WarrantSource) parentFragment;
		}
		if (parentFragment instanceof OnWarrantClickListener) {
			this.warrantClickListener = (OnWarrantClickListener) parentFragment;
		}
		
		if (context instanceof WarrantSource) {
			this.warrantSource = (WarrantSource) context;
		}
		if (context instanceof OnWarrantClickListener) {
			this.warrantClickListener = (OnWarrantClickListener) context;
		}
	}
}
