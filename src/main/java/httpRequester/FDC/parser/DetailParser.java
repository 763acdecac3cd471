/*
 * Maps a JSON ETF detail response onto an EtfInfo object. Header values come from "result" and are
 * read with throwing getters. Row values come from each element of "d1" and go through
 * getStringOrEmpty, which turns an absent, null or empty value into "". Every row writes the same
 * EtfInfo fields, so the last row wins. On a JSONException the partly filled EtfInfo is logged and
 * returned.
 */
package httpRequester.FDC.parser;

import httpRequester.FDC.item.detail.EtfInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.RdLog;

public class DetailParser {
  	
	// 如果值為空，傳回空字串，而不是null
	private static String getStringOrEmpty(JSONObject jsonObj,String keyName)
	{		
	    	// Absent keys and JSON null are both mapped to "" before getString runs, so the try
	    	// below sees only present, non-null values.
	    	if(jsonObj.has(keyName)==false)
	    		return "";
	    	
	    	if(true == jsonObj.isNull(keyName))
	    		return "";
	    	
	    	try {
	    		// A present value is fetched twice: once to test for emptiness and once to return
	    		// it, e.g. "1.5" returns "1.5".
	    		if(true == jsonObj.getString(keyName).isEmpty())
	    			return "";
	    			
				return jsonObj.getString(keyName);
			} catch (JSONException e) {
				// If getString throws for this key, the error is logged and the method falls
				// through to return "", so callers never see the exception.
				RdLog.logException("RDLog:", e);
			}
	    	
      	    return "";
	}
    
    public static EtfInfo parseDetail(String strContent)
    {
    	EtfInfo etfInfo = new EtfInfo();
    	try
    	{
    		JSONObject object = new JSONObject(strContent);
    		JSONObject obj = object.getJSONObject("result");
    		
    		// Header keys are required and are read in this order. If "titleN" is missing,
    		// symbolCode has already been set but symbolName has not, and that partial object is
    		// what gets returned.
    		String p = obj.getString("P");
    		etfInfo.symbolCode = obj.getString("S");
    		String titleN=obj.getString("titleN");
    		etfInfo.symbolName = obj.getString("title");
    		String titleS = obj.getString("titleS");
    		
    		JSONArray jsonArray = obj.getJSONArray("d1");
    		// With two rows, the second row's v6 overwrites nav from the first. An empty d1 leaves
    		// every row-derived field as the EtfInfo constructor set it.
    		for (int i =0; i < jsonArray.length(); i++)
            {
    			// A non-object element throws here; the field reads below cannot, so one row with
    			// odd values does not abort the loop.
    			JSONObject jsonObj = jsonArray.getJSONObject(i);

    			String v1On = getStringOrEmpty(jsonObj,"v1On");
    			String v2 = getStringOrEmpty(jsonObj,"v2");
    			String v3 = getStringOrEmpty(jsonObj,"v3");
    			String v4 = getStringOrEmpty(jsonObj,"v4");
    			String v5 = getStringOrEmpty(jsonObj,"v5");

    			etfInfo.nav = getStringOrEmpty(jsonObj,"v6");
    			etfInfo.navDate = getStringOrEmpty(jsonObj,"v7On");
    			etfInfo.premium = getStringOrEmpty(jsonObj,"v8");
    			String v9 = getStringOrEmpty(jsonObj,"v9");
    			String v10 = getStringOrEmpty(jsonObj,"v10");
    			String v11 = getStringOrEmpty(jsonObj,"v11");
    			String v12 = getStringOrEmpty(jsonObj,"v12");
    			String v13=getStringOrEmpty(jsonObj,"v13");
    			String v14 = getStringOrEmpty(jsonObj,"v14");
    			String v15=getStringOrEmpty(jsonObj,"v15");
    			String v16 = getStringOrEmpty(jsonObj,"v16");
    			String v17 = getStringOrEmpty(jsonObj,"v17");
    			
    			etfInfo.yields = getStringOrEmpty(jsonObj,"v18");
    			etfInfo.type = getStringOrEmpty(jsonObj,"v19");
    			etfInfo.attribute = getStringOrEmpty(jsonObj,"v20");
    			etfInfo.indexTracking = getStringOrEmpty(jsonObj,"v21");
    			etfInfo.trackingWay = getStringOrEmpty(jsonObj,"v22");
    			
    			String v23 = getStringOrEmpty(jsonObj,"v23");
    			String v24On = getStringOrEmpty(jsonObj,"v24On");
    			etfInfo.investmentAreas = getStringOrEmpty(jsonObj,"v25");
    			String v26On=getStringOrEmpty(jsonObj,"v26On");
    			String v27On=getStringOrEmpty(jsonObj,"v27On");
    			
    			etfInfo.issuedCompany = getStringOrEmpty(jsonObj,"v28");
    			etfInfo.tradeUnit = getStringOrEmpty(jsonObj,"v29");
    			
    			String v30On = getStringOrEmpty(jsonObj,"v30On");
    			String v31 = getStringOrEmpty(jsonObj,"v31");
    			
    			etfInfo.assetSize = getStringOrEmpty(jsonObj,"v32");
    			String v33 = getStringOrEmpty(jsonObj,"v33");
    			String v34 = getStringOrEmpty(jsonObj,"v34");
    			String v35 = getStringOrEmpty(jsonObj,"v35");
            }
    	}
    	catch(JSONException e)
    	{
    		// Logs the exception and the raw content, then returns whatever was filled before the
    		// failure.
    		RdLog.logException("RDLog:", e);
    		RdLog.error("RDLOG","異常狀況，收到內容："+strContent);
    	}

    	return etfInfo;
    }

}
