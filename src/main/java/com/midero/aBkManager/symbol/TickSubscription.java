/*
 * Extends SymbolInfo to copy incoming tick levels into SymbolQuoteMap buffers when state is 2 and
 * buffering is enabled. fillTicks first lets the parent handle the packet and creates a first
 * buffer if none exists. It then sends each level to the current buffer or the one after it. reset
 * returns state to 0, and both overridden tick methods return false.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.LevelTable;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.protocol.IndexListPacket;

import java.util.ArrayList;

public class TickSubscription extends SymbolInfo {
	private ArrayList<SymbolQuoteMap> buffers = new ArrayList<SymbolQuoteMap>();
	private int currentIndex = 0;
	private int state = 0;
	/** Tick buffering option; SymbolManager creates this class only when ticks are used. */
	private boolean optionsEnabled = true;

	public TickSubscription(byte type, String symbol) {
		super(type, symbol);
		new LevelTable();
	}

	@Override
	public boolean applyTicks(IndexListPacket pkt, ArrayList<PriceLevel> items, int count) {
		super.applyTicks(pkt, items, count); 
		return false;
	}

	@Override
	public void reset() {
		super.reset();
		state = 0;
	}

	@Override
	public boolean fillTicks(IndexListPacket pkt, ArrayList<PriceLevel> items, int count) {
		if(2 == state && optionsEnabled) {
			super.fillTicks(pkt, items, count);
			if(buffers.size() == 0) {
				currentIndex = 0;
				SymbolQuoteMap map = new SymbolQuoteMap();
				buffers.add(map);
			}
			// The next index wraps to 0, so with a single buffer both targets are the same map.
			int ixNext = currentIndex + 1;
			if(ixNext >= buffers.size()) {
				ixNext = 0;
			}
			SymbolQuoteMap buffer = buffers.get(ixNext);
			SymbolQuoteMap current = buffers.get(currentIndex);
			// Ids 3, 4, 5 and 41 go to the next buffer, the rest to the current one
			for(int ixTick = 0; ixTick < count; ++ixTick) {
				int volume = items.get(ixTick).volume;
				if(
						volume == 3
						|| volume == 4
						|| volume == 5
						|| volume == 41
					) {
					buffer.putQuote(items.get(ixTick));
				}
				else {
					current.putQuote(items.get(ixTick));
				}
			}
			return false;
		}
		else {
			return false;
		}
	}
}
