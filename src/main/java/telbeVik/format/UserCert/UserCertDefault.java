/*
 * Builds the XML request of a certificate task and creates the result record that the reply fills.
 * createResult must run before buildRequest, because buildRequest reads the record createResult
 * stored. Only with that record does the request keep it in the named directory and carry a CSR
 * for Apply and Renew. getVersion picks the function code from the task, and the isValid methods
 * test the parsed reply values.
 */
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
	/** The record createResult made; an apply or renew request carries a request from a new key of it. */
	private UserCertRes_EvlaNex result = null;

	public UserCertDefault(Context context)
	{
		this.context = context;
	}

	/**
	 * The gateway function of the task: 226 Query, 224 Apply, 225 Renew, 227 Revoke, 228 Register,
	 * as the one-byte code the gateway's MB_CASERVICE is registered under (224 is -32).
	 */
	@Override
	public short getVersion(CertRequestData temp)
	{
		// A request that is not a CertRequest, a null request or a null task all fall through to
		// Query.
		UserCertRes_EvlaNex.E_CertTask task = temp instanceof CertRequest ? ((CertRequest) temp).certTask : null;
		if(task == UserCertRes_EvlaNex.E_CertTask.Apply) return (byte) 224;
		if(task == UserCertRes_EvlaNex.E_CertTask.Renew) return (byte) 225;
		if(task == UserCertRes_EvlaNex.E_CertTask.Revoke) return (byte) 227;
		if(task == UserCertRes_EvlaNex.E_CertTask.Register) return (byte) 228;
		return (byte) 226;
	}

	@Override
	public String buildRequest(LoginData loginData, CertRequestData certRequest)
	{
		// The & 0xff undoes the sign of the byte: (byte) 224 is -32, and -32 & 0xff is 224 again,
		// so the tag holds "224".
		String header = wrapXmlTag("functioncode", String.valueOf(getVersion(certRequest) & 0xff))
				+ wrapXmlTag("sno", generateTransactionId());
		// Without login data idno is empty, and that same empty value is what generateCsr receives
		// as common name and PIN.
		String idno = loginData == null ? "" : loginData.getIdno();
		// certRequest must not be null, since its userData is read before any type test.
		String body = wrapXmlTag("userdata", certRequest.userData) + wrapXmlTag("idno", idno);
		if(certRequest instanceof CertRequest)
		{
			CertRequest r = (CertRequest) certRequest;
			// The task is sent by its enum name, e.g. "Apply"; null fields become empty tags.
			body += wrapXmlTag("task", r.certTask == null ? "" : r.certTask.name())
					+ wrapXmlTag("requestno", r.requestNo == null ? "" : r.requestNo)
					+ wrapXmlTag("requestdata", r.requestData == null ? "" : r.requestData);
			// The record with its key is kept in the root directory the request names.
			if(result != null)
				result.keepIn(r.requestData);
			// Apply and renew send a PKCS#10 request of a new key pair with CN = the user's ID; the
			// key is kept under the user's ID as its PIN (the library takes no empty PIN).
			if(result != null && (r.certTask == UserCertRes_EvlaNex.E_CertTask.Apply
					|| r.certTask == UserCertRes_EvlaNex.E_CertTask.Renew))
				body += wrapXmlTag("csr", result.generateCsr(idno, idno));
		}
		return wrapXmlTag("root", wrapXmlTag("request_header", header) + wrapXmlTag("request_body", body));
	}

	/** A task is one of UserCertRes_EvlaNex.E_CertTask. */
	@Override
	public boolean isValidTask(String task)
	{
		// The match ignores case, so "apply" and "APPLY" are both valid.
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
		// Each call replaces the stored record, so the next buildRequest works with the newest
		// one.
		result = new UserCertRes_EvlaNex(context, new CertificateData_EvlaNex());
		return result;
	}

	@Override
	public boolean isValidKey(String key)
	{
		return key != null && !key.isEmpty();
	}
}
