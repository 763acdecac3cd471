/*
 * Extends MessageBase; subclasses supply a tool key and an index, and build toolbar text from
 * AccountData plus a ToolbarInfo.
 */
package telbeVik.ui.toolbar;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.message.MessageBase;

public abstract class ToolbarStyle extends MessageBase
{
    public abstract String getToolKey();
    public abstract String buildToolText(AccountData accountData,
                                         ToolbarInfo toolbarInfo);

    public abstract short getToolIndex();
    public final int getButtonSize() { throw null; }
}
