/*
 * Keys for OtpCodeResult.setField. Only ErrorCode, ErrorMsg and idno are stored.
 */
package telbeVik.format.UserPasswordCenter;

public enum UserLoginOTPCodeStepResEnumType_YunShin {
	Bhno,	
	Account,
	idno,
	ErrorCode,
	ErrorMsg,
	bkname,
	bkcseq,
};
