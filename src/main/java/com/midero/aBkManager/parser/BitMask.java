/*
 * Offers static bit helpers for the decoder: masking to the low 8, 12 or 16 bits, and replacing
 * only the low byte or half-word of a prior value. For example, replaceLow16(0x12345678, 0xABCD)
 * gives 0x1234ABCD.
 */
package com.midero.aBkManager.parser;

public class BitMask {
    /**
     * Caps how many bytes one varint may read.
     */
    static int maxRun = 5;


    static int maskLow16(int val) {
        return val & 0xFFFF;
    }

    static int maskLow8(int val) {
        return val & 0xFF;
    }

    static int maskLow12(int val) {
        return val & 0xFFF;
    }

    static int replaceLow16(int prev, int val) {
        return (prev & 0xFFFF0000) | maskLow16(val);
    }

    static int replaceLow8(int prev, int val) {
        return (prev & 0xFFFFFF00) | maskLow8(val);
    }

    static class OperandPositions {
        int pos143;
        int pos101;
        int pos102;
        int pos125;
        byte type;
    }
}
