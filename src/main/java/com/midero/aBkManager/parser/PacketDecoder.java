/*
 * Decodes packed binary market records into PriceLevel entries and translates numeric codes
 * between several code tables. decodeRows is the entry point for a block: it reads a table of
 * four-byte column specs, then walks rows holding one entry per column. A flag byte in front of
 * each entry picks the form: a fixed-width little-endian integer, a copy of an earlier entry,
 * three base-100 digit bytes, or a self-describing record read by decodeRecordWithState. A
 * record's three-byte header packs bits into a key; mapFieldCodeWithFlags turns that key into a
 * field number and ORs marker bits into orderCount, and setNumericValue scales the raw integer by
 * a divisor chosen from a code. The category and raw-code helpers are separate lookup tables, two
 * of which ask RdDataManager about the exchange.
 */
package com.midero.aBkManager.parser;

import static app.relay.client.PacketCodec.unsigned;

import app.log.RdLog;
import com.midero.aBkManager.dataobj.PriceDisplay;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.market.RdDataManager;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Has only static methods and no fields. Each decode call builds its own Header, so nothing
 * carries over between calls except what the caller passes in: the PriceLevel being filled, the
 * DecodeState and the row list.
 */
public class PacketDecoder
{
    // Whether count bytes starting at pos lie inside the buffer.
    private static boolean hasBytes(byte[] d, int pos, int count)
    {
        // The sum is done in long so that a large pos plus count cannot wrap to a negative int and
        // pass the check. For example, pos = Integer.MAX_VALUE with count = 1 gives 2147483648,
        // which is past any array length. A zero count at pos == d.length is accepted.
        return pos >= 0 && count >= 0 && (long) pos + count <= d.length;
    }

    // Field key: flag in bits 11+, slot in bits 8-10, index in the low byte.
    private static int makeKey(Header hd)
    {
        // Flag comes from the top two bits of a byte (0..3), slot is 0..7 and index is 0..255, so
        // the three parts never overlap and + acts like |. For example, flag 0, slot 1 and index
        // 157 give 256 + 157 = 413, which mapFieldCodeWithFlags maps to field 2 with bit 0x10.
        return (hd.flag << 11) + (hd.slot << 8) + hd.index;
    }

    // Maps an even (negative) scale code to its odd (positive) counterpart.
    private static short toOdd(short ev)
    {
        // Only the even codes 2 through 52 are changed, each to the code one below it. So 14
        // becomes 13, while odd codes, 0, 53, 54 and anything above 52 come back unchanged.
        switch (ev)
        {
            case 2:
                return 1;
            case 4:
                return 3;
            case 6:
                return 5;
            case 8:
                return 7;
            case 10:
                return 9;
            case 12:
                return 11;
            case 14:
                return 13;
            case 16:
                return 15;
            case 18:
                return 17;
            case 20:
                return 19;
            case 22:
                return 21;
            case 24:
                return 23;
            case 26:
                return 25;
            case 28:
                return 27;
            case 30:
                return 29;
            case 32:
                return 31;
            case 34:
                return 33;
            case 36:
                return 35;
            case 38:
                return 37;
            case 40:
                return 39;
            case 42:
                return 41;
            case 44:
                return 43;
            case 46:
                return 45;
            case 48:
                return 47;
            case 50:
                return 49;
            case 52:
                return 51;
            default:
                return ev;
        }
    }

    /**
     * Accepts a code once its even form is folded onto the odd one: raw 1..52 pass, as do 55..58,
     * 254 and 255. Zero, 53, 54 and everything else fail, because toOdd leaves those values as
     * they are.
     */
    private static boolean isNumericType(short ev)
    {
        ev = toOdd(ev);
        if ((ev >= 1) && (ev <= 51))
        {
            return true;
        }
        if ((ev >= 55) && (ev <= 58))
        {
            return true;
        }
        if ((ev == 254) || (ev == 255))
        {
            return true;
        }
        return false;
    }

