package telbeVik.d.discount;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

/**
  *
  * A detail structure that records how to display a discount.
  */
public abstract class DiscountDetail 
extends      MessageBase
{

    /**
     * get code
     * @return
     */
    public abstract short getCode();

    /**
     * @param sysData
     * @param getData
     * @return
     */
    public abstract String formatDetail(AccountData sysData, DiscountRecord getData);

    /**
     * summary to display.
     */
    public abstract String getSummary();

    /**
     * The code is fixed for every discount detail; subclasses cannot change it.
     */
    public final int getPriority()
    {throw null;}

}
