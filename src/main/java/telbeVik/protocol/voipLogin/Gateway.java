/*
 * Login message base with fixed app id 5553 and code 118; subclasses build request text from a
 * Request2 and parse responses.
 */
package telbeVik.protocol.voipLogin;

import telbeVik.message.MessageBase;

public abstract class Gateway extends MessageBase
{

	public final int getAppId()
	{
		return 5553;
	}
	
	public short getCode()
	{
		return 118;
	}

	/**
	 * Keep this equal to getCode's value, since LoginGateway writes this string into the fcode
	 * tag.
	 */
	public String getCodeString()
	{
		return "118";
	}

	public abstract String buildRequest(Request2 request);

	public abstract Response2 parseResponse(String xml);
}
