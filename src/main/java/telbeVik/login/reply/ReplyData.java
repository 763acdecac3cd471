/*
 * Shared login reply fields; sipAddress fills sip, passwordLogin chooses logintype.
 */
package telbeVik.login.reply;

public abstract class ReplyData {
	/**
	 * 身分證號
	 */
	public String idNo;
	public String sipAddress;
	public boolean passwordLogin;
}
