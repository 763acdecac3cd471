/*
 * Decodes records from an input byte stream into fixed-size output slots, where flag bits let
 * fields repeat or partly update the previous record. decodeBlocks drives the loop: decodeValues
 * reads a flag byte and varints into the current half of a shared values array, taking flagged
 * fields from the previous half. decodeOps then writes each current value through encodeOp as one
 * operand in a bytesPerRecord slot. After each block the current half is copied to the previous
 * half. Each opTable entry carries a 12-bit id in its low bits and a 4-bit mode in its top bits,
 * and initOpPositions finds the columns that get special flag handling.
 */
package com.midero.aBkManager.parser;

import java.util.Arrays;

public class CodecDecoder {
    /**
     * input holds the encoded stream and output receives the records; decodeBlocks sets consumed
     * to the number of input bytes it used.
     */
    public static class DataBuffer {
        public byte output[];
        public byte input[];
        public int consumed;
    }

    /**
     * Indexed by the top 4 bits of an opTable entry; encodeOp writes the chosen entry as the type
     * byte and adds one for negative values, except for 0x36.
     */
    private static byte sizeTable[] = {0x15, 0x17, 0x19, 0x1b, 0x1d, 0x1f, 0x39,
            0x36, 0x01, 0x03, 0x05, 0x07, 0x09, 0x0b, 0x0d, 0x13};

    /**
     * Returns the column index relative to baseIndex whose low 12 bits match opId, or -1. A count
     * with bit 7 set is negative as a byte, so it returns -1 at once.
     */
    private static int findOpIndex(int opId, short[] opTable, int baseIndex, byte countMasked) {
        if (opTable == null || (countMasked & 0x80) != 0)
            return -1;
        for (int i = 0; i < countMasked; ++i) {
            int col = BitMask.maskLow12(opTable[baseIndex + i]);
            if (col == opId)
                return i;
        }
        return -1;
    }

    /**
     * Groups ids by their low 12 bits; decodeOps tests only group 1.
     */
    private static int classifyOp(short val) {
        int col = val & 0xFFF;
        switch (col) {
            case 0x65:
            case 0x66:
            case 0x7D:
            case 0x1F9:
                return 1;
            case 0x8F:
                return 3;
            case 0x2D1:
                return 4;
            default:
                return 16;
        }
    }

    /**
     * Reads one record from input[consumed]: a flag byte, then a varint for each column the flags
     * do not cover. Bits 0 and 1 set hasFlagD and hasFlagC, but only when there is at least one
     * column. For a 0x80 flag at pos143, a varint 0x56 over a previous 0x1234 gives 0x1256.
     */
    private static int decodeValues(DecodeContext ctx, DataBuffer buffer, int dstBase, int srcBase, int consumed, int remaining) {
        ctx.hasFlagC = false;
        ctx.hasFlagD = false;
        if (remaining <= 0)
            return 0;
        byte input[] = buffer.input;
        int pos = consumed;
        byte flags = input[pos++];
        ValueState val = new ValueState();
        val.remaining = remaining;
        // The flag byte counts against the record's byte budget.
        --val.remaining;
        int usePair = 0;
        boolean useCol101 = false;
        for (int col = 0; col < ctx.positions.type; col++) {
            boolean isCol1 = false;
            if (0 != (flags & 2)) {
                ctx.hasFlagC = true;
            }
            if (0 != (flags & 1)) {
                ctx.hasFlagD = true;
            }
            if (col == ctx.positions.pos143 && 0 != (flags & 0xC0)) {
                switch (flags & 0xC0) {
                    // 0x80 falls through into 0x40 with isCol1 set: both read one varint, but 0x80
                    // replaces only the low byte and 0x40 the low 16 bits.
                    case 0x80:
                        isCol1 = true;
                    case 0x40:
                        pos += readVarint(input, pos, val);
                        if (isCol1)
                            ctx.values[dstBase + col] = BitMask.replaceLow8(ctx.values[srcBase + col], val.value);
                        else
                            ctx.values[dstBase + col] = BitMask.replaceLow16(ctx.values[srcBase + col], val.value);
                        break;
                    // 0xC0 copies the previous value and reads no bytes.
                    case 0xC0:
                        ctx.values[dstBase + col] = ctx.values[srcBase + col];
                        break;
                }

                continue;
            }
            if (col == ctx.positions.pos101 && 0 != (flags & 0x20)) {
                ctx.values[dstBase + col] = ctx.values[srcBase + col];
                continue;
            }
            if (col == ctx.positions.pos102 && 0 != (flags & 0x10)) {
                ctx.values[dstBase + col] = ctx.values[srcBase + col];
                continue;
            }
            // For 4 or 8, the value is copied after the loop from the current pos102 or pos101
            // column, and the slot otherwise keeps the previous record's value, since the current
            // half was made equal to the previous half after the last block. 12 copies the
            // previous value now.
            if (col == ctx.positions.pos125 && 0 != (flags & 0xC)) {
                switch (flags & 0xC) {
                    case 4:
                        if (ctx.positions.pos102 >= 0) {
                            usePair = 1;
                            useCol101 = false;
                        }
                        continue;
                    case 8:
                        if (ctx.positions.pos101 >= 0) {
                            usePair = 1;
                            useCol101 = true;
                        }
                        continue;
                    case 12:
                        ctx.values[dstBase + col] = ctx.values[srcBase + col];
                        continue;
                }
                continue;
            }
            // Any column without a matching flag reads a full varint.
            val.value = ctx.values[dstBase + col];
            pos += readVarint(input, pos, val);
            ctx.values[dstBase + col] = val.value;
        }

        // Done after the loop so the source column is already decoded, whatever its position.
        if (usePair != 0) {
            ctx.values[dstBase + ctx.positions.pos125] = useCol101 ? ctx.values[dstBase + ctx.positions.pos101] : ctx.values[dstBase + ctx.positions.pos102];
        }
        // Example: remaining 10, a flag byte and two one-byte varints leave 7, so 3 is returned.
        return remaining - val.remaining;
    }

