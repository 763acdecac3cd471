/*
 * Produces random bytes by hashing a fresh long from java.security.SecureRandom with the previous
 * output block through a SHA1Digest that is shared by all instances, as the seed is. nextInt fills
 * four bytes through nextBytes, and next(bits) keeps the top bits of nextInt, so Random's other
 * methods also end in nextBytes.
 */
package com.fs.math;

import app.crypto.digest.SHA1Digest;
import java.util.Random;

public class SecureRandom extends Random {
    private static long seed = 1L;
    private static SHA1Digest cipher = new SHA1Digest();

    public Random random = new java.security.SecureRandom();
    private byte[] keyBlock = new byte[cipher.getDigestLength()];
    private byte[] intBytes = new byte[4];
    private byte[] longBytes = new byte[8];

    public SecureRandom() {
        super(0L);
        setSeed(System.currentTimeMillis());
    }

    /**
     * Writes little-endian into the shared longBytes buffer, so each call overwrites the result of
     * the last one.
     */
    private byte[] longToBytes(long value) {
        for (int i = 0; i != 8; i++) {
            longBytes[i] = (byte) value;
            value = value >>> 8;
        }
        return longBytes;
    }

    @Override
    public void nextBytes(byte[] bf) {
        // Locks on the class because seed and cipher are static and so are shared across
        // instances.
        synchronized (SecureRandom.class) {

        seed = random.nextLong();

        byte[] freshSeed = longToBytes(seed++);
        cipher.updateBytes(freshSeed, 0, freshSeed.length);
        cipher.updateBytes(keyBlock, 0, keyBlock.length);
        cipher.digest(keyBlock, 0);

        // Rehashes each time the block is used up. With a 20-byte block, a 45-byte request
        // rehashes at i=20 and again at i=40.
        for (int i = 0, key = 0; i != bf.length; i++, key++) {
            if (key == keyBlock.length) {
                //convert long seed to byte array
                byte[] seedBytes = longToBytes(seed++);
                cipher.updateBytes(seedBytes, 0, seedBytes.length);
                cipher.updateBytes(keyBlock, 0, keyBlock.length);
                cipher.digest(keyBlock, 0);
                key = 0;
            }
            bf[i] = keyBlock[key];
        }

        byte[] seedBytes = longToBytes(seed++);
        cipher.updateBytes(seedBytes, 0, seedBytes.length);
        cipher.updateBytes(keyBlock, 0, keyBlock.length);
        }
    }

    @Override
    protected int next(int bits) {
        // For bits=8 this shifts right by 24, which keeps the top byte of nextInt.
        return nextInt() >>> (32 - bits);
    }

    @Override
    public int nextInt() {
        nextBytes(intBytes);
        int i = 0;
        for (int j = 0; j < 4; j++) {
            i <<= 8;
            i += intBytes[j] & 0xff;
        }
        return i;
    }
}
