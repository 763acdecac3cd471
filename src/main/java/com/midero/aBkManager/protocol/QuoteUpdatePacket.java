/*
 * Marks a quote re-read by its packet type alone; it adds no fields.
 */
package com.midero.aBkManager.protocol;

/**
 * Type 2: a symbol's quote is to be read again (flags and text name it).
 */
public class QuoteUpdatePacket extends BasePacket {
    public QuoteUpdatePacket(int type) {
        super(type);
    }
}
