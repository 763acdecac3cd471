/*
 * Packet holding an integer key, which RequestCache matches against type-34 requests, and a newly
 * created time value.
 */
package com.midero.aBkManager.protocol;

import android.text.format.Time;

public class TimePacket extends BasePacket
{
	public Time time;
	public int key;
	
	public TimePacket(int type)
	{
		super(type);
		
		key = 0;		
		time = new Time();
	}
}
