/*
 * Keeps one QuoteHolder per id, using each PriceLevel's volume field as the id; a repeated id gets
 * a new PriceLevel built from the incoming one.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.PriceLevel;

import java.util.Hashtable;

public class SymbolQuoteMap {
	private Hashtable<Integer, QuoteHolder> quotesById = null;
	public SymbolQuoteMap() {
		quotesById = new Hashtable<Integer, QuoteHolder>();
	}
	public void putQuote(PriceLevel p) {
		if(quotesById.containsKey(p.volume)) {
			quotesById.get(p.volume).quote = new PriceLevel(p);
		}
		else {
			QuoteHolder entry = new QuoteHolder(p);
			quotesById.put(p.volume, entry);
		}
	}
}
