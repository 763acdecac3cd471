/*
 * Keeps an ordered list of SymbolEntry items under an index and a name, with a capacity that every
 * insertion checks. All insertions go through insertItem, which refuses when the group is full or
 * when an equal entry (same service id, case-insensitive symbol id) is already present, so the
 * list holds no duplicates. toJson produces the stored form that the JSON constructor reads back,
 * while toJsonString produces a separate display form.
 */
package app.symbol.store;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;

public class SymbolGroup {
	private ArrayList<SymbolEntry> items = new ArrayList<SymbolEntry>();
	private int groupIndex;
	private String groupName;
	private int capacity = 0;


	public SymbolGroup(int index, String name, int capacity) {
		groupIndex = index;
		groupName = name;
		this.capacity = capacity;
	}

	public SymbolGroup(JSONObject json, int capacity) {
		this.capacity = capacity;
		if (json == null) {
			return;
		}
		try {
			groupIndex = json.optInt("GroupIndex");
			groupName = json.optString("GroupName");
			// GroupItems is read as text and parsed again. When the key is missing, the empty text
			// fails to parse, the exception is caught, and the group keeps its index and name with
			// no items.
			JSONArray groupItems = new JSONArray(json.optString("GroupItems"));
			for(int i=0;i< groupItems.length();i++){
				JSONObject omqItem = groupItems.optJSONObject(i);
				SymbolEntry entry = new SymbolEntry(omqItem);
				// Because loading goes through addLast, stored items beyond the capacity and
				// repeated entries are dropped.
				addLast(entry);
			}
		} catch (JSONException e) {
			RdLog.logException("RDLog:",e);
		}
	}
	
	private boolean insertItem(int index, SymbolEntry item) {
		if (true == isFull()) {
			return false;
		}
		if (true == contains(item)) {
			return false;
		}
		items.add(index, item);
		return true;
	}

	private boolean removeAt(int index) {
		if (index < 0 || index >= items.size()) {
			return false;
		}
		items.remove(index);
		return true;
	}

	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("GroupIndex", groupIndex);
			json.put("GroupName", groupName);

			JSONArray jsonArray = new JSONArray();
			for (SymbolEntry item : items) {
				jsonArray.put(item.toJson());
			}
			json.put("GroupItems", jsonArray);
		} catch (JSONException e) {
			RdLog.logException("RDLog:",e);
		}
		return json;
	}

	public String toJsonString() {
		String string = "";
		int count = items.size();
		// Past 200 items, the whole list is replaced by a single placeholder entry.
		if (count > 200) {
			string = "\"0x00\\\\Over200\"";
		} else {
			for (int i = 0; i < count; ++i) {
				SymbolEntry item = items.get(i);
				string += item.toDisplayString();
				if (i != (count - 1)) {
					string += ",";
				}
			}
		}
		return String.format("{\"Name\":\"%s\",\"Group\":[%s]}", groupName,
				string);
	}

	public boolean addFirst(SymbolEntry item) {
		return insertItem(0, item);
	}

	public boolean addLast(SymbolEntry item) {
		return insertItem(items.size(), item);
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getCapacity() {
		return capacity;
	}

	public ArrayList<SymbolEntry> getItems() {
		return items;
	}

	public boolean contains(SymbolEntry item) {
		return items.contains(item);
	}

	public boolean isFull() {
		// -2 表示不限項目數
		if (-2 == capacity) {
			return false;
		}
		// With capacity 0, every insertion is refused.
		return items.size() >= capacity;
	}

	public boolean remove(SymbolEntry item) {
		return items.remove(item);
	}

	public boolean removeLast() {
		return removeAt(items.size() - 1);
	}

	public void replaceItems(ArrayList<SymbolEntry> items) {
		// The list is cleared before the argument is read, so passing this group's own getItems()
		// list leaves the group empty. Items past the capacity and duplicates are skipped.
		this.items.clear();
		if (items == null) {
			return;
		}
		for (SymbolEntry item : items) {
			addLast(item);
		}
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
