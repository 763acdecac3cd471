/*
 * Holds one shared SessionTimes per market and trade code in a synchronized map, behind a
 * singleton that exists only between initialize and release. getOrCreateQuote hands out entries,
 * updateQuote merges newer session data into them, and hasQuote reports whether a non-empty one is
 * stored.
 */
package com.midero.aBkManager;

import com.midero.aBkManager.dataobj.SessionTimes;
import com.midero.aBkManager.dataobj.market.RdDataManager;

import java.util.Hashtable;

public class QuoteCache
{
	private Hashtable<String, SessionTimes> quotes = new Hashtable<String, SessionTimes>();
	
	private static QuoteCache instance = null;
	
	public static void initialize()
	{
		if( null == instance )
			instance = new QuoteCache();
	}
	
	
	public static void release()
	{
		if( null != instance )
			instance = null;
	}
	
	public static QuoteCache getInstance()
	{
		return instance;
	}
	
	public SessionTimes getOrCreateQuote(byte marketType, String tradeCode, String symbolCode)
	{
		if( null == tradeCode || null == symbolCode )
			return null;
		// This key starts with RdDataManager's priority code, while updateQuote and hasQuote start
		// theirs with marketType itself; their entries meet only when both give the same number.
		byte pri = RdDataManager.getInstance().getPriorityCode(marketType, symbolCode);
		String key = pri + "_" + tradeCode;
		synchronized(this)
		{
			SessionTimes quote = null;
			if( true == quotes.containsKey(key) )
				quote = quotes.get(key);
			else
			{
				quote = new SessionTimes();
				quotes.put(key, quote);
			}
			return quote;
		}
	}
	
	public void updateQuote(byte marketType, String tradeCode, SessionTimes quote)
	{
		// marketType 3 with trade code "ABC" gives the key "3_ABC".
		String key = marketType + "_" + tradeCode;
		synchronized(this)
		{
			if( true == quotes.containsKey(key) )
			{
				SessionTimes oldQuote = quotes.get(key);
				// A zero-size update keeps the old data. Otherwise four fields are copied into the
				// stored object, so callers already holding it see the new values.
				if( 0 != quote.size )
				{
					oldQuote.size = quote.size;
					oldQuote.offsets = quote.offsets;
					oldQuote.minutes = quote.minutes;
					oldQuote.flag = quote.flag;
				}
			}
			else
				quotes.put(key, quote);
		}
	}
	
	public boolean hasQuote(byte marketType, String symbolCode)
	{
		String key = marketType + "_" + symbolCode;
		synchronized(this)
		{
			if( true == quotes.containsKey(key) )
			{
				SessionTimes oldQuote = quotes.get(key);
				return ( null != oldQuote && false == oldQuote.isEmpty() );
			}
			else
				;
		}
		return false;
	}
}
