package com.midero.aBkManager.protocol;

/**
 * Reply to a type 66 request, keyed by code.
 */
public class ExtendedResponse extends BasePacket {
    public String code;

    public ExtendedResponse(int type) {
        super(type);
    }
}
