package telbeVik.d.refund;

import telbeVik.message.MessageBase;
import telbeVik.format.UserCert.UserCertResult;
import telbeVik.format.UserLogin.AccountData;

/**
 * A detail structure that records how to display a refund.
 */
public abstract class RefundDetail 
extends      MessageBase
{

    /**
     * @param accountData     user set data
     * @param uploadRepoName
     * @param input           refund record  
     * @return
     */
    public abstract String formatDetail( AccountData   accountData
                                       , UserCertResult  uploadRepoName
                                       , RefundRecord    input
                  );
  
    /**
     * Final, so every refund detail shares one priority and one label.
     */
    public final short getPriority()
    {throw null;}
    
    public final String getLabel()
    {
        throw null;
    }
 
}
