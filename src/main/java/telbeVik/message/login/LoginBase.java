/*
 * Empty class in the login package with no fields or methods.
 */
package telbeVik.message.login;

public class LoginBase {
}
