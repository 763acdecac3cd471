/*
 * Holds a tag number, an explicit flag and the wrapped object in package-private fields that
 * subclasses in this package read directly; getObject unwraps the content to its DER form.
 */
package org.bc.asn1;

/**
 * A context-tagged object: [tagNo] EXPLICIT or IMPLICIT around another object.
 */
public abstract class ASN1TaggedObject
    extends DERObject
{
    int             tagNo;
    boolean         explicit = true;
    DEREncodable    obj = null;

    /**
     * @param explicit true if the object is explicitly tagged.
     * @param tagNo the tag number for this object.
     * @param obj the tagged object.
     */
    public ASN1TaggedObject(
        boolean         explicit,
        int             tagNo,
        DEREncodable    obj)
    {
        this.explicit = explicit;
        this.tagNo = tagNo;
        this.obj = obj;
    }

    /**
     * return whatever was following the tag, or null if there was nothing.
     */
    public DERObject getObject()
    {
        if (obj != null)
        {
            // Goes through getDERObject, so any DEREncodable content yields its DERObject form.
            return obj.getDERObject();
        }

        return null;
    }
}
