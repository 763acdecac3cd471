/*
 * Packet carrying integer values and a separate count; values start null and count at zero.
 */
package com.midero.aBkManager.protocol;

import java.util.ArrayList;

public class IntListPacket2 extends BasePacket
{
	public IntListPacket2(int type)
	{
		super(type);
		values = null;
		count = 0;
	}
	
	public ArrayList<Integer> values;
	public int count;
	
}
