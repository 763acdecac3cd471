/*
 * Abstract request base whose public userId and ip fields LoginGateway reads.
 */
package telbeVik.protocol.voipLogin;

public abstract class Request2
{

	public String userId;
	public String ip;
}
