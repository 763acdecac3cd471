/*
 * Abstract message type for cart items. Subclasses supply a short code, a summary and
 * formatDetail, which builds text from account data, a certificate result and a cart item record.
 */
package telbeVik.d.cartItem;

import telbeVik.message.MessageBase;
import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;

public abstract class CartItemDetail 
extends      MessageBase
{

    public abstract short getCode();

    /**
     * @param sysData
     * @return
     */
    public abstract String formatDetail( AccountData sysData
                                       , UserCertResult     uploadRepoName
                                       , CartItemRecord       input
                                       );
    
    /**
     * summary to display.
     */
    public abstract String getSummary();

    /**
     * Final, so every subclass shares it, and it returns int where getCode returns short.
     */
    public final int getPriority()
    {throw null;}

}
