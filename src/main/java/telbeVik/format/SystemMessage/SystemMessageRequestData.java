/*
 * Caller-filled request fields; buildRequest copies clientIp into sip and userId into uid.
 */
package telbeVik.format.SystemMessage;

public abstract class SystemMessageRequestData {

	public String clientIp;
	public String userId;
}
