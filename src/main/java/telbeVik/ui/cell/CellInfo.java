/*
 * Holds two nullable strings for CellStyle.buildCellText; abstract, so callers need a subclass.
 */
package telbeVik.ui.cell;

public abstract class CellInfo
{
    public String primary = null;
    public String secondary = null;

    public CellInfo() {}
}