    /**
     * Decodes one self-describing record that starts at offset and returns the number of bytes it
     * used, or 0 when the record cannot be read. Byte 0 packs flag, size and slot, byte 1 is the
     * index, and byte 2 is a type code that picks the body form: 53 or 54 for length-prefixed BIG5
     * text, 57 for base-100 digits, 56 for a four-byte split value, and any other code for a
     * big-endian integer of size bytes scaled by setNumericValue. This method fills the fields
     * even when the key maps to no field (volume -1).
     */
    public static int decodeRecord(byte exchange, PriceLevel r, byte[] d, int offset, int len)
    {
        // These three fields are cleared so that a 0 return leaves them zeroed. valid, volume and
        // text are not reset here, so an early return leaves them as they were.
        r.orderCount = 0;
        r.price = 0;
        r.type = 0;
        // Three header bytes must be present both by the caller's len and by the real array
        // bounds. A null buffer also returns 0 instead of throwing.
        if (d == null || len < 3 || !hasBytes(d, offset, 3))
        {
            return 0;
        }
        int ofs = 0;
        Header hd = new Header();
        // Worked example for a first byte read as 0xA9: flag = 0xA9 >> 6 = 2, size = (0xA9 & 0x3F)
        // >> 3 = 0x29 >> 3 = 5, slot = 0xA9 & 7 = 1. Size can only range from 0 to 7.
        hd.flag = (short) (unsigned(d[offset + ofs]) >> 6);
        hd.size = (short) ((unsigned(d[offset + ofs]) & 0x3F) >> 3);
        hd.slot = (short) (unsigned(d[offset + ofs]) & 0x07);
        // The pre-increments move ofs from 0 to 1 and then to 2, so index and code come from the
        // second and third bytes.
        hd.index = (short) (unsigned(d[offset + ++ofs]));
        hd.code = (short) (unsigned(d[offset + ++ofs]));
        // Text body. The byte after the header is the length, with one prefix byte. A zero there
        // means a four-byte little-endian length follows at offset+4..7, making the prefix five
        // bytes long.
        if (hd.code == 54 || hd.code == 53)
        {
            if (len < 4 || !hasBytes(d, offset, 4)) return 0;
            byte extra = 1;
            long value = unsigned(d[offset + 3]);
            if (value == 0)
            {
                if (len < 8 || !hasBytes(d, offset, 8)) return 0;
                // Example: bytes 0x10 0x01 0x00 0x00 give 16 + 256 = 272, and the record then
                // returns 3 + 5 + 272 = 280. The last term is an int, so a top byte of 0x80 or
                // more makes the sum negative, and the range check below rejects it.
                value = (long) unsigned(d[offset + 4]) + ((unsigned(d[offset + 5]) << 8) & 0xFF00)
                        + ((unsigned(d[offset + 6]) << 16) & 0xFF0000)
                        + ((unsigned(d[offset + 7]) << 24) & 0xFF000000);
                extra = 5;
            }
            // The text must fit inside both len and the array, starting after the header and the
            // prefix. The upper bound on value keeps the later (int) casts exact.
            if (value < 0 || value > Integer.MAX_VALUE || len < 3 + extra + value
                    || !hasBytes(d, offset + 3 + extra, (int) value)) return 0;
            // A one-element array works as an out-parameter, because mapFieldCodeWithFlags ORs
            // marker bits into flags[0]. The bits are then copied back into r.orderCount, and
            // volume receives the mapped field number, or -1 for an unknown key.
            short orderCount[] = new short[1];
            orderCount[0] = (short) r.orderCount;
            r.volume = mapFieldCodeWithFlags(d[1], makeKey(hd), orderCount);
            r.orderCount = orderCount[0];
            String text = null;
            try
            {
                // The text is read as BIG5 from just after the length prefix. If the charset is
                // not supported, the exception is logged, text stays null, and the record is still
                // marked valid and consumed.
                text = new String(d, 3 + offset + extra, (int) value, "BIG5");
            }
            catch (UnsupportedEncodingException e)
            {
                RdLog.logException("RDLog:", e);
            }
            // Bit 0x100 marks a text record. It is the same bit mapFieldCodeWithFlags sets for
            // some keys, so it may already be on.
            r.orderCount |= 0x100;
            r.text = text;
            r.valid = true;
            return 3 + extra + (int) value;
        }
        // Digit body: each of size bytes is one base-100 digit. For example, size 3 with bytes 1,
        // 2, 3 gives ((1 * 100) + 2) * 100 + 3 = 10203. Size 0 leaves price at 0. Bit 4 marks this
        // form.
        if (hd.code == 57)
        {
            if (len < 3 + hd.size || !hasBytes(d, offset, 3 + hd.size)) return 0;
            short orderCount[] = new short[1];
            orderCount[0] = (short) r.orderCount;
            r.volume = mapFieldCodeWithFlags(d[1], makeKey(hd), orderCount);
            r.orderCount = orderCount[0];
            r.price = 0;
            for (int j = 0; j < hd.size; ++j)
            {
                r.price = r.price * 100 + unsigned(d[offset + 3 + j]);
            }
            r.orderCount |= 4;
            r.valid = true;
            return 3 + hd.size;
        }
        // Split body of four bytes: a big-endian 16-bit high part, then two base-100 parts. For
        // example, 0x00 0x05 0x0A 0x14 gives 5 * 10000 + 10 * 100 + 20 = 51020. Bit 0x40 marks
        // this form.
        if (hd.code == 56)
        {
            if (len < 3 + 4 || !hasBytes(d, offset, 3 + 4)) return 0;
            short orderCount[] = new short[1];
            orderCount[0] = (short) r.orderCount;
            r.volume = mapFieldCodeWithFlags(d[1], makeKey(hd), orderCount);
            r.orderCount = orderCount[0];
            int offs = 3;
            int len1 = unsigned(d[offset + offs + 0]) * 256 + unsigned(d[offset + offs + 1]);
            byte len2 = (byte) unsigned(d[offset + offs + 2]);
            byte len3 = (byte) unsigned(d[offset + offs + 3]);
            r.price = len1 * 10000 + len2 * 100 + len3;
            r.orderCount |= 0x40;
            r.valid = true;
            r.type = 0;
            return 3 + hd.size;
        }
        if (!isNumericType(hd.code) && hd.code == 55) return 0;
        // A record whose three header bytes are all zero counts as absent, and 0 is returned
        // without consuming anything.
        boolean valid = false;
        for (int j = 0; j < 3; ++j)
        {
            if (d[offset + j] != 0)
            {
                valid = true;
                break;
            }
        }
        if (!valid) return 0;
        // Only the array bounds are checked for the value bytes here; len is not consulted.
        if (!hasBytes(d, offset, 3 + hd.size)) return 0;
        long v = 0;
        // Big-endian accumulation of up to seven bytes. For example, size 2 with bytes 0x01 0x2C
        // gives 300, and with code 25 setNumericValue turns that into 3.0.
        for (int j = 0; j < hd.size; ++j)
        {
            v = v * 256 + unsigned(d[offset + 3 + j]);
        }
        short orderCount[] = new short[1];
        orderCount[0] = (short) r.orderCount;
        r.volume = mapFieldCodeWithFlags(d[1], makeKey(hd), orderCount);
        r.orderCount = orderCount[0];
        // The switch compares the whole orderCount, so only a key that set exactly 0x08 or exactly
        // 0x10 gets the zero test. For those, a price within 1e-7 of zero marks the entry invalid.
        // Any other combination keeps setNumericValue's result, which is false for an unknown
        // scale code.
        switch (r.orderCount)
        {
            case 0x08:
                r.valid = setNumericValue(r, v, hd.code);
                if (r.price < 1e-07 && r.price > -1e-07)
                    r.valid = false;
                break;
            case 0x10:
                r.valid = setNumericValue(r, v, hd.code);
                if (r.price < 1e-07 && r.price > -1e-07)
                    r.valid = false;
                break;
            default:
                r.valid = setNumericValue(r, v, hd.code);
        }
        return 3 + hd.size;
    }

