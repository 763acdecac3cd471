package com.midero.aBkManager.protocol;

import com.midero.aBkManager.symbol.TimeStamp;

import java.util.ArrayList;

/**
 * SymbolListRequest - request with a list of TimeStamp symbol objects.
 * Extends BasePacket with 1 field.
 */
public class SymbolListRequest extends BasePacket {
    /**
     * Starts as an empty list, so callers can call addSymbol right away without a null check.
     */
    public ArrayList<TimeStamp> symbols = new ArrayList<TimeStamp>();

    public SymbolListRequest(int _packetType) {
        super(_packetType);
    }

    public void addSymbol(TimeStamp ts) {
        symbols.add(ts);
    }
}
