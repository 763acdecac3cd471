/*
 * Declares a byte-array codec: configuration by a direction flag and settings, transformation of a
 * length-bounded input with flags, and two size queries.
 */
package app.bytes.codec;

import bytes.codec.core.CodecSettings;

public class BufferCodec {
    public void configure(boolean direction, CodecSettings settings) {
        throw null;
    }

    public byte[] transform(byte[] input, int length, int flags) {
        throw null;
    }

    public int available() {
        throw null;
    }

    public int capacity() {
        throw null;
    }
}
