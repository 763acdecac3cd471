/*
 * Parameters: DefaultCertRequestHandler sends name as idno and value as sip.
 */
package telbeVik.format.UserPasswordCenter;

public abstract class CertRequestParam {
	public String name;
	public String value;
	
}
