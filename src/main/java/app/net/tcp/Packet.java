/*
 * Carries bytes between the reader, PacketAssembler and the session. info travels with the bytes
 * and is copied field by field when a packet is handed over.
 */
package app.net.tcp;

/**
 * A byte buffer of fixed capacity (data.length), the count of bytes filled (length) and the
 * channel and subject it travels on (info).
 */
class Packet {
    /**
     * An empty packet to be filled later: length 0 and a blank info.
     */
    public Packet(int capacity) {
        data = new byte[capacity];
        length = 0;
        info = new PacketInfo();
    }

    /**
     * Copies the first length bytes of buffer, so the caller can reuse its buffer.
     */
    public Packet(int code, int flags, String text, byte[] buffer, int length) {
        // data is sized exactly to length, so a packet built here has data.length equal to length.
        data = new byte[length];
        System.arraycopy(buffer, 0, data, 0, length);
        this.length = length;
        info = new PacketInfo();
        info.code = code;
        info.flags = flags;
        info.text = text;
    }

    public  byte[]      data;
    public  int         length;
    public  PacketInfo  info;
}
