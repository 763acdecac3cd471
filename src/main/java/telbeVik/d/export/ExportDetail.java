/*
 * Abstract message type for exports in which every member is abstract. Subclasses supply a code, a
 * priority, a summary, formatDetail over account data and an export record, and findExport, which
 * maps a string to an ExportBase.
 */
package telbeVik.d.export;

import telbeVik.message.MessageBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class ExportDetail 
extends MessageBase
{

	public abstract short getCode();

	public abstract int getPriority(); 
   
	/**
	 * 
	 * @param sysData
	 * @param getData
	 * @return
	 */
	public abstract String formatDetail( final AccountData  sysData
			                                                                , final ExportRecord        getData
	 ) ;

	public abstract  String getSummary();

	public abstract  ExportBase findExport( String str ) ;
	
}
