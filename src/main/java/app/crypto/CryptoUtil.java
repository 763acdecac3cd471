/*
 * Static helpers around AesCipher: one-call encrypt and decrypt that build a new AesCipher from
 * the key each time, the MD5 digest that turns a text key into AES key bytes, and conversion
 * between bytes and uppercase hex.
 */
package app.crypto;

import java.security.MessageDigest;

public class CryptoUtil {
    public static String decrypt(String cipher, String key) {
        return new AesCipher(key).decryptHex(cipher);
    }

    public static String encrypt(String plain, String key) {
        return new AesCipher(key).encryptToHex(plain);
    }

    public static byte[] md5(String text) {
        try {
            byte[] bytes = text.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            return messageDigest.digest(bytes);
        } catch (Exception e) {

        }
        return null;
    }

    public static String toHex(final byte[] blob) {
        if (blob == null) {
            return null;
        }
        final String HEX_CHARS = "0123456789ABCDEF";
        final StringBuilder sb = new StringBuilder(blob.length << 1);
        for (final byte b : blob) {
            // Masking before the shift keeps negative bytes in range: for -1, (0xF0 >> 4) = 15 and
            // 0x0F = 15, giving "FF".
            sb.append(HEX_CHARS.charAt((b & 0xF0) >> 4)).append(HEX_CHARS.charAt((b & 0x0F)));
        }
        return sb.toString();
    }


    public static byte[] fromHex(String hexString) {
        final int len = hexString.length();
        final byte[] data = new byte[len / 2];
        // Each pair of characters becomes one byte, high nibble first, so "3A" gives 0x3A; the
        // input is expected to have even length.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

}
