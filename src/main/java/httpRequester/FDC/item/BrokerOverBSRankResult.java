/*
 * Groups a list of buy-side rank items and a list of sell-side rank items, both null until
 * assigned, with a summary string and a page number that starts at 1.
 */
package httpRequester.FDC.item;

import java.util.ArrayList;

public class BrokerOverBSRankResult {
	public ArrayList<FDCBrokerOverBSRankItem> buyRanks  = null;
	public ArrayList<FDCBrokerOverBSRankItem> sellRanks = null;
	
	public String summary = "";
	public int    page    = 1;
}
