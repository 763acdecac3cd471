/*
 * Concrete request with only the inherited ip field and an empty constructor.
 */
package telbeVik.protocol.pstnLogin;

public class BasicRequest extends Request2
{
	public BasicRequest() 
	{
		}
}
