/*
 * Reply data that adds the old and new password for the request.
 */
package telbeVik.login.reply;

public class PasswordChangeData  extends ReplyData {
	/**
	 * 原密碼
	 */
	public String password;
	/**
	 * 新密碼
	 */
	public String newPassword;
}
