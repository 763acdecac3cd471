/*
 * Packet with public fields for a count and PriceLevel records, plus a second flags value and a
 * list of integer ids.
 */
package com.midero.aBkManager.protocol;

import java.util.ArrayList;

public class DataListRequest extends BasePacket {
    public int count = 0;
    public java.util.ArrayList<com.midero.aBkManager.dataobj.PriceLevel> records = null;

    public int flags2 = 0;
    public ArrayList<Integer> ids = null;

    public DataListRequest(int _packetType) {
        super(_packetType);
    }
}
