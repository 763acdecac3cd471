/*
 * Returns itself from getDERObject; encode is package-private, so only classes in this package
 * write DER.
 */
package org.bc.asn1;

import java.io.IOException;

/**
 * Base of every ASN.1 object; each subclass writes its own DER encoding.
 */
public abstract class DERObject
    implements DEREncodable
{
    public DERObject getDERObject()
    {
        return this;
    }

    abstract void encode(DEROutputStream out) throws IOException;
}
