/*
 * Holds a type byte, an int value and its own Time.
 */
package com.midero.aBkManager.symbol;

import android.text.format.Time;

public class TimeStamp {
	public byte type;
	public int value;
	public Time time = new Time();
}
