/*
 * Concrete request with public userId and ip fields; it can be created directly.
 */
package telbeVik.protocol.mobileB;

public class Request2
{
	public String userId;
	public String ip;
}
