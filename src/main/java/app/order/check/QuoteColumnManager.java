/*
 * Supplies the column layouts for a stock quote grid as four static QuoteColumnSet objects:
 * compact, standard, full and active. Each getter checks the set's column count and source count
 * against a threshold. When either falls short, it rebuilds a map from column key to
 * T_StockGridQuoteColumn and an ordered ColumnItem list over those keys, then adds a default
 * selected column labelled 股名 if none is set. getVisibleColumns fills the active set the same way,
 * then puts the saved order read through AppSettings first and appends the remaining defaults. The
 * sets are static, so all callers share the same objects, and the Context that getVisibleColumns
 * needs is stored only by getInstance.
 */
package app.order.check;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.store.column.ColumnItem;
import melreRen.fragment.quote.QuoteColumnSet;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

import renvaTra.e.TradeColors;
import torbeVex.object.AppSettings;

/**
 * One lazily created instance serves all callers; its synchronized getters lock on that instance,
 * while the column sets they fill are static fields.
 */
public class QuoteColumnManager
{
	/**
	 * Created on the first getInstance call and returned to every later call.
	 */
	private static QuoteColumnManager instance = null;
	/**
	 * Holds the standard layout of 18 columns; init calls getStandardColumns, so this set is
	 * filled as soon as the singleton exists.
	 */
	private static QuoteColumnSet standardColumns = new QuoteColumnSet(); 
	/**
	 * Backing set for getVisibleColumns: populateActiveColumns fills its map, source items and
	 * selected column, and getVisibleColumns replaces its items on each call.
	 */
	private static QuoteColumnSet activeColumns = new QuoteColumnSet();

	static {
		new QuoteColumnSet();
	}

	/**
	 * Filled on demand by getCompactColumns with the 15 columns keyed 0 to 12, 14 and 15.
	 */
	private static QuoteColumnSet compactColumns = new QuoteColumnSet();
	/**
	 * Filled on demand by getFullColumns with 24 columns, keyed 0 to 12 and 14 to 24.
	 */
	private static QuoteColumnSet fullColumns = new QuoteColumnSet();
	/**
	 * Stored by init from the first getInstance call; getVisibleColumns passes it to
	 * AppSettings.getInstance2 to read the saved column order.
	 */
	private Context context = null;
	
	/**
	 * Returns the single manager, creating and initialising it on first use; the Context argument
	 * is read only on that first call, and later arguments are ignored.
	 */
	public static QuoteColumnManager getInstance(Context c)
	{
		if(instance == null)
		{
			instance = new QuoteColumnManager();
			// init runs before the instance is returned, so the context field and the standard set
			// are ready when the caller gets the manager.
			instance.init(c);
		}
		return instance;
	}
	
	/**
	 * Keeps the context for later settings lookups and fills the standard set eagerly.
	 */
	private void init(Context c)
	{
		// Assigned only here, and init runs once because getInstance creates the manager only
		// while instance is null.
		this.context = c;
		// The returned set is discarded; the call is made for its side effect of populating
		// standardColumns.
		getStandardColumns();
	}
	
