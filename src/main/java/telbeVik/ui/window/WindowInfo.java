/*
 * Holds two nullable strings for WindowStyle.buildWindowText; abstract, so callers need a
 * subclass.
 */
package telbeVik.ui.window;

public abstract class WindowInfo
{
    public String primary = null;
    public String secondary = null;

    public WindowInfo() {}
}
