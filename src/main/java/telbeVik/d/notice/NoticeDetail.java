/*
 * Abstract message type for notices. Subclasses supply a short code, a summary and formatDetail,
 * which builds text from account data and a notice record. The final int getPriority cannot be
 * overridden.
 */
package telbeVik.d.notice;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * Notice Detail.
 */
public abstract class NoticeDetail 
extends      MessageBase
{

    public abstract short getCode();

    /**
     * @param sysData
     * @param getData
     * @return
     */
    public abstract String formatDetail( AccountData sysData
                                       , NoticeRecord                     getData
                                       );

    public abstract String getSummary();

    public final int getPriority()
    {throw null;}

}
