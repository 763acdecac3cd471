/*
 * Packet carrying a list of symbol objects plus one price book per symbol string. putPrice fills
 * the books lazily, normalize rewrites identifiers through MarketUtil, and removeSymbol drops a
 * symbol together with its book.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.MarketUtil;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;
import java.util.HashMap;

public class SymbolPacket extends BasePacket
{
	public SymbolPacket(int type)
	{
		super(type);
		
		code = null;
		mode = 0;
		
		symbols = new ArrayList<SymbolObj>();
		priceBooks = new HashMap<String, PriceBook>();
	}

	public SymbolObj[] getSymbols()
	{
		// Returns a new array, so changing it leaves the symbols list as it was.
		SymbolObj[] slist = new SymbolObj[symbols.size()];
		symbols.toArray(slist);
		
		return slist;
	}
	
	/**
	 * Creates the book on first use for a symbol, and a repeated id replaces the earlier level.
	 */
	public void putPrice(String symbol, int id, PriceLevel level)
	{
		if( false == priceBooks.containsKey(symbol))
		{
			PriceBook book = new PriceBook(symbol);
			priceBooks.put(symbol, book);
		}

		PriceBook book = priceBooks.get(symbol);
		book.prices.put(id, level);
		
		return;
	}

	public void normalize() 
	{
		for(SymbolObj symbol : symbols)
    	{
    		symbol.transSymbolIdToString();
    		symbol.transSymbolNameToString();
    		
    		// Symbol ids are converted only in mode 0, while code is converted in every mode.
    		if( 0 == mode )
    			symbol.setSymbolId(MarketUtil.convertMarketPrefix(symbol.getSymbolId(), true));
    	}
    	
    	this.code = MarketUtil.convertMarketPrefix(this.code, true);
    	
    	return ;
	}
	
    public void removeSymbol(SymbolObj symbol)
    {
    	if( null == symbol ) {
    		return;
    	}
    	
    	// Books are keyed by the symbol's id, while the list removal relies on the object's
    	// equals.
    	if( true == priceBooks.containsKey(symbol.getSymbolId())) {
    		priceBooks.remove(symbol.getSymbolId());
    	}
    	
    	if( true == symbols.contains(symbol) ) {
    		symbols.remove(symbol);
    	}
    }
    
	public String code;
	public int mode;
	
	public ArrayList<SymbolObj> symbols;
    public HashMap<String, PriceBook> priceBooks;  // <Symbol, PriceBook>
}
