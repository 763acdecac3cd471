/*
 * Abstract message type for coupons. Subclasses supply a short code, a summary and formatDetail.
 * Unlike the cart item form, formatDetail takes the certificate result first, then the account
 * data, then a coupon item.
 */
package telbeVik.d.coupon;

import telbeVik.message.MessageBase;
import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;

/**
 * A detail describing a coupon. 
 */
public abstract class CouponBase 
extends      MessageBase
{
    public abstract short getCode();

    public abstract String formatDetail( UserCertResult     uploadRepoName
                                       , AccountData sysData
                                       , CouponItem getData
                                       );

    public final int getPriority()
    {throw null;}

    public   abstract String getSummary();
    
}
