/*
 * Concrete request with public userId and ip fields, usable directly.
 */
package telbeVik.protocol.phoneC;

public class Request2
{

	public String userId;
	public String ip;
}
