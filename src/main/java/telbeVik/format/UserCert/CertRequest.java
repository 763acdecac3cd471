/*
 * Holds a certificate request's data, number and task, enabled by default.
 */
package telbeVik.format.UserCert;

public class CertRequest extends CertRequestData
{
	//=========data
	public boolean enabled = true;
	public String requestData;
	public String requestNo;
	public UserCertRes_EvlaNex.E_CertTask certTask;
	
	
	public CertRequest()
	{}
}
