/*
 * Tracks one quoted symbol: its service type, id, name, latest quote and order state. It also
 * keeps a countdown that tryConsume decrements and resetCount refills to twice initialCount. Two
 * instances are equal when both have an id and both the type and the id match.
 */
package melreRen.fragment.quote;

import com.midero.aBkManager.dataobj.OrderState;
import com.midero.aBkManager.symbol.SymbolQuote;

public class QuoteSymbol {

	public byte type = 16;
	public String symbolId = null;
	public String symbolName = null;
	public String label = null;

	public SymbolQuote symbol = null;
	public OrderState data = null;

	private int initialCount = 5;
	/**
	 * Starts at twice initialCount, which is 10 with the default of 5.
	 */
	private int remaining = initialCount * 2;
	public boolean flagged = false;

	public boolean locked = false;

	public QuoteSymbol(byte type, String symbolId, String symbolName) {
		this.type = type;
		this.symbolId = symbolId;
		this.symbolName = symbolName;
	}

	/**
	 * Reports whether the countdown was already used up before this call, then decrements
	 * regardless. Starting from 10, the first ten calls return false and the eleventh returns
	 * true, and remaining keeps going below zero after that.
	 */
	public boolean tryConsume() {

		boolean result = remaining <= 0;
		remaining--;

		return result;
	}

	public boolean hasQuoteSymbol() {
		return null != symbol && symbol.hasValue(50);
	}

	public void resetCount() {
		// A non-positive initialCount leaves remaining unchanged.
		if (initialCount > 0) {
			remaining = initialCount * 2;
		}
	}

	public void setData(OrderState data) {
		// Null is ignored, so the last non-null value is kept.
		if (null == data) {
			return;
		}

		this.data = data;
	}

	public void setSymbol(SymbolQuote symbol) {
		if (null == symbol) {
			return;
		}
		this.symbol = symbol;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof QuoteSymbol) {
			QuoteSymbol o1 = (QuoteSymbol)obj;
			if ((null != o1.symbolId) && (null != this.symbolId)) {
				return (o1.type == this.type && o1.symbolId.equals(this.symbolId));
			}
		}
		return false;
	}
}
