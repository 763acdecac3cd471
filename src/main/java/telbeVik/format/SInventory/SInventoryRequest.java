/*
 * Abstract base for inventory requests, mirroring SDeliveryRequest: fixed service id, status code
 * and function code, with request building and reply parsing left to subclasses.
 */
package telbeVik.format.SInventory;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class SInventoryRequest extends MessageBase {
	public int getServiceId() {
		return 5605;
	}

	public short getStatusCode() {
		return -123;
	}

	public abstract String buildRequest(AccountData accData,
			SInventoryRequestData data);

	public String getFunctionCode() {
		return "133";
	}

	public abstract SInventoryResponse parseResponse(String response);
}
