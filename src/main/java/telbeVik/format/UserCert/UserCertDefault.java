package telbeVik.format.UserCert;

import android.content.Context;

import telbeVik.format.UserLogin.LoginData;

/**
 * The certificate formatter the kernel uses (command 5516): builds the certificate task request
 * in the root / request_header / request_body XML shape of the other telbeVik.format builders,
 * and creates a UserCertRes_EvlaNex that CertResponseParser fills from the reply.
 */
public class UserCertDefault extends UserCertFormatter
{
	private final Context context;
	private String errorMessage = "";

	public UserCertDefault(Context context)
	{
		this.context = context;
	}

	@Override
	public short getVersion(CertRequestData temp)
	{
		return 1;
	}

	@Override
	public String buildRequest(LoginData loginData, CertRequestData certRequest)
	{
		String header = wrapXmlTag("functioncode", String.valueOf(getCommandCode()))
				+ wrapXmlTag("sno", generateTransactionId());
		String body = wrapXmlTag("userdata", certRequest.userData);
		if(certRequest instanceof CertRequest)
		{
			CertRequest r = (CertRequest) certRequest;
			body += wrapXmlTag("task", r.certTask == null ? "" : r.certTask.name())
					+ wrapXmlTag("requestno", r.requestNo == null ? "" : r.requestNo)
					+ wrapXmlTag("requestdata", r.requestData == null ? "" : r.requestData);
		}
		return wrapXmlTag("root", wrapXmlTag("request_header", header) + wrapXmlTag("request_body", body));
	}

	/** A task is one of UserCertRes_EvlaNex.E_CertTask. */
	@Override
	public boolean isValidTask(String task)
	{
		if(task == null) return false;
		for(UserCertRes_EvlaNex.E_CertTask t : UserCertRes_EvlaNex.E_CertTask.values())
			if(t.name().equalsIgnoreCase(task)) return true;
		return false;
	}

	@Override
	public boolean isValidStatus(String status)
	{
		return status != null && !status.isEmpty();
	}

	@Override
	public void setErrorMessage(String message)
	{
		errorMessage = message == null ? "" : message;
	}

	/** The reply code of success. */
	@Override
	public boolean isValidCode(String code)
	{
		return telbeVik.kernel.EvlaNex.define.UserDefine_EvlaNex.QueryResult.success.toString().equals(code);
	}

	@Override
	public UserCertResult createResult()
	{
		return new UserCertRes_EvlaNex(context, new CertificateData_EvlaNex());
	}

	@Override
	public boolean isValidKey(String key)
	{
		return key != null && !key.isEmpty();
	}
}
