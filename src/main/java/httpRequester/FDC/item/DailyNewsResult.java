/*
 * Pairs a list of daily news items, null until assigned, with a count starting at zero.
 */
package httpRequester.FDC.item;

import java.util.ArrayList;

public class DailyNewsResult {
	public ArrayList<FDCDailyNewsItem> newsItems = null;
	public int  count = 0;
}
