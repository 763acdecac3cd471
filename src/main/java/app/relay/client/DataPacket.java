/*
 * Holds one queued payload and its flag bits. Every constructor and copyFrom copy the bytes into a
 * fresh array, so a packet never shares storage with its source buffer or with another packet.
 */
package app.relay.client;

import java.io.ByteArrayOutputStream;

public class DataPacket {
    public byte[] data;
    public int flags;
    public DataPacket()
    {
        data = new byte[0];
        flags = 0;
    }
    public DataPacket(ByteArrayOutputStream out, int flag)
    {
        data =  out.toByteArray();
        flags = flag;
    }
    public DataPacket(byte[] buf, int offset, int length, int flag)
    {
        data = new byte[length];
        System.arraycopy(buf, offset, data, 0, length);
        flags = flag;
    }

    public void copyFrom(DataPacket packet)
    {
        data = new byte[packet.data.length];
        System.arraycopy(packet.data, 0, data, 0, packet.data.length);
        flags = packet.flags;
    }
    public void clear()
    {
        data = new byte[0];
        flags = 0;
    }
    public int length()
    {
        return data.length;
    }
}
