/*
 * Holds one symbol's detail quotes as a TreeMap keyed by id, with status 0 for not requested, 1
 * for pending and 2 for ready. initStatus sets the starting status. request queues a packet only
 * from status 0 and falls back to 0 if the enqueue fails. onData stores the packet's map and marks
 * the cache ready, and getQuotes hands out a clone or an empty map.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.protocol.IntValuePacket;
import com.midero.aBkManager.protocol.RequestManager;
import com.midero.aBkManager.protocol.SortedMapPacket;

import java.util.TreeMap;

public class SymbolDetailCache {
	private String symbolCode = null;
	private byte marketType = 0;
	private byte priceType = 0;
	private boolean delayed = false;
	private TreeMap<Integer, PriceLevel> quotes = null;
	private int status = 0;
	
	public SymbolDetailCache(byte type, String symbol, boolean isDelayed) {
		marketType = type;
		priceType = RdDataManager.getInstance().reverseAlias(type);
		symbolCode = symbol;
		delayed = isDelayed;
		initStatus();
	}
	
	public boolean isReady() {
		return status == 2;
	}
	
	public boolean hasQuote(int id) {
		synchronized(this) {
			if(quotes != null){
				Integer key = new Integer(id);
				if(quotes.containsKey(key)) {
					return true;
				}
			}
			return false;
		}
	}
	
	public boolean onData(SortedMapPacket pkt) {
		synchronized(this) {
			status = 2;
			// Keeps the packet's own map object rather than a copy.
			quotes = pkt.sortedItems;
			return true;
		}
	}
	public void request() {
		if(0 == status) {
			IntValuePacket req = new IntValuePacket(40);
			status = 1;
			req.flags = marketType;
			req.text = symbolCode;
			req.value = 0;
			if(!RequestManager.getInstance().enqueue(req)) {
				status = 0;
			}
		}
	}
	
	// Only price types 16 and 21 need a request; all others and delayed data are ready at once
	public void initStatus() {
		status = 0;
		if((16 != priceType) 
				&& (21 != priceType)) {
			status = 2;
		}
		if(delayed) {
			status = 2;
		}
	}
	
	@SuppressWarnings("unchecked")
	public TreeMap<Integer, PriceLevel> getQuotes() {
		if(quotes != null) {
			// TreeMap.clone is shallow, so callers can add or remove keys without touching this
			// cache, but they share the PriceLevel values.
			return (TreeMap<Integer, PriceLevel>) quotes.clone();
		}
		return new TreeMap<Integer, PriceLevel>();
	}
}
