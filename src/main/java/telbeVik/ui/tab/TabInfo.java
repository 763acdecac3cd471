/*
 * Holds two nullable strings for TabStyle.buildTabText; concrete, so callers can create it
 * directly.
 */
package telbeVik.ui.tab;

public class TabInfo
{
    public String primary = null;
    public String secondary = null;

    public TabInfo() {}
}
