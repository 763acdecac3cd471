/*
 * Holds the system messages parsed from one response, in the order they were received, and lets
 * callers pick out the emergency or the general ones. The parser fills the messages list directly,
 * and the filter methods below read it.
 */
package telbeVik.format.SystemMessage;

import java.util.ArrayList;

public class SystemMessageList extends SystemMessageResult {
	ArrayList<SystemMessageOneRes_EvlaNex> messages;
	
	
	/**
	 * The copy gets a new list of per-message copies, so later changes to the parser's list or
	 * records do not reach it.
	 */
	SystemMessageList copy() {
    	SystemMessageList temp = new SystemMessageList();
    	temp.messages = new ArrayList<SystemMessageOneRes_EvlaNex>();
    	
    	for ( SystemMessageOneRes_EvlaNex m : this.messages ) {
    		temp.messages.add( m.copy() );
    	}

    	return temp;
	}
	

	/**
	 * @return 目前剩餘的緊急公告，依接收順序放在一 ArrayList 中。
	 */
	public ArrayList<SystemMessageOneRes_EvlaNex> getEmergencyMessages() {
		ArrayList<SystemMessageOneRes_EvlaNex> list = new ArrayList<SystemMessageOneRes_EvlaNex>();
		
		// The returned list holds the same message objects, not copies, and keeps their original
		// order; general messages are skipped.
		for ( SystemMessageOneRes_EvlaNex m : messages ) {
			if ( SystemMessageOneRes_EvlaNex.E_MsgType.eEmergency == m.getMsgType() )
				list.add(m);
		}
		
		return list;
	}

	
	/**
	 * @return 目前剩餘的一般公告，依接收順序放在一 ArrayList 中。
	 */
	public ArrayList<SystemMessageOneRes_EvlaNex> getGeneralMessages() {
		ArrayList<SystemMessageOneRes_EvlaNex> list = new ArrayList<SystemMessageOneRes_EvlaNex>();
		
		for ( SystemMessageOneRes_EvlaNex m : messages ) {
			if ( SystemMessageOneRes_EvlaNex.E_MsgType.eGeneral == m.getMsgType() )
				list.add(m);
		}
		
		return list;
	}
}
