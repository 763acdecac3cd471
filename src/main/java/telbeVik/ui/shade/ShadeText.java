/*
 * Abstract extension of XmlReader that declares no abstract members of its own.
 */
package telbeVik.ui.shade;

import telbeVik.d.xmlreader.XmlReader;

public abstract class ShadeText extends XmlReader
{
    public final boolean isAvailable(String value)
    {
        throw null;
    }
}
