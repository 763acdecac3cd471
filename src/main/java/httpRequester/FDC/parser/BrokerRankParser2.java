/*
 * Turns a JSON broker rank response into an ItemList of key/value pairs taken from the "d1" array
 * under "result". Any JSONException is logged together with the raw content. The method still
 * returns the ItemList it created, so callers always get a non-null object.
 */
package httpRequester.FDC.parser;

import java.util.ArrayList;

import httpRequester.FDC.item.detail.ItemList;
import httpRequester.FDC.item.detail.KeyValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;

public class BrokerRankParser2 
{
    public static ItemList parseBrokerRank(String strContent) 
    {
    	ItemList itemList = new ItemList();
    	
    	try 
    	{
    		JSONObject object = new JSONObject(strContent);
    		JSONObject obj = object.getJSONObject("result");
    		
    		// These reads are required keys: a missing one throws and leaves itemList.entries unset.
    		String p = obj.getString("P");
    		String s = obj.getString("S");
    		String name = obj.getString("name");
    		
    		ArrayList<KeyValue> arrList = new ArrayList<KeyValue>();
    		// A missing or non-array "d1" throws here, before any entries exist.
    		JSONArray jsonArray = obj.getJSONArray("d1");
    		for (int i =0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                
                KeyValue kv = new KeyValue();
                // Every d1 element must have v1 and v2; one bad element throws and abandons the
                // whole list, because entries is assigned only after the loop.
                kv.key = jsonObj.getString("v1");
                kv.value = jsonObj.getString("v2");
                
                arrList.add(kv);
            }
    		
    		itemList.entries = arrList;
    	}
    	catch(JSONException e)
    	{
    		// Logs both the exception and the full received content, then falls through to return
    		// the ItemList.
    		RdLog.logException("RDLog:", e);
    		RdLog.error("RDLOG","異常狀況，收到內容："+strContent);
    	}

    	return itemList;
    }
}
