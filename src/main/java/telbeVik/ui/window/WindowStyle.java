/*
 * Extends MessageBase; subclasses supply a window key and an index, and build window text from
 * AccountData plus a WindowInfo.
 */
package telbeVik.ui.window;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class WindowStyle extends MessageBase
{
    public abstract String getWindowKey();
    public abstract String buildWindowText(AccountData accountData,
                                           WindowInfo windowInfo);

    public abstract short getWindowIndex();
    public final int getWindowWidth() { throw null; }
}
