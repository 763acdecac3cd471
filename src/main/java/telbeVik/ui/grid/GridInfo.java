/*
 * Holds two nullable strings for GridStyle.buildGridText; abstract, so callers need a subclass.
 */
package telbeVik.ui.grid;

public abstract class GridInfo
{
    public String primary = null;
    public String secondary = null;

    public GridInfo() {}
}
