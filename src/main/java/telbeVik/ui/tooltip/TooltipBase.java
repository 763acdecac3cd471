/*
 * Empty abstract type that TooltipStyle.createTooltip returns; it declares no members.
 */
package telbeVik.ui.tooltip;

public abstract class TooltipBase
{
}
