/*
 * OTP result base whose package-private token OtpCodeResult.setField fills.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.ui.color.ColoredTextBase;

public abstract class OtpResult extends ColoredTextBase {
	String token;

	public String getToken() {
		return token;
	}
}
