/*
 * Builds a price-volume table for one symbol as Holding rows keyed by cost, sorted by price in
 * descending order. requestData queues a request, and onData rebuilds the table from the reply and
 * marks it received. addOrUpdate then adds a row for a new price, or passes extra volume to the
 * matching row, which it finds by binary search. Both paths format prices to the symbol's resolved
 * decimal count and track the largest volume, which getMaxVolume exposes.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.Holding;
import com.midero.aBkManager.dataobj.PriceDisplay;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import com.midero.aBkManager.parser.PacketDecoder;
import com.midero.aBkManager.parser.PriceFormatter;
import com.midero.aBkManager.protocol.BasePacket;
import com.midero.aBkManager.protocol.PointListPacket;
import com.midero.aBkManager.protocol.RequestManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TickPriceVolumeData {
	private double maxVolume = 0;
	private double maxPrice = 0;
	/**
	 * Request state: 0 idle, 1 queued, 2 data received.
	 */
	private int state = 0;
	private String symbolCode = null;
	private byte marketType = 0;
	private byte subType = 0;
	private byte priceScale = 0;

	public enum E_SortValue{
		SORTVALUE_PRICE,SORTVALUE_VOL	
	}
	private enum E_SortType{
		SORTTYPE_ASCENDING(1), SORTTYPE_DESCENDING(-1);
		
		private final int m_iValue;
		
		private E_SortType(int i) {m_iValue = i;}
		public int iGetValue() { return m_iValue; }
	}
	
	private ArrayList<Holding> tickData;
	private E_SortType eSortType;
	private E_SortValue eSortValue;
	public Comparator<Holding> tickOrder = new Comparator<Holding>(){
		@Override
		public int compare(Holding x, Holding y) {
		    // Ascending gives +1 and descending -1, so with costs 10 and 12 in descending order
		    // the result is 1 and 12 sorts first.
		    int iTypeValue = eSortType.iGetValue();
			double dFirstValue = 0;
			double dNextValue = 0;
		    
		    if(eSortValue == E_SortValue.SORTVALUE_PRICE) {
				dFirstValue = x.cost;
				dNextValue = y.cost;
		    } else {
				dFirstValue = x.total;
				dNextValue = y.total;
		    }
		    int iCompare = compareValues(dFirstValue, dNextValue);
			return iTypeValue * iCompare;
          }
	};
		
	private int compareValues(double dFirstValue, double dNextValue) {
		// Exact decimal comparison of the two doubles; NaN or infinite input makes the BigDecimal
		// constructor throw NumberFormatException.
		return new  BigDecimal(dFirstValue).compareTo(new  BigDecimal(dNextValue));
	}
	
	// Binary search for a price in the list sorted by eSortType
	private int findIndex(double dValue, int iFirst , int iLast) {
		// Requires tickData sorted by cost in eSortType order. Example: seeking 8 in descending
		// costs 12, 10, 8 with bounds 0 to 3, mid 1 holds 10; 8 is smaller, so the search moves
		// right, and mid 2 matches.
		if(iFirst > iLast) {
			return -1;
		}
		int iMid = ((iLast - iFirst) / 2) + iFirst;
		// Callers pass the list size as iLast, so mid can land one past the end, which ends the
		// search with -1; seeking 5 in the list above ends this way.
		if(iMid < tickData.size()) {
			int iResult = compareValues(dValue, tickData.get(iMid).cost);
			if(iResult == 0) {
				return iMid;
			} else if (iResult < 0) {
				if(E_SortType.SORTTYPE_ASCENDING == eSortType) {
					iLast = iMid - 1;
				}
				else {
					iFirst = iMid + 1;
				}
			} else if (iResult > 0) {
				if(E_SortType.SORTTYPE_ASCENDING != eSortType) {
					iLast = iMid - 1;
				}
				else {
					iFirst = iMid + 1;
				}
			}
			return findIndex(dValue, iFirst, iLast);
		}
		return -1;
	}
	
	public TickPriceVolumeData(TickListener l, byte marketType, String symbolCode, byte priceScale, byte type) {
		this.marketType = marketType;
		subType = RdDataManager.getInstance().reverseAlias(marketType);
		this.symbolCode = symbolCode;
		tickData = new ArrayList<Holding>();
		eSortType = E_SortType.SORTTYPE_DESCENDING;
		eSortValue  = E_SortValue.SORTVALUE_PRICE;
		this.priceScale = priceScale;
	}
	
	private void sortEntries() {
		Collections.sort(tickData ,tickOrder);
	}

	public void addOrUpdate(double dCost, double dVol, byte bCategory) {
		int ixTick = findIndex(dCost, 0, tickData.size() );
		
		// A new price adds a row and re-sorts the list so later binary searches stay valid.
		if(-1 == ixTick) {
			BigDecimal bigCost = new BigDecimal(dCost);
			BigDecimal bigVol = new BigDecimal(dVol);

			PriceDisplay priceDisplay;
			byte newCategory = PacketDecoder.resolveCategory(marketType, symbolCode, bCategory, priceScale);
			// A custom format from PriceFormatter takes precedence; otherwise the price shows
			// exactly newCategory decimals, so 12.5 with 2 gives 12.50.
			if(PriceFormatter.hasCustomFormat(bCategory)) {
				priceDisplay = PriceFormatter.toDisplay(dCost, bCategory);
			}
			else {
				priceDisplay = new PriceDisplay();
				NumberFormat formatter = new DecimalFormat("#.#");
				formatter.setMaximumFractionDigits(newCategory);
				formatter.setMinimumFractionDigits(newCategory);
				priceDisplay.value = formatter.format(dCost);
			}
			
			// The price text is rounded half up to the same decimal count, and the volume text is
			// the exact decimal of dVol, so 100.0 gives 100.
			Holding tickEntry = new Holding(
					dCost,
					dVol,
					bigCost.setScale((int)newCategory, BigDecimal.ROUND_HALF_UP).toString(),
					bigVol.toString(), priceDisplay);
			tickData.add(tickEntry);
			if(compareValues(dVol, maxVolume) > 0) {
				maxVolume = dVol;
			}

			sortEntries();
		} 
		else
		{
			Holding tickEntry = tickData.get(ixTick);
			tickEntry.add(dVol);
			tickData.set(ixTick, tickEntry);
			// The updated row's total raises maxVolume when it is larger.
			if(compareValues(tickEntry.total, maxVolume) > 0) {
				maxVolume = tickEntry.total;
			}
		}
		
	}
	
	public void requestData() {
		// Only an idle state sends; a failed enqueue returns to idle so a later call can retry.
		if(0 == state) {
			state = 1;
			BasePacket req = new BasePacket(52);
			req.flags = marketType;
			req.text = symbolCode;
			if(!RequestManager.getInstance().enqueue(req)) {
				state = 0;
			}
		}
	}
	
	public void resetRequest() {
		state = 0;
	}
	
	public double getMaxVolume() {
		return maxVolume;
	}
	
	public boolean onData(PointListPacket pkt) {
		// Packets for another symbol are ignored and leave the state unchanged.
		if(!pkt.text.equals(symbolCode)) {
			return false;
		}
		synchronized(this) {
			// The rows are rebuilt from scratch, but maxPrice and maxVolume are not reset, so they
			// keep the highest values seen across replies.
			tickData.clear();
			for(Holding entry: pkt.getPoints()) {
				byte byteCate = entry.kind;
				// For reverse-alias types 122 and 16, every row uses category byte 25 instead of
				// its own kind.
				if((122 == subType)||(16 == subType)) {
					byteCate = 25;
				}
				byte category = PacketDecoder.resolveCategory(marketType, symbolCode, byteCate, priceScale);
				BigDecimal bigCost = new BigDecimal(entry.cost);
				BigDecimal bigVol = new BigDecimal(entry.total);
				PriceDisplay priceDisplay;

				if(PriceFormatter.hasCustomFormat(byteCate)) {
					priceDisplay = PriceFormatter.toDisplay(entry.cost, byteCate);
				}
				else {
					priceDisplay = new PriceDisplay();
					NumberFormat formatter = new DecimalFormat("#.#");
					formatter.setMaximumFractionDigits(category);
					formatter.setMinimumFractionDigits(category);
					priceDisplay.value = formatter.format(entry.cost);
				}
				Holding ntry = new Holding(
						entry.cost,
						entry.total,
						bigCost.setScale((int)category, BigDecimal.ROUND_HALF_UP).toString(),
						bigVol.toString(), priceDisplay);
				tickData.add(ntry);
				if(compareValues(entry.cost, maxPrice) > 0) {
					maxPrice = entry.cost;
				}
				if(compareValues(entry.total, maxVolume) > 0) {
					maxVolume = entry.total;
				}
			}//for
			sortEntries();
		}//synchronized(this)
		state = 2;
		return true;
	}
	
	public ArrayList<Holding> getEntries() {
		// Returns the live list, so callers see later updates and re-sorts.
		return tickData;
	}
}//public class TickPriceVolumeData {
