/*
 * Abstract response holding a package-visible message string that getMessage returns.
 */
package telbeVik.protocol.pstnLogin;

public abstract class Response2
{

	String message;

	public String getMessage()
	{
		return message;
	}
}
