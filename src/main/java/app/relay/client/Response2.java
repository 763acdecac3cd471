/*
 * Holds one decoded response filled by PacketParser.parsePacket. data is a 71680-byte array, the
 * size of the largest frame body the parser accepts, and only its first dataLength bytes are
 * meaningful.
 */
package app.relay.client;

public class Response2 {
    public int status;
    public int flags;
    public int majorVersion;
    public int minorVersion;
    public String title;
    public String body;
    public byte[] data;
    public int dataLength;
    public int capacity;

    public Response2()
    {
        new String();
        new String();
        data = new byte [70*1024];
        flags = 0x0;
        dataLength = 0;
        status = 10000;
    }
}
