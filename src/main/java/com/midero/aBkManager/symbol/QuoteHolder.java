/*
 * Holds a new PriceLevel filled with five fields copied from the given level.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.PriceLevel;

class QuoteHolder {
	public PriceLevel quote;
	
	public QuoteHolder(PriceLevel p) {
		quote = new PriceLevel();
		quote.valid = p.valid;
		quote.type = p.type;
		quote.price = p.price;
		quote.orderCount = p.orderCount;
		quote.volume = p.volume;
	}
}
