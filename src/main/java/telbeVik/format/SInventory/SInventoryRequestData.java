/*
 * Server address and name shared by inventory request data types.
 */
package telbeVik.format.SInventory;

public abstract class SInventoryRequestData {
	public String serverIp;
	public String serverName;
}
