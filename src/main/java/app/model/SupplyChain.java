/*
 * Holds three lists, created empty in the constructor so the parser can add items without null
 * checks.
 */
package app.model;

import java.util.ArrayList;

public class SupplyChain {
	public ArrayList<SupplyItem> upstream;
	public ArrayList<SupplyItem> downstream;
	public ArrayList<SupplyItem> competitors;

	public SupplyChain() {
		upstream = new ArrayList<SupplyItem>();
		downstream = new ArrayList<SupplyItem>();
		competitors = new ArrayList<SupplyItem>();
	}
}
