/*
 * Packet holding a compact date-time string and a status code. Its getters cut the string at fixed
 * offsets and parse each piece, falling back to 0. The two status getters choose between the
 * inherited flags and fixed values depending on statusCode.
 */
package com.midero.aBkManager.protocol;

import android.text.TextUtils;

import app.log.RdLog;

public class DateTimePacket extends BasePacket
{
	public DateTimePacket(int type)
	{
		super(type);
		// 0x11 is 17, one of the two codes the status getters treat specially, so a fresh packet
		// reports getStatus 0 and getStatusOrDefault 16.
		statusCode = 0x11;
	    timeText = "";
	}
	
	/**
	 * Every failure path of the getters ends here, because a failed substring leaves an empty
	 * string, which parses to a logged 0.
	 */
	private int parseIntOrZero(String value) 
	{
		int intValue = 0;
		try {
			intValue = Integer.parseInt(value);
		} 
		catch (NumberFormatException e)
		{
			 RdLog.logException("RDLog",e);
		}
		return intValue;
	}
	
	public int getYear()
	{
		if( true == TextUtils.isEmpty(timeText)) {
			return 0;
		}
		String year = "";
		try {
			// Offsets are 0-4 here, then 4-6, 6-8, 8-10, 10-12 and 12 to the end in the later
			// getters.
			year = timeText.substring(0, 4);
		}
		catch(IndexOutOfBoundsException e)
        {
        	RdLog.logException("RDLog",e);
        }
		
		return parseIntOrZero(year);
	}
	
	public int getMonth()
	{
		if( true == TextUtils.isEmpty(timeText)) {
			return 0;
		}
		String month = "";
		try {
			month = timeText.substring(4, 6);
		}
		catch(IndexOutOfBoundsException e)
		
	       {
	        	RdLog.logException("RDLog",e);
	       }
		
		return parseIntOrZero(month);
	}
	
	public int getDay()
	{
		if( true == TextUtils.isEmpty(timeText)) {
			return 0;
		}
		String day = "";
		try {
			day = timeText.substring(6, 8);
		}
		catch(IndexOutOfBoundsException e)
		{
			RdLog.logException("RDLog",e);
		}
		
		return parseIntOrZero(day);
	}
	
	public int getHour()
	{
		if( true == TextUtils.isEmpty(timeText)) {
			return 0;
		}
		String hour = "";
		try {
			hour = timeText.substring(8, 10);
		}
		catch(IndexOutOfBoundsException e)
		{
		   RdLog.logException("RDLog",e);
		}
		
		return parseIntOrZero(hour);
	}
	
	public int getMinute()
	{
		if( true == TextUtils.isEmpty(timeText)) {
			return 0;
		}
		String minute = "";
		try {
			// Example: a 10-character text still yields an hour, but this substring throws, is
			// logged, and the empty string parses to 0.
			minute = timeText.substring(10, 12);
		}
		catch(IndexOutOfBoundsException e)
		{
			
			RdLog.logException("RDLog",e);
		}
		
		return parseIntOrZero(minute);
	}
	
	public int getSecond()
	{
		if( true == TextUtils.isEmpty(timeText)) {
			return 0;
		}
		String second = "";
		try {
		    // Reads to the end of the text, so any trailing characters make the parse fail and
		    // yield 0.
		    second = timeText.substring(12);
		}
		catch(IndexOutOfBoundsException e)
		{	
		  RdLog.logException("RDLog",e);
		}
		return parseIntOrZero(second);
	}
	
	/**
	 * Returns 16 for status codes 17 and 99, and otherwise the inherited flags byte.
	 */
	public byte getStatusOrDefault()
	{
		byte status = 0;
		if( 17 == statusCode ||
			99 == statusCode)
		{
			 status = 16; 
		}
		else
		{
			status = flags;
		}		
		return status;
	}

	/**
	 * Returns flags normally, but 0 for status codes 17 and 99.
	 */
	public byte getStatus()
	{
		byte status = flags;
		if( 17 == statusCode ||
			99 == statusCode)
		{
			 status = 0; 
		}
		return status;
	}
	
	public int statusCode;
	public String timeText;
}
