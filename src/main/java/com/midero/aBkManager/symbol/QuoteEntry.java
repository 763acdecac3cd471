/*
 * Pairs an int key with the PriceLevel quote stored under it.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.PriceLevel;

public class QuoteEntry {
	public int key;
	public PriceLevel quote;
	public QuoteEntry(int ps, PriceLevel p) {
		key = ps;
		quote = p;
	}
}
