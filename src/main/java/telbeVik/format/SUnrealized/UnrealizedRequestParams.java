/*
 * Abstract pair of query key and value that UnrealizedServiceBase.buildRequest receives.
 */
package telbeVik.format.SUnrealized;

public abstract class UnrealizedRequestParams {

	public String queryKey;
	public String queryValue;

}
