/*
 * add encodes and appends under the instance lock. createReader copies the list of encoded groups,
 * so groups added later reach only later readers.
 */
package app.report;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects record groups for BigDataCollector. Each group is encoded when it is added, so later
 * changes to shared DataItem values do not alter it: every item as its key byte followed by its
 * UTF-8 value and a 0 byte, and the group closed by a 0 key byte.
 */
public class RecordBuffer {
	private final ArrayList<byte[]> groups = new ArrayList<byte[]>();

	public synchronized void add(List<DataItem> record) {
		if (record == null)
			return;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (DataItem item : record) {
			// Example: key 1 and value AB encode as 01 41 42 00. A group with only that item ends
			// with one more 00, five bytes in all.
			out.write(item.key & 0xFF);
			// A null value is written as an empty string, leaving just the key byte and the 0
			// byte.
			byte[] value = (item.value == null ? "" : item.value).getBytes(StandardCharsets.UTF_8);
			out.write(value, 0, value.length);
			out.write(0);
		}
		out.write(0);
		groups.add(out.toByteArray());
	}

	/**
	 * A reader over the groups added so far, handing out at most maxSize bytes of whole groups per
	 * read.
	 */
	public synchronized PacketReader createReader(int maxSize) {
		return new PacketReader(new ArrayList<byte[]>(groups), maxSize);
	}
}
