/*
 * Both methods change the first len bytes in place and return nothing. The instance holds no
 * state, so one object serves any number of payloads.
 */
package app.relay.client;

/**
 * Payload cipher of frames with flag bit 1 (RelayConnection.sendData encrypts, PacketParser
 * decrypts 10002 replies). The original algorithm is not in this code base; this one XORs each
 * byte with a keystream byte k(i) = (0xA5 + 0x3D * i) & 0xFF, i counting from 0 at the start of
 * each payload. It is its own inverse, so encrypt and process are the same transform and a peer
 * uses the same few lines.
 */
public class PacketCipher {
    private static void transform(byte[] data, int len) {
        for (int i = 0; i < len; i++) {
            // The byte cast keeps the low 8 bits: a zero byte becomes 0xA5 at i 0, 0xE2 at i 1 and
            // 0x1F at i 2.
            data[i] = (byte) (data[i] ^ (0xA5 + 0x3D * i));
        }
    }

    public void encrypt(byte[] data, int len) {
        transform(data, len);
    }

    public void process(byte[] data, int len) {
        transform(data, len);
    }
}
