/*
 * Concrete request with public userId and ip string fields.
 */
package telbeVik.protocol.voip;

public class Request2 {

	public String userId;
	public String ip;
}
