/*
 * Abstract message type that builds display text for an address from account data and an address
 * record. Its getPriority and getLabel are final, so subclasses cannot replace them.
 */
package telbeVik.d.address;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class AddressDetail
extends MessageBase

{
    
	public final short getPriority()
	{throw null;}
	
    public final String getLabel()
    {
    	throw null;
    }

	/**
	 * @param sysData
	 * @param getData
	 * @return
	 */
	public abstract String formatDetail( final AccountData sysData, 
			                                               final AddressRecord     getData
	 );

}
