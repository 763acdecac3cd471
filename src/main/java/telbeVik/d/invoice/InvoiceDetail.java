package telbeVik.d.invoice;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * An invoice detail structure determines how to display an invoice.
 */
public abstract class InvoiceDetail 
extends      MessageBase
{

    /**
     * Final, so every invoice detail shares one priority and one label.
     */
    public final short getPriority()
    {throw null;}

    public final String getLabel()
    {
        throw null;
    }

    /**
     * @param accountData   user setting
     * @param invoiceMethod invoice record
     */
    public abstract String formatDetail(AccountData      accountData
                                   , InvoiceRecord      invoiceMethod
            );
}
