/*
 * Concrete request with public userId and ip fields, usable directly.
 */
package telbeVik.protocol.smsC;

public class Request2
{

	public String userId;
	public String ip;
}
