/*
 * Asks for one raw data table, carrying only the key that matches its reply.
 */
package com.midero.aBkManager.protocol;

/**
 * Type 24 request for a raw data table; key pairs it with the RawDataPacket reply of the same key.
 */
public class RawDataRequest extends BasePacket {
    public int key;

    public RawDataRequest(int type) {
        super(type);
    }
}
