/*
 * Holds two nullable strings for ListStyle text and sort order; abstract, so callers need a
 * subclass.
 */
package telbeVik.ui.list;

public abstract class ListInfo
{
    public String primary = null;
    public String secondary = null;

    public ListInfo() {}
}
