/*
 * Maps the app's symbol lists onto four GroupStore instances, each backed by its own file in the
 * symbol group directory: custom portfolios, temporary category lists, search history and browse
 * history. Every getter reloads its store from disk before returning a group, so the returned
 * SymbolGroup is a fresh object. Any change to it is lost unless the matching saveToFile runs
 * before the next getter call. The save methods therefore keep a fixed order: fetch the group
 * (which reloads), change its name or items, then write the store back.
 */
package app.symbol.store;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.io.File;
import java.util.ArrayList;

import app.event.BaseAppInfo;
import melreRen.fragment.quote.QuoteSymbol;

public abstract class SymbolListManager {
	protected BaseAppInfo context;
	protected GroupStore customStore;
	protected GroupStore groupStore;
	protected GroupStore searchStore;
	protected GroupStore browseStore; 
	
	public SymbolListManager(BaseAppInfo context){
		this.context = context;
		// Limits per store: five custom groups of 30 items, eleven category groups with unlimited
		// items, two search groups of 10 and one browse group of 30.
		customStore = new GroupStore(5, 30);
		groupStore = new GroupStore(11, -2);
		searchStore = new GroupStore(2, 10);
		browseStore = new GroupStore(1, 30);
		new GroupStore(1, 100);
	}
	
	/**
	 * 儲存類股分類暫存商品
	 * 
	 * @param title
	 *            功能名稱
	 * @param symbolObjs
	 *            功能所產生的商品清單
	 * @return 成功則回傳 <b>true</b>
	 */
	public boolean setSymbolList(String title,ArrayList<SymbolObj> symbolObjs){
		if (symbolObjs == null) {
			return false;
		}
		ArrayList<SymbolEntry> items = new ArrayList<SymbolEntry>();
		for(SymbolObj obj : symbolObjs){
			items.add(new SymbolEntry(obj));
		}
		// Uses slot 0 of the category store; saveRelatedSymbols and saveSortResult use slots 4 and
		// 5 in the same way.
		return saveGroup(0, title, items);
	}
	
	public boolean saveBrowseGroup(SymbolGroup symbolGroup){
		SymbolGroup group = getBrowseGroup();
		if(group == null){
			return false;
		}
		// Only the name and items are copied; the browse group keeps index 0 and its own capacity
		// of 30.
		group.setGroupName(symbolGroup.getGroupName());
		group.replaceItems(symbolGroup.getItems());
		browseStore.saveToFile(getHistoryPath());
		return true;
	}
	
	public boolean saveCustomGroup(int index,SymbolGroup symbolGroup) {
		SymbolGroup group = getCustomGroup(index);
		if(group == null){
			return false;
		}
		group.setGroupName(symbolGroup.getGroupName());
		group.replaceItems(symbolGroup.getItems());
		customStore.saveToFile(getPortfolioPath());
		return true;
	}

	public boolean setCustomGroupSymbols(int customIndex, ArrayList<SymbolObj> symbolObjs) {
		SymbolGroup group = getCustomGroup(customIndex);
		if(group == null){
			return false;
		}
		if (symbolObjs == null) {
			// A null list empties the group, still saves, and returns true.
			group.replaceItems(null);
			customStore.saveToFile(getPortfolioPath());
			return true;
		}
		ArrayList<SymbolEntry> items = new ArrayList<SymbolEntry>();
		for(SymbolObj obj : symbolObjs){
			items.add(new SymbolEntry(obj));
		}
		group.replaceItems(items);
		customStore.saveToFile(getPortfolioPath());
		return true;
	}
	
	/**
	 * 儲存相關商品
	 * @param title
	 * @param symbolObjs
	 */
	public boolean saveRelatedSymbols(String title,ArrayList<SymbolObj> symbolObjs){
		if (symbolObjs == null) {
			return false;
		}
		ArrayList<SymbolEntry> items = new ArrayList<SymbolEntry>();
		for(SymbolObj obj : symbolObjs){
			items.add(new SymbolEntry(obj));
		}
		return saveGroup(4, title, items);
	}

