/*
 * Holds two nullable strings for PanelStyle.buildPanelText; abstract, so callers need a subclass.
 */
package telbeVik.ui.panel;

public abstract class PanelInfo
{
    public String primary = null;
    public String secondary = null;

    public PanelInfo() {}
}
