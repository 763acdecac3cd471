/*
 * Abstract request base holding public userId and ip string fields.
 */
package telbeVik.protocol.mobileC;

public abstract class Request2
{

	public String userId;
	public String ip;
}
