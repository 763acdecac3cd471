/*
 * Decodes bits from a byte stream by binary range decoding: code holds the current window of input
 * and range its width, both treated as unsigned 32-bit values. setInputStream must come before
 * init, which primes code from the stream. decodeBit then splits range by an adaptive probability,
 * while decodeDirectBits splits it in half. Both shift in one more byte whenever the top byte of
 * range becomes zero.
 */
package com.midero.aBkManager.lzma;

import java.io.IOException;
import java.io.InputStream;

public class RangeDecoder {
    int code;
    int range;
    InputStream inputStream;

    /**
     * Sets each probability to 1024, half of the 2048 scale that decodeBit uses, so 0 and 1 start
     * out equally likely.
     */
    public static void initBitModels(short[] probs) {
        for (int i = 0; i < probs.length; ++i) {
            probs[i] = 1024;
        }
    }

    /**
     * Returns 0 when code lies below the split point and 1 otherwise, narrowing range to the
     * chosen part and adapting probs[index] toward the bit just seen.
     */
    public int decodeBit(short[] probs, int index) throws IOException {
        int oldbound = range >>> 11;

        int prob = probs[index];
        // The split point is range/2048 times the probability of a 0; e.g. range 0x01000000 and
        // prob 1024 give bound 0x00800000, exactly half.
        int bound = oldbound * prob;
        // flipping the sign bit turns the signed comparison into an unsigned one
        int signedValue = code ^ Integer.MIN_VALUE;
        int threshold = bound ^ Integer.MIN_VALUE;
        if (signedValue < threshold) {
            range = bound;
            // A 0 raises the probability by 1/32 of its distance to 2048, and a 1 lowers it by
            // 1/32 of itself, so it never reaches 0 or 2048.
            probs[index] = (short) (prob + ((0x800 - prob) >>> 5));
            if (((range) & 0xff000000) == 0) {
                code = (code << 8) | inputStream.read();
                range <<= 8;
            }
            return 0;
        } else {
            range -= bound;
            code -= bound;
            probs[index] = (short) (prob - ((prob) >>> 5));
            if (((range) & 0xff000000) == 0) {
                code = (code << 8) | inputStream.read();
                range <<= 8;
            }
            return 1;
        }
    }

    public final int decodeDirectBits(int numTotalBits) throws IOException {
        int startShiftIndex = 0;
        int result = 0;
        int valueRemaining = numTotalBits;
        while (valueRemaining != 0) {
            valueRemaining -= 1;
            // Each direct bit has probability one half: range is halved, and if code is at or
            // above the half it is reduced by it and a 1 is shifted into result, otherwise a 0.
            int newValue = range >>> 1;
            startShiftIndex = code - newValue;
            int decodedBit = startShiftIndex >>> 31;
            range = newValue;
            // decodedBit - 1 is 0 when code was below the half and all ones otherwise, so the
            // subtraction is applied or skipped without a branch.
            code = code - (newValue & (decodedBit - 1));
            result = (result << 1) | (1 - decodedBit);
            // normalize: read the next byte once the range has become too small
            if (((range) & 0xff000000) == 0) {
                code = (code << 8) | inputStream.read();
                range <<= 8;
            }
        }
        // Bits come out most significant first, so numTotalBits 3 with bits 1, 1, 0 gives 6.
        return result;
    }

    public final void init() throws IOException {
        code = 0;
        // -1 is 0xFFFFFFFF, the widest unsigned range.
        range = -1;
        // Five bytes are read but an int holds four, so the first byte is shifted out and only
        // bytes two to five remain in code.
        for (int i = 0; i < 5; i++) {
            code = (code << 8) | inputStream.read();
        }
    }

    public final void releaseStream() {
        // After this, any decode step that needs another byte throws NullPointerException until
        // setInputStream is called again.
        inputStream = null;
    }

    public final void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
