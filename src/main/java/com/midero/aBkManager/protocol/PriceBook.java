/*
 * Map from integer id to price level. SymbolPacket fills the public prices map directly, and these
 * methods only read it.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.dataobj.PriceLevel;

import java.util.HashMap;

public class PriceBook
{
    public HashMap<Integer, PriceLevel> prices = new HashMap<Integer, PriceLevel>();

    public PriceBook(String symbolId)
    {
        this.prices = new HashMap<Integer, PriceLevel>();
    }

    public PriceLevel getPrice(int id)
	{
		return prices.get(id);
	}

	public boolean hasPrice(int itemId)
	{
		return prices.containsKey(itemId);
	}
}
