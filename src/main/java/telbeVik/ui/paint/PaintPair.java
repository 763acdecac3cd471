/*
 * Holds two nullable strings for PaintStyle.buildPaintText; concrete, so callers can create it
 * directly.
 */
package telbeVik.ui.paint;

public class PaintPair
{
    public String primary = null;
    public String secondary = null;

    public PaintPair() {}
}
