/*
 * Pairs an Android Time with an int value given at construction.
 */
package com.midero.aBkManager.symbol;

import android.text.format.Time;

public class TimeRecord {
	public Time time;
	public int value;
	public TimeRecord(byte t, Time tm, int data) {
		time = tm;
		value = data;
	}
}
