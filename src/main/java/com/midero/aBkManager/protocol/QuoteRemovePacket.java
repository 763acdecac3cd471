/*
 * Marks a quote removal by its packet type alone; it adds no fields.
 */
package com.midero.aBkManager.protocol;

/**
 * Type 1: a symbol's quote is dropped (flags and text name it), sent ahead of QuoteUpdatePacket.
 */
public class QuoteRemovePacket extends BasePacket {
    public QuoteRemovePacket(int type) {
        super(type);
    }
}
