/*
 * Serializable daily news record with date, source, headline, story and symbol text plus numeric
 * sequence, time, version and category values. Strings default to empty and numbers to zero,
 * except the boxed service id, which defaults to 16.
 */
package httpRequester.FDC.item;

import java.io.Serializable;

public class FDCDailyNewsItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String strDate = "";
	public String strSrc = "";
	public int nSeqId = 0;
	public long lDatetime = 0;
	public String strHeadLine = "";
	public String strStory = "";
	public int nVersion = 0;
	public int nCateId = 0;
	public String strSymbol = "";
	public String strSymbolName = "";
	public Byte   byServId = (byte) 16;
}