    /**
     * Uses the same byte layout and return value as decodeRecord, with two differences. A key that
     * maps to -1 leaves the value unset, yet its bytes are still counted, so decodeRows can step
     * past the record. state.decoded becomes true only when a mapped field was filled in.
     */
    public static int decodeRecordWithState(byte exchange, PriceLevel r, byte[] d, int offset, int len, DecodeState state)
    {
        // decodeRows reuses one DecodeState for every record, so decoded is cleared first, and any
        // early return then reads as "nothing decoded".
        state.decoded = false;
        r.orderCount = 0;
        r.price = 0;
        r.type = 0;
        if (d == null || len < 3 || !hasBytes(d, offset, 3))
        {
            return 0;
        }
        int ofs = 0;
        Header hd = new Header();
        hd.flag = (short) (unsigned(d[offset + ofs]) >> 6);
        hd.size = (short) ((unsigned(d[offset + ofs]) & 0x3F) >> 3);
        hd.slot = (short) (unsigned(d[offset + ofs]) & 0x07);
        hd.index = (short) (unsigned(d[offset + ++ofs]));
        hd.code = (short) (unsigned(d[offset + ++ofs]));
        // The length prefix works as in decodeRecord: one byte, or a zero byte followed by a
        // four-byte little-endian length, with the same negative and bounds rejections.
        if (hd.code == 54 || hd.code == 53)
        {
            if (len < 3 + 1 || !hasBytes(d, offset, 3 + 1)) return 0;
            byte count = 1;
            long len1 = 0;
            if ((len1 = unsigned(d[offset + 3])) == 0)
            {
                if (len < 8 || !hasBytes(d, offset, 8)) return 0;
                long len2 = unsigned(d[offset + 4]);
                len1 = len2 + ((unsigned(d[offset + 5]) << 8) & 0xFF00)
                        + ((unsigned(d[offset + 6]) << 16) & 0xFF0000)
                        + ((unsigned(d[offset + 7]) << 24) & 0xFF000000);
                count = 5;
            }
            if (len1 < 0 || len1 > Integer.MAX_VALUE || len < 3 + count + len1
                    || !hasBytes(d, offset + 3 + count, (int) len1)) return 0;
            short orderCount[] = new short[1];
            orderCount[0] = (short) r.orderCount;
            r.volume = mapFieldCodeWithFlags(d[1], makeKey(hd), orderCount);
            r.orderCount = orderCount[0];
            // For an unknown key the text is neither decoded nor stored, but the return value
            // still covers the prefix and the text, so the caller moves past them.
            if (r.volume != -1)
            {
                String text = null;
                try
                {
                    text = new String(d, 3 + offset + count, (int) len1, "BIG5");
                }
                catch (UnsupportedEncodingException e)
                {
                    RdLog.logException("RDLog:", e);
                }
                r.orderCount |= 0x100;
                r.text = text;
                r.valid = true;
                state.decoded = true;
            }
            return 3 + count + (int) len1;
        }
        if (hd.code == 57)
        {
            if (len < 3 + hd.size || !hasBytes(d, offset, 3 + hd.size)) return 0;
            short orderCount[] = new short[1];
            orderCount[0] = (short) r.orderCount;
            r.volume = mapFieldCodeWithFlags(d[1], makeKey(hd), orderCount);
            r.orderCount = orderCount[0];
            // The digit bytes are read only for a mapped key. The return value covers them either
            // way.
            if (r.volume != -1)
            {
                state.decoded = true;
                r.price = 0;
                for (int j = 0; j < hd.size; ++j)
                {
                    r.price = r.price * 100 + unsigned(d[offset + 3 + j]);
                }
                r.orderCount |= 4;
                r.valid = true;
            }
            return 3 + hd.size;
        }
        if (hd.code == 56)
        {
            if (len < 3 + 4 || !hasBytes(d, offset, 3 + 4)) return 0;
            // valid is cleared before the mapping, so an unknown key leaves the entry invalid
            // while its bytes are still consumed.
            r.valid = false;
            short orderCount[] = new short[1];
            orderCount[0] = (short) r.orderCount;
            r.volume = mapFieldCodeWithFlags(d[1], makeKey(hd), orderCount);
            r.orderCount = orderCount[0];
            if (r.volume != -1)
            {
                state.decoded = true;
                int offs = 3;
                int len1 = unsigned(d[offset + offs + 0]) * 256 + unsigned(d[offset + offs + 1]);
                int len2 = (byte) unsigned(d[offset + offs + 2]);
                byte len3 = (byte) unsigned(d[offset + offs + 3]);
                // The same combination as decodeRecord: high part times 10000, plus the third byte
                // times 100, plus the fourth byte.
                r.price = len1 * 10000 + len2 * 100 + len3;
                r.orderCount |= 0x40;
                r.valid = true;
                r.type = 0;
            }
            return 3 + hd.size;
        }
        if (!isNumericType(hd.code) && hd.code == 55) return 0;
        boolean valid = false;
        for (int j = 0; j < 3; ++j)
        {
            if (d[offset + j] != 0)
            {
                valid = true;
                break;
            }
        }
        if (!valid) return 0;
        if (!hasBytes(d, offset, 3 + hd.size)) return 0;
        long v = 0;
        short orderCount[] = new short[1];
        orderCount[0] = (short) r.orderCount;
        r.volume = mapFieldCodeWithFlags(d[1], makeKey(hd), orderCount);
        r.orderCount = orderCount[0];
        // Unmapped numeric records return their full length here with decoded still false, so the
        // value bytes are skipped without being read.
        if (r.volume == -1) return 3 + hd.size;
        for (int j = 0; j < hd.size; ++j)
        {
            v = v * 256 + unsigned(d[offset + 3 + j]);
        }
        // decoded is set before the scale code is checked. A mapped key with an unknown scale code
        // is therefore still reported as decoded, and decodeRows adds it with valid false.
        state.decoded = true;
        r.valid = setNumericValue(r, v, hd.code);
        // Applies the zero-price test from decodeRecord after the single setNumericValue call. The
        // outcome is the same, because that test only ever clears valid.
        switch (r.orderCount)
        {
            case 0x08:
                if (r.price < 1e-07 && r.price > -1e-07)
                    r.valid = false;
                break;
            case 0x10:
                if (r.price < 1e-07 && r.price > -1e-07)
                    r.valid = false;
                break;
            default:
                break;
        }
        return 3 + hd.size;
    }

