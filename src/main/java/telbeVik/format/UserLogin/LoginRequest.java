/*
 * Login request fields plus a flag that sends login type "T".
 */
package telbeVik.format.UserLogin;

public class LoginRequest extends RequestBase
{
    public boolean loginTypeT;
}
