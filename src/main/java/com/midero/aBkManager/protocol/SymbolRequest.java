/*
 * Packet that adds one TimeStamp symbol, left null by the constructor.
 */
package com.midero.aBkManager.protocol;

import com.midero.aBkManager.symbol.TimeStamp;

public class SymbolRequest extends BasePacket {
    public TimeStamp symbol;

    public SymbolRequest(int _packetType) {
        super(_packetType);
    }
}
