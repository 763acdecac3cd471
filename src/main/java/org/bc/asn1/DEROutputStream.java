/*
 * writeObject sends each object to its own encode method, which calls back into writeEncoded; null
 * becomes an ASN.1 NULL, written as 05 00.
 */
package org.bc.asn1;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes objects in DER: tag byte, definite length (short or long form), contents.
 */
public class DEROutputStream
    extends FilterOutputStream
{
    private static final int NULL = 0x05;

    public DEROutputStream(
        OutputStream    os)
    {
        super(os);
    }

    private void writeLength(
        int length)
        throws IOException
    {
        // Lengths up to 127 take one byte. Longer ones write 0x80 OR the byte count, then the
        // length big-endian in that many bytes, so 300 gives 82 01 2C.
        if (length > 127)
        {
            int size = 1;
            int val = length;

            // Counts the bytes the length needs by shifting it right one byte at a time until
            // nothing is left.
            while ((val >>>= 8) != 0)
            {
                size++;
            }

            write((byte)(size | 0x80));

            for (int i = (size - 1) * 8; i >= 0; i -= 8)
            {
                write((byte)(length >> i));
            }
        }
        else
        {
            write((byte)length);
        }
    }

    void writeEncoded(
        int     tag,
        byte[]  bytes)
        throws IOException
    {
        // The tag goes out as a single byte, so only tag values that fit in one byte are written
        // as given.
        write(tag);
        writeLength(bytes.length);
        write(bytes);
    }

    protected void writeNull()
        throws IOException
    {
        write(NULL);
        write(0x00);
    }

    public void writeObject(
        Object    obj)
        throws IOException
    {
        if (obj == null)
        {
            writeNull();
        }
        else if (obj instanceof DERObject)
        {
            ((DERObject)obj).encode(this);
        }
        else if (obj instanceof DEREncodable)
        {
            ((DEREncodable)obj).getDERObject().encode(this);
        }
        else
        {
            throw new IOException("object not DEREncodable");
        }
    }
}
