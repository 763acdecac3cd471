/*
 * Parameters: DefaultOtpRequestHandler sends name as idno and value as sip.
 */
package telbeVik.format.UserPasswordCenter;

public abstract class OtpRequestParam {
	public String name;
	public String value;
	
}
