/*
 * Serializable news title record with public fields and matching getters. The fields start as
 * null, and time starts at zero, until a parser fills them.
 */
package httpRequester.FDC.item;

import java.io.Serializable;

public class FDCNewsItem implements Serializable 
{
	public  String sn;
	public  String src;
	public  String ymd;
	public  String title;
	public  long time;
	public  String date;
	public  String strTime;
	
	public String getSn() 
	{
		return sn;
	}
	public String getSrc() 
	{
		return src;
	}
	public String getYmd() 
	{
		return ymd;
	}
	public String getTitle() 
	{
		return title;
	}
	/**
	 * Autoboxes the primitive field, so this never returns null.
	 */
	public Long getTime() 
	{
		return time;
	}
	public String getDate() 
	{
		return date;
	}
	public String getStringTime() 
	{
		return strTime;
	}
}
