/*
 * Holds two nullable strings for TooltipStyle.buildTooltipText; abstract, so callers need a
 * subclass.
 */
package telbeVik.ui.tooltip;

public abstract class TooltipInfo
{
    public String primary = null;
    public String secondary = null;

    public TooltipInfo() {}
}
