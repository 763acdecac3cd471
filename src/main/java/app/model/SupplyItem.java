/*
 * Plain holder for one SupplyChain entry; marketCode defaults to 0.
 */
package app.model;

public class SupplyItem {
	public String itemCode;
	public String itemName;
	public byte marketCode;
}
