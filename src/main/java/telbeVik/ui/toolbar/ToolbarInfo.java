/*
 * Holds two nullable strings for ToolbarStyle.buildToolText; concrete, so callers can create it
 * directly.
 */
package telbeVik.ui.toolbar;

public class ToolbarInfo
{
    public String primary = null;
    public String secondary = null;

    public ToolbarInfo() {}
}
