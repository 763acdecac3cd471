/*
 * Base for ASN.1 NULL values: any two instances are equal, whatever their subclass, and all hash
 * to 0.
 */
package org.bc.asn1;

import java.io.IOException;

public abstract class ASN1Null
    extends DERObject
{
    public boolean equals(Object o)
    {
        return  (o != null)
            && (o instanceof ASN1Null);
    }

    public abstract void encode(DEROutputStream out) throws IOException;

    public int hashCode()
    {
        return 0;
    }
}
