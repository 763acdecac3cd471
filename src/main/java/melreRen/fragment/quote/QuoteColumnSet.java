/*
 * Holds the column configuration of a quote grid: the full list of available column items, the
 * ordered items currently shown, a map from column number to column definition, and the selected
 * column. getColumn turns a display index into a column definition. It takes the column number of
 * the item at that index and looks it up in the map, so both the items and the map must be filled
 * before it returns anything.
 */
package melreRen.fragment.quote;

import app.store.column.ColumnItem;

import java.util.ArrayList;
import java.util.HashMap;

public class QuoteColumnSet {

	private T_StockGridQuoteColumn selectedColumn = null;
	private HashMap<Integer, T_StockGridQuoteColumn> columnsById = null;
	private ArrayList<ColumnItem> sourceItems = null;
	/**
	 * Starts empty and is never replaced; setItems copies into it, so later changes to the
	 * caller's list do not appear here, while getItems hands out this same list.
	 */
	private ArrayList<ColumnItem> items = new ArrayList<>();

	public ArrayList<ColumnItem> getSourceItems() {
		return sourceItems;
	}

	public ArrayList<ColumnItem> getItems() {
		return items;
	}

	public int getItemKey(int index) {
		// An index past the end yields -2 rather than throwing; for example, with 3 items index 3
		// gives -2.
		return (index < items.size()) ? items.get(index).getColNo() : -2;
	}

	/** Column map keyed by column number */
	public HashMap<Integer, T_StockGridQuoteColumn> getColumnMap() {
		return columnsById;
	}

	public int getSourceCount() {
		return (null == sourceItems) ? 0 : sourceItems.size();
	}

	public int getItemCount() {
		return (null == items) ? 0 : items.size();
	}

	public int getColumnCount() {
		return (null == columnsById) ? 0 : columnsById.size();
	}

	public T_StockGridQuoteColumn getColumn(int index) {

		// check boundary
		if ( !(index >= 0 && index < items.size()) ) {
			return null;
		}

		// check initial done
		if ( columnsById.size() <= 0 ) {
			return null;
		}

		// check contains
		int key = items.get(index).getColNo();
		// An item whose column number has no entry in the map also gives null.
		if ( columnsById.containsKey(key) ) {
			return columnsById.get(key);
		}

		return null;
	}

	public T_StockGridQuoteColumn getSelectedColumn() {
		return selectedColumn;
	}

	public void setSourceItems(ArrayList<ColumnItem> sourceItems) {
		this.sourceItems = sourceItems;
	}

	public void setItems(ArrayList<ColumnItem> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	public void setColumnMap(HashMap<Integer, T_StockGridQuoteColumn> columnsById) {
		this.columnsById = columnsById;
	}

	public void setSelectedColumn(T_StockGridQuoteColumn columns) {
		this.selectedColumn = columns;
	}
}
