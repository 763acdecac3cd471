/*
 * Abstract message type for vendors. Subclasses map a vendor tag to a VendorBase, format account
 * data with a vendor record, and supply an int priority, a short code and a summary.
 */
package telbeVik.d.vendor;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * A structure describing a vendor.
 */
public abstract class VendorDetail 
extends      MessageBase
{

    public abstract VendorBase findVendor(String vendorTag);

   public abstract String formatDetail( AccountData  sysData
                                      , VendorRecord       getData
           );
   
   public abstract int getPriority();

  public abstract short getCode();

   public   abstract String getSummary();

}
