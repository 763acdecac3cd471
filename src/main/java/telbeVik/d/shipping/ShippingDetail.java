package telbeVik.d.shipping;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * A detail structure that records how to display a shipping method.
 */
public abstract class ShippingDetail 
extends      MessageBase
{

    /**
     * get code
     * @return
     */
    public abstract byte getCode();

    /**
     * @param accountData  
     * @param getData
     * @return
     */
    public abstract String formatDetail(AccountData accountData, ShippingRecord getData);

    /**
     * summary to display.
     */
    public abstract String getSummary();

    /**
     * The code is fixed for every shipping detail; subclasses cannot change it.
     */
    public final int getPriority()
    {throw null;}

}