    /**
     * Parses a block into rows and returns how many rows it counted. First come bundle column
     * specs of four bytes each: kind, scale, and a 16-bit little-endian key code. Then, while
     * bytes remain before len, each row holds one flagged entry per column. len is compared with
     * offset + ofs, so here it is an end index into data rather than a count from offset. Decoded
     * entries are appended to rows in order. Running out of bytes partway through a row returns
     * the count so far, without counting that row.
     */
    public static int decodeRows(byte exchange, ArrayList<PriceLevel> rows, byte[] data, int offset, int len, int bundle)
    {
        // hasvalid[i] becomes true once column i has added an entry, and the copy flags 1 and 2
        // require it. A negative bundle makes this allocation throw NegativeArraySizeException.
        boolean hasvalid[] = new boolean[bundle];
        FieldSpec fields[] = new FieldSpec[bundle];
        int ofs = 0;
        // The whole spec table must be present; for example, bundle 3 needs 12 bytes. If it is
        // short, nothing is parsed and 0 is returned.
        if (!hasBytes(data, offset, bundle * 4)) return 0;
        for (int j = 0; j < bundle; ++j)
        {
            fields[j] = new FieldSpec();
            fields[j].kind = data[offset + ofs++];
            fields[j].scale = data[offset + ofs++];
            // Little-endian key code; for example, bytes 0x2D 0x01 give 0x012D = 301.
            fields[j].code = (data[offset + ofs++] & 0xFF) | ((data[offset + ofs++] & 0xFF) << 8);
            hasvalid[j] = false;
        }
        // Shared scratch for the whole block: orderCount is the out-parameter for every mapping,
        // and state receives decodeRecordWithState's result. paramsCount counts finished rows, n
        // counts entries added so far, and comments holds the number of entries the first row
        // added.
        short orderCount[] = new short[1];
        DecodeState state = new DecodeState();
        int paramsCount = 0;
        int comments = 0;
        int n = 0;
        // The outer loop always runs a full pass over every column. A check at the start of each
        // entry returns once no flag byte is left.
        while (offset + ofs < len)
        {
            for (int i = 0; i < bundle; ++i)
            {
                // Each entry gets a fresh PriceLevel, which is added to rows only when it decoded
                // to a mapped field.
                PriceLevel r = new PriceLevel();
                if (!hasBytes(data, offset + ofs, 1)) return paramsCount;
                // Flag values 0, 1, 2, 3, 4 and 6 are handled. Any other value, such as 5,
                // consumes only this byte and adds nothing for the column.
                int flag = (data[offset + ofs++] & 0xFF);
                // Flag 0 reads a full value in the column's own kind: 3 means three digit bytes, 0
                // means a self-describing record, and 1, 2 or 4 mean that many little-endian
                // bytes.
                if (flag == 0)
                {
                    if (fields[i].kind != 3)
                    {
                        if (fields[i].kind != 0)
                        {
                            orderCount[0] = (short) r.orderCount;
                            // The column's key code goes straight into the same table that record
                            // headers use.
                            r.volume = mapFieldCodeWithFlags(data[1], fields[i].code, orderCount);
                            r.orderCount = orderCount[0];
                            long v = 0;
                            // A kind other than 1, 2 or 4 reads no value bytes. v stays 0, and the
                            // entry is still mapped and may be added.
                            if (fields[i].kind == 1)
                            {
                                if (!hasBytes(data, offset + ofs, 1)) return paramsCount;
                                v = (data[offset + ofs++] & 0xFF);
                            }
                            else if (fields[i].kind == 2)
                            {
                                if (!hasBytes(data, offset + ofs, 2)) return paramsCount;
                                v = ((data[offset + ofs++] & 0xFF) | ((data[offset + ofs++] & 0xFF) << 8));
                            }
                            else if (fields[i].kind == 4)
                            {
                                if (!hasBytes(data, offset + ofs, 4)) return paramsCount;
                                v = ((data[offset + ofs++] & 0xFF) | ((data[offset + ofs++] & 0xFF) << 8) | ((data[offset + ofs++] & 0xFF) << 16) | ((data[offset + ofs++] & 0xFF) << 24));
                            }
                            // The value bytes have already been consumed, so an unmapped column
                            // still moves the cursor past its value.
                            if (r.volume != -1)
                            {
                                // The column's scale code picks the divisor; for example, scale 25
                                // with v = 1234 gives a price of 12.34 and type 2.
                                boolean valid = setNumericValue(r, v, (short) fields[i].scale);
                                r.valid = valid;
                                switch (r.orderCount)
                                {
                                    case 0x08:
                                        if (r.price < 1e-07 && r.price > -1e-07)
                                            r.valid = false;
                                        break;
                                    case 0x10:
                                        if (r.price < 1e-07 && r.price > -1e-07)
                                            r.valid = false;
                                        break;
                                    default:
                                        break;
                                }
                                n++;
                                rows.add(r);
                                hasvalid[i] = true;
                            }
                        }
                        else
                        {
                            // Kind 0 delegates to the record decoder, and the cursor moves by its
                            // return value. A malformed record returns 0, so the next byte is then
                            // read as the following column's flag.
                            r.orderCount = 0;
                            ofs += decodeRecordWithState(exchange, r, data, offset + ofs, len, state);
                            if (state.decoded)
                            {
                                n++;
                                rows.add(r);
                                hasvalid[i] = true;
                            }
                        }
                    }
                    else
                    {
                        // The flag bits from the mapping are not copied into r here. When the key
                        // is mapped, orderCount is set to exactly 4 below, matching decodeRecord's
                        // digit form.
                        orderCount[0] = (short) r.orderCount;
                        r.volume = mapFieldCodeWithFlags(data[1], fields[i].code, orderCount);
                        // Kind 3 has three base-100 digit bytes. For example, 1, 2, 3 gives 10203.
                        // These bytes are consumed even when the code does not map to a field.
                        if (!hasBytes(data, offset + ofs, 3)) return paramsCount;
                        int h = unsigned(data[offset + ofs++]);
                        int m = unsigned(data[offset + ofs++]);
                        int l = unsigned(data[offset + ofs++]);
                        if (r.volume != -1)
                        {
                            r.price = h * 10000 + m * 100 + l;
                            r.orderCount = 0x04;
                            r.valid = true;
                            n++;
                            hasvalid[i] = true;
                            rows.add(r);
                        }
                    }
                }
                else if (flag == 1)
                {
                    // Flag 1 repeats an earlier entry and reads no further bytes. It copies the
                    // entry that lies comments positions back in rows. For example, if the first
                    // row added 3 entries, the second row's copy takes rows.get(size - 3).
                    // comments is still 0 during the first row, so flags 1 and 2 never add
                    // anything there.
                    if (hasvalid[i] && comments > 0 && rows.size() >= comments)
                    {
                        n++;
                        r = new PriceLevel(rows.get(rows.size() - comments));
                        rows.add(r);
                    }
                }
                else if (flag == 2)
                {
                    if (hasvalid[i] && comments > 0 && rows.size() >= comments)
                    {
                        n++;
                        r = new PriceLevel(rows.get(rows.size() - comments));
                        // Flag 2 copies in the same way and adds 1.0 to the double price. For
                        // example, 10203 becomes 10204, and a scaled 12.34 becomes 13.34.
                        ++r.price;
                        rows.add(r);
                    }
                }
                else if (flag == 3)
                {
                    // Flag 3 reads a two-byte little-endian value and scales it with the column's
                    // scale code, whatever the column's kind.
                    orderCount[0] = (short) r.orderCount;
                    r.volume = mapFieldCodeWithFlags(data[1], fields[i].code, orderCount);
                    r.orderCount = orderCount[0];
                    if (!hasBytes(data, offset + ofs, 2)) return paramsCount;
                    int v = (data[offset + ofs++] & 0xFF) | ((data[offset + ofs++] & 0xFF) << 8);
                    if (r.volume != -1)
                    {
                        boolean valid = setNumericValue(r, v, (short) fields[i].scale);
                        r.valid = valid;
                        switch (r.orderCount)
                        {
                            case 0x08:
                                if (r.price < 1e-07 && r.price > -1e-07)
                                    r.valid = false;
                                break;
                            case 0x10:
                                if (r.price < 1e-07 && r.price > -1e-07)
                                    r.valid = false;
                                break;
                            default:
                                break;
                        }
                        n++;
                        rows.add(r);
                        hasvalid[i] = true;
                    }
                }
                else if (flag == 4)
                {
                    // Flag 4 reads a four-byte little-endian value and scales it with the column's
                    // scale code, whatever the column's kind.
                    orderCount[0] = (short) r.orderCount;
                    r.volume = mapFieldCodeWithFlags(data[1], fields[i].code, orderCount);
                    r.orderCount = orderCount[0];
                    if (!hasBytes(data, offset + ofs, 4)) return paramsCount;
                    long v = (data[offset + ofs++] & 0xFF) | ((data[offset + ofs++] & 0xFF) << 8) | ((data[offset + ofs++] & 0xFF) << 16) | ((data[offset + ofs++] & 0xFF) << 24);
                    if (r.volume != -1)
                    {
                        boolean valid = setNumericValue(r, v, (short) fields[i].scale);
                        r.valid = valid;
                        switch (r.orderCount)
                        {
                            case 0x08:
                                if (r.price < 1e-07 && r.price > -1e-07)
                                    r.valid = false;
                                break;
                            case 0x10:
                                if (r.price < 1e-07 && r.price > -1e-07)
                                    r.valid = false;
                                break;
                            default:
                                break;
                        }
                        n++;
                        rows.add(r);
                        hasvalid[i] = true;
                    }
                }
                else if (flag == 6)
                {
                    // Flag 6 reads a self-describing record even when the column's kind is not 0.
                    r.orderCount = 0;
                    ofs += decodeRecordWithState(exchange, r, data, offset + ofs, len, state);
                    if (state.decoded)
                    {
                        n++;
                        rows.add(r);
                        hasvalid[i] = true;
                    }
                }
            }
            // A row is counted once every column has been visited. The first row's entry count is
            // fixed as the back distance for flag 1 and flag 2 copies. If the first row added
            // nothing, comments stays 0 and later copies never happen.
            paramsCount += 1;
            if (paramsCount == 1)
            {
                comments = n;
            }
        }
        return paramsCount;
    }

