/*
 * Result base that exposes a package-private value through getValue.
 */
package telbeVik.format.UserPasswordCenter;

public abstract class SecureResult {
	String value;

	public String getValue() {
		return value;
	}
}
