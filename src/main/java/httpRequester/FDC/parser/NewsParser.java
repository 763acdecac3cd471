/*
 * Parses two news formats. parseArticle reads an XML document and returns the first story text of
 * a single article element, prefixed with that element's id_org attribute. parseTitles reads a
 * JSON "titles" array into FDCNewsItem objects and formats each item's date and time for display.
 * Both methods log failures through RdLog instead of throwing. parseArticle returns null unless
 * exactly one article is found; parseTitles returns null on any JSON error.
 */
package httpRequester.FDC.parser;

import httpRequester.FDC.item.FDCNewsItem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import app.log.RdLog;

public class NewsParser 
{

    public static final String parseArticle(String strContent) 
    {
    	// Stays null unless parsing succeeds and exactly one article element exists.
    	String content = null;
    	
    	InputSource inStream = new InputSource();
    	inStream.setCharacterStream(new StringReader(strContent));
    	
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();    	
        try 
        {
			// entity handling must be configured before the builder is created
			dbf.setExpandEntityReferences(false);
			try
			{
				// If the parser rejects either feature, the error is logged and the builder is
				// still created with the settings applied up to that point.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException e)
			{
				RdLog.logException("RDLog:", e);
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			Document doc = db.parse(inStream); 
			Element root = doc.getDocumentElement();    			
			// Searches every descendant of the root, not only its direct children.
			NodeList articles = root.getElementsByTagName("article");
			
			// Zero articles or more than one article leave content null.
			if (articles.getLength() == 1) 
			{
				Element article = (Element) articles.item(0);
				NodeList stories = article.getElementsByTagName("story");
				
	        	String strSymbol = article.getAttribute("id_org");
	        	// An article with no story element makes item(0) null; the resulting exception is
	        	// caught below, and the method returns null.
	        	String strNewsText = ((Element) stories.item(0)).getTextContent();	        	
	        	// An id_org of "ABC" and story text "Text" give "ABC,Text"; a missing attribute
	        	// reads as "", giving ",Text".
	        	content = strSymbol + "," + strNewsText;
			}
		} 
        catch (Exception e) 
        {
			RdLog.logException("RDLog:", e);
		}
		
		return content;    	
    }

    public static final List<FDCNewsItem> parseTitles(String strContent)
    {
    	JSONObject jsonRoot = null;
    	JSONArray jsonArray = null;
    	
    	try
    	{
    	    jsonRoot = new JSONObject(strContent);
    	    // jsonRoot is reused: first for the document root, then for "result", and inside the
    	    // loop for each title element.
    	    jsonRoot = jsonRoot.getJSONObject("result");
    	    jsonArray = jsonRoot.getJSONArray("titles");
    		
    		List<FDCNewsItem> listItem = new ArrayList<FDCNewsItem>(); 
    		FDCNewsItem item;
    		
    		for (int i = 0; i < jsonArray.length(); i++)
            {
    			jsonRoot = jsonArray.getJSONObject(i);
                
                String strTitle = jsonRoot.getString("title");
                String strSn    = jsonRoot.getString("sn");
                String strSrc   = jsonRoot.getString("src");
                String strYmd   = jsonRoot.getString("ymd");
                // All five keys are required; one missing key ends the whole parse with null and
                // drops the items already built.
                String strTime  = jsonRoot.getString("time");
                
                item = new FDCNewsItem();
                item.sn = strSn;
                item.src = strSrc;          
                item.ymd = strYmd;
                item.title = strTitle;                
                // These defaults are what remain if the formatting below fails.
                item.date = "";
                item.strTime = strTime;
                
                try 
                {
                	// An eight-character ymd "abcdefgh" becomes "abcd/ef/gh", and a time "1234"
                	// becomes "12:34".
                	item.date = strYmd.substring(0, 4) + "/" + strYmd.substring(4, 6) + "/"
                			+ strYmd.substring(6, 8);					
                    item.strTime = strTime.substring(0, 2) + ":" + strTime.substring(2, 4);
				} 
                catch (Exception e) 
                {
					RdLog.logException("RDLog", e);
				}                
                
                // The item is added even when formatting failed.
                listItem.add(item);
            }
    		
    		return listItem;
    	}
    	catch(JSONException e)
    	{
    		RdLog.logException("RDLog:", e);    		
    	}
    	
    	// Reached only after a JSONException.
    	return null;
    }

}