    /**
     * For every scale code from 1 to 52, the category returned equals the type that
     * setNumericValue assigns for that code. For example, 25 and 26 give 2, and 41 and 42 give 4.
     * Code 0, code 53, any other code and any negative byte give -1.
     */
    public static byte toCategory(byte code)
    {
        byte category = -1;
        switch (code)
        {
            case 1:
            case 2:
            case 23:
            case 24:
                category = 1;
                break;
            case 3:
            case 4:
            case 25:
            case 26:
                category = 2;
                break;
            case 5:
            case 6:
            case 27:
            case 28:
                category = 3;
                break;
            case 7:
            case 8:
            case 29:
            case 30:
            case 41:
            case 42:
                category = 4;
                break;
            case 9:
            case 10:
            case 17:
            case 18:
            case 31:
            case 32:
            case 43:
            case 44:
                category = 5;
                break;
            case 11:
            case 12:
            case 33:
            case 34:
            case 45:
            case 46:
                category = 6;
                break;
            case 13:
            case 14:
            case 35:
            case 36:
            case 47:
            case 48:
            case 51:
            case 52:
                category = 7;
                break;
            case 15:
            case 16:
            case 19:
            case 20:
            case 37:
            case 38:
            case 49:
            case 50:
                category = 8;
                break;
            case 21:
            case 22:
                category = 0;
                break;
            case 39:
            case 40:
                category = 9;
                break;
            case 0:
            case 53:
            default:
                break;
        }
        return category;
    }

    public static byte resolveCategory(byte exchange, String code, byte atype, byte category)
    {
        // A known atype replaces the category passed in; for an unknown atype (-1 from
        // toCategory), the passed category is kept.
        byte newType = toCategory(atype);
        if (-1 != newType)
        {
            category = newType;
        }
        // Only when RdDataManager reports 1 for this exchange do the substring tests on code
        // override the category. The first group is checked before "WTF", so a code containing
        // both gets 0. A null code throws NullPointerException here.
        if (RdDataManager.getInstance().reverseAlias(exchange) == 1)
        {
            if (code.contains("WTX") || code.contains("WMT") || code.contains("WXI") || code.contains("WT5"))
            {
                category = 0;
            }
            else if (code.contains("WTF"))
            {
                category = 1;
            }
        }
        return category;
    }

    /**
     * Translates a raw code into the key space read by mapFieldCodeWithFlags. Codes not listed,
     * such as 1, 47 and 76, give -1. For the traced cases the round trip returns the start value:
     * 2 goes to 413, and 413 goes back to 2; 36 goes to 1057, which goes back to 36; 143 goes to
     * 1827, which goes back to 143.
     */
    public static int mapRawCode(int code)
    {
        switch (code)
        {
            case 2:
                return 413;
            case 3:
                return 129;
            case 4:
                return 132;
            case 5:
                return 133;
            case 6:
                return 184;
            case 7:
                return 185;
            case 8:
                return 172;
            case 9:
                return 126;
            case 10:
                return 130;
            case 11:
                return 131;
            case 12:
                return 101;
            case 13:
                return 113;
            case 14:
                return 102;
            case 15:
                return 114;
            case 16:
                return 103;
            case 17:
                return 115;
            case 18:
                return 104;
            case 19:
                return 116;
            case 20:
                return 105;
            case 21:
                return 117;
            case 22:
                return 106;
            case 23:
                return 118;
            case 24:
                return 107;
            case 25:
                return 119;
            case 26:
                return 108;
            case 27:
                return 120;
            case 28:
                return 109;
            case 29:
                return 121;
            case 30:
                return 110;
            case 31:
                return 122;
            case 32:
                return 143;
            case 33:
                return 423;
            case 34:
                return 483;
            case 35:
                return 144;
            case 36:
                return 1057;
            case 37:
                return 645;
            case 38:
                return 646;
            case 39:
                return 647;
            case 40:
                return 179;
            case 41:
                return 290;
            case 42:
                return 721;
            case 43:
                return 145;
            case 44:
                return 849;
            case 45:
                return 850;
            case 46:
                return 1031;
            case 48:
                return 182;
            case 50:
                return 1021;
            case 51:
                return 206;
            case 52:
                return 137;
            case 53:
                return 345;
            case 54:
                return 138;
            case 55:
                return 140;
            case 56:
                return 139;
            case 57:
                return 574;
            case 58:
                return 323;
            case 59:
                return 324;
            case 60:
                return 325;
            case 61:
                return 326;
            case 62:
                return 327;
            case 63:
                return 734;
            case 64:
                return 735;
            case 65:
                return 736;
            case 66:
                return 737;
            case 67:
                return 451;
            case 68:
                return 431;
            case 69:
                return 432;
            case 70:
                return 433;
            case 71:
                return 656;
            case 72:
                return 657;
            case 73:
                return 658;
            case 74:
                return 659;
            case 75:
                return 660;
            case 77:
                return 471;
            case 78:
                return 205;
            case 79:
                return 632;
            case 80:
                return 177;
            case 81:
                return 1000;
            case 83:
                return 257;
            case 84:
                return 258;
            case 85:
                return 344;
            case 86:
                return 150;
            case 87:
                return 428;
            case 88:
                return 229;
            case 89:
                return 822;
            case 90:
                return 221;
            case 91:
                return 207;
            case 101:
                return 275;
            case 102:
                return 235;
            case 103:
                return 1005;
            case 104:
                return 469;
            case 105:
                return 468;
            case 106:
                return 638;
            case 107:
                return 364;
            case 108:
                return 365;
            case 109:
                return 366;
            case 110:
                return 367;
            case 111:
                return 368;
            case 112:
                return 369;
            case 113:
                return 370;
            case 114:
                return 371;
            case 115:
                return 372;
            case 116:
                return 276;
            case 117:
                return 277;
            case 118:
                return 1040;
            case 119:
                return 1041;
            case 120:
                return 111;
            case 121:
                return 123;
            case 122:
                return 112;
            case 123:
                return 124;
            case 124:
                return 758;
            case 125:
                return 766;
            case 126:
                return 759;
            case 127:
                return 767;
            case 128:
                return 760;
            case 129:
                return 768;
            case 130:
                return 761;
            case 131:
                return 769;
            case 132:
                return 762;
            case 133:
                return 770;
            case 134:
                return 763;
            case 135:
                return 771;
            case 136:
                return 764;
            case 137:
                return 772;
            case 138:
                return 765;
            case 139:
                return 773;
            case 140:
                return 871;
            case 141:
                return 340;
            case 142:
                return 339;
            case 143:
                return 1827;
            case 144:
                return 287;
            case 145:
                return 280;
            case 146:
                return 1003;
            case 148:
                return 410;
            case 149:
                return 880;
            case 150:
                return 878;
            case 151:
                return 881;
            case 152:
                return 882;
            case 153:
                return 392;
            case 157:
                return 309;
            case 158:
                return 894;
            case 159:
                return 215;
            case 160:
                return 530;
            case 161:
                return 531;
            case 162:
                return 532;
            case 163:
                return 533;
            case 164:
                return 534;
            case 165:
                return 535;
            case 166:
                return 508;
            case 167:
                return 509;
            case 168:
                return 506;
            case 169:
                return 507;
            case 170:
                return 501;
            case 201:
                return 846;
        }
        return -1;
    }

    public static int resolveFieldCode(int code, byte exchangeCode)
    {
        int ret;
        // Only code 47 depends on the exchange. Its two outcomes, 1019 and 2020, are keys that
        // mapFieldCodeWithFlags maps to 154 and 156, both with bit 0x100. All other codes go
        // through mapRawCode unchanged.
        byte type = RdDataManager.getInstance().reverseAlias(exchangeCode);
        if (code == 47)
        {
            ret = (0x65 == type || 0x41 == type || 0x1E == type || 0x1D == type) ? 1019 : 2020;
        }
        else
        {
            ret = mapRawCode(code);
        }
        return ret;
    }

