/*
 * Holds two nullable strings for ScrollStyle.buildScrollText; abstract, so callers need a
 * subclass.
 */
package telbeVik.ui.scroll;

public abstract class ScrollInfo
{
    public String primary = null;
    public String secondary = null;

    public ScrollInfo() {}
}
