/*
 * Mutable pair of query key and value that UnrealizedByteServiceBase.buildRequest receives.
 */
package telbeVik.format.SUnrealized;

public class UnrealizedRequestArgs {

	public String queryKey;
	public String queryValue;

}
