/*
 * Abstract message type for reports. Subclasses supply a short code, a summary and formatDetail,
 * which takes account data, a certificate result and a report record in that order.
 */
package telbeVik.d.report;

import telbeVik.message.MessageBase;
import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;

public abstract class ReportDetail 
extends      MessageBase
{

    public abstract short getCode();

    /**
     * @param sysData
     * @param uploadRepoName
     * @param input
     */
    public abstract String formatDetail( AccountData         sysData
                                       , UserCertResult                uploadRepoName
                                       , ReportRecord            input
                                       );
    
    /**
     * summary to display.
     */
    public   abstract String getSummary();
    
    /**
     * Final, so every subclass shares it, and it returns int where getCode returns short.
     */
    public final int getPriority()
    {throw null;}
   
}
