/*
 * Collects integer ids from requests into one list kept in descending order. addIds appends each
 * id from the array, keeping duplicates, and then re-sorts the whole list. A null array changes
 * nothing, and the call returns true either way.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.protocol.IntArrayRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortedIdList {
	private ArrayList<Integer> ids = null;

	public SortedIdList(byte market, String symbol, boolean isReference) {
		ids = new ArrayList<Integer>();
	}
	
	public boolean addIds(IntArrayRequest request) {
		int ixID;
		synchronized(this) {
			if(request.intArray != null) {
				for(ixID = 0; ixID < request.intArray.length; ++ixID) {
					ids.add(new Integer(request.intArray[ixID]));
				}
				Collections.sort(ids, new DescendingIntComparator());
			}
		}
		return true;
	}
	
	public void reset() {
	}
	
	class DescendingIntComparator implements Comparator<Integer> {
		@Override
		public int compare(Integer ixFirst, Integer ixSecond) { 
			// Larger values sort first, for example compare(3, 9) returns 1.
			return (ixFirst == ixSecond || ixFirst.equals(ixSecond))? 0 : ((ixFirst < ixSecond)? 1 : -1);
		}
	}
}
