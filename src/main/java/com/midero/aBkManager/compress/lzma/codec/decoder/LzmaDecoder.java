/*
 * Decodes raw LZMA data. setDecoderProperties must run first, since it stores the properties byte
 * and dictionary size that code hands to the xz library's LZMAInputStream; code reads until the
 * stream ends and copies every byte to out.
 */
package com.midero.aBkManager.compress.lzma.codec.decoder;

import org.tukaani.xz.LZMAInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Raw LZMA decoder of the symbol files (F3 87 chunks): the 5 property bytes (lc/lp/pb byte and a
 * little-endian dictionary size) come first, then the compressed stream, decoded by org.tukaani:xz.
 */
public class LzmaDecoder {
    private byte propsByte;
    private int dictSize;

    public boolean setDecoderProperties(byte[] properties) {
        if (properties == null || properties.length < 5) {
            return false;
        }
        int d = properties[0] & 0xFF;
        // The lc, lp and pb values are packed as (pb*5+lp)*9+lc, which is at most 224, so a byte
        // of 225 or more cannot be valid.
        if (d >= 9 * 5 * 5) {
            return false;
        }
        propsByte = properties[0];
        dictSize = 0;
        for (int i = 0; i < 4; i++) {
            // The size is little-endian: bytes 01 00 01 00 give 1 + 65536 = 65793.
            dictSize |= (properties[1 + i] & 0xFF) << (i * 8);
        }
        // A size with the top bit set wraps negative in the int, so it is refused here.
        return dictSize >= 0;
    }

    /** outSize -1 means the size is unknown and the stream ends with its end marker. */
    public boolean code(InputStream in, OutputStream out, long outSize) throws IOException {
        // A dictionary smaller than 4096 bytes is raised to 4096 before the library sees it.
        LZMAInputStream lzma = new LZMAInputStream(in, outSize, propsByte, Math.max(dictSize, 4096));
        byte[] buf = new byte[8192];
        int n;
        while ((n = lzma.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return true;
    }
}
