/*
 * Base of parsed login replies; subclasses in this package set sessionId.
 */
package telbeVik.login.reply;

/**
 * BaseReply之類別 <br>
 */
public abstract class BaseReply {
	String sessionId;
	
	public String getSessionId(){
		return this.sessionId;
	}
}
