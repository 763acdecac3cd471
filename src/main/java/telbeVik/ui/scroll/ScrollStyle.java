/*
 * Extends MessageBase; subclasses supply a scroll key, build scroll text from AccountData plus a
 * ScrollInfo, and create a ScrollBase item for a given step id.
 */
package telbeVik.ui.scroll;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class ScrollStyle extends MessageBase
{
    public final short getScrollIndex() { throw null; }
    public final int getScrollStep() { throw null; }
    public abstract String getScrollKey();
    public abstract String buildScrollText(AccountData accountData,
                                           ScrollInfo scrollInfo);

    public abstract ScrollBase createScrollItem(String stepId);
}
