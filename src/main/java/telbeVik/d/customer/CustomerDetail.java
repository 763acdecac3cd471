package telbeVik.d.customer;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * A detail structure to display a customer.
 */
public abstract class CustomerDetail 
extends      MessageBase
{

    public abstract short getCode();

    /**
     * @param sysData
     * @param getData
     * @return
     */
    public abstract String formatDetail(AccountData sysData, CustomerRecord getData);

    /**
     * summary to display.
     */
    public abstract String getSummary();

    /**
     * The code is fixed for every customer detail; subclasses cannot change it.
     */
    public final int getPriority()
    {throw null;}

}