    /**
     * Encodes the current half (valuesBase 0) into one chunkSize slot at dstPos and returns the
     * bytes written, or -1 when length is below chunkSize. The loop starts no op within 7 bytes of
     * the slot end, so an op of at most 8 bytes stays inside the slot.
     */
    private static int decodeOps(DataBuffer buffer, DecodeContext ctx, int dstPos, int length, int chunkSize, byte countMasked, short[] opTable, int baseIndex, int valuesBase, boolean hasFlagC, boolean hasFlagD) {
        if (length < chunkSize)
            return -1;
        int need = dstPos + chunkSize;
        int limit = need - 7;
        DataBuffer outBuf = buffer;
        byte out[] = outBuf.output;
        Arrays.fill(out, dstPos, need - 1, (byte) 0);
        int pos = dstPos;
        int count = 0;
        while (true) {
            if (count >= countMasked || pos >= limit)
                break;
            int prev = ctx.values[valuesBase];
            int col = opTable[baseIndex] & 0xFFF;
            int encoded = encodeOp(outBuf, pos, ctx.values[valuesBase++], opTable[baseIndex++]);
            // When hasFlagC is set, a zero value overwrites the type byte with -1 for every column
            // except 0x19D.
            if (prev == 0 && hasFlagC && 0x19d != col)
                outBuf.output[pos + 2] = -1;
            // This overrides the type byte that encodeOp wrote for group-1 columns when hasFlagD
            // is set and the value's magnitude is 999999999.
            if (1 == classifyOp((short) col) && hasFlagD && 999999999 == Math.abs(prev)) {
                if (0x66 == col) {
                    outBuf.output[pos + 2] = 0x16;
                } else {
                    outBuf.output[pos + 2] = 0x15;
                }
            }
            pos += encoded;
            ++count;
        }
        return pos - dstPos;
    }

    /**
     * Returns the number of blocks decoded, or -1 when outLength is below bytesPerRecord.
     * outLength is checked once and reused for every block, so the output must hold maxBlocks
     * slots. It stops at maxBlocks, when input runs out, or when decodeValues or decodeOps produce
     * nothing.
     */
    public static int decodeBlocks(DataBuffer buffer, int outPos,
                                   int outLength, int bytesPerRecord, int maxBlocks, byte countMasked,
                                   short[] opTable, int baseIndex, int consumed, int remaining) {
        if (outLength < bytesPerRecord)
            return -1;

        int blocks = 0;
        DataBuffer use_buffer = buffer;
        DecodeContext ctx = new DecodeContext();

        if ((countMasked & 0x80) != 0 && countMasked <= 0)
            return 0;
        // The current half starts at 0 and the previous half at countMasked, and both start at
        // zero, so copy flags in the first record take zeros.
        ctx.values = new int[countMasked * 2];
        initOpPositions(ctx, countMasked, opTable, baseIndex);
        use_buffer.consumed = 0;

        Arrays.fill(ctx.values, 0);

        int valuesBase = countMasked + 0;
        ctx.hasFlagC = false;
        ctx.hasFlagD = false;

        int left = remaining;

        while (blocks < maxBlocks && left > 0) {
            int decoded = decodeValues(ctx, use_buffer, 0, valuesBase, consumed, left);
            if (decoded <= 0)
                break;

            if (decodeOps(buffer, ctx, outPos, outLength, bytesPerRecord, countMasked, opTable, baseIndex, 0, ctx.hasFlagC, ctx.hasFlagD) <= 0)
                break;

            outPos += bytesPerRecord;
            // The current record becomes the base for the next block's copy flags.
            System.arraycopy(ctx.values, 0, ctx.values, valuesBase, countMasked);
            consumed += decoded;
            left -= decoded;
            ++blocks;
        }

        ctx.values = null;
        // Bytes of input actually used across all decoded blocks.
        use_buffer.consumed = remaining - left;
        return blocks;
    }