    /**
     * Divides v by a code-selected divisor and records a type; it returns false for any code
     * outside 1 to 52, leaving r untouched. Within 1 to 52, odd codes give a positive result and
     * even codes a negative one. Codes 1 to 20 and 45 to 52 divide by powers of two, 21 to 40 by
     * powers of ten (21 and 22 by one), and 41 to 44 by 400 or 800. For example, v = 250 gives 2.5
     * with code 25 and -2.5 with code 26, and v = 250 with code 3 gives 62.5 with type 2.
     */
    private static boolean setNumericValue(PriceLevel r, long v, short type)
    {
        switch (type)
        {
            case 1:
                r.price = ((double) v / 2.0);
                r.type = 1;
                break;
            case 2:
                r.price = ((double) v / -2.0);
                r.type = 1;
                break;
            case 3:
                r.price = ((double) v / 4.0);
                r.type = 2;
                break;
            case 4:
                r.price = ((double) v / -4.0);
                r.type = 2;
                break;
            case 5:
                r.price = ((double) v / 8.0);
                r.type = 3;
                break;
            case 6:
                r.price = ((double) v / -8.0);
                r.type = 3;
                break;
            case 17:
            case 9:
                r.price = ((double) v / 32.0);
                r.type = 5;
                break;
            case 7:
                r.price = ((double) v / 16.0);
                r.type = 4;
                break;
            case 18:
            case 10:
                r.price = ((double) v / (-32.0));
                r.type = 5;
                break;
            case 8:
                r.price = ((double) v / (-16.0));
                r.type = 4;
                break;
            case 11:
            case 45:
                r.price = ((double) v / 64.0);
                r.type = 6;
                break;
            case 13:
            case 47:
            case 51:
                r.price = ((double) v / 128.0);
                r.type = 7;
                break;
            case 12:
            case 46:
                r.price = ((double) v / (-64.0));
                r.type = 6;
                break;
            case 14:
            case 48:
            case 52:
                r.price = ((double) v / (-128.0));
                r.type = 7;
                break;
            case 15:
            case 19:
            case 49:
                r.price = ((double) v / 256.0);
                r.type = 8;
                break;
            case 16:
            case 20:
            case 50:
                r.price = ((double) v / (-256.0));
                r.type = 8;
                break;
            case 21:
                r.price = (double) v;
                r.type = 0;
                break;
            case 22:
                r.price = (double) v * -1.0;
                r.type = 0;
                break;
            case 23:
                r.price = ((double) v / 10.0);
                r.type = 1;
                break;
            case 24:
                r.price = (((double) v * -1.0) / 10.0);
                r.type = 1;
                break;
            case 25:
                r.price = ((double) v / 100.0);
                r.type = 2;
                break;
            case 26:
                r.price = (((double) v * -1.0) / 100.0);
                r.type = 2;
                break;
            case 27:
                r.price = ((double) v / 1000.0);
                r.type = 3;
                break;
            case 28:
                r.price = (((double) v * -1.0) / 1000.0);
                r.type = 3;
                break;
            case 29:
                r.price = ((double) v / 10000.0);
                r.type = 4;
                break;
            case 30:
                r.price = (((double) v * -1.0) / 10000.0);
                r.type = 4;
                break;
            case 31:
                r.price = ((double) v / 100000.0);
                r.type = 5;
                break;
            case 32:
                r.price = (((double) v * -1.0) / 100000.0);
                r.type = 5;
                break;
            case 33:
                r.price = ((double) v / 1000000.0);
                r.type = 6;
                break;
            case 34:
                r.price = (((double) v * -1.0) / 1000000.0);
                r.type = 6;
                break;
            case 35:
                r.price = ((double) v / 10000000.0);
                r.type = 7;
                break;
            case 36:
                r.price = (((double) v * -1.0) / 10000000.0);
                r.type = 7;
                break;
            case 37:
                r.price = ((double) v / 100000000.0);
                r.type = 8;
                break;
            case 38:
                r.price = (((double) v * -1.0) / 100000000.0);
                r.type = 8;
                break;
            case 39:
                r.price = ((double) v / 1000000000.0);
                r.type = 9;
                break;
            case 40:
                r.price = (((double) v * -1.0) / 1000000000.0);
                r.type = 9;
                break;
            case 41:
                r.price = ((double) v / 400.0);
                r.type = 4;
                break;
            case 42:
                r.price = ((double) v / (-400.0));
                r.type = 4;
                break;
            case 43:
                r.price = ((double) v / 800.0);
                r.type = 5;
                break;
            case 44:
                r.price = ((double) v / (-800.0));
                r.type = 5;
                break;
            default:
                return false;
        }
        // The scale code is stored with the entry only on success.
        r.extra = type;
        PriceDisplay display;
        // When PriceFormatter has a format for this code, the display is built from the raw
        // integer cast to int. Otherwise it is the plain string of the scaled double, so v = 3
        // with code 21 shows "3.0".
        if (true == PriceFormatter.hasCustomFormat(type))
        {
            display = PriceFormatter.formatValue((int) v, type);
        }
        else
        {
            display = new PriceDisplay();
            display.value = String.valueOf(r.price);
        }
        r.display = display;
        return true;
    }

