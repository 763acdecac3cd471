/*
 * Extends MessageBase; subclasses supply a tooltip key, an offset and a delay, build text from
 * AccountData plus a TooltipInfo, and create a TooltipBase from a delay given as a string.
 */
package telbeVik.ui.tooltip;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class TooltipStyle extends MessageBase
{
    public abstract String getTooltipKey();
    public abstract TooltipBase createTooltip(String delay);
    public abstract String buildTooltipText(AccountData accountData,
                                            TooltipInfo tooltipInfo);

    public abstract short getOffset();
    public abstract int getDelay();
}
