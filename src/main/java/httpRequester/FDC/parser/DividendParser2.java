/*
 * Parses a JSON dividend response into a Group. The "S" value under "result" becomes the title,
 * and each "d1" element becomes a Record whose name, type and content come from v1, v2 and v3. A
 * second array, "f1", must also be present, and its elements must each have v1 to v3. Failures are
 * logged, not thrown.
 */
package httpRequester.FDC.parser;

import java.util.ArrayList;

import httpRequester.FDC.item.detail.Group;
import httpRequester.FDC.item.detail.Record;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;

public class DividendParser2 
{    
    /**
     * Builds a Group of dividend records; always returns a Group, possibly without title or
     * list.
     */
    public static Group parseDividends(String strContent) 
    {
    	Group group = new Group();
    	try
    	{
    		JSONObject object = new JSONObject(strContent);
    		JSONObject obj = object.getJSONObject("result");
    		
    		ArrayList<Record> arrList = new ArrayList<Record>();
    		String p = obj.getString("P");
    		String s = obj.getString("S");
    		// The title is set immediately after "S" is read, so a later failure on "name" or "d1"
    		// still leaves the title filled.
    		group.title = s;
    		String name = obj.getString("name");
    		JSONArray jsonArray = obj.getJSONArray("d1");
    		for (int i =0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                
                Record record = new Record();
                // A missing v1, v2 or v3 in any row throws and discards every record built so far,
                // because records is assigned only after the loop.
                record.name = jsonObj.getString("v1");
                record.type = jsonObj.getString("v2");
                record.content = jsonObj.getString("v3");
                
                arrList.add(record);
            }
    		// Records are stored before "f1" is read, so an error in f1 still leaves both title
    		// and records set on the returned Group.
    		group.records = arrList;
            jsonArray = obj.getJSONArray("f1");
            for (int i =0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                
                String text1 = jsonObj.getString("v1");
                String text2 = jsonObj.getString("v2");
                String text3 = jsonObj.getString("v3");
            }
            
    }
	catch(JSONException e)
	{
		// Logs the exception and the raw content, then returns the Group as filled so far.
		RdLog.logException("RDLog:", e);
		RdLog.error("RDLOG","異常狀況，收到內容："+strContent);
	}
            
        return group;
    }

}
