/*
 * Pairs a stock code with its list of dividend items; the list stays null until assigned.
 */
package httpRequester.FDC.item;

import java.util.ArrayList;

public class DividendResult 
{
	public ArrayList<FDCDividendItem> dividends  = null;
	public String stockCode = "";
}
