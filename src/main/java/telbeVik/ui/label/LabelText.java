/*
 * Abstract extension of XmlReader that declares no abstract members of its own.
 */
package telbeVik.ui.label;

import telbeVik.d.xmlreader.XmlReader;

public abstract class LabelText extends XmlReader
{
    public final boolean isLabelValid(String value)
    {
        throw null;
    }
}
