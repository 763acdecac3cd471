package com.midero.aBkManager.protocol;

import com.midero.aBkManager.symbol.TimeRecord;

import java.util.ArrayList;

/**
 * StringListRequest - request with a list of string names and TimeRecord items.
 * Extends BasePacket with 2 fields.
 */
public class StringListRequest extends BasePacket {
    /**
     * The names stay null until they are set, while items starts as an empty list that grows
     * through addItem.
     */
    public String[] names = null;
    public ArrayList<TimeRecord> items = new ArrayList<TimeRecord>();

    public StringListRequest(int _packetType) {
        super(_packetType);
    }

    public void addItem(TimeRecord t) {
        items.add(t);
    }
}
