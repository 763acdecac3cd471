/*
 * Server address and name shared by every delivery request data type.
 */
package telbeVik.format.SDelivery;

public abstract class SDeliveryRequestData {
	public String serverIp;
	public String serverName;
}
