/*
 * User id and password for LoginRequest; the password starts as an empty string.
 */
package telbeVik.message.login;

public abstract class LoginInfo {
    public String userId;
    public String password = "";
}
