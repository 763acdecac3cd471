/*
 * Holds the five values unpacked from a record header; short fields can hold an unsigned byte's 0
 * to 255.
 */
package com.midero.aBkManager.parser;

/**
 * The 3-byte record header of PacketDecoder: flag (bits 6-7), payload size (bits 3-5), slot
 * (bits 0-2) of the first byte, then the index byte and the scale code byte.
 */
class Header {
    short flag;
    short size;
    short slot;
    short index;
    short code;
}
