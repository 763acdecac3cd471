/*
 * Abstract request base with only a public ip field and no userId.
 */
package telbeVik.protocol.pstnLogin;

public abstract class Request2
{

	public String ip;
}
