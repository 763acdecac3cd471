/*
 * Concrete request carrying public userId and ip string fields.
 */
package telbeVik.protocol.voipB;

public class Request2
{
	public String userId;
	public String ip;
}
