/*
 * Abstract message type for taxes. Its formatDetail needs only a tax record with no account data,
 * getPriority is abstract and getLabel is final.
 */
package telbeVik.d.tax;

import telbeVik.message.MessageBase;

public abstract class TaxDetail 
extends      MessageBase
{

    /**
     * @param input
     * @return
     */
    public abstract String formatDetail(TaxRecord input);

    public final String getLabel()
    {
        throw null;
    }

    public abstract short getPriority();
    
}
