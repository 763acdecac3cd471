/*
 * Wraps one AES key in two CBC ciphers with PKCS5 padding, one set up to encrypt and one to
 * decrypt, and converts between UTF-8 text and uppercase hex ciphertext. The constructor hashes
 * the text key with CryptoUtil.md5 into a 16-byte AES key. It then initializes both ciphers with
 * that key and the same IV, so every later call reuses them.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.log.RdLog;

public class AesCipher {
    Cipher encryptor;
    Cipher decryptor;

    public AesCipher(String plainKey) {
        var key = new SecretKeySpec(CryptoUtil.md5(plainKey), "AES");
        initCiphers(key);
    }

    private byte[] defaultIv() {
        return new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    }

    private void initCiphers(SecretKey key) {
        var iv=new IvParameterSpec(defaultIv());
        try {
            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, key, iv);
            decryptor.init(Cipher.DECRYPT_MODE, key, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Since doFinal returns the cipher to its initialized state, each call starts fresh; on any
     * failure, such as bad padding, it logs and returns null.
     */
    public String decryptHex(String hex) {
        try {
            return new String(decryptor.doFinal(CryptoUtil.fromHex(hex)), "UTF-8");
        } catch (Exception e) {
            RdLog.error("RDLOG", "e= " + e.toString());
            RdLog.logException("RDLog:", e);
        }
        return null;
    }

    /**
     * The result is always the uppercase hex from CryptoUtil.toHex; any exception is logged and
     * turned into null.
     */
    public String encryptToHex(String plain) {
        try {
            return CryptoUtil.toHex(encryptor.doFinal(plain.getBytes("UTF-8")));
        } catch (Exception e) {
            RdLog.logException("RDLog:", e);
        }
        return null;
    }


}
