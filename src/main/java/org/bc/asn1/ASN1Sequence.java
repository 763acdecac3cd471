/*
 * Keeps an ordered, growable list of ASN.1 elements for subclasses to encode. Equality compares
 * elements pairwise in order, and the hash XORs them, so equal sequences share a hash.
 */
package org.bc.asn1;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A sequence of ASN.1 objects.
 *
 */
public abstract class ASN1Sequence
    extends DERObject
{
    private Vector  elements = new Vector();

    public void addObject(
        DEREncodable    obj)
    {
        elements.addElement(obj);
    }

    public DEREncodable getObjectAt(
        int index)
    {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size()
        // - 1.
        return (DEREncodable)elements.elementAt(index);
    }

    /**
     * return the objects in this sequence as an enumeration.
     */
    public Enumeration getObjects()
    {
        return elements.elements();
    }

    /**
     * return the number of objects in this sequence.
     */
    public int size()
    {
        return elements.size();
    }

    public abstract void encode(DEROutputStream out) throws IOException;

    public int hashCode()
    {
        Enumeration             e = this.getObjects();
        int                     hashCode = 0;

        while (e.hasMoreElements())
        {
            Object o = e.nextElement();

            // Null elements add nothing to the hash; XOR ignores order, which still agrees with
            // the order-sensitive equals.
            if (o != null)
            {
                hashCode ^= o.hashCode();
            }
        }

        return hashCode;
    }

    public boolean equals(
        Object  o)
    {
        if (o == this)
        {
            return true;
        }

        if (!(o instanceof DEREncodable))
        {
            return false;
        }

        // Any encodable is compared through its DER object, so a wrapper around a sequence can
        // equal this one.
        DERObject               dObj = ((DEREncodable)o).getDERObject();

        if (!(dObj instanceof ASN1Sequence))
        {
            return false;
        }

        ASN1Sequence               other = (ASN1Sequence)dObj;

        // Sizes are checked first, so the two enumerations run out together in the loop below.
        if (this.size() != other.size())
        {
            return false;
        }

        Enumeration             s1 = this.getObjects();
        Enumeration             s2 = other.getObjects();

        while (s1.hasMoreElements())
        {
            Object  o1 = s1.nextElement();
            Object  o2 = s2.nextElement();

            // A null element matches only a null at the same position.
            if (o1 == null || o2 == null)
            {
                if (o1 != null || o2 != null)
                {
                    return false;
                }
            }
            else if (!o1.equals(o2))
            {
                return false;
            }
        }

        return true;
    }
}
