/*
 * Defines the contract for certificate formatters: building the request from login and certificate
 * data, checking the task, status, code and key strings, and creating the result object. Only the
 * command code is fixed here.
 */
package telbeVik.format.UserCert;

import telbeVik.format.UserLogin.LoginData;
import telbeVik.message.MessageBase;

/**
 * 憑證 Formatter 的抽象類別。
 */
public abstract class UserCertFormatter extends MessageBase 
{
	
	public abstract short getVersion(CertRequestData temp);
	
	
	/**
	 * @brief 將指定的憑證要求，轉換為 XML。
	 */
	public abstract String buildRequest(LoginData loginData, CertRequestData certRequest);
	

	public abstract boolean isValidTask(String task);
	
	
	public abstract boolean isValidStatus(String status);
	

	public abstract void setErrorMessage(String  message);
	

	public  abstract boolean isValidCode(String code);
	

	public abstract UserCertResult createResult();
	
	
	public abstract boolean isValidKey(String key);


	/**
	 * The method is final, so every certificate formatter sends the same command code.
	 */
	public final int getCommandCode()
	{
		return 5516;
	} 	
}
