package com.midero.aBkManager.protocol;

import java.util.ArrayList;

/**
 * StringListPushRequest - request with a mode and a list of string values.
 * Extends BasePacket with 2 fields.
 */
public class StringListPushRequest extends BasePacket {
    /**
     * Mode defaults to 1; the values list is null until a caller assigns it.
     */
    public byte mode = 1;
    public ArrayList<String> values = null;

    public StringListPushRequest(int _packetType) {
        super(_packetType);
    }
}
