/*
 * Carries one success flag out of a decode call; it is false until set.
 */
package com.midero.aBkManager.parser;

/**
 * Result flag of PacketDecoder.decodeRecordWithState: decoded is true only when the field code
 * mapped to a field and a value was stored.
 */
public class DecodeState {
    public boolean decoded = false;
}
