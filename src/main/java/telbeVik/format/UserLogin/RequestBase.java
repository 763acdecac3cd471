/*
 * Public request fields; LoginProtocol reads sip, idno, password and appVersion.
 */
package telbeVik.format.UserLogin;

public abstract class RequestBase
{
	public boolean enabled;
	public String idno;
	public String password;
	public String branchNo;
	public String sequenceNo;
	public String sip;
    public String appVersion;
}
