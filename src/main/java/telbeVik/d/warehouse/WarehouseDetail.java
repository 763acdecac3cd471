/*
 * Abstract message type for warehouses. Subclasses supply a short code, a summary and
 * formatDetail, which builds text from account data and a warehouse record. The final int
 * getPriority cannot be overridden.
 */
package telbeVik.d.warehouse;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class WarehouseDetail 
extends      MessageBase
{

    public abstract short getCode();

    /**
     * @param sysData
     * @param getData
     * @return
     */
    public abstract String formatDetail( AccountData sysData
                                       , WarehouseRecord     getData
                                       );

    public abstract String getSummary();

    public final int getPriority()
    {throw null;}

}
