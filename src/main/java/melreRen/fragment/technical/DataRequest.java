/*
 * Keeps one static BestQuoteCache that every chart shares, set by the view when it binds a symbol,
 * and forwards requests and status queries to it. While no cache is set, requests do nothing and
 * both queries report 0.
 */
package melreRen.fragment.technical;

import com.midero.aBkManager.symbol.BestQuoteCache;

/**
 * Requests of the extra daily data series (margin, trust, day-trade ... by data type) of the
 * symbol on screen. The chart view sets the data cache of its symbol; the charts ask by type.
 */
public class DataRequest
{
	private static BestQuoteCache cache = null;

	/**
	 * Sets the data cache of the symbol now shown (null when none).
	 */
	public static void setCache(BestQuoteCache chartData)
	{
		// Replaces the cache for every caller at once.
		cache = chartData;
	}

	/**
	 * Asks for the series of type; only the first request of a type is sent.
	 */
	public static void request(int type)
	{
		if (cache != null)
			cache.requestQuotes(type);
	}

	/**
	 * Same as request.
	 */
	public static void requestData(int type)
	{
		request(type);
	}

	/**
	 * Number of entries received for type, 0 until the answer came.
	 */
	public static int getCount(int type)
	{
		return (cache == null) ? 0 : cache.getQuoteCount(type);
	}

	/**
	 * 1 once the answer for type came, 0 before.
	 */
	public static int getDataState(int type)
	{
		return (cache != null && cache.isReady(type)) ? 1 : 0;
	}
}
