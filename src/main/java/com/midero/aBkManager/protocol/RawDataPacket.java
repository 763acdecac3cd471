/*
 * Packet carrying a raw payload and optional extra bytes. RequestCache matches its key against
 * type-24 requests.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.dataobj.PriceLevelArray;

import java.util.ArrayList;

public class RawDataPacket extends BasePacket
{
	public RawDataPacket(int type)
	{
		super(type);
		
		// This byte field is separate from the int packet type passed to the superclass, and it is
		// zeroed whatever the argument.
		this.type = 0;
		this.key = 0;
		this.flags3 = 0;
		
		this.payload2 = null; 
		this.extra = null;
		this.extraLength = 0;
	}
	
	public byte type;
	public int key;
	public int flags3;
	
	public byte[] payload2;
	public byte[] extra;
	public int extraLength;
	
	public ArrayList<String> names;
	public ArrayList<PriceLevelArray> records;
	
	public void setPayload(byte[] payload, int length) 
	{ 
		this.payload2 = payload; 
	}

	public void setExtra(byte[] data, int length) 
	{
		this.extra = data; 
		this.extraLength = length; 
	}	
}
