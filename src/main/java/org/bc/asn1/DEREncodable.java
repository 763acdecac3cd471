/*
 * Lets DEROutputStream.writeObject accept any object that can turn into a DERObject.
 */
package org.bc.asn1;

/**
 * Anything that can give its DER object form.
 */
public interface DEREncodable
{
    DERObject getDERObject();
}
