/*
 * Keys naming reply fields for CertDetailResult's setField and getDisplayItem.
 */
package telbeVik.format.UserPasswordCenter;

public enum UserLoginOTPStepResEnumType_YunShin {
	Bhno,	
	Account,
	idno,
	ErrorCode,
	ErrorMsg,
	bkname,
	bkcseq,
	Expiredate,
	Verifycnt,
};