    public boolean saveSortResult(ArrayList<QuoteSymbol> symbolList,String title){
		if(symbolList == null){
			return false;
		}
		ArrayList<SymbolEntry> items = new ArrayList<SymbolEntry>();
		for(QuoteSymbol symbol : symbolList){
			items.add(new SymbolEntry(symbol.type,symbol.symbolId,symbol.symbolName));
		}
		return saveGroup(5,title,items);
    }
	
	protected boolean addItem(int gindex,SymbolEntry item) {
		SymbolGroup group = getSearchGroup(gindex);
		if(group == null){
			return false;
		}
		// Dropping the last entry before inserting keeps a full group at capacity. With ten
		// keywords stored, a new one pushes out the oldest and lands at the front.
		if(true == group.isFull()){
			group.removeLast();
		}
		// Removing an equal entry first lets a repeated search move to the front instead of being
		// refused as a duplicate.
		group.remove(item);
		if (true == group.addFirst(item)){
			searchStore.saveToFile(getSearchPath());
			return true;
		}
		return false;
	}

    protected String getHistoryPath(){
        String filePath = context.getSymbolGroupDir() + File.separator + "history.data";
        return filePath;
    }

    protected String getPortfolioPath(){
        String filePath = context.getSymbolGroupDir() + File.separator + "portfolio.data";
        return filePath;
    }

    protected String getSearchPath(){
        String filePath = context.getSymbolGroupDir() + File.separator + "search.data";
        return filePath;
    }

    protected ArrayList<SymbolEntry> getSearchItems(int gindex) {
		SymbolGroup group = getSearchGroup(gindex);
		if(group == null){
			return null;
		}
		// The returned list is the group's live list, and it is replaced on the next reload.
		return group.getItems();
	}

	protected String getTemporaryPath() {
		String filePath = context.getSymbolGroupDir() + File.separator + "temporary.data";
		return filePath;
	}

	protected SymbolGroup getSearchGroup(int gindex){
		searchStore.loadFromFile(getSearchPath());
		String groupName = "";
		if(0 == gindex){
			groupName = "搜尋關鍵字紀錄";
		}else if(1 == gindex){
			groupName = "搜尋紀錄";
		}else{
			// Only indexes 0 (keywords) and 1 (selected symbols) exist in the search store.
			return null;
		}	
		SymbolGroup group = searchStore.getOrCreateGroup(gindex, groupName);
		group.setGroupName(groupName);
		return group;
	}

	protected SymbolGroup getCategoryGroup(int gindex) {
		int index = 0;
		String groupName = "";
		groupStore.loadFromFile(getTemporaryPath());
		if (0 == gindex) {
			index = 0;
			groupName = "類股分類暫存紀錄";
		} else if (1 == gindex) {
			index = 1;
			groupName = "證券庫存";
		} else if (2 == gindex) {
			index = 2;
			groupName = "期權庫存";
		} else if (6 == gindex) {
			index = 6;
			groupName = "複委託庫存";
		} else if (3 == gindex) {
			index = 3;
			groupName = "帳務查詢暫存紀錄";
		} else if(4 == gindex){
			index = 4;
            groupName = "相關商品暫存紀錄";
        } else if(5 == gindex){
		    index = 5;
		    groupName = "排序";
        }else if(7 == gindex){
            index = 7;
            groupName = "程式選股暫存紀錄";
        }else if(8 == gindex){
            index = 8;
            groupName = "首頁暫存紀錄";
        }else if(9 == gindex){
			index = 9;
			groupName = "個股檢視";
		}
		else {
			return null;
		}
		// Indexes 0 to 9 map to fixed names, with the slot equal to gindex; any other index yields
		// null. An existing group keeps its stored name, because getOrCreateGroup does not rename
		// it.
		return groupStore.getOrCreateGroup(index, groupName);
	}

	protected boolean saveGroup(int gindex, String groupName,
			ArrayList<SymbolEntry> items) {
		SymbolGroup group = getCategoryGroup(gindex);
		if(group == null){
			return false;
		}
		// The caller's title replaces the fixed slot name in the file.
		group.setGroupName(groupName);
		group.replaceItems(items);
		groupStore.saveToFile(getTemporaryPath());
		return true;
	}

