package com.midero.aBkManager.protocol;

/**
 * IntArrayRequest - request with array of int values.
 * Extends BasePacket with 1 field.
 */
public class IntArrayRequest extends BasePacket {
    /**
     * Carries an int array; it is null until a caller fills it.
     */
    public int[] intArray = null;

    public IntArrayRequest(int _packetType) {
        super(_packetType);
    }
}
