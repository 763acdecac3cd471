/*
 * Result base holding a package-private token read through getToken.
 */
package telbeVik.format.UserPasswordCenter;

import telbeVik.ui.color.ColoredTextBase;

public abstract class CertResult extends ColoredTextBase {
	String token;

	public String getToken() {
		return token;
	}
}