    /**
     * Maps a field key to a field number and ORs marker bits into flags[0]. The bits seen are
     * 0x01, 0x02, 0x08, 0x10, 0x20, 0x40 and 0x100. Keys that map to -1 leave flags unchanged.
     * Some keys return a number without touching flags, and 277 ORs in 0, which changes nothing.
     * The decode paths run the zero-price test only when exactly 0x08 or exactly 0x10 ends up set.
     * The exchange argument is not read.
     */
    public static int mapFieldCodeWithFlags(byte exchange, int key, short flags[])
    {
        switch (key)
        {
            case 101:
                flags[0] |= 0x08;
                return 12;
            case 102:
                flags[0] |= 0x08;
                return 14;
            case 103:
                flags[0] |= 0x08;
                return 16;
            case 104:
                flags[0] |= 0x08;
                return 18;
            case 105:
                flags[0] |= 0x08;
                return 20;
            case 106:
                flags[0] |= 0x08;
                return 22;
            case 107:
                flags[0] |= 0x08;
                return 24;
            case 108:
                flags[0] |= 0x08;
                return 26;
            case 109:
                flags[0] |= 0x08;
                return 28;
            case 110:
                flags[0] |= 0x08;
                return 30;
            case 111:
                flags[0] |= 0x08;
                return 120;
            case 112:
                flags[0] |= 0x08;
                return 122;
            case 113:
                flags[0] |= 0x10;
                return 13;
            case 114:
                flags[0] |= 0x10;
                return 15;
            case 115:
                flags[0] |= 0x10;
                return 17;
            case 116:
                flags[0] |= 0x10;
                return 19;
            case 117:
                flags[0] |= 0x10;
                return 21;
            case 118:
                flags[0] |= 0x10;
                return 23;
            case 119:
                flags[0] |= 0x10;
                return 25;
            case 120:
                flags[0] |= 0x10;
                return 27;
            case 121:
                flags[0] |= 0x10;
                return 29;
            case 122:
                flags[0] |= 0x10;
                return 31;
            case 123:
                flags[0] |= 0x10;
                return 121;
            case 124:
                flags[0] |= 0x10;
                return 123;
            case 125:
            case 505:
            case 1826:
            case 1845:
                flags[0] |= 0x08;
                return 0;
            case 126:
            case 1823:
                flags[0] |= 0x08;
                return 9;
            case 127:
                flags[0] |= 0x08;
                return 82;
            case 129:
                flags[0] |= 0x08;
                return 3;
            case 130:
                flags[0] |= 0x08;
                return 10;
            case 131:
                flags[0] |= 0x08;
                return 11;
            case 132:
                flags[0] |= 0x08;
                return 4;
            case 133:
                flags[0] |= 0x08;
                return 5;
            case 137:
                flags[0] |= 0x01;
                return 52;
            case 138:
                flags[0] |= 0x01;
                return 54;
            case 139:
                flags[0] |= 0x01;
                return 56;
            case 140:
                flags[0] |= 0x01;
                return 55;
            case 143:
                return 32;
            case 144:
                return 35;
            case 145:
                return 43;
            case 150:
                return 86;
            case 172:
                flags[0] |= 0x01;
                return 8;
            case 177:
                return 80;
            case 179:
                return 40;
            case 182:
                flags[0] |= 0x08;
                return 48;
            case 184:
                return 6;
            case 185:
                return 7;
            case 205:
                flags[0] |= 0x08;
                return 78;
            case 206:
                flags[0] |= 0x10;
                return 51;
            case 207:
                return 91;
            case 215:
                flags[0] |= 0x10;
                return 159;
            case 218:
                return 96;
            case 219:
                return 97;
            case 220:
                return 98;
            case 221:
                return 90;
            case 229:
                return 88;
            case 235:
                return 102;
            case 257:
                flags[0] |= 0x08;
                return 83;
            case 258:
                flags[0] |= 0x10;
                return 84;
            case 275:
                flags[0] |= 0x100;
                return 101;
            case 276:
                flags[0] |= 0x02;
                return 116;
            case 277:
                flags[0] |= 0;
                return 117;
            case 280:
                flags[0] |= 0x40;
                return 145;
            case 287:
                flags[0] |= 0x08;
                return 144;
            case 290:
                return 41;
            case 309:
                // This key assigns instead of ORing, so any bits the caller had already set are
                // replaced by 256.
                flags[0] = 256;
                return 157;
            case 323:
                return 58;
            case 324:
                return 59;
            case 325:
                return 60;
            case 326:
                return 61;
            case 327:
                return 62;
            case 339:
                flags[0] |= 0x08;
                return 142;
            case 340:
                flags[0] |= 0x08;
                return 141;
            case 344:
                return 85;
            case 345:
                flags[0] |= 0x01;
                return 53;
            case 364:
                return 107;
            case 365:
                flags[0] |= 0x08;
                return 108;
            case 366:
                flags[0] |= 0x08;
                return 109;
            case 367:
                flags[0] |= 0x08;
                return 110;
            case 368:
                return 111;
            case 369:
                return 112;
            case 370:
                flags[0] |= 0x08;
                return 113;
            case 371:
                flags[0] |= 0x08;
                return 114;
            case 372:
                flags[0] |= 0x08;
                return 115;
            case 392:
                return 153;
            case 401:
                flags[0] |= 0x10;
                return 147;
            case 404:
            case 1828:
                flags[0] |= 0x10;
                return 1;
            case 410:
                flags[0] |= 0x10;
                return 148;
            case 413:
                flags[0] |= 0x10;
                return 2;
            case 423:
            case 1829:
                flags[0] |= 0x20;
                return 33;
            case 428:
                return 87;
            case 431:
                flags[0] |= 0x08;
                return 68;
            case 432:
                flags[0] |= 0x08;
                return 69;
            case 433:
                flags[0] |= 0x08;
                return 70;
            case 451:
                return 67;
            case 468:
                return 105;
            case 469:
                return 104;
            case 471:
                flags[0] |= 0x08;
                return 77;
            case 483:
                flags[0] |= 0x10;
                return 34;
            case 501:
                flags[0] |= 0x20;
                return 170;
            case 506:
                flags[0] |= 0x20;
                return 168;
            case 507:
                flags[0] |= 0x20;
                return 169;
            case 508:
                flags[0] |= 0x20;
                return 166;
            case 509:
                flags[0] |= 0x20;
                return 167;
            case 530:
                flags[0] |= 0x10;
                return 160;
            case 531:
                flags[0] |= 0x10;
                return 161;
            case 532:
                flags[0] |= 0x10;
                return 162;
            case 533:
                flags[0] |= 0x10;
                return 163;
            case 534:
                flags[0] |= 0x10;
                return 164;
            case 535:
                flags[0] |= 0x10;
                return 165;
            case 574:
                return 57;
            case 632:
                return 79;
            case 638:
                flags[0] |= 0x08;
                return 106;
            case 645:
                flags[0] |= 0x10;
                return 37;
            case 646:
                flags[0] |= 0x10;
                return 38;
            case 647:
                flags[0] |= 0x10;
                return 39;
            case 656:
                return 71;
            case 657:
                flags[0] |= 0x08;
                return 72;
            case 658:
                flags[0] |= 0x08;
                return 73;
            case 659:
                flags[0] |= 0x08;
                return 74;
            case 660:
                flags[0] |= 0x10;
                return 75;
            case 685:
                return 99;
            case 721:
                return 42;
            case 734:
                flags[0] |= 0x08;
                return 63;
            case 735:
                flags[0] |= 0x10;
                return 64;
            case 736:
                flags[0] |= 0x08;
                return 65;
            case 737:
                flags[0] |= 0x10;
                return 66;
            case 743:
                flags[0] |= 0x08;
                return 92;
            case 744:
                flags[0] |= 0x08;
                return 94;
            case 745:
                flags[0] |= 0x10;
                return 93;
            case 746:
                flags[0] |= 0x10;
                return 95;
            case 758:
                flags[0] |= 0x08;
                return 124;
            case 759:
                flags[0] |= 0x08;
                return 126;
            case 760:
                flags[0] |= 0x08;
                return 128;
            case 761:
                flags[0] |= 0x08;
                return 130;
            case 762:
                flags[0] |= 0x08;
                return 132;
            case 763:
                flags[0] |= 0x08;
                return 134;
            case 764:
                flags[0] |= 0x08;
                return 136;
            case 765:
                flags[0] |= 0x08;
                return 138;
            case 766:
                flags[0] |= 0x10;
                return 125;
            case 767:
                flags[0] |= 0x10;
                return 127;
            case 768:
                flags[0] |= 0x10;
                return 129;
            case 769:
                flags[0] |= 0x10;
                return 131;
            case 770:
                flags[0] |= 0x10;
                return 133;
            case 771:
                flags[0] |= 0x10;
                return 135;
            case 772:
                flags[0] |= 0x10;
                return 137;
            case 773:
                flags[0] |= 0x10;
                return 139;
            case 822:
                return 89;
            case 846:
                return 201;
            case 849:
                return 44;
            case 850:
                return 45;
            case 871:
                return 140;
            case 878:
                flags[0] |= 0x08;
                return 150;
            case 880:
                return 149;
            case 881:
                flags[0] |= 0x08;
                return 151;
            case 882:
                flags[0] |= 0x10;
                return 152;
            case 894:
                return 158;
            case 1000:
                flags[0] |= 0x100;
                return 81;
            case 1003:
                return 146;
            case 1005:
                flags[0] |= 0x100;
                return 103;
            case 1007:
                flags[0] |= 0x100;
                return 47;
            case 1019:
                flags[0] |= 0x100;
                return 154;
            case 1020:
                flags[0] |= 0x100;
                return 155;
            case 1021:
                return 50;
            case 1031:
                return 46;
            case 1040:
                return 118;
            case 1041:
                return 119;
            case 1057:
                return 36;
            case 1071:
            case 1072:
            case 1073:
            case 1074:
            case 1075:
            case 1076:
            case 1077:
            case 1078:
            case 1079:
            case 1080:
            case 1081:
            case 1082:
                return 203;
            case 1812:
                flags[0] |= 0x08;
                return 4;
            case 1813:
                flags[0] |= 0x08;
                return 5;
            case 1821:
                return 35;
            case 1822:
                flags[0] |= 0x08;
                return 3;
            case 1824:
                flags[0] |= 0x08;
                return 10;
            case 1825:
                flags[0] |= 0x08;
                return 11;
            case 1827:
                flags[0] |= 0x08;
                return 143;
            case 1846:
                flags[0] |= 0x10;
                return 1;
            case 1848:
                return 6;
            case 1849:
                return 7;
            case 2020:
                flags[0] |= 0x100;
                return 156;
        }
        return -1;
    }

