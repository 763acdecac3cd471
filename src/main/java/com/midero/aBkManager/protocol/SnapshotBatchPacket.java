/*
 * Holds one batch's quotes in a map for lookup by symbol id, with a separate list keeping the
 * arrival order that a HashMap does not keep.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Type 65: the quotes of one batch of snapshot ticks, by symbol, in the order received.
 */
public class SnapshotBatchPacket extends BasePacket {
    public int itemCount;
    public HashMap<String, SymbolQuote> quotes = new HashMap<String, SymbolQuote>();
    public ArrayList<String> symbolIds = new ArrayList<String>();

    public SnapshotBatchPacket(int type) {
        super(type);
    }
}