    /**
     * The mode in the top 4 bits picks the type byte. A negative value is stored as its magnitude
     * with the type byte plus one, except for 0x36, which keeps two's complement bytes. Leading
     * zero high bytes are trimmed, keeping at least one. For example, 0x0102 in mode 0 writes a
     * header, the control's low byte, 0x15, 0x01, 0x02 and returns 5. The header packs control
     * bits 8-10 into bits 0-2, bit 11 into bit 6 and, outside 0x36, the count into bits 3-5.
     */
    private static int encodeOp(DataBuffer buffer, int dstPos, int value,
                                short control) {
        int mode = (control >> 12) & 0xF;
        byte size = sizeTable[mode];
        if (value < 0 && size != 0x36) {
            ++size;
            value = -value;
        }
        byte bytes[] = new byte[4];
        int count = 4;
        int skip = 3;

        for (int i = 0; i < 4; ++i)
            bytes[3 - i] = (byte) (value >> (24 - i * 8));
        while (count > 1 && bytes[skip] == 0) {
            --count;
            --skip;
        }

        byte out[] = buffer.output;
        out[dstPos + 1] = (byte) control;
        out[dstPos + 2] = size;
        if (size == 0x36) {
            out[dstPos] = (byte) ((control >> 8) & 7 | (control >> 5) & 0x40);
            out[dstPos + 3] = (byte) count;
            // 0x36 writes the count in its own byte and then the bytes low first.
            System.arraycopy(bytes, 0, out, dstPos + 4, count);
            return count + 4;
        }
        out[dstPos] = (byte) ((control >> 5) & 0x40 | (control >> 8) & 7 | count << 3);

        // Other types write the bytes high first.
        for (int i = 0; i < count; ++i)
            out[dstPos + 3 + i] = bytes[skip--];
        return count + 3;
    }

    // 7 bits per byte, least significant first; a set high bit ends the value, bit 6 of the last byte sign-extends it
    private static int readVarint(byte buf[], int pos, ValueState val) {
        // Reads at most the smaller of val.remaining and maxRun bytes, lowers val.remaining by the
        // count and returns it; with no budget it returns 0 and value 0. For example, 0x05 0x81
        // gives 133, and the single byte 0xC0 gives -64.
        int idx = 0;
        byte ch;
        int max;
        val.value = 0;

        int remaining = val.remaining;
        if (remaining <= 0)
            return 0;

        max = BitMask.maxRun;
        if (remaining > max)
            remaining = max;

        int shift = 0;

        do {
            ch = buf[pos + idx++];
            val.value |= (ch & 0x7F) << shift;
            shift += 7;
        } while ((ch & 0x80) == 0 && idx < remaining);

        if ((ch & 0x40) != 0) {
            val.value |= -1 << shift;
        }
        val.remaining -= idx;
        return idx;
    }

    /**
     * A missing id gives -1, which never equals a column index, so that flag branch in
     * decodeValues never applies.
     */
    private static void initOpPositions(DecodeContext ctx, byte countMasked, short[] opTable, int baseIndex) {
        BitMask.OperandPositions pos = new BitMask.OperandPositions();

        pos.type = countMasked;
        pos.pos143 = findOpIndex(0x8F, opTable, baseIndex, countMasked);
        pos.pos101 = findOpIndex(0x65, opTable, baseIndex, countMasked);
        pos.pos102 = findOpIndex(0x66, opTable, baseIndex, countMasked);
        pos.pos125 = findOpIndex(0x7D, opTable, baseIndex, countMasked);
        ctx.positions = pos;
    }

    /**
     * value is the varint being built; remaining is the record's byte budget left.
     */
    private static class ValueState {
        int value;
        int remaining;
    }

    /**
     * Shared state for one decodeBlocks call: both value halves, the special column positions and
     * the last record's flag bits.
     */
    private static class DecodeContext {
        int[] values = null;
        BitMask.OperandPositions positions = null;
        boolean hasFlagC = false;
        boolean hasFlagD = false;
    }
}
