/*
 * Converts the five local custom groups to and from the cloud JSON layout and decides whether
 * cloud data may overwrite local data. exportPortfolio writes each group with the local
 * portfolio.data modify time. importPortfolio compares the first cloud group's time with that
 * local time; it either saves every group and posts 1000, or stops and posts 1001. Those codes
 * reach the single SyncCallback through a main-looper Handler, so setCallback must be called
 * before an import finishes. The instance is created once and keeps the AppSettings from the first
 * context it received.
 */
package app.portfolio.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.event.ModifyTimeCache;
import app.symbol.store.SymbolEntry;
import app.symbol.store.SymbolGroup;

import app.order.check.InventoryChecker;
import torbeVex.object.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;

public class PortfolioStore {
    private static PortfolioStore instance;
    
    private SyncCallback callback = null;
    private AppSettings session = null;
    
    Handler handler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case 1000: {
				
				// Both branches call the stored callback directly, so a missing setCallback makes
				// any result throw NullPointerException.
				callback.onCompleted();
                break;
			}
			
			case 1001: {
				 
				callback.onUploadRequired();
            	break;
			}
			
			default:
				super.handleMessage(msg);
			}
		}
	};
    
    /**
     * Returns true when cloud data may replace local data. No local time means there is nothing to
     * protect, and an empty remote time gives no proof it is newer. Equal times also count as
     * newer, because the comparison uses >= 0. Both strings must be in the colon form yyyy:MM:dd
     * HH:mm:ss, and a parse failure returns false.
     */
    private boolean isNewer(String localTime, String remoteTime) {
		
		// Check local and remote time empty
		if (TextUtils.isEmpty(localTime)) {
			
			return true;
		}
		
		if (TextUtils.isEmpty(remoteTime)) {

			return false;
		}

		// Compare modify time 
		try {
			
			Date localDate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.TAIWAN).parse(localTime);
			Date remoteDate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.TAIWAN).parse(remoteTime);
			
			int rem = remoteDate.compareTo(localDate);
			
			if ( rem >= 0 ) {
				return true;
			}
		} catch (ParseException e) {
			
			RdLog.error ("RDLog", "USS Portfolio Compare Time Failed: " + e.getMessage());
		}
	
		return false;
	}
    
	public static PortfolioStore getInstance(Context context) {
		
        if (instance == null) {
        	
        	instance = new PortfolioStore();
        	instance.init(context);
        }

        return instance;
    }
	
	/*
	 * Convert stocks
	 */
	private JSONArray toJsonStocks(ArrayList<SymbolEntry> stocks) {
		
		// The loop sits inside the try, so a JSONException stops it and returns the symbols
		// converted so far.
		JSONArray jsonStocks = new JSONArray();
		
		try {
			
			for (int i = 0 ; i < stocks.size() ; i++ ) {
				
				SymbolEntry symbol = stocks.get(i);
				
				JSONObject jsonSymbol = new JSONObject();
				
	    		String serviceId = String.valueOf(symbol.getServiceId());
	    		String symbolId = symbol.getSymbolId();
	    		
				// The cloud keys differ from the local ones that parseStocks writes back, so the
				// two methods must change together.
				jsonSymbol.put("systexService", serviceId);
				jsonSymbol.put("systexSymbolid", symbolId);
				
				jsonStocks.put(jsonSymbol);
	    	}
		} catch (JSONException e) {
			
			RdLog.info ("RDLog", e.getMessage());
		}
		
		return jsonStocks;
	}
	
	/*
	 * Parse stocks
	 */
	private JSONArray parseStocks(String stocksText) {
		
		// Text that is not a JSON array, or an element that is not an object, leaves only the
		// symbols read up to that point.
		JSONArray stocks = new JSONArray();
		
		try {
			
			JSONArray jsonArray = new JSONArray(stocksText);
			
			for ( int i = 0 ; i < jsonArray.length() ; i++ ) {
				
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				JSONObject stock = new JSONObject();
				
				String serviceId = jsonObject.optString("systexService");
				String symbolId = jsonObject.optString("systexSymbolid");
				
				stock.put("ServiceID", serviceId);
				stock.put("SymbolID", symbolId);
				// The name is filled with the symbol id, because only the service and symbol ids
				// are read from the cloud entry.
				stock.put("SymbolName", symbolId);
				
				stocks.put(stock);
			}
		} catch (JSONException e) {
			
			RdLog.info ("RDLog", e.getMessage());
		}
		
		return stocks;
	}
	
	/*
	 * Save group
	 */
	private void saveGroup(String groupId, String groupName, JSONArray stocks, String modifyTime) {
		
		InventoryChecker portfolio = (InventoryChecker) this.session.getOrderStore();
		
		// Builds the group in the local key layout that SymbolGroup reads, and records the cloud
		// modify time only when saveCustomGroup returns true.
		JSONObject jsonGroup = new JSONObject();
		
		try {
			
			jsonGroup.put("GroupIndex", groupId);
			jsonGroup.put("GroupName", groupName);
			jsonGroup.put("GroupItems", stocks);
		} catch (JSONException e) {
			
			RdLog.info ("RDLog", e.getMessage());
		}
		
		SymbolGroup group = new SymbolGroup(jsonGroup, 30);
		
		if (portfolio.saveCustomGroup(group.getGroupIndex(), group)) {
			// Save as modify time
    		portfolio.savePortfolio(modifyTime);
    	}
	}
	
	public static ArrayList<SymbolEntry> wrapSymbols(ArrayList<SymbolObj> symbols) {
		
		ArrayList<SymbolEntry> results = new ArrayList<SymbolEntry>();
		
		for ( SymbolObj symbol : symbols ) {
			
			results.add(new SymbolEntry(symbol));
		}
		
		return results;
	}
	
	private String convertTime(boolean isUss, String time) {
		
		if ( time == null || TextUtils.isEmpty(time) ) {
			
			return null;
		}
		
		try {
		
			Date date;
			SimpleDateFormat expectFormat;
			
			// true converts the cloud dash form yyyy-MM-dd HH:mm:ss to the local colon form
			// yyyy:MM:dd HH:mm:ss, and false does the reverse. Null, empty or unparsable text
			// gives null.
			if ( isUss ) {
				
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN)
						.parse(time);
				
				expectFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.TAIWAN);
			}
			else {
				
				date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.TAIWAN)
						.parse(time);
				
				expectFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
			}
			
			String expectTime = null;
			
			if (date != null) {
				
				expectTime = expectFormat.format(date);
			}
			
			return expectTime;
		}
		catch (ParseException e) {
			
			RdLog.logException("RDLog", e);
		}
		
		return null;
	}
	
	public boolean hasChanges(
			ArrayList<SymbolEntry> localStocks, ArrayList<SymbolEntry> remoteStocks) {
		
		// A missing list on either side counts as no change. Otherwise List.equals compares
		// element by element in order, so the same symbols in another order count as a change.
		if ( localStocks == null || remoteStocks == null ) {
			return false;
		}
		
		return !localStocks.equals(remoteStocks);
	}
	
	public void init(Context context) {
		
		this.session = AppSettings.getInstance2(context);
	}
	
    public String exportPortfolio(InventoryChecker portfolio) {
    	
    	JSONArray jsonResult = new JSONArray();
		
		try {
			
			ModifyTimeCache cache = new ModifyTimeCache(this.session.getStoragePath());
			
			String modifyTime = cache.getModifyTime("portfolio.data");
			// With no recorded time the cache is refreshed and read again, so the export can still
			// carry a time.
			if ( modifyTime == null ) {
				// 更新時間
				cache.refreshModifyTime("portfolio.data");
				modifyTime = cache.getModifyTime("portfolio.data");
			}
			
			// Always exports exactly the five groups 0 to 4, the same count PortfolioSync filters.
			for ( int groupIndex = 0 ; groupIndex < 5 ; groupIndex++ ) {
				
				SymbolGroup group = portfolio.getCustomGroup(groupIndex);
				
				String grpID = String.valueOf(group.getGroupIndex());
				String groupName = group.getGroupName();
				
				JSONArray listStock = toJsonStocks(group.getItems());
				
				// Every group carries the same converted local time, in the cloud dash form.
				String expectTime = convertTime(false, modifyTime);
				
				JSONObject jsonData = new JSONObject();
				jsonData.put("grpID", grpID);
				jsonData.put("groupName", groupName);
				jsonData.put("listStock", listStock);
				jsonData.put("modifyTime", expectTime);
				
				jsonResult.put(jsonData);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return jsonResult.toString();
	}
    
    public void importPortfolio(String portfolio) {
    	
    	try {
			
    		JSONArray jsonGroups = new JSONArray(portfolio);
    		
    		int groupSize = jsonGroups.length();
    		
    		if ( groupSize == 0 ) {
    			
    			// An empty cloud list means there is nothing to import, so the callback is told to
    			// upload the local portfolio instead.
    			handler.sendEmptyMessage(1001);
    			return;
    		}
    		
    		for ( int groupIndex = 0 ; groupIndex < groupSize ; groupIndex++ ) {
        		
        		JSONObject jsonGroup = jsonGroups.getJSONObject(groupIndex);
        		
				JSONObject group = new JSONObject(jsonGroup.toString());
            	String modifyTime = group.optString("modifyTime", "");
            	
            	// Converted to colon form for isNewer. A missing or unparsable cloud time becomes
            	// null, so whenever a local time exists the import stops and posts 1001.
            	modifyTime = convertTime(true, modifyTime);
            	
            	JSONArray stocks;
            	
            	// 檢查是否可以執行匯入
            	// USS 自選雲端修改時間較新才須處理異動
            	// 取一項來比較時間即可
            	if ( groupIndex == 0 ) {
            		
            		ModifyTimeCache cache = new ModifyTimeCache(this.session.getStoragePath());
            		
            		String localTime = cache.getModifyTime("portfolio.data");
            		
            		if (!isNewer(localTime, modifyTime)) {
            			
            			// 取消處理
            			handler.sendEmptyMessage(1001);
            			return;
            		}
            	}
            	
            	String grpId = group.optString("grpID", "");
            	String grpName = group.optString("groupName", "");
            	stocks = parseStocks(group.optString("listStock"));
            	
            	// Groups are saved one by one, so a JSONException partway through leaves the
            	// earlier groups saved and posts no message at all.
            	this.saveGroup(grpId, grpName, stocks, modifyTime);
        	}

            handler.sendEmptyMessage(1000);
    	}
    	catch(JSONException e) {
			
			RdLog.info ("RDLog", e.getMessage());
		}
    }
    
    public void setCallback(SyncCallback callback) {
    	
    	this.callback = callback;
    }
    
    public interface SyncCallback {

		public void onCompleted();
		public void onUploadRequired();
	}
}
