/*
 * Caches lists of QuoteEntry rows for one symbol, keyed by the packet's dataServiceId.
 * requestQuotes queues a request and marks the key pending. onReply merges the reply into the
 * stored list and marks it ready, while onPush replaces the list outright. setDetails stores a
 * detail array, and buildExtraQuote uses it to add one more row after the last key for six service
 * ids. Readers see data only for ready keys, through copies from getQuotes or counts from
 * getQuoteCount.
 */
package com.midero.aBkManager.symbol;

import app.log.RdLog;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.protocol.CountPacket;
import com.midero.aBkManager.protocol.RequestManager;
import com.midero.aBkManager.protocol.SequencedPacket;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class BestQuoteCache {
	private String symbolCode = null;
	private byte marketType = 0;
	private boolean snapshot = false;
	private int subType = 0;
	private PriceLevel [] details = null;
	
	/**
	 * Request state per service id: 1 while a request is queued, 2 once a reply has arrived, 0
	 * after a failed enqueue; a missing key means the id was never requested.
	 */
	private Hashtable<Integer, Integer> requestStates = new Hashtable<Integer, Integer>();
	private Hashtable<Integer, ArrayList<QuoteEntry>> quotesByType = new Hashtable<Integer, ArrayList<QuoteEntry>>();

	public BestQuoteCache(byte type, String symbol, boolean delayed, int sub, byte category) {
		marketType = type;
		symbolCode = symbol;
		snapshot = delayed;
		subType = sub;

		NumberFormat formatter = new DecimalFormat("#.#");
		formatter.setMaximumFractionDigits(category);
		formatter.setMinimumFractionDigits(category);
	}

	// Keeps older entries below the first incoming key and appends the new ones
	private void mergeQuotes(ArrayList<PriceLevel> levels, Integer key) {
		// Example: stored keys 10, 20, 30 and incoming keys 25, 35 give 10, 20, 25, 35, while an
		// incoming list starting at 5 drops every stored row.
		ArrayList<QuoteEntry> incoming = buildQuotes(levels, key);
		// Null comes back only for a null level list, and then the stored rows stay as they are.
		if(incoming == null) {
			return;
		}
		if(incoming.isEmpty() == true) {
			return;
		}
		QuoteEntry first_entry = incoming.get(0);
		int first_key = first_entry.key;
		
		ArrayList<QuoteEntry> merged = new ArrayList<QuoteEntry>();
		if(quotesByType.containsKey(key)) {
			ArrayList<QuoteEntry> previous = quotesByType.get(key);
			for(int ix = 0; ix < previous.size(); ++ix) {
				QuoteEntry ntry = previous.get(ix);
				if(ntry.key < first_key) {
					merged.add(ntry);
				}
			}
			merged.addAll(incoming);
			quotesByType.put(key, merged);
		}
		else {
			quotesByType.put(key, incoming);
		}
	}
	
	// Levels come in pairs: the first gives the key, the second the quote
	private ArrayList<QuoteEntry> buildQuotes(ArrayList<PriceLevel> levels, Integer key) {
		if(levels == null) {
			return null;
		}
		// Expects an even number of levels, since each step reads ixQuote and ixQuote + 1; each
		// pair's first price, truncated to int, becomes the row key.
		ArrayList<QuoteEntry> result = new ArrayList<QuoteEntry>();
		QuoteEntry entry;
		int iSize = levels.size();
		for(int ixQuote = 0; ixQuote < iSize; ixQuote += 2) {
			entry = new QuoteEntry((int)levels.get(ixQuote).price, levels.get(ixQuote + 1));
			result.add(entry);
			// After the last pair one detail row may follow; with six levels this happens at
			// ixQuote 4.
			if(ixQuote == (iSize -2)) {
				entry = buildExtraQuote(key, entry.key);
				if(entry != null) {
					result.add(entry);
				}
			}
		}
		// With no levels the detail row is still tried against key 0, so an empty reply can still
		// yield one row.
		if(0 == iSize) {
			entry = buildExtraQuote(key, 0);
			if(entry != null) {
				result.add(entry);
			}
		}
		return result;
	}
	
	private QuoteEntry buildExtraQuote(Integer key, int ps) {
		QuoteEntry result = null;
		synchronized(this) {
			// Needs exactly seven details: index 0 gives the key, which must exceed ps, and
			// indices 1 to 6 give the quote picked by service id; any other id yields null.
			if(details != null && details.length == 7) {
				if((int)details[0].price > ps) {
					switch(key) {
					case 1769:
						result = new QuoteEntry((int)details[0].price, details[1]);
						break;
					case 1770:
						result = new QuoteEntry((int)details[0].price, details[2]);
						break;
					case 1784:
						result = new QuoteEntry((int)details[0].price, details[3]);
						break;
					case 1785:
						result = new QuoteEntry((int)details[0].price, details[4]);
						break;
					case 1780:
						result = new QuoteEntry((int)details[0].price, details[5]);
						break;
					case 1781:
						result = new QuoteEntry((int)details[0].price, details[6]);
						break;
					}
				}
			}
		}
		return result;
	}
	
	private void appendExtraQuote(Integer key) {
		// Only lists already cached get the extra row; an empty list compares against key 0.
		if(quotesByType.containsKey(key)) {
			ArrayList<QuoteEntry> original = quotesByType.get(key);
			int lastKey = 0;
			int iSize = original.size();
			if(iSize > 0) {
				lastKey = original.get(iSize - 1).key;
			}
			QuoteEntry appended = buildExtraQuote(key, lastKey);
			if(appended != null) {
				original.add(appended);
			}
		}
	}
	
	public boolean onReply(SequencedPacket pkt) {
		synchronized(this) {
			// The id becomes ready even when the merge changed nothing.
			Integer key = pkt.dataServiceId;
			mergeQuotes(pkt.records, key);
			requestStates.put(key, 2);
			return true;
		}
	}
	
	public ArrayList<QuoteEntry> getQuotes(int type) {
		ArrayList<QuoteEntry> entries = null;
		synchronized(this) {
			Integer key = type;
			if(isReady(type)) {
				ArrayList<QuoteEntry> original = quotesByType.get(key);
				try{
					// The clone is a new list that shares the same QuoteEntry objects; ids that
					// are not ready get null.
					entries = (ArrayList<QuoteEntry>)original.clone();
				}catch(Exception e){
					RdLog.error("RDLOG", "e=" +e.toString());
					entries = null;
				}
			}
		}
		return entries;
	}
	
	public boolean isReady(int type) {
		Integer key = type;
		if(requestStates.containsKey(key) && requestStates.get(key) == 2) {
			return true;
		}
		return false;
	}
	
	public boolean hasDetails() {
		if(details != null) {
			return true;
		}
		return false;
	}
	
	public boolean onPush(SequencedPacket pkt) {
		synchronized(this) {
			Integer key = pkt.dataServiceId;
			// Pushes replace the whole list rather than merging, and they leave the request state
			// unchanged.
			ArrayList<QuoteEntry> entries = buildQuotes(pkt.records, key);
			if(entries != null){
				quotesByType.put(key, entries);
			}
		}
		return true;
	}
	
	public void requestQuotes(int type) {
		synchronized(this) {
			Integer key = type;
			// Only the first call per id sends. A failed enqueue stores 0, which still blocks
			// retries until clearRequests empties the map.
			if(!requestStates.containsKey(key)) {
				CountPacket req = new CountPacket(36);
				requestStates.put(key, 1);
				req.flags = marketType;
				req.text = symbolCode;
				req.count = subType;
				req.total = type;
				if(!RequestManager.getInstance().enqueue(req)) {
					requestStates.put(key, 0);
				}
			}
		}
	}
	
	public void clearRequests() {
		requestStates.clear();
	}
	
	public void onTick(int type) {
	}
	
	public void setDetails(PriceLevel [] items) {
		synchronized(this) {
			// Calling again with the same first detail price adds no duplicate row, because the
			// last key then equals that price and does not fall below it.
			details = items;
			appendExtraQuote(1769);
			appendExtraQuote(1770);
			appendExtraQuote(1784);
			appendExtraQuote(1785);
			appendExtraQuote(1780);
			appendExtraQuote(1781);
		}
	}
	
	public boolean isSnapshot() {
		return snapshot;
	}
	
	public int getQuoteCount(int type) {
		synchronized(this) {
			Integer key = type;
			// Returns 0 for ids that are not ready or have no stored list.
			if(isReady(type)) {
				ArrayList<QuoteEntry> original = quotesByType.get(key);
				if(original != null) {
					return original.size();
				}
			}
			return 0;
		}
	}
	
	public boolean isFutures() {
		return RdDataManager.getInstance().reverseAlias(marketType) == 16;
	}
}
