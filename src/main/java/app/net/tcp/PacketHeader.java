/*
 * Parses and writes a fixed little-endian header. It holds two 16-bit fields, four single bytes, a
 * 32-bit timestamp at offset 8 and a length byte at offset 12, followed by that many bytes of text
 * from offset 13. The byte-array constructor and readFrom parse the same layout. writeTo stores
 * only the first 13 bytes and leaves the text to the caller.
 */
package app.net.tcp;

class PacketHeader {
    int         version;
    int         count;
    byte        flagA;
    byte        flagB;
    byte        flagC;
    byte        flagD;
    int         timestamp;
    byte        flagE;
    String      text;
    
    public PacketHeader() {
    	version = 0;
    	count = 0;
    	flagA = 0;
    	flagB = 0;
    	flagC = 0;
    	flagD = 0;
    	timestamp = 0;
    	flagE = 0;
    	text = "";
    }
    
    public PacketHeader(byte[] stream) {
    	// A null stream leaves every field at its Java default, so text stays null rather than
    	// empty.
    	if (null == stream)
    		return;

    	version = ByteUtil.readInt16(stream, 0);
    	count = ByteUtil.readInt16(stream, 2);
    	flagA = stream[4];
    	flagB = stream[5];
    	flagC = stream[6];
    	flagD = stream[7];
    	timestamp = ByteUtil.readInt32(stream, 8);
    	flagE = stream[12];
    	// flagE is a signed byte, so it is read as unsigned to allow lengths of 128 to 255.
    	text = ByteUtil.readString(stream, 13, flagE & 0xFF);
    }
    
    /**
     * The caller must size the array to at least 13 bytes.
     */
    public void writeTo(byte[] stream) {
    	if (null == stream)
    		return;
    	
    	int index = 0;
    	index += ByteUtil.writeInt16(stream, index, version);
    	index += ByteUtil.writeInt16(stream, index, count);
    	stream[index++] = flagA;
    	stream[index++] = flagB;
    	stream[index++] = flagC;
    	stream[index++] = flagD;
    	index += ByteUtil.writeInt32(stream, index, timestamp);
    	stream[index] = flagE;
    }

    public void readFrom(byte[] stream) {
    	if (null == stream)
    		return;

    	// Needs at least 13 bytes; readString then clamps the text to what the array holds.
    	version = ByteUtil.readInt16(stream, 0);
    	count = ByteUtil.readInt16(stream, 2);
    	flagA = stream[4];
    	flagB = stream[5];
    	flagC = stream[6];
    	flagD = stream[7];
    	timestamp = ByteUtil.readInt32(stream, 8);
    	flagE = stream[12];
    	text = ByteUtil.readString(stream, 13, flagE & 0xFF);
    }
}
