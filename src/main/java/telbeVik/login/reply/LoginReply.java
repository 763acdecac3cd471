/*
 * Contract for login reply messages: build XML request text from account and reply data, and parse
 * reply text into a BaseReply.
 */
package telbeVik.login.reply;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

/**
 * LoginReply之類別 <br>
 */
public abstract class LoginReply extends MessageBase{
	
	public abstract BaseReply parseReply(String in);
	public abstract byte getCode();
	public abstract String getPath();
	
	public abstract String buildRequest(AccountData ac, ReplyData rd);
}
