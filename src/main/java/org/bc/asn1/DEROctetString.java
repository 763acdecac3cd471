/*
 * Encodes its octets as a primitive OCTET STRING through DEROutputStream.writeEncoded.
 */
package org.bc.asn1;

import java.io.IOException;

/**
 * An OCTET STRING (tag 0x04) in DER.
 */
public class DEROctetString
    extends ASN1OctetString
{
    private static final int OCTET_STRING = 0x04;

    /**
     * @param string the octets making up the octet string.
     */
    public DEROctetString(
        byte[]  string)
    {
        super(string);
    }

    /**
     * The octets are the DER encoding of obj.
     */
    public DEROctetString(
        DEREncodable  obj)
    {
        super(obj);
    }

    public void encode(
        DEROutputStream out)
        throws IOException
    {
        // Writes tag 0x04, then the definite length, then the octets from ASN1OctetString
        // unchanged; two octets, for example, give 04 02 followed by those octets.
        out.writeEncoded(OCTET_STRING, this.getOctets());
    }
}
