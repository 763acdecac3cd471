/*
 * Abstract message type for products. Subclasses supply a short priority and formatDetail, which
 * builds text from account data and a product record.
 */
package telbeVik.d.product;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class ProductDetail
extends      MessageBase
{ 

	public abstract short getPriority();

    /**
     * @param sysData
     * @param getData
     * @return
     */
    public abstract String formatDetail( AccountData  sysData
                                       , ProductRecord        getData
                                       );
   
}
