package telbeVik.d.payment;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

/**
  *
  * a detail structure that records how to display the payment method
  */
public abstract class PaymentDetail 
extends      MessageBase
{

    /**
     * get code
     * @return
     */
    public abstract short getCode();

    /**
     * @param accountData user set data
     * @param getData  record
     * @return
     */
    public abstract String formatDetail(AccountData accountData, PaymentRecord getData);

    /**
     * summary to display.
     */
    public abstract String getSummary();

    /**
     * The code is fixed for every payment detail; subclasses cannot change it.
     */
    public final int getPriority()
    {throw null;}

}
