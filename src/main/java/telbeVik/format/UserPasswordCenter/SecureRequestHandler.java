/*
 * Abstract handler whose subclasses supply a byte code and a name, build the request from
 * parameters and parse replies.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.message.MessageBase;

public abstract class SecureRequestHandler extends MessageBase {
	public abstract byte getCode();
	public abstract String getName();
	
	public abstract String buildRequest(SecureRequestParam param);
	public abstract SecureResult parseResponse(String response); 
}
