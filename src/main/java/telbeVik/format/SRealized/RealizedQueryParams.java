/*
 * Abstract holder of one public key and value string, handed to SolmeFenRequest.buildRequest.
 */
package telbeVik.format.SRealized;

public abstract class RealizedQueryParams
{
	public String key;
	public String value;
}
