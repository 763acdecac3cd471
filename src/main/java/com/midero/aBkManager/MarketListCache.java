/*
 * Keeps 0x200 PayloadSizer slots behind a shared singleton: market types index the lower half, and
 * the same types with the strategy flag index the upper half. Each slot is filled once from a tag
 * list and then only read, with table access synchronized on the instance.
 */
package com.midero.aBkManager;

import java.util.ArrayList;

public class MarketListCache
{
	private PayloadSizer[] entries = null;
	private static MarketListCache instance = null;
	
	public MarketListCache()
	{
		entries = new PayloadSizer[0x200];
		int entryCount = entries.length;
		for( int i =0; i< entryCount; ++i )
			entries[i] = null;
	}
	
	static public void initialize()
	{
		if( null == instance )
			instance = new MarketListCache();
	}
	
	static public void release()
	{
		if( null != instance )
			instance = null;
	}
	
	static public MarketListCache getInstance()
	{
		return instance;
	}
	
	public PayloadSizer getEntry(byte marketType, boolean bStrategySendHQ )
	{
		// the upper half of the table holds the strategy entries
		int index = (int)marketType;
		// marketType must be 0 to 127, since its signed value becomes the index: type 5 uses slot
		// 5, or slot 261 with the flag set.
		if( bStrategySendHQ )
			index = index + 0x100;
		else
			;
		
		synchronized( this )
		{
			return entries[index];
		}
	}
	public boolean hasEntry(byte marketType, boolean bStrategySendHQ )
	{
		PayloadSizer marketList = getEntry(marketType, bStrategySendHQ);
		return (null != marketList );
	}
	
	public void createEntry(byte marketType, boolean bStrategySendHQ, ArrayList<FieldDescriptor> tags )
	{
		int index = (int)marketType;
		if( bStrategySendHQ )
			index = index + 0x100;
		else
			;
		

		synchronized( this )
		{
			// An existing entry is kept and the new tags are ignored, so the first call for a slot
			// wins.
			if( null == entries[index] )
			{
				PayloadSizer marketList = new PayloadSizer(tags);
				entries[index] = marketList;
			}
			else
				;
		}
	}
}
