/*
 * Abstract message type for merchants. Subclasses supply a short code, a summary and formatDetail
 * over account data and a merchant record, while the final getPriority stays fixed.
 */
package telbeVik.d.merchant;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class MerchantDetail
extends      MessageBase
{
    
    public abstract short getCode();

   /**
    * @param sysData
    * @param getData
    * @return
    */
   public abstract String formatDetail( AccountData  sysData
                                      , MerchantRecord       getData
           );

   public abstract String getSummary();

    public final int getPriority()
    {throw null;}
    
}
