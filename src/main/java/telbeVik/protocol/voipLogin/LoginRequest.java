/*
 * Concrete login request; callers set the inherited userId and ip before calling buildRequest.
 */
package telbeVik.protocol.voipLogin;

public class LoginRequest extends Request2
{

	public LoginRequest()
	{
	}
}
