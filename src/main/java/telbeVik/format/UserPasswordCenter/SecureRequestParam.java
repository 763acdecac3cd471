/*
 * Name and value parameters passed to SecureRequestHandler.buildRequest.
 */
package telbeVik.format.UserPasswordCenter;

public abstract class SecureRequestParam {
	public String name;
	public String value;
	
}
