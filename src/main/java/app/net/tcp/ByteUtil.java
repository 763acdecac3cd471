/*
 * Reads and writes little-endian integers and raw-byte strings in packet buffers. The readers
 * build values low byte first. The writers store them the same way and return the byte count, so
 * callers can add it to a running index. The string readers clamp to the array end and return
 * empty text for an out-of-range start. The writers need room in the array, and an index past its
 * end throws.
 */
package app.net.tcp;

class ByteUtil {
	public final static int readInt16(byte[] data, int baseIndex) {
		// Masking with 0xff stops sign extension, so bytes 0x34 then 0x12 give 0x1234, not a
		// negative value.
		return (data[baseIndex] & 0xff) |
			   ((data[baseIndex + 1] & 0xff) << 8);
	}
	
	public final static int readInt32(byte[] data, int baseIndex) {
		// The top byte lands in the sign bit, so bytes ff ff ff ff give -1 rather than a large
		// positive number.
		return (data[baseIndex] & 0xff) |
			   ((data[baseIndex + 1] & 0xff) << 8) | 
			   ((data[baseIndex + 2] & 0xff) << 16) | 
			   ((data[baseIndex + 3] & 0xff) << 24);
	}
	
	public final static String readString(byte[] data, int baseIndex, int length) {
		if (0 >= length)
			return "";
		if (baseIndex < 0 || baseIndex >= data.length)
			return "";
		// Clamps to the bytes left: with a 10-byte array, start 8 and length 5, only 2 bytes are
		// read.
		length = Math.min(length, data.length - baseIndex);
		byte[] temp = new byte[length];
		System.arraycopy(data, baseIndex, temp, 0, length);
		// Decodes with the platform default charset.
		String output = new String(temp);
		return output;
	}
	
	public final static String readCString(byte[] data, int baseIndex, int maxSize) {
		int n = 0;
		if (baseIndex < 0 || baseIndex >= data.length)
			return "";
		// Stops at the first zero byte, after maxSize bytes or at the array end, whichever comes
		// first, and leaves the zero out.
		while (n < maxSize && baseIndex + n < data.length && 0 != data[baseIndex + n])
			n++;
		
		byte[] temp = new byte[n];
		System.arraycopy(data, baseIndex, temp, 0, n);
		String output = new String(temp);
		return output;
	}
	
	public final static int writeInt16(byte[] stream, int base, int value) {
		stream[base] = (byte)(value & 0xff);
		// Only bits 8 to 15 survive the mask, so values above 0xffff lose their upper bits.
		stream[base + 1] = (byte)((value & 0xff00) >> 8);
		return 2;
	}
	
	public final static int writeInt32(byte[] stream, int base, int value) {
		stream[base + 0] = (byte)(value & 0xff);
		stream[base + 1] = (byte)((value & 0xff00) >> 8);
		stream[base + 2] = (byte)((value & 0xff0000) >> 16);
		// 0xff000000 is a negative int and >> keeps the sign, but the byte cast keeps only the low
		// 8 bits, so the stored byte is still the top byte.
		stream[base + 3] = (byte)((value & 0xff000000) >> 24);
		return 4;
	}
	
	public final static int writeBoxedInt32(Byte[] stream, int base, int value) {
		// Each byte is autoboxed into a Byte element.
		stream[base + 0] = (byte)(value & 0xff);
		stream[base + 1] = (byte)((value & 0xff00) >> 8);
		stream[base + 2] = (byte)((value & 0xff0000) >> 16);
		stream[base + 3] = (byte)((value & 0xff000000) >> 24);
		return 4;
	}
	
	public final static int writeString(byte[] stream, int base, String value) {
		byte[] temp = value.getBytes();
		System.arraycopy(temp, 0, stream, base, value.length());
		return value.length();	
	}
	
}
