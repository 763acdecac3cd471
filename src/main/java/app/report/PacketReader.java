/*
 * Walks a fixed list of encoded groups with a cursor, next, that advances only past groups copied,
 * so each group is read once across calls.
 */
package app.report;

import java.util.List;

/**
 * Reads the encoded record groups of a RecordBuffer in packets of at most maxSize bytes. A group
 * larger than maxSize goes alone into one packet.
 */
public class PacketReader {
	private final List<byte[]> groups;
	private final int maxSize;
	private int next = 0;

	PacketReader(List<byte[]> groups, int maxSize) {
		this.groups = groups;
		this.maxSize = maxSize;
	}

	/**
	 * Copies the next groups into buffer from offset on and returns the end of the data in buffer
	 * (offset plus the bytes copied), or 0 when every group has been read or the next one does not
	 * fit in buffer.
	 */
	public int read(byte[] buffer, int offset) {
		int pos = offset;
		while (next < groups.size()) {
			byte[] group = groups.get(next);
			if (pos + group.length > buffer.length)
				break;
			// Example with maxSize 100 and groups of 40, 30 and 50 bytes: the first read copies 40
			// and 30 and returns offset plus 70, the second returns offset plus 50, and the third
			// returns 0.
			if (pos > offset && pos - offset + group.length > maxSize)
				break;
			System.arraycopy(group, 0, buffer, pos, group.length);
			pos += group.length;
			next++;
		}
		return pos > offset ? pos : 0;
	}
}
