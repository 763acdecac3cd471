/*
 * Abstract response base with only an empty constructor, extended by LoginResponse.
 */
package telbeVik.protocol.voipLogin;

public abstract class Response2
{

	public Response2()
	{
	}
   
}