    /**
     * Gives the same field numbers as mapFieldCodeWithFlags for most keys but never touches flags.
     * It differs in places: 1826 maps to 82 here but to 0 in the flagged table, and keys 392 and
     * 1845 are not listed here, so they give -1.
     */
    public static int mapFieldCode(int key)
    {
        switch (key)
        {
            case 101:
                return 12;
            case 102:
                return 14;
            case 103:
                return 16;
            case 104:
                return 18;
            case 105:
                return 20;
            case 106:
                return 22;
            case 107:
                return 24;
            case 108:
                return 26;
            case 109:
                return 28;
            case 110:
                return 30;
            case 111:
                return 120;
            case 112:
                return 122;
            case 113:
                return 13;
            case 114:
                return 15;
            case 115:
                return 17;
            case 116:
                return 19;
            case 117:
                return 21;
            case 118:
                return 23;
            case 119:
                return 25;
            case 120:
                return 27;
            case 121:
                return 29;
            case 122:
                return 31;
            case 123:
                return 121;
            case 124:
                return 123;
            case 125:
            case 505:
                return 0;
            case 126:
            case 1823:
                return 9;
            case 127:
            case 1826:
                return 82;
            case 129:
                return 3;
            case 130:
                return 10;
            case 131:
                return 11;
            case 132:
                return 4;
            case 133:
                return 5;
            case 137:
                return 52;
            case 138:
                return 54;
            case 139:
                return 56;
            case 140:
                return 55;
            case 143:
                return 32;
            case 144:
                return 35;
            case 145:
                return 43;
            case 150:
                return 86;
            case 172:
                return 8;
            case 177:
                return 80;
            case 179:
                return 40;
            case 182:
                return 48;
            case 184:
                return 6;
            case 185:
                return 7;
            case 205:
                return 78;
            case 206:
                return 51;
            case 207:
                return 91;
            case 215:
                return 159;
            case 218:
                return 96;
            case 219:
                return 97;
            case 220:
                return 98;
            case 221:
                return 90;
            case 229:
                return 88;
            case 235:
                return 102;
            case 257:
                return 83;
            case 258:
                return 84;
            case 275:
                return 101;
            case 276:
                return 116;
            case 277:
                return 117;
            case 280:
                return 145;
            case 287:
                return 144;
            case 290:
                return 41;
            case 309:
                return 157;
            case 323:
                return 58;
            case 324:
                return 59;
            case 325:
                return 60;
            case 326:
                return 61;
            case 327:
                return 62;
            case 339:
                return 142;
            case 340:
                return 141;
            case 344:
                return 85;
            case 345:
                return 53;
            case 364:
                return 107;
            case 365:
                return 108;
            case 366:
                return 109;
            case 367:
                return 110;
            case 368:
                return 111;
            case 369:
                return 112;
            case 370:
                return 113;
            case 371:
                return 114;
            case 372:
                return 115;
            case 401:
                return 147;
            case 404:
            case 1828:
                return 1;
            case 410:
                return 148;
            case 413:
                return 2;
            case 423:
            case 1829:
                return 33;
            case 428:
                return 87;
            case 431:
                return 68;
            case 432:
                return 69;
            case 433:
                return 70;
            case 451:
                return 67;
            case 468:
                return 105;
            case 469:
                return 104;
            case 471:
                return 77;
            case 483:
                return 34;
            case 501:
                return 170;
            case 506:
                return 168;
            case 507:
                return 169;
            case 508:
                return 166;
            case 509:
                return 167;
            case 530:
                return 160;
            case 531:
                return 161;
            case 532:
                return 162;
            case 533:
                return 163;
            case 534:
                return 164;
            case 535:
                return 165;
            case 574:
                return 57;
            case 632:
                return 79;
            case 638:
                return 106;
            case 645:
                return 37;
            case 646:
                return 38;
            case 647:
                return 39;
            case 656:
                return 71;
            case 657:
                return 72;
            case 658:
                return 73;
            case 659:
                return 74;
            case 660:
                return 75;
            case 685:
                return 99;
            case 721:
                return 42;
            case 734:
                return 63;
            case 735:
                return 64;
            case 736:
                return 65;
            case 737:
                return 66;
            case 743:
                return 92;
            case 744:
                return 94;
            case 745:
                return 93;
            case 746:
                return 95;
            case 758:
                return 124;
            case 759:
                return 126;
            case 760:
                return 128;
            case 761:
                return 130;
            case 762:
                return 132;
            case 763:
                return 134;
            case 764:
                return 136;
            case 765:
                return 138;
            case 766:
                return 125;
            case 767:
                return 127;
            case 768:
                return 129;
            case 769:
                return 131;
            case 770:
                return 133;
            case 771:
                return 135;
            case 772:
                return 137;
            case 773:
                return 139;
            case 822:
                return 89;
            case 846:
                return 201;
            case 849:
                return 44;
            case 850:
                return 45;
            case 871:
                return 140;
            case 878:
                return 150;
            case 880:
                return 149;
            case 881:
                return 151;
            case 882:
                return 152;
            case 894:
                return 158;
            case 1000:
                return 81;
            case 1003:
                return 146;
            case 1005:
                return 103;
            case 1007:
                return 47;
            case 1019:
                return 154;
            case 1020:
                return 155;
            case 1021:
                return 50;
            case 1031:
                return 46;
            case 1040:
                return 118;
            case 1041:
                return 119;
            case 1057:
                return 36;
            case 1071:
            case 1072:
            case 1073:
            case 1074:
            case 1075:
            case 1076:
            case 1077:
            case 1078:
            case 1079:
            case 1080:
            case 1081:
            case 1082:
                return 203;
            case 1812:
                return 4;
            case 1813:
                return 5;
            case 1821:
                return 35;
            case 1822:
                return 3;
            case 1824:
                return 10;
            case 1825:
                return 11;
            case 1827:
                return 143;
            case 1846:
                return 1;
            case 1848:
                return 6;
            case 1849:
                return 7;
            case 2020:
                return 156;
        }
        return -1;
    }
}
