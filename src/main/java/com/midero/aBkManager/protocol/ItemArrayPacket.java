/*
 * Packet carrying an array of price levels with a total count and page index, all unset until
 * assigned.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.dataobj.PriceLevel;

public class ItemArrayPacket extends BasePacket
{
	public ItemArrayPacket(int type)
	{
		super(type);
		items = null;
		totalCount = 0;
		pageIndex = 0; 
	}
	
	public PriceLevel[] items;
	public int totalCount;
	public int pageIndex;
}
