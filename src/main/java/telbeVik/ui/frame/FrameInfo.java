/*
 * Holds two nullable strings for FrameStyle.buildFrameTitle; concrete, so callers can create it
 * directly.
 */
package telbeVik.ui.frame;

public class FrameInfo
{
    public String primary = null;
    public String secondary = null;

    public FrameInfo() {}
}
