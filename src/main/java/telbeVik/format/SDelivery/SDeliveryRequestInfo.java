/*
 * Request data for SDeliveryMoneyRequest, adding the date sent in the header.
 */
package telbeVik.format.SDelivery;

public class SDeliveryRequestInfo extends SDeliveryRequestData {
	public String requestDate = "";

	public SDeliveryRequestInfo() {
	}
}
