/*
 * Computes a SHA-1 hash on top of BlockDigest, which passes the input on as 4-byte words.
 * processWord packs each word big-endian into W, and the 16th word triggers processBlock.
 * processBlock expands W to 80 words, runs the four rounds and adds the result into H0..H4. finish
 * pads the input, stores the bit length in W[14] and W[15] through processLength and runs the last
 * block. digest then writes H0..H4 as 20 big-endian bytes and resets for the next message.
 */
package app.crypto.digest;

public class SHA1Digest extends BlockDigest {
	// chaining values H0..H4 of the SHA-1 state
	private int H0, H1, H2, H3, H4;

	/**
	 * Slots 0..15 take message words; slots 16..79 are filled only by the expansion in
	 * processBlock.
	 */
	private int[] W = new int[80];
	/**
	 * Number of words loaded into W for the current block, from 0 to 16.
	 */
	private int xOff;

	/**
	 * Standard constructor
	 */
	public SHA1Digest() {
		reset();
	}

	private static int rotateLeft(int x, int n) {
		return (x << n) | (x >>> (32 - n));
	}

	private static int ch(int x, int y, int z) {
		return (x & y) | (~x & z);
	}

	private static void intToBigEndian(int n, byte[] bs, int off) {
		bs[off] = (byte) (n >>> 24);
		bs[off + 1] = (byte) (n >>> 16);
		bs[off + 2] = (byte) (n >>> 8);
		bs[off + 3] = (byte) (n);
	}

	private static int parity(int x, int y, int z) {
		return x ^ y ^ z;
	}

	private static int maj(int x, int y, int z) {
		return (x & y) | (x & z) | (y & z);
	}

	@Override
	public void processBlock() {
		//
		// expand 16 word block into 80 word block.
		//
		for (int t = 16; t <= 79; t++)
			W[t] = rotateLeft(W[t - 3] ^ W[t - 8] ^ W[t - 14] ^ W[t - 16], 1);

		//
		// set up working variables.
		//
		int A = H0;
		int B = H1;
		int C = H2;
		int D = H3;
		int E = H4;

		int t = 0;
		// Each pass runs five steps while the role of E moves round the five variables and ends
		// back in place, so four passes cover twenty rounds and t advances by 20.
		for (int i = 0; i < 4; i++) {
			// round 1
			E += rotateLeft(A, 5) + ch(B, C, D) + W[t++] + 0x5a827999;
			B = rotateLeft(B, 30);
			D += rotateLeft(E, 5) + ch(A, B, C) + W[t++] + 0x5a827999;
			A = rotateLeft(A, 30);
			C += rotateLeft(D, 5) + ch(E, A, B) + W[t++] + 0x5a827999;
			E = rotateLeft(E, 30);
			B += rotateLeft(C, 5) + ch(D, E, A) + W[t++] + 0x5a827999;
			D = rotateLeft(D, 30);
			A += rotateLeft(B, 5) + ch(C, D, E) + W[t++] + 0x5a827999;
			C = rotateLeft(C, 30);

		}

		for (int i = 0; i < 4; i++) {
			// round 2
			E += rotateLeft(A, 5) + parity(B, C, D) + W[t++] + 0x6ed9eba1;
			B = rotateLeft(B, 30);
			D += rotateLeft(E, 5) + parity(A, B, C) + W[t++] + 0x6ed9eba1;
			A = rotateLeft(A, 30);
			C += rotateLeft(D, 5) + parity(E, A, B) + W[t++] + 0x6ed9eba1;
			E = rotateLeft(E, 30);
			B += rotateLeft(C, 5) + parity(D, E, A) + W[t++] + 0x6ed9eba1;
			D = rotateLeft(D, 30);
			A += rotateLeft(B, 5) + parity(C, D, E) + W[t++] + 0x6ed9eba1;
			C = rotateLeft(C, 30);
		}

		for (int i = 0; i < 4; i++) {
			// round 3
			E += rotateLeft(A, 5) + maj(B, C, D) + W[t++] + 0x8f1bbcdc;
			B = rotateLeft(B, 30);
			D += rotateLeft(E, 5) + maj(A, B, C) + W[t++] + 0x8f1bbcdc;
			A = rotateLeft(A, 30);
			C += rotateLeft(D, 5) + maj(E, A, B) + W[t++] + 0x8f1bbcdc;
			E = rotateLeft(E, 30);
			B += rotateLeft(C, 5) + maj(D, E, A) + W[t++] + 0x8f1bbcdc;
			D = rotateLeft(D, 30);
			A += rotateLeft(B, 5) + maj(C, D, E) + W[t++] + 0x8f1bbcdc;
			C = rotateLeft(C, 30);
		}

		for (int i = 0; i < 4; i++) {
			// round 4
			E += rotateLeft(A, 5) + parity(B, C, D) + W[t++] + 0xca62c1d6;
			B = rotateLeft(B, 30);
			D += rotateLeft(E, 5) + parity(A, B, C) + W[t++] + 0xca62c1d6;
			A = rotateLeft(A, 30);
			C += rotateLeft(D, 5) + parity(E, A, B) + W[t++] + 0xca62c1d6;
			E = rotateLeft(E, 30);
			B += rotateLeft(C, 5) + parity(D, E, A) + W[t++] + 0xca62c1d6;
			D = rotateLeft(D, 30);
			A += rotateLeft(B, 5) + parity(C, D, E) + W[t++] + 0xca62c1d6;
			C = rotateLeft(C, 30);
		}

		// Int addition wraps, which gives the modulo 2^32 sum the chaining needs.
		H0 += A;
		H1 += B;
		H2 += C;
		H3 += D;
		H4 += E;

		//
		// reset start of the buffer.
		//
		xOff = 0;
		for (int i = 0; i != W.length; i++) {
			W[i] = 0;
		}
	}

	@Override
	public void processLength(long bitLength) {
		// If word 14 is already used, e.g. xOff is 15 after padding, that block is finished first
		// and the length goes into the cleared W.
		if (xOff > 14)
			processBlock();

		W[14] = (int) (bitLength >>> 32);
		W[15] = (int) (bitLength & 0xffffffff);
	}

	@Override
	public void processWord(byte[] in, int inOff) {
		W[xOff++] = ((in[inOff] & 0xff) << 24) | ((in[inOff + 1] & 0xff) << 16) | ((in[inOff + 2] & 0xff) << 8)
				| ((in[inOff + 3] & 0xff));

		if (xOff == 16)
			processBlock();
	}

	@Override
	public void reset() {
		super.reset();

		H0 = 0x67452301;
		H1 = 0xefcdab89;
		H2 = 0x98badcfe;
		H3 = 0x10325476;
		H4 = 0xc3d2e1f0;

		xOff = 0;
		for (int i = 0; i != W.length; i++)
			W[i] = 0;
	}

	public int digest(byte[] out, int outOff) {
		finish();
		intToBigEndian(H0, out, outOff);
		intToBigEndian(H1, out, outOff + 4);
		intToBigEndian(H2, out, outOff + 8);
		intToBigEndian(H3, out, outOff + 12);
		intToBigEndian(H4, out, outOff + 16);

		// Resetting after output lets the same object hash a new message.
		reset();

		// Five words of four bytes each.
		return 20;
	}

	public int getDigestLength() {
		return 20;
	}
}
