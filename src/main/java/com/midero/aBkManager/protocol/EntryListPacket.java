/*
 * Packet carrying a list of symbol entries, null until a caller assigns it.
 */
package com.midero.aBkManager.protocol;

import java.util.ArrayList;

public class EntryListPacket extends BasePacket 
{
	public EntryListPacket(int type)
	{
		super(type);
		entries = null;
	}
	public ArrayList<SymbolEntry> entries;
}
