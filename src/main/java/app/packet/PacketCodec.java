/*
 * Sends a numbered query through the shared request queue and decodes the matching response into a
 * table of names and rows of typed field values. sendRequest stamps a fresh sequence id, resets
 * the row list and moves state from 0 to 1. handleResponse accepts only the packet whose key
 * equals that id, rebuilds the name table from the extra bytes, refills the same row list from the
 * body and sets state to 2. A later sendRequest carrying the same id returns the cached names and
 * rows instead of sending again. Each field goes through parseField, which dispatches on a leading
 * flag byte, and then through applyFieldFlags, which adjusts it by market type and column.
 */
package app.packet;

import app.log.RdLog;
import com.midero.aBkManager.dataobj.PriceLevel;
import com.midero.aBkManager.dataobj.PriceLevelArray;
import com.midero.aBkManager.parser.PacketDecoder;
import com.midero.aBkManager.protocol.ExtendedRequest;
import com.midero.aBkManager.protocol.RawDataPacket;
import com.midero.aBkManager.protocol.RequestManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PacketCodec {
    /**
     * Request state: 0 idle or enqueue failed, 1 request queued, 2 response decoded; sendRequest
     * serves cached data only when it is non-zero.
     */
    private int state;
    /**
     * Column names from the last response that carried extra bytes; null until one arrives, and
     * kept across later responses without extra data.
     */
    private ArrayList<String> stringTable;
    /**
     * Row list shared with callers: sendRequest hands out this same object and handleResponse
     * clears and refills it in place, so a held reference sees the new rows.
     */
    private ArrayList<PriceLevelArray> records;
    /**
     * Sequence id of the latest request; responses with any other key are ignored.
     */
    private int lastRequestId;
    private byte marketType;
    private byte protocolVersion;
    /**
     * Static, so every codec draws ids from one counter.
     */
    static int sequence;

    /**
     * The Byte argument is unboxed into marketType, so passing null throws NullPointerException.
     */
    public PacketCodec(Byte marketType) {
        this.stringTable = null;
        this.records = null;
        this.marketType = marketType;
        this.protocolVersion = 1;
        this.state = 0;
        this.lastRequestId = 0;
        this.records = new ArrayList();
    }

    /**
     * Decodes one field at pos into field and returns the bytes consumed, or 0 for null or
     * out-of-range input. The field is reset first, so a branch that bails out leaves it invalid
     * with zero values. Flags -5 to -1 are markers; any other byte starts a number.
     */
    private int parseField(PriceLevel field, byte[] data, int pos) {
        if (data == null) {
            return 0;
        } else if (field == null) {
            return 0;
        } else if (pos < 0 || pos >= data.length) {
            return 0;
        } else {
            field.volume = 0;
            field.price = 0.0;
            field.type = 0;
            field.orderCount = 0;
            field.valid = false;
            int start = pos;
            // the leading byte selects how the field is encoded
            byte flag = data[pos++];
            switch (flag) {
                case -5:
                    String text = this.readString(data, pos);
                    // Skips the text and its zero terminator; with no terminator pos lands one
                    // past the end, which the caller's bounds checks stop at.
                    pos += this.stringLength(data, pos) + 1;
                    field.valid = true;
                    field.text = text;
                    field.orderCount = field.orderCount | 256;
                    break;
                case -4:
                    // A truncated field consumes the rest of the buffer so the caller stops
                    // reading.
                    if (!this.hasBytes(data, pos, 3)) {
                        pos = data.length;
                        break;
                    }
                    int y = data[pos++] & 255;
                    int m = data[pos++] & 255;
                    int d = data[pos++] & 255;
                    field.valid = true;
                    // Packs the three bytes as one decimal number, e.g. 24, 3, 15 gives 240315.
                    field.price = (double) (y * 10000 + m * 100 + d);
                    field.orderCount = 4 | field.orderCount;
                    break;
                case -3:
                    if (!this.hasBytes(data, pos, 3)) {
                        pos = data.length;
                        break;
                    }
                    // Same packing with the first byte offset by 1900, e.g. 124, 3, 15 gives
                    // 20240315; bit 64 is the same bit applyFieldFlags sets.
                    int yy = 1900 + (data[pos++] & 255);
                    int mm = data[pos++] & 255;
                    int dd = data[pos++] & 255;
                    field.valid = true;
                    field.price = (double) (yy * 10000 + mm * 100 + dd);
                    field.orderCount = 64 | field.orderCount;
                    break;
                case -2:
                    // Flag -2 carries no data and consumes only the flag byte.
                    break;
                default:
                    // the leading byte is part of the number itself
                    pos--;
                    pos += this.readNumber(field, data, pos);
                    break;
                case -1:
                    // A non-positive result from the decoder is ignored, so only the flag byte
                    // counts as consumed.
                    int used = PacketDecoder.decodeRecord((byte) 0, field, data, pos, data.length);
                    if (used > 0) {
                        pos += used;
                    }
            }
            return pos - start;
        }
    }

    private boolean hasBytes(byte[] data, int pos, int count) {
        return pos >= 0 && count >= 0 && (long) pos + count <= data.length;
    }

    private int nextSequence() {
        ++sequence;
        if (sequence >= 30000) {
            sequence = 1;
        }
        return sequence;
    }

    /**
     * Adjusts field number through, the column index within a row, by marketType: listed columns
     * get bit 64 in orderCount, type 73 columns 22 and 24 are divided by 1000 when valid, and type
     * 78 columns 4 and 5 get type 2. Market types outside 73 to 79 are left unchanged.
     */
    private void applyFieldFlags(PriceLevel priceData, int through) {
        switch (this.marketType) {
            case 73:
                if (2 == through || through >= 6 && through <= 16) {
                    priceData.orderCount |= 64;
                }

                if ((22 == through || 24 == through) && true == priceData.valid) {
                    priceData.price /= 1000.0;
                }
                break;
            case 74:
                if (2 == through || 3 == through) {
                    priceData.orderCount |= 64;
                }
                break;
            case 75:
                if (3 == through) {
                    priceData.orderCount |= 64;
                }
                break;
            case 76:
                if (2 == through || 6 == through || 7 == through) {
                    priceData.orderCount |= 64;
                }
                break;
            case 77:
                if (2 == through) {
                    priceData.orderCount |= 64;
                }
                break;
            case 78:
                if (0 == through || 10 == through || 11 == through || 13 == through || 14 == through || 15 == through) {
                    priceData.orderCount |= 64;
                } else if (4 == through || 5 == through) {
                    priceData.type = 2;
                }
                break;
            case 79:
                if (2 == through) {
                    priceData.orderCount |= 64;
                }
        }

    }

    /**
     * Returns the bytes used, header included. Example header 9: size 2, level 1, width code 1, so
     * bytes 0x34 0x12 give 4660, divided by 10 to 466.0, positive because size is even; header 13
     * gives size 3 and -466.0.
     */
    private int readNumber(PriceLevel priceData, byte[] data, int pos) {
        // low two bits give the width; the rest give decimal places and sign
        int size = data[pos] / 4;
        int level = size / 2;
        double base = Math.pow(10.0, (double) level);
        int number = (data[pos] & 255) % 4;
        int i = pos + 1;
        long high;
        long mult;
        int width = number == 0 ? 1 : (number == 1 ? 2 : (number == 2 ? 4 : 8));
        if (!this.hasBytes(data, i, width)) {
            // Not enough bytes: consume the rest of the buffer and leave the field invalid.
            return data.length - pos;
        }
        if (number == 0) {
            priceData.price = (double) (data[i++] & 255);
        } else if (1 == number) {
            priceData.price = (double) (data[i] & 255 | (data[i + 1] & 255) << 8);
            i += 2;
        } else if (2 == number) {
            high = this.readUInt32(data, i);
            mult = -1L;

            try {
                mult = new Long(high);
            } catch (Exception ignored) {
            }

            priceData.price = (double) mult;
            i += 4;
        } else if (3 == number) {
            high = (long) (data[i] & 255);
            // Width code 3 reads eight little-endian bytes as IEEE 754 double bits, then subtracts
            // 1.
            priceData.price = Double.longBitsToDouble(high | (long) (data[i + 1] & 255) << 8 | (long) (data[i + 2] & 255) << 16 | (long) (data[i + 3] & 255) << 24 | (long) (data[i + 4] & 255) << 32 | (long) (data[i + 5] & 255) << 40 | (long) (data[i + 6] & 255) << 48 | (long) (data[i + 7] & 255) << 56);
            priceData.price -= 1.0;
            i += 8;
        }

        priceData.price /= base;
        // type holds the number of decimal places divided out.
        priceData.type = (byte) level;
        priceData.valid = true;
        // Java's % keeps the dividend's sign, so only a positive odd size negates; a header byte
        // such as -6 gives size -1 and the value stays positive.
        if (size % 2 == 1) {
            priceData.price *= -1.0;
        }

        return i - pos;
    }

    /**
     * Counts bytes up to, not including, the first zero or the buffer end.
     */
    private int stringLength(byte[] data, int pos) {
        int len = 0;
        int i = pos;

        for (int size = data.length; i < size && data[i] != 0; ++i) {
            ++len;
        }

        return len;
    }

    private String readString(byte[] data, int pos) {
        int len;
        for (len = 0; pos + len < data.length && data[pos + len] != 0; ++len) {
        }

        try {
            // Decoded as Big5; the scan stops at a zero byte or the end, so the terminator is
            // never part of the text.
            return new String(data, pos, len, "BIG5");
        } catch (UnsupportedEncodingException e) {
            RdLog.logException("RDLog:", e);
            return "";
        }
    }

    /**
     * Reads four bytes little-endian as an unsigned value, e.g. 01 00 00 80 gives 2147483649; an
     * index past the end yields -1.
     */
    private long readUInt32(byte[] data, int pos) {
        long value = 0L;

        try {
            value += (long) (data[pos + 3] & 255);
            value <<= 8;
            value += (long) (data[pos + 2] & 255);
            value <<= 8;
            value += (long) (data[pos + 1] & 255);
            value <<= 8;
            value += (long) (data[pos] & 255);
        } catch (Exception e) {
            return -1L;
        }

        return value;
    }

    public boolean sendRequest(RecordBatch recs, byte code, String[] options, int[] args) {
        // Same id while a request is pending or answered: hand back the cached table and rows,
        // possibly still empty while pending, and report true.
        if (0 != this.state && 0 != this.lastRequestId && recs.id == this.lastRequestId) {
            recs.names = this.stringTable;
            recs.rows = this.records;
            return true;
        } else {
            // Otherwise a new request goes out; returning false tells the caller data is not
            // ready, and recs.id must be kept for the next call.
            this.lastRequestId = this.nextSequence();
            ExtendedRequest req = new ExtendedRequest(24);
            req.flags = code;
            req.status = this.marketType;
            req.level = this.protocolVersion;
            req.code = this.lastRequestId;
            req.options = options;
            req.ids = args;
            recs.id = this.lastRequestId;
            this.state = 1;
            // A fresh list, so rows handed out for the previous request are not cleared by the
            // next response.
            this.records = new ArrayList();
            if (!RequestManager.getInstance().enqueue(req)) {
                // Back to idle, so the next call with this id sends again instead of reading an
                // empty cache.
                this.state = 0;
            }

            recs.names = this.stringTable;
            return false;
        }
    }

    public boolean handleResponse(RawDataPacket packet) {
        // Late or foreign responses are rejected before any state changes.
        if (packet.key != this.lastRequestId) {
            return false;
        } else {
            PriceLevelArray attribute;
            if (packet.extraLength > 0) {
                ArrayList<String> names = new ArrayList();
                int pos = 1;
                // The first extra byte is the name count; names are zero-terminated and start at
                // offset 1.
                byte nameCount = packet.extra[0];

                // nameCount is a signed byte, so a first byte of 128 or more reads as negative and
                // no names are read.
                for (byte i = 0; i < nameCount; ++i) {
                    if (pos >= packet.extra.length) {
                        break;
                    }
                    String val = this.readString(packet.extra, pos);
                    pos += this.stringLength(packet.extra, pos) + 1;
                    names.add(val);
                }

                // The name table is replaced only when extra data is present.
                this.setStringTable(names);
            }

            if (this.records != null) {
                this.records.clear();
            }

            int pos = 0;
            int bodyLength = packet.payload2 != null ? packet.payload2.length : 0;
            // Body layout: one key-count byte, then flags3 blocks, each holding keyCount
            // zero-terminated strings, a little-endian 16-bit field count, a little-endian 16-bit
            // row count and the rows' fields.
            byte keyCount = bodyLength > 0 ? packet.payload2[pos++] : 0;

            blocks:
            for (int ix = 0; ix < packet.flags3; ++ix) {
                // leading key strings of each block are skipped
                for (int jx = 0; jx < keyCount; ++jx) {
                    if (pos >= bodyLength) {
                        break blocks;
                    }
                    this.readString(packet.payload2, pos);
                    pos += this.stringLength(packet.payload2, pos) + 1;
                }

                // Four bytes are needed for the two 16-bit counts.
                if (pos + 4 > bodyLength) {
                    break;
                }

                int fieldCount = 0;
                fieldCount |= packet.payload2[pos++] & 255;
                fieldCount |= (packet.payload2[pos++] & 255) << 8;
                int posCount = 0;
                posCount |= packet.payload2[pos++] & 255;
                posCount |= (packet.payload2[pos++] & 255) << 8;

                // every field takes at least one byte of the body
                if ((long) fieldCount * posCount > bodyLength - pos) {
                    break;
                }

                for (int fx = 0; fx < posCount; ++fx) {
                    attribute = new PriceLevelArray(fieldCount);

                    for (int f = 0; f < fieldCount; ++f) {
                        if (pos >= bodyLength) {
                            // A row cut short is dropped along with all later blocks; rows added
                            // before it stay and the response still counts as handled.
                            break blocks;
                        }
                        attribute.items[f] = new PriceLevel();
                        pos += this.parseField(attribute.items[f], packet.payload2, pos);
                        // The column index f decides the per-market adjustments.
                        this.applyFieldFlags(attribute.items[f], f);
                    }

                    this.records.add(attribute);
                }
            }

            // The packet gets the same list object the codec keeps, not a copy.
            ArrayList<PriceLevelArray> result = packet.records = this.records;
            packet.names = this.stringTable;
            if (this.lastRequestId != packet.key) {
                result.clear();
            }

            // Marks the response decoded so sendRequest with the same id returns the cache.
            this.state = 2;
            return true;
        }
    }

    public void setStringTable(ArrayList<String> name) {
        this.stringTable = name;
    }
}
