/*
 * Decodes fixed-width symbols bit by bit through a RangeDecoder, using a binary tree of adaptive
 * probabilities stored in a flat array with the root at index 1. Each step doubles the node index
 * and adds the decoded bit, so the children of node m sit at 2m and 2m+1.
 */
package com.midero.aBkManager.lzma;

import java.io.IOException;

public class BitTreeDecoder {
    int numBits;
    short[] probs;

    public BitTreeDecoder(int numBits) {
        this.numBits = numBits;
        // Index 0 is never read; a tree of numBits levels uses indexes 1 to 2^numBits - 1.
        this.probs = new short[1 << numBits];
    }

    /**
     * Reads a reverse-order tree that starts at offset start inside a larger probability array, so
     * several trees can share one array.
     */
    public static int reverseDecodeWith(short[] probs, int start, RangeDecoder decoder, int numBits) throws IOException {
        int m = 1;
        int symbol = 0;

        for (int i = 0; i < numBits; ++i) {
            int bit = decoder.decodeBit(probs, start + m);
            m += m + bit;
            symbol |= bit << i;
        }

        return symbol;
    }

    public int decode(RangeDecoder decoder) throws IOException {
        int m = 1;

        // Example with numBits 3 and bits 1, 0, 1: m goes 1, 3, 6, 13, and 13 - 8 gives symbol 5.
        for (int i = numBits; i != 0; --i) {
            m = (m << 1) + decoder.decodeBit(this.probs, m);
        }

        return m - (1 << this.numBits);
    }

    public void reset() {
        RangeDecoder.initBitModels(this.probs);
    }

    public int reverseDecode(RangeDecoder decoder) throws IOException {
        int result = 0;
        int m = 1;

        // The tree walk matches decode, but bits fill the result from the least significant end;
        // bits 1, 0, 1 set bits 0 and 2, giving 5.
        for (int i = 0; i < this.numBits; ++i) {
            int bit = decoder.decodeBit(this.probs, m);
            m += m + bit;
            result |= bit << i;
        }

        return result;
    }
}
