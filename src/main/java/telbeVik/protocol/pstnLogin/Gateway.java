/*
 * Login message base with a final app id; subclasses give a byte code and code string, build
 * request text from a Request2, and parse responses.
 */
package telbeVik.protocol.pstnLogin;

import telbeVik.message.MessageBase;

public abstract class Gateway extends MessageBase
{

	public final int getAppId()
	{
		throw null;
	}
	
	public abstract byte getCode();

	public abstract String buildRequest(Request2 message);

	public abstract Response2 parseResponse(String xml);
	
	public abstract String getCodeString();


}