	public boolean selectSymbol(SymbolEntry item) {
		return addItem(1, item);
	}
	
	public boolean addSearchKeyword(String keyword) {
		// Service id 0 marks the keyword entry, and keywords that differ only in case count as the
		// same entry.
		SymbolEntry item = new SymbolEntry((byte)0, keyword, keyword);
		return addItem(0, item);
	}
	
	public boolean clearSortResult(){
	    // Passing null items empties the sort slot and resets its name to the default.
	    return saveGroup(5,"排序",null);
    }


	public String getPortfolioJson() {
		boolean checkLoadOk = customStore.loadFromFile(getPortfolioPath());
		if (true == checkLoadOk) 
		{
			return customStore.toJsonArray();
		}
		// On load failure a plain message is returned instead of a JSON array, so the result is
		// not always JSON.
		return "portfolio data load fail";
	}

	public SymbolGroup getSearchRecordGroup() {
		return getSearchGroup(1);
	}

	public SymbolGroup getSectorGroup() {
		return getCategoryGroup(0);
	}

	public SymbolGroup getFuturesInventory() {
		return getCategoryGroup(2);
	}

	public SymbolGroup getBrowseGroup() {
		browseStore.loadFromFile(getHistoryPath());
		String name = getBrowseGroupName();
		SymbolGroup group = browseStore.getGroup(0);
		if (group != null) {
			group.setGroupName(name);
			return group;
		}
		// On first access, the browse group is created and written to the history file.
		group = browseStore.getOrCreateGroup(0, name);
		if(group == null){
			return null;
		}
		browseStore.saveToFile(getHistoryPath());
		return group;
	}

	public String getBrowseGroupName(){
        String groupName = "瀏覽紀錄";
		return groupName;
    }

	public SymbolGroup getAccountQueryGroup() {
		return getCategoryGroup(3);
	}

	public SymbolGroup getCustomGroup(int index) {
		String name = "";
		customStore.loadFromFile(getPortfolioPath());
		// The name is looked up after the reload, so a stored name wins over the default label
		// built from index + 1; index 0 gives the label ending in 1.
		name = getCustomGroupName(index);
		SymbolGroup group = customStore.getGroup(index);
		if (group != null) {
			group.setGroupName(name);
			return group;
		}
		
		group = customStore.getOrCreateGroup(index, name);
		if(group == null){
			return null;
		}
		// A newly created portfolio in slots 0 to 4 is seeded with one entry, symbol WTX& under
		// service id 1 (after alias mapping), and saved so the seed persists.
		if (index >= 0 && 4 >= index) {
			group.addLast(new SymbolEntry((byte)1,"WTX&","台指期近一"));
			customStore.saveToFile(getPortfolioPath());
		}
		return group;
	}
	
	public String getCustomGroupName(int index){
		SymbolGroup group = customStore.getGroup(index);
		if(group != null){
			return group.getGroupName();
		}
		return "自選" + (index + 1);
	}

	public ArrayList<SymbolObj> getCustomGroupSymbols(int customIndex) {
		ArrayList<SymbolObj> symbolObjs = new ArrayList<SymbolObj>();
		SymbolGroup group = getCustomGroup(customIndex);
		if (null == group) {
			return symbolObjs;
		}
		ArrayList<SymbolEntry> items = group.getItems();
		for(SymbolEntry item : items){
			symbolObjs.add(item.toSymbolObj());
		}
		return symbolObjs;
	}
	
	public SymbolGroup getRelatedGroup(){
		return getCategoryGroup(4);
	}

	public ArrayList<String> getSearchKeywords() {
		ArrayList<String> searchResults = new ArrayList<String>();
		ArrayList<SymbolEntry> searchKeywords = getSearchItems(0);
		// Keywords were stored as both id and name, so each symbol id is the keyword text, newest
		// first.
		for (SymbolEntry item : searchKeywords) {
			searchResults.add(item.getSymbolId());
		}
		return searchResults;
	}

    public SymbolGroup getSortGroup(){
        return getCategoryGroup(5);
    }

	public SymbolGroup getStockInventory() {
		return getCategoryGroup(1);
	}

}
