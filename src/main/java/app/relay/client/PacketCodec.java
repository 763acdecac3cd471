/*
 * Static little-endian encoders and decoders for the relay wire format, plus the frame checksum,
 * the header check and the zlib inflation that PacketParser uses. Integers go least significant
 * byte first. Strings either carry a one-byte length prefix (readString, writeUtf8String) or have
 * none. verifyPacket combines readHeaderInt and checksum to accept a received frame, and
 * inflateResponse unpacks a response payload in place.
 */
package app.relay.client;

import app.log.RdLog;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Inflater;

public class PacketCodec {
    public static boolean prefixEquals(byte[] arr1, byte[] arr2, int size) {
        int i = 0;
        if (arr1.length < size || arr2.length < size) {
            return false;
        }
        while (i < size) {
            if (arr1[i] != arr2[i]) {
                return false;
            }

            i += 1;
        }
        return true;
    }
    /**
     * Adds the range as little-endian 16-bit words, adds an odd trailing byte as a low byte, folds
     * the carries back into 16 bits and returns the ones' complement. For bytes 01 02 03 the sum
     * is 0x0201 + 0x03 = 0x0204, which gives 0xFDFB.
     */
    public static long checksum(byte[] buf, int offset, int count) {
        long sum = 0;
        int i = 0;
        int j = 0;
        while (j < count && j + 1 < count) {
            i++;
            sum += unsigned(buf[offset + j]) + unsigned(buf[offset + j + 1]) * 256;

            sum &= 0xFFFFFFFF;
            j += 2;
        }

        if (i * 2 < count) {
            sum += unsigned(buf[(offset + count) - 1]);
            sum &= 0xFFFFFFFF;
        }

        sum = (sum >> 16) + (sum & 0xFFFF);
        sum += (sum >> 16);

        sum = ~sum & 0xFFFF;
        return sum;
    }
    public static byte readByte(ByteArrayInputStream in) {
        byte[] buf = new byte[1];
        in.read(buf, 0, 1);
        return buf[0];
    }
    public static long readLong(ByteArrayInputStream in) {
        long value = 0L;
        for (int i = 0; i < 4; i++) {
            value += in.read() << (8 * i);
        }
        return value;
    }
    public static int readInt(ByteArrayInputStream in) {
        int res = 0;
        byte[] buf = new byte[4];
        in.read(buf, 0, 4);
        // Walks from the last byte down, so buf[3] ends up most significant: bytes 10 27 00 00
        // give 10000.
        for (int i = 3; i >= 0; i--) {
            res = res * 256 + unsigned(buf[i]);
        }
        return res;
    }
    /**
     * Only the 8-byte frame header layout is handled; any other offset yields 0.
     */
    public static int readHeaderInt(byte[] buf, int offset) {
        int res = 0;
        if (offset != 8) {
            return 0;
        }

        // Java keeps only the low five bits of an int shift distance, so shifts of 32, 40, 48 and
        // 56 act as 0, 8, 16 and 24. Bytes 4 to 7 are therefore read little-endian: 00 01 00 00
        // gives 256.
        for (int i = 4; i < 8; i++) {
            res += unsigned(buf[i]) << (8 * i);
        }
        return res;
    }
    /**
     * Reads two bytes, low byte first: 10 27 decodes as 0x2710 = 10000.
     */
    public static int readShort(ByteArrayInputStream in) {
        int res = 0;
        for (int i = 0; i < 2; i++) {
            res += in.read() << (8 * i);
        }
        return res;
    }
    /**
     * Reads a one-byte length and then that many bytes in the platform default charset. A zero
     * length returns null rather than an empty string, and so does a nonzero length with no bytes
     * after it.
     */
    public static String readString(ByteArrayInputStream in) {
        int n = in.read();
        byte[] buf = new byte[n];
        int ret = in.read(buf, 0, n);
        if (ret > 0) {
            return new String(buf, 0, ret);
        }
        return null;
    }
    public static void writeByte(ByteArrayOutputStream out, byte value) {
        out.write((byte)(value & 0xFF));
    }
    public static void writeLong(ByteArrayOutputStream out, long value) {
        out.write((byte)(0xFFL & value));
        out.write((byte)((0xFF00L & value) >> 8));
        out.write((byte)((0xFF0000L & value) >> 16));
        out.write((byte)((0xFF000000L & value) >> 24));
    }
    public static void writeFloat(ByteArrayOutputStream out, float value) {
        int iBits = Float.floatToIntBits(value);
        out.write((byte)(0xFF & iBits));
        out.write((byte)((0xFF00 & iBits) >> 8));
        out.write((byte)((0xFF0000 & iBits) >> 16));
        out.write((byte)((0xFF000000 & iBits) >> 24));
    }
    public static void writeInt(ByteArrayOutputStream out, int value) {
        out.write((byte)(0xFF & value));
        out.write((byte)((0xFF00 & value) >> 8));
        out.write((byte)((0xFF0000 & value) >> 16));
        out.write((byte)((0xFF000000 & value) >> 24));
    }
    public static void writeShort(ByteArrayOutputStream out, int value) {
        out.write((byte)(0xFF & value));
        out.write((byte)((0xFF00 & value) >> 8));
    }
    /**
     * Writes a one-byte length prefix, the form that readString expects, followed by the UTF-8
     * bytes.
     */
    public static void writeUtf8String(ByteArrayOutputStream out, String s) {
        try {
            byte[] buffer = s.getBytes("UTF-8");
            out.write((byte)buffer.length);
            out.write(buffer, 0, buffer.length);
        } catch (UnsupportedEncodingException e) {
            RdLog.logException("RDLog:", e);
        }
    }
    public static void writeBig5String(ByteArrayOutputStream out, String s) {
        try {
            byte[] buffer = s.getBytes("BIG5");
            out.write(buffer, 0, buffer.length);
        } catch (UnsupportedEncodingException e) {
            RdLog.logException("RDLog:", e);
        }
    }
    /**
     * Pads the string with '0' characters or cuts it to len characters before encoding, then
     * writes at most len bytes: "AB" with len 4 becomes "AB00".
     */
    public static void writeFixedBig5String(ByteArrayOutputStream out, String s, int len) {
        try {
            if (s.length() < len) {
                int padding = len-s.length();
                for(int i = 0; i < padding; i++)
                    s += "0";
            } else if(s.length() > len)
                s = s.substring(0, len);
            byte[] buffer = s.getBytes("BIG5");
            out.write(buffer, 0, (buffer.length <= len) ? buffer.length : len);
        } catch (UnsupportedEncodingException e) {
            RdLog.logException("RDLog:", e);
        }
    }
    /**
     * Skips the first four payload bytes and inflates the rest back into response.data. The copy
     * is needed because inflation overwrites that same array. A 100-byte payload feeds 96 bytes to
     * the Inflater. dataLength becomes the inflated size, or 0 on a short payload or an error.
     */
    public static void inflateResponse(Response2 response) {
        if (response.dataLength < 4 || response.dataLength > response.data.length) {
            response.dataLength = 0;
            return;
        }
        byte[] inflatebuffer = new byte[response.dataLength - 4];
        System.arraycopy(response.data, 4, inflatebuffer, 0, response.dataLength-4);

        try {
            Inflater inflater = new Inflater();
            inflater.setInput(inflatebuffer, 0, inflatebuffer.length);
            int len = inflater.inflate(response.data, 0, response.data.length);
            if (len >= 0)
                response.dataLength = len;
        } catch (Exception e)
        {
            response.dataLength = 0;
            RdLog.logException("RDLog:", e);
        }
    }
    public static int unsigned(byte b) {
        return (b & 0xFF);
    }

    /**
     * Accepts a frame only when its first header byte is 0x99 or 0x11 and the header length field
     * equals length. It then compares the body checksum with header bytes 2 and 3, read
     * little-endian. For 0x11 frames the two leading sequence bytes are left out of the checksum.
     */
    public static boolean verifyPacket(byte[] header, byte[] body, int length) {
        long origSum, hdSum;

        if(unsigned(header[0]) != 0x99 && unsigned(header[0]) != 0x11)
            return false;

        if(readHeaderInt(header, 8) != length)
            return false;

        int off = 0;
        if(unsigned(header[0]) == 0x11) {
            off = 2;
            length -= 2;
        }
        origSum = checksum(body, off, length);
        hdSum = unsigned(header[2]) + unsigned(header[3])*256;
        return (origSum == hdSum);
    }
}