	/**
	 * Lazily fills activeColumns with the same 18 columns and default order as the standard set,
	 * but leaves its items unset because getVisibleColumns sets them right after. It is called
	 * only from getVisibleColumns, which already holds the instance lock; Java monitors are
	 * reentrant, so the nested synchronized call does not block.
	 */
	private synchronized void populateActiveColumns(){
		// The map is rebuilt only while getColumnCount reports fewer than 16; the map built below
		// has 18 entries, so once the count reflects it, later calls skip this block.
		if(16 > activeColumns.getColumnCount()){
			// Keys are column numbers, not positions: 13, 16 to 23 and 25 are absent, so a lookup
			// by any of those keys finds nothing in this set.
			HashMap<Integer, T_StockGridQuoteColumn> gcs = new HashMap<Integer, T_StockGridQuoteColumn>();
			// 成交 0
			gcs.put(0, new T_StockGridQuoteColumn("成交", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 漲跌 1
			gcs.put(1, new T_StockGridQuoteColumn("漲跌", 66, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 漲幅 2
			gcs.put(2, new T_StockGridQuoteColumn("漲幅", 59, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 單量 3
			gcs.put(3, new T_StockGridQuoteColumn("單量", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 總量 4
			gcs.put(4, new T_StockGridQuoteColumn("總量", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 買價 5
			gcs.put(5, new T_StockGridQuoteColumn("買價", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 賣價 6
			gcs.put(6, new T_StockGridQuoteColumn("賣價", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 買量 7
			gcs.put(7, new T_StockGridQuoteColumn("買量", 70, TradeColors.CYAN, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 賣量 8
			gcs.put(8, new T_StockGridQuoteColumn("賣量", 70, TradeColors.CYAN, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 最高 9
			gcs.put(9, new T_StockGridQuoteColumn("最高", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 最低 10
			gcs.put(10, new T_StockGridQuoteColumn("最低", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 振幅 11
			gcs.put(11, new T_StockGridQuoteColumn("振幅", 70, TradeColors.CYAN, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 開盤 12
			gcs.put(12, new T_StockGridQuoteColumn("開盤", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 昨收 14
			gcs.put(14, new T_StockGridQuoteColumn("昨收", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 時間 15
			gcs.put(15, new T_StockGridQuoteColumn("時間", 77, TradeColors.YELLOW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			
			// 公告資訊 24
			gcs.put(24, new T_StockGridQuoteColumn("公告資訊", 105, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo, true, true));
			
			// 零股成交 26
			gcs.put(26, new T_StockGridQuoteColumn("零股成交", 105, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 整零價差 27
			gcs.put(27, new T_StockGridQuoteColumn("整零價差", 105, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			
			// Replaces the set's whole map. Colors are CYAN for keys 7, 8 and 11, YELLOW for 15
			// and LIGHT_GRAY elsewhere, and each column passes the same goto value twice: ORDER
			// for keys 0, 5, 6, 26 and 27, BulletinInfo for 24, OVERVIEW otherwise.
			activeColumns.setColumnMap(gcs);
		}
		// Checked separately from the map, so a set whose map is complete but whose source list is
		// short still gets the default order rebuilt.
		if(16 > activeColumns.getSourceCount()) {
			// Each ColumnItem takes the list size at insertion as its first argument, so positions
			// run 0 to 17, while the second argument skips 13 to match the map keys; for example,
			// 昨收 gets position 13 and key 14.
			ArrayList<ColumnItem> active_items = new ArrayList<ColumnItem>();
			active_items.add(new ColumnItem(active_items.size(), 0)); // 成交
			active_items.add(new ColumnItem(active_items.size(), 1)); // 漲跌
			active_items.add(new ColumnItem(active_items.size(), 2)); // 漲幅
			active_items.add(new ColumnItem(active_items.size(), 3)); // 單量
			active_items.add(new ColumnItem(active_items.size(), 4)); // 總量
			active_items.add(new ColumnItem(active_items.size(), 5)); // 買價
			active_items.add(new ColumnItem(active_items.size(), 6)); // 賣價
			active_items.add(new ColumnItem(active_items.size(), 7)); // 買量
			active_items.add(new ColumnItem(active_items.size(), 8)); // 賣量 
			active_items.add(new ColumnItem(active_items.size(), 9)); // 最高
			active_items.add(new ColumnItem(active_items.size(), 10)); // 最低
			active_items.add(new ColumnItem(active_items.size(), 11)); // 振幅 
			active_items.add(new ColumnItem(active_items.size(), 12)); // 開盤
			// First entry whose position and key differ: position 13, key 14, because key 13 has
			// no column.
			active_items.add(new ColumnItem(active_items.size(), 14)); // 昨收
			// Position 14, key 15; the three items after it take positions 15, 16 and 17 with keys
			// 24, 26 and 27.
			active_items.add(new ColumnItem(active_items.size(), 15)); // 時間
			// 公告資訊 24
			active_items.add(new ColumnItem(active_items.size(), 24));
			// 零股成交 26
			active_items.add(new ColumnItem(active_items.size(), 26));
			// 整零價差 27
			active_items.add(new ColumnItem(active_items.size(), 27));
			
			// Items are deliberately not set here; getVisibleColumns calls setItems after merging
			// in the saved order.
			activeColumns.setSourceItems(active_items);
			
		}
		// Set only when missing, so a selected column already stored on the set survives later
		// calls.
		if(null == activeColumns.getSelectedColumn()) {
			// Default 股名 selected column; unlike the 18 data columns, its first boolean argument
			// is false.
			activeColumns.setSelectedColumn(new T_StockGridQuoteColumn("股名", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, false, true));
		}
	}
	
	/**
	 * Returns the compact set, filling on demand 15 columns that match the standard set without
	 * keys 24, 26 and 27. One list object is stored as both source items and items, so the two
	 * start out equal.
	 */
	public synchronized QuoteColumnSet getCompactColumns()
	{
		// The threshold equals the 15 entries built below: while a part reports fewer than 15 it
		// is rebuilt, and once it reports 15 the check 15 > 15 is false and it is left as is.
		int che = 15;
		if(che > compactColumns.getColumnCount()) {
			// Definitions for keys 0 to 15 repeat those of the standard and active sets exactly,
			// with key 13 again absent.
			HashMap<Integer, T_StockGridQuoteColumn> gcs = new HashMap<Integer, T_StockGridQuoteColumn>();
			// 成交 0
			gcs.put(0, new T_StockGridQuoteColumn("成交", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 漲跌 1
			gcs.put(1, new T_StockGridQuoteColumn("漲跌", 66, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 漲幅 2
			gcs.put(2, new T_StockGridQuoteColumn("漲幅", 59, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 單量 3
			gcs.put(3, new T_StockGridQuoteColumn("單量", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 總量 4
			gcs.put(4, new T_StockGridQuoteColumn("總量", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 買價 5
			gcs.put(5, new T_StockGridQuoteColumn("買價", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 賣價 6
			gcs.put(6, new T_StockGridQuoteColumn("賣價", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 買量 7
			gcs.put(7, new T_StockGridQuoteColumn("買量", 70, TradeColors.CYAN, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 賣量 8
			gcs.put(8, new T_StockGridQuoteColumn("賣量", 70, TradeColors.CYAN, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 最高 9
			gcs.put(9, new T_StockGridQuoteColumn("最高", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 最低 10
			gcs.put(10, new T_StockGridQuoteColumn("最低", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 振幅 11
			gcs.put(11, new T_StockGridQuoteColumn("振幅", 70, TradeColors.CYAN, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 開盤 12
			gcs.put(12, new T_StockGridQuoteColumn("開盤", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 昨收 14
			gcs.put(14, new T_StockGridQuoteColumn("昨收", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 時間 15
			gcs.put(15, new T_StockGridQuoteColumn("時間", 77, TradeColors.YELLOW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// Replaces the map; this set has no entry for key 24, 26 or 27, so those keys find
			// nothing here.
			compactColumns.setColumnMap(gcs);
		}
		// Rebuilt independently of the map check above, using the same threshold of 15.
		if(che > compactColumns.getSourceCount()) {
			// Positions 0 to 14 map to keys 0 to 12, 14 and 15; from 昨收 on, each key is one more
			// than its position.
			ArrayList<ColumnItem> active_items = new ArrayList<ColumnItem>();
			active_items.add(new ColumnItem(active_items.size(), 0)); // 成交
			active_items.add(new ColumnItem(active_items.size(), 1)); // 漲跌
			active_items.add(new ColumnItem(active_items.size(), 2)); // 漲幅
			active_items.add(new ColumnItem(active_items.size(), 3)); // 單量
			active_items.add(new ColumnItem(active_items.size(), 4)); // 總量
			active_items.add(new ColumnItem(active_items.size(), 5)); // 買價
			active_items.add(new ColumnItem(active_items.size(), 6)); // 賣價
			active_items.add(new ColumnItem(active_items.size(), 7)); // 買量
			active_items.add(new ColumnItem(active_items.size(), 8)); // 賣量 
			active_items.add(new ColumnItem(active_items.size(), 9)); // 最高
			active_items.add(new ColumnItem(active_items.size(), 10)); // 最低
			active_items.add(new ColumnItem(active_items.size(), 11)); // 振幅 
			active_items.add(new ColumnItem(active_items.size(), 12)); // 開盤
			// Position 13, key 14: the gap left by the missing key 13.
			active_items.add(new ColumnItem(active_items.size(), 14)); // 昨收
			active_items.add(new ColumnItem(active_items.size(), 15)); // 時間
			compactColumns.setSourceItems(active_items);
			// The same ArrayList is passed to both setters; whether QuoteColumnSet keeps or copies
			// it decides whether a later edit through one view shows in the other.
			compactColumns.setItems(active_items);
		}
		// Default 股名 selected column, added only when none is set, with the same arguments as in
		// the standard and active sets.
		if(null == compactColumns.getSelectedColumn()) {
			compactColumns.setSelectedColumn(new T_StockGridQuoteColumn("股名", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, false, true));
		}
		// Returns the shared static set, so any change a caller makes to it is seen by every later
		// caller.
		return compactColumns;
	}
	
	/**
	 * Returns the standard set: 18 columns keyed 0 to 12, 14, 15, 24, 26 and 27, with a default
	 * order listing them by ascending key. init calls it once at startup, and callers may call it
	 * again on demand.
	 */
	public synchronized QuoteColumnSet getStandardColumns()
	{
		 // The threshold of 16 is below the 18 entries built, so the rebuild runs only while the
		 // set reports fewer than 16 columns or source items.
		 int tools = 16;
		if( tools > standardColumns.getColumnCount()) {
			// Same 18 column definitions that populateActiveColumns builds for the active set.
			HashMap<Integer, T_StockGridQuoteColumn> gcs = new HashMap<Integer, T_StockGridQuoteColumn>();
			// 成交 0
			gcs.put(0, new T_StockGridQuoteColumn("成交", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 漲跌 1
			gcs.put(1, new T_StockGridQuoteColumn("漲跌", 66, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 漲幅 2
			gcs.put(2, new T_StockGridQuoteColumn("漲幅", 59, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 單量 3
			gcs.put(3, new T_StockGridQuoteColumn("單量", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 總量 4
			gcs.put(4, new T_StockGridQuoteColumn("總量", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 買價 5
			gcs.put(5, new T_StockGridQuoteColumn("買價", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 賣價 6
			gcs.put(6, new T_StockGridQuoteColumn("賣價", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 買量 7
			gcs.put(7, new T_StockGridQuoteColumn("買量", 70, TradeColors.CYAN, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 賣量 8
			gcs.put(8, new T_StockGridQuoteColumn("賣量", 70, TradeColors.CYAN, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 最高 9
			gcs.put(9, new T_StockGridQuoteColumn("最高", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 最低 10
			gcs.put(10, new T_StockGridQuoteColumn("最低", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 振幅 11
			gcs.put(11, new T_StockGridQuoteColumn("振幅", 70, TradeColors.CYAN, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 開盤 12
			gcs.put(12, new T_StockGridQuoteColumn("開盤", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 昨收 14
			gcs.put(14, new T_StockGridQuoteColumn("昨收", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 時間 15
			gcs.put(15, new T_StockGridQuoteColumn("時間", 77, TradeColors.YELLOW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 公告資訊 24
			gcs.put(24, new T_StockGridQuoteColumn("公告資訊", 105, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo, true, true));
			
			// 零股成交 26
			gcs.put(26, new T_StockGridQuoteColumn("零股成交", 105, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 整零價差 27
			gcs.put(27, new T_StockGridQuoteColumn("整零價差", 105, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			
			// Replaces any previous map in full rather than merging into it.
			standardColumns.setColumnMap(gcs);
		}
		// The order list has its own check; unlike the active set, both source items and items are
		// set here.
		if(tools > standardColumns.getSourceCount()) {
			// Positions run 0 to 17 from the list size at each add, and keys match the map, so
			// 公告資訊 sits at position 15 with key 24.
			ArrayList<ColumnItem> active_items = new ArrayList<ColumnItem>();
			active_items.add(new ColumnItem(active_items.size(), 0)); // 成交
			active_items.add(new ColumnItem(active_items.size(), 1)); // 漲跌
			active_items.add(new ColumnItem(active_items.size(), 2)); // 漲幅
			active_items.add(new ColumnItem(active_items.size(), 3)); // 單量
			active_items.add(new ColumnItem(active_items.size(), 4)); // 總量
			active_items.add(new ColumnItem(active_items.size(), 5)); // 買價
			active_items.add(new ColumnItem(active_items.size(), 6)); // 賣價
			active_items.add(new ColumnItem(active_items.size(), 7)); // 買量
			active_items.add(new ColumnItem(active_items.size(), 8)); // 賣量 
			active_items.add(new ColumnItem(active_items.size(), 9)); // 最高
			active_items.add(new ColumnItem(active_items.size(), 10)); // 最低
			active_items.add(new ColumnItem(active_items.size(), 11)); // 振幅 
			active_items.add(new ColumnItem(active_items.size(), 12)); // 開盤
			// Position 13, key 14, because key 13 is skipped.
			active_items.add(new ColumnItem(active_items.size(), 14)); // 昨收
			active_items.add(new ColumnItem(active_items.size(), 15)); // 時間
			// 公告資訊 24
			active_items.add(new ColumnItem(active_items.size(), 24));
			// 零股成交 26
			active_items.add(new ColumnItem(active_items.size(), 26));
			// 整零價差 27
			active_items.add(new ColumnItem(active_items.size(), 27));
			
			standardColumns.setSourceItems(active_items);
			// Items and source items share one list object, as in the compact set.
			standardColumns.setItems(active_items);
		}
		// Default 股名 selected column, set only if none is present.
		if(null == standardColumns.getSelectedColumn()) {
			standardColumns.setSelectedColumn(new T_StockGridQuoteColumn("股名", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, false, true));
		}
		// Returns the static set shared by all callers.
		return standardColumns;
	}
	
	/**
	 * Returns the full set: 24 columns keyed 0 to 12 and 14 to 24. It adds keys 16 to 23, which
	 * the other sets lack, and omits 26 and 27; its default selected column also differs from
	 * theirs in the last boolean argument.
	 */
	public synchronized QuoteColumnSet getFullColumns()
	{
		 // 16 + 8 = 24, which equals the number of map entries and items built below, so a set
		 // reporting 24 of each is left untouched.
		 int tools = 16+8;
		if(tools > fullColumns.getColumnCount() ) {
			// Keys 16 to 23 appear only in this set; 公告資訊 at key 24 is shared with the standard
			// and active sets.
			HashMap<Integer, T_StockGridQuoteColumn> gcs = new HashMap<Integer, T_StockGridQuoteColumn>();
			// 成交 0
			gcs.put(0, new T_StockGridQuoteColumn("成交", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 漲跌 1
			gcs.put(1, new T_StockGridQuoteColumn("漲跌", 66, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 漲幅 2
			gcs.put(2, new T_StockGridQuoteColumn("漲幅", 59, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 單量 3
			gcs.put(3, new T_StockGridQuoteColumn("單量", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 總量 4
			gcs.put(4, new T_StockGridQuoteColumn("總量", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 買價 5
			gcs.put(5, new T_StockGridQuoteColumn("買價", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 賣價 6
			gcs.put(6, new T_StockGridQuoteColumn("賣價", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, true, true));
			// 買量 7
			gcs.put(7, new T_StockGridQuoteColumn("買量", 70, TradeColors.CYAN, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 賣量 8
			gcs.put(8, new T_StockGridQuoteColumn("賣量", 70, TradeColors.CYAN, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 最高 9
			gcs.put(9, new T_StockGridQuoteColumn("最高", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 最低 10
			gcs.put(10, new T_StockGridQuoteColumn("最低", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 振幅 11
			gcs.put(11, new T_StockGridQuoteColumn("振幅", 70, TradeColors.CYAN, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 開盤 12
			gcs.put(12, new T_StockGridQuoteColumn("開盤", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 昨收 14
			gcs.put(14, new T_StockGridQuoteColumn("昨收", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 時間 15
			gcs.put(15, new T_StockGridQuoteColumn("時間", 77, TradeColors.YELLOW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 理論價格 16
			gcs.put(16, new T_StockGridQuoteColumn("理論價格", 84, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 隱含波動率 17
			gcs.put(17, new T_StockGridQuoteColumn("隱含波動率", 105, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 實質槓桿 18
			gcs.put(18, new T_StockGridQuoteColumn("實質槓桿", 84, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 履約價 19
			gcs.put(19, new T_StockGridQuoteColumn("履約價", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 行使比例 20
			gcs.put(20, new T_StockGridQuoteColumn("行使比例", 84, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 剩餘天數 21
			gcs.put(21, new T_StockGridQuoteColumn("剩餘天數", 84, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 價內外程度 22
			gcs.put(22, new T_StockGridQuoteColumn("價內外程度", 105, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 類別 23 
			gcs.put(23, new T_StockGridQuoteColumn("類別", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, true, true));
			// 公告資訊 24
			gcs.put(24, new T_StockGridQuoteColumn("公告資訊", 105, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo, true, true));
			
			// Replaces the map; there is no column for key 13, 26 or 27 here.
			fullColumns.setColumnMap(gcs);
		}
		// The order list is rebuilt on its own check, using the same threshold of 24.
		if( tools > fullColumns.getSourceCount()) {
			// Positions run 0 to 23; after the gap at key 13, each key is one more than its
			// position, so 公告資訊 ends at position 23 with key 24.
			ArrayList<ColumnItem> active_items = new ArrayList<ColumnItem>();
			active_items.add(new ColumnItem(active_items.size(), 0)); // 成交
			active_items.add(new ColumnItem(active_items.size(), 1)); // 漲跌
			active_items.add(new ColumnItem(active_items.size(), 2)); // 漲幅
			active_items.add(new ColumnItem(active_items.size(), 3)); // 單量
			active_items.add(new ColumnItem(active_items.size(), 4)); // 總量
			active_items.add(new ColumnItem(active_items.size(), 5)); // 買價
			active_items.add(new ColumnItem(active_items.size(), 6)); // 賣價
			active_items.add(new ColumnItem(active_items.size(), 7)); // 買量
			active_items.add(new ColumnItem(active_items.size(), 8)); // 賣量 
			active_items.add(new ColumnItem(active_items.size(), 9)); // 最高
			active_items.add(new ColumnItem(active_items.size(), 10)); // 最低
			active_items.add(new ColumnItem(active_items.size(), 11)); // 振幅 
			active_items.add(new ColumnItem(active_items.size(), 12)); // 開盤
			// Position 13, key 14.
			active_items.add(new ColumnItem(active_items.size(), 14)); // 昨收
			active_items.add(new ColumnItem(active_items.size(), 15)); // 時間
			// Keys 16 to 24 follow in ascending order at positions 15 to 23.
			active_items.add(new ColumnItem(active_items.size(), 16)); // 理論價格
			active_items.add(new ColumnItem(active_items.size(), 17)); // 隱含波動率
			active_items.add(new ColumnItem(active_items.size(), 18)); // 實質槓桿
			active_items.add(new ColumnItem(active_items.size(), 19)); // 履約價
			active_items.add(new ColumnItem(active_items.size(), 20)); // 行使比例
			active_items.add(new ColumnItem(active_items.size(), 21)); // 剩餘天數
			active_items.add(new ColumnItem(active_items.size(), 22)); //價內外程度
			active_items.add(new ColumnItem(active_items.size(), 23)); // 類別
			active_items.add(new ColumnItem(active_items.size(), 24)); //公告資訊
			
			fullColumns.setSourceItems(active_items);
			// Items and source items share one list object, as in the other getters.
			fullColumns.setItems(active_items);
		}
		// Unlike the other three sets, this default 股名 column is built with both boolean arguments
		// false.
		if(null == fullColumns.getSelectedColumn()) {
			fullColumns.setSelectedColumn(new T_StockGridQuoteColumn("股名", 70, TradeColors.LIGHT_GRAY, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
					false, false));
		}
		// Returns the static set shared by all callers.
		return fullColumns;
	}

	/**
	 * Returns the active set with its items reordered for display. Saved items whose column key
	 * exists in the active map come first, in saved order, followed by each source item not
	 * already present, in source order. If no saved item matches a key, the items fall back to the
	 * default source order.
	 */
	public synchronized QuoteColumnSet getVisibleColumns()
	{
    	// Makes sure the map, source items and selected column exist before they are read below.
    	populateActiveColumns();
    	// Built fresh on each call, so one call's result never accumulates into the next.
    	ArrayList<ColumnItem> visible_items = new ArrayList<ColumnItem>();
    	// saved items that are known columns come first, the remaining source items follow
    	List<ColumnItem> item_list = AppSettings.getInstance2(context)
    			 							.getCertManager().getOrder()
    			 							.getItems();
    	// Filters the saved list by key only: an item whose getColNo is 13, for example, has no
    	// active column and is dropped, while repeated items with a valid key are all kept.
    	for(ColumnItem ci: item_list) {
    		// Membership is tested against the active map's keys, not against the source item
    		// list.
    		if(true == activeColumns.getColumnMap().containsKey(ci.getColNo())) {
    			visible_items.add(ci);
    		}
    	}
		// Default order built by populateActiveColumns, unless the set already reported 16 or more
		// source items and kept its earlier list.
		ArrayList<ColumnItem> active_items = activeColumns.getSourceItems();
    	// The list is empty when nothing is saved or no saved key is known; the set then shows the
    	// default source order.
    	if(true == visible_items.isEmpty()) {
			activeColumns.setItems(active_items);
    	}
    	else {
    		// Example: saved items with keys 5 and 0 give visible [5, 0], then source items for
    		// the other 16 keys are appended, provided ColumnItem.equals treats each saved item as
    		// equal to its source counterpart.
    		for(ColumnItem ci: active_items) {
        		// ArrayList.contains compares with equals, so what counts as already present
        		// depends on ColumnItem.equals; the linear scan stays small with 18 source items.
        		if(false == visible_items.contains(ci)) {
        			visible_items.add(ci);
        		}
        	}
    		// The merged list replaces the set's items on every call; the source item list is only
    		// read, not reordered.
    		activeColumns.setItems(visible_items);
    	}
    	// Returns the shared static active set, whose items now reflect this merge for every
    	// caller.
    	return activeColumns;
	}
}
