/*
 * Abstract extension of XmlReader that declares no abstract members of its own.
 */
package telbeVik.ui.tile;

import telbeVik.d.xmlreader.XmlReader;

public abstract class TileText extends XmlReader
{
    public final boolean isTileValid(String value)
    {
        throw null;
    }
}
