package bytes.codec.core;

/**
 * The settings BufferCodec.configure takes; nothing in the code reads a member of it.
 */
public interface CodecSettings {
}
