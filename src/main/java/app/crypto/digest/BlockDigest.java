package app.crypto.digest;

/**
 * Base class for digests that collect their input in 4-byte words.
 */
public abstract class BlockDigest {
	private long byteCount;
	private byte[] xBuf = new byte[4];
	private int xBufOff;

	/**
	 * Pads the input and processes the final block; subclasses read their state afterwards.
	 */
	public void finish() {
		// Taken before padding so the length counts only message bytes, not the pad bytes added
		// below.
		long bitLength = (byteCount << 3);

		//
		// add the pad bytes.
		//
		byte b = (byte) 128;
		// The first pad byte is 0x80; zeros follow until the current 4-byte word is full, so
		// padding always ends on a word boundary.
		do {
			updateByte(b);
			b = 0;
		} while (xBufOff != 0);

		// Called only after the last partial word is flushed, so the length lands in words 14 and
		// 15 of the final block.
		processLength(bitLength);
		processBlock();
	}

	public abstract void processBlock();

	public abstract void processLength(long bitLength);

	public abstract void processWord(byte[] in, int inOff);

	public void reset() {
		byteCount = 0;
		xBufOff = 0;

		for (int i = 0; i < xBuf.length; i++) {
			xBuf[i] = 0;
		}
	}

	/**
	 * Buffers one byte and hands a full 4-byte word to processWord; byteCount grows by one per
	 * byte.
	 */
	public void updateByte(byte in) {
		xBuf[xBufOff++] = in;

		if (xBufOff == xBuf.length) {
			processWord(xBuf, 0);
			xBufOff = 0;
		}

		byteCount++;
	}

	public void updateBytes(byte[] in, int inOff, int len) {
		//
		// fill the current word
		//
		while ((xBufOff != 0) && (len > 0)) {
			updateByte(in[inOff]);

			inOff++;
			len--;
		}

		//
		// process whole words.
		//
		while (len > xBuf.length) {
			// Reads straight from the caller's array without copying into xBuf; xBufOff is zero
			// here because the first loop emptied the partial word.
			processWord(in, inOff);

			inOff += xBuf.length;
			len -= xBuf.length;
			// Whole words skip updateByte, so the byte count must be advanced here by hand.
			byteCount += xBuf.length;
		}

		//
		// load in the remainder.
		//
		while (len > 0) {
			updateByte(in[inOff]);

			inOff++;
			len--;
		}
	}
}
