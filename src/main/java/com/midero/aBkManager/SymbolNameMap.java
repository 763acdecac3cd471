/*
 * Maps symbol codes to display names and back, using two tables that put and the removal methods
 * keep in step. The maps sit behind a singleton that exists between initialize and release.
 */
package com.midero.aBkManager;

import java.util.Hashtable;

public class SymbolNameMap
{
	private Hashtable<String, String> reverseMap = new Hashtable<String, String>();
	private Hashtable<String, String> forwardMap = new Hashtable<String, String>();
	private static SymbolNameMap instance = null;

	static public void initialize()
	{
		if( null == instance )
			instance = new SymbolNameMap();
	}
	
	static public void release()
	{
		if( null != instance )
			instance = null;
	}
	static public SymbolNameMap getInstance()
	{
		return instance;
	}
	
	private void removeKey( String key0 )
	{
		if( true == forwardMap.containsKey(key0) )
		{
			String keyv = forwardMap.get(key0);
			reverseMap.remove(keyv);
			forwardMap.remove(key0);
		}
		else
			;
	}
	
	/**
	 * A code or name already present is overwritten in its own table, but its old partner entry
	 * stays in the opposite table.
	 */
	public void put( String symbolCode, String displayName )
	{
		reverseMap.put(displayName, symbolCode);
		forwardMap.put(symbolCode, displayName);
	}
	
	/**
	 * Removes the pairs whose codes are extraDot followed by '&' and by '@'; a missing code is
	 * skipped.
	 */
	public void removeBoth( String extraDot )
	{
		removeKey(extraDot+"&");
		removeKey(extraDot+"@");
	}
	
	public String findByCode( String displayName )
	{
		return reverseMap.get(displayName);
	}
	
	public String findByName( String symbolCode )
	{
		return forwardMap.get(symbolCode);
	}

	/**
	 * Removes by both keys without checking that they belong to the same pair.
	 */
	public void remove( String symbolCode, String displayName )
	{
		reverseMap.remove(displayName);
		forwardMap.remove(symbolCode);
	}
}
