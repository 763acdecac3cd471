/*
 * Holds an ASN.1 octet string as a raw byte array, filled either directly or with the DER encoding
 * of another object. The getInstance methods accept an existing octet string or unwrap tagged
 * objects to find one. Hashing and equality both work on the stored bytes, and subclasses supply
 * the encoding.
 */
package org.bc.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class ASN1OctetString
    extends DERObject
{
    public byte[]  octets;

    /**
     * return an Octet string from the given object.
     */
    public static ASN1OctetString getInstance(
        Object  obj)
    {
        if ((obj == null) || (obj instanceof ASN1OctetString))
        {
            return (ASN1OctetString)obj;
        }

        // Tagged objects are unwrapped and their content is resolved again, so nested tags are
        // peeled off until an octet string, null or an unsupported object is reached.
        if (obj instanceof ASN1TaggedObject)
        {
            return getInstance(((ASN1TaggedObject)obj).getObject());
        }

        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    /**
     * return an Octet string from a tagged object.
     *
     * @param obj the tagged object holding the object we want
     * @param explicit not used; the tagged object's content is always
     *              converted as is.
     * @exception IllegalArgumentException if the tagged object cannot
     *               be converted.
     */
    public static ASN1OctetString getInstance(
        ASN1TaggedObject obj,
        boolean          explicit)
    {
        return getInstance(obj.getObject());
    }

    public ASN1OctetString(
        DEREncodable obj)
    {
        try
        {
            ByteArrayOutputStream   bOut = new ByteArrayOutputStream();
            DEROutputStream         dOut = new DEROutputStream(bOut);

            dOut.writeObject(obj);
            dOut.close();

            this.octets = bOut.toByteArray();
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("Error processing object : " + e.toString());
        }
    }

    public ASN1OctetString(
        byte[]  octets)
    {
        // The array is kept by reference, so later changes made by the caller show through
        // getOctets.
        this.octets = octets;
    }

    public byte[] getOctets()
    {
        return octets;
    }

    public abstract void encode(DEROutputStream out) throws IOException;

    public int hashCode()
    {
        byte[]  b = this.getOctets();
        int     value = 0;

        for (int i = 0; i != b.length; i++)
        {
            // Each byte is shifted left by 0 to 3 bits depending on its position; for the bytes 01
            // 02 this gives 1 ^ (2 << 1) = 5.
            value ^= (b[i] & 0xff) << (i % 4);
        }

        return value;
    }

    public boolean equals(
        Object  o)
    {
        // Only DEROctetString instances can match; their contents are then compared by length
        // first and then byte by byte.
        if ((o == null) || !(o instanceof DEROctetString))
        {
            return false;
        }

        DEROctetString other = (DEROctetString)o;

        byte[]  b1 = other.getOctets();
        byte[]  b2 = this.getOctets();

        if (b1.length != b2.length)
        {
            return false;
        }

        for (int i = 0; i != b1.length; i++)
        {
            if (b1[i] != b2[i])
            {
                return false;
            }
        }

        return true;
    }
}
