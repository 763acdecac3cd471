/*
 * Abstract request base carrying public userId and ip string fields.
 */
package telbeVik.protocol.mobile;

public abstract class Request2
{

	public String userId;
	public String ip;

}
