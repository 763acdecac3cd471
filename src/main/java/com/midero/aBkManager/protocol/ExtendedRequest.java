package com.midero.aBkManager.protocol;

/**
 * ExtendedRequest - request with extended fields, options, flags and ids.
 * Extends BasePacket with 6 fields.
 */
public class ExtendedRequest extends BasePacket {
    /**
     * A status, level, code and second text, plus option and id arrays, on top of BasePacket.
     */
    public byte status = 0;
    public byte level = 0;
    public int code = 0;
    public String text2 = null;

    public String[] options = null;
    public int[] ids = null;

    public ExtendedRequest(int _packetType) {
        super(_packetType);
    }
}
