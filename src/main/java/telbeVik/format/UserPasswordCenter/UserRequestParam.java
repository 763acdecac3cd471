/*
 * Name and value parameters passed to UserRequestHandler.buildRequest.
 */
package telbeVik.format.UserPasswordCenter;

public abstract class UserRequestParam {
	public String name;
	public String value;
	
}
