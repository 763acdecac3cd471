/*
 * Callback interface for trade ticks, quote-level updates and detail snapshot updates of a symbol.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.PriceSnapshot;

interface TickListener {
	void onTick(double price, double volume, byte category);
	void onQuoteUpdate(PriceLevel first, PriceLevel next, PriceLevel best, boolean hasTrend);
	void onDetailUpdate(PriceSnapshot snapshot, PriceLevel level, boolean hasContract);
}
