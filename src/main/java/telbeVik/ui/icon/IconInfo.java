/*
 * Holds two nullable strings for IconStyle.buildIconText; concrete, so callers can create it
 * directly.
 */
package telbeVik.ui.icon;

public class IconInfo
{
    public String primary = null;
    public String secondary = null;

    public IconInfo() {}
}
