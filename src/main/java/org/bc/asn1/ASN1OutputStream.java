/*
 * Writes ASN.1 objects to a stream. A null reference is written through writeNull, and any other
 * encodable is first reduced to its DERObject, which then encodes itself into this stream;
 * anything else fails with an IOException.
 */
package org.bc.asn1;

import java.io.IOException;
import java.io.OutputStream;

public class ASN1OutputStream
    extends DEROutputStream
{
    public ASN1OutputStream(
        OutputStream   os)
    {
        super(os);
    }

    public void writeObject(
        Object  obj)
        throws IOException
    {
        if (obj == null)
        {
            writeNull();
        }
        else
        {
            DERObject      derObj;

            if (obj instanceof DERObject)
            {
                derObj = (DERObject)obj;
            }
            else if (obj instanceof DEREncodable)
            {
                derObj = ((DEREncodable)obj).getDERObject();
            }
            else 
            {
                throw new IOException("object not ASN1Encodable");
            }

            derObj.encode(this);
        }
    }
}
