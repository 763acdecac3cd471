/*
 * Abstract base for delivery requests: fixes the service id, status code and function code, and
 * leaves building the request XML and parsing its reply to subclasses.
 */
package telbeVik.format.SDelivery;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class SDeliveryRequest extends MessageBase {
	public int getServiceId() {
		return 5623;
	}

	public short getStatusCode() {
		return -22;
	}

	public abstract String buildRequest(AccountData accData,
			SDeliveryRequestData data);

	public String getFunctionCode() {
		return "234";
	}

	public abstract SDeliveryResponse parseResponse(String response);
}
