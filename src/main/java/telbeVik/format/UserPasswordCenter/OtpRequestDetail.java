/*
 * OTP parameters sent as the verifypassword and verifycnt tags.
 */
package telbeVik.format.UserPasswordCenter;

public class OtpRequestDetail extends OtpRequestParam {
	public String verifyPassword;
	public String verifyCount; 
}
